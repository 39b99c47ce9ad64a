/*
 * SMS-code check for the phone number from FindPwdFragment2; accepted codes lead to
 * FindPwdFragment2_1_1. init reads the "telephone" and "start" arguments and may start a 60-second
 * countdown on a Timer thread, whose ticks reach handler and show the seconds left on tv_timer. At
 * zero the label becomes a resend button. A resend is tagged SEND, and a successful reply restarts
 * the countdown through onGetData, where the verify and resend replies are split by request code.
 */
package com.o2o.customer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.UserSMSResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码：校验短信验证码
 */
public class FindPwdFragment2_1 extends BaseFragment {

	/**
	 * Number from the "telephone" argument; it is shown on screen and sent with each request.
	 */
	private String phonenumber;

	@ViewInject(R.id.tv_phonenumber)
	private TextView tv_phonenumber;
	@ViewInject(R.id.et_check)
	private EditText et_check;
	@ViewInject(R.id.tv_timer)
	private TextView tv_timer;

	/**
	 * 定时器
	 */
	private Timer timer;
	/**
	 * countDown sets this to true; init sets it to the inverse of "start", and a false value with
	 * no running timer starts a countdown.
	 */
	private boolean isConn;

	private static final int MAIN = 0;
	private static final int SEND = 1;

	/**
	 * tv_timer is bound here as well as in handler. While countDown keeps it unclickable, taps on
	 * it do nothing.
	 */
	@OnClick({ R.id.btn_commit, R.id.tv_timer })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			check();
			break;
		case R.id.tv_timer:
			// Builds the same resend request as getServiceData(SEND), tagged SEND so that a
			// successful reply starts the countdown.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("telepone", phonenumber);
			params.addQueryStringParameter("userType", "2");
			params.addQueryStringParameter("userFlag", "1");
			String url = "https://www.app.example/otos/userVo/passSms2";
			new GetServiceTask<UserSMSResponse>().getServiceData(params, url, this, true, UserSMSResponse.class, SEND);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the countdown's view updates. what is the seconds left: any value above 0 shows the
	 * waiting text and is saved in currentCount, and 0 turns the label into a resend button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				tv_timer.setText(msg.what + "秒后重新发送");
				currentCount = msg.what;
			} else {
				currentCount = 0;
				tv_timer.setText("重新获取验证码");
				tv_timer.setClickable(true);
				tv_timer.setBackgroundResource(R.drawable.btn_blue);
				tv_timer.setTextColor(Color.WHITE);
				tv_timer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getServiceData(SEND);
					}
				});
				// Cancelling stops the task, and clearing the field lets init and countDown see
				// that no countdown is running.
				if (timer != null) {
					timer.cancel();
					timer = null;

				}
			}
		};
	};
	/**
	 * Survives a rebuilt view, so init can show the remaining seconds again.
	 */
	private int currentCount;

	private void getServiceData(int what) {
		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			String check = et_check.getText().toString().trim();
			params.addQueryStringParameter("identifyCode", check);
			params.addQueryStringParameter("telepone", phonenumber);
			new GetServiceTask<UserSMSResponse>().getServiceData(params,
					"https://www.app.example/otos/userVo/PsdSmsVerify", this, true,
					UserSMSResponse.class);
			break;

		case SEND:
			params = new RequestParams();
			params.addQueryStringParameter("telepone", phonenumber);
			params.addQueryStringParameter("userType", "2");
			params.addQueryStringParameter("userFlag", "1");
			new GetServiceTask<UserSMSResponse>().getServiceData(params,
					"https://www.app.example/otos/userVo/passSms2", this, true, UserSMSResponse.class,SEND);
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			UserSMSResponse result = (UserSMSResponse) obj;
			// A flag of 1 stores the returned userid in GlobalParams for the password update and
			// passes the number on as "phoneNumber".
			if (result.getFlag() == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("phoneNumber", phonenumber);
				GlobalParams.userid = result.getUserid();
				UIManager.getInstance().changeFragment(FindPwdFragment2_1_1.class, true, bundle);
			} else {
				// An empty server message is skipped rather than shown as a blank toast.
				if (!TextUtils.isEmpty(result.getMsg())) {
					Toast.makeText(getContext().getApplicationContext(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
				}				
			}
			 break;
			 
		case SEND:
			result = (UserSMSResponse) obj;
			// Only a successful resend restarts the countdown.
			if (result.getFlag() == 1) {
				countDown();
			} else {
				Toast.makeText(getContext().getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void countDown() {
		isConn = true;
		tv_timer.setClickable(false);
		tv_timer.setBackgroundResource(R.drawable.timer_bg);
		tv_timer.setTextColor(Color.BLACK);
		timer = new Timer();
		// The task posts i and then decrements it: 60 at once, one less each second, and 0 after
		// 60 seconds, which makes handler stop the timer.
		timer.schedule(new TimerTask() {
			int i = 60;

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();

	}

	/**
	 * 检验
	 */
	private void check() {
		String check = et_check.getText().toString().trim();
		// The code is trimmed first, so blank input sends no request.
		if (TextUtils.isEmpty(check)) {
			Toast.makeText(getContext().getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			getServiceData(MAIN);
		}
	}

	@Override
	public int getSimpleId() {
		// Each fragment in this flow returns its own constant here.
		return 14;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_find_pwd_1, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			phonenumber = bundle.getString("telephone");
			tv_phonenumber.setText(phonenumber);
			// "start" true gives isConn false, so the first visit begins counting at once when no
			// timer exists.
			boolean start = bundle.getBoolean("start");
			isConn = !start;
		}
		// Styles tv_timer to match whether a timer is already running, since the view is new but
		// the fields may not be.
		if (timer == null) {
			tv_timer.setText("重新获取验证码");
			tv_timer.setClickable(true);
			tv_timer.setBackgroundResource(R.drawable.btn_blue);
			tv_timer.setTextColor(Color.WHITE);
		} else {
			tv_timer.setClickable(false);
			tv_timer.setBackgroundResource(R.drawable.timer_bg);
			tv_timer.setTextColor(Color.BLACK);
		}
		if (!isConn && timer == null) {
			countDown();
		}
		// Restores the waiting text, e.g. 42 seconds left shows 42 instead of the resend label set
		// above.
		if (currentCount > 0) {
			tv_timer.setText(currentCount+"秒后重新发送");
		}
	}

	public Timer getTimer() {
		return timer;
	}

}
