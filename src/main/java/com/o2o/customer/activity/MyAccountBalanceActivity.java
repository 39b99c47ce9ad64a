/*
 * Shows the account amount passed in from MyAccountActivity and lists the user's top-up history,
 * fetched with a GetServiceTask request tagged MAIN. The pay button opens PayCenterActivity. When
 * that returns result code 1, this screen sets result 1 and closes, so MyAccountActivity refreshes
 * its amount.
 */
package com.o2o.customer.activity;

import android.content.Intent;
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
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.bean.PayHistory;
import com.o2o.customer.bean.response.PayHistoryReponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.FormatMathUtil;

import java.util.List;

/**
 * 我的账户余额
 */
public class MyAccountBalanceActivity extends BaseActivity {
	
	private static final int MAIN = 0;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.lv_record)
	private ListView mListView;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	private Bundle bundle;
	private List<PayHistory> payHistory;
	private payHistoryAdatper mAdapter;
	private static final int PAY_CENTER = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_balance);
		ViewUtils.inject(this);
		initData();
	}
	//初始化数据
	private void initData() {
		// History is requested only when the Intent carries extras; a null MyAccount inside them
		// skips the amount but not the request.
		bundle = getIntent().getExtras();
		if(bundle != null) {
			MyAccount data_account = (MyAccount) bundle.getSerializable("data");
			if(data_account != null) {
				tv_money.setText(FormatMathUtil.formatDouble(Double.parseDouble(data_account.getAmount()), 2));
			}
			getServiceData(MAIN, "");
		}
	}
	/**
	 * 获取数据MAIN
	 */
	private void getServiceData(int what,String json_state) {
		String urls = "";
		RequestParams param;
		switch (what) {
		case MAIN:
			urls = "https://api.example/otos/virtual/queryTopupHistory";
			param = new RequestParams();
			// The only parameter is the user id, sent in the query string.
			param.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<PayHistoryReponse>().getServiceDataOther(param,urls,this,true,PayHistoryReponse.class,MAIN);
			break;
		}
	}
	
	@OnClick({R.id.btn_pay,R.id.iv_left})
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_pay:
			Intent intent = new Intent();
			intent.setClass(this, PayCenterActivity.class);
			startActivityForResult(intent, PAY_CENTER);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//回调充值中心
		if(requestCode == PAY_CENTER && resultCode == 1) {
			// Passes result 1 on to MyAccountActivity, whose handler for request code 0 reloads
			// the amount and shows the success dialog.
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch(what) {
		case MAIN:
			PayHistoryReponse result = (PayHistoryReponse)obj;
			// Code -1 shows tv_status and keeps any list already bound; otherwise a non-null
			// history hides tv_status and binds a new adapter, and a null history changes nothing.
			if(result.getCode() == -1) {
				tv_status.setVisibility(View.VISIBLE);
			}else{
			payHistory = result.getTopupHistory();
			if(payHistory != null) {
				tv_status.setVisibility(View.GONE);
				mAdapter = new payHistoryAdatper();
				mListView.setAdapter(mAdapter);
			}}
			break;
		}
		super.onGetData(obj, what);
	}
	private class payHistoryAdatper extends BaseAdapter {
		
		@Override
		public int getCount() {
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
			ViewHolder mHolder = null;
				// Rows are recycled through the ViewHolder tag, and a row is inflated only when
				// convertView is null.
				if (convertView == null) {
					convertView = View.inflate(MyAccountBalanceActivity.this,R.layout.listitem_pay_history, null);
					mHolder = new ViewHolder();
					mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
					mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					convertView.setTag(mHolder);
				}else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				PayHistory ph = payHistory.get(position);
				// The amount string is parsed as a double and formatted to two decimals before it
				// is shown.
				mHolder.tv_money.setText(FormatMathUtil.formatDouble(Double.parseDouble(ph.getTradeAmount()),2)+"");
				// Drops the last two characters of tradeTime, so a 21-character value shows its
				// first 19.
				mHolder.tv_time.setText(ph.getTradeTime().substring(0, ph.getTradeTime().length() -2));
				return convertView;
			
		}
		class ViewHolder {
			TextView tv_money,tv_time;
		}
		
	}
}
