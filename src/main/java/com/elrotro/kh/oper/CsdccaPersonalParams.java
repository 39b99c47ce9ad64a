package com.elrotro.kh.oper;

/**
 * The certificate authority's personal parameters: sent as key=value entries in 2030/2032/2034
 * (CaService.buildRequestBody reads the getters) and filled from the 2034 reply through the
 * setters.
 */
public class CsdccaPersonalParams {
	public String operType;
	public String userName;
	public String idType;
	public String idNumber;
	public String p10;
	public String certdn;
	public String certNO;

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public String getCertdn() {
		return certdn;
	}

	public void setCertdn(String certdn) {
		this.certdn = certdn;
	}

	public String getCertNO() {
		return certNO;
	}

	public void setCertNO(String certNO) {
		this.certNO = certNO;
	}
}
