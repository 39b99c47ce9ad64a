/*
 * Pairs an int flag with one Person held in usVo; usVo stays null until setUsVo is called.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.Person;

public class UserLoginAllReponse {

	private int flag;

	private Person usVo;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Person getUsVo() {
		return usVo;
	}

	public void setUsVo(Person usVo) {
		this.usVo = usVo;
	}

}
