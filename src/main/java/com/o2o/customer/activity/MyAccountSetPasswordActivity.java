package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;

/**
 * 设置支付密码（第一步：输入并确认密码，第二步在MyAccountSetAnswerActivity中设置密保问题并提交）
 * 
 * 设置成功时以结果码1返回。
 */
public class MyAccountSetPasswordActivity extends BaseActivity {

	private static final int SET_ANSWER = 1;

	/** 设置成功的结果码 */
	public static final int SET_SUCCESS = 1;

	@ViewInject(R.id.et_new_pwd)
	private EditText et_new_pwd;

	@ViewInject(R.id.et_sure_pwd)
	private EditText et_sure_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setpwd);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.iv_left, R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_next:
			checkPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 校验两次输入的支付密码，通过后进入设置密保问题
	 */
	private void checkPwd() {
		String newPwd = et_new_pwd.getText().toString().trim();
		String surePwd = et_sure_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(surePwd)) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.matches("^.{6,20}$")) {
			Toast.makeText(getApplicationContext(), "密码格式错误，密码为6-20位", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(surePwd)) {
			Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, MyAccountSetAnswerActivity.class);
			intent.putExtra("virtualPassword", newPwd);
			startActivityForResult(intent, SET_ANSWER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MyAccountSetAnswerActivity提交成功后以结果码1(COMMIT)返回
		if (requestCode == SET_ANSWER && resultCode == 1) {
			setResult(SET_SUCCESS);
			finish();
		}
	}
}
