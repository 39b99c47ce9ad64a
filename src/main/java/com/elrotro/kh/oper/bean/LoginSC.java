package com.elrotro.kh.oper.bean;

/**
 * Reply of 2002: the login's customer and registration ids, branch, step and saved data.
 */
public class LoginSC {
	public String customID;
	public String regisitID;
	public String branch_code;
	public String branch_name;
	public String mobile_step;
	public String cust_info;
	public String encryptKey;
	public String specmode;
}
