package com.elrotro.kh.oper.bean;

/**
 * Reply of 2000 in test mode: the key of the SMS code and the code.
 */
public class ValiCodeSC {
	public String keyCode;
	public String valiCode;
}
