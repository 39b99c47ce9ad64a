/*
 * Shows the details of a finished gold bean purchase, read from the virtualOrderInfo extra that
 * GoldBeanPayActivity sends, and offers a button to send beans on via RedPacketBeanActivity.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.GoldBeanOrderInfo;
import com.o2o.customer.utils.FormatMathUtil;

public class GoldBeanPayCompletedActivity extends BaseActivity{
	@ViewInject(R.id.tv_order)
	private TextView tv_order;		//订单号
	@ViewInject(R.id.tv_bean_amount)
	private TextView tv_bean_amount;	//金豆数
	@ViewInject(R.id.tv_time)
	private TextView tv_time;	//时间
	@ViewInject(R.id.tv_pay_amount)
	private TextView tv_pay_amount;	//金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goldbean_pay_complete);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		GoldBeanOrderInfo orderInfo = (GoldBeanOrderInfo) intent.getSerializableExtra("virtualOrderInfo");
		// With no order extra the views keep their layout text. The bean count is the amount times
		// ten, truncated: an amount of 25.5 shows 255.
		if(orderInfo!=null){
			tv_order.setText(orderInfo.getOrderNo());
			tv_bean_amount.setText((int)(orderInfo.getOrderAmount()*10) + "个");
			tv_time.setText(orderInfo.getOrderTimeStr());
			tv_pay_amount.setText(FormatMathUtil.formatDouble(orderInfo.getOrderAmount(), 2) + "元");
		}
	}

	@OnClick({R.id.iv_left,R.id.btn_give})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_left:
			toRedPacketTop();
			break;
		case R.id.btn_give:
			Intent in = new Intent();
			// hongbao_style 2 is passed for RedPacketBeanActivity to read.
			in.putExtra("hongbao_style", 2);
			in.setClass(GoldBeanPayCompletedActivity.this,RedPacketBeanActivity.class);
			startActivity(in);
			break;
		}
	}
	/**
	 * Leaving this screen goes to RedPacketActivity; FLAG_ACTIVITY_CLEAR_TOP closes the activities
	 * above an existing instance, so the purchase screens are dropped from the task.
	 */
	private void toRedPacketTop(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(GoldBeanPayCompletedActivity.this, RedPacketActivity.class);
		startActivity(intent);
	}
	/**
	 * The back key and the left icon both lead to RedPacketActivity.
	 */
	public void onBackPressed() {
		toRedPacketTop();
		super.onBackPressed();
	}
	
}
