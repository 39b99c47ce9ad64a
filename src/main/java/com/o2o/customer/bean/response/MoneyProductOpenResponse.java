package com.o2o.customer.bean.response;

import com.o2o.customer.bean.MoneyProductOpen;

import java.util.List;

/**
 * 开放式理财产品列表
 */
public class MoneyProductOpenResponse {

	private List<MoneyProductOpen> result;

	public List<MoneyProductOpen> getResult() {
		return result;
	}

	public void setResult(List<MoneyProductOpen> result) {
		this.result = result;
	}
}
