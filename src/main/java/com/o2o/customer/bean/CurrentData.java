/*
 * Bundles four counters for friends and groups with one friend Dynamic and one GroupDynamic for
 * display together. The int counters default to 0 and the object fields to null until set, and no
 * field is checked or derived.
 */
package com.o2o.customer.bean;

public class CurrentData {
	
	private int friendlyCount;
	
	private int friendDynamicCount;
	
	private int newGroupMemberCount;
	
	private int groupDynamicMessageCount;
	
	/**
	 * Dynamic's getMyRemarkName falls back to its relname, so a display name is available even
	 * without a remark name.
	 */
	private Dynamic friendDynamic;
	
	private GroupDynamic groupDynamicMessage;
	
	public GroupDynamic getGroupDynamicMessage() {
		return groupDynamicMessage;
	}

	public void setGroupDynamicMessage(GroupDynamic groupDynamicMessage) {
		this.groupDynamicMessage = groupDynamicMessage;
	}

	public int getGroupDynamicMessageCount() {
		return groupDynamicMessageCount;
	}

	public void setGroupDynamicMessageCount(int groupDynamicMessageCount) {
		this.groupDynamicMessageCount = groupDynamicMessageCount;
	}

	public int getNewGroupMemberCount() {
		return newGroupMemberCount;
	}

	public void setNewGroupMemberCount(int newGroupMemberCount) {
		this.newGroupMemberCount = newGroupMemberCount;
	}

	public int getFriendDynamicCount() {
		return friendDynamicCount;
	}

	public void setFriendDynamicCount(int friendDynamicCount) {
		this.friendDynamicCount = friendDynamicCount;
	}

	public int getFriendlyCount() {
		return friendlyCount;
	}

	public void setFriendlyCount(int friendlyCount) {
		this.friendlyCount = friendlyCount;
	}

	public Dynamic getFriendDynamic() {
		return friendDynamic;
	}

	public void setFriendDynamic(Dynamic friendDynamic) {
		this.friendDynamic = friendDynamic;
	}
	
	
}
