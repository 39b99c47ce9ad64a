/*
 * Serializable reply to a red-packet goods order: a return code and message, plus the goods,
 * count, total, bean counts and payment amount. Unlike RedPacketOrderInfo, every count and amount
 * here is a String, so callers must parse them before arithmetic. returnCode is the only numeric
 * field.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 对应红包订单的参数信息类
 *
 */
public class RedPacketProductOrderVo implements Serializable {

	private static final long serialVersionUID = -7458712940542779161L;
	/**
	 * A primitive int, so an unset code reads as 0 and cannot be told apart from a code of 0 that
	 * was set.
	 */
	private int returnCode;
	private String returnMsg;
	private Goods goodsInfo;
	private String goodsCount;
	/**
	 * The total as text, and nothing here checks it against goodsCount or accountAmount.
	 */
	private String sumAmount; // 总额
	private String onSaleSilverBeansCount;//售物数量
	private String silverBeansCount; // 银豆
	private String goldBeansCount; // 金豆
	private String accountAmount; // 付款额


	public String getSilverBeansCount() {
		return silverBeansCount;
	}

	public void setSilverBeansCount(String silverBeansCount) {
		this.silverBeansCount = silverBeansCount;
	}
	public String getOnSaleSilverBeansCount() {
		return onSaleSilverBeansCount;
	}

	public void setOnSaleSilverBeansCount(String onSaleSilverBeansCount) {
		this.onSaleSilverBeansCount = onSaleSilverBeansCount;
	}

	public String getGoldBeansCount() {
		return goldBeansCount;
	}

	public void setGoldBeansCount(String goldBeansCount) {
		this.goldBeansCount = goldBeansCount;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(String accountAmount) {
		this.accountAmount = accountAmount;
	}

	public Goods getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(Goods goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getSumAmount() {
		return sumAmount;
	}

	public void setSumAmount(String sumAmount) {
		this.sumAmount = sumAmount;
	}

}
