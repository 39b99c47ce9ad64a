/*
 * Pairs an int code with a list of Person objects; the setter keeps the list reference passed in,
 * and code reads 0 until set.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.Person;

import java.util.List;

public class UpdateInfoReponse {

	private int code;

	private List<Person> personalInformation;

	public List<Person> getPersonalInformation() {
		return personalInformation;
	}

	public void setPersonalInformation(List<Person> personalInformation) {
		this.personalInformation = personalInformation;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
