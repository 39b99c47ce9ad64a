/*
 * Plain holder of four string fields, each starting empty.
 */
package com.elrotro.kh.oper.bean;

public class SetTtlCS {
	public String sendType = "";
	public String emial = "";
	public String recomander = "";
	public String connectFlag = "";
}
