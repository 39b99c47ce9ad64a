/*
 * Pairs an int count with one NewConsultInfo item. Both are plain fields, and nothing checks that
 * they agree.
 */
package com.o2o.customer.bean;

/**
 * 商品行情/资讯信息的实体
 *
 */
public class ProductConsultInfo {
	private int count;
	private NewConsultInfo news;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public NewConsultInfo getNews() {
		return news;
	}

	public void setNews(NewConsultInfo news) {
		this.news = news;
	}
}
