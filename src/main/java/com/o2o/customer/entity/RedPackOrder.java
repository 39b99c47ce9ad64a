/*
 * Serializable red packet order holding an order number, packet type, goods id and count, the
 * user, flags and amounts for account balance, gold beans, bank card and silver beans, and gold
 * bean packet fields. Every value, including the yes/no flags and the counts, is a String, so this
 * class does no parsing or range checks and does not test whether a flag agrees with its amount.
 */
package com.o2o.customer.entity;

import java.io.Serializable;

public class RedPackOrder implements Serializable{

	/**
	 * Fixed serial version id, and altering it makes earlier serialized orders fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = -7703176730672049805L;
	private String orderNo;       			/*订单编号*/
	private String redEnvelopType;  			/*红包类别*/
	private String goodsId;       			/*物品ID*/
	private String goodsCount;    					/*物品数量*/
	/**
	 * The isUse fields are Strings rather than booleans, so the accepted values come from whoever
	 * fills the order, not from this class.
	 */
	private String isUseAccount;        			/*是否使用帐户余额*/
	private String accountAmount;         	/*帐户余额*/
	private String isUseGoldBeans;        		/*是否使用金豆*/
	/**
	 * goldBeansCount and redEnvelopGoldBeansCounts carry the same description but are independent
	 * fields, and setting one leaves the other untouched.
	 */
	private String goldBeansCount;        			/*金豆数量*/
	private String isUseBankCard;        		/*是否使用银行卡*/
	private String userId;        		/*用户ID*/
	private String userType;        		/*用户类型*/

	private String goldBeansRedEnvelopType;  			/*金豆红包发红包或者领取*/
	/**
	 * redEnvelopCounts is a String count, and no minimum or maximum is enforced here.
	 */
	private String redEnvelopCounts;  			/*红包数量*/
	private String redEnvelopGoldBeansCounts;  			/*金豆数量*/
	/**
	 * The silver bean flag and count pair follow the same String pattern as the gold bean pair and
	 * have no default beyond null.
	 */
	private String isUseSilverBeans;
	private String silverBeansCount;

	public String getIsUseSilverBeans() {
		return isUseSilverBeans;
	}

	public void setIsUseSilverBeans(String isUseSilverBeans) {
		this.isUseSilverBeans = isUseSilverBeans;
	}

	public String getSilverBeansCount() {
		return silverBeansCount;
	}

	public void setSilverBeansCount(String silverBeansCount) {
		this.silverBeansCount = silverBeansCount;
	}

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getRedEnvelopType() {
		return redEnvelopType;
	}
	public void setRedEnvelopType(String redEnvelopType) {
		this.redEnvelopType = redEnvelopType;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}
	public String getIsUseAccount() {
		return isUseAccount;
	}
	public void setIsUseAccount(String isUseAccount) {
		this.isUseAccount = isUseAccount;
	}
	public String getAccountAmount() {
		return accountAmount;
	}
	public void setAccountAmount(String accountAmount) {
		this.accountAmount = accountAmount;
	}
	public String getIsUseGoldBeans() {
		return isUseGoldBeans;
	}
	public void setIsUseGoldBeans(String isUseGoldBeans) {
		this.isUseGoldBeans = isUseGoldBeans;
	}
	public String getGoldBeansCount() {
		return goldBeansCount;
	}
	public void setGoldBeansCount(String goldBeansCount) {
		this.goldBeansCount = goldBeansCount;
	}
	public String getIsUseBankCard() {
		return isUseBankCard;
	}
	public void setIsUseBankCard(String isUseBankCard) {
		this.isUseBankCard = isUseBankCard;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getGoldBeansRedEnvelopType() {
		return goldBeansRedEnvelopType;
	}
	public void setGoldBeansRedEnvelopType(String goldBeansRedEnvelopType) {
		this.goldBeansRedEnvelopType = goldBeansRedEnvelopType;
	}
	public String getRedEnvelopCounts() {
		return redEnvelopCounts;
	}
	public void setRedEnvelopCounts(String redEnvelopCounts) {
		this.redEnvelopCounts = redEnvelopCounts;
	}
	public String getRedEnvelopGoldBeansCounts() {
		return redEnvelopGoldBeansCounts;
	}
	public void setRedEnvelopGoldBeansCounts(String redEnvelopGoldBeansCounts) {
		this.redEnvelopGoldBeansCounts = redEnvelopGoldBeansCounts;
	}


}
