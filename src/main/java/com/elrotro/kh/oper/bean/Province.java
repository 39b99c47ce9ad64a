package com.elrotro.kh.oper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A province with its cities.
 */
public class Province {
	public String name;
	public List<City> cityList = new ArrayList<City>();
}
