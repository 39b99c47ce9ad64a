/*
 * Holds seven strings copied in order from an array of exactly seven. Any other length leaves
 * every field as it was.
 */
package com.elrotro.kh.oper.bean;

public class QueryBankBeanCS {
	public String sales;
	public String querySales;
	public String moneyCode;
	public String bankCode;
	public String workerCode;
	public String netWorkAddr;
	public String bankStyle;

	public void setValues(String[] s) {
		if (s.length == 7) {
			sales = s[0];
			querySales = s[1];
			moneyCode = s[2];
			bankCode = s[3];
			workerCode = s[4];
			netWorkAddr = s[5];
			bankStyle = s[6];
		}
	}
}
