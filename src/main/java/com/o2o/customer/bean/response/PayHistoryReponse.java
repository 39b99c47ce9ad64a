/*
 * Pairs an int code with a list of PayHistory entries; the setter keeps the caller's list
 * reference, and code reads 0 until set.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.PayHistory;

import java.util.List;

public class PayHistoryReponse {

	private int code;

	private List<PayHistory> topupHistory;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<PayHistory> getTopupHistory() {
		return topupHistory;
	}

	public void setTopupHistory(List<PayHistory> topupHistory) {
		this.topupHistory = topupHistory;
	}

}
