package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 虚拟账户
 */
public class MyAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String amount; // 账户余额(元)
	private String telephone; // 绑定手机号
	private String question; // 密保问题编号
	private String codeName; // 密保问题

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

}
