/*
 * Lists the user's past gold bean top-ups: initData requests the history by user id, onGetData
 * installs a new adapter over the returned list, and the adapter shows each entry's amount as
 * beans together with its time.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.PayHistory;
import com.o2o.customer.bean.response.PayHistoryReponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.FormatMathUtil;

import java.util.List;

public class GoldBeanPayHistoryActivity extends BaseActivity{
	private static final int MAIN = 0;
	@ViewInject(R.id.lv_record) 
	private ListView mListView;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	
	private payHistoryAdatper mAdapter;
	/**
	 * Shared with the adapter, which reads it on every call; each reply replaces it.
	 */
	private List<PayHistory> payHistory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goldbean_pay_history);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		getServiceData(MAIN, "");
	}
	
	

	@OnClick({R.id.iv_left})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	private void getServiceData(int what, String desContent) {
		switch(what){
		case MAIN:
			String url = "https://www.service.example/otos/virtual/queryTopupHistory"; 
			// Unlike the encrypted purchase requests, this sends userid as a plain query parameter
			// and has the reply parsed into PayHistoryReponse.
			RequestParams params = new RequestParams();  
			params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			GetServiceTask<PayHistoryReponse> getServiceTask = new GetServiceTask<PayHistoryReponse>();
			getServiceTask.getServiceDataOther(params, url, this, true, PayHistoryReponse.class, MAIN);
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch(what){
			case MAIN:
				PayHistoryReponse result = (PayHistoryReponse) obj;
				// Code -1 shows the status text; otherwise a non-null list hides it and gets a
				// fresh adapter, while a null list leaves the screen as it was.
				if(result.getCode()==-1){
					tv_status.setVisibility(View.VISIBLE);
				}else{
					payHistory = result.getTopupHistory();
					if (payHistory != null) {
						tv_status.setVisibility(View.GONE);
						mAdapter = new payHistoryAdatper();
						mListView.setAdapter(mAdapter);
					}
					
				}
				break;
		}
		super.onGetData(obj, what);
	}
	
	private class payHistoryAdatper extends BaseAdapter{
		@Override
		public int getCount() {
			// Count and items come straight from payHistory, so the list always mirrors the latest
			// reply.
			return payHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return payHistory.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the two text views are found only
			// once, when the row is first inflated.
			if(convertView!=null){
				holder = (ViewHolder)convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = View.inflate(GoldBeanPayHistoryActivity.this, R.layout.listitem_pay_history, null);
				holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}
			PayHistory item = payHistory.get(position);
			// Trade amounts arrive as strings in currency units and are shown as beans: "25.5"
			// gives 255.00.
			holder.tv_money.setText(FormatMathUtil.formatDouble(Double.parseDouble(item.getTradeAmount()) * 10,2)+"");
			holder.tv_time.setText(item.getTradeTime());
			return convertView;
		}
		class ViewHolder{
			TextView tv_money;
			TextView tv_time;
		}
	}
}
