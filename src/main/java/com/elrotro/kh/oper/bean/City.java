package com.elrotro.kh.oper.bean;

import java.util.List;

/**
 * A city with its post code and its branches.
 */
public class City {
	public String name;
	public String postCode;
	public String salesCode;
	public List<SalesBeanSC> yybList;
}
