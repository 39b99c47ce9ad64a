/*
 * Record of five strings that setValues copies in order from an array.
 */
package com.elrotro.kh.oper.bean;

public class AccountStyleBeanCS {
	public String papersNumber;
	public String varietyNum;
	public String varietyName;
	public String checkSign;
	public String yrdhSigh;
	public String chargeSigh;

	public void setValues(String[] s) {
		// Any other length leaves every field unchanged, including chargeSigh, which is set to "0"
		// only on this path.
		if (s.length == 5) {
			papersNumber = s[0];
			varietyNum = s[1];
			varietyName = s[2];
			checkSign = s[3];
			yrdhSigh = s[4];
			chargeSigh = "0";
		}
	}
}
