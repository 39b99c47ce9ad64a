package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;

/**
 * 找回支付密码-完成界面
 * 
 */
public class FindPayPwdActivity4 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_pwd_4);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.iv_left, R.id.btn_complete })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
		case R.id.btn_complete:
			finish();
			break;
		default:
			break;
		}
	}
}
