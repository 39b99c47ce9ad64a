/*
 * Entry screen for the payment password that sends the user id to the server and, on success,
 * opens either the find-password flow or the SMS update flow. Both rows build an entity holding
 * only the user id, pass it through DESPackageEntity and post it to the same endpoint, each with
 * its own request code. onGetData reads the flag from the raw JSON reply. The request code alone
 * decides which screen opens next, and that screen receives the telephone from the reply's data.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountUpdatePasswordActivity extends BaseActivity {

	/**
	 * Request codes echoed back as what in onGetData, where they pick the follow-up screen.
	 */
	private static final int FIND = 0;
	private static final int UPDATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.iv_left, R.id.rl_find_pwd, R.id.rl_update_pwd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_find_pwd://找回支付密码
			// Only the user id is set. The other entity fields stay unset.
			MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
			entity.setUserid(getUserInfo().getUserid());
			String desContent = DESPackageEntity(entity);
			getServiceData(FIND, desContent);
			break;
		case R.id.rl_update_pwd://修改支付密码
			MyAccountSetPwdEntity updateEntity = new MyAccountSetPwdEntity();
			updateEntity.setUserid(getUserInfo().getUserid());
			String updateDesContent = DESPackageEntity(updateEntity);
			getServiceData(UPDATE, updateDesContent);
			break;
		default:
			break;
		}
	}

	private void getServiceData(int what, String desContent) {
		switch (what) {
		case FIND:
			String findUrl = "https://www.app.example/otos/virtual/shortBreathVerificationCode";
			 RequestParams findParams = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(findParams, findUrl,
					this, true, FIND, this);
			break;
		case UPDATE:
			String updateUrl = "https://www.app.example/otos/virtual/shortBreathVerificationCode";
			RequestParams updateParams = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(updateParams, updateUrl,
					this, true, UPDATE, this);
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case FIND:
			String findJson = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(findJson);
				// A missing flag throws JSONException, which is printed and otherwise ignored, so
				// nothing is shown.
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				// -1 and 0 each show a fixed message. 1 opens the next screen only when data was
				// present. Any other flag does nothing.
				switch (flag) {
				case -1:
					Toast.makeText(this, "手机号不存在，没有注册", Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					Toast.makeText(this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (data != null) {
						Gson gson = new Gson();
						// Gson maps data onto MyAccount, and only the telephone is forwarded in
						// the bundle.
						MyAccount data_account = gson.fromJson(data.toString(),
								MyAccount.class);
						Bundle bundle = new Bundle();
						bundle.putString("telephone",
								data_account.getTelephone());
						startActivity(FindPayPwdActivity1.class, bundle);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Handled the same way as FIND, but success leads to UpdatePayPwdSMSActivity.
		case UPDATE:
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				switch (flag) {
				case -1:
					Toast.makeText(this, "手机号不存在，没有注册", Toast.LENGTH_SHORT)
							.show();
					break;
				case 0:
					Toast.makeText(this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (data != null) {
						Gson gson = new Gson();
						MyAccount data_account = gson.fromJson(data.toString(),
								MyAccount.class);
						Bundle bundle = new Bundle();
						bundle.putString("telephone",
								data_account.getTelephone());
						startActivity(UpdatePayPwdSMSActivity.class, bundle);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Called after this screen's own handling for every request code.
		super.onGetData(obj, what);
	}
}
