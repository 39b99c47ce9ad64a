package com.o2o.customer.bean.response;

import java.io.Serializable;

/**
 * 国债产品信息
 */
public class NationalDebtProductsListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String firstPushTimeStr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstPushTimeStr() {
		return firstPushTimeStr;
	}

	public void setFirstPushTimeStr(String firstPushTimeStr) {
		this.firstPushTimeStr = firstPushTimeStr;
	}
}
