/*
 * Shows a list of foreign-exchange buy and sell quotes, fetched as XML over HTTP, with
 * pull-to-refresh. getServiceData sends the GET request and parseXml turns the response into
 * ForeignExchangeTrad items. onSuccess then stores them in datas, builds a DataListAdapter and
 * sets isConn, so a later onCreateView rebinds the loaded adapter instead of fetching again. The
 * adapter turns its last visible row into a reference-price notice. Every other row joins two
 * currency names from chooseName and shows buy and sell rates rounded by keep2bit.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.bean.ForeignExchangeTrad;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ExchangeFragment extends BaseFragment implements RefreshListView.OnRefreshListener {
	@ViewInject(R.id.lv_exchange)
	private RefreshListView mListView;
	private View view;
	private DataListAdapter mAdapter;
	private List<ForeignExchangeTrad> datas;
	/**
	 * Set only after a successful parse. Because it outlives the view, init skips the request and
	 * binds the existing mAdapter to the newly injected list view.
	 */
	private boolean isConn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.o2o_home_exchange, null);
		// Injection must run before init, because init uses mListView.
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		if (isConn) {
			mListView.setAdapter(mAdapter);
			mListView.setOnRefreshListener(this);
		} else {
			getServiceData(true);
		}
	}

	@Override
	public int getSimpleId() {
		return 21;
	}

	@Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@OnClick({ R.id.tv_nearSite, R.id.tv_pay_consult, R.id.tv_pay })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_nearSite:
			Intent map_intent = new Intent(getContext(), MapActivity.class);
			// The radius goes in as a String extra, so reading it back with getIntExtra would
			// return the default instead.
			map_intent.putExtra("radius", "3000");
			startActivity(map_intent);
			break;
		case R.id.tv_pay:
			PromptManager.collectPayCount(getContext(), "3");// 缴费数据回传
			CommonUtil.payProduct(getContext());
			break;
		case R.id.tv_pay_consult:
			PromptManager.connectManager(getContext(), view);
			break;

		default:
			break;
		}

	}

	/**
	 * Only the first load from init passes true; pull-to-refresh passes false, so no dialog
	 * appears over the list.
	 */
	public void getServiceData(final boolean showProgress) {
		HttpUtils httpUtils = new HttpUtils();
		// Cached responses expire after 1000 ms, so a refresh a second later fetches fresh quotes;
		// requests give up after 5000 ms.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.configTimeout(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"http://forex.ccb.com/cn/home/news/newwhckpj.xml",
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (showProgress) {
							PromptManager.showProgressDialog(GlobalParams.MAIN);
						}
					}
					/**
					 * 请求异常回调方法， 网络异常的状态回调处理，如网络链接失败等
					 */
					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						Toast.makeText(getContext(), R.string.netstart_none,
								Toast.LENGTH_SHORT).show();
						mListView.hideHeaderView();
					}

					/**
					 * 请求数据成功之后回调方法,
					 */
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						String result = responseInfo.result;
						StringReader reader = new StringReader(result);
						List<ForeignExchangeTrad> parsed = parseXml(reader);
						// parseXml returns null on any parse error, and that case gets the same
						// toast as a network failure; the previous datas and adapter stay in
						// place.
						if (parsed == null) {
							Toast.makeText(getContext(), R.string.netstart_none,
									Toast.LENGTH_SHORT).show();
							mListView.hideHeaderView();
							return;
						}
						datas = parsed;
						// Each success builds a new adapter instead of notifying the old one, so
						// the list is rebound to the new datas.
						mAdapter = new DataListAdapter();
						mListView.setAdapter(mAdapter);
						mListView.setOnRefreshListener(ExchangeFragment.this);
						isConn = true;
						mListView.hideHeaderView();
					}
				});
	}

	/**
	 * A ForeignExchangeTrad start tag opens a new item, the four known child tags fill its fields,
	 * and its end tag appends it to the list; other tags are passed over. Returns null for a null
	 * reader or on any exception, including a known child tag that arrives before any
	 * ForeignExchangeTrad start, where the current item is still null.
	 */
	private List<ForeignExchangeTrad> parseXml(Reader reader) {
		if (reader != null) {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(reader);
				// 获得事件类型
				int eventType = parser.getEventType();
				List<ForeignExchangeTrad> list = new ArrayList<ForeignExchangeTrad>();
				ForeignExchangeTrad foreignExchangeTrad = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();

						if ("ForeignExchangeTrad".equals(name)) {
							foreignExchangeTrad = new ForeignExchangeTrad();
						} else if ("BUY_IN_CURR_TYPE".equals(name)) {
							// nextText reads the element text and leaves the parser on that
							// element's end tag, so parser.next at the loop bottom moves past it.
							foreignExchangeTrad.setCurrency_type_in(parser
									.nextText());

						} else if ("SELL_OUT_CURR_TYPE".equals(name)) {
							foreignExchangeTrad.setCurrency_type_out(parser
									.nextText());

						} else if ("FXR_XCH_BUYIN".equals(name)) {
							foreignExchangeTrad.setBuy(parser.nextText());

						} else if ("FXR_XCH_SELLOUT".equals(name)) {
							foreignExchangeTrad.setSell(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("ForeignExchangeTrad".equals(parser.getName())) {
							list.add(foreignExchangeTrad);
							foreignExchangeTrad = null;
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The row count is datas.size() - 5, so the last five parsed items never appear; for example,
	 * 20 items give a count of 15, covering positions 0 to 14.
	 */
	private class DataListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datas.size() - 5;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The notice row is a bare TextView, so when it comes back recycled it fails this
			// LinearLayout check, and a fresh item row is inflated instead of reading a tag it
			// never got.
			if (convertView != null && convertView instanceof LinearLayout) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.o2o_exchange_item, null);
				viewHolder.tv_currency = (TextView) convertView
						.findViewById(R.id.tv_currency);
				viewHolder.tv_newPrice = (TextView) convertView
						.findViewById(R.id.tv_newPrice);
				viewHolder.tv_priceRise = (TextView) convertView
						.findViewById(R.id.tv_priceRise);
				convertView.setTag(viewHolder);
			}
			// The last visible position, size - 6 (14 when size is 20), becomes a gray, centered
			// notice saying the quotes are for reference only; the data item at that index is not
			// displayed.
			if (position == datas.size() - 6) {
				TextView tv = new TextView(getContext());
				convertView = tv;
				tv.setText("此报价为参考报价，成交价格以建行系统报价为准");
				tv.setTextColor(Color.GRAY);
				tv.setGravity(Gravity.CENTER);
				return tv;
			}

			ForeignExchangeTrad fe = datas.get(position);
			// Builds one pair label from the buy-in and sell-out codes, for example "14" and "33"
			// give their two names joined by a slash.
			String currencyZh = changeType2Name(fe.getCurrency_type_in(),
					fe.getCurrency_type_out());
			viewHolder.tv_currency.setText(currencyZh);
			viewHolder.tv_currency.setGravity(Gravity.CENTER);

			viewHolder.tv_newPrice.setText(keep2bit(fe.getBuy()));
			viewHolder.tv_priceRise.setText(keep2bit(fe.getSell()));

			return convertView;
		}

		class ViewHolder {
			TextView tv_currency;
			TextView tv_newPrice;
			TextView tv_priceRise;
		}
	}

	/**
	 * Rounds to four decimal places: "6.83456" scales to 68345.6, rounds to 68346 and divides back
	 * to 6.8346. Float precision applies, and a non-numeric string throws NumberFormatException.
	 */
	public String keep2bit(String source) {
		float input = Float.parseFloat(source);
		float f = Math.round(input * 10000) / 10000f;
		return String.valueOf(f);
	}

	@Override
	public void onDownPullRefresh() {
		getServiceData(false);

	}

	@Override
	public void onLoadMoring() {
		// There are no further pages, so a load-more gesture only hides the footer again.
		mListView.hideFooterView();

	}

	public String changeType2Name(String type_in, String type_out) {
		String type_in_zh = chooseName(type_in);
		String type_out_zh = chooseName(type_out);
		return new StringBuilder().append(type_in_zh).append("/")
				.append(type_out_zh).toString();
	}

	/**
	 * Matches the code string exactly against the listed codes; null or any unlisted code returns
	 * the unknown label.
	 */
	public String chooseName(String type_num) {
		if ("14".equals(type_num)) {
			return "美元";
		} else if ("33".equals(type_num)) {
			return "欧元";
		} else if ("12".equals(type_num)) {
			return "英镑";
		} else if ("13".equals(type_num)) {
			return "港币";
		} else if ("27".equals(type_num)) {
			return "日元";
		} else if ("29".equals(type_num)) {
			return "澳大利亚元";
		} else if ("28".equals(type_num)) {
			return "加拿大元";
		} else if ("15".equals(type_num)) {
			return "瑞士法郎";
		} else if ("18".equals(type_num)) {
			return "新加坡元";
		} else if ("22".equals(type_num)) {
			return "丹麦克朗";
		} else if ("23".equals(type_num)) {
			return "挪威克朗";
		} else if ("21".equals(type_num)) {
			return "瑞典克朗";
		} else if ("72".equals(type_num)) {
			return "韩元";
		} else if ("87".equals(type_num)) {
			return "新西兰元";
		} else if ("81".equals(type_num)) {
			return "澳门元";
		} else if ("71".equals(type_num)) {
			return "南非兰特";
		} else if ("84".equals(type_num)) {
			return "泰铢";
		} else if ("32".equals(type_num)) {
			return "林吉特";
		}
		return "未知";
	}
}
