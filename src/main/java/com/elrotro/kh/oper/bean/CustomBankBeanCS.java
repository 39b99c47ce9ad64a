package com.elrotro.kh.oper.bean;

/**
 * Request of 2052: the customer's bank account query.
 */
public class CustomBankBeanCS {
	public String accountNo;
	public String bankCode;
	public String currency;
	public String queryType;
}
