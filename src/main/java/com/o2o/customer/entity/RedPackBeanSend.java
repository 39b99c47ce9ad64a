/*
 * Serializable holder of a BeanCount string, a HongBaoCount string and an order number string.
 */
package com.o2o.customer.entity;

import java.io.Serializable;

public class RedPackBeanSend implements Serializable{

	/**
	 * Fixed version id checked on deserialization, and changing it stops copies serialized with
	 * this value from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String BeanCount;
	private String HongBaoCount;
	private String orderNo;
	public String getBeanCount() {
		return BeanCount;
	}
	/**
	 * The parameter's case differs from the capitalized field, so BeanCount is assigned without
	 * this.
	 */
	public void setBeanCount(String beanCount) {
		BeanCount = beanCount;
	}
	public String getHongBaoCount() {
		return HongBaoCount;
	}
	public void setHongBaoCount(String hongBaoCount) {
		HongBaoCount = hongBaoCount;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
}
