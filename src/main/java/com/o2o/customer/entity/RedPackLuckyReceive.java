/*
 * Serializable record of one red packet receive with ids for the record, sender, receiver, packet
 * and group, goods and user types, a goods id, message content and activity start and end strings.
 * Every field is a String with a plain getter and setter, so ids and types arrive unparsed and
 * read null until set.
 */
package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 红包领取页
 */
public class RedPackLuckyReceive implements Serializable{

	
	/**
	 * Version id 1L must stay unchanged for previously serialized instances to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String receivemessageContent;
	private String id;
	private String sendUserid;
	private String receiveUserid;
	/**
	 * redId is separate from id, and this class does not relate the two.
	 */
	private String redId;
	private String groupId;
	private String goodsType;
	private String userType;
	private String goodsId;
	/**
	 * Activity start and end are held as strings, and nothing here checks their format or that
	 * start comes before end.
	 */
	private String activitieStartStr;
	private String activitieEndStr;
	
	
	
	public String getActivitieStartStr() {
		return activitieStartStr;
	}
	public void setActivitieStartStr(String activitieStartStr) {
		this.activitieStartStr = activitieStartStr;
	}
	public String getActivitieEndStr() {
		return activitieEndStr;
	}
	public void setActivitieEndStr(String activitieEndStr) {
		this.activitieEndStr = activitieEndStr;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getReceivemessageContent() {
		return receivemessageContent;
	}
	public void setReceivemessageContent(String receivemessageContent) {
		this.receivemessageContent = receivemessageContent;
	}
	public String getSendUserid() {
		return sendUserid;
	}
	public void setSendUserid(String sendUserid) {
		this.sendUserid = sendUserid;
	}
	
	public String getRedId() {
		return redId;
	}
	public void setRedId(String redId) {
		this.redId = redId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getReceiveUserid() {
		return receiveUserid;
	}
	public void setReceiveUserid(String receiveUserid) {
		this.receiveUserid = receiveUserid;
	}
	
	
}
