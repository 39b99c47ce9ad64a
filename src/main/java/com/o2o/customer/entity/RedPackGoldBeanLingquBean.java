/*
 * Holds one entry made of a whose string, a time string, a bean count string and a lucky flag.
 */
package com.o2o.customer.entity;

public class RedPackGoldBeanLingquBean {

	private String whose;
	private String mtime;
	private String beanCount;
	private boolean isLucky;
	public String getWhose() {
		return whose;
	}
	public void setWhose(String whose) {
		this.whose = whose;
	}
	public String getMtime() {
		return mtime;
	}
	public void setMtime(String mtime) {
		this.mtime = mtime;
	}
	public String getBeanCount() {
		return beanCount;
	}
	public void setBeanCount(String beanCount) {
		this.beanCount = beanCount;
	}
	/**
	 * Follows the boolean bean naming, so bean tools see a property named lucky while the field
	 * itself is isLucky. The flag defaults to false.
	 */
	public boolean isLucky() {
		return isLucky;
	}
	public void setLucky(boolean isLucky) {
		this.isLucky = isLucky;
	}
	
	
	
	
}
