package com.o2o.customer.bean;

/**
 * 修改登录密码的返回
 */
public class ChangePassword {

	private int flag; // 1:修改成功
	private String msg; // 提示信息
	private Person userVo; // 修改后的用户信息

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

	public Person getUserVo() {
		return userVo;
	}

	public void setUserVo(Person userVo) {
		this.userVo = userVo;
	}
}
