package com.o2o.customer.bean.response;

/**
 * 出境游的一个地区和它的商户数
 */
public class OverState {

	private String tourArea;
	private String areaNum;

	public String getTourArea() {
		return tourArea;
	}

	public void setTourArea(String tourArea) {
		this.tourArea = tourArea;
	}

	public String getAreaNum() {
		return areaNum;
	}

	public void setAreaNum(String areaNum) {
		this.areaNum = areaNum;
	}
}
