package com.o2o.customer.bean;

/**
 * A friend group of the manager's, with flag 1 when the member is in it.
 */
public class GroupDetail {

	private int groupids;
	private String groupName;
	private int flag;

	public int getGroupids() {
		return groupids;
	}
	public void setGroupids(int groupids) {
		this.groupids = groupids;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
