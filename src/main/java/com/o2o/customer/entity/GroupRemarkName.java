/*
 * Carries a remark name tied to a group id and two user id fields, with getters and setters only
 * and just the default constructor.
 */
package com.o2o.customer.entity;

public class GroupRemarkName {

	private Integer groupids;                   // 群ID
	/**
	 * groupuserids and groupUserId are separate fields, and no code here keeps them equal or
	 * related, so a caller may fill either one, both or neither.
	 */
	private Integer groupuserids;         // 群里用户的id
	private Integer groupUserId;             // 用户的id
	private String remarkName;   // 备注名称
	public Integer getGroupids() {
		return groupids;
	}
	public void setGroupids(Integer groupids) {
		this.groupids = groupids;
	}
	public Integer getGroupuserids() {
		return groupuserids;
	}
	public void setGroupuserids(Integer groupuserids) {
		this.groupuserids = groupuserids;
	}
	public Integer getGroupUserId() {
		return groupUserId;
	}
	public void setGroupUserId(Integer groupUserId) {
		this.groupUserId = groupUserId;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	
	

}
