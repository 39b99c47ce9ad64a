/*
 * Combines an invite code String, a list of InviteMessage items and an int msg, each set and read
 * separately.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.InviteMessage;

import java.util.List;

public class InviteMessageResponse {

	private String inviteCode;

	private List<InviteMessage> msgList;

	/**
	 * An int, not text, despite its name; it reads 0 until set.
	 */
	private int msg;

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public List<InviteMessage> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<InviteMessage> msgList) {
		this.msgList = msgList;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

}
