package com.o2o.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A TextView that shows a long text folded to its first MAX_FOLDED characters while trim is
 * true, and in full once trim is false. setText() shows the text again in the current state.
 */
public class ExpandableTextView extends TextView {

	/** Characters shown while folded. */
	private static final int MAX_FOLDED = 70;

	/** true: folded, false: the whole text. */
	public boolean trim = true;

	private String text = "";
	private ImageView image;

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The fold icon beside the text; it is hidden when the text is short enough to show whole.
	 */
	public void setImage(ImageView image) {
		this.image = image;
	}

	/**
	 * Keeps the whole text and shows it in the current fold state.
	 */
	public void setText(String text) {
		this.text = text == null ? "" : text;
		setText();
	}

	/**
	 * Shows the kept text again, folded or whole as trim says.
	 */
	public void setText() {
		boolean fits = text.length() <= MAX_FOLDED;
		if (image != null) {
			image.setVisibility(fits ? View.GONE : View.VISIBLE);
		}
		if (trim && !fits) {
			super.setText(text.substring(0, MAX_FOLDED) + "...");
		} else {
			super.setText(text);
		}
	}
}
