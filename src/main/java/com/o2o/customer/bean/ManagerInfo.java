/*
 * Pairs an int flag with a UserInfo object and, unlike Manager, is not Serializable.
 */
package com.o2o.customer.bean;

/**
 * 群设置时的成员信息
 *
 */
public class ManagerInfo {
	private int flag;
	private UserInfo usVo;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public UserInfo getUsVo() {
		return usVo;
	}

	public void setUsVo(UserInfo usVo) {
		this.usVo = usVo;
	}

}
