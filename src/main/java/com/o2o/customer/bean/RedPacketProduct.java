package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 金库中的物品
 */
public class RedPacketProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer goodsId; // 物品编号
	private Integer goodsCount; // 持有数量
	private Integer currentCount; // 当前选择的数量
	private Goods goods; // 物品信息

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

	public Integer getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(Integer currentCount) {
		this.currentCount = currentCount;
	}

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

}
