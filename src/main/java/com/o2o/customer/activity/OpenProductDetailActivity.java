/*
 * Shows the fields of one product handed in as the Serializable extra "data", and opens a share
 * panel from the right header icon. The panel can save the product to the user's collection,
 * publish it with an image, or pass the received bundle on to ShareFriendsActivity. Saving and
 * publishing go to the server with the COLLECT or DYNAMIC code. onGetData uses that code to pick
 * the toast, dismiss the panel on success and, after publishing, send a refresh broadcast.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 开放式理财产品 -- 详情页
 *
 */
public class OpenProductDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_earnings)
	private TextView tv_earnings;
	@ViewInject(R.id.tv_start_money)
	private TextView tv_start_money;

	@ViewInject(R.id.tv_product_id)
	private TextView tv_product_id;
	@ViewInject(R.id.tv_earnings_type)
	private TextView tv_earnings_type;

	@ViewInject(R.id.tv_deduct_money)
	private TextView tv_deduct_money;
	@ViewInject(R.id.tv_appropriation)
	private TextView tv_appropriation;

	@ViewInject(R.id.tv_deal_type)
	private TextView tv_deal_type;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	private MoneyProductOpen product;
	private PopupWindow popupWindow;
	private Bundle bundle;

	/**
	 * Request codes passed with each server call and matched again in onGetData.
	 */
	private static final int COLLECT = 0;
	/**
	 * 发布产品动态
	 */
	protected static final int DYNAMIC = 1;

	private PopupWindow makePopupWindow(Context cx) {
		// This local window shadows the field. The cancel and friends buttons dismiss it directly,
		// while collect and publish leave it open until onGetData dismisses the field, which
		// onClick has set to this same window.
		final PopupWindow popupWindow = new PopupWindow(cx);
		View view = LayoutInflater.from(this).inflate(R.layout.o2o_product_share, null);
		popupWindow.setContentView(view);

		view.findViewById(R.id.iv_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.iv_share_collect).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getServiceData(COLLECT);
			}
		});

		view.findViewById(R.id.iv_share_dynamic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getServiceData(DYNAMIC);
			}
		});

		view.findViewById(R.id.iv_share_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				// Adds a flag to the same bundle this activity received, so the friends screen
				// also gets the product under "data".
				bundle.putBoolean("isOpen", true);
				Intent it = new Intent(OpenProductDetailActivity.this,
						ShareFriendsActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		});

		// The panel is the full window width and one third of its height, e.g. a 1920-pixel-high
		// window gives a 640-pixel panel.
		popupWindow.setWidth(GlobalParams.windowWidth);
		popupWindow.setHeight(GlobalParams.windowHeight / 3);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	protected void getServiceData(int requestCode) {
		switch (requestCode) {
		case COLLECT:
			RequestParams params_collect = new RequestParams();
			params_collect.addQueryStringParameter("userid", getUserInfo().getUserid() + "");
			// The whole product is sent as a Gson JSON string, along with the user's id and bank
			// id.
			params_collect.addQueryStringParameter("productContent", new Gson().toJson(product));
			params_collect.addQueryStringParameter("productType", "3");
			params_collect.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());

			new GetServiceTask<CommonResponse>().getServiceData4Post(params_collect, "https://www.service-host.example/otos/oto/inter/insertProductCollection",
					this, true, CommonResponse.class, COLLECT, this);
			break;
		case DYNAMIC:
			RequestParams params_rele = new RequestParams();
			// The image is encoded as a JPEG at quality 100 into a fixed file in the app's files
			// directory, which is overwritten on each publish. That file is then attached as a
			// multipart field. If a step throws before the request call, the exception is only
			// printed and no request goes out.
			Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.ccb_logo);
			File file = new File(getFilesDir(), "a.jpg");
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();

				params_rele.addBodyParameter("productImage", file);
				params_rele.addBodyParameter("rdUserid", getUserInfo().getUserid() + "");
				params_rele.addBodyParameter("rdTitle", product.getPctname());
				params_rele.addBodyParameter("productContext", new Gson().toJson(product));
				params_rele.addBodyParameter("bankId", "01");

				new GetServiceTask<CommonResponse>().getServiceData4Post(params_rele, "https://www.service-host.example/otos/oto/inter/getAddProductReleaseDynamic1",
						this, true, CommonResponse.class, DYNAMIC, this);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing happens after the request has been started; the file content was already
				// flushed.
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int whichMethod) {
		switch (whichMethod) {
		case COLLECT:
			CommonResponse entry = (CommonResponse) obj;
			// A code of 1 means success for both requests; anything else shows a failure toast and
			// keeps the panel open.
			if (entry.getCode() == 1) {
				Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG).show();
				popupWindow.dismiss();
			} else {
				Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
			}
			break;
		case DYNAMIC:
			CommonResponse entry_rl = (CommonResponse) obj;
			if (entry_rl.getCode() == 1) {
				Toast.makeText(getApplicationContext(), entry_rl.getMessage(), Toast.LENGTH_LONG).show();
				popupWindow.dismiss();

				Intent myIntent = new Intent();
				// Receivers registered for this action can reload after a new post.
				myIntent.setAction("com.o2o.customer.refresh");
				sendBroadcast(myIntent);
			} else {
				Toast.makeText(getApplicationContext(), entry_rl.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		}
		super.onGetData(obj, whichMethod);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView. ViewUtils.inject must run
		// before init, which writes to the injected views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_product_open_detail);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Requires extras holding a MoneyProductOpen under "data"; without them, init throws
		// NullPointerException.
		bundle = getIntent().getExtras();
		product = (MoneyProductOpen) bundle.getSerializable("data");

		tv_title.setText(product.getPctname());
		tv_earnings.setText(product.getExpannualyield());
		tv_start_money.setText(product.getFirstlowestval());

		tv_product_id.setText(product.getPctcode());
		tv_earnings_type.setText(product.getPcttype());

		tv_deduct_money.setText(product.getSubdeductionype());
		tv_appropriation.setText(product.getRedemarrivetype());

		tv_deal_type.setText(product.getTradechannel());
		tv_time.setText(product.getSubredemtime());
	}

	@OnClick({ R.id.iv_left, R.id.iv_right, R.id.tv_nearSite, R.id.tv_pay, R.id.tv_pay_consult })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// Builds a fresh panel on every tap and keeps it in the field, so onGetData dismisses
			// the most recent one.
			popupWindow = makePopupWindow(this);
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_nearSite:
			Intent it = new Intent(this, MapActivity.class);
			it.putExtra("radius", "3000");
			startActivity(it);
			break;
		case R.id.tv_pay:
			// 调用统计相关接口
			PromptManager.collectPayCount(this, "5");
			CommonUtil.payProduct(this);
			break;
		case R.id.tv_pay_consult:
			PromptManager.connectManager(this, v);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
