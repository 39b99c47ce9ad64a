/*
 * Serializable record of one red packet of goods sent by a user, optionally within a group,
 * together with its receipt. It holds the sender and receiver ids, goods type, id, count and Goods
 * object, packet name and numbers, dates as text, message texts and the receiving state. It is
 * data only: every member is a field or a plain accessor, and the int fields read 0 until set.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 对应红包派发商品赠送的参数信息类,此处可存放为所有商品类型扩展
 *
 */
public class RedPacketProductSend implements Serializable {

	private static final long serialVersionUID = -4007574067662205940L;
	/**
	 * The packet id is a String while goodsId and groupId are ints, so matching records across
	 * these ids needs conversion.
	 */
	private String id;  //红包ID
	private String sendUserid;
	private String receiveUserid;
	private int goodsType;
	private int goodsId;
	/**
	 * A primitive int, so a packet with no group set reads as 0.
	 */
	private int groupId;
	private int goodsCount;
	private int numberCount;
	private int rednumber;
	private String redname;
	/**
	 * The full Goods object is kept beside goodsId, and setting one does not update the other.
	 */
	private Goods goods;
	private String createDate;
	/**
	 * Independent of createDate, because neither setter derives one string from the other, unlike
	 * RedPacketOrderInfo.setOrderTime.
	 */
	private String createDateStr;
	/**
	 * The accessors are getGetTimeStr and setGetTimeStr because the field name itself starts with
	 * get. Bean tools that map by property name see a property called getTimeStr.
	 */
	private String getTimeStr;
	private int redtotalnumber;
	private int totalvenosa;
	private String headimage;	// 发送人头像地址
	private String sendmessageContent;	// 发送内容
	private String receivemessageContent;// 收到的内容
	/**
	 * An int flag that reads 0 until set, and this class gives no meaning to any of its values.
	 */
	private int receivingState; 	// 领取标识
	private int receivingamountvenosa ;
	private String relname;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getReceivingamountvenosa() {
		return receivingamountvenosa;
	}

	public void setReceivingamountvenosa(int receivingamountvenosa) {
		this.receivingamountvenosa = receivingamountvenosa;
	}

	public int getRedtotalnumber() {
		return redtotalnumber;
	}

	public void setRedtotalnumber(int redtotalnumber) {
		this.redtotalnumber = redtotalnumber;
	}

	public int getTotalvenosa() {
		return totalvenosa;
	}

	public void setTotalvenosa(int totalvenosa) {
		this.totalvenosa = totalvenosa;
	}

	/**
	 * Declared among the methods rather than with the other fields. It is an int here, while
	 * RedPacketOrderInfo holds the same-named field as a String, so moving values between the two
	 * needs parsing.
	 */
	private int goldBeansRedEnvelopType;

	public int getGoldBeansRedEnvelopType() {
		return goldBeansRedEnvelopType;
	}

	public void setGoldBeansRedEnvelopType(int goldBeansRedEnvelopType) {
		this.goldBeansRedEnvelopType = goldBeansRedEnvelopType;
	}

	public String getReceivemessageContent() {
		return receivemessageContent;
	}

	public void setReceivemessageContent(String receivemessageContent) {
		this.receivemessageContent = receivemessageContent;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getSendmessageContent() {
		return sendmessageContent;
	}

	public void setSendmessageContent(String sendmessageContent) {
		this.sendmessageContent = sendmessageContent;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public String getGetTimeStr() {
		return getTimeStr;
	}

	public void setGetTimeStr(String getTimeStr) {
		this.getTimeStr = getTimeStr;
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

	public int getReceivingState() {
		return receivingState;
	}

	public void setReceivingState(int receivingState) {
		this.receivingState = receivingState;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * 商品id
	 */
	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}


	public int getNumberCount() {
		return numberCount;
	}

	public void setNumberCount(int numberCount) {
		this.numberCount = numberCount;
	}

	public String getRedname() {
		return redname;
	}

	public void setRedname(String redname) {
		this.redname = redname;
	}

	public int getRednumber() {
		return rednumber;
	}

	public void setRednumber(int rednumber) {
		this.rednumber = rednumber;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

}
