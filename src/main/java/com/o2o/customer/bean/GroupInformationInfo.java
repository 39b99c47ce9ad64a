package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * One member of a group as queryGroupMemberList answers it: the group's name and limit, the
 * member's user id, name, head image and the remark name set for them in the group.
 */
public class GroupInformationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String groupName;		// 群名称
	private int groupMaxNum;		// 最大成员数量
	private int groupids;			// 群编号
	private int groupuserids;		// 成员的用户id
	private String relname;			// 真实姓名
	private String headimage;		// 头像地址
	private String remarkName;		// 群内备注名

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public int getGroupMaxNum() {
		return groupMaxNum;
	}
	public void setGroupMaxNum(int groupMaxNum) {
		this.groupMaxNum = groupMaxNum;
	}
	public int getGroupids() {
		return groupids;
	}
	public void setGroupids(int groupids) {
		this.groupids = groupids;
	}
	public int getGroupuserids() {
		return groupuserids;
	}
	public void setGroupuserids(int groupuserids) {
		this.groupuserids = groupuserids;
	}
	public String getRelname() {
		return relname;
	}
	public void setRelname(String relname) {
		this.relname = relname;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getRemarkName() {
		return remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
}
