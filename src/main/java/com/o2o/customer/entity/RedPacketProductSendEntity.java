/*
 * Holds one red packet send record with its states, sender and receiver, goods type and id,
 * message content, name, counts and send time, all as Strings with plain accessors. It does not
 * implement Serializable, unlike several other red packet classes here, so it cannot be passed
 * where a Serializable is required.
 */
package com.o2o.customer.entity;

/**
 * 红包的发送
 */
public class RedPacketProductSendEntity {

	/**
	 * id has no description and is not tied by code to goodsId, so each is set separately.
	 */
	private String id;
	private String successfulState;  			// 红包状态
	private String sendUserid;  					// 消息发送者
	private String receiveUserid;  				// 消息接收者
	private String receivingState;    			// 领取状态
	private String goodsType;        			// 商品类型
	private String sendmessageContent;        	// 发送消息内容
	private String redname;         				// 红包名称
	private String goodsId;        				// 商品id
	/**
	 * numberCount and goodsCount are held as strings and are not multiplied or compared here, so
	 * no total is derived in this class.
	 */
	private String numberCount;  					// 一次性多发数量
	private String goodsCount;    					// 商品数量
	/**
	 * sendTime has no default and stays null until setSendTime runs, and no time format is
	 * enforced.
	 */
	private String sendTime;
	
	
	
	
	public String getSuccessfulState() {
		return successfulState;
	}
	public void setSuccessfulState(String successfulState) {
		this.successfulState = successfulState;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getRedname() {
		return redname;
	}
	public void setRedname(String redname) {
		this.redname = redname;
	}
	public String getNumberCount() {
		return numberCount;
	}
	public void setNumberCount(String numberCount) {
		this.numberCount = numberCount;
	}
	public String getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	
	
}
