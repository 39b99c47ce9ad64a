/*
 * Wraps a single codeKey string, which is null until setCodeKey runs.
 */
package com.o2o.customer.entity;

public class QueryURLEntity {

	private String codeKey;

	public String getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}
	
	
}
