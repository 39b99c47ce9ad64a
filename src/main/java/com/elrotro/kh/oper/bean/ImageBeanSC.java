package com.elrotro.kh.oper.bean;

/**
 * Reply of 2020/2062: what the server recognised on an ID-card image.
 */
public class ImageBeanSC {
	public String name;
	public String sex;
	public String nation;
	public String birthday;
	public String address;
	public String cardnum;
	public String fzjg;
	public String validdate;
}
