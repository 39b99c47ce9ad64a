package com.o2o.customer.bean.response;

/**
 * 一条新闻的详情
 */
public class NewsResponse {

	private String NewsId;
	private String NewsTitle;
	private String NewsTime;
	private String NewsContent;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String NewsId) {
		this.NewsId = NewsId;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String NewsTitle) {
		this.NewsTitle = NewsTitle;
	}

	public String getNewsTime() {
		return NewsTime;
	}

	public void setNewsTime(String NewsTime) {
		this.NewsTime = NewsTime;
	}

	public String getNewsContent() {
		return NewsContent;
	}

	public void setNewsContent(String NewsContent) {
		this.NewsContent = NewsContent;
	}
}
