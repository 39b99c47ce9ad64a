package com.o2o.customer.entity;

/**
 * 加密接口的返回：code为1时验证成功，content为DES加密内容，verifyHex为 timeInMillis+密码+content 的MD5
 */
public class CommonEntity {

	private int code;
	private String content;
	private String timeInMillis;
	private String verifyHex;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimeInMillis() {
		return timeInMillis;
	}

	public void setTimeInMillis(String timeInMillis) {
		this.timeInMillis = timeInMillis;
	}

	public String getVerifyHex() {
		return verifyHex;
	}

	public void setVerifyHex(String verifyHex) {
		this.verifyHex = verifyHex;
	}
}
