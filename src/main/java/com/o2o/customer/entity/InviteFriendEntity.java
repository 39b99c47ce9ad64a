/*
 * Holds an invite entry made of a phone string, a name, a head image and a count, and can derive a
 * masked form of the phone string.
 */
package com.o2o.customer.entity;

import android.text.TextUtils;

public class InviteFriendEntity{

	private Integer countNumber;
	private String telepone;
	private String headImage;
	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	private String relname;
	/**
	 * Stores the realname argument in the relname field, and headImage stays null because this
	 * constructor does not set it.
	 */
	public InviteFriendEntity(String telepone, String realname,
			Integer countNumber) {
		super();
		this.telepone = telepone;
		this.relname = realname;
		this.countNumber = countNumber;
	}

	public InviteFriendEntity() {
		super();
	}
	
	/**
	 * Returns "" for a null or empty telepone, and otherwise keeps characters 0-2 and 7 onward
	 * around "****", so "12345678901" gives "123****8901". A non-empty value shorter than seven
	 * characters makes substring throw.
	 */
	public String getOmitTelepone(){
		if(TextUtils.isEmpty(telepone)){
			return "";
		}
		return telepone.substring(0, 3)+"****"+telepone.substring(7, telepone.length());
	}

	public String getTelepone() {
		return telepone;
	}

	public void setTelepone(String telepone) {
		this.telepone = telepone;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public Integer getCountNumber() {
		return countNumber;
	}

	public void setCountNumber(Integer countNumber) {
		this.countNumber = countNumber;
	}

}
