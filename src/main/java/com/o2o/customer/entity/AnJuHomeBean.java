package com.o2o.customer.entity;

/**
 * 安居专区的合作商户 (气泡)
 */
public class AnJuHomeBean {

	private int id;
	private String name;
	private String logo;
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getPushstatus() {
		return pushstatus;
	}

	public void setPushstatus(int pushstatus) {
		this.pushstatus = pushstatus;
	}
}
