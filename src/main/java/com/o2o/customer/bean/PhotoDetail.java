package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * One picture of the home page's picture list (GlobalParams.photoList).
 */
public class PhotoDetail implements Serializable {

	private static final long serialVersionUID = 1L;
}
