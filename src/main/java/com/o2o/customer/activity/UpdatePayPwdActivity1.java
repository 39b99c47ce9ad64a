/*
 * Runs the step that changes the pay password after the SMS check has passed: it reads the old and
 * new password, checks that both have 6 to 20 characters, hashes them with MD5 and sends them to
 * the server. The xUtils injection binds the views and the click handler, and initEvent makes each
 * clear icon follow its field's text. checkPwd builds and packages the entity, getServiceData
 * sends it with the UPDATE code, and onGetData turns the server's flag into a toast or, on
 * success, a jump to RedPacketActivity.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePayPwdActivity1 extends BaseActivity {
	/**
	 * Request code handed to the task and echoed back as what in onGetData, where it picks the
	 * parsing branch.
	 */
	private static final int UPDATE = 0;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.et_new_pwd)
	private EditText et_new_pwd;
	@ViewInject(R.id.iv_delete1)
	private ImageView iv_delete1;
	@ViewInject(R.id.iv_delete2)
	private ImageView iv_delete2;

	/**
	 * 清除数据
	 */
	private void clearData() {
		// Empties both inputs before the activity finishes through the back arrow or the cancel
		// button.
		et_pwd.setText("");
		et_new_pwd.setText("");
	}

	@OnClick({ R.id.iv_left, R.id.iv_delete1, R.id.iv_delete2, R.id.btn_commit,
			R.id.btn_cancle })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
		case R.id.btn_cancle:
			clearData();
			this.finish();
			break;
		case R.id.iv_delete1:
			et_pwd.setText("");
			break;
		case R.id.iv_delete2:
			et_new_pwd.setText("");
			break;
		// Nothing is sent when checkPwd rejects the input; it only shows a toast.
		case R.id.btn_commit:
			checkPwd();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pay_pwd_1);
		// Injection fills the @ViewInject fields from the layout set just above and binds onClick,
		// so it must follow setContentView and come before initEvent touches those fields.
		ViewUtils.inject(this);

		initEvent();
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		// 输入旧密码监听,显示删除按钮
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon shows only while the field holds text; INVISIBLE keeps its layout
				// space so the field does not shift.
				if (TextUtils.isEmpty(s)) {
					iv_delete1.setVisibility(View.INVISIBLE);
				} else {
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

		// 输入新密码监听,显示删除按钮
		et_new_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					iv_delete2.setVisibility(View.INVISIBLE);
				} else {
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

	}

	/**
	 * Both hold the trimmed input from the latest checkPwd call.
	 */
	private String newPwd;
	private String ordPwd;

	/**
	 * 验证
	 */
	private void checkPwd() {
		// Trimming means outer spaces do not count toward the length, so "  abc123  " is checked
		// as the six characters "abc123".
		newPwd = et_new_pwd.getText().toString().trim();
		ordPwd = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(ordPwd) || TextUtils.isEmpty(newPwd)) {
			Toast.makeText(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Any 6 to 20 characters other than line breaks: "abc12" (5) fails, "abc123" (6) passes,
		// and 21 characters fail.
		String regex = "^.{6,20}$";

		boolean result = ordPwd.matches(regex);
		boolean result1 = newPwd.matches(regex);
		if (result && result1) {
			// 可以发送给服务器
			MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
			entity.setUserid(getUserInfo().getUserid());
			// Both passwords are hashed from their bytes in the platform default charset; the old
			// one goes into the virtualPassword field.
			entity.setVirtualPassword(MD5Util.getMD5(ordPwd.getBytes()));
			entity.setNewPassword(MD5Util.getMD5(newPwd.getBytes()));
			// The inherited DESPackageEntity turns the entity into the string content that
			// packageParams wraps into request parameters.
			String desContent = DESPackageEntity(entity);
			getServiceData(UPDATE, desContent);
		} else {
			Toast.makeText(getApplicationContext(), "密码格式错误，密码为6-20位",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 把数据发送给服务器
	 * 
	 * @param what
	 * @param desContent
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case UPDATE:
			String url = "https://www.shop.example/otos/virtual/queryPasswordAuthentication";
			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);
			// The activity serves as both context and callback, so the reply comes back to
			// onGetData with what set to UPDATE.
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this,
					true, UPDATE, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case UPDATE:
			String json = (String) obj;

			try {
				JSONObject jsonObject = new JSONObject(json);
				// getInt throws if flag is missing or not a number; the catch below only logs, so
				// the user sees no message.
				int flag = jsonObject.getInt("flag");
				String data = "";
				if(jsonObject.has("data")){
					data = jsonObject.getString("data");
				}
				String message = "";
				if(jsonObject.has("message")){
					message = jsonObject.getString("message");
				}
				// -1 means the change failed, -2 a wrong old password, 0 the network message, and
				// 1 success; 12 and -11 show the server message, which stays "" when absent; any
				// other flag shows nothing.
				if (flag == -1) {
					Toast.makeText(this, "修改密码失败", Toast.LENGTH_SHORT)
							.show();
				} else if(flag == -2){
					Toast.makeText(this, "输入的旧密码错误", Toast.LENGTH_SHORT)
					.show();
				}else if (flag == 0) {
					Toast.makeText(this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
				} else if (flag == 1) {
					Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					// With CLEAR_TOP, an instance of RedPacketActivity already in the task is
					// brought forward and the activities above it are closed; otherwise a new one
					// starts.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				intent.setClass(UpdatePayPwdActivity1.this, RedPacketActivity.class);
    				startActivity(intent);
				} else if (flag == 12) {
					Toast.makeText(this, message,
							Toast.LENGTH_SHORT).show();
				} else if (flag == -11) {
					Toast.makeText(this, message,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// The base handler runs after the local handling, whatever the request code.
		super.onGetData(obj, what);
	}

}
