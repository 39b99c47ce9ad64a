/*
 * Second step of recovering the payment password: checking the answer to the security question.
 * initData reads codeName and question from the extras forwarded by FindPayPwdActivity1. check
 * stores the trimmed answer, then getServiceData sends the user id, answer and question as query
 * parameters. onGetData treats code 6 as correct and passes the same bundle on to
 * FindPayPwdActivity3. Otherwise it shows the server's message and stays on this screen.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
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
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;

/**
 * 找回支付密码-密保验证界面
 * 
 */
public class FindPayPwdActivity2 extends BaseActivity {

	@ViewInject(R.id.tv_code_name)
	private TextView tv_code_name;

	@ViewInject(R.id.et_answer)
	private EditText et_answer;

	private Bundle bundle;

	private String codeName;

	/**
	 * question comes from the extras and answer from the input field. Both are read when the
	 * request is built.
	 */
	private String question, answer;

	// 验证密保
	private static final int CHECK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pay_pwd_2);
		ViewUtils.inject(this);
		initData();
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

	private void check() {
		// Saved to the field because getServiceData reads answer from there, not from a parameter.
		answer = et_answer.getText().toString().trim();
		if (TextUtils.isEmpty(answer)) {
			Toast.makeText(this, "答案不能为空", Toast.LENGTH_SHORT).show();
		} else {
			getServiceData(CHECK, "");
		}
	}

	/**
	 * @param what
	 *            type of service
	 */
	private void getServiceData(int what, String desContext) {
		switch (what) {
		case CHECK:
			String URL = "https://api.service.example/otos/virtual/verifyPasswordNumber";

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userid",
					String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("answer", answer);
			params.addQueryStringParameter("question", question);

			new GetServiceTask<CommonResponse>().getServiceDataOther(params,
					URL, this, true, CommonResponse.class);
			break;
		default:
			break;
		}

	}

	private void initData() {
		bundle = getIntent().getExtras();
		codeName = bundle.getString("codeName");
		question = bundle.getString("question");
		tv_code_name.setText(codeName);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case CHECK:
			CommonResponse result = (CommonResponse) obj;
			if (result.getCode() == 6) {// 密保正确
				startActivity(FindPayPwdActivity3.class, bundle);
				this.finish();
			} else {
				// Any code other than 6 keeps the user here to try again, showing the message the
				// server sent.
				Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onGetData(obj, what);
	}

}
