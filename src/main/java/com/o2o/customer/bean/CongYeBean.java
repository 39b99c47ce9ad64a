/*
 * Holds quaId, userid, quaName and quaPhoto as public fields that also have getters and setters,
 * so both access routes read the same values.
 */
package com.o2o.customer.bean;

public class CongYeBean {
	
	public Integer quaId;
	
    public Integer userid;
	
	public String quaName;
	
	public String quaPhoto;

	public Integer getQuaId() {
		return quaId;
	}

	public void setQuaId(Integer quaId) {
		this.quaId = quaId;
	}

	public Integer getUserid() {
		return userid;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getQuaName() {
		return quaName;
	}

	public void setQuaName(String quaName) {
		this.quaName = quaName;
	}

	public String getQuaPhoto() {
		return quaPhoto;
	}

	public void setQuaPhoto(String quaPhoto) {
		this.quaPhoto = quaPhoto;
	}

}
