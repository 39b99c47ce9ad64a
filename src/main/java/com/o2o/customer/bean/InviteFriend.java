package com.o2o.customer.bean;

/**
 * A registered user of the phone's contacts who is already a friend (the friendly list of the
 * address-book answer).
 */
public class InviteFriend {

	private int userid;
	private String telepone;
	private String relname;

	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getTelepone() {
		return telepone;
	}
	public void setTelepone(String telepone) {
		this.telepone = telepone;
	}
	public String getRelname() {
		return relname;
	}
	public void setRelname(String relname) {
		this.relname = relname;
	}
}
