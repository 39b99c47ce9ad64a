/*
 * Screen for sharing a product, received as a serializable "data" extra, to a friends group.
 * onCreate injects the views, shows the product title and loads its image URL into the logo view.
 * The right button stores the trimmed keyword as the product's remark, writes a bundled logo as a
 * JPEG file, and posts it to the server as a multipart form together with the product serialized
 * as JSON. A response code of 1 shows the server message, broadcasts a refresh action and closes
 * the screen; any other code shows the error message.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 分享到快友群
 * */
public class ShareFriendsGroupActivity  extends BaseActivity {
	
	@ViewInject(R.id.iv_group)
	private ImageView iv_group;
	@ViewInject(R.id.iv_friends)
	private ImageView iv_friends;
	@ViewInject(R.id.iv_manager)
	private ImageView iv_manager;
	@ViewInject(R.id.et_keyword)
	private EditText et_keyword;
	@ViewInject(R.id.tv_profit)
	TextView tv_profit;
	@ViewInject(R.id.imageView_logo)
	ImageView imageView_logo;
	@ViewInject(R.id.tv_start)
	private TextView tv_start;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	private View view;
	//产品
	private NobleMetalShare product;
	/**
	 * Raw extra kept next to product, which is the same object cast to NobleMetalShare.
	 */
	private Serializable data;
	private BitmapUtils bitmapUtils;
	
	//产品类型
	private String productType;
	
	@OnClick({R.id.iv_left,R.id.iv_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			//隐藏虚拟键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				// The remark is set before Gson serializes the product, so it is included in
				// productContext.
				product.setRemark(et_keyword.getText().toString().trim());
				RequestParams params =new RequestParams();
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ccb_logo);
				// Each share writes over the same file in internal storage.
				File file =new File(getFilesDir(),"a.jpg");
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
					params.addBodyParameter("productImage",file );
					params.addBodyParameter("rdUserid", String.valueOf(getUserInfo().getUserid()));
					params.addBodyParameter("rdTitle", product.getTitle());
					params.addBodyParameter("productContext", new Gson().toJson(product));
					params.addBodyParameter("bankId", "01");
					params.addBodyParameter("productType", String.valueOf(productType));
					GetServiceTask<CommonResponse> task = new GetServiceTask<CommonResponse>();
					task.getServiceData4Post(params, "https://www.service.example/otos/oto/inter/getAddProductReleaseDynamic1", new onResultListener() {

						@Override
						public void onGetData(Object data, int fromWhere) {
							// 100 is the request code passed to getServiceData4Post, so only
							// replies to this request are handled.
							if (fromWhere == 100) {
								CommonResponse response = (CommonResponse)data;
								if (response.getCode() == 1) {
									Toast.makeText(ShareFriendsGroupActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
									//分享成功之后发送广播，刷新加载数据
									Intent intent = new Intent();
									// Other screens registered for this action can reload their
									// lists after a share.
									intent.setAction("com.o2o.customer.refresh");
									sendBroadcast(intent);
									finish();
								}else {
									Toast.makeText(ShareFriendsGroupActivity.this, response.getErrorMsg(), Toast.LENGTH_LONG).show();
								}
							}
							
						}

						// A network failure shows nothing and keeps the screen open.
						@Override
						public void onFailure(int fromWhere) {
							
						}
					}, true, CommonResponse.class, 100, this);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			break;
		}
	}
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		view = View.inflate(this, R.layout.o2o_noblemetal_share, null);
		setContentView(view);
		ViewUtils.inject(this);
		ViewUtils.inject(this, view);
		// These two fields are looked up again from the inflated view after injection.
		tv_profit = (TextView)view.findViewById(R.id.tv_profit);
		imageView_logo=(ImageView)view.findViewById(R.id.imageView_logo);	
		initBitmapUtils();
		// The launching intent must carry extras with a NobleMetalShare under "data"; without them
		// getExtras() or the cast fails.
		data = getIntent().getExtras().getSerializable("data");
		product = (NobleMetalShare)data;
		productType = getIntent().getStringExtra("productType");
		
		tv_profit.setText("");
		tv_start.setText(product.getTitle());
		tv_date.setText("");
		//图片
		 bitmapUtils.display(imageView_logo, product.getImageUrl());
		 
	}
	/**
	 * 初始化网络图片组建
	 */
	private void initBitmapUtils() {
		// The default head image is shown both while the logo loads and when it fails to load.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
	
}
