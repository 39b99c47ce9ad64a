/*
 * First step of phone registration: the user types a phone number, ticks the agreement box and
 * asks for an SMS verification code. A text watcher keeps the clear icon and the request button's
 * look and clickability in step with whether the field is empty. On request, checkNumber validates
 * the checkbox and the number, then either goes straight to RegistFragment3 while that screen
 * still has a running timer, or sends the SMS request. The server's reply comes back in onGetData,
 * which on success opens RegistFragment3 with the number and a start flag so its countdown begins.
 */
package com.o2o.customer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public class RegistFragment1 extends BaseFragment {

	protected static final String TAG = "RegistFragment1";
	@ViewInject(R.id.btn_check_number)
	private Button btn_check_number;
	@ViewInject(R.id.et_regist_phonenumber)
	private EditText et_regist_phonenumber;
	@ViewInject(R.id.iv_regist_delete)
	private ImageView iv_regist_delete;
	@ViewInject(R.id.btn_status)
	private CheckBox btn_status;

	@Override
	public int getSimpleId() {
		return 6;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_regist_1, null);
		ViewUtils.inject(this, view);
		setListener();
		return view;
	}

	private void setListener() {
		// onTextChanged fires on every edit, so the button is gray and unclickable exactly while
		// the field is empty, and blue and clickable otherwise.
		et_regist_phonenumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * ViewUtils binds these ids to this method once inject has run in onCreateView; btn_status
	 * falls to the default branch, so ticking it only changes its checked state, which checkNumber
	 * reads.
	 */
	@OnClick({ R.id.iv_regist_delete, R.id.btn_check_number, R.id.tv_service, R.id.btn_login, R.id.btn_status })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_regist_delete:
			et_regist_phonenumber.setText("");
			break;
		case R.id.btn_login:
			UIManager.getInstance().changeFragment(LoginChangeFragment.class,
					true, null);
			break;
		case R.id.btn_check_number:
			checkNumber();
			break;
		case R.id.tv_service:
			UIManager.getInstance().changeFragment(ServiceItemFragment.class,
					true, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机号码
	 */
	private void checkNumber() {
		
		// The agreement box is checked first, so while it is unticked the number is not validated
		// at all.
		if(!btn_status.isChecked()){
			Toast.makeText(getContext().getApplicationContext(), "请认真阅读服务协议", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		String mobiles = et_regist_phonenumber.getText().toString().trim();
		// With matches the whole trimmed string must be exactly eleven digits: "12345678901"
		// passes, while "1234567890" (ten digits) or anything with a plus sign or spaces fails.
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
				// 如果正确的话，获取验证码
				RegistFragment3 fragment = (RegistFragment3) UIManager
						.getInstance().getTargetFragment("RegistFragment3");
				// A live timer in the existing RegistFragment3 means a code was sent recently. The
				// bundle then carries no "start" flag, so RegistFragment3.init sets isConn true
				// and does not start a second countdown or send another SMS.
				if (fragment != null && fragment.getTimer() != null) { // 有计时器
					Bundle bundle = new Bundle();
					bundle.putString("telephone", et_regist_phonenumber
							.getText().toString().trim());
					UIManager.getInstance().changeFragment(
							RegistFragment3.class, true, bundle);
				} else { // 无计时器
					getServiceData(mobiles);
				}

			}
		}

	}

	/**
	 * 获取验证码
	 *
	 * @param mobiles 手机号码
	 */
	private void getServiceData(String mobiles) {
		RequestParams params = new RequestParams();
		// RegistFragment3 uses the same "telepone" key when it asks for a resend.
		params.addQueryStringParameter("telepone", mobiles);
		GetServiceTask<UserSMSResponse> task = new GetServiceTask<UserSMSResponse>();
		// Passing this makes the reply arrive in onGetData below.
		task.getServiceData(params, "https://www.service.example/otos/userVo/UserSms", this, true,
				UserSMSResponse.class);
	}

	@Override
	public void onGetData(Object obj, int what) {
		UserSMSResponse result = (UserSMSResponse) obj;
		// Flag 1 is treated as success; any other flag only shows the server's message and stays
		// on this screen.
		if (result.getFlag() == 1) {
			Bundle bundle = new Bundle();
			bundle.putString("telephone", et_regist_phonenumber.getText()
					.toString().trim());
			// "start" set to true makes RegistFragment3.init set isConn false and begin the
			// 60-second countdown.
			bundle.putBoolean("start", true);
			UIManager.getInstance().changeFragment(RegistFragment3.class, true,
					bundle);
		} else {
			Toast.makeText(getContext().getApplicationContext(),
					result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		// The back action returns to the previous screen through UIManager.
		UIManager.getInstance().goBack();
	}
}
