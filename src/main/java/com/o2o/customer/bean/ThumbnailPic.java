package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 物品缩略图
 */
public class ThumbnailPic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imagePath; // 图片地址

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
