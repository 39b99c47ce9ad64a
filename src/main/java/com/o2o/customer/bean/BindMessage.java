/*
 * Holds a list of Person entries under DefaultManger plus an error message string, with plain
 * accessors and no logic.
 */
package com.o2o.customer.bean;

import java.util.List;

public class BindMessage {

	private List<Person> DefaultManger;
	private String errMsg;
	
	public List<Person> getDefaultManger() {
		return DefaultManger;
	}
	public void setDefaultManger(List<Person> defaultManger) {
		DefaultManger = defaultManger;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
