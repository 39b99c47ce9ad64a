/*
 * Carries one chat message or conversation entry: sender and receiver ids and types, text, image,
 * voice path, send time, unread count and group details. It is Serializable, so it can be passed
 * whole between components. Equality and hashing rest on _id alone, so two instances with the same
 * _id count as one in sets and map keys whatever their other fields hold, and two instances with a
 * null _id are equal.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

public class ChatInfo implements Serializable {

	/**
	 * Fixed so serialized instances stay readable across builds; changing it makes earlier
	 * serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6913596315909747150L;

	private String message;

	private String image;

	private int sender_id;
	
	private int receive_id;
	
	private String sender_name;  //发送者姓名
	
	private String sender_headimage; //发送者头像

	private int sender_type;
	
	private int send_type;
	
	private int receive_type;
	
	private String send_time;

	private String product_info;

	private boolean timeFiveMinute;//时间是否单独显示
	
	private String voice;  //语音文件地址
	
	private int message_type;  //消息类型

	private String remarkname;
	/**
	 * The getter and setter pass this array by reference, so changes made by a caller reach this
	 * object.
	 */
	private byte[] imgBytes;
	
	/**
	 * Kept as a String, so any arithmetic on the count needs parsing.
	 */
	private String unReadCounts;
	
	private String headImg;
	
	private String relName;
	
	private String groupName;
	
	/**
	 * The only field equals and hashCode read; changing it while the object sits in a HashSet or
	 * is a HashMap key makes the object unfindable there.
	 */
	private Integer _id;
	
	private Integer groupuserid;
	
	private String  groupheads;
	
	private String addFriend;
	
	/**
	 * Boxed, so it can be null when never set, unlike the int fields, which default to 0.
	 */
	private Integer isVoiceRead;  //语音是否已读
	
	public Integer getIsVoiceRead() {
		return isVoiceRead;
	}

	public void setIsVoiceRead(Integer isVoiceRead) {
		this.isVoiceRead = isVoiceRead;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public String getGroupheads() {
		return groupheads;
	}

	public void setGroupheads(String groupheads) {
		this.groupheads = groupheads;
	}

	public String getAddFriend() {
		return addFriend;
	}

	public void setAddFriend(String addFriend) {
		this.addFriend = addFriend;
	}

	public boolean isTimeFiveMinute() {
		return timeFiveMinute;
	}

	public void setTimeFiveMinute(boolean timeFiveMinute) {
		this.timeFiveMinute = timeFiveMinute;
	}

	public String getSender_name() {
		return sender_name;
	}

	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}

	public String getSender_headimage() {
		return sender_headimage;
	}

	public void setSender_headimage(String sender_headimage) {
		this.sender_headimage = sender_headimage;
	}

	public Integer getGroupuserid() {
		return groupuserid;
	}

	public void setGroupuserid(Integer groupuserid) {
		this.groupuserid = groupuserid;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getUnReadCounts() {
		return unReadCounts;
	}

	public void setUnReadCounts(String unReadCounts) {
		this.unReadCounts = unReadCounts;
	}

	public String getRelName() {
		return relName;
	}

	public void setRelName(String relName) {
		this.relName = relName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public byte[] getImgBytes() {
		return imgBytes;
	}

	public void setImgBytes(byte[] imgBytes) {
		this.imgBytes = imgBytes;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public int getSender_id() {
		return sender_id;
	}

	public void setSender_id(int sender_id) {
		this.sender_id = sender_id;
	}

	public int getSender_type() {
		return sender_type;
	}

	public void setSender_type(int sender_type) {
		this.sender_type = sender_type;
	}

	public int getReceive_id() {
		return receive_id;
	}

	public void setReceive_id(int receive_id) {
		this.receive_id = receive_id;
	}

	public int getReceive_type() {
		return receive_type;
	}

	public void setReceive_type(int receive_type) {
		this.receive_type = receive_type;
	}

	public int getSend_type() {
		return send_type;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getProduct_info() {
		return product_info;
	}

	public void setProduct_info(String product_info) {
		this.product_info = product_info;
	}
	
	@Override
	public int hashCode() {
		// Hash is 31 * 1 + _id.hashCode(): _id 5 gives 36, and a null _id gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_id == null) ? 0 : _id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance is never equal to a ChatInfo.
		if (getClass() != obj.getClass())
			return false;
		ChatInfo other = (ChatInfo) obj;
		// Null-safe comparison: both null counts as equal, one null does not.
		if (_id == null) {
			if (other._id != null)
				return false;
		} else if (!_id.equals(other._id))
			return false;
		return true;
	}

}
