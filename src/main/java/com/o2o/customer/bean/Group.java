/*
 * A Serializable record of a group application: who applied, the handling member's groupuserid,
 * group id, name, member cap, appStatus and a list of member avatars. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding or changing fields changes it.
 */
package com.o2o.customer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的群组的群组信息
 *
 */
public class Group implements Serializable {

	/**
	 * 申请人头像
	 */
	private String headimage;

	/**
	 * 当前处理人的groupuserid
	 */
	private int groupuserid;

	/*
	 * 申请人id
	 */
	private int userid;

	/**
	 * 申请人名称
	 */
	private String relname;
	/**
	 * 申请内容
	 */
	private String applyContent;

	/**
	 * 申请的群组的群id
	 */
	private int groupid;

	/**
	 * 群组名称
	 */
	private String groupName;

	/**
	 * 群成员上限
	 */
	private String groupMaxNum;

	private int appStatus;//1代表平台

	/**
	 * The getter and setter share this list by reference, so edits made by a caller show up here.
	 */
	private List<String> groupUserHeadList;

	public List<String> getGroupUserHeadList() {
		return groupUserHeadList;
	}

	public void setGroupUserHeadList(List<String> groupUserHeadList) {
		this.groupUserHeadList = groupUserHeadList;
	}



	/**
	 * The member cap is a String, so numeric comparisons need parsing first.
	 */
	public String getGroupMaxNum() {
		return groupMaxNum;
	}

	public void setGroupMaxNum(String groupMaxNum) {
		this.groupMaxNum = groupMaxNum;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getApplyContent() {
		return applyContent;
	}

	public void setApplyContent(String applyContent) {
		this.applyContent = applyContent;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getGroupuserid() {
		return groupuserid;
	}

	public void setGroupuserid(int groupuserid) {
		this.groupuserid = groupuserid;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
