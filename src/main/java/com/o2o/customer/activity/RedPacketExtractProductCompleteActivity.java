/*
 * Shows the result of a finished extraction: the goods, delivery address and order details that
 * the check-address screen passes in as extras. initData reads the three serializable extras and
 * fills the views once. Every way out (left button, right button and back) restarts
 * RedPacketActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.AddressInfo;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.RedPacketExtractOrderInfo;

public class RedPacketExtractProductCompleteActivity extends BaseActivity {

	private Goods goodsInfo;
	private AddressInfo addressInfo;
	private RedPacketExtractOrderInfo extractOrderInfo;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.tv_pro_name)
	private TextView tv_pro_name;
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	@ViewInject(R.id.tv_des)
	private TextView tv_des;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@ViewInject(R.id.tv_order)
	private TextView tv_order;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_extract_complete);
		ViewUtils.inject(this);
		initBitmapUtils();
		initData();
	}

	private void initData() {

		Bundle bundle=getIntent().getExtras();
		// All three extras (goodsInfo, addressInfo and extractOrderInfo) must be present, because
		// each is read without a check. With no bundle, the views keep their layout defaults.
		if (bundle!=null) {
			goodsInfo=(Goods) bundle.getSerializable("goodsInfo");
			addressInfo=(AddressInfo) bundle.getSerializable("addressInfo");
			extractOrderInfo=(RedPacketExtractOrderInfo) bundle.getSerializable("extractOrderInfo");
			
			tv_name.setText(addressInfo.getCustomerName());
			tv_phone.setText(addressInfo.getPhoneNumber());
			tv_address.setText(addressInfo.getDetailAddress());
			tv_email.setText(addressInfo.getEmail());
			bitmapUtils.display(iv_pic, goodsInfo.getThumbnailPic().getImagePath());
			tv_pro_name.setText(goodsInfo.getGoodsName());
			tv_weight.setText(goodsInfo.getWeight()+"");
			tv_des.setText(goodsInfo.getRecommend());
			// The count and the order number, time and status come from the order info, not from
			// the goods object.
			tv_account.setText("x"+extractOrderInfo.getGoodsCount());
			tv_price.setText("￥"+goodsInfo.getPrice());
			tv_order.setText(extractOrderInfo.getOrderNo());
			tv_time.setText(extractOrderInfo.getOrderTimeStr());
			tv_staus.setText(extractOrderInfo.getOrderTypeDesc());
		}
	
		
	}
	@OnClick({R.id.iv_left,R.id.iv_right})
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.iv_left:
			Intent intent=new Intent();
			// If RedPacketActivity is already in the task, CLEAR_TOP finishes every screen above
			// it, so the extraction screens do not stay on the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, RedPacketActivity.class);
			startActivity(intent);
			break;
		// The right button does exactly what the left one does.
		case R.id.iv_right:
			Intent intent2=new Intent();
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.setClass(this, RedPacketActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		// Back also routes to RedPacketActivity instead of returning to the check-address screen.
		// super then finishes this screen.
		Intent intent=new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, RedPacketActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}
	private void initBitmapUtils() {
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}

}
