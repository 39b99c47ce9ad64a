/*
 * Edits a phone number. The number arrives as "phoneNumber" and, once CommonUtil.isMobileNumber
 * accepts the trimmed input, goes back under the same key with result code 4.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.utils.CommonUtil;

/**
 * 编辑我的电话
 * 
 * @ClassName: InformationPhoneActivity
 */
public class InformationPhoneActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	@ViewInject(R.id.edt_phonenumber)
	private EditText edt_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_information_phone);
		ViewUtils.inject(this);
		initDate();
	}

	private void initDate() {
		Intent intent = this.getIntent();
		edt_phone.setText(intent.getStringExtra("phoneNumber"));
	}

	@OnClick({R.id.iv_left, R.id.iv_right })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// Back leaves without setting a result.
			this.finish();
			break;
		case R.id.iv_right:
			String phone = edt_phone.getText().toString().trim();
			// A rejected number shows a toast and keeps the screen open so the user can correct
			// it.
			if (CommonUtil.isMobileNumber(phone)) {
				Intent intent = new Intent();
				intent.putExtra("phoneNumber", phone);
				this.setResult(4, intent);
				this.finish();
			} else {
				this.showCustomToast(R.string.phone_not_klegal);
			}
			break;

		}
	}

}
