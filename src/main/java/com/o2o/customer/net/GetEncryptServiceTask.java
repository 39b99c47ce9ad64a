/*
 * Sends POST requests through one shared xUtils HttpUtils client and keeps a session cookie in
 * GlobalParams.session. Each encrypted reply is checked before its plain text goes to an
 * onResultListener together with the caller's what tag. Every request method checks connectivity
 * and attaches the stored cookie. On success it replaces the stored cookie from the first
 * set-cookie header, closes the progress dialog, verifies an MD5 over timestamp, native-supplied
 * pass and payload, and DES-decrypts the payload with that pass. packageParams and
 * packageParamsHttpClient build the outgoing side, signing content with the current time the same
 * way the first reply format is checked. The cookie is shared state, and whichever reply arrives
 * last sets it for later requests.
 */
package com.o2o.customer.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.CommonEntity;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.MD5Util;
import com.o2o.customer.utils.NetworkUtil;
import com.o2o.customer.utils.PromptManager;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class GetEncryptServiceTask {
	protected static final String TAG = "GetEncryptServiceTask";
	/**
	 * One client serves this class and every caller of getXUtils, so the static settings below
	 * apply to all requests made through it.
	 */
	private static HttpUtils http = new HttpUtils();

	static {
		// Cache expiry is 1000 ms, the timeout is 10 * 1000 = 10000 ms, and at most 20 request
		// threads run at once.
		http.configCurrentHttpCacheExpiry(1000);
		http.configTimeout(10 * 1000);
		http.configRequestThreadPoolSize(20);// 并发数
	}

	/**
	 * Hands out the shared client, so a configuration change made by a caller also affects the
	 * requests sent here.
	 */
	public static HttpUtils getXUtils() {
		return http;
	}

	/**
	 * 发送post请求 被加密过的传参，请求接口返回的数据也是被加密过的
	 * 
	 * @param params
	 *            - 所有网络请求的参数都被封装在这个对象里
	 * @param url
	 *            - 请求连接的url
	 * @param listener
	 *            - 请求连接的回调接口
	 * @param flag
	 *            - 为true时，将启动提示框，false则不启动提示框
	 * @param what
	 *            - 必传，监听回调的标识，根据该标识区分哪类连接发生了回调
	 * @param context
	 *            - 必传，用于当前所在界面的上下文参数
	 */
	public void getEncryptServiceData(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final int what, final Context context) {

		// Without a network only the no-network prompt is shown: nothing is sent, and the listener
		// gets neither onGetData nor onFailure.
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			// Reuses the cookie captured from an earlier reply so the server sees the same
			// session; with no stored cookie the header is left off.
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}

			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// flag only decides whether the dialog opens; every reply path still calls
					// closeProgressDialog.
					if (flag) {
						PromptManager.showProgressDialog(context);
					}
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
						
					// Only the first set-cookie header is kept. Its toString reads name: value,
					// and the appended ; guarantees a terminator. So a header printing as
					// Set-Cookie: sid=ab12; Path=/ is cut from two characters past the colon to
					// the first semicolon, storing sid=ab12.
					Header[] headers = responseInfo.getHeaders("set-cookie");
					if (headers != null && headers.length > 0) {
						String cookvalue = headers[0].toString() + ";";
						GlobalParams.session = cookvalue.substring(
								cookvalue.indexOf(":")+2,
								cookvalue.indexOf(";"));
					}

					// Closed before parsing, so the dialog goes away whatever the body contains.
					PromptManager.closeProgressDialog();
						
					String result = responseInfo.result;

					try {

						Gson gson = new Gson();
						CommonEntity entity = gson.fromJson(result,
								CommonEntity.class);

						// Code 1 is the success value in this reply format; any other code only
						// shows a server-verification toast and calls neither listener method.
						if (entity.getCode() == 1) {// 验证成功
							String timeInMillis = entity.getTimeInMillis();
							String desContent = entity.getContent();

							// 获取验证密码
							JniManager jniManager = new JniManager();
							// The pass from the native JniManager is both the DES key for the
							// payload and the shared secret inside the MD5 check.
							String pass = jniManager.getVerificationPass();

							// 解密
							String content = EncodeUtils.decryptDESGBK(
									desContent, pass);

							// 验证信息的验证
							String info = timeInMillis + pass + desContent;
							// The digest covers the timestamp, the pass and the still-encrypted
							// content, so it must equal the server's verifyHex for that same
							// concatenation. Decryption has already run, and if it throws, the
							// catch below reports onFailure before this point.
							String md5 = MD5Util.getMD5(info.getBytes());

							// On mismatch only a client-verification toast appears and the
							// decrypted text is dropped.
							if (md5.equals(entity.getVerifyHex())) {
								listener.onGetData(content, what);
							} else {
								Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(context, "服务器验证出错了", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						// Malformed JSON, a null parse result, or an exception from decryption or
						// hashing ends here and is reported through onFailure with the same what
						// tag.
						e.printStackTrace();
						listener.onFailure(what);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Transport errors close the dialog, notify the listener, then show the
					// generic network-error string.
					PromptManager.closeProgressDialog();
					listener.onFailure(what);
					Toast.makeText(context, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * 发送post请求 被加密过的传参，请求接口返回的数据也是被加密过的
	 * 
	 * @param params
	 *            - 所有网络请求的参数都被封装在这个对象里
	 * @param url
	 *            - 请求连接的url
	 * @param listener
	 *            - 请求连接的回调接口
	 * @param flag
	 *            - 为true时，将启动提示框，false则不启动提示框
	 * @param what
	 *            - 必传，监听回调的标识，根据该标识区分哪类连接发生了回调
	 * @param context
	 *            - 必传，用于当前所在界面的上下文参数
	 */
	public void getEncryptServiceData_LiuXi(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final int what, final Context context) {

		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}

			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if (flag) {
						PromptManager.showProgressDialog(context);
					}
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
		
					Header[] headers = responseInfo.getHeaders("set-cookie");
					if (null != headers && headers.length > 0) {
						String cookvalue = headers[0].toString() + ";";
						GlobalParams.session = cookvalue.substring(
								cookvalue.indexOf(":")+2,
								cookvalue.indexOf(";"));
					}

					PromptManager.closeProgressDialog();

					String result = responseInfo.result;

					try {
						// This reply format is a plain JSON object; getString throws when any of
						// the five keys is missing, which ends in onFailure.
						JSONObject job = new JSONObject(result);
						String timeInMillis = job.getString("timeInMillis");
						String resBody = job.getString("resBody");
						String resCode = job.getString("resCode");
						String resMsg = job.getString("resMsg");
						String verifyHex = job.getString("verifyHex");

						// 获取验证密码
						JniManager jniManager = new JniManager();
						String pass = jniManager.getVerificationPass();

						// 验证信息的验证
						String md5HexStr = timeInMillis + pass + resBody
								+ resCode + resMsg;
						// Unlike the other two request methods, the digest is checked before any
						// decryption and covers timeInMillis, pass, resBody, resCode and resMsg in
						// that order.
						String md5 = MD5Util.getMD5(md5HexStr.getBytes());

						if (md5.equals(verifyHex)) {
							// resCode 0 means success here: an empty resBody passes resMsg through
							// unchanged, otherwise resBody is DES-decrypted with the pass. Any
							// other code shows a request-failed toast without calling the
							// listener.
							if ("0".equals(resCode)) {
								if (TextUtils.isEmpty(resBody)) {
									listener.onGetData(resMsg, what);
								} else {
									// 解密
									String content = EncodeUtils.decryptDESGBK(
											resBody, pass);
									listener.onGetData(content, what);
								}
							} else {
								Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						listener.onFailure(what);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					PromptManager.closeProgressDialog();
					listener.onFailure(what);
					Toast.makeText(context, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * 发送post请求 被加密过的传参，请求接口返回的数据也是被加密过的
	 * 
	 * @param params
	 *            - 所有网络请求的参数都被封装在这个对象里
	 * @param url
	 *            - 请求连接的url
	 * @param listener
	 *            - 请求连接的回调接口
	 * @param flag
	 *            - 为true时，将启动提示框，false则不启动提示框
	 * @param what
	 *            - 必传，监听回调的标识，根据该标识区分哪类连接发生了回调
	 * @param context
	 *            - 必传，用于当前所在界面的上下文参数
	 * @param message
	 *            - 自定义提示框内容
	 */
	public void getEncryptServiceData(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final int what, final Context context, final String message) {
		// Same flow as the six-argument getEncryptServiceData, except that the progress dialog
		// shows the caller's message.
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}

			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if (flag) {
						PromptManager.showProgressDialog(context, message);
					}
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
						
					Header[] headers = responseInfo.getHeaders("set-cookie");
					if (null != headers && headers.length > 0) {
						String cookvalue = headers[0].toString() + ";";
						GlobalParams.session = cookvalue.substring(
								cookvalue.indexOf(":")+2,
								cookvalue.indexOf(";"));
					}
					
					PromptManager.closeProgressDialog();
					
					String result = responseInfo.result;

					try {

						Gson gson = new Gson();
						CommonEntity entity = gson.fromJson(result,
								CommonEntity.class);

						if (entity.getCode() == 1) {// 验证成功
							String timeInMillis = entity.getTimeInMillis();
							String desContent = entity.getContent();

							// 获取验证密码
							JniManager jniManager = new JniManager();
							String pass = jniManager.getVerificationPass();

							// 解密
							String content = EncodeUtils.decryptDESGBK(
									desContent, pass);

							// 验证信息的验证
							String info = timeInMillis + pass + desContent;
							String md5 = MD5Util.getMD5(info.getBytes());

							if (md5.equals(entity.getVerifyHex())) {
								listener.onGetData(content, what);
							} else {
								Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(context, "服务器验证出错了", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
						listener.onFailure(what);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					PromptManager.closeProgressDialog();
					listener.onFailure(what);
					Toast.makeText(context, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * 打包加密的url连接参数
	 * 
	 * @param desContent
	 * @return
	 */
	public static RequestParams packageParams(String desContent) {

		RequestParams params = new RequestParams();
		// One time value feeds both the digest and the timeInMillis parameter, so the receiver can
		// recompute the hash from what it gets.
		long time = System.currentTimeMillis();

		// 获取验证密码
		JniManager jniManager = new JniManager();
		String pass = jniManager.getVerificationPass();

		// 验证信息的验证
		String md5Info = time + pass + desContent;
		// The signature is MD5 of time + pass + content, the same concatenation order the first
		// reply format is verified with; the bytes follow the platform default charset.
		String md5 = MD5Util.getMD5(md5Info.getBytes());

		// These are query-string parameters, so they are added to the URL rather than to a form
		// body.
		params.addQueryStringParameter("content", desContent);
		params.addQueryStringParameter("timeInMillis", String.valueOf(time));
		params.addQueryStringParameter("verifyHex", md5);

		return params;
	}

	/**
	 * 打包加密的url连接参数 针对httpclient
	 * 
	 * @param desContent
	 * @return
	 */
	public static ArrayList<BasicNameValuePair> packageParamsHttpClient(
			String desContent) {
		// Builds the same three name/value pairs as packageParams for code that posts through
		// Apache HttpClient; each call reads a fresh timestamp, so two calls give different
		// signatures.
		ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();

		long time = System.currentTimeMillis();

		// 获取验证密码
		JniManager jniManager = new JniManager();
		String pass = jniManager.getVerificationPass();

		// 验证信息的验证
		String md5Info = time + pass + desContent;
		String md5 = MD5Util.getMD5(md5Info.getBytes());

		alist.add(new BasicNameValuePair("content", desContent));
		alist.add(new BasicNameValuePair("timeInMillis", String.valueOf(time)));
		alist.add(new BasicNameValuePair("verifyHex", md5));

		return alist;
	}
}
