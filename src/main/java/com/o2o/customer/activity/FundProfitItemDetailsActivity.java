/*
 * Shows one fund holding's profit figures, lets the user change the held amount and purchase date,
 * and posts those changes to a server, then redraws the screen from the reply. onResume fills the
 * views from a JSON string passed in the intent. Pressing Enter in the amount field, or confirming
 * a date in the wheel popup built by makePopup, calls requestUpdate. requestUpdate posts userId,
 * code, amount and purchaseDate and, on resCode 0, repaints every view from the returned fund
 * object. The code field is set in onResume, sent by requestUpdate and replaced from each
 * successful reply. The wheel fields are assigned only in makePopup, and getTime and the wheel
 * listeners read them afterward.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.o2o.customer.view.custom.RapidChangeTextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class FundProfitItemDetailsActivity extends DCMyBaseActivity {
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.textFundCodeAndName)
	private TextView textFundCodeAndName;
	@ViewInject(R.id.tv_sum_amount)
	private TextView tv_sum_amount;
	@ViewInject(R.id.edit_total_profit)
	private RapidChangeTextView edit_total_profit;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.text_profit)
	private RapidChangeTextView text_profit;
	@ViewInject(R.id.text_purchaseNet)
	private TextView text_purchaseNet;
	@ViewInject(R.id.text_net)
	private TextView text_net;
	@ViewInject(R.id.text_purchase_total_net)
	private TextView text_purchase_total_net;
	@ViewInject(R.id.text_total_net)
	private TextView text_total_net;
	@ViewInject(R.id.edit_amount)
	private EditText edit_amount;
	@ViewInject(R.id.back_rl)
	private RelativeLayout back_rl;

	@ViewInject(R.id.iv_left)
	private RelativeLayout iv_left;
	@ViewInject(R.id.rl_date)
	private RelativeLayout rl_date;
	/**
	 * Bounds of the cyclic year wheel, inclusive. A year wheel position becomes a year by adding
	 * START_YEAR, in getTime and in both change listeners.
	 */
	private static int START_YEAR = 1990;
	private static int END_YEAR = 2100;
	private PopupWindow popupWindow;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Created when the activity is constructed, so every popup opens on that moment's date, not on
	 * the date shown in tv_date.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	/**
	 * Text size passed to the wheel adapters, including those rebuilt by setNumberAdapter.
	 */
	private int textSize = 20;
	private String code;

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is a JSON string and every key read below must hold a string. A missing key
		// throws JSONException, which skips the rest of this block, so no later view is filled.
		String funditemdetails = this.getIntent().getStringExtra("funditemdetails");
		try {
			JSONObject jobjObject = new JSONObject(funditemdetails);
			String lastProfitStr = (String) jobjObject.get("lastProfitStr");
			code = (String) jobjObject.get("code");
			String name = (String) jobjObject.get("name");
			String amountStr = (String) jobjObject.get("amountStr");
			String totalAmountStr = (String) jobjObject.get("totalAmountStr");
			String purchaseDateStr = (String) jobjObject.get("purchaseDateStr");
			String totalProfitStr = (String) jobjObject.get("totalProfitStr");
			String purchaseNet = (String) jobjObject.get("purchaseNet");
			String net = (String) jobjObject.get("net");
			String purchaseTotalNet = (String) jobjObject.get("purchaseTotalNet");
			String totalnet = (String) jobjObject.get("totalnet");

			// Parses with grouping separators in the default locale, so "1,234.50" becomes 1234.5.
			DecimalFormat fm = new DecimalFormat("#,##0.00");
			Double parselastProfit = null;
			Double parseTotalProfitStr = null;
			// Both parses share one try, so if lastProfitStr fails, totalProfitStr is never
			// parsed. Both values then stay null and both sign blocks below are skipped.
			try {
				parselastProfit = fm.parse(lastProfitStr).doubleValue();
				parseTotalProfitStr = fm.parse(totalProfitStr).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The sign of the last profit picks the background and the display. A positive value
			// animates through setValue and start, and zero or below shows the raw string. For
			// example "-12.30" parses to -12.3 and gets the loss background with the text
			// "-12.30".
			if (parselastProfit!=null) {
				if (parselastProfit > 0) {
					back_rl.setBackgroundResource(R.drawable.background_profit);
					text_profit.setValue(parselastProfit);
					text_profit.start();
				} else if (parselastProfit == 0) {
					back_rl.setBackgroundResource(R.drawable.background_profit);
					text_profit.setText(lastProfitStr);
				} else {
					back_rl.setBackgroundResource(R.drawable.background_loss);
					text_profit.setText(lastProfitStr);
				}
			}
			
			textFundCodeAndName.setText("（" + code + "）" + name);
			// The amount goes in as a hint, not text, so the field looks filled but is empty;
			// requestUpdate sends the hint when nothing was typed.
			edit_amount.setHint(amountStr);
			tv_sum_amount.setText(totalAmountStr);
			tv_date.setText(purchaseDateStr);
			
			// Total profit is red at zero or above and green below zero. Only a positive value is
			// animated.
			if (parseTotalProfitStr!=null) {
				if (parseTotalProfitStr > 0) {
					edit_total_profit.setTextColor(Color.RED);
					edit_total_profit.setValue(parseTotalProfitStr);
					edit_total_profit.start();
				} else if (parseTotalProfitStr == 0) {
					edit_total_profit.setTextColor(Color.RED);
					edit_total_profit.setText(totalProfitStr);
				} else {
					edit_total_profit.setTextColor(Color.GREEN);
					edit_total_profit.setText(totalProfitStr);
				}
			}
			
			text_purchaseNet.setText(purchaseNet);
			text_net.setText(net);
			text_purchase_total_net.setText(purchaseTotalNet);
			text_total_net.setText(totalnet);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fund_profit_itemdetails);
		// Fills the @ViewInject fields and binds the @OnClick method. It must follow
		// setContentView, and it must come before edit_amount is used below.
		ViewUtils.inject(this);
		init();

		edit_amount.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key code is checked. Returning false lets the Enter key go on to the
				// field's normal handling.
				if (keyCode==KeyEvent.KEYCODE_ENTER) {
					requestUpdate();
				}
				
				return false;
			}
		});
		
		edit_amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// Typing brings back the cursor and grey hint that a successful update turns off
				// in requestUpdate.
				edit_amount.setCursorVisible(true);
				edit_amount.setHintTextColor(Color.GRAY);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * ViewUtils.inject routes clicks on both ids here.
	 */
	@OnClick({ R.id.iv_left, R.id.rl_date })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.rl_date:
			// The keyboard is hidden first so the popup is not covered. A new popup and new wheel
			// fields are built on every tap.
			hiddenKeyBoard();
			popupWindow = makePopup(this);
			// back_ll is only the anchor that supplies the window. The popup sits at the bottom,
			// centred.
			popupWindow.showAtLocation(back_ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	@Override
	public void findView() {
	}

	@SuppressLint("SimpleDateFormat")
	private PopupWindow makePopup(Context context) {
		// Inflated without a parent. measure(0, 0) uses an unspecified size, so getMeasuredHeight
		// gives the natural height used for the popup.
		final View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_mysroce_date_item, null);

		contentView.measure(0, 0);

		int year = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which already matches the index of the 1–12 month wheel.
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);

		// Month numbers as strings, matched against String.valueOf of a wheel index plus one.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		final PopupWindow window = new PopupWindow(contentView, GlobalParams.windowWidth,
				contentView.getMeasuredHeight());

		contentView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both strings are "yyyy-MM-dd" with zero padding, so string order equals date
				// order. A picked date equal to today compares as 0 and is rejected, so only
				// earlier dates pass.
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String time1 = sdf.format(date);
				String time2 = getTime();
				if (time1.compareTo(time2) <= 0) {
					CommonUtil.showToast(FundProfitItemDetailsActivity.this, "日期必须为今天以前");
				} else {
					// tv_date is set before requestUpdate because requestUpdate reads purchaseDate
					// from this label.
					tv_date.setText(getTime());
					requestUpdate();
					window.dismiss();
				}
			}
		});

		wv_year = (WheelView) contentView.findViewById(R.id.year);
		// Cyclic, so scrolling past END_YEAR wraps back to START_YEAR.
		NumericWheelAdapter yearAdpater = new NumericWheelAdapter(this, START_YEAR, END_YEAR);
		wv_year.setViewAdapter(yearAdpater);
		wv_year.setCyclic(true);
		// The wheel index is the year minus START_YEAR. The month index and the day index
		// minus one below follow the same offsets.
		wv_year.setCurrentItem(year - START_YEAR);
		yearAdpater.setTextSize(textSize);

		wv_month = (WheelView) contentView.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12);
		wv_month.setViewAdapter(monthAdapter);
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);

		monthAdapter.setTextSize(textSize);

		wv_day = (WheelView) contentView.findViewById(R.id.day);
		wv_day.setCyclic(true);
		NumericWheelAdapter dayAdapter;
		// Day count for the starting month: 31 or 30 from the lists, otherwise February. February
		// gets 29 in a year divisible by 4 but not by 100, or divisible by 400. A year divisible
		// by 100 but not by 400 gets 28.
		if (list_big.contains(String.valueOf(month + 1))) {
			dayAdapter = (new NumericWheelAdapter(this, 1, 31));
			wv_day.setViewAdapter(dayAdapter);
		} else if (list_little.contains(String.valueOf(month + 1))) {
			dayAdapter = (new NumericWheelAdapter(this, 1, 30));
			wv_day.setViewAdapter(dayAdapter);
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				dayAdapter = (new NumericWheelAdapter(this, 1, 29));
				wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 29));
			} else {
				dayAdapter = (new NumericWheelAdapter(this, 1, 28));
				wv_day.setViewAdapter(new NumericWheelAdapter(this, 1, 28));
			}
		}
		dayAdapter.setTextSize(textSize);
		// Wheel index is the day minus one.
		wv_day.setCurrentItem(day - 1);

		// On a year change, rebuilds the day wheel for the current month. Only February's length
		// can change, but the adapter is replaced for every month.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					setNumberAdapter(wv_day, 31);
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					setNumberAdapter(wv_day, 30);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						setNumberAdapter(wv_day, 29);
					else
						setNumberAdapter(wv_day, 28);
				}
			}
		};

		// Same day-count rule as the year listener, keyed by the new month index plus one and the
		// current year wheel.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				if (list_big.contains(String.valueOf(month_num))) {
					setNumberAdapter(wv_day, 31);
				} else if (list_little.contains(String.valueOf(month_num))) {
					setNumberAdapter(wv_day, 30);
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
							&& (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						setNumberAdapter(wv_day, 29);
					else
						setNumberAdapter(wv_day, 28);
				}
			}
		};

		// Changing listeners fire as the wheels move, so the day range follows them before OK is
		// pressed.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// A transparent background is set so outside touches can dismiss the focusable popup.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		return window;
	}

	/**
	 * Builds "yyyy-MM-dd" from the wheel positions. The year is index plus START_YEAR, and month
	 * and day are index plus one, padded to two digits. For example, month index 2 gives "03" and
	 * day index 8 gives "09".
	 */
	private String getTime() {
		final DecimalFormat d = new DecimalFormat("00");
		StringBuffer sb = new StringBuffer();
		sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append(d.format(wv_month.getCurrentItem() + 1))
				.append("-").append(d.format(wv_day.getCurrentItem() + 1));
		return sb.toString();
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	/**
	 * The parameter hides the field of the same name. A fresh adapter is built each time so the
	 * range and text size are both applied.
	 */
	protected void setNumberAdapter(WheelView wv_day, int maxDay) {
		NumericWheelAdapter viewAdapter = new NumericWheelAdapter(this, 1, maxDay);
		viewAdapter.setTextSize(textSize);
		wv_day.setViewAdapter(viewAdapter);
	}

	private void requestUpdate() {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("code", code);

		// With an empty field, the hint is parsed instead, so "1,000.00" is sent as "1000.0". If
		// the hint fails to parse, String.valueOf of the null Double sends "null".
		if (edit_amount.getText().toString().trim().equals("")) {
			DecimalFormat fm = new DecimalFormat("#,##0.00");
			Double parseSumProfit = null;
			try {
				parseSumProfit = fm.parse(edit_amount.getHint().toString().trim()).doubleValue();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			phparams.addBodyParameter("amount", String.valueOf(parseSumProfit));
		} else {
			// Typed text is sent trimmed but not parsed or validated.
			phparams.addBodyParameter("amount", edit_amount.getText().toString().trim());
		}

		phparams.addBodyParameter("purchaseDate", tv_date.getText().toString().trim());
		// 110 is the request tag passed near the end of the call and checked again in onGetData.
		new GetServiceTask<JSONObject>().getServiceData4PostParseWithDialog(phparams,
				"https://www.fundapp.example/otos/stock/updateFundProfitReq", new onResultListener() {

					@Override
					public void onGetData(Object obj, int what) {
						if (what == 110) {
							String content = (String) obj;
							try {
								JSONObject jsd = new JSONObject(content);
								// A missing resCode counts as -1. Only 0 is success; any other
								// code shows resMsg. The keyboard is hidden in both cases.
								int resCode = jsd.optInt("resCode", -1);
								hiddenKeyBoard();
								if (resCode == 0) {
									JSONObject data = jsd.getJSONObject("resBody");

									JSONObject fundJson = data.getJSONObject("fund");
									Gson gson = new Gson();
									// Gson maps the reply's fund object onto FundProfitListItem,
									// whose getters feed the same views onResume fills.
									FundProfitListItem fund = gson.fromJson(fundJson.toString(), FundProfitListItem.class);

									String lastProfitStr = fund.getLastProfitStr();
									// The server's code replaces the stored one, so the next
									// update sends it.
									code = fund.getCode();
									String name = fund.getName();
									String amountStr = fund.getAmountStr();
									String totalAmountStr = fund.getTotalAmountStr();
									String purchaseDateStr = fund.getPurchaseDateStr();
									String totalProfitStr = fund.getTotalProfitStr();
									String purchaseNet = fund.getPurchaseNet();
									String net = fund.getNet();
									String purchaseTotalNet = fund.getPurchaseTotalNet();
									String totalnet = fund.getTotalnet();
									
									DecimalFormat fm = new DecimalFormat("#,##0.00");
									Double parselastProfit = null;
									Double parseTotalProfitStr = null;
									try {
										parselastProfit = fm.parse(lastProfitStr).doubleValue();
										parseTotalProfitStr = fm.parse(totalProfitStr).doubleValue();
									} catch (ParseException e) {
										e.printStackTrace();
									}
									if (parselastProfit!=null) {
										if (parselastProfit > 0) {
											back_rl.setBackgroundResource(R.drawable.background_profit);
											text_profit.setValue(parselastProfit);
											text_profit.start();
										} else if (parselastProfit == 0) {
											back_rl.setBackgroundResource(R.drawable.background_profit);
											text_profit.setText(lastProfitStr);
										} else {
											back_rl.setBackgroundResource(R.drawable.background_loss);
											text_profit.setText(lastProfitStr);
										}
									}
									
									textFundCodeAndName.setText("（" + code + "）" + name);
									// setText fires beforeTextChanged, which turns the cursor and
									// grey hint back on. The lines after it must stay in this
									// order so the cursor stays hidden and the dark hint remains
									// until the user types.
									edit_amount.setText("");
									edit_amount.setHint(amountStr);
									edit_amount.setCursorVisible(false);
									edit_amount.setHintTextColor(Color.rgb(77, 77, 77));
									
									tv_sum_amount.setText(totalAmountStr);
									tv_date.setText(purchaseDateStr);
									// parseTotalProfitStr is unboxed here without a null check. If
									// its parse failed, the NullPointerException goes to the catch
									// below, so the remaining views and the success toast are
									// skipped.
									if (parseTotalProfitStr > 0) {
										edit_total_profit.setTextColor(Color.RED);
										edit_total_profit.setValue(parseTotalProfitStr);
										edit_total_profit.start();
									} else if (parseTotalProfitStr == 0) {
										edit_total_profit.setTextColor(Color.RED);
										edit_total_profit.setText(totalProfitStr);
									} else {
										edit_total_profit.setTextColor(Color.GREEN);
										edit_total_profit.setText(totalProfitStr);
									}
									text_purchaseNet.setText(purchaseNet);
									text_net.setText(net);
									text_purchase_total_net.setText(purchaseTotalNet);
									text_total_net.setText(totalnet);
									CommonUtil.showToast(FundProfitItemDetailsActivity.this, "更新成功");
								} else {
									String msg = jsd.getString("resMsg");
									CommonUtil.showToast(FundProfitItemDetailsActivity.this, msg);
								}

							} catch (Exception e) {
								// Any JSON, cast or runtime error while handling the reply is only
								// logged. Views already updated keep their new values, and the
								// rest keep their old ones.
								e.printStackTrace();
							}
						}
					}

					// No message is shown here when the request fails.
					@Override
					public void onFailure(int what) {
					}
				}, true, 110, this);
	}

	/**
	 * Hides the soft keyboard using the decor view's window token, whichever view has focus.
	 */
	private void hiddenKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
	}
}
