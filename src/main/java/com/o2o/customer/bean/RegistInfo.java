/*
 * Record shared by registration and review, holding user id, real name, work number, employee
 * state, password, user type, registration flag, outlet id and name, and permission id. It also
 * holds start, end and pageSize for pull-up paging. Every value is a plain field with accessors.
 * The class checks nothing, so it neither ties the paging values together nor validates the coded
 * string states.
 */
package com.o2o.customer.bean;

/**
 * 用户注册、审核共用的信息类
 *
 */
public class RegistInfo {
	private String userid; // 用户编号
	private String relname; // 真实名称
	private String worknumber; // 用户工号
	/**
	 * A String code rather than an enum, so any text is accepted, and values outside 1 to 4 pass
	 * through unchecked.
	 */
	private String stateEmployees; // 员工状态(1:在职,2:实习,3:试用,4:辞员)
	private String password; // 密码
	private String usertype; // 用户类型2表示工作人员
	private String regFlag; // 注册标记1
	private String outletsId; // 网点id
	/**
	 * Kept independently of end and pageSize. A caller moving to the next page must update all
	 * three itself, because no setter derives one from another.
	 */
	private int start; // 上拉加载开始参数
	private int end; // 上拉加载结束参数
	private int pageSize;//上拉加载每页条数

	public String getRelname() {
		return relname;
	}
	private String jurisdictionId;//权限编号
	private String outletsName;//网点名称

	public String getOutletsName() {
		return outletsName;
	}

	public void setOutletsName(String outletsName) {
		this.outletsName = outletsName;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getWorknumber() {
		return worknumber;
	}

	public void setWorknumber(String worknumber) {
		this.worknumber = worknumber;
	}

	public String getStateEmployees() {
		return stateEmployees;
	}

	public void setStateEmployees(String stateEmployees) {
		this.stateEmployees = stateEmployees;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getRegFlag() {
		return regFlag;
	}

	public void setRegFlag(String regFlag) {
		this.regFlag = regFlag;
	}

	public String getOutletsId() {
		return outletsId;
	}

	public void setOutletsId(String outletsId) {
		this.outletsId = outletsId;
	}

	public String getJurisdictionId() {
		return jurisdictionId;
	}

	public void setJurisdictionId(String jurisdictionId) {
		this.jurisdictionId = jurisdictionId;
	}

	/**
	 * 上拉加载条数开始值
	 * @return
	 */
	public int getStart() {
		return start;
	}
	/**
	 *上拉加载条数开始值
	 */
	public void setStart(int start) {
		this.start = start;
	}
	/**
	 * 上拉加载条数结束值
	 * @return
	 */
	public int getEnd() {
		return end;
	}
	/**
	 *上拉加载条数结束值
	 */
	public void setEnd(int end) {
		this.end = end;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
