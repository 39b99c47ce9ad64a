/*
 * Holds five login strings that setValues copies in order. An array of any other length changes
 * nothing.
 */
package com.elrotro.kh.oper.bean;

public class LoginCS {
	public String keycode;
	public String valicode;
	public String speccode;
    public String specmode;
    public String encryptKey; //端机序列号密钥(加密)

	public void setValues(String[] s) {
		if (s.length == 5) {
			keycode = s[0];
			valicode = s[1];
			speccode = s[2];
            specmode = s[3];
            encryptKey = s[4];
		}
	}
}
