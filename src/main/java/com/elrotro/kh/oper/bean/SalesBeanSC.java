package com.elrotro.kh.oper.bean;

/**
 * Reply of 1018 (also sites.txt): a branch (营业部).
 */
public class SalesBeanSC {
	public String salesNum;
	public String salesName;
	public String province;
	public String city;
	public String area;
	public String upperYYB;
	public String yybmode;
	public String chargeMode;
}
