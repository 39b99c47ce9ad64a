package com.o2o.customer.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A month calendar: a row of weekday names and six weeks of day cells, Sunday first. Days of the
 * previous and next month fill the first and last week in grey. A tap on a day reports its
 * row, column and date ("yyyy-MM-dd"); marked dates are shown with a coloured background.
 */
public class CalendarFrameView extends LinearLayout {

	private static final int ROWS = 6;
	private static final int COLS = 7;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLOR_MARK = 0xFFFFE0B2;
	private static final int COLOR_SELECTED = 0xFFFF9800;
	private static final int COLOR_TODAY = 0xFFE53935;

	/** Shown year and month (1-12). */
	private int calendarYear;
	private int calendarMonth;
	private Date thisday;
	/** The date of each cell, [row][col], as "yyyy-MM-dd". */
	private final String[][] dates = new String[ROWS][COLS];
	private final TextView[][] cells = new TextView[ROWS][COLS];
	private final Set<String> marks = new HashSet<String>();
	private String selected;

	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public CalendarFrameView(Context context) {
		super(context);
		init();
	}

	public CalendarFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		thisday = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(thisday);
		calendarYear = c.get(Calendar.YEAR);
		calendarMonth = c.get(Calendar.MONTH) + 1;

		LinearLayout week = new LinearLayout(getContext());
		for (int col = 0; col < COLS; col++) {
			TextView tv = newCell();
			tv.setText(WEEK[col]);
			week.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(getContext());
			for (int col = 0; col < COLS; col++) {
				TextView tv = newCell();
				final int r = row;
				final int cl = col;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selected = dates[r][cl];
						refresh();
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, cl, dates[r][cl]);
						}
					}
				});
				cells[row][col] = tv;
				line.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		refresh();
	}

	private TextView newCell() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	private static String format(Calendar c) {
		return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** Fills the cells for the shown month. */
	private void refresh() {
		Calendar today = Calendar.getInstance();
		today.setTime(thisday);
		String todayStr = format(today);
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(calendarYear, calendarMonth - 1, 1);
		// back to the Sunday on or before the first of the month
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = format(c);
				dates[row][col] = date;
				TextView tv = cells[row][col];
				tv.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				boolean inMonth = c.get(Calendar.MONTH) + 1 == calendarMonth;
				if (!inMonth) {
					tv.setTextColor(Color.LTGRAY);
				} else if (date.equals(todayStr)) {
					tv.setTextColor(COLOR_TODAY);
				} else {
					tv.setTextColor(Color.DKGRAY);
				}
				if (date.equals(selected)) {
					tv.setBackgroundColor(COLOR_SELECTED);
				} else if (marks.contains(date)) {
					tv.setBackgroundColor(COLOR_MARK);
				} else {
					tv.setBackgroundColor(Color.TRANSPARENT);
				}
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** Today, when the view was made. */
	public Date getThisday() {
		return thisday;
	}

	/** Shows the given month (1-12) of the given year. */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		refresh();
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			calendarMonth = 12;
			calendarYear--;
		} else {
			calendarMonth--;
		}
		changed();
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			calendarMonth = 1;
			calendarYear++;
		} else {
			calendarMonth++;
		}
		changed();
	}

	private void changed() {
		refresh();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	/** Clears the background of the tapped day. */
	public void removeAllBgColor() {
		selected = null;
		refresh();
	}

	/**
	 * Marks the given dates ("yyyy-MM-dd"). The second argument is the kind of mark; there is one
	 * kind, the coloured background.
	 */
	public void addMarks(List<String> dates, int flag) {
		if (dates != null) {
			marks.addAll(dates);
		}
		refresh();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}
}
