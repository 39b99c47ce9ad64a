/*
 * Holds one winner record with ids, a stage number and a count as primitive ints, plus date,
 * award, name, phone and head image strings, all behind plain accessors.
 */
package com.o2o.customer.entity;

/**
 * 活动的中奖数据对象
 */
public class QueryWinnerEntity {

	/**
	 * These four fields are primitive int, so an unset value reads 0 and cannot be told apart from
	 * a real zero, unlike the String fields, which read null.
	 */
	private int id;
	private int userid;
	private int stagesNumber;
	private int countNumber;
	/**
	 * lastDate is kept as a String, so no date parsing or validation happens here.
	 */
	private String lastDate;
	private String awardsetting;
	private String relname;
	private String telepone;
	private String headimage;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getStagesNumber() {
		return stagesNumber;
	}
	public void setStagesNumber(int stagesNumber) {
		this.stagesNumber = stagesNumber;
	}
	public int getCountNumber() {
		return countNumber;
	}
	public void setCountNumber(int countNumber) {
		this.countNumber = countNumber;
	}
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public String getAwardsetting() {
		return awardsetting;
	}
	public void setAwardsetting(String awardsetting) {
		this.awardsetting = awardsetting;
	}
	public String getRelname() {
		return relname;
	}
	public void setRelname(String relname) {
		this.relname = relname;
	}
	public String getTelepone() {
		return telepone;
	}
	public void setTelepone(String telepone) {
		this.telepone = telepone;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	
}
