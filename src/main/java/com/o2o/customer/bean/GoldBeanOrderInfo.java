package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 金豆充值订单
 */
public class GoldBeanOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderNo; // 订单号
	private double orderAmount; // 订单金额(元)
	private String orderTimeStr; // 下单时间

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderTimeStr() {
		return orderTimeStr;
	}

	public void setOrderTimeStr(String orderTimeStr) {
		this.orderTimeStr = orderTimeStr;
	}

}
