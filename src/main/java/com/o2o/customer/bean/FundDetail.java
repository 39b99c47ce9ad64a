package com.o2o.customer.bean;

/**
 * 基金净值列表的一条记录
 */
public class FundDetail {

	private String code;
	private String name;
	private String net;
	private String net1;
	private String rate;
	private String date;
	private String date1;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getNet1() {
		return net1;
	}

	public void setNet1(String net1) {
		this.net1 = net1;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate1() {
		return date1;
	}

	public void setDate1(String date1) {
		this.date1 = date1;
	}
}
