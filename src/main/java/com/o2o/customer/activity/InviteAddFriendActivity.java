package com.o2o.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.InviteMessageResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.RegularUtil;

/**
 * 邀请客户经理: the user types a manager's mobile number; the invitation text comes from the
 * server (queryShortMessage) and the SMS composer opens with it for that number.
 */
public class InviteAddFriendActivity extends BaseActivity {

	private static final int INVITE = 0;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_add_friend);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.iv_left, R.id.btn_invite })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_invite:
			phone = et_phone.getText().toString().trim();
			if (!RegularUtil.checkCellphone(phone)) {
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("sysType", "2");
			params.addQueryStringParameter("versionType", "2");
			params.addQueryStringParameter("telepone", phone);
			params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<InviteMessageResponse>().getServiceData(params,
					"https://www.o2o-host.example/otos/Message/queryShortMessage", this, true,
					InviteMessageResponse.class, INVITE, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		if (what == INVITE) {
			InviteMessageResponse result = (InviteMessageResponse) obj;
			String msg = "";
			if (result != null && result.getMsgList() != null && !result.getMsgList().isEmpty()) {
				msg = result.getMsgList().get(0).getContent();
			}
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
			intent.putExtra("sms_body", msg);
			startActivity(intent);
		}
		super.onGetData(obj, what);
	}
}
