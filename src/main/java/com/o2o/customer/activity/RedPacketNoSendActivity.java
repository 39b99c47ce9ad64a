/*
 * Shows a screen whose tv_look_over button asks the server for the user's bean counts, sending the
 * user id in an encrypted body. The reply decides whether RedPacketBankingActivity opens with the
 * server's counts or with zeros. The counts are passed as strings under "beanCount" and
 * "silverBeanCount".
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.PromptManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketNoSendActivity extends BaseActivity {

	/**
	 * MAIN is the only request code. Any other value skips both switches.
	 */
	private static final int MAIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_no_send);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.tv_look_over, R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.tv_look_over:
			// The request body carries only the user id, packed through DESPackageEntity.
			MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
			entity.setUserid(getUserInfo().getUserid());
			String desContent = DESPackageEntity(entity);
			getServiceData(MAIN, desContent);
			break;
		}

	}

	private void getServiceData(int what, String desContent) {
		switch (what) {
		case MAIN:
			String strURL = "https://api.shop.example/otos/goldRed/queryVirtualGoldRedEnvelope";
			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, strURL,
					RedPacketNoSendActivity.this, true, MAIN, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {

		switch (what) {
		case MAIN:
			// This runs before parsing, so it happens for every MAIN reply, including one that
			// fails to parse.
			PromptManager.clearListDialog();
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				// flag 1 with data opens the banking screen with the server's values, and flag -1
				// opens it with zeros. Any other flag, or flag 1 without data, does nothing.
				if (flag == 1) {
					if (data != null) {
						try {
							// A missing key yields "0".
							String venosa = data.optString("venosa", "0");
							String silverbean = data.optString("silverbean",
									"0");
							Bundle bundle = new Bundle();
							// An empty venosa resets both values. For example, venosa "" with
							// silverbean "5" passes on "0" and "0".
							if (TextUtils.isEmpty(venosa)) {
								venosa = "0";
								silverbean = "0";
							}
							bundle.putString("beanCount", venosa);
							bundle.putString("silverBeanCount", silverbean);
							Intent intent = new Intent();
							intent.setClass(this, RedPacketBankingActivity.class);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (flag == -1) {
					Bundle bundle = new Bundle();
					bundle.putString("beanCount", "0");
					bundle.putString("silverBeanCount", "0");
					Intent intent = new Intent();
					intent.setClass(this, RedPacketBankingActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}

}
