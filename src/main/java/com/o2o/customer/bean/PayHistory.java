package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 充值记录
 */
public class PayHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tradeAmount; // 交易金额(元)
	private String tradeTime; // 交易时间
	private String orderNo; // 订单号

	public String getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
