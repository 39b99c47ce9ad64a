package com.o2o.customer.entity;

/**
 * The remark name a user gives a friend, as sent to the remark endpoints (userid, friendUserid,
 * myRemarkName).
 */
public class BeiZhuPersonName {

	private Integer userid;			// 用户id
	private Integer friendUserid;	// 好友id
	private String myRemarkName;	// 备注名称

	public Integer getUserid() {
		return userid;
	}
	public void setUserid(Integer userid) {
		this.userid = userid;
	}
	public Integer getFriendUserid() {
		return friendUserid;
	}
	public void setFriendUserid(Integer friendUserid) {
		this.friendUserid = friendUserid;
	}
	public String getMyRemarkName() {
		return myRemarkName;
	}
	public void setMyRemarkName(String myRemarkName) {
		this.myRemarkName = myRemarkName;
	}
}
