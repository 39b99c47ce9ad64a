/*
 * Groups an image url with its id, name and owning userId as public fields, with no logic.
 */
package com.o2o.customer.bean;

public class CheckedImg {

	public String url;

	public String id;

	public String name;

	public String userId;
}
