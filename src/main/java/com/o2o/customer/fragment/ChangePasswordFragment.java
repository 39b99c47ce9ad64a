/*
 * Lets the user change their password through three text fields, each with a clear icon that is
 * visible only while its field holds text. The commit button runs local checks in checkPwd, and
 * only if they all pass does getServiceData post the old and new password to the server. The reply
 * arrives in onGetData: on success the returned user is saved as JSON in shared preferences, the
 * fields are cleared and the screen goes back; otherwise only the server's message is shown.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.ChangePassword;
import com.o2o.customer.bean.Person;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

public class ChangePasswordFragment extends BaseFragment{
	
	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
	@Override
	public int getSimpleId() {
		return 45;
	}
	@ViewInject(R.id.et_orgin_pwd)
	private EditText et_orgin_pwd;
	@ViewInject(R.id.et_new_pwd)
	private EditText et_new_pwd;
	@ViewInject(R.id.et_confirm_pwd)
	private EditText et_confirm_pwd;
	@ViewInject(R.id.iv_delete1)
	private ImageView iv_delete1;
	@ViewInject(R.id.iv_delete2)
	private ImageView iv_delete2;
	@ViewInject(R.id.iv_delete3)
	private ImageView iv_delete3;
	/**
	 * xUtils routes clicks on these four ids here; each delete icon clears only its own field, and
	 * the TextWatchers set in setListener then hide that icon again.
	 */
	@OnClick({R.id.iv_delete1,R.id.iv_delete2,R.id.btn_commit,R.id.iv_delete3})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_delete1:
			et_orgin_pwd.setText("");
			break;
		case R.id.iv_delete2:
			et_new_pwd.setText("");
			break;
		case R.id.btn_commit:
			checkPwd();
			break;
		case R.id.iv_delete3:
			et_confirm_pwd.setText("");
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order (all three filled, new equals confirm, length) and stop at the
	 * first failure with a toast, so the request is sent only when every check passes; values are
	 * trimmed first, so " abc123 " and "abc123" count as equal.
	 */
	private void checkPwd() {
		String confirmPwd = et_confirm_pwd.getText().toString().trim();
		String newPwd = et_new_pwd.getText().toString().trim();
		String originPwd = et_orgin_pwd.getText().toString().trim();
		if(TextUtils.isEmpty(originPwd)||TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(confirmPwd)){
			Toast.makeText(getContext().getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!newPwd.equals(confirmPwd)){
			Toast.makeText(getContext().getApplicationContext(), "确认密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Any characters, 6 to 20 of them after trimming; for example "abc12" passes the match
		// check but fails here with 5 characters, while "abc123" passes.
		String regex = "^.{6,20}$";
		boolean result = newPwd.matches(regex);
		if(result){
			getServiceData();
		}else{
			Toast.makeText(getContext().getApplicationContext(), "密码格式错误，密码为6-20位", Toast.LENGTH_SHORT).show();
		}
		
		
		
	}

	/**
	 * Re-reads the fields instead of taking the values checked in checkPwd; the user id goes in
	 * the query string and both passwords in the body, and passing this as the listener makes the
	 * parsed ChangePassword arrive in onGetData.
	 */
	private void getServiceData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
		params.addBodyParameter("newpassword", et_new_pwd.getText().toString().trim());
		params.addBodyParameter("oldpassword", et_orgin_pwd.getText().toString().trim());
		GetServiceTask<ChangePassword> task = new GetServiceTask<ChangePassword>();
		task.getServiceDataThroughPost(params, "https://www.service.example/otos/userVo/psdUpdateView", this, true, ChangePassword.class);
		
	}
	/**
	 * A flag of 1 means success; the server's message is shown in both branches, and the stored
	 * user is replaced with the returned one so later reads of saved user info see the update; the
	 * base handler runs last in either case.
	 */
	@Override
	public void onGetData(Object obj, int taskId) {
		ChangePassword result = (ChangePassword) obj;
		if(result.getFlag()==1){
			Toast.makeText(getContext().getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
			Person userVo = result.getUserVo();
			
			Gson gson = new Gson();
			SharePreferencesUtils.saveUserInfo(getContext(), gson.toJson(userVo));
			et_orgin_pwd.setText("");
			et_new_pwd.setText("");
			et_confirm_pwd.setText("");
			UIManager.getInstance().goBack();
		}else{
			Toast.makeText(getContext().getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
		}
		super.onGetData(obj, taskId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_password, null);
		// Injection must come before setListener, because the watchers attach to the injected
		// EditText and ImageView fields.
		ViewUtils.inject(this,view);
		setListener();
		return view;
		
		
	}
	/**
	 * Registers three watchers that differ only in which field and icon they pair; only
	 * onTextChanged does work, and INVISIBLE keeps the icon's layout space so the fields do not
	 * shift when it toggles.
	 */
	private void setListener() {
		et_orgin_pwd.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(TextUtils.isEmpty(s)){
					iv_delete1.setVisibility(View.INVISIBLE);
				}else{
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
		et_new_pwd.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(TextUtils.isEmpty(s)){
					iv_delete2.setVisibility(View.INVISIBLE);
				}else{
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
		et_confirm_pwd.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(TextUtils.isEmpty(s)){
					iv_delete3.setVisibility(View.INVISIBLE);
				}else{
					iv_delete3.setVisibility(View.VISIBLE);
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

}
