/*
 * Shows the detail of a physical-goods red packet from Intent extras and lets the receiver either
 * send a gift on or extract the goods. onCreate copies the extras into fields before init(), and
 * findView writes them into the views. findView hides both action buttons when receivingState is
 * 1. The extract button DES-packs the user and the product from the product extra and posts them
 * under the MAIN tag. onGetData then reads the flag and either shows the server message, opens
 * RedPacketCheckAddressActivity with the product, or reports a failure.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.entity.RedPacketBankingEntity;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.FormatMathUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPackHongbaoDetailSecondProduct extends DCMyBaseActivity implements onResultListener{

	BitmapUtils bitmapUtils;
	
	TextView tv_whose_hongbao_sed_xxx, tv_jindou_detail_time_cp_xxx; 
	
	TextView tv_jing_detail_message_last_xxx;
	
	ImageView tv_last_product_xxx;
	
	TextView tv_detail_maincontent_xxx,tv_product_price_xxx;
	
	Button btn_me_sendto,btn_me_sendto_tiqushiwu;
	
	/**
	 * Read from the extra of the same name; it is -1 when the extra is missing, and only the value
	 * 1 hides the send and extract buttons.
	 */
	int receivingState =0;
	
	/**
	 * Request tag: getServiceData sends with it and onGetData matches the reply against it.
	 */
	private static final int MAIN=0x000 ;
	/*
	 *拿到相应的数据 
	 */
	String relname ;
	String mtime ;
	String zflanguage ;
	String price ;
	String materialcontent ;
	String mUrl;
	
	/*
	 *实物商品提取
	 * 
	 */
	private RedPacketProduct product;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_pack_hongbao_detail_product);
		
		Intent intents = getIntent();
		
		  relname = intents.getStringExtra("relname");
		 mtime = intents.getStringExtra("mtime");
		 zflanguage = intents.getStringExtra("zflanguage");
		 price = intents.getStringExtra("price");
		 materialcontent = intents.getStringExtra("materialcontent");
		 mUrl = intents.getStringExtra("mUrl");
		 receivingState = intents.getIntExtra("receivingState",-1);
		 
		 // The extract button needs this extra: it reads the product's count and goods id, and the
		 // product is forwarded to the address screen.
		 product = (RedPacketProduct) intents.getSerializableExtra("product");
		
		bitmapUtils = new BitmapUtils(this);
		// The default photo is shown both while mUrl loads and if loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		
		
		init();
		
	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		btn_me_sendto = (Button) findViewById(R.id.btn_me_sendto);
		btn_me_sendto.setOnClickListener(this);
		btn_me_sendto_tiqushiwu = (Button) findViewById(R.id.btn_me_sendto_tiqushiwu);
		btn_me_sendto_tiqushiwu.setOnClickListener(this);
		
		if (receivingState ==1) {
			btn_me_sendto.setVisibility(View.GONE);
			btn_me_sendto_tiqushiwu.setVisibility(View.GONE);
		}
		
		
		//基本操作进行
		tv_whose_hongbao_sed_xxx = (TextView) findViewById(R.id.tv_whose_hongbao_sed_xxx);
		tv_jindou_detail_time_cp_xxx=(TextView) findViewById(R.id.tv_jindou_detail_time_cp_xxx);
		tv_jing_detail_message_last_xxx=(TextView) findViewById(R.id.tv_jing_detail_message_last_xxx);
		tv_detail_maincontent_xxx=(TextView) findViewById(R.id.tv_detail_maincontent_xxx);
		tv_product_price_xxx=(TextView) findViewById(R.id.tv_product_price_xxx);
		tv_last_product_xxx=(ImageView) findViewById(R.id.tv_last_product_xxx);
		
		// relname is concatenated as is, so a missing extra shows as the text "null" before the
		// suffix.
		tv_whose_hongbao_sed_xxx.setText(relname+"送的金福");
		tv_jindou_detail_time_cp_xxx.setText(mtime);
		// A null or empty blessing falls back to the fixed greeting below.
		if (TextUtils.isEmpty(zflanguage)) {
			zflanguage = "恭喜发财,大吉大利!";
		}
		tv_jing_detail_message_last_xxx.setText(zflanguage);
		tv_detail_maincontent_xxx.setText(materialcontent);
		if (!TextUtils.isEmpty(price)) {
			// The price is parsed only when present; parseDouble throws NumberFormatException on
			// non-numeric text. The result is formatted with 2 passed as the digits argument.
			tv_product_price_xxx.setText(FormatMathUtil.formatDouble(Double.parseDouble(price),2));
		}
		bitmapUtils.display(tv_last_product_xxx, mUrl);
		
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
		case R.id.btn_me_sendto:
			//回赠他人
			startActivity(RedPacketProductActivity.class);
			break;
		case R.id.btn_me_sendto_tiqushiwu:
			//提取实物

			RedPacketBankingEntity entity = new RedPacketBankingEntity();
			entity.setUserId(getUserInfo().getUserid()+"");
			entity.setUserType(getUserInfo().getUsertype()+"");
			// The goods count sent is the product's current count, and every field is converted to
			// a string.
			entity.setGoodsCount(product.getCurrentCount()+"");
			entity.setGoodsId(product.getGoodsId()+"");
			
			
			// DESPackageEntity from the base class turns the entity into the encrypted content
			// string that getServiceData packs and posts.
			String desContent = DESPackageEntity(entity);
			getServiceData(MAIN,desContent);
			break;

		default:
			break;
		}
		
	}
	private void getServiceData(int what, String desContent) {
		// Only MAIN is handled; any other tag sends nothing.
		switch (what) {
		
		case MAIN:
			String url = "https://www.service.example/otos/virtualStorage/extractGoodsReq";
			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url,
					this, true, MAIN, this);
			
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				// message is read before the flag is checked, so a reply without it throws
				// JSONException into the catch and nothing happens, even for flag 0 or 3.
				String message = jsonObject.getString("message");
				if (flag == 4) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}else if(flag == 0 || flag == 3){
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", product);
					Intent intent = new Intent();
					intent.setClass(RedPackHongbaoDetailSecondProduct.this,RedPacketCheckAddressActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(this, "提取失败，请查看您的小金库", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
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
