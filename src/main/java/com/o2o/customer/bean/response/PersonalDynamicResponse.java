/*
 * Bundles a list of FriendDynamicReponse entries with one PersonalDynamicBg object; both are null
 * until set.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.PersonalDynamicBg;

import java.util.List;

public class PersonalDynamicResponse {

	/**
	 * Capitalised field name; setDynamicKey assigns it directly without copying the list.
	 */
	private List<FriendDynamicReponse> DynamicKey;

	private PersonalDynamicBg queryDynamicKey;

	public List<FriendDynamicReponse> getDynamicKey() {
		return DynamicKey;
	}

	public void setDynamicKey(List<FriendDynamicReponse> dynamicKey) {
		DynamicKey = dynamicKey;
	}

	public PersonalDynamicBg getQueryDynamicKey() {
		return queryDynamicKey;
	}

	public void setQueryDynamicKey(PersonalDynamicBg queryDynamicKey) {
		this.queryDynamicKey = queryDynamicKey;
	}

}
