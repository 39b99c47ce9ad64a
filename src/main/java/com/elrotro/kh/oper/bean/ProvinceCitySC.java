package com.elrotro.kh.oper.bean;

/**
 * A line of fun_1026.txt: province, city and its post code.
 */
public class ProvinceCitySC {
	public String province;
	public String city;
	public String postcode;
}
