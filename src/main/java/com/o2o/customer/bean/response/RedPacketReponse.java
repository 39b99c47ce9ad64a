/*
 * Pairs an int flag with one RedPackeInfo object; flag reads 0 and queryVirtualGold null until
 * their setters run.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.RedPackeInfo;

public class RedPacketReponse {

	private int flag;

	private RedPackeInfo queryVirtualGold;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public RedPackeInfo getQueryVirtualGold() {
		return queryVirtualGold;
	}

	public void setQueryVirtualGold(RedPackeInfo queryVirtualGold) {
		this.queryVirtualGold = queryVirtualGold;
	}

}
