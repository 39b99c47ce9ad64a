/*
 * Holds one friend link between two user ids, along with an app status, a remark name and a
 * blacklist state, all set and read through plain accessors with no checks.
 */
package com.o2o.customer.entity;

public class FriendRelationEntity {
	
	
	/**
	 * Boxed Integer like the other numeric fields, so each reads null until its setter runs
	 * instead of defaulting to zero.
	 */
	private Integer id;
	private Integer friendUserid;      // 用户的ID
	private Integer otherid;           // 朋友的ID
	private Integer appStatus;
	private String  myRemarkName;      // 我对该朋友的备注名称
	private Integer blackstate;        // 黑名单状态

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFriendUserid() {
		return friendUserid;
	}

	public void setFriendUserid(Integer friendUserid) {
		this.friendUserid = friendUserid;
	}

	public Integer getOtherid() {
		return otherid;
	}

	public void setOtherid(Integer otherid) {
		this.otherid = otherid;
	}

	public Integer getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(Integer status) {
		this.appStatus = status;
	}

	public String getMyRemarkName() {
		return myRemarkName;
	}

	public void setMyRemarkName(String myRemarkName) {
		this.myRemarkName = myRemarkName;
	}

	public Integer getBlackstate() {
		return blackstate;
	}

	public void setBlackstate(Integer blackstate) {
		this.blackstate = blackstate;
	}

}
