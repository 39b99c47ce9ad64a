/*
 * Serializable order record for buying red-packet goods: who orders, which goods and how many,
 * bean counts, amounts and payment identifiers. Two members do real work. setOrderTime keeps
 * orderTimeStr in step with orderTime, and getDetailMsg builds a display line from the goods
 * field. Use setOrderTime when the date and its text must agree, and set goods before asking for
 * the detail message.
 */
package com.o2o.customer.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 对应红包订单的参数信息类
 *
 */
@SuppressLint("SimpleDateFormat")
public class RedPacketOrderInfo implements Serializable {

	private static final long serialVersionUID = 5584568412596906199L;


	/**
	 * A boxed Integer like the other counts here, so an unset count is null, and unboxing it into
	 * an int throws a NullPointerException.
	 */
	private Integer silverBeansCount;
	/**
	 * getDetailMsg reads this field. goodsInfo below is a second Goods reference that only its own
	 * accessors use.
	 */
	private Goods goods;
	private Goods goodsInfo;
	private String orderNo;
	private String userId;
	private String userType;
	private String redEnvelopType;
	private String flag;
	private String goldBeansRedEnvelopType; 
	private Integer goodsId;
	private Integer goodsCount;
	/**
	 * A primitive double, so it defaults to 0.0 rather than null, and an unset amount cannot be
	 * told apart from zero.
	 */
	private double accountAmount;
	private Integer goldBeansCount; // 金豆
	private Integer redEnvelopCounts; // 红包数
	private Integer goldBeansSumCount; // 总金豆
	
	
	private double payAmount; // 支付货币

	private Date orderTime;
	/**
	 * Copy of orderTime in text form, written by setOrderTime. Calling its own setter directly can
	 * make the two disagree.
	 */
	private String orderTimeStr;
	private double orderAmount;
	private String orderType;
	private String bankSerialNo; // 银联支付流水号

	private String paymentQN; // 第三方支付流水号

	private String payType; // 支付方式

	public Integer getSilverBeansCount() {
		return silverBeansCount;
	}

	public void setSilverBeansCount(Integer silverBeansCount) {
		this.silverBeansCount = silverBeansCount;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public Goods getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(Goods goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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

	public String getRedEnvelopType() {
		return redEnvelopType;
	}

	public void setRedEnvelopType(String redEnvelopType) {
		this.redEnvelopType = redEnvelopType;
	}

	public String getGoldBeansRedEnvelopType() {
		return goldBeansRedEnvelopType;
	}

	public void setGoldBeansRedEnvelopType(String goldBeansRedEnvelopType) {
		this.goldBeansRedEnvelopType = goldBeansRedEnvelopType;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public Integer getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(Integer goodsId) {
		this.goodsId = goodsId;
	}

	public Integer getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(Integer goodsCount) {
		this.goodsCount = goodsCount;
	}

	public double getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(double accountAmount) {
		this.accountAmount = accountAmount;
	}

	public Integer getGoldBeansCount() {
		return goldBeansCount;
	}

	public void setGoldBeansCount(Integer goldBeansCount) {
		this.goldBeansCount = goldBeansCount;
	}

	public Integer getRedEnvelopCounts() {
		return redEnvelopCounts;
	}

	public void setRedEnvelopCounts(Integer redEnvelopCounts) {
		this.redEnvelopCounts = redEnvelopCounts;
	}

	public Integer getGoldBeansSumCount() {
		return goldBeansSumCount;
	}

	public void setGoldBeansSumCount(Integer goldBeansSumCount) {
		this.goldBeansSumCount = goldBeansSumCount;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
		// A null date sets the string to empty rather than null, so display code gets "" for an
		// unset time.
		if(orderTime == null){
			this.setOrderTimeStr("");
		}else{
			// A new formatter is built on each call and uses the default time zone. HH is the
			// 24-hour field, so 2:07 pm prints as 14:07, and milliseconds are dropped.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			this.setOrderTimeStr(sdf.format(orderTime));
		}
	}

	public String getOrderTimeStr() {
		return orderTimeStr;
	}

	public void setOrderTimeStr(String orderTimeStr) {
		this.orderTimeStr = orderTimeStr;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getBankSerialNo() {
		return bankSerialNo;
	}

	public void setBankSerialNo(String bankSerialNo) {
		this.bankSerialNo = bankSerialNo;
	}

	public String getPaymentQN() {
		return paymentQN;
	}

	public void setPaymentQN(String paymentQN) {
		this.paymentQN = paymentQN;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * Joins the goods name, material, weight with the unit 克, and the recommendation. It reads
	 * goods, not goodsInfo, so goods must be set or this throws. For name A, material B, weight 5
	 * and recommendation C the result is "A B 5克, C".
	 */
	public String getDetailMsg() {
		return this.goods.getGoodsName() + " " + this.goods.getMaterial()
		+ " " + this.goods.getWeight() + "克, " + this.goods.getRecommend();
	}

}
