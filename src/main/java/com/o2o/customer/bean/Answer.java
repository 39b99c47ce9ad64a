package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 密保问题
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codeCode; // 问题编号
	private String codeName; // 问题

	public String getCodeCode() {
		return codeCode;
	}

	public void setCodeCode(String codeCode) {
		this.codeCode = codeCode;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

}
