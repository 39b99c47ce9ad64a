package com.o2o.customer.iremark.bean;

/**
 * 修改群成员备注名的结果：flag为1时成功
 */
public class UpdateGroupRemarkBean {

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
