package com.elrotro.kh.oper.bean;

/**
 * Reply of 2006: the registration and customer ids.
 */
public class CustomInfoSC {
	public String regisitID;
	public String customID;
}
