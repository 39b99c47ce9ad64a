package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 群设置时成员的用户资料（ManagerInfo 的 usVo），键名与服务端用户对象一致
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userid;
	private String relname;
	private String telepone;
	private String sex;
	private String city;
	private String headimage;
	private int usertype;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getTelepone() {
		return telepone;
	}

	public void setTelepone(String telepone) {
		this.telepone = telepone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
}
