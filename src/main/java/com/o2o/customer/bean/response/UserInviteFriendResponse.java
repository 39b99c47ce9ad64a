package com.o2o.customer.bean.response;

import com.o2o.customer.bean.InviteFriend;

import java.util.List;

/**
 * The answer of the add-friend and address-book requests. code and message/errorMsg tell the
 * outcome; phone lists the registered numbers of the sent list, each followed by one separator
 * character and the user id ("138#42,139#57"); friendly lists those already friends.
 */
public class UserInviteFriendResponse {

	private int code;
	private String message;
	private String errorMsg;
	private String phone;
	private List<InviteFriend> friendly;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public List<InviteFriend> getFriendly() {
		return friendly;
	}
	public void setFriendly(List<InviteFriend> friendly) {
		this.friendly = friendly;
	}
}
