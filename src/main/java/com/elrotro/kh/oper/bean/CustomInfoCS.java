package com.elrotro.kh.oper.bean;

/**
 * Request of 2006: the entries of one view, as name:value, pairs.
 */
public class CustomInfoCS {
	public String regisitId;
	public String requestType;
	public String body;
}
