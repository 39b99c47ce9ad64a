package com.elrotro.kh.oper.bean;

/**
 * Reply of 1054: the customer's state: image check, account, branch.
 */
public class CustomeStateBeanSC {
	public String imageStatus;
	public String account;
	public String branch_code;
}
