package com.o2o.customer.bean.response;

import com.o2o.customer.bean.GroupDynamic;

import java.util.List;

/**
 * A page of group news; code -1 comes with errorMsg.
 */
public class GroupDynamicReponse {

	private int code;

	private String errorMsg;

	private List<GroupDynamic> queryGroupDic;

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

	public List<GroupDynamic> getQueryGroupDic() {
		return queryGroupDic;
	}

	public void setQueryGroupDic(List<GroupDynamic> queryGroupDic) {
		this.queryGroupDic = queryGroupDic;
	}
}
