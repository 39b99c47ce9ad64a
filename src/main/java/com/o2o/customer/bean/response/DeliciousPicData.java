package com.o2o.customer.bean.response;

/**
 * 商户的一张图片
 */
public class DeliciousPicData {

	private String pic_url;

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
