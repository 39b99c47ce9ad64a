/*
 * First step of the reset flow: asks for a phone number and requests an SMS code for it. On
 * success it opens FindPwdFragment2_1 with the number and "start" set to true, so that screen
 * begins its resend countdown. Only a trimmed string of exactly 11 digits is sent, and the reply's
 * message is shown when the server refuses.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.UserSMSResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

/**
 * 忘记密码：输入手机号码
 */
public class FindPwdFragment2 extends BaseFragment {

	@ViewInject(R.id.et_phonenumber)
	private EditText et_phonenumber;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;

	@OnClick({ R.id.btn_commit })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			checkNumber();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查电话号码
	 */
	private void checkNumber() {
		String mobiles = et_phonenumber.getText().toString().trim();
		// matches requires the whole string to fit, so "1381234567" (10 digits) and
		// "138-1234-5678" both fail.
		String telRegex = "\\d{11}"; /* 匹配11位数字 */
		if (TextUtils.isEmpty(mobiles)) {
			Toast.makeText(getContext().getApplicationContext(), "手机号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			boolean result = mobiles.matches(telRegex);
			if (!result) {
				Toast.makeText(getContext().getApplicationContext(), "手机号码错误",
						Toast.LENGTH_SHORT).show();
			} else {
				getServiceData(mobiles);
			}
		}
	}

	/**
	 * "userType" and "userFlag" carry the same fixed values as the resend requests on the
	 * code-check screens.
	 */
	private void getServiceData(String mobiles) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("telepone", mobiles);
		params.addQueryStringParameter("userType", "2");
		params.addQueryStringParameter("userFlag", "1");
		new GetServiceTask<UserSMSResponse>().getServiceData(params,
				"https://www.app.example/otos/userVo/passSms2", this, true,UserSMSResponse.class);
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		// Only one request is made from this screen, so the what code is not checked.
		UserSMSResponse result = (UserSMSResponse) obj;
		// A null reply is ignored with no message.
		if (result!=null) {
			if (result.getFlag() == 1) {
				Bundle bundle = new Bundle();
				// The number is read again from the field to become the next screen's "telephone"
				// argument.
				bundle.putString("telephone", et_phonenumber.getText().toString().trim());
				bundle.putBoolean("start", true);
				UIManager.getInstance().changeFragment(FindPwdFragment2_1.class,
						true, bundle);
			} else {
				Toast.makeText(getContext().getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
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
	public int getSimpleId() {
		return 13;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_find_pwd, null);
		ViewUtils.inject(this, view);
		return view;
	}
}
