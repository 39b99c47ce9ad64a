package com.o2o.customer.entity;

/**
 * 品牌的门店, isshijia 为 "1" 可预约试驾
 */
public class BuyCarMengDian {

	private int merchantid;
	private String merchantname;
	private String address;
	private String phone;
	private String isshijia;

	public int getMerchantid() {
		return merchantid;
	}

	public void setMerchantid(int merchantid) {
		this.merchantid = merchantid;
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

	public String getIsshijia() {
		return isshijia;
	}

	public void setIsshijia(String isshijia) {
		this.isshijia = isshijia;
	}
}
