/*
 * Plain holder of three boolean flags (friend, my-blacklist, send-message) with getters and
 * setters; each flag stays false until it is set.
 */
package com.o2o.customer.iremark.bean;

public class FriendRelationResult {

	private boolean isFriend;
	private boolean isMyBlackFriend;
	private boolean isSendMessage;

	public boolean isFriend() {
		return isFriend;
	}

	/**
	 * Setter names drop the fields' "is" prefix, following the JavaBean style for boolean
	 * properties.
	 */
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public boolean isMyBlackFriend() {
		return isMyBlackFriend;
	}

	public void setMyBlackFriend(boolean isMyBlackFriend) {
		this.isMyBlackFriend = isMyBlackFriend;
	}

	public boolean isSendMessage() {
		return isSendMessage;
	}

	public void setSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}

}
