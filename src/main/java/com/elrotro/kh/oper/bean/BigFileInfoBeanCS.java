package com.elrotro.kh.oper.bean;

/**
 * Request of 2060/2062: asks how much of a file the server holds.
 */
public class BigFileInfoBeanCS {
	public String fileType;
	public String fileName;
	public String fileFullSize;
	public byte[] fileByte;
}
