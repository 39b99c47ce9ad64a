package com.o2o.customer.bean.response;

import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.Person;

import java.util.List;

/**
 * The friend lists of a user (friends, groups, customer managers and the bound default manager),
 * and the answer of the delete and unbind requests: code "-1" on failure.
 */
public class FriendResponse {

	private String code;
	private List<Person> friend;
	private List<Group> group;
	private List<Person> manage;
	private List<Person> defaultManager;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<Person> getFriend() {
		return friend;
	}
	public void setFriend(List<Person> friend) {
		this.friend = friend;
	}
	public List<Group> getGroup() {
		return group;
	}
	public void setGroup(List<Group> group) {
		this.group = group;
	}
	public List<Person> getManage() {
		return manage;
	}
	public void setManage(List<Person> manage) {
		this.manage = manage;
	}
	public List<Person> getDefaultManager() {
		return defaultManager;
	}
	public void setDefaultManager(List<Person> defaultManager) {
		this.defaultManager = defaultManager;
	}
}
