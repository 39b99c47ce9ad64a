/*
 * Fetches an XML quote feed by HTTP GET, parses each ForeignExchangeTrad element into a bean, and
 * shows the beans in a pull-to-refresh list that ends with a disclaimer row. The first load shows
 * a progress dialog, while a pull-down refresh fetches again without one. Each successful load
 * replaces datas and mAdapter. Because isConn stays true on this instance, a later onCreateView
 * reattaches the existing adapter instead of fetching. Three buttons record and start a payment,
 * open a consult prompt, or open a map of nearby sites.
 */
package com.o2o.customer.fragment;

import android.annotation.SuppressLint;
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
import com.o2o.customer.utils.NetworkUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 贵金属行情界面
 *
 */
@SuppressLint("ShowToast")
public class MetalPriceFragment extends BaseFragment implements
		RefreshListView.OnRefreshListener {
	@ViewInject(R.id.lv_metal)
	private RefreshListView lv_metal;// 数据列表控件
	private List<ForeignExchangeTrad> datas; // 存数据的集合
	/**
	 * Set only in onSuccess; init reads it to choose between reattaching the existing adapter and
	 * fetching.
	 */
	private boolean isConn;// 判断是否链接过网络
	private DataListAdapter mAdapter;
	/**
	 * Kept so the consult tap can pass the root view to connectManager.
	 */
	private View view;

	@Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.o2o_home_metal, null);
		// 依赖注入
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// On the first creation this is false, so the refresh listener and adapter are attached
		// later in onSuccess rather than here.
		if (isConn) {// 如果已经联网,调用刷新控件的垂直滚动视图控件
			lv_metal.setOnRefreshListener(MetalPriceFragment.this);
			// 设置数据适配器
			lv_metal.setAdapter(mAdapter);
		} else {// 否则 , 请求数据
			getServiceData(true);
		}

	}

	// 依赖注入点击事件
	@OnClick({ R.id.tv_pay, R.id.tv_pay_consult, R.id.tv_nearSite })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:// 点击支付事件
			PromptManager.collectPayCount(getContext(),"1");
			CommonUtil.payProduct(getContext());
			break;
		case R.id.tv_pay_consult:// 付款咨询点击事件
			PromptManager.connectManager(getContext(), view);
			break;
		case R.id.tv_nearSite://附近网点点击事件
			Intent intent = new Intent(getContext(), MapActivity.class);
			// The radius is passed as the string "3000", not as a number.
			intent.putExtra("radius", "3000");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 联网获取数据
	 */
	private void getServiceData(final boolean flag) {
		// 判断是否联网
		boolean netStatus = NetworkUtil.checkNetwork(GlobalParams.MAIN);
		if (!netStatus) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
			return;
		}
		HttpUtils xutils = new HttpUtils();
		// Both values are in milliseconds: cached responses expire after 1 second and requests
		// time out after 5 seconds.
		xutils.configCurrentHttpCacheExpiry(1000);
		xutils.configTimeout(5000);
		xutils.send(HttpRequest.HttpMethod.GET,
				"http://www.ccb.com/cn/home/news/zhgjs.xml",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// 首次加载时显示进度框
						if (flag) {
							PromptManager.showProgressDialog(GlobalParams.MAIN);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (flag) {
							PromptManager.closeProgressDialog();
						}
						Toast.makeText(getContext(), R.string.netstart_none,
								Toast.LENGTH_SHORT).show();
						// Hiding the header ends a pull-down refresh even on failure. The previous
						// datas and adapter stay in place.
						lv_metal.hideHeaderView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (flag) {
							PromptManager.closeProgressDialog();
						}
						// 获取服务器返回的xml字符串
						String xmlText = responseInfo.result;
						// 将xml字符串转化为StringReader
						StringReader sr = new StringReader(xmlText);
						// 将StringReader解析成集合
						datas = parseXml(sr);
						// 创建数据适配器
						mAdapter = new DataListAdapter();
						// 设置垂直滚动控件的滚动监听
						lv_metal.setOnRefreshListener(MetalPriceFragment.this);
						// 设置数据适配器
						lv_metal.setAdapter(mAdapter);
						lv_metal.hideHeaderView();
						isConn = true;
					}
				});
	}

	/**
	 * 解析xml
	 */
	private List<ForeignExchangeTrad> parseXml(Reader reader) {
		// Holds the element currently open between its start and end tags; the child tags below
		// fill its fields.
		ForeignExchangeTrad bean = null;
		if (reader != null) {
			// 创建解析xml对象
			XmlPullParser parser = Xml.newPullParser();
			try {
				// 设置解析数据源
				parser.setInput(reader);
				// 获取解析事件
				int eventType = parser.getEventType();
				List<ForeignExchangeTrad> lists = new ArrayList<ForeignExchangeTrad>();
				// 遍历直到文档结束
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					// 匹配开始标签事件
					case XmlPullParser.START_TAG:
						// 如果遇到了ForeignExchangeTrad标签, 就创建一个 ForeignExchangeTrad 对象
						if ("ForeignExchangeTrad".equals(parser.getName())) {
							bean = new ForeignExchangeTrad();
						} else if ("SEC_NAM".equals(parser.getName())) {// Type标签事件
							// nextText reads the element's text and advances to its end tag.
							bean.setType(parser.nextText());
						} else if ("PRICE_TIME".equals(parser.getName())) {// Time标签
							bean.setTime(parser.nextText());
						} else if ("SEL_PRI".equals(parser.getName())) {// Sell标签
							bean.setSell(parser.nextText());
						} else if ("BUY_PRI".equals(parser.getName())) {// Buy标签
							bean.setBuy(parser.nextText());
						}
						break;
					// 匹配结束标签事件
					case XmlPullParser.END_TAG:
						if ("ForeignExchangeTrad".equals(parser.getName())) {
							// The bean is added only on the closing tag, then cleared so the next
							// element starts with a new object.
							lists.add(bean);
							bean = null;
						}
						break;
					}
					// 设置继续遍历下一个元素
					eventType = parser.next();
				}

				return lists;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<ForeignExchangeTrad>();
	}

	@Override
	public int getSimpleId() {
		return 31;
	}

	@Override
	public void onDownPullRefresh() {
		// Fetches again without the progress dialog. The listener and a new adapter are set again
		// when the fetch succeeds.
		getServiceData(false);
	}

	@Override
	public void onLoadMoring() {
		/**
		 * 此类Fragment仅做显示 , 并不需要加载更多
		 */
		lv_metal.hideFooterView();
	}

	/**
	 * 数据适配器
	 * 
	 */
	private class DataListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the disclaimer footer.
			return datas.size() + 1;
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
			ViewHolder viewHolder;// 声明一个ViewHolder对象
			// The footer row is a bare TextView. When one is recycled it fails the instanceof
			// check, so a fresh item layout is inflated instead of reading a tag it does not have.
			if (convertView == null || !(convertView instanceof LinearLayout)) {// 判断转化的视图对象是否为空或者不是LinearLayout

				viewHolder = new ViewHolder();
				convertView = View
						.inflate(getContext(), R.layout.o2o_metal_price_item,
								null);
				viewHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.tv_buy_price = (TextView) convertView
						.findViewById(R.id.tv_buy_price);
				viewHolder.tv_sell_price = (TextView) convertView
						.findViewById(R.id.tv_sell_price);
				viewHolder.tv_unit = (TextView) convertView
						.findViewById(R.id.tv_unit);
				viewHolder.tv_qutation_time = (TextView) convertView
						.findViewById(R.id.tv_qutation_time);
				// 将创建的集合视图设置ViewHolder
				convertView.setTag(viewHolder);
			} else {// 否则
				// 获取ViewHolder对象
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Position datas.size() is the footer row; it gets a new TextView on each call and
			// never uses the holder.
			if (position == datas.size()) {// 如果当前显示为底部,则实例化一个TextView对象,并设置提示信息
				TextView bottomInfo = new TextView(getContext());
				bottomInfo.setText("此报价为参考报价，成交价格以建行系统报价为准");
				bottomInfo.setTextColor(Color.GRAY);
				bottomInfo.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				convertView = bottomInfo;
			} else {// 否则
				ForeignExchangeTrad bean = datas.get(position);// 根据下标取出数据的javabean对象
				viewHolder.tv_type.setText(bean.getType());
				viewHolder.tv_buy_price.setText(String.valueOf(bean.getBuy()));
				viewHolder.tv_sell_price
						.setText(String.valueOf(bean.getSell()));
				// 判断当前方格是否为美元, 如果是美元,就设置
				// 美元/盎司,否则设置元/克
				if (bean.getType().contains("美元")) {
					viewHolder.tv_unit.setText("美元/盎司");
				} else {
					viewHolder.tv_unit.setText("元/克");
				}
				// The time text must have at least 12 characters. Indices 4–7 become month-day and
				// 8–11 become hour:minute, so a value whose characters 4–11 are "01020304" shows
				// "01-02", a line break, then "03:04".
				String timeDate = bean.getTime().substring(4, 8);
				String timeHour = bean.getTime().substring(8, 12);
				viewHolder.tv_qutation_time.setText(timeDate.substring(0, 2)
						+ "-" + timeDate.substring(2, 4) + "\n"
						+ timeHour.substring(0, 2) + ":"
						+ timeHour.substring(2, 4));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_type, tv_buy_price, tv_sell_price, tv_unit,
					tv_qutation_time;
		}
	}

}
