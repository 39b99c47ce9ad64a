/*
 * Serializable pair of a member name and a binder flag, filled by the only constructor and
 * changeable afterwards through the setters.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 群设置时的成员信息
 *
 */
public class Manager implements Serializable {
	private String name;
	private boolean isBinder;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isBinder() {
		return isBinder;
	}

	public void setBinder(boolean isBinder) {
		this.isBinder = isBinder;
	}

	public Manager(String name, boolean isBinder) {
		this.name = name;
		this.isBinder = isBinder;
	}
}
