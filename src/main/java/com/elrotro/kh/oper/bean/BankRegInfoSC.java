package com.elrotro.kh.oper.bean;

/**
 * Reply of 2066: the customer's registration type and its JSON content.
 */
public class BankRegInfoSC {
	public String regType;
	public String regContent;
}
