package com.o2o.customer.entity;

import java.io.Serializable;

/**
 * 保险专区产品
 */
public class RedBaoXianZhuanQu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productName;
	private String insuranceName;
	private String insuredAge;
	private String plan;
	private String highSecurity;
	private String securityInformation;
	private String addedServices;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getInsuranceName() {
		return insuranceName;
	}

	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public String getInsuredAge() {
		return insuredAge;
	}

	public void setInsuredAge(String insuredAge) {
		this.insuredAge = insuredAge;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getHighSecurity() {
		return highSecurity;
	}

	public void setHighSecurity(String highSecurity) {
		this.highSecurity = highSecurity;
	}

	public String getSecurityInformation() {
		return securityInformation;
	}

	public void setSecurityInformation(String securityInformation) {
		this.securityInformation = securityInformation;
	}

	public String getAddedServices() {
		return addedServices;
	}

	public void setAddedServices(String addedServices) {
		this.addedServices = addedServices;
	}

}
