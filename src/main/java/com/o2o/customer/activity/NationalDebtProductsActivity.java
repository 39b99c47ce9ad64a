/*
 * Shows a month calendar of treasury-bond products and the list of those loaded for the shown
 * month. On creation, and again whenever the calendar changes month, it posts the month's first
 * day and the province id to the server. The JSON reply is parsed into list_data, each item's push
 * date is marked on the calendar, and the items fill the list view. Tapping a day of the shown
 * month filters list_data by that date and opens the one-day list screen with the matches. A tap
 * on a neighbouring month's day pages the calendar instead. A list row opens the detail screen by
 * product id.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.NationalDebtProductsListItem;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.custom.CalendarFrameView;
import com.o2o.customer.view.custom.Util;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国债产品
 */
public class NationalDebtProductsActivity extends DCMyBaseActivity implements onResultListener {

	/**
	 * Request code handed to GetServiceTask and matched in onGetData, so the reply is routed to
	 * the product-list handling.
	 */
	private static final int NORMAL_FIRST = 3;

	private View view;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.iv_fund_collect)
	private ImageView iv_fund_collect;
	@ViewInject(R.id.tv_pop_content)
	private TextView tv_pop_content;

	@ViewInject(R.id.lv_items)
	private ListView mListView;

	@ViewInject(R.id.calendarFrameView)
	private CalendarFrameView calendar;
	@ViewInject(R.id.calendar_month)
	private TextView calendarMonthTextView;
	@ViewInject(R.id.calendar_last_month)
	private RelativeLayout lastMonth;
	@ViewInject(R.id.calendar_next_month)
	private RelativeLayout nextMonth;

	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;

	/**
	 * Replaced by each server reply and read by the adapter and by the day-click filter, so both
	 * always see the last month loaded.
	 */
	private List<NationalDebtProductsListItem> list_data;
	private SimpleListAdapter adapter;
	/**
	 * Holds the last clicked day as a "year-month-day" string and is sent on to the one-day
	 * screen.
	 */
	private String date = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

		inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.national_debt_products, null);
		setContentView(view);
		ViewUtils.inject(this);
		initBitmapUtils();
		init();
		calendarMonthTextView.setText(new StringBuilder(String.valueOf(calendar.getCalendarYear())).append("年")
				.append(calendar.getCalendarMonth()).append("月").toString());

		if(date!=null){
			// Text before the first hyphen is the year and text between the first and last hyphen
			// is the month; the day part is ignored.
			int years=Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month=Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
			calendarMonthTextView.setText(new StringBuilder(String.valueOf(years)).append("年")
					.append(month).append("月").toString());
			calendar.showCalendar(years, month);
		}

		calendar.setOnCalendarClickListener(new CalendarFrameView.OnCalendarClickListener() {

			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The grid also shows overflow days of the previous and next months. A month
				// difference of 1, or of -11 across the year boundary, marks such a cell. For
				// example, with 1 shown and 12 clicked, 1 - 12 = -11, so the calendar pages back;
				// with 12 shown and 1 clicked, 1 - 12 = -11 in the next test, so it pages forward.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();
				} else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
				} else {
					calendar.removeAllBgColor();
					date = dateFormat;
					// The match is an exact string comparison, so an item is found only if its
					// push-time string is formatted exactly like the calendar's dateFormat. If
					// nothing has loaded yet, an empty list is sent, and the next screen shows its
					// empty state.
					List<NationalDebtProductsListItem> list = new ArrayList<NationalDebtProductsListItem>();
					if (list_data != null) {
						for (NationalDebtProductsListItem item : list_data) {
							if (dateFormat.equals(item.getFirstPushTimeStr())) {
								list.add(item);
							}
						}
					}
					Intent intent = new Intent(NationalDebtProductsActivity.this,
							NationalDebtProductsOneDayListActivity.class);
					Bundle bundle=new Bundle();
					// The cast relies on ArrayList being Serializable. The items travel inside it,
					// so they must serialize as well.
					bundle.putSerializable("listData", (Serializable)list);
					intent.putExtras(bundle);
					intent.putExtra("date", date);
					startActivity(intent);
				}
			}
		});
		// Runs on every page change, whether it comes from the arrow buttons or from an
		// overflow-day click. The empty-state label is hidden first, and the list is shown again
		// only when the new reply has items.
		calendar.setOnCalendarDateChangedListener(new CalendarFrameView.OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				calendarMonthTextView.setText(new StringBuilder(String.valueOf(year)).append("年").append(month)
						.append("月").toString());
				if (tv_staus.isShown()) {
					tv_staus.setVisibility(View.GONE);
				}
				
				requestData(year, month);
			}
		});
		lastMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}

		});
		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}

		});
		Date thisday=calendar.getThisday();
		// Date.getYear counts years from 1900 and getMonth is zero-based, so these offsets give
		// the calendar year and the 1-based month that requestData expects. This first call loads
		// the current month.
		requestData(thisday.getYear()+1900, thisday.getMonth()+1);
	}

	//网络请求
	private void requestData(int year,int month) {
		//获取网络数据
		RequestParams phparams = new RequestParams();
		// The month is not zero-padded, so month 3 yields a value ending in "-3-01".
		phparams.addBodyParameter("showDate", new StringBuilder(String.valueOf(year)).append("-")
				.append(month).append("-").append("01").toString());
		phparams.addBodyParameter("provinceId", String.valueOf(GlobalParams.LOCATION_PROVINCE_ID));

		String url = "https://app.example/otos/treasuriesController/queryTreasuriesList";
		// The activity is both the context and the listener, so the reply arrives in onGetData
		// with what equal to NORMAL_FIRST.
		new GetServiceTask<Object>().getServiceData4PostParse(phparams, url, this, false, NORMAL_FIRST, this);
	}


	/**
	 * @method 初始化调用bitmapUtils
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/* 点击事件 */
	@Override
	@OnClick({ R.id.iv_left, R.id.tv_pay, R.id.tv_pay_consult, R.id.tv_nearSite })
	public void onClick(View v) {
		// Shared by the views bound through @OnClick. Pay first records the tap under code "4" and
		// then starts payment. Consult passes the root view. Nearby site opens the map with a
		// radius given as the string "3000".
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_pay:
			PromptManager.collectPayCount(this, "4");
			CommonUtil.payProduct(this);
			break;
		case R.id.tv_pay_consult:
			PromptManager.connectManager(this, view);
			break;
		case R.id.tv_nearSite:
			Intent intent = new Intent(this, MapActivity.class);
	        intent.putExtra("radius", "3000");
	        startActivity(intent);
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Reads list_data directly. onGetData installs a fresh adapter after each successful reply
	 * rather than notifying this one.
	 */
	private class SimpleListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_data == null ? 0 : list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only once
			// per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NationalDebtProductsActivity.this,
						R.layout.listview_item_national_debt_product, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.list_item = (LinearLayout) convertView.findViewById(R.id.list_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NationalDebtProductsListItem product = list_data.get(position);
			holder.tv_name.setText(product.getTitle());
			holder.tv_time.setText(product.getFirstPushTimeStr());
			// The listener is reset on every bind, so a recycled row opens the product now at its
			// position.
			holder.list_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(NationalDebtProductsActivity.this, NationalDebtProductsItemDetailsActivity.class);
					intent.putExtra("id", String.valueOf(product.getId()));
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_time;
			LinearLayout list_item;
		}

	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case NORMAL_FIRST:
			// The reply is expected to be JSON with resCode, a resBody array of products and
			// resMsg.
			String content = obj.toString();
			System.out.println(content);
			try {
				JSONObject jsd = new JSONObject(content);
				// A missing resCode counts as -1, which takes the error branch and shows resMsg as
				// a toast.
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<NationalDebtProductsListItem>>() {
					}.getType();
					list_data = gson.fromJson(jsd.getJSONArray("resBody").toString(), type);
					// An empty month hides the list and shows the status label, leaving the
					// calendar's existing marks untouched.
					if (list_data.size() == 0) {
						mListView.setVisibility(View.GONE);
						tv_staus.setVisibility(View.VISIBLE);
					}else{
						// listMarks grows by one push date per item, so by the end of the loop the
						// calendar has been given every item's date.
						List<String> listMarks=new ArrayList<String>();
						for (NationalDebtProductsListItem item : list_data) {
							listMarks.add(item.getFirstPushTimeStr());
							System.out.println(new StringBuilder(String.valueOf(item.getFirstPushTimeStr())).append("时间").toString());
							calendar.addMarks(listMarks, 0);
						}
						
						mListView.setVisibility(View.VISIBLE);
						adapter = new SimpleListAdapter();
						mListView.setAdapter(adapter);
						// Converts a 1 dp divider to pixels for the current screen density.
						mListView.setDividerHeight(Util.DensityUtil.dip2px(this, 1.0F));
					}
				} else {
					String msg = jsd.getString("resMsg");
					CommonUtil.showToast(this, msg);
				}
			} catch (JSONException e) {
				// A malformed reply is only printed, and the screen keeps whatever it showed
				// before.
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		
	}

	@Override
	public void findView() {
		
	}
	@Override
	public void getData() {
		
	}
	@Override
	public void setListener() {
		
	}
	
}
