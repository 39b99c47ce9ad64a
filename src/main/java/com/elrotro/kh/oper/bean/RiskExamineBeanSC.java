package com.elrotro.kh.oper.bean;

/**
 * Reply of 2064: the risk level the server recorded.
 */
public class RiskExamineBeanSC {
	public String riskLevel;
	public String testDate;
	public String testTime;
}
