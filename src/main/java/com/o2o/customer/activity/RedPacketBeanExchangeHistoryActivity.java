/*
 * Lists the logged-in user's past bean exchanges page by page, using the same MAIN and MORE
 * request pattern as the exchange catalogue, with userId added to each query. The first-page reply
 * either builds the adapter and enables load-more, or shows the empty-state layout. Later pages
 * are appended in onGetData when onLoadMore asks for them. Each row shows the order text, the
 * time, the beans spent, and a status for one order type.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketOrderInfo;
import com.o2o.customer.bean.response.RedPacketBeanExchangeHistoryResponse;
import com.o2o.customer.net.GetServiceTask;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 
 * <p> Title:RedPacketBeanExchangeHistoryActivity</p>  
 * <p> Description:润元宝兑换纪录</p>
 */
public class RedPacketBeanExchangeHistoryActivity extends BaseActivity implements XListView.IXListViewListener{
	private static final int MAIN = 0;
	private static final int MORE = 1;
	
	@ViewInject(R.id.lv_bean_exchange_history)
	private XListView mListView;
	@ViewInject(R.id.layout_staus)
	private LinearLayout layout_staus;
	
	private BeanExchangeHistoryAdapter mAdapter;
	private List<RedPacketOrderInfo> list_orderInfos;
	/**
	 * Last page merged into list_orderInfos. The MORE branch of onGetData is the only place it
	 * advances.
	 */
	private int currentPage = 1;
	/**
	 * Set only by a successful first-page reply. Until then it is 0, so onLoadMore sends no
	 * request.
	 */
	private int totalPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_bean_exchange_history);
		ViewUtils.inject(this);
		initData();
	}

	@OnClick({R.id.iv_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void initData() {
		currentPage = 1;
		getServiceData(MAIN, "");
	}
	
	/**
	 * Sends the history query for the user from getUserInfo. MAIN asks for currentPage with the
	 * loading indicator, and MORE asks for currentPage + 1 without it. desString is not read by
	 * either branch.
	 */
	private void getServiceData(int what, String desString) {
		switch (what) {
		case MAIN:
			String url_main = "https://shop.example/otos/virtualStorage/getExchangeGoodsListReq";
			RequestParams params_main = new RequestParams();
			params_main.addQueryStringParameter("pageNO", String.valueOf(currentPage));
			params_main.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<RedPacketBeanExchangeHistoryResponse>().getServiceDataOther(params_main, url_main, this,true, RedPacketBeanExchangeHistoryResponse.class,MAIN,null,RedPacketBeanExchangeHistoryActivity.this);
			break;
		case MORE:
			String url_more = "https://shop.example/otos/virtualStorage/getExchangeGoodsListReq";
			RequestParams params_more = new RequestParams();
			params_more.addQueryStringParameter("pageNO", String.valueOf(currentPage + 1));
			params_more.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<RedPacketBeanExchangeHistoryResponse>().getServiceDataOther(params_more, url_more, this, false, RedPacketBeanExchangeHistoryResponse.class,MORE,null,RedPacketBeanExchangeHistoryActivity.this);
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		RedPacketBeanExchangeHistoryResponse result;
		switch (what) {
		case MAIN:
			result = (RedPacketBeanExchangeHistoryResponse)obj;
			// A non-zero return code on the first page leaves both the list and the empty-state
			// layout untouched.
			if (result.getReturnCode() == 0) {
				list_orderInfos = result.getData();
				totalPages = result.getTotalPages();
				// The list counts as empty when it is null, has no entries, or its first entry has
				// no goodsId. In that case layout_staus is shown and no adapter or load-more
				// listener is attached.
				if (list_orderInfos != null && list_orderInfos.size() > 0 && list_orderInfos.get(0).getGoodsId()!=null) {
					layout_staus.setVisibility(View.GONE);
					mAdapter = new BeanExchangeHistoryAdapter();
					mListView.setAdapter(mAdapter);
					mListView.setPullRefreshEnable(false);
					// The listener is attached only here, so MORE can only run after
					// list_orderInfos holds a non-empty first page.
					mListView.setPullLoadEnable(true);
					mListView.setXListViewListener(this);
				} else {
					layout_staus.setVisibility(View.VISIBLE);
				}
			}
			break;
		case MORE:
			// The counter advances only on a MORE response with a zero return code.
			result = (RedPacketBeanExchangeHistoryResponse)obj;
			if (result.getReturnCode() == 0) {
				currentPage = currentPage + 1;
				List<RedPacketOrderInfo> list_orderInfos_more = result.getData();
				list_orderInfos.addAll(list_orderInfos_more);
				// Scrolls to the first new row. With 10 loaded and 5 added, the selection is 15 -
				// 5 + 1 = 11.
				mListView.setSelection(list_orderInfos.size() - list_orderInfos_more.size() + 1);
				mAdapter.notifyDataSetChanged();
			}
			// The spinner stops whether or not the page was merged, so the user can pull again.
			mListView.stopLoadMore();
			break;
		}
		super.onGetData(obj, what);
	}
	/**
	 * 联网失败
	 */
	@Override
	public void onFailure(int what) {
		switch (what) {
		case MORE:
			if (mListView != null) {
				mListView.stopLoadMore();
			}
			break;
		}
		super.onFailure(what);
	}
	
	/**
	 * Adapter over list_orderInfos, which is non-null whenever it is attached. Rows are reused
	 * through ViewHolder tags.
	 */
	private class BeanExchangeHistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_orderInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return list_orderInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketBeanExchangeHistoryActivity.this, R.layout.listitem_bean_exchange_history, null);
				holder.tv_des=(TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_amount=(TextView) convertView.findViewById(R.id.tv_amount);
				holder.tv_staus=(TextView) convertView.findViewById(R.id.tv_staus);
				
				convertView.setTag(holder);
			}
			RedPacketOrderInfo orderInfo=list_orderInfos.get(position);
			holder.tv_des.setText(orderInfo.getDetailMsg());
			holder.tv_time.setText(orderInfo.getOrderTimeStr());
			// Builds the row text from the bean count of the order.
			holder.tv_amount.setText("消耗"+orderInfo.getGoldBeansCount()+"个金豆");
			// Only order type "3" shows a status text here.
			if ("3".equals(orderInfo.getOrderType())) {
				holder.tv_staus.setText("等待发货");
			} else {
				// The status is cleared explicitly because recycled rows may still hold the text
				// from a type "3" order.
				holder.tv_staus.setText("");
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_des;
			TextView tv_time;
			TextView tv_amount;
			TextView tv_staus;
			}
		}

	@Override
	public void onRefresh() {
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Continues only while the server reported more pages than have been merged. Example: with
		// totalPages 2 and currentPage 1, page 2 is requested, and after it arrives the next call
		// shows the toast instead.
		if (totalPages > currentPage) {
			getServiceData(MORE, "");
		} else {
			mListView.stopLoadMore();
			Toast.makeText(RedPacketBeanExchangeHistoryActivity.this, "没有更多数据", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
