/*
 * Describes one location entry with ids, name, address, coordinates, phone, distance and counts;
 * it is Serializable, and each field has a plain getter and setter.
 */
package com.o2o.customer.bean.response;

import java.io.Serializable;

public class MapResponse implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible; changing it makes earlier
	 * serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1890962346736376162L;

	private int outletsId;

	/**
	 * Unlike outletsId, which is an int, this id is kept as a String.
	 */
	private String jurisdictionId;

	private String outletsName;

	private String outAddress;

	/**
	 * Coordinates are Strings, so any distance math needs parsing by the caller, and a value such
	 * as "181" is not range checked here.
	 */
	private String longitude;

	private String latitude;

	private String outTelephone;
	/**
	 * Distance is also a String, set on its own rather than computed from the coordinates here.
	 */
	private String distants;

	private int count;
	private String mechNum;
	private int outletsFlag;

	public String getOutTelephone() {
		return outTelephone;
	}

	public void setOutTelephone(String outTelephone) {
		this.outTelephone = outTelephone;
	}

	public int getOutletsFlag() {
		return outletsFlag;
	}

	public void setOutletsFlag(int outletsFlag) {
		this.outletsFlag = outletsFlag;
	}

	/**
	 * Static accessor that only exposes the constant; it has no matching setter.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getJurisdictionId() {
		return jurisdictionId;
	}

	public void setJurisdictionId(String jurisdictionId) {
		this.jurisdictionId = jurisdictionId;
	}

	public int getOutletsId() {
		return outletsId;
	}

	public void setOutletsId(int outletsId) {
		this.outletsId = outletsId;
	}

	public String getOutAddress() {
		return outAddress;
	}

	public void setOutAddress(String outAddress) {
		this.outAddress = outAddress;
	}

	public String getOutletsName() {
		return outletsName;
	}

	public void setOutletsName(String outletsName) {
		this.outletsName = outletsName;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getDistants() {
		return distants;
	}

	public void setDistants(String distants) {
		this.distants = distants;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getMechNum() {
		return mechNum;
	}

	public void setMechNum(String mechNum) {
		this.mechNum = mechNum;
	}

}
