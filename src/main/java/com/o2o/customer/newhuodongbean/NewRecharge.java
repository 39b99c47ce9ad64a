package com.o2o.customer.newhuodongbean;

import java.io.Serializable;

/**
 * 活动充值请求
 */
public class NewRecharge implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prizeId;
	private String tel;
	private String userId;
	private String userTelephone;

	public String getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(String prizeId) {
		this.prizeId = prizeId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserTelephone() {
		return userTelephone;
	}

	public void setUserTelephone(String userTelephone) {
		this.userTelephone = userTelephone;
	}

}
