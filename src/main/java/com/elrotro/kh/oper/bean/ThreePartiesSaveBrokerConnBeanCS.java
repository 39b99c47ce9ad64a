package com.elrotro.kh.oper.bean;

import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.MDictionary;

/**
 * Request of 2050: the depository bank link.
 */
public class ThreePartiesSaveBrokerConnBeanCS {
	public String bankCode;
	public String bankAccount;
	public String currency;
	public String requestType;
	public String customerProfile;
	public String customerID;
	public String bankPwd;
	public String bankBalance;
	public String workerCode;
	public String salesNum;
	public String papersStyle;
	public String papersNumber;
	public String reviewStaff;

	/**
	 * The link of the chosen bank (71 bank code, 72 bank account, 64 bank password) to the
	 * customer's fund account (69), in RMB, by the customer himself.
	 */
	public void setValues() {
		bankCode = StoreViewDatas.getEntryData(71);
		bankAccount = StoreViewDatas.getEntryData(72);
		currency = "01";
		requestType = "1";
		customerProfile = StoreViewDatas.getEntryData(5);
		customerID = StoreViewDatas.getEntryData(69);
		bankPwd = StoreViewDatas.getEntryData(64);
		bankBalance = "";
		workerCode = "";
		salesNum = StoreViewDatas.getEntryData(33);
		papersStyle = MDictionary.IDTYPE_VALUE[0];
		papersNumber = StoreViewDatas.getEntryData(7);
		reviewStaff = "";
	}
}
