package com.elrotro.kh.oper.bean;

/**
 * Request of 2058: one slice of a large file.
 */
public class BigFileBeanCS {
	public String fileType;
	public String fileName;
	public String fileFullSize;
	public String offset;
	public String sliceSize;
	public byte[] fileByte;
}
