/*
 * Holds one contact as string fields: friend state, name, type, phone, city, avatar, app status
 * and several ids. Equality and hashing compare only userid, so entries with the same userid
 * collapse in a set, and a list's contains or remove finds a contact by userid alone.
 */
package com.o2o.customer.bean;

/**
 * 创建群组时候，显示的联系人成员信息
 *
 */
public class CreateGroupCustomerInfo {
	
	private String state;  //好友状态

	private String relname;
	
	private String usertype;

	/**
	 * Identity key for equals and hashCode; editing it while the object is in a hash-based
	 * collection makes it unfindable there.
	 */
	private String userid;
	
	private String telepone;
	
	private String city;
	
	private String headimage;
	
	private String appStatus;
	
	private String friendUserid;  // 好友id
	
	private String otherid;
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getRelname() {
		return relname;
	}
	public void setRelname(String relname) {
		this.relname = relname;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getTelepone() {
		return telepone;
	}
	public void setTelepone(String telepone) {
		this.telepone = telepone;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
	public String getFriendUserid() {
		return friendUserid;
	}
	public void setFriendUserid(String friendUserid) {
		this.friendUserid = friendUserid;
	}
	public String getOtherid() {
		return otherid;
	}
	public void setOtherid(String otherid) {
		this.otherid = otherid;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash is 31 + userid.hashCode(), or 31 for a null userid.
		result = prime * result + ((userid == null) ? 0 : userid.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so subclasses never match.
		if (getClass() != obj.getClass())
			return false;
		CreateGroupCustomerInfo other = (CreateGroupCustomerInfo) obj;
		// Two null userids count as equal, so contacts without an id are all treated as one.
		if (userid == null) {
			if (other.userid != null)
				return false;
		} else if (!userid.equals(other.userid))
			return false;
		return true;
	}
	
	
}
