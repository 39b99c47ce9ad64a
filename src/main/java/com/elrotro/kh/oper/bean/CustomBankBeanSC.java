package com.elrotro.kh.oper.bean;

/**
 * Reply of 2052: the customer's bank and shareholder accounts.
 */
public class CustomBankBeanSC {
	public String bankCode;
	public String currency;
	public String bankCardNo;
	public String name;
	public String accountState;
	public String zzzkFlag;
	public String marketCode;
	public String shgddm;
	public String marketCode1;
	public String szgddm;
	public String idcardType;
	public String idcardNo;
	public String openFlag;
	public String openDate;
	public String passwordWrongFlag;
	public String bankAccountType;
}
