package com.o2o.customer.bean;

/**
 * A user's type and real name, as getUserQueryAll answers them.
 */
public class FriendQueryBean {

	private int usertype;
	private String relname;

	public int getUsertype() {
		return usertype;
	}
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
	public String getRelname() {
		return relname;
	}
	public void setRelname(String relname) {
		this.relname = relname;
	}
}
