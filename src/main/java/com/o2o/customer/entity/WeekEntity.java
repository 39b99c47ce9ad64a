/*
 * Holds start and stop dates, a phase number, a weeks string and phase start and stop dates
 * exactly as given, with no date parsing.
 */
package com.o2o.customer.entity;

/**
 * 活动的周信息
 */
public class WeekEntity {

	private String startDate;
	private String stopDate;
	/**
	 * phaseNumer is a primitive int and reads 0 until set, while the date strings read null.
	 */
	private int phaseNumer;
	private String weeks;
	/**
	 * startphaseDate and stopphaseDate are kept apart from startDate and stopDate, and nothing
	 * here relates the two pairs.
	 */
	private String startphaseDate;
	private String stopphaseDate;
	
	
	public String getStartphaseDate() {
		return startphaseDate;
	}
	public void setStartphaseDate(String startphaseDate) {
		this.startphaseDate = startphaseDate;
	}
	public String getStopphaseDate() {
		return stopphaseDate;
	}
	public void setStopphaseDate(String stopphaseDate) {
		this.stopphaseDate = stopphaseDate;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getStopDate() {
		return stopDate;
	}
	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}
	public int getPhaseNumer() {
		return phaseNumer;
	}
	public void setPhaseNumer(int phaseNumer) {
		this.phaseNumer = phaseNumer;
	}
	public String getWeeks() {
		return weeks;
	}
	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
	
	
}
