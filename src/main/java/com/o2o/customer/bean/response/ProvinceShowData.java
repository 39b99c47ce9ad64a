package com.o2o.customer.bean.response;

/**
 * 省
 */
public class ProvinceShowData {

	private int province;
	private String name;

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
