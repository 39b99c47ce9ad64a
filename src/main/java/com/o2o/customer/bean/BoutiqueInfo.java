package com.o2o.customer.bean;

/**
 * 服务器推荐的精品应用
 */
public class BoutiqueInfo {

	private String name;
	private String imagePath;
	private String detailUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	@Override
	public String toString() {
		return "BoutiqueInfo [name=" + name + ", imagePath=" + imagePath
				+ ", detailUrl=" + detailUrl + "]";
	}
}
