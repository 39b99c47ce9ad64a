package com.o2o.customer.entity;

import java.io.Serializable;

public class InviteCodeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId; // 用户编号
	private String inviteCode; // 邀请码

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
}
