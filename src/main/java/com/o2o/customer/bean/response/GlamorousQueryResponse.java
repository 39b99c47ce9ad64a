package com.o2o.customer.bean.response;

/**
 * Answer of the activity check: code 1 when the activity is open, otherwise strCode says why.
 */
public class GlamorousQueryResponse {

	private int code;

	private String strCode;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getStrCode() {
		return strCode;
	}

	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}
}
