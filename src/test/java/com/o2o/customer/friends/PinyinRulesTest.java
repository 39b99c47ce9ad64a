package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.o2o.customer.bean.SortModel;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.utils.PinyinComparator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the friend lists rest on: the pinyin of names, pinyin search and letter sorting. */
public class PinyinRulesTest extends FriendsTestSupport {

	private static SortModel model(String name) {
		SortModel m = new SortModel();
		m.setName(name);
		String first = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		m.setSortLetters(first.matches("[A-Z]") ? first : "#");
		return m;
	}

	@Test
	public void namesTurnIntoTheirPinyin() {
		CharacterParser p = CharacterParser.getInstance();
		assertEquals("zhangsan", p.getSelling("张三"));
		assertEquals("lina", p.getSelling("李娜"));
		// letters and digits stay as they are
		assertEquals("Amy1wang", p.getSelling("Amy1王"));
		assertEquals("", p.getSelling(""));
		// a search matches a name whose pinyin starts with the typed letters
		assertTrue(p.getSelling("刘经理").startsWith("liuj"));
	}

	@Test
	public void sectionsSortFromAToZWithOthersLast() {
		List<SortModel> l = new ArrayList<SortModel>();
		for (String n : new String[] { "张三", "1号店", "北京", "Anna", "上海" }) {
			l.add(model(n));
		}
		Collections.sort(l, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (SortModel m : l) {
			letters.append(m.getSortLetters());
		}
		assertEquals("ABSZ#", letters.toString());
	}
}
