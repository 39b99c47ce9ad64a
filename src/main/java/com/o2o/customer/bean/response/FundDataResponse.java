/*
 * Wraps a single FundResponse under the field data, null until set.
 */
package com.o2o.customer.bean.response;

public class FundDataResponse {

	private FundResponse data;

	public FundResponse getData() {
		return data;
	}

	public void setData(FundResponse data) {
		this.data = data;
	}
}
