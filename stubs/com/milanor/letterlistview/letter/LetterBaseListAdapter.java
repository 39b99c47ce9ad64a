/* Stand-in for the LetterListView library's list adapter: a working replacement written for this
 * build. It keeps the rows (items and section title rows) in list and each section letter's
 * title row position in letterMap; LetterListView jumps through getIndex. */
package com.milanor.letterlistview.letter;

import android.view.View;
import android.view.ViewGroup;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LetterBaseListAdapter<T> extends LetterBaseAdapter {

	private static final int TYPE_LETTER = 0;
	private static final int TYPE_CONTAINER = 1;

	/** The rows: items and the section title rows made by create. */
	protected List<T> list = new ArrayList<T>();
	/** Each section letter and the position of its title row in list. */
	protected Map<Character, Integer> letterMap = new HashMap<Character, Integer>();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public LetterBaseListAdapter() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** The text an item is sorted and sectioned by. */
	public abstract String getItemString(T t);

	/** A title row for the section of this letter. */
	public abstract T create(char letter);

	/** Whether the row is a title row. */
	public abstract boolean isLetter(T t);

	public abstract View getLetterView(int position, View convertView, ViewGroup parent);

	public abstract View getContainerView(int position, View convertView, ViewGroup parent);

	/**
	 * Rebuilds the rows from dataList (sorted by section): a title row before the first item of
	 * each section letter.
	 */
	protected void setContainerList(List<T> dataList) {
		list.clear();
		letterMap.clear();
		char current = ' ';
		for (T t : dataList) {
			char letter = getHeaderLetter(t);
			if (letter != current) {
				current = letter;
				T title = create(letter);
				if (title != null) {
					letterMap.put(letter, list.size());
					list.add(title);
				}
			}
			list.add(t);
		}
	}

	/**
	 * The section letter of an item: the upper-case first letter of its text, of the pinyin
	 * when it starts with a Chinese character; FOOTER ('#') when that is no letter A-Z.
	 */
	protected char getHeaderLetter(T t) {
		String s = getItemString(t);
		if (s == null || s.length() == 0) {
			return FOOTER;
		}
		char c = s.charAt(0);
		if (c > 128) {
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (readings != null && readings.length > 0 && readings[0].length() > 0) {
					c = readings[0].charAt(0);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				return FOOTER;
			}
		}
		c = Character.toUpperCase(c);
		if (c >= 'A' && c <= 'Z') {
			return c;
		}
		return FOOTER;
	}

	@Override
	public int getIndex(char letter) {
		Integer index = letterMap.get(letter);
		return index == null ? -1 : index;
	}

	@Override
	public boolean hideLetterNotMatch() {
		return false;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isLetter(list.get(position)) ? TYPE_LETTER : TYPE_CONTAINER;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isLetter(list.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isLetter(list.get(position))) {
			return getLetterView(position, convertView, parent);
		}
		return getContainerView(position, convertView, parent);
	}
}
