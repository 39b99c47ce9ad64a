package com.o2o.customer.bean.response;

import com.o2o.customer.bean.GroupDetail;

import java.util.List;

/**
 * The answer of groupGroupInformationInfo: code -1 with errorMsg on failure, else the groups.
 */
public class GroupDetailReponse {

	private int code;
	private String errorMsg;
	private List<GroupDetail> groupGroupDtil;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public List<GroupDetail> getGroupGroupDtil() {
		return groupGroupDtil;
	}
	public void setGroupGroupDtil(List<GroupDetail> groupGroupDtil) {
		this.groupGroupDtil = groupGroupDtil;
	}
}
