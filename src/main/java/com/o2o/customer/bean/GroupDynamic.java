package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * One piece of group news: the group's name, the date and the text.
 */
public class GroupDynamic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupName;

	private String dynamicDate;

	private String dynamicContent;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDynamicDate() {
		return dynamicDate;
	}

	public void setDynamicDate(String dynamicDate) {
		this.dynamicDate = dynamicDate;
	}

	public String getDynamicContent() {
		return dynamicContent;
	}

	public void setDynamicContent(String dynamicContent) {
		this.dynamicContent = dynamicContent;
	}
}
