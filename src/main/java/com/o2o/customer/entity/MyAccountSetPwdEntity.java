package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 支付密码相关请求
 */
public class MyAccountSetPwdEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userid;
	private String userType;
	private String virtualPassword; // 支付密码(MD5)
	private String newPassword; // 新支付密码(MD5)
	private String question; // 密保问题编号
	private String answer; // 密保答案

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getVirtualPassword() {
		return virtualPassword;
	}

	public void setVirtualPassword(String virtualPassword) {
		this.virtualPassword = virtualPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
