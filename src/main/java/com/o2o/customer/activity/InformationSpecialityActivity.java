/*
 * Lets the user pick up to two specialities from five check boxes and returns the picks as a
 * string. The starting selection arrives as a comma-separated "speciality" extra, which initDate
 * loads into list while ticking the matching boxes. onCheckedChanged keeps list in step with the
 * boxes and refuses a third pick through checkListCounts. While two are chosen, it greys the
 * labels that are not picked.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;

import java.util.ArrayList;
import java.util.List;

public class InformationSpecialityActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.iv_left)
	private ImageView mIvSave;

	@ViewInject(R.id.rb_check1)
	private CheckBox mCheckBox1;
	@ViewInject(R.id.rb_check2)
	private CheckBox mCheckBox2;
	@ViewInject(R.id.rb_check3)
	private CheckBox mCheckBox3;
	@ViewInject(R.id.rb_check4)
	private CheckBox mCheckBox4;
	@ViewInject(R.id.rb_check5)
	private CheckBox mCheckBox5;

	@ViewInject(R.id.tv_check_1)
	private TextView mTv_check_1;
	@ViewInject(R.id.tv_check_2)
	private TextView mTv_check_2;
	@ViewInject(R.id.tv_check_3)
	private TextView mTv_check_3;
	@ViewInject(R.id.tv_check_4)
	private TextView mTv_check_4;
	@ViewInject(R.id.tv_check_5)
	private TextView mTv_check_5;

	/**
	 * Selected labels, kept in the order they were picked. The left button returns this list.
	 */
	private List<String> list=new ArrayList<String>();

	/**
	 * Index i in this array matches mCheckBox(i+1) and mTv_check_(i+1) throughout the class.
	 */
	private String[] typeStr = new String[] { "贵金属", "理财", "基金", "保险", "外汇" };


	@OnClick({R.id.iv_left})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				Intent intent = new Intent();
				// list.toString() yields bracketed text, for example [理财, 基金] for two picks, which
				// is returned with result code 6.
				intent.putExtra("speciality", list.toString());
				InformationSpecialityActivity.this.setResult(6,intent);
				this.finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_information_speciality);
		ViewUtils.inject(this);
		initDate();
		// Order matters here. Listeners are attached only after initDate has ticked the restored
		// boxes, so those setChecked calls never reach onCheckedChanged and nothing is added to
		// list twice.
		initEvent();

	}

	private void initDate() {
		String speciality = this.getIntent().getStringExtra("speciality");
		if (!TextUtils.isEmpty(speciality)) {
			// Each comma-separated piece is trimmed before it is stored, so " 基金" becomes "基金".
			String[] temp = speciality.split(",");
			for (int i = 0; i < temp.length; i++) {
				list.add(temp[i].trim());
			}
			initCheckBoxState(speciality);
		} else {
			return;
		}
	}

	private void initCheckBoxState(String speciality) {
		for (int i = 0; i < typeStr.length; i++) {
			// This is a substring test on the whole raw extra, so a label counts as chosen
			// wherever it appears in that text.
			if (speciality.contains(typeStr[i])) {
				if (i == 0) {
					mCheckBox1.setChecked(true);
					// Chosen labels are drawn black and the rest light grey.
					mTv_check_1.setTextColor(Color.parseColor("#000000"));
				} else if (i == 1) {
					mCheckBox2.setChecked(true);
					mTv_check_2.setTextColor(Color.parseColor("#000000"));
				} else if (i == 2) {
					mCheckBox3.setChecked(true);
					mTv_check_3.setTextColor(Color.parseColor("#000000"));
				} else if (i == 3) {
					mCheckBox4.setChecked(true);
					mTv_check_4.setTextColor(Color.parseColor("#000000"));
				} else if (i == 4) {
					mCheckBox5.setChecked(true);
					mTv_check_5.setTextColor(Color.parseColor("#000000"));
				}
			} else {
				if (i == 0) {
					mTv_check_1.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 1) {
					mTv_check_2.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 2) {
					mTv_check_3.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 3) {
					mTv_check_4.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 4) {
					mTv_check_5.setTextColor(Color.parseColor("#DCDCDC"));
				}
			}
		}
	}


	// 初始化事件
	private void initEvent() {

		mCheckBox1.setOnCheckedChangeListener(this);
		mCheckBox2.setOnCheckedChangeListener(this);
		mCheckBox3.setOnCheckedChangeListener(this);
		mCheckBox4.setOnCheckedChangeListener(this);
		mCheckBox5.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e("onCheckedChanged", "isChecked=" + isChecked);
		// 点击状态与list的内容相对应
		if (buttonView == mCheckBox1) {

				if (isChecked) {
					// checkListCounts returns true when two labels are already stored. The box is
					// then unticked and nothing is added.
					if (!checkListCounts(mCheckBox1)) {
						list.add(typeStr[0]);
					}

				} else if (list.contains(typeStr[0])) {
					list.remove(typeStr[0]);
				}

		}

		if (buttonView == mCheckBox2) {

				if (isChecked) {
					if (!checkListCounts(mCheckBox2)) {
						list.add(typeStr[1]);
					}
				} else {
					if (list.contains(typeStr[1])) {
						list.remove(typeStr[1]);
					}
					Log.e("理财", list.toString());
				}

		}

		if (buttonView == mCheckBox3) {

				if (isChecked) {
					if (!checkListCounts(mCheckBox3)) {
						list.add(typeStr[2]);
					}

				} else if (list.contains(typeStr[2])) {
					list.remove(typeStr[2]);
				}

		}

		if (buttonView == mCheckBox4) {

				if (isChecked) {
					if (!checkListCounts(mCheckBox4)) {
						list.add(typeStr[3]);
					}
				} else if (list.contains(typeStr[3])) {
					list.remove(typeStr[3]);
				}

		}

		if (buttonView == mCheckBox5) {

				if (isChecked) {
					if (!checkListCounts(mCheckBox5)) {
						list.add(typeStr[4]);
					}
				} else if (list.contains(typeStr[4])) {
					list.remove(typeStr[4]);
				}

		}

		// With exactly two picks, the other labels turn grey to show that no more can be chosen.
		// Any other count shows all five labels in black.
		if (list.size() == 2) {
			changeTextColor();
		}else{
			mTv_check_1.setTextColor(Color.parseColor("#000000"));
			mTv_check_2.setTextColor(Color.parseColor("#000000"));
			mTv_check_3.setTextColor(Color.parseColor("#000000"));
			mTv_check_4.setTextColor(Color.parseColor("#000000"));
			mTv_check_5.setTextColor(Color.parseColor("#000000"));
		}


	}


	// 已选满两项时取消本次勾选
	private boolean checkListCounts(CheckBox mCheckBox) {
		// size() > 1 means two labels are stored, which is the limit. setChecked(false) fires
		// onCheckedChanged again with isChecked false; that call finds the label absent from list
		// and removes nothing, and then the outer call skips the add. Example: with 理财 and 基金
		// stored, ticking 保险 leaves list unchanged and the box unticked.
		if (list.size() > 1) {
			mCheckBox.setChecked(false);
			return true;
		} else {
			return false;
		}

	}



	private void changeTextColor() {
		// Same colouring as initCheckBoxState, but driven by the contents of list instead of the
		// raw extra.
		for (int i = 0; i < typeStr.length; i++) {
			if (list.contains(typeStr[i])) {
				if (i == 0) {
					mTv_check_1.setTextColor(Color.parseColor("#000000"));
				} else if (i == 1) {
					mTv_check_2.setTextColor(Color.parseColor("#000000"));
				} else if (i == 2) {
					mTv_check_3.setTextColor(Color.parseColor("#000000"));
				} else if (i == 3) {
					mTv_check_4.setTextColor(Color.parseColor("#000000"));
				} else if (i == 4) {
					mTv_check_5.setTextColor(Color.parseColor("#000000"));
				}
			} else {
				if (i == 0) {
					mTv_check_1.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 1) {
					mTv_check_2.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 2) {
					mTv_check_3.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 3) {
					mTv_check_4.setTextColor(Color.parseColor("#DCDCDC"));
				} else if (i == 4) {
					mTv_check_5.setTextColor(Color.parseColor("#DCDCDC"));
				}
			}
		}

	}


}
