package com.elrotro.kh.oper.bean;

/**
 * Reply of 2060: the file's full size and the bytes the server holds.
 */
public class BigFileInfoBeanSC {
	public String fileSize;
	public String doneSize;
}
