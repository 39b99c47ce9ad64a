package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * The cover picture of a user's friend circle; images is a path under the server root.
 */
public class PersonalDynamicBg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String images;

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
