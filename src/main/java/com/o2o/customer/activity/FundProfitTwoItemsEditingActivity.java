/*
 * Lets the user record a purchase for one fund. The screen shows the fund code and name passed in
 * the launching Intent, takes an amount and picks a purchase date from a year/month/day wheel
 * popup, then posts all of it to the server. The two text watchers turn the commit button blue and
 * enable it once both the amount and the date hold text. The date wheels are fields created inside
 * makePopup and later read by getTime and the wheel listeners, so those only work after the popup
 * has been built at least once. On a successful reply the activity opens
 * FundProfitItemDetailsActivity with the returned fund and closes itself.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.FundProfitListItem;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONObject;

/**
 * 基金收益的双栏项目编辑
 *
 */
public class FundProfitTwoItemsEditingActivity extends DCMyBaseActivity {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.iv_left)
	private RelativeLayout iv_left;// 返回
	@ViewInject(R.id.tv_fund_code)
	private TextView tv_fund_code;// 代码
	@ViewInject(R.id.tv_fund_name)
	private TextView tv_fund_name;// 名称
	@ViewInject(R.id.edit_amount)
	private EditText edit_amount;// 金额
	@ViewInject(R.id.rl_date)
	private RelativeLayout rl_date;// 选择时间布局
	@ViewInject(R.id.tv_date)
	private TextView tv_date;// 选择时间
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;// 提交
	private PopupWindow popupWindow;
	/**
	 * Captured once when the activity is created; every popup opens its wheels on this moment
	 * rather than on the time the popup is shown.
	 */
	private Calendar mCalendar = Calendar.getInstance();// 获取系统时间
	private WheelView wv_year, wv_month, wv_day;
	/**
	 * Inclusive bounds of the year wheel; a wheel index is the year minus START_YEAR, so 1990 is
	 * index 0 and 2000 is index 10.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	/**
	 * Applied to every wheel adapter, including the day adapters rebuilt by setNumberAdapter, so
	 * all three wheels keep one text size.
	 */
	private int textSize = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fund_profit_twoitems_editing);
		// Injection must run before any annotated view field is used, which is why it comes right
		// after setContentView and before the Intent extras are written into the views.
		ViewUtils.inject(this);
		tv_fund_code.setText(getIntent().getStringExtra("code"));
		tv_fund_name.setText(getIntent().getStringExtra("name"));
		edit_amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers test both fields, so the button is enabled by whichever of the
				// amount or the date is filled in last.
				if((!TextUtils.isEmpty(tv_date.getText().toString().trim()))&&(!TextUtils.isEmpty(edit_amount.getText().toString().trim()))){
					btn_commit.setBackgroundResource(R.drawable.background_button_blue);
					btn_commit.setEnabled(true);
					btn_commit.setClickable(true);
				}
			}
		});
		tv_date.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A date only reaches tv_date through the popup's OK button, so this watcher fires
				// after a past date has been accepted.
				if((!TextUtils.isEmpty(tv_date.getText().toString().trim()))&&(!TextUtils.isEmpty(edit_amount.getText().toString().trim()))){
					btn_commit.setBackgroundResource(R.drawable.background_button_blue);
					btn_commit.setEnabled(true);
					btn_commit.setClickable(true);
				}
			}
		});
		
		init();
	}
	
	private void hiddenKeyBoard() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard is hidden whichever field currently
		// has focus.
		imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 0);
	}
	
	

	@Override
	@OnClick({ R.id.iv_left, R.id.rl_date, R.id.edit_amount,R.id.btn_commit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 关闭当前页面
			FundProfitTwoItemsEditingActivity.this.finish();
			break;
		case R.id.btn_commit://提交
			// Hides the amount cursor before sending; the edit_amount click branch below shows it
			// again.
			if(!TextUtils.isEmpty(edit_amount.getText())){
				edit_amount.setCursorVisible(false);
			}
			RequestParams phparams = new RequestParams();
			// All values are trimmed text taken from the views; the date is already in yyyy-MM-dd
			// form because getTime produced it.
			phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
			phparams.addBodyParameter("code", tv_fund_code.getText().toString().trim());
			phparams.addBodyParameter("amount", edit_amount.getText().toString().trim());
			phparams.addBodyParameter("purchaseDate", tv_date.getText().toString().trim());
			new GetServiceTask<String>().getServiceData4PostParse(phparams,
					"https://www.fundapp.example/otos/stock/updateFundProfitReq", new onResultListener() {

						@Override
						public void onGetData(Object obj, int what) {
							// Acts only on the request code 110, the same value passed in the call
							// below; any other code is ignored.
							if (what == 110) {
								String content = (String) obj;
								try {
									JSONObject jsd = new JSONObject(content);
									// A missing resCode defaults to -1, which sends the reply to
									// the error branch.
									int resCode = jsd.optInt("resCode", -1);
									if (0 == resCode) {
										// 恢复提交背景
										btn_commit.setBackgroundResource(R.drawable.background_button_gray);
										btn_commit.setEnabled(false);
										btn_commit.setClickable(false);
										JSONObject jsonObject = jsd.getJSONObject("resBody").getJSONObject("fund");
										Gson gson = new Gson();
										// The fund object is parsed into FundProfitListItem and
										// then serialized again, so the details screen receives
										// only the fields that class maps.
										FundProfitListItem item = gson.fromJson(jsonObject.toString(), FundProfitListItem.class);
										String funditemdetails = gson.toJson(item);
										Intent intent = new Intent(FundProfitTwoItemsEditingActivity.this,FundProfitItemDetailsActivity.class);
										intent.putExtra("funditemdetails", funditemdetails);
										startActivity(intent);
										// Finishing here means Back from the details screen skips
										// this form.
										FundProfitTwoItemsEditingActivity.this.finish();
									}else {
										// getString throws when resMsg is absent; the catch below
										// then only prints the stack trace and no toast is shown.
										String msg = jsd.getString("resMsg");
										CommonUtil.showToast(FundProfitTwoItemsEditingActivity.this, msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(int what) {

						}
					}, true, 110, FundProfitTwoItemsEditingActivity.this);
			break;
		case R.id.edit_amount://点击金额栏
			if(!TextUtils.isEmpty(edit_amount.getText())){
				edit_amount.setCursorVisible(true);
			}
			break;
		case R.id.rl_date://选择时间
			// Hides the keyboard and the amount cursor before the picker appears at the bottom of
			// the screen.
			hiddenKeyBoard();
			if(!TextUtils.isEmpty(edit_amount.getText())){
				edit_amount.setCursorVisible(false);
			}
			// A new popup is built on every tap, so the wheels always start at the stored
			// mCalendar time and not at the last choice.
			popupWindow = makePopup(FundProfitTwoItemsEditingActivity.this);
			popupWindow.showAtLocation(back_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择时间
	 */
	@SuppressLint("SimpleDateFormat")
	private PopupWindow makePopup(Context context) {
		View contentView = LayoutInflater.from(
				FundProfitTwoItemsEditingActivity.this).inflate(
				R.layout.o2o_mysroce_date_item, null);
		// Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the content its natural
		// height, and that height becomes the popup height below.
		contentView.measure(0, 0);
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		String[] month_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] month_little = { "4", "6", "9", "11" };
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Month numbers are kept as strings, so each lookup converts a 1-based month with
		// String.valueOf before calling contains.
		final List<String> list_big = Arrays.asList(month_big);
		final List<String> list_little = Arrays.asList(month_little);
		final PopupWindow window = new PopupWindow(contentView,
				GlobalParams.windowWidth, contentView.getMeasuredHeight());
		contentView.findViewById(R.id.button_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.findViewById(R.id.button_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Date date = new Date(System.currentTimeMillis());//获取当前时间
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String time1 = sdf.format(date);
						// yyyy-MM-dd strings are zero-padded and the years have four digits, so
						// comparing them as text gives date order; a choice equal to today or
						// later gives a result of zero or less and is rejected with a toast, and
						// only a strictly earlier date is written to tv_date.
						if(time1.compareTo(getTime())<=0){
							CommonUtil.showToast(FundProfitTwoItemsEditingActivity.this, "成交日期必须小于当前日期");
						}else {
							tv_date.setText(getTime());
							window.dismiss();
						}
						
					}
				});
		wv_year = (WheelView) contentView.findViewById(R.id.year);
		NumericWheelAdapter yearAdpater = new NumericWheelAdapter(
				FundProfitTwoItemsEditingActivity.this, START_YEAR, END_YEAR);
		wv_year.setViewAdapter(yearAdpater);
		wv_year.setCyclic(true);
		// Selects the current year, for example 2000 becomes index 10.
		wv_year.setCurrentItem(year - START_YEAR);
		yearAdpater.setTextSize(textSize);

		wv_month = (WheelView) contentView.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
				FundProfitTwoItemsEditingActivity.this, 1, 12);
		wv_month.setViewAdapter(monthAdapter);
		wv_month.setCyclic(true);
		// Calendar.MONTH is already 0-based, so it maps straight onto the index of the 1-to-12
		// wheel.
		wv_month.setCurrentItem(month);
		monthAdapter.setTextSize(textSize);
		wv_day = (WheelView) contentView.findViewById(R.id.day);
		wv_day.setCyclic(true);
		NumericWheelAdapter dayAdapter;
		// The first day range follows the current month: 31 or 30 days from the lists, otherwise
		// February, which has 29 days in years divisible by 4 but not by 100, or by 400; 2000 gets
		// 29, 1900 gets 28.
		if (list_big.contains(String.valueOf((month + 1)))) {
			dayAdapter = new NumericWheelAdapter(FundProfitTwoItemsEditingActivity.this, 1, 31);
			wv_day.setViewAdapter(dayAdapter);
		} else if (list_little.contains(String.valueOf(month + 1))) {
			dayAdapter = new NumericWheelAdapter(FundProfitTwoItemsEditingActivity.this, 1, 30);
			wv_day.setViewAdapter(dayAdapter);
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				dayAdapter = new NumericWheelAdapter(FundProfitTwoItemsEditingActivity.this, 1, 29);
				wv_day.setViewAdapter(dayAdapter);
			} else {
				dayAdapter = new NumericWheelAdapter(FundProfitTwoItemsEditingActivity.this, 1, 28);
				wv_day.setViewAdapter(dayAdapter);
			}
		}
		dayAdapter.setTextSize(textSize);
		// Index 0 shows day 1, so the day of the month minus one selects today.
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changing the year only matters for February, but the day range is rebuilt in
				// every case by reading the month wheel's current index plus one.
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					setNumberAdapter(wv_day, 31);
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					setNumberAdapter(wv_day, 30);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)|| year_num % 400 == 0) 
					{
						setNumberAdapter(wv_day, 29);
					} else {
						setNumberAdapter(wv_day, 28);
					}
				}
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the 0-based wheel index to a month number; index 1 is February and
				// falls through to the leap-year test on the year wheel's value.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					setNumberAdapter(wv_day, 31);
				} else if (list_little.contains(String.valueOf(month_num))) {
					setNumberAdapter(wv_day, 30);
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						setNumberAdapter(wv_day, 29);
					} else {
						setNumberAdapter(wv_day, 28);
					}
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		// 0x000000 is ARGB with zero alpha, so the background is fully transparent; with focusable
		// and outside-touchable set, a tap outside closes the popup.
		window.setBackgroundDrawable(new ColorDrawable(0x000000));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}
	
	/**
	 * 返回选择的时间
	 */
	private String getTime() {
		// The "00" pattern pads month and day, so month index 2 becomes "03" and day index 8
		// becomes "09".
		DecimalFormat d = new DecimalFormat("00");
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
		.append(d.format(wv_month.getCurrentItem() + 1)).append("-")
		.append(d.format(wv_day.getCurrentItem()+1));
		return sb.toString();
	}
	
	/**
	 * The parameter shadows the field of the same name; maxDay is the last day shown, so 30 gives days
	 * 1 to 30.
	 */
	protected void setNumberAdapter(WheelView wv_day, int maxDay) {
		NumericWheelAdapter viewAdapter = new NumericWheelAdapter(FundProfitTwoItemsEditingActivity.this, 1, maxDay);
		viewAdapter.setTextSize(textSize);
		wv_day.setViewAdapter(viewAdapter);
		// Keeps the selection inside the new range: if day 31 (index 30) is selected and the month
		// switches to 30 days, the selection moves to index 29, which is day 30.
		if (wv_day.getCurrentItem() > maxDay - 1) {
			wv_day.setCurrentItem(maxDay - 1);
		}
	}

	/**
	 * These three overrides are declared by the base class and do nothing here, because views are
	 * injected and set up in onCreate.
	 */
	@Override
	public void findView() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void getData() {

	}

}
