package com.elrotro.kh.oper.bean;

/**
 * Request of 2064: the risk questionnaire's answers and result.
 */
public class RiskExamineBeanCS {
	public String idcardType;
	public String idcardNum;
	public String customeName;
	public String examineType;
	public String riskLevel;
	public String methord;
	public String invesType;
	public String invesPeiroid;
	public String invesKind;
	public String version;
	public String id;
	public String answers;
}
