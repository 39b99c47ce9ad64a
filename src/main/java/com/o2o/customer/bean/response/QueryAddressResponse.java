/*
 * Wraps a list of QueryAddressEntity items; the setter stores the given list reference as is, and
 * the field is null until set.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.entity.QueryAddressEntity;

import java.util.List;

public class QueryAddressResponse {

	private List<QueryAddressEntity> queryAddress;

	public List<QueryAddressEntity> getQueryAddress() {
		return queryAddress;
	}

	public void setQueryAddress(List<QueryAddressEntity> queryAddress) {
		this.queryAddress = queryAddress;
	}
}
