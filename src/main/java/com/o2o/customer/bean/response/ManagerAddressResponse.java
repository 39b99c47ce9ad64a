package com.o2o.customer.bean.response;

import com.o2o.customer.bean.AddressInfo;

import java.util.List;


public class ManagerAddressResponse {

	private List<AddressInfo> addressList;

	public List<AddressInfo> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<AddressInfo> addressList) {
		this.addressList = addressList;
	}

}
