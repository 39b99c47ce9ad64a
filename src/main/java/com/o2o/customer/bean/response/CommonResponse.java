package com.o2o.customer.bean.response;

/**
 * 通用的返回结果
 */
public class CommonResponse {

	private int code; // 1:成功
	private String msg; // 提示信息
	private String message; // 成功信息
	private String errorMsg; // 错误信息
	private boolean flag; // 是否为好友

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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
