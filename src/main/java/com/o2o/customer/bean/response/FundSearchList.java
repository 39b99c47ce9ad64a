/*
 * Holds an ArrayList of FundSearchListItem under fundList, though its accessors are named
 * getDataList and setDataList.
 */
package com.o2o.customer.bean.response;

import java.util.ArrayList;

public class FundSearchList {
	private ArrayList<FundSearchListItem> fundList;

	public ArrayList<FundSearchListItem> getDataList() {
		return fundList;
	}

	public void setDataList(ArrayList<FundSearchListItem> dataList) {
		this.fundList = dataList;
	}
}
