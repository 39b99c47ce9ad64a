package com.o2o.customer.utils;

import com.o2o.customer.bean.SortModel;

import java.util.Comparator;

/**
 * Orders SortModels by their section letter, A to Z, with "#" (names that start with no letter)
 * last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
