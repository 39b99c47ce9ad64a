/*
 * Shows a received product red packet built from Intent extras and lets the receiver post a
 * thank-you message back to the sender. onCreate stores the sender, message, time, order and goods
 * ids and the product_bean object. findView fills the views from them, so product_bean has to be
 * present. The send button wraps the typed text with the order, goods, receiver and sender ids
 * into an encrypted LEAVEMESSAGE request. onGetData shows the server's message, clears the input
 * and hides the keyboard, and on flag 1 returns to RedPackReceiveActivity.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.RedPackLuckyReceive;
import com.o2o.customer.entity.RedPackProductLastDetail;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;

import org.json.JSONObject;

/**
 * 红包金钻详情
 * 
 */
public class RedPackJinChanPingDetailActivity extends DCMyBaseActivity implements onResultListener {
	TextView tv_whose_hongbao_sed,tv_jindou_detail_time,
	tv_jinghongbao_detail_message_two,tv_last_currentuser,tv_jinghongbao_currenttime,tv_last_jindoucount;
	/**
	 * Tag for the message request, matched again in onGetData.
	 */
	private static final int LEAVEMESSAGE = 0x001;

	BitmapUtils bitmapUtils;
	/**
	 * 红包发出时间
	 */
	TextView tv_jindou_detail_time_cp,tv_jing_detail_message_last,tv_detail_maincontent,tv_product_price;

	TextView tv_chanping_count;
	
	ImageView tv_last_product;
	EditText et_msg_product;
	int hongbao_style = 0;
	@SuppressWarnings("unused")
	int ordercount = 0;
	/**
	 * orderId;
	 */
	String orderId;
	String send_time;
	String who_send;
	String message;
	/**
	 * 这是谁送红包的ID
	 */
	int send_id ;
	/**goodsId**/
	int goodsId;
	RedPackProductLastDetail serialBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_pack_jinchanpingd_detail);
		Intent intent = getIntent();
		// findView dereferences serialBean without a check, so callers must put a
		// RedPackProductLastDetail under "product_bean".
		serialBean = (RedPackProductLastDetail) intent.getSerializableExtra("product_bean");
		hongbao_style = intent.getIntExtra("hongbao_style", 0);
		who_send = intent.getStringExtra("who_send");
		message = intent.getStringExtra("message");
		send_time = intent.getStringExtra("send_time");
		orderId = intent.getStringExtra("orderId");
		ordercount = intent.getIntExtra("ordercount",0);
		// Both ids default to -1 when their extras are missing, and would then be sent as "-1" in
		// the message request.
		send_id = intent.getIntExtra("send_id", -1);
		 goodsId = intent.getIntExtra("goodsId",-1);
		
		 
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		init();
	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.btn_send_product).setOnClickListener(this);
		et_msg_product = (EditText) findViewById(R.id.et_msg_product);
		

		tv_product_price = (TextView) findViewById(R.id.tv_product_price);
		tv_chanping_count = (TextView) findViewById(R.id.tv_chanping_count);
		// The count is shown with an x prefix, so 2 becomes "x2".
		tv_chanping_count.setText("x"+serialBean.getGoodsCount());
		
		
		tv_whose_hongbao_sed = (TextView) findViewById(R.id.tv_whose_hongbao_sed);
		tv_whose_hongbao_sed.setText(who_send+"送您的金福");
		
		tv_jindou_detail_time_cp = (TextView) findViewById(R.id.tv_jindou_detail_time_cp);
		try {
			// Only the part before the first underscore is shown, so "A_B" becomes "A". A missing
			// send_time throws here and the view keeps its layout text.
			String current = send_time.split("_")[0];
			tv_jindou_detail_time_cp.setText(current);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tv_jing_detail_message_last = (TextView) findViewById(R.id.tv_jing_detail_message_last);
		tv_jing_detail_message_last.setText(message);

		tv_last_product = (ImageView) findViewById(R.id.tv_last_product);
		
		bitmapUtils.display(tv_last_product, serialBean.getImageUrl());
		
		tv_detail_maincontent = (TextView) findViewById(R.id.tv_detail_maincontent);
		//获取到商品详情
		String goodsName = serialBean.getGoodsName();
		String material = serialBean.getMaterial();
		// The weight gets 克 appended, and the four parts are joined by single spaces below.
		String s = serialBean.getWeight()+"克";
		String recommend = serialBean.getRecommend();
		tv_detail_maincontent.setText(goodsName+" "+material+" "+s+" "+recommend);
		
		tv_product_price.setText(serialBean.getPrice());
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
			finish();
			break;
		case R.id.btn_send_product:
			// Because of trim, input made only of whitespace counts as empty and is rejected
			// below.
			String content3 = et_msg_product.getText().toString().trim();
			if(TextUtils.isEmpty(content3)){
				Toast.makeText(this, "请输入祝福语……", Toast.LENGTH_SHORT).show();
			}else{
				RedPackLuckyReceive entity3 = new RedPackLuckyReceive();
				entity3.setId(orderId);
				entity3.setGoodsId(String.valueOf(goodsId));
				// The current user is the receiver and send_id is the sender, so the message goes
				// back to whoever sent the packet.
				entity3.setReceiveUserid(String.valueOf(getUserInfo().getUserid()));
				entity3.setSendUserid(send_id+"");
				entity3.setReceivemessageContent(content3);
				// DESPackageEntity from the base class produces the encrypted content that is
				// packed into the request.
				String desContent3 = DESPackageEntity(entity3);
				String url =  "https://www.service.example/otos/goldRed/goldproductmessage";
				RequestParams params = GetEncryptServiceTask
						.packageParams(desContent3);
				new GetEncryptServiceTask().getEncryptServiceData(params, url,
						this, true, LEAVEMESSAGE, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case LEAVEMESSAGE : 
			String content = (String) obj;
			try {
				System.out.println("product--content--:" + content);
				JSONObject jsonObject = new JSONObject(content);
				int flag = jsonObject.getInt("flag");
				// Flags other than 1 and -1 get no feedback. A missing flag, or a missing message
				// on those two flags, ends in the catch.
				if (flag == 1) {
					String msg = jsonObject.getString("message");
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					et_msg_product.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg_product.getWindowToken(), 0);
					Intent intent = new Intent();
					// With FLAG_ACTIVITY_CLEAR_TOP, an existing RedPackReceiveActivity is brought
					// back and the activities above it, this one included, are finished.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent .setClass(this, RedPackReceiveActivity.class);
					startActivity(intent);
				} else if (flag == -1) {
					String msg = jsonObject.getString("message");
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					// On -1 the input is cleared and the keyboard closed, but the user stays on
					// this screen.
					et_msg_product.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg_product.getWindowToken(), 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		
	}
}
