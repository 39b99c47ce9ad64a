package com.o2o.customer.entity;

/**
 * One channel shown in the draggable channel grid (DragAdapter).
 */
public class ChannelItem {

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
