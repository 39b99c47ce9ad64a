package com.o2o.customer.bean;

/**
 * 九宫格中的一格: 图标和名称
 */
public class GrigViewBean {

	private int draw;
	private String name;

	public GrigViewBean(int draw, String name) {
		this.draw = draw;
		this.name = name;
	}

	public int getDraw() {
		return draw;
	}

	public String getName() {
		return name;
	}
}
