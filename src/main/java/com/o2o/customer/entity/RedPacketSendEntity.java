package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 红包发送/领取请求
 */
public class RedPacketSendEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id; // 红包订单编号
	private String receiveUserid;
	private String userType;
	private String type; // 1 金豆 2 金产品 3 银豆
	private String message; // 祝福语
	private java.io.Serializable data; // 订单信息

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiveUserid() {
		return receiveUserid;
	}

	public void setReceiveUserid(String receiveUserid) {
		this.receiveUserid = receiveUserid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public java.io.Serializable getData() {
		return data;
	}

	public void setData(java.io.Serializable data) {
		this.data = data;
	}

}
