/*
 * A compound input widget that inflates a layout holding a tip label, divider, icon, dropdown
 * arrow and EditText, and configures them from XML attributes. The constructor reads icon mode,
 * tip, hint and input type by styleable index. initView then sets visibility, anchors the EditText
 * beside the divider or icon, and applies the input type and hint. Text, focus and watcher methods
 * forward to the inner EditText, while touch and enable calls go to the dropdown arrow.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o2o.customer.R;

public class CmsKHEditText extends RelativeLayout {
	/**
	 * The declaration order matches the integer icon-mode attribute, 0 through 4.
	 */
	public enum EditIconMode {
		EditIconMode_NONE, EditIconMode_TEXT, EditIconMode_DROPDOWN, EditIconMode_MOBILE, EditIconMode_PASSWORD
	}

	public String mTip;
	public EditIconMode mIconMode;
	private int mInputType = -1;
	private String mHintText = "";
	private Context mContext;
	private LayoutInflater mInflater;

	private Paint mPaint;
	private Bitmap mBitmap;

	private ImageView edit_icon, edit_dropdown, edit_divid;
	private TextView edit_tiptext;
	private EditText edit_edit;
	private int mIconWidth, mIconHeight, leftMargin;

	public CmsKHEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.cmskhedit_layout, this);
	
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CmsKHEditText);
		// Attributes are read by position within R.styleable.CmsKHEditText: 0 icon mode, 1 tip, 2
		// hint, 3 input type. A mode outside 0 to 4 matches no case and leaves mIconMode unset.
		int iconMode = a.getInt(0, 0);
		switch (iconMode) {
		case 0:
			mIconMode = EditIconMode.EditIconMode_NONE;
			break;
		case 1:
			mIconMode = EditIconMode.EditIconMode_TEXT;
			break;
		case 2:
			mIconMode = EditIconMode.EditIconMode_DROPDOWN;
			break;
		case 3:
			mIconMode = EditIconMode.EditIconMode_MOBILE;
			break;
		case 4:
			mIconMode = EditIconMode.EditIconMode_PASSWORD;
			break;
		}

		// The -1 default falls through to plain text in initView.
		mInputType = a.getInt(3, -1);
		mTip = a.getString(1);
		mHintText = a.getString(2);
		// Every value is read before recycle, since the TypedArray must not be used afterwards.
		a.recycle();

		initView();
	}

	public void initView() {
		edit_tiptext = (TextView) findViewById(R.id.edit_tiptext);
		edit_tiptext.setText(mTip);
		edit_edit = (EditText) findViewById(R.id.edit_edit);
		edit_icon = (ImageView) findViewById(R.id.edit_icon);
		edit_divid = (ImageView) findViewById(R.id.edit_divid);
		edit_divid.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.edittext_divid));

		edit_dropdown = (ImageView) findViewById(R.id.edit_dropdown);
		edit_dropdown.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.dropdown_arrow));

		// The inflated layout params are changed in place and set back below, so the added
		// RIGHT_OF/LEFT_OF rules take effect.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) edit_edit
				.getLayoutParams();
		// NONE takes the default branch, keeping the layout's own visibility and adding no
		// positioning rule.
		switch (mIconMode) {
		case EditIconMode_TEXT:
			edit_icon.setVisibility(View.GONE);
			edit_tiptext.setVisibility(View.VISIBLE);
			edit_divid.setVisibility(View.VISIBLE);
			edit_dropdown.setVisibility(View.GONE);
			lp.addRule(RelativeLayout.RIGHT_OF, edit_divid.getId());
			break;
		case EditIconMode_DROPDOWN:
			edit_icon.setVisibility(View.GONE);
			edit_tiptext.setVisibility(View.VISIBLE);
			edit_divid.setVisibility(View.VISIBLE);
			edit_dropdown.setVisibility(View.VISIBLE);
			// In dropdown mode the text cannot be typed, so callers fill it via setText and catch
			// touches on the arrow.
			edit_edit.setEnabled(false);
			lp.addRule(RelativeLayout.RIGHT_OF, edit_divid.getId());
			lp.addRule(RelativeLayout.LEFT_OF, edit_dropdown.getId());

			break;
		case EditIconMode_MOBILE:
			edit_icon.setVisibility(View.VISIBLE);
			edit_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.edittext_icon_phone));
			edit_tiptext.setVisibility(View.GONE);
			edit_divid.setVisibility(View.GONE);
			edit_dropdown.setVisibility(View.GONE);
			lp.addRule(RelativeLayout.RIGHT_OF, edit_icon.getId());
			break;
		case EditIconMode_PASSWORD:
			edit_icon.setVisibility(View.VISIBLE);
			edit_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.edittext_icon_password));
			edit_tiptext.setVisibility(View.GONE);
			edit_divid.setVisibility(View.GONE);
			edit_dropdown.setVisibility(View.GONE);
			lp.addRule(RelativeLayout.RIGHT_OF, edit_icon.getId());
			break;
		default:
			break;
		}
		edit_edit.setLayoutParams(lp);

		// The input-type attribute maps 0 to number, 1 to text with capitalised words, 2 to
		// numeric password, 3 to email and 4 to phone; any other value gives plain text.
		switch (mInputType) {
		case 0:
			edit_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 1:
			edit_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			break;
		case 2:
			edit_edit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			break;
		case 3:
			edit_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 4:
			edit_edit.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		default:
			edit_edit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}

		// getString returns null when the hint attribute is absent, so the EditText then keeps its
		// own hint and colour.
		if (mHintText != null) {
			edit_edit.setHint(mHintText);
			edit_edit.setHintTextColor(mContext.getResources().getColor(
					R.color.hinttext_grey));
		}
	}

	/**
	 * The null checks cover calls made before initView assigns the inner EditText.
	 */
	public void setText(String text) {
		if (edit_edit != null) {
			edit_edit.setText(text);
		}
	}

	public Editable getText() {
		return edit_edit != null ? edit_edit.getText() : null;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		if (edit_dropdown != null) {
			edit_dropdown.setOnTouchListener(l);
		}
	}

	/**
	 * 解码图片资源，并回收之前的图片
	 * 
	 * @param bid
	 * @return
	 */

	public Bitmap getBitmap(int bid) {
		// The bitmap from the previous call is recycled first, so a caller must stop using it
		// before asking for another.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = BitmapFactory.decodeResource(this.getResources(), bid);
		return mBitmap;
	}

	/**
	 * These methods use edit_edit unguarded, unlike setText and getText.
	 */
	public void setOnFocusChangeListener_custom(OnFocusChangeListener l) {
		edit_edit.setOnFocusChangeListener(l);
	}

	public void setTextChangedListener(TextWatcher watcher) {
		edit_edit.addTextChangedListener(watcher);
	}

	public EditText getEdit() {
		return edit_edit;
	}

	public void setEnalbeEx(boolean b) {
		// Only the dropdown arrow is enabled or disabled; the EditText keeps its own state.
		if (edit_dropdown != null) {
			edit_dropdown.setEnabled(b);
		}

	}
}
