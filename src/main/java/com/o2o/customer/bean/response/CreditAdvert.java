package com.o2o.customer.bean.response;

/**
 * 信用卡专区首页的广告
 */
public class CreditAdvert {

	private String advertName;
	private String desc;
	private String type;
	private String jumpAddr;
	private String url;
	private String picUrl;

	public String getAdvertName() {
		return advertName;
	}

	public void setAdvertName(String advertName) {
		this.advertName = advertName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getJumpAddr() {
		return jumpAddr;
	}

	public void setJumpAddr(String jumpAddr) {
		this.jumpAddr = jumpAddr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
