/*
 * Place record whose distince text is parsed into whole metres, so that sorting a list of beans
 * puts the nearest first.
 */
package com.elrotro.kh.oper.bean;

@SuppressWarnings("rawtypes")
public class LocationBean implements Comparable{
	public String name;

	public Object id;

	public String[] phone;

	public String address;

	public String code;

	public String province;

	public String city;

	public String[] location;

	public String distince;

	/**
	 * "1.5km" gives 1500 and "800m" gives 800. A null field, a missing unit or a bad number throws
	 * inside the try and yields 0.
	 */
	public int getDistenceInt() {
		int metres = 0;
		try {
			Double d = null;
			// "km" is tested first because "km" also contains "m".
			if (distince.contains("km"))
				d = Double.valueOf(distince.replace("km", "")) * 1000;
			else if (distince.contains("m"))
				d = Double.valueOf(distince.replace("m", ""));
			metres = d.intValue();
		} catch (Exception e) {
		}
		return metres;
	}

	@Override
	public int compareTo(Object another) {
		LocationBean lb = (LocationBean) another;
		return Integer.compare(getDistenceInt(), lb.getDistenceInt());
	}
}
