/*
 * Carries a return code, a total page count, a message and a list of RedPacketOrderInfo entries,
 * each set separately.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.RedPacketOrderInfo;

import java.util.List;

public class RedPacketBeanExchangeHistoryResponse {

	private int returnCode;

	private int totalPages;

	private String returnMsg;

	/**
	 * Package-private, unlike the other fields, so classes in this package can reach it without
	 * the accessors.
	 */
	List<RedPacketOrderInfo> data;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public List<RedPacketOrderInfo> getData() {
		return data;
	}

	public void setData(List<RedPacketOrderInfo> data) {
		this.data = data;
	}

}
