package com.o2o.customer.entity;

/**
 * 购车/安居专区的轮播图
 */
public class BuyCarLunBo {

	private int activity_id;
	private String pic_path;
	private int status;
	private String activty_url;
	private String h5_view;

	public int getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(int activity_id) {
		this.activity_id = activity_id;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getActivty_url() {
		return activty_url;
	}

	public void setActivty_url(String activty_url) {
		this.activty_url = activty_url;
	}

	public String getH5_view() {
		return h5_view;
	}

	public void setH5_view(String h5_view) {
		this.h5_view = h5_view;
	}
}
