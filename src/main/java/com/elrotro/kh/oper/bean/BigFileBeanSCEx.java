package com.elrotro.kh.oper.bean;

/**
 * Reply of 2070: the file type and what the server recognised on an ID-card photo.
 */
public class BigFileBeanSCEx {
	public String fileType;
	public String name;
	public String sex;
	public String nation;
	public String birthday;
	public String address;
	public String cardnum;
	public String fzjg;
	public String validdate;
	public String fileFullSize;
	public byte[] fileByte;
}
