/*
 * Edits the user's display name. onResume fills the field with the stored name, a watcher keeps a
 * length counter beside it, and the title bar's right button posts the trimmed name together with
 * the user and bank ids. The reply code decides whether the locally stored user record is updated,
 * and the screen closes in both cases.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

/**
 * @Description: 修改昵称
 */
public class ChangeNameFragment extends BaseFragment {

	@ViewInject(R.id.et_name)
	private EditText et_name;

	@ViewInject(R.id.tv_num)
	private TextView tv_num;

	/**
	 * Holds the exact value that was sent, so onGetData saves the same name the server received.
	 */
	private String name;

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public void rightClick() {

		name = et_name.getText().toString().trim();

		// Body parameters are encoded as UTF-8 so that non-ASCII names reach the server intact.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("relname", name);
		params.addBodyParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
		params.addBodyParameter("userid",
				String.valueOf(getUserInfo().getUserid()));
		new GetServiceTask<CommonResponse>().getServiceDataThroughPost(params,
				"https://www.bankapp.example/otos/oto/inter/updatePersonalInformation", this, false,
				CommonResponse.class);
	}

	@Override
	public void onGetData(Object obj, int what) {
		CommonResponse result = (CommonResponse) obj;
		// Only code 1 updates the cached Person and rewrites the stored JSON; any other code shows
		// a failure toast, and both paths go back.
		if (result.getCode() == 1) {
			Toast.makeText(getContext().getApplicationContext(), "更改名字成功",
					Toast.LENGTH_LONG).show();
			Person person = getUserInfo();
			person.setRelname(name);
			SharePreferencesUtils.saveUserInfo(getContext(),
					new Gson().toJson(person));
			UIManager.getInstance().goBack();
		} else {
			Toast.makeText(getContext().getApplicationContext(), "更改名字失败",
					Toast.LENGTH_LONG).show();
			UIManager.getInstance().goBack();
		}
		super.onGetData(obj, what);
	}

	@Override
	public int getSimpleId() {
		return 34;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_change_name, null);
		ViewUtils.inject(this, view);
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 20; for example, five characters give "5/20".
				// The length counts UTF-16 chars.
				tv_num.setText(et_name.getText().toString().length() + "/20");
				
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		// Setting the text fires the watcher, so the counter is already correct when the screen
		// resumes.
		et_name.setText(getUserInfo().getRelname());
		super.onResume();
	}
}
