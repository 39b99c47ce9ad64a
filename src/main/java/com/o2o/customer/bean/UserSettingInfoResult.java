package com.o2o.customer.bean;

/**
 * 保存个人设置的返回
 */
public class UserSettingInfoResult {

	private String resCode; // 0:成功 1:失败
	private String resMsg; // 提示信息

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
}
