/*
 * Holds a head image String and an int photoFlag; the flag reads 0 until setPhotoFlag runs.
 */
package com.o2o.customer.bean.response;

public class UpdateHeadReponse {

	private String headimage;
	private int photoFlag;

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getPhotoFlag() {
		return photoFlag;
	}

	public void setPhotoFlag(int photoFlag) {
		this.photoFlag = photoFlag;
	}

}
