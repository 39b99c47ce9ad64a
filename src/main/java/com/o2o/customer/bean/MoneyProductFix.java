/*
 * Serializable record of one product of the kind that has a raising period and an investment
 * period. It holds type, name, code, raise and investment time, term, minimum amount, fee rate and
 * yield. Every field is a String kept exactly as received, so callers must parse amounts, terms or
 * yields before doing arithmetic. The class has only getters and setters.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 对应服务器返回的有货币理财信息
 *
 */
public class MoneyProductFix implements Serializable {
	private static final long serialVersionUID = -549647796007157957L;
	/**
	 * Product type kept as text, and this class places no limit on its values.
	 */
	private String pcttype; // 产品类型 pcttype
	private String pctname; // 产品名称 pctname
	private String pctcode; // 产品代码 pctcode
	private String raisetime; // 募集期 raisetime
	private String investtime; // 投资期 investtime
	private String investdays; // 投资期限 investdays
	/**
	 * Text, so comparing it with an entered amount needs parsing first. It is null until set.
	 */
	private String investlowestval; // 起点金额 investlowestval
	private String tradechannel; // 申购费率 tradechannel
	/**
	 * Text, so sorting products by this value compares characters unless it is parsed first.
	 */
	private String expannualyield; // 七日年化收益率 expannualyield

	public String getPcttype() {
		return pcttype;
	}

	public void setPcttype(String pcttype) {
		this.pcttype = pcttype;
	}

	public String getPctname() {
		return pctname;
	}

	public void setPctname(String pctname) {
		this.pctname = pctname;
	}

	public String getPctcode() {
		return pctcode;
	}

	public void setPctcode(String pctcode) {
		this.pctcode = pctcode;
	}

	public String getRaisetime() {
		return raisetime;
	}

	public void setRaisetime(String raisetime) {
		this.raisetime = raisetime;
	}

	public String getInvesttime() {
		return investtime;
	}

	public void setInvesttime(String investtime) {
		this.investtime = investtime;
	}

	public String getInvestdays() {
		return investdays;
	}

	public void setInvestdays(String investdays) {
		this.investdays = investdays;
	}

	public String getInvestlowestval() {
		return investlowestval;
	}

	public void setInvestlowestval(String investlowestval) {
		this.investlowestval = investlowestval;
	}

	public String getTradechannel() {
		return tradechannel;
	}

	public void setTradechannel(String tradechannel) {
		this.tradechannel = tradechannel;
	}

	public String getExpannualyield() {
		return expannualyield;
	}

	public void setExpannualyield(String expannualyield) {
		this.expannualyield = expannualyield;
	}

}
