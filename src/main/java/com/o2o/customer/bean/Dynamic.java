/*
 * A Serializable record of one user's entry: author ids, avatar, names, title, image, creation
 * time, a public flag and product content. The only logic is getMyRemarkName, which falls back to
 * the real name when no remark name is set.
 */
package com.o2o.customer.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Dynamic implements Serializable {

	/**
	 * Fixed so serialized instances stay readable; changing it breaks reading data written
	 * earlier.
	 */
	private static final long serialVersionUID = -7231595518525361645L;

	private String userid;

	private String headimage;

	private String id;

	private String myRemarkName;
	
	/**
	 * An int id kept separately from the String userid; nothing here keeps the two in sync.
	 */
	private int rdUserid;

	private int usertype;

	private String rdTitle;

	private String rdImage;

	private String createTime;

	private String relname;

	private int wPublic;

	private String productContext;

	private int productType;

	// 无备注名时返回真实姓名
	public String getMyRemarkName() {
		// TextUtils.isEmpty is true for null or "", so myRemarkName null with relname "abc"
		// returns "abc", while a single space is not empty and is returned as is.
		return TextUtils.isEmpty(myRemarkName) ? relname : myRemarkName;
	}

	public void setMyRemarkName(String myRemarkName) {
		// Stores the raw value; the getter applies the fallback, so getMyRemarkName can return
		// something other than what was set here.
		this.myRemarkName = myRemarkName;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getProductContext() {
		return productContext;
	}

	public void setProductContext(String productContext) {
		this.productContext = productContext;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getRdUserid() {
		return rdUserid;
	}

	public void setRdUserid(int rdUserid) {
		this.rdUserid = rdUserid;
	}

	public String getRdTitle() {
		return rdTitle;
	}

	public void setRdTitle(String rdTitle) {
		this.rdTitle = rdTitle;
	}

	public String getRdImage() {
		return rdImage;
	}

	public void setRdImage(String rdImage) {
		this.rdImage = rdImage;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getwPublic() {
		return wPublic;
	}

	public void setwPublic(int wPublic) {
		this.wPublic = wPublic;
	}

	public String getRelname() {
		return relname;
	}

	public void setRelname(String relname) {
		this.relname = relname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

}
