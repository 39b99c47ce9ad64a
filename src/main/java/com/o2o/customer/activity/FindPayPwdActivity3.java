/*
 * Final step of recovering the payment password: entering and confirming a new one. Text watchers
 * show each clear icon only while its field has text, and tapping an icon empties that field.
 * checkPwd checks the input, hashes the password with MD5, adds the user id, wraps both with
 * DESPackageEntity and sends a CHECK request. onGetData reads flag and message from the reply. On
 * flag 1 it opens FindPayPwdActivity4 with this screen's extras and closes this one.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回支付密码-设置密码界面
 * 
 */
public class FindPayPwdActivity3 extends BaseActivity {
	private static final int CHECK = 0;
	@ViewInject(R.id.et_new_pwd)
	private EditText et_new_pwd;

	@ViewInject(R.id.et_sure_pwd)
	private EditText et_sure_pwd;

	@ViewInject(R.id.iv_delete1)
	private ImageView iv_delete1;

	@ViewInject(R.id.iv_delete2)
	private ImageView iv_delete2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_pwd_3);
		ViewUtils.inject(this);
		initEvent();
	}

	private void initEvent() {
		et_new_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// TextUtils.isEmpty is true for null or zero-length text. INVISIBLE hides the icon
				// but keeps its space, so the layout does not shift.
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
		et_sure_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					iv_delete2.setVisibility(View.INVISIBLE);
				} else {
					iv_delete2.setVisibility(View.VISIBLE);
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

	@OnClick({ R.id.iv_left, R.id.btn_commit, R.id.iv_delete1, R.id.iv_delete2 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_delete1:
			et_new_pwd.setText("");
			break;
		case R.id.iv_delete2:
			et_sure_pwd.setText("");
			break;
		case R.id.btn_commit:
			checkPwd();
			break;
		}
	}

	/**
	 * 校验支付密码是否有效
	 */

	private void checkPwd() {
		String newPwd = et_new_pwd.getText().toString().trim();
		String surePwd = et_sure_pwd.getText().toString().trim();
		// The empty message appears only when both fields are empty. If just one is empty, it
		// fails the length check below and gets the format message instead.
		if (TextUtils.isEmpty(newPwd) && TextUtils.isEmpty(surePwd)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {// 验证密码格式是否正确
			// Any characters, 6 to 20 of them. For example, "abc12" (5 characters) fails and
			// "abcdef" passes. The dot does not match line breaks.
			String regex = "^.{6,20}$";
			boolean newPwdValid = newPwd.matches(regex);
			boolean surePwdValid = surePwd.matches(regex);
			if (newPwdValid && surePwdValid) {
				// Matching is checked after the format, so two valid but different passwords get
				// the mismatch message.
				if (surePwd.equals(newPwd)) {
					MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
					entity.setUserid(getUserInfo().getUserid());
					// Only the MD5 of the password bytes is sent, using the platform's default
					// charset. The plain text is not sent.
					entity.setVirtualPassword(MD5Util.getMD5(newPwd.getBytes()));
					String desContent = DESPackageEntity(entity);
					getServiceData(CHECK, desContent);
				} else {
					Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "密码格式错误，密码为6-20位",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * @param what
	 *            type of service
	 * @param desContent
	 *            传过去的加密字符串
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case CHECK:
			String check_url = "https://api.service.example/otos/virtual/determineRetrievePassword";

			RequestParams checkParams = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(checkParams,
					check_url, this, true, CHECK, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case CHECK:
			String checkJson = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(checkJson);
				int flag = jsonObject.getInt("flag");
				// getString throws if "message" is missing. The catch below then logs the error
				// and shows nothing.
				String message = jsonObject.getString("message");
				// Flag 1 moves to the next screen. Flag -1 shows the message and clears only the
				// new-password field. Other flags do nothing.
				switch (flag) {
				case 1:
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					et_new_pwd.setText("");
					// Forwards the bundle this screen received from FindPayPwdActivity2,
					// unchanged.
					startActivity(FindPayPwdActivity4.class, getIntent()
							.getExtras());
					this.finish();
					break;

				case -1:
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					et_new_pwd.setText("");
					break;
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
