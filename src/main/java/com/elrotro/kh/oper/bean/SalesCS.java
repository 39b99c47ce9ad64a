package com.elrotro.kh.oper.bean;

/**
 * Request of 2056: a salesman's code.
 */
public class SalesCS {
	public String salesCode;
}
