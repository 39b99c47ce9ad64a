/*
 * Shows the result of a finished exchange: the goods, order number, time, count and bean amount
 * come from the Goods and RedPacketOrderInfo objects that the exchange screen put in the launch
 * bundle. The header buttons lead back or to the exchange history, and the main button returns to
 * RedPacketBankingActivity with the remaining bean balance.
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
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.RedPacketOrderInfo;

/**
 * 
 * <p> Title:RedPacketBeanExchangeCompleteActivity</p>  
 * <p> Description:润元宝兑换产品 </p>
 */
public class RedPacketBeanExchangeCompleteActivity extends BaseActivity{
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
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	private BitmapUtils bitmapUtils;
	private Goods goodsInfo;
	private RedPacketOrderInfo orderInfo;
	/**
	 * Remaining balance as received, passed on unchanged to RedPacketBankingActivity.
	 */
	private String beanCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_bean_exchange_complete);
		ViewUtils.inject(this);
		initBitmapUtils();
		initData();
	}



	private void initData() {
		Bundle bundle=getIntent().getExtras();
		// When a bundle is present it must hold both goodsInfo and orderInfo, because every field
		// below is dereferenced without a null check.
		if (bundle!=null) {
			beanCount=bundle.getString("beanCount");
			goodsInfo=(Goods) bundle.getSerializable("goodsInfo");
			orderInfo=(RedPacketOrderInfo) bundle.getSerializable("orderInfo");
			bitmapUtils.display(iv_pic, goodsInfo.getThumbnailPic().getImagePath());
			tv_pro_name.setText(goodsInfo.getGoodsName());
			tv_weight.setText(goodsInfo.getMaterial()+" "+goodsInfo.getWeight()+"克");
			tv_des.setText(goodsInfo.getRecommend());
			tv_account.setText("x"+orderInfo.getGoodsCount());
			// Unit price from the goods record. The bean total appears separately in tv_amount.
			tv_price.setText("￥"+goodsInfo.getPrice());
			tv_order.setText(orderInfo.getOrderNo());
			tv_time.setText(orderInfo.getOrderTimeStr());
			// Concatenating with an empty string turns whatever getGoldBeansCount returns into
			// text.
			tv_amount.setText(""+orderInfo.getGoldBeansCount());
		}
	}

	@OnClick({R.id.iv_left,R.id.iv_right,R.id.btn_watch})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			startActivity(RedPacketBeanExchangeHistoryActivity.class);
			break;
		case R.id.btn_watch:
			Intent intent=new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP closes the screens above RedPacketBankingActivity if it is
			// already in the task, instead of stacking a new copy on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(RedPacketBeanExchangeCompleteActivity.this, RedPacketBankingActivity.class);
			intent.putExtra("beanCount", beanCount);
			// The "case" extra tells the banking screen that it was reached from a product
			// exchange.
			intent.putExtra("case", "product");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	private void initBitmapUtils() {
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}
}
