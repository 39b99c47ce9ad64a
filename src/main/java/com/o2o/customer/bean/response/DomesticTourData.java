package com.o2o.customer.bean.response;

/**
 * 国内游列表的一条
 */
public class DomesticTourData {

	private int id;
	private String merchant_name;
	private String areas;
	private int distance;
	private String jianshu_info;
	private int zan_num;
	private String pic;
	private String price;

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

	public String getAreas() {
		return areas;
	}

	public void setAreas(String areas) {
		this.areas = areas;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getJianshu_info() {
		return jianshu_info;
	}

	public void setJianshu_info(String jianshu_info) {
		this.jianshu_info = jianshu_info;
	}

	public int getZan_num() {
		return zan_num;
	}

	public void setZan_num(int zan_num) {
		this.zan_num = zan_num;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
