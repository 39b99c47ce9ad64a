/*
 * Registration entry screen that collects a phone number and starts SMS verification. While the
 * number field is empty, the watcher shows the check button in gray and makes it not clickable; it
 * turns white and clickable again once there is text. Pressing it runs checkNumber, which requires
 * the agreement toggle and an exact 11-digit number. It then either asks the server to send an SMS
 * or reopens an existing RegistFragment3 that still holds a timer. onGetData opens RegistFragment3
 * on success, with a start flag that the direct reopen does not set.
 */
package com.o2o.customer.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.UserSMSResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

/*
 * 注册界面
 */
public class RegistFragmentFirst extends BaseFragment{	
	protected static final String TAG = "RegistFragment1";
	@ViewInject(R.id.et_regist_phonenumber)
	private EditText et_regist_phonenumber;
	@ViewInject(R.id.iv_regist_delete)
	private ImageView iv_regist_delete;
	@ViewInject(R.id.btn_check_number)
	private Button btn_check_number;
	@ViewInject(R.id.btn_status)
	private Button btn_status;
	private SharedPreferences sp; 
	/**
	 * True means the service agreement is accepted; it starts accepted, and checkNumber refuses to
	 * continue while it is false.
	 */
	private boolean isChecked = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_regist_1, null);
		ViewUtils.inject(this,view);
		setListener();
		return view;
	}

	
	private void setListener(){
		et_regist_phonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(TextUtils.isEmpty(s)){
            		iv_regist_delete.setVisibility(View.INVISIBLE);
            		btn_check_number.setTextColor(Color.BLACK);
    				btn_check_number.setClickable(false);
    				btn_check_number.setBackgroundResource(R.drawable.btn_long_gray);
            	}else{
            		iv_regist_delete.setVisibility(View.VISIBLE);
            		btn_check_number.setTextColor(Color.WHITE);
    				btn_check_number.setClickable(true);
    				btn_check_number.setBackgroundResource(R.drawable.regist_button_long);
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}
	@OnClick(value = { R.id.iv_regist_delete,R.id.btn_login,
            R.id.btn_check_number,R.id.btn_status,R.id.tv_service})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.iv_regist_delete:
			et_regist_phonenumber.setText("");
			break;
		case R.id.btn_login://跳转到登录界面
			UIManager.getInstance().changeFragment(LoginChangeFragment.class, true, null);
			break;
		case R.id.btn_check_number: 
			checkNumber();
			break;
		case R.id.btn_status://改变bt的选中状态
			// The drawable chosen reflects the new state: from true it shows the normal image and
			// flips to false, and the next tap shows the pressed image and flips back to true.
			btn_status.setBackgroundResource(isChecked ? R.drawable.btn_choose_normal : R.drawable.btn_choose_pressed);
			isChecked = !isChecked;
			break;
		case R.id.tv_service://跳转到服务协议页面
			UIManager.getInstance().changeFragment(ServiceItemFragment.class, true, null);
			break;
		default:
			break;
		}
		
	}
	

	
	private void checkNumber(){
		// The agreement is checked before the number, so an unaccepted agreement gives its own
		// toast even when the field is empty.
		if(!isChecked){
			Toast.makeText(getContext().getApplicationContext(), "请认真阅读服务协议", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String mobiles = et_regist_phonenumber.getText().toString().trim();
		// matches() must cover the whole string, so only exactly 11 digits pass: "13800138000"
		// passes, while a 10-digit number or one containing a space or "+" fails.
		String telRegex = "\\d{11}";
		if(TextUtils.isEmpty(mobiles))
			Toast.makeText(getContext().getApplicationContext(), "手机不能为空", Toast.LENGTH_SHORT).show();
		else{
			boolean result = mobiles.matches(telRegex);
			if(!result){
				Toast.makeText(getContext().getApplicationContext(), "手机号码错误", Toast.LENGTH_SHORT).show();
			}else {
				
				RegistFragment3 registFragment3 = (RegistFragment3) UIManager.getInstance().getTargetFragment("RegistFragment3");
				// A RegistFragment3 that still holds a timer is reused without requesting another
				// SMS, and no "start" flag is added in that case.
				if(registFragment3 == null || registFragment3.getTimer() == null ){
					
					getServiceData(mobiles);
				}else {
					Bundle bundle = new Bundle();
					//电话号码
					bundle.putString("telephone", et_regist_phonenumber.getText().toString().trim());
					UIManager.getInstance().changeFragment(RegistFragment3.class,true, bundle);
				}
			}
		}
	}
	
	private void getServiceData(String mobiles){
		RequestParams params = new RequestParams();
		// Sent as a query-string parameter named "telepone", spelled as it stands; the server
		// receives the number under that key.
		params.addQueryStringParameter("telepone", mobiles);
		GetServiceTask<UserSMSResponse>  getSeruserSMSServiceTask = new GetServiceTask<UserSMSResponse>();
		getSeruserSMSServiceTask.getServiceData(params, "https://www.backend.example/otos/userVo/UserSms", this, true, UserSMSResponse.class);
	}
	
	public void onGetData(Object obj, int what) {
		UserSMSResponse usersmsresponse =  (UserSMSResponse) obj;
		// flag 1 means the SMS request succeeded; any other value shows the server's msg text and
		// stays on this screen.
		if(usersmsresponse.getFlag()==1){
			Bundle bundle = new Bundle();
			//电话号码
			bundle.putString("telephone", et_regist_phonenumber.getText().toString().trim());
			bundle.putBoolean("start", true);
			UIManager.getInstance().changeFragment(RegistFragment3.class,true, bundle);
		}else {
			Toast.makeText(getContext().getApplicationContext(),usersmsresponse.getMsg(),Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		
	}
 
	@Override
	public int getSimpleId() {
		return 50;
	}



}
