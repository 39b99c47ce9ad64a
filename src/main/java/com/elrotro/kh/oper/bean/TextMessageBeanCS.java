package com.elrotro.kh.oper.bean;

/**
 * Request of 1052: a text message to send.
 */
public class TextMessageBeanCS {
	public String tellcode;
	public String phone;
	public String msg;
}
