/*
 * Lets the user edit a short personal introduction and save it to the server. The field is filled
 * from the cached user info shortly after the view is created, and a watcher shows a character
 * count out of 30. The title bar's right button posts the trimmed text. onGetData updates and
 * saves the cached user record on success and leaves the screen either way.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.o2o.customer.utils.MyHandler;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

public class IntroduceFragment extends BaseFragment {
	
	@ViewInject(R.id.et_introduce)
	private EditText et_introduce;
	@ViewInject(R.id.tv_length)
	private TextView tv_length;
	private String introduce;
	
	private MyHandler handler = new MyHandler(getContext());
	
	@Override
	public void rightClick() {
		// The trimmed text is kept in a field so onGetData can write the same value into the
		// cached user info once the server accepts it.
		introduce = et_introduce.getText().toString().trim();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("introduction", introduce);
		params.addBodyParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
		params.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		new GetServiceTask<CommonResponse>().getServiceDataThroughPost(params, "https://www.service.example/otos/oto/inter/updatePersonalInformation", this, true, CommonResponse.class);
		
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		CommonResponse result = (CommonResponse) obj;
		// Code 1 means success; only then is the local copy changed, so a failed save leaves the
		// cached introduction as it was.
		if(result.getCode()==1){
			Toast.makeText(getContext().getApplicationContext(), "更改介绍成功", Toast.LENGTH_LONG).show();
			if(introduce!=null){
				Person person = getUserInfo();
				person.setIntroduction(introduce);
				SharePreferencesUtils.saveUserInfo(getContext(), new Gson().toJson(person));
				UIManager.getInstance().goBack();
			}
		}else {
			Toast.makeText(getContext().getApplicationContext(), "更改介绍失败", Toast.LENGTH_LONG).show();
			UIManager.getInstance().goBack();
		}
		super.onGetData(obj, what);
	}
	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 37;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_introduce, null);
		setToMatch(view);
		ViewUtils.inject(this, view);
		init();
		return view;
	}
	
	private void init() {
		// The delay places setText after the watcher below is attached, so loading the saved text
		// also updates the counter.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				et_introduce.setText(getUserInfo().getIntroduction());
			}
		}, 200);
		et_introduce.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the current length over 30, so 12 characters show as "12/30";
				// nothing here trims longer text.
				if(TextUtils.isEmpty(s)){
					tv_length.setText("0/30");
				}else {
					int length = s.length();
					tv_length.setText(length+"/30");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Warns when the text before an edit is already over 30 characters, but does not
				// block the edit.
				if(s.length()>30){
					Toast.makeText(getContext().getApplicationContext(), "个人介绍最多为30字符", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

}
