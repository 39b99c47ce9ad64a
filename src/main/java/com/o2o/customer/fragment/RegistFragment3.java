/*
 * Verification-code step: shows the phone number passed in, limits resending with a 60-second
 * countdown and submits the typed code for checking. A Timer thread posts the remaining seconds to
 * a Handler, which updates the label; at zero it turns the label into a resend button and cancels
 * the timer. A verify reply with flag 1 stores the user id in GlobalParams and opens
 * RegistFragment2. RegistFragment1 reads getTimer to decide whether a new SMS is needed. The
 * fields isConn, timer and currentCount outlive view recreation, so init can restore the countdown
 * state when the view is built again.
 */
package com.o2o.customer.fragment;

import android.annotation.SuppressLint;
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

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class RegistFragment3 extends BaseFragment {

	// These are the what codes for the resend request and the verify reply in onGetData.
	private static final int SEND = 1;
	private static final int MAIN = 0;
	@ViewInject(R.id.et_check)
	private EditText et_check;
	@ViewInject(R.id.tv_timer)
	private TextView tv_timer;
	@ViewInject(R.id.tv_phonenumber)
	private TextView tv_phonenumber;
	private String phonenumber;
	// When true, a countdown has started or is not needed; init starts a countdown only while this
	// is false and no timer exists.
	private boolean isConn;
	// This is non-null only while a countdown runs; the handler cancels it and clears it at zero.
	private Timer timer;
	// The last number of seconds shown, or 0 once the countdown has finished; init uses it to
	// restore the label text.
	private int currentCount;

	// RegistFragment1 treats a non-null result as a sign that a code was sent recently.
	public Timer getTimer() {
		return timer;
	}

	@OnClick({ R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// 验证校验码
			check();
			break;
		}
	}

	/**
	 * 验证校验码
	 */
	private void check() {
		// Only emptiness is checked here; the trimmed code is sent as typed and the server decides
		// whether it is valid.
		if (TextUtils.isEmpty(et_check.getText().toString().trim())) {
			Toast.makeText(getContext().getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			//验证校验码
			getServiceData(MAIN);
		}
	}

	private void getServiceData(int what) {
		GetServiceTask<UserSMSResponse> task;
		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			// phonenumber comes from the "telephone" argument set in init.
			params.addQueryStringParameter("telepone", phonenumber);
			params.addQueryStringParameter("identifyCode", et_check.getText()
					.toString().trim());
			task = new GetServiceTask<UserSMSResponse>();
			task.getServiceData(params, "https://www.service.example/otos/userVo/UserSmsVerify", this, true,
					UserSMSResponse.class);
			break;
		case SEND:
			// 重新获取校验码
			RequestParams param2 = new RequestParams();
			param2.addQueryStringParameter("telepone", phonenumber);
			task = new GetServiceTask<UserSMSResponse>();
			task.getServiceData(param2, "https://www.service.example/otos/userVo/UserSms", this, true,
					UserSMSResponse.class, SEND);
			break;
		}

	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			// 进行验证码校验
			UserSMSResponse result1 = (UserSMSResponse) obj;
			// 如果校验通过
			if (result1.getFlag() == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("phoneNumber", phonenumber);
				// The user id must be stored before navigating, because RegistFragment2 sends
				// GlobalParams.userid with the password update.
				GlobalParams.userid = result1.getUserid(); // 记录用户id
				UIManager.getInstance().changeFragment(RegistFragment2.class,
						true, bundle);
			} else { // 验证失败
				// A failed check with an empty message is ignored without any toast.
				if (!TextUtils.isEmpty(result1.getMsg())) {
					Toast.makeText(getContext().getApplicationContext(),
							result1.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case SEND:
			// 是否成功计时
			UserSMSResponse result = (UserSMSResponse) obj;
			if (result.getFlag() == 1) {
				// A new countdown starts only after the resend reply reports flag 1.
				countDown();
			} else {
				Toast.makeText(getContext().getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void countDown() {
		isConn = true;
		tv_timer.setClickable(false);
		tv_timer.setBackgroundResource(R.drawable.timer_bg);
		tv_timer.setTextColor(Color.BLACK);
		// countDown is reached from init only when no timer exists, and through a resend only
		// after the handler has cleared the timer.
		timer = new Timer();
		TimerTask task = new TimerTask() {
			// Each run sends i and then decrements it: the first run at once sends 60, then 59 one
			// second later, and the 61st run, after 60 seconds, sends 0, which resets the label.
			int i = 60;

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = i--;
				handler.sendMessage(msg);
			}
		};
		// 立即开始，从60秒倒数，每隔1秒执行一次run方法
		timer.schedule(task, 0, 1000);

	}

	// The Handler belongs to the thread that creates the fragment, so messages from the Timer
	// thread are handled there, where changing views is allowed.
	Handler handler = new Handler() {
		@Override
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
				// The resend listener is attached here, once the countdown reaches zero, rather
				// than through @OnClick.
				tv_timer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getServiceData(SEND);
					}
				});
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}
	};

	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 8;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_regist_3, null);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// 获取传过来的手机号
			phonenumber = bundle.getString("telephone");
			tv_phonenumber.setText(phonenumber);
			// RegistFragment1 sends "start" as true after a fresh SMS, which makes isConn false so
			// the countdown starts below. When "start" is missing, getBoolean returns false, so
			// isConn becomes true and no countdown starts.
			boolean start = bundle.getBoolean("start");
			isConn = !start;
		}
		// The label's style follows whether a countdown is still running when the view is rebuilt.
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

		if (!isConn && timer == null) { // 需要计时
			countDown();
		}

		// When the view is rebuilt during a countdown, this brings back the remaining seconds
		// before the next tick arrives, for example "42秒后重新发送".
		if (currentCount > 0) {
			tv_timer.setText(currentCount + "秒后重新发送");
		}
	}

}
