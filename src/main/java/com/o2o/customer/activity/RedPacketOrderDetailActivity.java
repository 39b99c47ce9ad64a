/*
 * Shows the details of one paid red-envelope order and lets the user go on to send it. onCreate
 * copies the order number, style code, message and button label from the launching Intent into
 * fields before init(), so the view and request methods can read them. getData posts the packaged
 * order number tagged QUERYORDER. onGetData fills the text views from the reply's data.orderInfo
 * and keeps the bean total and envelope count. onClick later copies those two values into the
 * RedPackSendAndLanguage it hands to RedPacketChooseActivity.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.PayInfoEntity;
import com.o2o.customer.entity.RedPackSendAndLanguage;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;

import org.json.JSONObject;

public class RedPacketOrderDetailActivity extends DCMyBaseActivity implements
		onResultListener {

	/**
	 * Request tag passed to GetEncryptServiceTask and matched in onGetData; replies with any other
	 * tag are ignored there.
	 */
	private final static int QUERYORDER = 4;

	String orderNo;

	TextView tv_deal_time_detail;
	TextView tv_hongbaodanwei_jingdou_detail_count;
	/**
	 * Set only by a successful query; until then it is null, and a tap on the send button puts
	 * null into the send object.
	 */
	String goldBeansSumCount;

	TextView tv_hongbaogeshu_detail;
	/**
	 * Like goldBeansSumCount, filled only when the query returns returnCode 0.
	 */
	String redEnvelopCounts;

	TextView tv_jiaoyibianhao_detail;

	TextView tv_zhifuyue_detail;

	TextView tv_usejindou_detail;

	TextView tv_shifu_jie_detail;
	Button btn_jingdou_orderfinish;

	String hongbao_mstyle;

	String message;

	TextView tv_gstyle;
	/**
	 * 1 or 2 chooses both the count label and the send parameters; 0 (extra missing) or any other
	 * value keeps the layout's label and makes the send button do nothing.
	 */
	int hongbao_style = 0;

	String orderTimeStr;

	int gstyle = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_redpack_order_detail);

		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		hongbao_style = intent.getIntExtra("hongbao_style", 0);
		message = intent.getStringExtra("message");

		hongbao_mstyle = intent.getStringExtra("hongbao_mstyle");
		gstyle = intent.getIntExtra("gstyle", -1);
		System.out.println("message-RedPacketOrderDetailActivity--" + message);
		init();
	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);

		tv_hongbaodanwei_jingdou_detail_count = (TextView) findViewById(R.id.tv_hongbaodanwei_jingdou_detail_count);
		tv_hongbaogeshu_detail = (TextView) findViewById(R.id.tv_hongbaogeshu_detail);
		tv_jiaoyibianhao_detail = (TextView) findViewById(R.id.tv_jiaoyibianhao_detail);
		tv_zhifuyue_detail = (TextView) findViewById(R.id.tv_zhifuyue_detail);
		tv_usejindou_detail = (TextView) findViewById(R.id.tv_usejindou_detail);
		tv_shifu_jie_detail = (TextView) findViewById(R.id.tv_shifu_jie_detail);
		tv_deal_time_detail = (TextView) findViewById(R.id.tv_deal_time_detail);

		tv_gstyle = (TextView) findViewById(R.id.tv_gstyle);
		// Only the label text depends on the style here; the amounts themselves are filled later
		// from the query reply.
		if (hongbao_style == 1) {
			tv_gstyle.setText("\"送金运\"数");
		} else if (hongbao_style == 2) {
			tv_gstyle.setText("\"送金彩\"数");
		}
	}

	@Override
	public void setListener() {
		btn_jingdou_orderfinish = (Button) findViewById(R.id.btn_jingdou_orderfinish);
		btn_jingdou_orderfinish.setOnClickListener(this);
		btn_jingdou_orderfinish.setText(hongbao_mstyle);
	}

	@Override
	public void getData() {

		PayInfoEntity payInfo = new PayInfoEntity();
		payInfo.setOrderNo(orderNo);

		// Only the order number is set, so the query is keyed by it alone.
		String desContent = DESPackageEntity(payInfo);

		String url_query = "https://www.shop.example/otos/virtualPay/getRedEnvelopOrderByOrderNo";
		RequestParams params_query = GetEncryptServiceTask
				.packageParams(desContent);

		// The reply comes back to this activity's onGetData with what == QUERYORDER.
		new GetEncryptServiceTask().getEncryptServiceData(params_query,
				url_query, this, true, QUERYORDER, this);

	}

	@Override
	public void onGetData(Object obj, int what) {

		switch (what) {
		case QUERYORDER:

			String json = (String) obj;

			try {

				System.out.println("json---:" + json);

				JSONObject job = new JSONObject(json);

				// A missing data or orderInfo object, or any missing field below, throws and lands
				// in the catch. A non-zero returnCode only skips filling, leaving the send button
				// enabled.
				JSONObject data = job.getJSONObject("data");
				int code = data.getInt("returnCode");
				if (code == 0) {

					JSONObject orderInfo = data.getJSONObject("orderInfo");
					goldBeansSumCount = orderInfo.getString("goldBeansSumCount");
					tv_hongbaodanwei_jingdou_detail_count
							.setText(goldBeansSumCount);

					redEnvelopCounts = orderInfo.getString("redEnvelopCounts");
					tv_hongbaogeshu_detail.setText(redEnvelopCounts);

					// This local shadows the field, so the field keeps the number from the Intent.
					String orderNo = orderInfo.getString("orderNo");
					tv_jiaoyibianhao_detail.setText(orderNo);

					String accountAmount = orderInfo.getString("accountAmount");
					tv_zhifuyue_detail.setText(accountAmount);

					String goldBeansCount = orderInfo.getString("goldBeansCount");
					tv_usejindou_detail.setText(goldBeansCount);

					String orderAmount = orderInfo.getString("payAmount");
					tv_shifu_jie_detail.setText(orderAmount);

					orderTimeStr = orderInfo.getString("orderTimeStr");
					tv_deal_time_detail.setText(orderTimeStr);

				}

			} catch (Exception e) {
				// On a malformed reply the send button is disabled, so the user cannot send an
				// order whose totals were never loaded.
				e.printStackTrace();
				btn_jingdou_orderfinish.setEnabled(false);
				Toast.makeText(this, "订单信息获取失败", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

	@Override
	public void onFailure(int what) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;

		case R.id.btn_jingdou_orderfinish:

			// Both branches build the same object except the choose-screen type (3 for style 1, 2
			// for style 2) and the bean envelope type ("1" or "2").
			if (hongbao_style == 1) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("message", message);

				RedPackSendAndLanguage send = new RedPackSendAndLanguage();
				send.setReceivingState("1");
				send.setGoodsType("2");
				send.setRedname(message);
				send.setTotalvenosa(goldBeansSumCount);
				send.setRedtotalnumber(redEnvelopCounts);
				send.setGoldBeansRedEnvelopType("1");
				bundle.putSerializable("data", send);
				this.startActivity(RedPacketChooseActivity.class, bundle);
			} else if (hongbao_style == 2) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putString("message", message);

				RedPackSendAndLanguage send = new RedPackSendAndLanguage();
				send.setReceivingState("1");
				send.setGoodsType("2");
				send.setRedname(message);
				send.setTotalvenosa(goldBeansSumCount);
				send.setRedtotalnumber(redEnvelopCounts);
				send.setGoldBeansRedEnvelopType("2");
				bundle.putSerializable("data", send);
				this.startActivity(RedPacketChooseActivity.class, bundle);

			}

			break;
		}
	}
}
