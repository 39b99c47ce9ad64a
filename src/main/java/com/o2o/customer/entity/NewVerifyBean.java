package com.o2o.customer.entity;

import java.io.Serializable;

public class NewVerifyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userId; // 当前用户编号
	private int userType; // 用户类型
	private int userIdShow; // 查看的用户编号

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserIdShow() {
		return userIdShow;
	}

	public void setUserIdShow(int userIdShow) {
		this.userIdShow = userIdShow;
	}
}
