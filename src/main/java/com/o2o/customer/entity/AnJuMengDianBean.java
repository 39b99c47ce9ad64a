package com.o2o.customer.entity;

/**
 * 安居商户的门店
 */
public class AnJuMengDianBean {

	private int hmid;
	private String merchantname;
	private String address;
	private String phone;

	public int getHmid() {
		return hmid;
	}

	public void setHmid(int hmid) {
		this.hmid = hmid;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
