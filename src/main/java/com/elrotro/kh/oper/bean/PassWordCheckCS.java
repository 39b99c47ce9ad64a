package com.elrotro.kh.oper.bean;

/**
 * Request of 2068: a password to check (sent RSA-encrypted).
 */
public class PassWordCheckCS {
	public String passWord;
}
