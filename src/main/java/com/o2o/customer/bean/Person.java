package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 用户信息（登录用户、好友、经理共用），以JSON缓存在SharedPreferences的"userInfo"中
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userid; // 用户编号
	private String relname; // 昵称
	private String telepone; // 手机号
	private String password; // 密码
	private String headimage; // 头像
	private String usertype; // 用户类型
	private String BANKDISTINGUISHID; // 银行标识
	private String sex; // 性别
	private String city; // 地区
	private String pccode; // 省市编码
	private String introduction; // 个人简介
	private String images; // 个人相册背景
	private String markName; // 备注名
	private boolean isBind; // 是否绑定
	private int groupid; // 分组编号
	private String myRemarkName; // 我给对方的备注名
	private int code; // 返回码(-1:无此用户)
	private String msg; // 返回信息
	private String isConfirmFriend; // 1:加好友需要验证 0:不需要（登录时另存为个人设置）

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getBANKDISTINGUISHID() {
		return BANKDISTINGUISHID;
	}

	public void setBANKDISTINGUISHID(String bANKDISTINGUISHID) {
		BANKDISTINGUISHID = bANKDISTINGUISHID;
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

	public String getPccode() {
		return pccode;
	}

	public void setPccode(String pccode) {
		this.pccode = pccode;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public String getMyRemarkName() {
		return myRemarkName;
	}

	public void setMyRemarkName(String myRemarkName) {
		this.myRemarkName = myRemarkName;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getIsConfirmFriend() {
		return isConfirmFriend;
	}

	public void setIsConfirmFriend(String isConfirmFriend) {
		this.isConfirmFriend = isConfirmFriend;
	}
}
