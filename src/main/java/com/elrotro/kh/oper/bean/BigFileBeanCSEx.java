package com.elrotro.kh.oper.bean;

/**
 * Request of 2070: a whole file (ID-card photo, face photo) in one body.
 */
public class BigFileBeanCSEx {
	public String fileType;
	public String fileName;
	public String fileFullSize;
	public byte[] fileByte;
}
