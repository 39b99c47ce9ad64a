/*
 * Feedback screen: users type a message and send it to a service. A text watcher turns the send
 * button on only for non-blank text, caps the text at 500 characters, and shows a running count.
 * Sending runs an AsyncTask that builds a GET URL from the text and the user's phone, name and id,
 * while a dialog that cannot be cancelled blocks input. A JSON reply with rescode 1 shows a
 * success dialog for 2.5 seconds and then closes the screen. Any other result shows a failure
 * toast.
 */
package com.o2o.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.StreamTool;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * @说明 意见反馈
 */
public class AdviceActivity extends DCMyBaseActivity {
	Button bt_send;
	EditText et_content;
	TextView tv_adviceleft;
	Dialog preResultDialog;
	Dialog resultDialog;
	/**
	 * Created in onCreate and used to close the success dialog after a delay.
	 */
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advice);
		init();
		mHandler = new Handler();

	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		bt_send.setTextColor(getResources().getColor(R.color.grayadvice));
		bt_send.setEnabled(false);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_adviceleft = (TextView) findViewById(R.id.tv_adviceleft);
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length is counted on trimmed text, so blank input keeps the button disabled
				// and grey.
				String str = s.toString().trim();
				if (!TextUtils.isEmpty(str)) {
					bt_send.setEnabled(true);
					bt_send.setTextColor(getResources().getColor(R.color.white));
				} else {
					bt_send.setTextColor(getResources().getColor(
							R.color.grayadvice));
					bt_send.setEnabled(false);
				}
				int num = str.length();
				// Cutting the text back calls setText, which runs this watcher again. For example,
				// 501 characters are cut to 500, and the second pass shows "500/500" through the
				// else branch.
				if (num > 500) {
					CommonUtil.showToast(AdviceActivity.this, "输入字数已大于500");
					String content = et_content.getText().toString().trim();
					String substring = content.substring(0, 500);
					et_content.setText(substring);
					tv_adviceleft.setText("500" + "/500");
				} else {
					tv_adviceleft.setText(String.valueOf(str.length()) + "/500");
				}

			}
		});
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			hideJianPan();
			break;
		case R.id.bt_send:
			String content = et_content.getText().toString().trim();

			// Acts as a second check, since the watcher already disables the button for blank
			// text.
			if (content.length() < 1) {
				CommonUtil.showToast(this, "请输入反馈意见……");
			} else {
				System.out.println("advice---bt_send");
				goWork();
				hideJianPan();
			}
			break;
		default:
			break;
		}
	}

	// 隐藏键盘
	private void hideJianPan() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}

	public void goWork() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				preResultDialog = new Dialog(AdviceActivity.this, R.style.dialog);
				preResultDialog.setContentView(R.layout.feedback_dialog2);
				preResultDialog.setCancelable(false);
				preResultDialog.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				// Stays null on a non-200 status or on any exception, and onPostExecute then shows
				// the failure toast.
				String content = null;
				HttpClient client = null;
				try {
					String encode = URLEncoder.encode(et_content.getText()
							.toString().trim());
					String basepath = "https://www.service.example/otos/mailController/feedBack"
							+ "?";
					// Each value is URL-encoded into the query string, in the order content,
					// telephone, relname, userid.
					String path = basepath + "content=" + encode + "&"
							+ "telephone="
							+ URLEncoder.encode(getUserInfo().getTelepone())
							+ "&" + "relname="
							+ URLEncoder.encode(getUserInfo().getRelname())
							+ "&" + "userid="
							+ URLEncoder.encode(String
									.valueOf(getUserInfo().getUserid()));
					System.out.println("path--:" + path);

					client = getHttpClient(AdviceActivity.this);
					HttpGet httpGet = new HttpGet(path);
					HttpResponse response = client.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						byte[] data = StreamTool.getStreamBytes(is);
						content = new String(data);
						System.out.println("content-adv--:" + content);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (client != null) {
						// Each send builds its own client, so its connection manager is shut down
						// here once the request finishes.
						client.getConnectionManager().shutdown();
					}
				}
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				// The blocking dialog is dismissed first in every outcome, before the reply is
				// checked.
				preResultDialog.dismiss();
				preResultDialog = null;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing rescode reads as 0 and counts as a failure.
						int rescode = jsonObject.optInt("rescode", 0);
						if (rescode == 1) {
							resultDialog = new Dialog(AdviceActivity.this,
									R.style.dialog);
							resultDialog.setContentView(R.layout.feedback_dialog);
							resultDialog.setCancelable(false);
							resultDialog.show();
							// The success dialog stays for 2500 ms, then it is dismissed and the
							// screen is closed.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									resultDialog.dismiss();
									finish();
								}
							}, 2500);
						} else {
							System.out.println("ttttttttttttttttttttttt");
							CommonUtil.showToast(getApplicationContext(),
									"发送意见失败…");
						}

					} catch (Exception e) {
						e.printStackTrace();
						CommonUtil.showToast(getApplicationContext(),
								"发送意见失败…");
					}

				} else {
					System.out.println("ddddddddddddddddddddddd");
					CommonUtil.showToast(getApplicationContext(), "发送意见失败…");

				}

				super.onPostExecute(result);
			}

		}.execute();
	}

	// 获取HttpsClient.
	public HttpClient getHttpClient(Context context) {
		// Builds an HTTP/1.1 client with UTF-8 content charset and a thread-safe connection
		// manager that handles http on port 80 and https on port 443 with the default SSL socket
		// factory. If setup throws, null is returned, and the execute call in doInBackground then
		// fails into its catch block.
		HttpClient customerHttpClient = null;
		try {

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customerHttpClient = new DefaultHttpClient(conMgr, params);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return customerHttpClient;
	}
}
