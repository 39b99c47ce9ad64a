package com.o2o.customer.bean;

/**
 * 最新业务变更信息
 */
public class QueryNewsInfo {

	private String title;
	private String summary;
	private String imagePath;
	private String detailUrl;
	private String supdateTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getSupdateTime() {
		return supdateTime;
	}

	public void setSupdateTime(String supdateTime) {
		this.supdateTime = supdateTime;
	}
}
