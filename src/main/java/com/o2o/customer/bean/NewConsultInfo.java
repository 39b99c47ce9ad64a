package com.o2o.customer.bean;

/**
 * 最新一条资讯
 */
public class NewConsultInfo {

	private int id;
	private String title;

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
}
