package com.o2o.customer.bean;

/**
 * 外汇牌价 / 贵金属价格的一条记录, 由 XML 中 ForeignExchangeTrad 元素解析而来
 */
public class ForeignExchangeTrad {

	private String currency_type_in;
	private String currency_type_out;
	private String type;
	private String time;
	private String buy;
	private String sell;

	public String getCurrency_type_in() {
		return currency_type_in;
	}

	public void setCurrency_type_in(String currency_type_in) {
		this.currency_type_in = currency_type_in;
	}

	public String getCurrency_type_out() {
		return currency_type_out;
	}

	public void setCurrency_type_out(String currency_type_out) {
		this.currency_type_out = currency_type_out;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getSell() {
		return sell;
	}

	public void setSell(String sell) {
		this.sell = sell;
	}
}
