package com.o2o.customer.bean.response;

/**
 * 基金搜索结果的一条, flag 为 1 表示已关注
 */
public class FundSearchListItem {

	private String code;
	private String name;
	private String flag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
