package com.elrotro.kh.oper.bean;

/**
 * Request of 2020: an image in slices.
 */
public class ImageBeanCS {
	public String imagetype;
	public byte[] imageByte;
}
