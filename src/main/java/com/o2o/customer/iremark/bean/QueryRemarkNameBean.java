package com.o2o.customer.iremark.bean;

/**
 * 查询备注名的结果
 */
public class QueryRemarkNameBean {

	private String remarkName;

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
}
