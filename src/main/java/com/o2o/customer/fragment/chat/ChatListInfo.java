/*
 * Holds one row of the chat list as plain fields with getters and setters; the rows come from the
 * chat database or are built from stored consult info. The one derived value is getHeadList, which
 * parses the groupheads JSON string array into a list of strings each time it is called.
 */
package com.o2o.customer.fragment.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表返回实体类
 */
public class ChatListInfo {
	/**
	 * The consult row built from preferences always uses 3.
	 */
	private int receive_type;
	private int receive_id;
	private int message_type;
	private int send_type;
	/**
	 * Boxed, unlike the int ids, so it can be null when no value has been set.
	 */
	private Integer _id;
	private Integer groupuserid;
	//草稿内容
	private String draft_content;
	//草稿数量
	private int draftCount;
	private String addFriend;
	private int addTotalCount;
	private String headImg;
	/**
	 * For the consult row this is the count stored with the consult info, or 0 when there is no
	 * news item.
	 */
	private int newMsgCounts;
	/**
	 * When this is non-empty, search matches against it instead of relName.
	 */
	private String groupName;
	private String message;
	private String image;
	private String product_info;
	private String send_time;
	private int my_id;
	private int friendId;
	private int sender_id;
	private int sender_type;
	private String voice;
	private String relName;
	private String remarkname;
	/**
	 * Holds a JSON array of strings that getHeadList parses, for example ["a.png","b.png"].
	 */
	private String groupheads;
	
	public int getDraftCount() {
		return draftCount;
	}

	public void setDraftCount(int draftCount) {
		this.draftCount = draftCount;
	}
	
	public String getDraft_content() {
		return draft_content;
	}

	public void setDraft_content(String draft_content) {
		this.draft_content = draft_content;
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
	public int getAddTotalCount() {
		return addTotalCount;
	}

	public void setAddTotalCount(int addTotalCount) {
		this.addTotalCount = addTotalCount;
	}
	
	public String getAddFriend() {
		return addFriend;
	}

	public void setAddFriend(String addFriend) {
		this.addFriend = addFriend;
	}
	
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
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

	public int getNewMsgCounts() {
		return newMsgCounts;
	}

	public void setNewMsgCounts(int newMsgCounts) {
		this.newMsgCounts = newMsgCounts;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getMy_id() {
		return my_id;
	}

	public void setMy_id(int my_id) {
		this.my_id = my_id;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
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

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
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

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getRelName() {
		return relName;
	}

	public void setRelName(String relName) {
		this.relName = relName;
	}
	
	/**
	 * 根据groupheads 返回List<String>
	 */
	public List<String> getHeadList(){
		// The anonymous TypeToken subclass keeps the generic ArrayList<String> type that erasure
		// would otherwise lose, so Gson builds a list of strings.
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<String>>(){}.getType();  
		List<String> list = null;
		// A null or empty groupheads returns null, not an empty list, so callers must check for
		// null. A string that is not valid JSON makes Gson throw instead.
		if(!TextUtils.isEmpty(groupheads)){
			// The earlier example input gives a two-item list: "a.png" and "b.png".
			list = gson.fromJson(groupheads, type);
		}
		return list;
	}
}
