/*
 * Shows what was claimed after a successful open. It makes no network calls and returns no result.
 * findView picks the heading from hongbao_style, with 2 and 4 sharing one heading and 3 and 5
 * another, and picks the unit label, with 2 and 3 sharing one and 4 and 5 another. For style 1 it
 * shows the product name from serialBean and hides the count row. The detail button forwards the
 * same extras onward: style 1 goes to RedPackJinChanPingDetailActivity with the product bean, and
 * any other style goes to RedPackJinDouDetailActivity with groupid.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.entity.RedPackProductLastDetail;
import com.o2o.customer.framework.DCMyBaseActivity;

public class RedPackJumpActivitySecond extends DCMyBaseActivity {

	/**
	 * Only sent for style 1, where findView reads its goods name.
	 */
	RedPackProductLastDetail serialBean;
	TextView tv_receive_what;
	TextView tv_chanping_name;
	TextView tv_jingdoucount_lingqu;
	TextView tv_who_send_second;
	TextView tv_who_send_jinhongbao;
	TextView tv_douzi_style;
	RelativeLayout rl_sunlien;
	RelativeLayout rl__click_chaihongbao;
	LinearLayout ll_get_jindou_count;
	int hongbao_style = 0;
	String who_send;
	String message;
	String send_time;
	String orderId;
	String groupid;
	/**
	 * Stays 0 when the extra is absent, such as for style 1, which is sent no count.
	 */
	int ordercount = 0;
	int send_id;
	int goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.red_pack_jump_second);
		Intent intent = getIntent();
		serialBean = (RedPackProductLastDetail) intent
				.getSerializableExtra("product_bean");
		hongbao_style = intent.getIntExtra("hongbao_style", 0);
		who_send = intent.getStringExtra("who_send");
		message = intent.getStringExtra("message");
		groupid = intent.getStringExtra("groupid");
		System.out.println("message-RedPackJumpActivitySecond-" + message);
		send_time = intent.getStringExtra("send_time");
		orderId = intent.getStringExtra("orderId");
		ordercount = intent.getIntExtra("ordercount", 0);
		send_id = intent.getIntExtra("send_id", -1);
		goodsId = intent.getIntExtra("goodsId", -1);
		init();
	}

	@Override
	public void findView() {
		tv_douzi_style = (TextView) this.findViewById(R.id.tv_douzi_style);
		this.findViewById(R.id.iv_left).setOnClickListener(this);
		tv_receive_what = (TextView) this.findViewById(R.id.tv_receive_what);
		tv_chanping_name = (TextView) this.findViewById(R.id.tv_chanping_name);
		// Values outside 1 to 5 keep the layout's default heading and unit text.
		switch (hongbao_style) {
		case 1:
			tv_receive_what.setText("送您的金福");
			tv_chanping_name.setVisibility(View.VISIBLE);
			tv_chanping_name.setText(serialBean.getGoodsName());
			break;
		case 2:
			tv_receive_what.setText("送您的金彩");
			tv_douzi_style.setText("个金豆");
			break;
		case 3:
			tv_receive_what.setText("送您的金运");
			tv_douzi_style.setText("个金豆");
			break;
		case 4:
			tv_receive_what.setText("送您的金彩");
			tv_douzi_style.setText("个银豆");
			break;
		case 5:
			tv_receive_what.setText("送您的金运");
			tv_douzi_style.setText("个银豆");
			break;
		default:
			break;
		}
		tv_jingdoucount_lingqu = (TextView) this
				.findViewById(R.id.tv_jingdoucount_lingqu);
		// Set for every style, including style 1, where the row holding it is hidden below.
		tv_jingdoucount_lingqu.setText(String.valueOf(ordercount));
		rl_sunlien = (RelativeLayout) this.findViewById(R.id.rl_sunlien);
		// Same endless 5000 ms centre rotation as on the first screen.
		Animation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rl_sunlien.startAnimation(rotateAnimation);
		tv_who_send_second = (TextView) this
				.findViewById(R.id.tv_who_send_second);
		tv_who_send_second.setText(who_send);
		ll_get_jindou_count = (LinearLayout) this
				.findViewById(R.id.ll_get_jindou_count);
		// 金福
		if (hongbao_style == 1) {
			ll_get_jindou_count.setVisibility(View.GONE);
		}
		tv_who_send_jinhongbao = (TextView) this
				.findViewById(R.id.tv_who_send_jinhongbao);
		this.findViewById(R.id.bt_chankan_detail).setOnClickListener(this);
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Closes without setting a result.
			finish();
			break;
		case R.id.bt_chankan_detail:
			// Style 1 opens the product detail; every other value, including 0, opens the count
			// detail screen.
			switch (hongbao_style) {
			case 1:
				// 金福
				System.out.println("跳金产品");
				Intent intent = new Intent();
				intent.putExtra("who_send", who_send);
				intent.putExtra("hongbao_style", hongbao_style);
				intent.putExtra("message", message);
				intent.putExtra("send_time", send_time);
				intent.putExtra("orderId", orderId);
				intent.putExtra("ordercount", ordercount);
				intent.putExtra("send_id", send_id);
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("product_bean", serialBean);

				intent.setClass(RedPackJumpActivitySecond.this,
						RedPackJinChanPingDetailActivity.class);
				startActivity(intent);
				break;
			default:
				// 跳金豆
				System.out.println("跳金豆详情");
				// For styles 2 and 4 the groupid sent here is null, because the first screen does
				// not put it in their intents.
				Intent intent2 = new Intent();
				intent2.putExtra("who_send", who_send);
				intent2.putExtra("hongbao_style", hongbao_style);
				intent2.putExtra("message", message);
				intent2.putExtra("send_time", send_time);
				intent2.putExtra("orderId", orderId);
				intent2.putExtra("groupid", groupid);
				intent2.putExtra("send_id", send_id);
				intent2.putExtra("ordercount", ordercount);

				intent2.setClass(RedPackJumpActivitySecond.this,
						RedPackJinDouDetailActivity.class);
				startActivity(intent2);
				break;
			}
			break;
		default:
			break;
		}
	}
}
