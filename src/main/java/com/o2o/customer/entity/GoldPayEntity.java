package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 交易限额请求
 */
public class GoldPayEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type; // charge 充值

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
