/*
 * Fund landing screen that shows the user's cumulative fund profit and links to the fund-profit
 * and fund-market screens. Profit is fetched in onResume, so it refreshes each time the screen
 * comes back to the front. The listener parses the reply and picks the background and text from
 * the sign of the total.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.custom.RapidChangeTextView;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class FundActivity extends DCMyBaseActivity {
	@ViewInject(R.id.iv_left) private RelativeLayout iv_left;
	@ViewInject(R.id.back_rl) private RelativeLayout back_rl;//基金收益动态背景
	@ViewInject(R.id.tv_profit) private RapidChangeTextView tv_profit;//累计收益
	@ViewInject(R.id.iv_fund_profit) private ImageView iv_fund_profit;//基金收益
	@ViewInject(R.id.iv_fund_market) private ImageView iv_fund_market;//基金行情

	/**
	 * 进入此界面时请求累计收益并刷新显示
	 */
	@Override
	protected void onResume() {
		// onCreate has already injected the views when this runs, so the listener can update them.
		super.onResume();
		
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
		// The listener handles only what 110, the code passed below; failures are ignored and
		// leave the previous display.
		new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://www.service-host.example/otos/stock/fundSumProfitReq", new onResultListener() {
			@Override
			public void onGetData(Object obj, int what) {
				if(what == 110){
					String content=(String) obj;
					try {
						JSONObject jsd = new JSONObject(content);
						// A missing resCode becomes -1 and goes to the error-toast branch.
						int resCode = jsd.optInt("resCode", -1);
						if (resCode == 0) {
							JSONObject data=jsd.getJSONObject("resBody");
							if(data!=null){
								JSONObject profitMap =(JSONObject) data.get("profitMap");
								String hasProfit =(String) profitMap.get("hasProfit");
								String sumProfit = (String) profitMap.get("sumProfit");
								// hasProfit "0" is parsed and drawn by sign; "1" shows the string
								// as sent, with no animation; other values change nothing.
								if(Integer.valueOf(hasProfit) == 0){
									//累计收益转换
									DecimalFormat fm = new DecimalFormat("#,##0.00");
									// The grouped pattern accepts thousands separators: "1,234.50"
									// parses to 1234.5, which is above zero, so the profit
									// background is set and the counter animates to that value.
									Double parseSumProfit = fm.parse(sumProfit).doubleValue();
									if(parseSumProfit>0){//盈利
										back_rl.setBackgroundResource(R.drawable.background_profit);
										tv_profit.setValue(parseSumProfit);
										tv_profit.start();//累计收益属性动画开始 
									}else if(parseSumProfit==0){//打平
										back_rl.setBackgroundResource(R.drawable.background_profit);
										tv_profit.setText("0.00");
									}else{//亏损
										// Negative totals use the loss background and show the
										// server string unchanged.
										back_rl.setBackgroundResource(R.drawable.background_loss);
										tv_profit.setText(sumProfit);
									}
								}else if(Integer.valueOf(hasProfit) == 1){//不需要属性动画
									back_rl.setBackgroundResource(R.drawable.background_profit);
									tv_profit.setText(sumProfit);
								}
							}
						}else{
							String msg = jsd.getString("resMsg");
							CommonUtil.showToast(FundActivity.this, msg);
						}
					} catch (Exception e) {
						// Any parse or cast failure, such as a hasProfit that is not a number, is
						// swallowed and leaves the views as they were.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int what) {
			}
		}, true, 110, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_fund_new);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * findView, setListener and getData are empty here; the views come from ViewUtils.inject and
	 * the data from onResume.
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

	@Override
	@OnClick({ R.id.iv_left,R.id.iv_fund_profit,R.id.iv_fund_market })
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_fund_market://基金行情
			intent=new Intent(FundActivity.this, UpdateFundFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_fund_profit://基金收益
			intent=new Intent(FundActivity.this, FundProfitActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
