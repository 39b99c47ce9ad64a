/*
 * Shows the user's account amount and opens the balance screen with it. onCreate calls initData,
 * which packs the user id and type with DESPackageEntity and sends an encrypted request tagged
 * MYACCOUNT. onGetData parses the JSON reply into data_account and writes its amount to tv_money.
 * When the balance screen returns result code 1, the amount is fetched again and a payment-success
 * dialog is shown.
 */
package com.o2o.customer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.FormatMathUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {
	
	private static final int MYACCOUNT = 0;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	/**
	 * Null until the first successful reply; tapping the account row before then passes null to
	 * MyAccountBalanceActivity, which skips its amount but still loads the history.
	 */
	private MyAccount data_account;

	@OnClick({R.id.iv_left,R.id.iv_right,R.id.rl_myaccount})
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			startActivity(MyAccountUpdatePasswordActivity.class);
			break;
		case R.id.rl_myaccount:
			Bundle bd = new Bundle();
			bd.putSerializable("data", data_account);
			Intent intent = new Intent();
			intent.setClass(this, MyAccountBalanceActivity.class);
			intent.putExtras(bd);
			// Request code 0 is the one onActivityResult checks.
			startActivityForResult(intent, 0);
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调充值中心
		if(requestCode == 0 && resultCode == 1) {
			// Result code 1 arrives here when MyAccountBalanceActivity passes on a result of 1
			// from its pay center; the amount is requested again before the dialog shows.
			initData();
			showAlertDialog("支付结果通知", "支付成功", "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		ViewUtils.inject(this);
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
		entity.setUserid(getUserInfo().getUserid());
		entity.setUserType(getUserInfo().getUsertype());
		String desContent = DESPackageEntity(entity);
		getServiceData(MYACCOUNT,desContent);
	}
	
	/**
	 * 获取数据MYACCOUNT
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case MYACCOUNT: {
			String urls = "https://api.example/otos/virtual/queryvirtualAccountValidation";
		RequestParams param = GetEncryptServiceTask.packageParams(desContent);
		new GetEncryptServiceTask().getEncryptServiceData(param, urls, this,
				true, MYACCOUNT, this);
			break;
		}
		}
		
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch(what) {
		case MYACCOUNT:
			String json = (String) obj;
			try {
				JSONObject object = new JSONObject(json);
				// Only flag 1 is handled; any other flag, or a reply without data, leaves tv_money
				// and data_account unchanged. A JSONException is printed and otherwise ignored.
				int flag = object.getInt("flag");
				JSONObject jo_data = null;
				if (object.has("data")) {
					jo_data = object.getJSONObject("data");
				}
				if (flag == 1) {
					Gson gson = new Gson();
					if (jo_data != null) {
						data_account = gson.fromJson(jo_data.toString(), MyAccount.class);
						if (tv_money != null) {
							//根据请求返回结果绑定值
							tv_money.setText(FormatMathUtil.formatDouble(Double.parseDouble(data_account.getAmount()), 2));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		}
		super.onGetData(obj, what);
	}
}
