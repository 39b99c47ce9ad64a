/*
 * Serializable red packet receive record that combines sender and receiver ids, receiving state,
 * goods type, message contents, create dates, totals, packet name and numbers, group, receiver
 * name and head image, plus paging fields start, end, pageSize and totalCount. Every field is a
 * String, so numbers and dates are neither parsed nor validated here, and each reads null until
 * set. Nothing links one field to another, for example redId to id or createDate to createDateStr.
 */
package com.o2o.customer.entity;

import java.io.Serializable;

public class RedPackReceiveJinDouBean  implements Serializable {

	/**
	 * Deserialization compares this version id 1L, so keep it unchanged while serialized instances
	 * may still be read.
	 */
	private static final long serialVersionUID = 1L;
	private String sendUserid;
	private String id;
	private String receiveUserid;
	private String receivingState;
	private String goodsType;
	private String sendmessageContent;
	/**
	 * createDate and createDateStr are stored separately, so updating one does not refresh the
	 * other.
	 */
	private String createDate;
	/**
	 * totalvenosa and receivingamountvenosa are plain strings, and this class does no arithmetic
	 * between them.
	 */
	private String totalvenosa;
	private String goldBeansRedEnvelopType;
	private String redname;
	/**
	 * rednumber and redtotalnumber are independent fields, and no check ties one to the other.
	 */
	private String rednumber;
	private String groupId;
	private String receivingamountvenosa;
	private String relname;
	private String createDateStr;
	private String headimage;
	private String redId;
	/**
	 * start, end, pageSize and totalCount are kept as strings beside the record fields, so any
	 * numeric use needs parsing by the code that reads them.
	 */
	private String start;
	private String end;
	private String pageSize;
	private String totalCount;
	private String redtotalnumber;
	/**
	 * Because the field is named getTimeStr, its accessors become getGetTimeStr and setGetTimeStr,
	 * and bean tools see a property named getTimeStr.
	 */
	private String getTimeStr;
	/**
	 * receivemessageContent is separate from sendmessageContent, so both may be set or either left
	 * null.
	 */
	private String receivemessageContent;
	
	
	
	public String getReceivemessageContent() {
		return receivemessageContent;
	}

	public void setReceivemessageContent(String receivemessageContent) {
		this.receivemessageContent = receivemessageContent;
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


	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTotalvenosa() {
		return totalvenosa;
	}

	public void setTotalvenosa(String totalvenosa) {
		this.totalvenosa = totalvenosa;
	}

	public String getGoldBeansRedEnvelopType() {
		return goldBeansRedEnvelopType;
	}

	public void setGoldBeansRedEnvelopType(String goldBeansRedEnvelopType) {
		this.goldBeansRedEnvelopType = goldBeansRedEnvelopType;
	}

	public String getRedname() {
		return redname;
	}

	public void setRedname(String redname) {
		this.redname = redname;
	}

	public String getRednumber() {
		return rednumber;
	}

	public void setRednumber(String rednumber) {
		this.rednumber = rednumber;
	}

	public String getRedtotalnumber() {
		return redtotalnumber;
	}

	public void setRedtotalnumber(String redtotalnumber) {
		this.redtotalnumber = redtotalnumber;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getReceivingamountvenosa() {
		return receivingamountvenosa;
	}

	public void setReceivingamountvenosa(String receivingamountvenosa) {
		this.receivingamountvenosa = receivingamountvenosa;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getRedId() {
		return redId;
	}

	public void setRedId(String redId) {
		this.redId = redId;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
