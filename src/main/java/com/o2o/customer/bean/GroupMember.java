/*
 * Serializable flat record of one group member, holding group-level data (name, capacity, creation
 * time, area, group number) beside the member's own user data (id, verification status, real name,
 * sex, city, avatar, user type). It has no logic beyond a getter and a setter for each field, and
 * every int field reads 0 until it is set.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 群成员
 *
 */
public class GroupMember implements Serializable {
	/**
	 * Fixed serialization version id, so the version check passes for any build that keeps this
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	private String groupName;				// 群名称
	/**
	 * Stored as a plain int, and nothing in this class checks a member count against it.
	 */
	private int groupMaxNum;				// 最大添加成员数量
	/**
	 * Kept as text as received, with no parsing or format check here.
	 */
	private String createTime; 				// 创建时间
	private String groupArrea;				// 群区域
	private int groupids;					// 当前群编号
	private int groupuserids;				// 用户id
	private int appStatus;	   				// 用户认证状态
	private String relname;					// 真实姓名
	private String sex;						// 用户性别
	private String city;					// 城市
	private String headimage;				// 用户头像地址
	private int usertype;					// 用户类型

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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGroupArrea() {
		return groupArrea;
	}

	public void setGroupArrea(String groupArrea) {
		this.groupArrea = groupArrea;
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

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}



}
