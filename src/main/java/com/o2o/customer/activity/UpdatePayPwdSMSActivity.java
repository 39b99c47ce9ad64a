/*
 * Checks the SMS code sent to the user's phone before the pay password may be changed, and offers
 * a resend once a 60-second countdown ends. The phone number comes from the intent extras, and the
 * countdown starts as soon as the screen opens. check sends the code under CHECK; on success the
 * screen opens UpdatePayPwdActivity1. A Timer ticks once a second and posts the remaining seconds
 * to a Handler that updates tv_timer. When the count reaches 0, tv_timer becomes a resend button
 * that sends a SEND request, and a successful SEND restarts the countdown.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.entity.MyAccountSMSEntity;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpdatePayPwdSMSActivity extends BaseActivity {
	/**
	 * Request codes passed to the task and matched again in onGetData.
	 */
	private static final int CHECK = 0;
	private static final int SEND = 1;
	@ViewInject(R.id.tv_phonenumber)
	private TextView tv_phonenumber;
	@ViewInject(R.id.et_check)
	private EditText et_check;
	@ViewInject(R.id.tv_timer)
	private TextView tv_timer;

	/**
	 * Stays null when the intent carries no extras; it is still put into the CHECK entity.
	 */
	private String phonenumber;
	/**
	 * At most one timer is live: countDown cancels the old one, and the handler and onDestroy
	 * cancel and clear it.
	 */
	private Timer timer;

	public Timer getTimer() {
		return timer;
	}

	@OnClick({ R.id.iv_left, R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.btn_next:
			check();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证验证码
	 */
	private void check() {
		// An empty code after trimming only shows a toast; no request is made.
		String checkmsg = et_check.getText().toString().trim();
		if (TextUtils.isEmpty(checkmsg)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {

			MyAccountSMSEntity entity = new MyAccountSMSEntity();
			entity.setTelephone(phonenumber);
			// The user id is sent as a string here, unlike the SEND entity, which takes it
			// directly.
			entity.setUserid(String.valueOf(getUserInfo().getUserid()));
			entity.setVerificationCode(checkmsg);
			String desContent = DESPackageEntity(entity);
			getServiceData(CHECK, desContent);
		}
	}

	/**
	 * 请求服务器
	 * 
	 * @param what
	 * @param desContent
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case CHECK:
			String url = "https://www.shop.example/otos/virtual/payBackPassword";
			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this,
					true, CHECK, this);
			break;
		case SEND:
			// The url and params declared in the CHECK case are reused, since one switch shares a
			// single scope.
			url = "https://www.shop.example/otos/virtual/shortBreathVerificationCode";
			params = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this,
					true, SEND, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case CHECK:
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				// 0 and -10 show the failed-check toast and -9 the network message; 1 clears the
				// input and moves to the next step; other flags show nothing, and a parse error
				// shows the network message.
				switch (flag) {
				case 0:
					Toast.makeText(this, "验证码验失败!", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					et_check.setText("");
					startActivity(UpdatePayPwdActivity1.class);
					break;
				case -9:
					Toast.makeText(this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
					break;
				case -10:
					Toast.makeText(this, "验证码验失败!", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.netstart_none,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case SEND:
			json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				switch (flag) {
				case 0:
					Toast.makeText(this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// Only a successful send restarts the countdown; -1 reports that the phone
					// number is not registered.
					countDown();
					break;
				case -1:
					Toast.makeText(this, "手机号不存在，没有注册", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.netstart_none,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * The Handler is built with the activity on the main thread, so handleMessage can update views
	 * even though the TimerTask runs on the timer's own thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.what holds the seconds left; any positive value redraws the countdown text, and
			// 0 turns tv_timer back into a resend button.
			if (msg.what > 0) {
				tv_timer.setText(msg.what + "秒后重新发送");
			} else {
				tv_timer.setText("重新获取验证码");
				tv_timer.setClickable(true);
				tv_timer.setBackgroundResource(R.drawable.btn_blue);
				tv_timer.setTextColor(Color.WHITE);
				// Each time the countdown ends a new listener is set; a resend sends an entity
				// that holds only the user id.
				tv_timer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
						entity.setUserid(getUserInfo().getUserid());
						String desContent = DESPackageEntity(entity);
						getServiceData(SEND, desContent);
					}
				});

				// The timer stops itself here once the count has reached 0.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		};
	};

	private void countDown() {
		// tv_timer cannot be clicked during the countdown, so no resend is possible until it ends.
		tv_timer.setClickable(false);
		tv_timer.setBackgroundResource(R.drawable.timer_bg);
		tv_timer.setTextColor(Color.BLACK);
		// Cancelling any earlier timer stops two tasks from writing interleaved numbers into
		// tv_timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// With no delay and a one-second period, tick 1 posts 60, tick 2 posts 59, and tick 61,
		// sixty seconds later, posts 0 and triggers the reset.
		timer.schedule(new TimerTask() {
			int i = 60;

			@Override
			public void run() {
				Message msg = Message.obtain();
				// The post-decrement sends the current value first, so the first message is 60,
				// not 59.
				msg.what = i--;
				handler.sendMessage(msg);
			}
		}, 0, 1000);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pay_pwd);
		ViewUtils.inject(this);

		initData();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued messages keeps the handler from touching views
		// after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			phonenumber = bundle.getString("telephone");
			tv_phonenumber.setText(phonenumber);
		}
		// The countdown starts even when no extras arrived.
		countDown();
	}
}
