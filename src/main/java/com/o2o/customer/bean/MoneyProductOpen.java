/*
 * Serializable record of one open product as returned by the server. It holds type, name, code,
 * subscription and redemption time, deduction and arrival methods, minimum first investment, fee
 * rate, seven-day yield and a remark. It shares pcttype, pctname, pctcode, tradechannel and
 * expannualyield with MoneyProductFix but has no common parent with it, so code that handles both
 * must treat them separately. All values are unparsed Strings.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 对应服务器返回的无货币理财信息
 *
 */
public class MoneyProductOpen implements Serializable {

	private static final long serialVersionUID = -6527501958627074801L;
	private String pcttype; // 产品类型 pcttype
	private String pctname; // 产品名称 pctname
	private String pctcode; // 产品代码 pctcode
	private String subredemtime; // 申赎时间 subredemtime
	private String subdeductionype; // 申购扣款方式 subdeductionype
	private String redemarrivetype; // 赎回到账方式 redemarrivetype
	/**
	 * An amount in yuan kept as text, so it must be parsed before it is compared with a sum the
	 * user entered.
	 */
	private String firstlowestval; // 首次投资最低金额(元) firstlowestval
	private String tradechannel; // 申购费率 tradechannel
	private String expannualyield; // 七日年化收益率 expannualyield
	/**
	 * Free text, null until set.
	 */
	private String remark; // 备注 remark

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

	public String getSubredemtime() {
		return subredemtime;
	}

	public void setSubredemtime(String subredemtime) {
		this.subredemtime = subredemtime;
	}

	public String getSubdeductionype() {
		return subdeductionype;
	}

	public void setSubdeductionype(String subdeductionype) {
		this.subdeductionype = subdeductionype;
	}

	public String getRedemarrivetype() {
		return redemarrivetype;
	}

	public void setRedemarrivetype(String redemarrivetype) {
		this.redemarrivetype = redemarrivetype;
	}

	public String getFirstlowestval() {
		return firstlowestval;
	}

	public void setFirstlowestval(String firstlowestval) {
		this.firstlowestval = firstlowestval;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
