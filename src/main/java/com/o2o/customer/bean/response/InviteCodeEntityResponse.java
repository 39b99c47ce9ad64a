/*
 * Wraps one InviteCodeEntity under codeKey; the field stays null until setCodeKey is called.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.entity.InviteCodeEntity;

public class InviteCodeEntityResponse {

	private InviteCodeEntity codeKey;

	public InviteCodeEntity getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(InviteCodeEntity codeKey) {
		this.codeKey = codeKey;
	}

}
