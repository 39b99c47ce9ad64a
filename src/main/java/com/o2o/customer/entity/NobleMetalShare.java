package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 分享到好友/朋友圈的贵金属、广告等内容
 */
public class NobleMetalShare implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String imageUrl;
	private String urlNowBuyShare;
	private String flagType;
	private String remark;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrlNowBuyShare() {
		return urlNowBuyShare;
	}

	public void setUrlNowBuyShare(String urlNowBuyShare) {
		this.urlNowBuyShare = urlNowBuyShare;
	}

	public String getFlagType() {
		return flagType;
	}

	public void setFlagType(String flagType) {
		this.flagType = flagType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
