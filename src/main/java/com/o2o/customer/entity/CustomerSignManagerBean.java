package com.o2o.customer.entity;

/**
 * A customer's request to sign with a customer manager: the ids, the customer's name and ID
 * card number.
 */
public class CustomerSignManagerBean {

	private String managerUserId;
	private String userId;
	private String userIDNo;
	private String userName;

	public String getManagerUserId() {
		return managerUserId;
	}
	public void setManagerUserId(String managerUserId) {
		this.managerUserId = managerUserId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserIDNo() {
		return userIDNo;
	}
	public void setUserIDNo(String userIDNo) {
		this.userIDNo = userIDNo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
