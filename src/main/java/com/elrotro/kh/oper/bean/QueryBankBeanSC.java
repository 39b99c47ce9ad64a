package com.elrotro.kh.oper.bean;

/**
 * Reply of 1022 (also fun_1022.txt): a depository bank.
 */
public class QueryBankBeanSC {
	public String salesCode;
	public String bankCode;
	public String moneyCode;
	public String connectionSign;
	public String tradeSign;
	public String nonTradeSign;
	public String defaultCode;
	public String worker;
	public String date;
	public String time;
	public String objectiveGateway;
	public String functionCode;
	public String bankName;
	public String bankStyle;
	public String peripheryCode;
	public String needPasswd;
	public String orderOpen;
	public String singleStep;
	public String businessSign;
	public String morningStart;
	public String morningEnd;
	public String afternoonStart;
	public String afternoonEnd;
}
