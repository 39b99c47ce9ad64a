package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 金产品提取订单
 */
public class RedPacketExtractOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderNo; // 提取订单号
	private String orderTimeStr; // 下单时间
	private String orderTypeDesc; // 订单状态说明
	private Integer goodsCount; // 提取数量
	private Goods goods; // 物品信息

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTimeStr() {
		return orderTimeStr;
	}

	public void setOrderTimeStr(String orderTimeStr) {
		this.orderTimeStr = orderTimeStr;
	}

	public String getOrderTypeDesc() {
		return orderTypeDesc;
	}

	public void setOrderTypeDesc(String orderTypeDesc) {
		this.orderTypeDesc = orderTypeDesc;
	}

	public Integer getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(Integer goodsCount) {
		this.goodsCount = goodsCount;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

}
