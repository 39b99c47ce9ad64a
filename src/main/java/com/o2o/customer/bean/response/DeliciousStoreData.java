package com.o2o.customer.bean.response;

/**
 * 商户的一家门店
 */
public class DeliciousStoreData {

	private int id;
	private String merchant_name;
	private String mendian_info;
	private int distance;
	private int zan_num;
	private String phone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMendian_info() {
		return mendian_info;
	}

	public void setMendian_info(String mendian_info) {
		this.mendian_info = mendian_info;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getZan_num() {
		return zan_num;
	}

	public void setZan_num(int zan_num) {
		this.zan_num = zan_num;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
