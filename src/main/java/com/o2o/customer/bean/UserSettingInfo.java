package com.o2o.customer.bean;

/**
 * 个人设置：加好友是否需要验证，以JSON缓存在SharedPreferences的"isConfirmFriendBean"中
 */
public class UserSettingInfo {

	private int userid; // 用户编号
	private String isConfirmFriend; // 1:加好友需要验证 0:不需要

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getIsConfirmFriend() {
		return isConfirmFriend;
	}

	public void setIsConfirmFriend(String isConfirmFriend) {
		this.isConfirmFriend = isConfirmFriend;
	}
}
