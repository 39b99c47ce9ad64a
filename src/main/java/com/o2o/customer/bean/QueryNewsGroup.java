/*
 * Wraps a list of lists of QueryNewsInfo, where each inner list is one group. The setter stores
 * the given reference and the getter returns that same reference.
 */
package com.o2o.customer.bean;

import java.util.List;

/**
 * 最新业务变更信息的分组bean
 *
 */
public class QueryNewsGroup {
	private List<List<QueryNewsInfo>> groupList;

	public List<List<QueryNewsInfo>> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<List<QueryNewsInfo>> groupList) {
		this.groupList = groupList;
	}

	
}
