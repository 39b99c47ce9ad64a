package com.o2o.customer.iremark.bean;

/**
 * 更改备注名的结果：flag为1时成功
 */
public class UpdateRemarkBean {

	private int flag;
	private String message;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
