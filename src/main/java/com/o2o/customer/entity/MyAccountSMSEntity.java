package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 短信验证请求
 */
public class MyAccountSMSEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private String telephone;
	private String verificationCode; // 短信验证码

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

}
