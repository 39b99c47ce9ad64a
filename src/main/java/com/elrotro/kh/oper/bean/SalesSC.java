package com.elrotro.kh.oper.bean;

/**
 * Reply of 2056: the salesman's name and type, or a message when none is found.
 */
public class SalesSC {
	public String msg;
	public String saleName;
	public String saleType;
}
