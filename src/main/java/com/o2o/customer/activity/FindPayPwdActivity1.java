/*
 * First step of recovering the payment password: checking the SMS code for the phone number passed
 * in the intent. initData reads the number from the extras and starts a 60-second countdown right
 * away. The Timer thread posts ticks to the handler, which updates tv_timer and, at zero, turns it
 * into a resend button that sends a SEND request. Pressing next encrypts the phone number, user id
 * and code with DESPackageEntity and sends a CHECK request. On success, onGetData adds the reply's
 * code name and question to the incoming bundle and opens FindPayPwdActivity2 with it.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.entity.MyAccountSMSEntity;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回支付密码-手机验证界面
 * 
 */
@SuppressLint("HandlerLeak")
public class FindPayPwdActivity1 extends BaseActivity {

	@ViewInject(R.id.tv_phonenumber)
	private TextView tv_phonenumber;

	@ViewInject(R.id.et_check)
	private EditText et_check;

	@ViewInject(R.id.tv_timer)
	private TextView tv_timer;

	/**
	 * The one running countdown. countDown and the handler cancel it and set it to null, so only
	 * one task ticks at a time.
	 */
	private Timer timer;

	// 手机号
	private String phonenumber;

	/**
	 * The intent extras. They are reused to carry the phone data plus the reply fields to the next
	 * screen.
	 */
	private Bundle bundle;

	// 验证,发送
	private static final int CHECK = 0, SEND = 1;

	/**
	 * Gives other code the running timer, or null once the countdown has ended.
	 */
	public Timer getTimer() {
		return timer;
	}

	@OnClick({ R.id.iv_left, R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_next:
			check();
			break;
		}
	}

	/**
	 * The code is trimmed first. If it is empty, a toast is shown and no request is sent.
	 */
	private void check() {
		String checkmsg = et_check.getText().toString().trim();
		if (TextUtils.isEmpty(checkmsg)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			MyAccountSMSEntity entity = new MyAccountSMSEntity();
			entity.setTelephone(phonenumber);
			entity.setUserid(String.valueOf(getUserInfo().getUserid()));
			entity.setVerificationCode(checkmsg);
			String desContent = DESPackageEntity(entity);
			getServiceData(CHECK, desContent);
		}
	}

	/**
	 * @param desContent
	 *            传过去的加密字符串
	 */
	private void getServiceData(int what, String desContent) {
		// Both branches send the same kind of encrypted body with a progress indicator. Only the
		// endpoint and the request code differ.
		switch (what) {
		case CHECK:
			String check_url = "https://api.service.example/otos/virtual/payBackPassword";

			RequestParams checkParams = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(checkParams,
					check_url, this, true, CHECK, this);
			break;
		case SEND:
			String code_url = "https://api.service.example/otos/virtual/shortBreathVerificationCode";

			RequestParams sendParams = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(sendParams,
					code_url, this, true, SEND, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case CHECK:
			String checkJson = (String) obj;
			JSONObject data = null;
			try {
				JSONObject jsonObject = new JSONObject(checkJson);
				int flag = jsonObject.getInt("flag");
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				// Flags -9 and -10 show the no-network message, 1 is success and 0 means a wrong
				// code. Any other flag does nothing.
				switch (flag) {
				case -9:
				case -10:
					Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// A success reply without a data object leaves the screen as it is.
					if (data != null) {
						Gson gson = new Gson();
						MyAccount data_account = gson.fromJson(data.toString(),
								MyAccount.class);
						bundle.putString("codeName", data_account.getCodeName());
						bundle.putString("question", data_account.getQuestion());
						startActivity(FindPayPwdActivity2.class, bundle);
						et_check.setText("");
						this.finish();
					}

					break;
				case 0:
					Toast.makeText(this, "验证码错误!", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case SEND:
			String sendJson = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(sendJson);
				int flag = jsonObject.getInt("flag");
				// The countdown restarts only after the server accepts the resend with flag 1.
				// Flag 0 shows the network message and -1 an unregistered number.
				switch (flag) {
				case 0:
					Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					countDown();
					break;
				case -1:
					Toast.makeText(this, "手机号不存在，没有注册", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	private void countDown() {
		tv_timer.setClickable(false);
		tv_timer.setBackgroundResource(R.drawable.timer_bg);
		tv_timer.setTextColor(Color.BLACK);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first tick runs at once and then every 1000 ms. The values sent are 60, 59, and so
		// on, reaching 0 after 60 seconds.
		timer.schedule(new TimerTask() {
			int i = 60;

			@Override
			public void run() {
				Message msg = Message.obtain();
				// The post-decrement sends the value before lowering it, so the first message
				// carries 60.
				msg.what = i--;
				handler.sendMessage(msg);
			}
		}, 0L, 1000L);
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage can touch
	 * views. The Timer thread only sends messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Positive values show the seconds left. Zero, or a lower value still queued before
			// the cancel, switches tv_timer back to a resend button.
			if (msg.what > 0) {
				tv_timer.setText(msg.what + "秒后重新发送");
			} else {
				tv_timer.setText("重新获取验证码");
				tv_timer.setClickable(true);
				tv_timer.setBackgroundResource(R.drawable.btn_blue);
				tv_timer.setTextColor(Color.WHITE);
				// The resend request carries only the user id, encrypted the same way as the
				// check.
				tv_timer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
						entity.setUserid(getUserInfo().getUserid());
						String desContent = DESPackageEntity(entity);
						getServiceData(SEND, desContent);
					}
				});

				// Stops further ticks, so the countdown does not keep going below zero.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_pwd_1);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			phonenumber = bundle.getString("telephone");
			tv_phonenumber.setText(phonenumber);
		}
		// Starts the countdown as soon as the screen opens, without sending a SEND request from
		// here.
		countDown();
	}

}
