package com.elrotro.kh.oper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of a packet body: its strings and its binary parts.
 */
public class LineData {
	public List<String> lineStrs = new ArrayList<String>();
	public List<byte[]> lineBytes = new ArrayList<byte[]>();
}
