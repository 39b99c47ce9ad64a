/*
 * Holds paging details for a list of BranchBankManager entries: the result count, total pages,
 * current page, page size and a next-page flag.
 */
package com.o2o.customer.bean.response;

import java.util.List;

public class SearchManagerReponse {

	/**
	 * The int counters all read 0 until set.
	 */
	private int countResults;

	private int totalPage;

	private int currentlyPage;

	private int pageSize;

	/**
	 * Set on its own, not derived from currentlyPage and totalPage; for currentlyPage 2 of
	 * totalPage 3 it still reads false unless setNextPage(true) is called.
	 */
	private boolean nextPage;

	private List<BranchBankManager> dataList;

	public int getCountResults() {
		return countResults;
	}

	public void setCountResults(int countResults) {
		this.countResults = countResults;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getCurrentlyPage() {
		return currentlyPage;
	}

	public void setCurrentlyPage(int currentlyPage) {
		this.currentlyPage = currentlyPage;
	}

	public List<BranchBankManager> getDataList() {
		return dataList;
	}

	public void setDataList(List<BranchBankManager> dataList) {
		this.dataList = dataList;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isNextPage() {
		return nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}
}
