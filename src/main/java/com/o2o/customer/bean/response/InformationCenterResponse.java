/*
 * Holds a News list together with a count, a time value and the max and min ids as Strings.
 */
package com.o2o.customer.bean.response;

import com.o2o.customer.bean.News;

import java.util.List;

/**
 * 最新资讯的 Bean
 *
 */
public class InformationCenterResponse {
	/**
	 * Fields start with capitals and setters assign them directly; the int Count reads 0 until set
	 * and is not tied to the NewsList size.
	 */
	private int Count;
	private String GetTime;
	private String MaxID;
	private String MinID;
	
	private List<News> NewsList;

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public String getGetTime() {
		return GetTime;
	}

	public void setGetTime(String getTime) {
		GetTime = getTime;
	}

	public List<News> getNewsList() {
		return NewsList;
	}

	public void setNewsList(List<News> newsList) {
		NewsList = newsList;
	}

	public String getMaxID() {
		return MaxID;
	}

	public void setMaxID(String maxID) {
		MaxID = maxID;
	}

	public String getMinID() {
		return MinID;
	}

	public void setMinID(String minID) {
		MinID = minID;
	}

}
