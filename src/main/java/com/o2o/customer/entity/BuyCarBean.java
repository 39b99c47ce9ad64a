package com.o2o.customer.entity;

/**
 * 购车专区的合作品牌 (气泡)
 */
public class BuyCarBean {

	private int id;
	private String name;
	private String brand_pic;
	private int pushstatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand_pic() {
		return brand_pic;
	}

	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}

	public int getPushstatus() {
		return pushstatus;
	}

	public void setPushstatus(int pushstatus) {
		this.pushstatus = pushstatus;
	}
}
