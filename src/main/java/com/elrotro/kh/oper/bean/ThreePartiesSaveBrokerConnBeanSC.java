package com.elrotro.kh.oper.bean;

/**
 * Reply of 2050: the bank's answer.
 */
public class ThreePartiesSaveBrokerConnBeanSC {
	public String errorCode;
	public String errorMessage;
}
