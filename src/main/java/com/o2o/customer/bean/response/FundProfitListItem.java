/*
 * Holds one fund profit row as fourteen String fields, each with a plain getter and setter and no
 * parsing or checks. Numbers and dates stay as text, so any arithmetic or formatting must be done
 * by the caller.
 */
package com.o2o.customer.bean.response;

public class FundProfitListItem {
	private String code;
	/**
	 * Both date fields are plain Strings, so no date format is enforced.
	 */
	private String dateStr;
	/**
	 * flag is free text; no allowed values are checked in this class.
	 */
	private String flag;
	private String name;
	private String purchaseDateStr;
	private String net;
	private String ownId;

	/**
	 * These four amount and profit values are text; a value such as "1,200.50" is stored as given,
	 * with no rounding or conversion.
	 */
	private String totalAmountStr;
	private String amountStr;
	private String lastProfitStr;
	private String totalProfitStr;

	/**
	 * The three net values are also Strings; totalnet is a separate field from purchaseTotalNet,
	 * and neither is computed from the other here.
	 */
	private String purchaseNet;
	private String purchaseTotalNet;
	private String totalnet;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPurchaseDateStr() {
		return purchaseDateStr;
	}

	public void setPurchaseDateStr(String purchaseDateStr) {
		this.purchaseDateStr = purchaseDateStr;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getOwnId() {
		return ownId;
	}

	public void setOwnId(String ownId) {
		this.ownId = ownId;
	}

	public String getTotalAmountStr() {
		return totalAmountStr;
	}

	public void setTotalAmountStr(String totalAmountStr) {
		this.totalAmountStr = totalAmountStr;
	}

	public String getAmountStr() {
		return amountStr;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public String getLastProfitStr() {
		return lastProfitStr;
	}

	public void setLastProfitStr(String lastProfitStr) {
		this.lastProfitStr = lastProfitStr;
	}

	public String getTotalProfitStr() {
		return totalProfitStr;
	}

	public void setTotalProfitStr(String totalProfitStr) {
		this.totalProfitStr = totalProfitStr;
	}

	public String getPurchaseNet() {
		return purchaseNet;
	}

	public void setPurchaseNet(String purchaseNet) {
		this.purchaseNet = purchaseNet;
	}

	public String getPurchaseTotalNet() {
		return purchaseTotalNet;
	}

	public void setPurchaseTotalNet(String purchaseTotalNet) {
		this.purchaseTotalNet = purchaseTotalNet;
	}

	public String getTotalnet() {
		return totalnet;
	}

	public void setTotalnet(String totalnet) {
		this.totalnet = totalnet;
	}
}
