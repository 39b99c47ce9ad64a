/*
 * Second step of the rebind: the user enters the SMS code sent to the new number, and the code,
 * the number and the user id go to the server for verification. A reply with a non-empty real name
 * counts as success. The returned user record then replaces the stored one, and
 * ChangeBindSuccessFragment opens with the number under "phoneNumber".
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

public class ChangeBindFragment1 extends BaseFragment {

	/**
	 * Filled from the "telephone" argument in onResume and sent along with the code; without that
	 * argument it stays null.
	 */
	private String telephone;
	@ViewInject(R.id.tv_phonenumber)
	private TextView tv_phonenumber;
	@ViewInject(R.id.et_check)
	private EditText et_check;
	@ViewInject(R.id.tv_timer)
	private TextView tv_timer;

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
		View view = inflater.inflate(R.layout.o2o_regist_3, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@OnClick({ R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			check();
			break;
		}
	}

	@Override
	public void onResume() {

		// Reading the argument here rather than in onCreateView means the label is refilled on
		// every resume.
		Bundle bundle = getArguments();
		if (bundle != null) {
			telephone = bundle.getString("telephone");
			tv_phonenumber.setText(telephone);
		}
		super.onResume();
	}

	/**
	 * Only an empty code is rejected here; any other value is sent for the server to judge.
	 */
	private void check() {
		String check = et_check.getText().toString().trim();
		if (TextUtils.isEmpty(check)) {
			Toast.makeText(getContext().getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			getServiceData();
		}
	}

	private void getServiceData() {
		RequestParams params = new RequestParams();
		String check = et_check.getText().toString().trim();
		params.addQueryStringParameter("identifyCode", check);
		params.addQueryStringParameter("telepone", telephone);
		params.addQueryStringParameter("userid", String.valueOf(getUserInfo()
				.getUserid()));
		new GetServiceTask<Person>().getServiceData(params,
				"https://www.bankapp.example/otos/userVo/bindingMobilePhoneVerification", this, true, Person.class);
	}

	@Override
	public void onGetData(Object obj, int what) {

		Person result = (Person) obj;
		// The returned Person doubles as the result. A non-empty relname is taken as success, and
		// the whole object is saved as JSON user info through SharePreferencesUtils before the
		// success screen opens.
		if (!TextUtils.isEmpty(result.getRelname())) {
			Bundle bundle = new Bundle();
			bundle.putString("phoneNumber", telephone);
			Gson gson = new Gson();
			SharePreferencesUtils.saveUserInfo(getContext(),
					gson.toJson(result));
			UIManager.getInstance().changeFragment(
					ChangeBindSuccessFragment.class, true, bundle);
			Toast.makeText(getContext().getApplicationContext(), "修改成功", Toast.LENGTH_LONG)
					.show();
		} else if (!TextUtils.isEmpty(result.getMsg())) {
			Toast.makeText(getContext().getApplicationContext(),
					result.getMsg(),
					Toast.LENGTH_SHORT).show();
		}
		super.onGetData(obj, what);
	}
}
