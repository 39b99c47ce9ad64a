package com.o2o.customer.bean;

/**
 * One invitation SMS text offered by the server (queryShortMessage).
 */
public class InviteMessage {

	private int id;
	private String content;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
