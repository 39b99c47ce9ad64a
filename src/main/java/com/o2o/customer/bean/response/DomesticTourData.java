package com.o2o.customer.bean.response;

/**
 * 国内游列表的一条: a merchant row with its price
 */
public class DomesticTourData extends DeliciousData {

	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
