/*
 * Holds a code name and code URL pair as plain strings, both null until their setters are called.
 */
package com.o2o.customer.entity;

public class QueryAddressEntity {

	private String codeName;
	private String codeUrl;
	public String getCodeName() {
		return codeName;
	}
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
	public String getCodeUrl() {
		return codeUrl;
	}
	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}
	
	
}
