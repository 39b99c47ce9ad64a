/* Stand-in for the LetterListView library's view: a working replacement written for this build.
 * A list with a bar of section letters (A-Z, #) on its right; touching a letter scrolls the list
 * to that section's title row (LetterBaseAdapter.getIndex). With hideLetterNotMatch, letters
 * without a section are left out of the bar. */
package com.milanor.letterlistview.letter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LetterListView extends FrameLayout {

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

	private ListView listView;
	private LinearLayout letterBar;
	private LetterBaseAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildLetters();
		}
	};

	public LetterListView(Context context) {
		super(context);
		init(context);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		letterBar = new LinearLayout(context);
		letterBar.setOrientation(LinearLayout.VERTICAL);
		letterBar.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(letterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.RIGHT));
		letterBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int count = letterBar.getChildCount();
				if (count == 0 || letterBar.getHeight() == 0) {
					return true;
				}
				int i = (int) (event.getY() / letterBar.getHeight() * count);
				if (i >= 0 && i < count) {
					TextView tv = (TextView) letterBar.getChildAt(i);
					selectLetter(tv.getText().charAt(0));
				}
				return true;
			}
		});
	}

	public void setAdapter(LetterBaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		listView.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		buildLetters();
	}

	/** Scrolls the list to the section of this letter; nothing when it has none. */
	public void selectLetter(char letter) {
		if (adapter == null) {
			return;
		}
		int index = adapter.getIndex(letter);
		if (index >= 0) {
			listView.setSelection(index);
		}
	}

	private void buildLetters() {
		letterBar.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < LETTERS.length(); i++) {
			final char letter = LETTERS.charAt(i);
			if (adapter.hideLetterNotMatch() && adapter.getIndex(letter) < 0) {
				continue;
			}
			TextView tv = new TextView(getContext());
			tv.setText(String.valueOf(letter));
			tv.setTextSize(11);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(8, 0, 8, 0);
			letterBar.addView(tv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
		}
	}
}
