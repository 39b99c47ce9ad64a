package com.o2o.customer.bean.response;

/**
 * 短信验证码、密码重置的返回
 */
public class UserPsdUpdateResponse {

	private int flag; // 1:成功
	private String msg; // 提示信息
	private String userid; // 用户编号

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
