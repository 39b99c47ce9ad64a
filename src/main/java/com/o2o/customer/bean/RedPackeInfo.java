package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 金豆银豆余额
 */
public class RedPackeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int goldBeansCount; // 金豆
	private int silverBeansCount; // 银豆

	public int getGoldBeansCount() {
		return goldBeansCount;
	}

	public void setGoldBeansCount(int goldBeansCount) {
		this.goldBeansCount = goldBeansCount;
	}

	public int getSilverBeansCount() {
		return silverBeansCount;
	}

	public void setSilverBeansCount(int silverBeansCount) {
		this.silverBeansCount = silverBeansCount;
	}

}
