package com.o2o.customer.bean.response;

import com.o2o.customer.bean.MoneyProductFix;

import java.util.List;

/**
 * 固收式理财产品列表
 */
public class MoneyProductFixResponse {

	private List<MoneyProductFix> result;

	public List<MoneyProductFix> getResult() {
		return result;
	}

	public void setResult(List<MoneyProductFix> result) {
		this.result = result;
	}
}
