package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 收到的红包查询请求
 */
public class RedPackReceiveRequestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userid;
	private int pageNumber;
	private String id; // 红包订单编号
	private String groupId;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
