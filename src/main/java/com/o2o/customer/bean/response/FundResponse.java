package com.o2o.customer.bean.response;

import com.o2o.customer.bean.FundDetail;

import java.util.List;

/**
 * 一页基金净值和总条数
 */
public class FundResponse {

	private int count;
	private List<FundDetail> data;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<FundDetail> getData() {
		return data;
	}

	public void setData(List<FundDetail> data) {
		this.data = data;
	}
}
