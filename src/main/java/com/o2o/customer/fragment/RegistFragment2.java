/*
 * Password-setting step of registration, with two fields that must match and be 6 to 20 characters
 * long. Once checkPwd accepts them, the password is POSTed together with the user id that
 * RegistFragment3 stored in GlobalParams, and the reply is tagged MAIN. If that reply succeeds, a
 * second request tagged ACTIVITY follows. The code from that second reply is added to this
 * fragment's arguments, which are then handed to Regist4Activity, started for a result. When that
 * activity returns result code MAIN, the app switches to HomeFragment.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.Regist4Activity;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.UserPsdUpdateResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

public class RegistFragment2 extends BaseFragment {

	/**
	 * These are the what codes that tell the two replies apart in onGetData; MAIN is also used as
	 * the request code for Regist4Activity and as the result code it must send back.
	 */
	private static final int MAIN = 1;
	private static final int ACTIVITY = 0;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.et_repwd)
	private EditText et_repwd;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;
	@ViewInject(R.id.iv_delete)
	private ImageView iv_delete;
	@ViewInject(R.id.iv_delete1)
	private ImageView iv_delete1;

	/**
	 * Holds the arguments captured in checkPwd; the ACTIVITY branch of onGetData writes into it,
	 * so it must be set before any request goes out.
	 */
	private Bundle bundle;

	@Override
	public int getSimpleId() {
		return 7;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_regist_2, null);
		ViewUtils.inject(this, view);
		setListener();
		return view;
	}

	private void setListener() {

		// Each watcher toggles only the clear icon that belongs to its own field.
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					iv_delete.setVisibility(View.INVISIBLE);
				} else {
					iv_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_repwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					iv_delete1.setVisibility(View.INVISIBLE);
				} else {
					iv_delete1.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@OnClick({ R.id.iv_delete, R.id.iv_delete1, R.id.btn_commit })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			et_pwd.setText("");
			break;
		case R.id.iv_delete1:
			et_repwd.setText("");
			break;
		case R.id.btn_commit:
			// 判断密码格式是否正确
			checkPwd();
			break;

		default:
			break;
		}
	}

	/**
	 * 密码格式验证
	 */
	private void checkPwd() {
		String pwd = et_pwd.getText().toString().trim();
		String repwd = et_repwd.getText().toString().trim();
		// The checks run in a fixed order: empty fields, then mismatch, then length. "abcdef"
		// against "abcdeg" gives the mismatch toast, while "abc" typed twice reaches the length
		// check and fails it.
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
			Toast.makeText(getContext().getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			if (pwd.equals(repwd)) {
				// Any characters count once the ends are trimmed, so "ab cd ef" (8 characters
				// including inner spaces) passes, while 5 or 21 characters fail.
				String regex = "^.{6,20}$";
				boolean result = pwd.matches(regex);
				if (result) {
					// The arguments hold "phoneNumber" from RegistFragment3, so after the "code"
					// is added in onGetData, Regist4Activity receives both values.
					bundle = getArguments();
					getServiceData(pwd);
				} else {
					Toast.makeText(getContext().getApplicationContext(),
							"密码格式错误，密码为6-20位", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getContext().getApplicationContext(), "两次密码不一致",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getServiceData(String pwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", pwd);
		// The password goes in the POST body, while the user id set by RegistFragment3 goes in the
		// query string.
		params.addQueryStringParameter("userid", GlobalParams.userid);
		GetServiceTask<UserPsdUpdateResponse> task = new GetServiceTask<UserPsdUpdateResponse>();
		task.getServiceDataThroughPost(params, "https://www.service.example/otos/userVo/psdUpdate", this, true,
				UserPsdUpdateResponse.class, MAIN);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case ACTIVITY:
			//跳转界面
			CommonResponse result1 = (CommonResponse) obj;
			Intent intent = new Intent();
			// The ACTIVITY reply's code is put into the saved arguments and travels to
			// Regist4Activity as extras.
			bundle.putInt("code", result1.getCode());
			intent.putExtras(bundle);
			intent.setClass(getContext(), Regist4Activity.class);
			startActivityForResult(intent,MAIN);
			break;
		case MAIN:
			//密码设置成功后查询活动数据
			UserPsdUpdateResponse result = (UserPsdUpdateResponse) obj;
			// Only flag 1 triggers the follow-up query; any other flag shows a toast and stays on
			// this screen.
			if (result.getFlag() == 1) {
				GetServiceTask<CommonResponse> task = new GetServiceTask<CommonResponse>();
				task.getServiceDataOther("https://www.service.example/otos/oto/act/queryAccordingTimePhaseData", this, true, CommonResponse.class, ACTIVITY);
			} else {
				Toast.makeText(getContext().getApplicationContext(), "密码设置失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Navigation happens only when both codes equal MAIN (1); a cancelled activity (result
		// code 0) leaves the user on this screen.
		if(requestCode == MAIN && resultCode == MAIN){
			UIManager.getInstance().changeFragment(HomeFragment.class, true, null,true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
