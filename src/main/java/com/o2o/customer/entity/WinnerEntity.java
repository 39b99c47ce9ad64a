package com.o2o.customer.entity;

/**
 * Request of the winners of one stage of the invite activity.
 */
public class WinnerEntity {

	private int stagesNumber;

	public int getStagesNumber() {
		return stagesNumber;
	}

	public void setStagesNumber(int stagesNumber) {
		this.stagesNumber = stagesNumber;
	}
}
