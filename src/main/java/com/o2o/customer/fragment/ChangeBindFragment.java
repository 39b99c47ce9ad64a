/*
 * First step of changing the bound phone number. It shows the current number, checks the new
 * number typed in and asks the server to send that number an SMS code. A reply flag of 1 moves on
 * to ChangeBindFragment1 with the new number under "telephone"; any other flag shows the server's
 * message.
 */
package com.o2o.customer.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.UserSMSResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

public class ChangeBindFragment extends BaseFragment {

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.et_new_phone)
	private EditText et_new_phone;
	@ViewInject(R.id.iv_delete)
	private ImageView iv_delete;
	private SharedPreferences sp;

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();

	}

	@Override
	public void rightClick() {

	}

	@Override
	public int getSimpleId() {
		return 35;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_change_bind, null);
		ViewUtils.inject(this, view);
		sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		init();
		return view;
	}

	private void init() {
		tv_phone.setText(getUserInfo().getTelepone());
		// Shows the clear icon only while the field holds text.
		et_new_phone.addTextChangedListener(new TextWatcher() {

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
	}

	@Override
	public void onResume() {
		// Clears the field each time the screen resumes, for example on coming back from the code
		// screen; the watcher then hides the clear icon.
		et_new_phone.setText("");
		super.onResume();
	}

	@OnClick({ R.id.btn_next, R.id.iv_delete })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			checkNumber();
			break;
		case R.id.iv_delete:
			et_new_phone.setText("");
			break;
		}
	}

	/**
	 * Empty input gets one toast, and anything that is not exactly eleven digits gets another. For
	 * example, "1380013800" (ten digits) fails because matches needs the whole string to match,
	 * while any trimmed eleven-digit string passes and is sent.
	 */
	private void checkNumber() {
		String mobiles = et_new_phone.getText().toString().trim();
		String telRegex = "\\d{11}";
		if (TextUtils.isEmpty(mobiles)) {
			Toast.makeText(getContext().getApplicationContext(), "手机不能为空",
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
	 * Uses the overload without a request code; onGetData here ignores what because this screen
	 * sends only one kind of request.
	 */
	private void getServiceData(String mobiles) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("telepone", mobiles);
		new GetServiceTask<UserSMSResponse>().getServiceData(params,
				"https://www.bankapp.example/otos/userVo/UserSms", this, true,
				UserSMSResponse.class);
	}

	@Override
	public void onGetData(Object obj, int what) {
		UserSMSResponse result = (UserSMSResponse) obj;
		// Flag 1 moves on to the code screen. The number passed on is read again from the field at
		// this point and trimmed the same way as in checkNumber.
		if (result.getFlag() == 1) {
			Bundle bundle = new Bundle();
			bundle.putString("telephone", et_new_phone.getText().toString()
					.trim());
			UIManager.getInstance().changeFragment(ChangeBindFragment1.class,
					true, bundle);
		} else {
			Toast.makeText(getContext().getApplicationContext(),
					result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

}
