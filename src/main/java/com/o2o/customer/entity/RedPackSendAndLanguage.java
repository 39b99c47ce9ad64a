/*
 * Serializable red packet record with ids for the record, sender, receiver and group, success and
 * receiving states, goods type, message content, name, totalvenosa, gold bean packet type, total
 * number and send time. All fields are Strings with plain accessors, so states and counts are not
 * parsed, and each stays null until its setter runs.
 */
package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 我的钱包页红包收发
 */
public class RedPackSendAndLanguage implements Serializable{

	/**
	 * Fixed serial version id compared at deserialization, and changing it breaks reading copies
	 * serialized with this value.
	 */
	private static final long serialVersionUID = -7789328891783133013L;
	private String id;
	private String sendUserid;
	private String receiveUserid;
	/**
	 * successfulState and receivingState are two separate strings, and the class keeps no rule
	 * between them, so each is read on its own.
	 */
	private String successfulState;
	private String receivingState;
	private String goodsType;
	private String sendmessageContent;
	private String redname;
	private String totalvenosa;
	private String goldBeansRedEnvelopType;
	/**
	 * redtotalnumber is a string count and is not checked against any other field.
	 */
	private String redtotalnumber;
	private String groupId;
	/**
	 * sendTime is a plain string, and no time parsing or ordering is done here.
	 */
	private String sendTime;
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSuccessfulState() {
		return successfulState;
	}
	public void setSuccessfulState(String successfulState) {
		this.successfulState = successfulState;
	}
	public String getSendUserid() {
		return sendUserid;
	}
	public void setSendUserid(String sendUserid) {
		this.sendUserid = sendUserid;
	}
	public String getReceiveUserid() {
		return receiveUserid;
	}
	public void setReceiveUserid(String receiveUserid) {
		this.receiveUserid = receiveUserid;
	}
	public String getReceivingState() {
		return receivingState;
	}
	public void setReceivingState(String receivingState) {
		this.receivingState = receivingState;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getSendmessageContent() {
		return sendmessageContent;
	}
	public void setSendmessageContent(String sendmessageContent) {
		this.sendmessageContent = sendmessageContent;
	}
	public String getRedname() {
		return redname;
	}
	public void setRedname(String redname) {
		this.redname = redname;
	}
	public String getTotalvenosa() {
		return totalvenosa;
	}
	public void setTotalvenosa(String totalvenosa) {
		this.totalvenosa = totalvenosa;
	}
	public String getRedtotalnumber() {
		return redtotalnumber;
	}
	public void setRedtotalnumber(String redtotalnumber) {
		this.redtotalnumber = redtotalnumber;
	}
	public String getGoldBeansRedEnvelopType() {
		return goldBeansRedEnvelopType;
	}
	public void setGoldBeansRedEnvelopType(String goldBeansRedEnvelopType) {
		this.goldBeansRedEnvelopType = goldBeansRedEnvelopType;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	
}
