package com.elrotro.kh.oper.bean;

/**
 * Reply of 2048: the customer id and the serial number of the request.
 */
public class ClientOpenAccountBeanSC {
	public String customerID;
	public String serialID;
}
