/*
 * Payment request helpers built on xUtils HttpUtils. startPay posts params to the order URL while
 * a progress dialog is shown, then checks the JSON reply. The reply must have code 1. Its content
 * is DES-decrypted with a pass obtained from native code. An MD5 over timeInMillis, the pass and
 * the still-encrypted content must match verifyHex before the decrypted text reaches the
 * OnPayListener. sendNotify posts to a given URL and ignores the outcome.
 */
package com.o2o.customer.utils;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.o2o.customer.R;
import com.o2o.customer.entity.CommonEntity;

public class PayUtils {

	public static final String URL_GET_ORDER = "https://www.service.example/otos/virtualPay/virtualPayRequest";
	public static final String URL_NOTIFACTION = "https://www.service.example/otos/virtualPay/appTradeResult";
	public static final String URL_RED_BEAN_NOTIFACTION = "https://www.service.example/otos/virtualPay/redEnvelopAppTradeResult";
	public static void startPay(final Context context,RequestParams params,final OnPayListener listner,final String message) {
	HttpUtils http = new HttpUtils();
	// Sets a 1 second cache expiry and a 10 second timeout; sendNotify uses the same settings.
	http.configCurrentHttpCacheExpiry(1000 * 1);
	http.configTimeout(1000*10);
	http.send(HttpRequest.HttpMethod.POST, URL_GET_ORDER, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				PromptManager.showProgressDialog(context,message);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before parsing, so it disappears whatever the result of the
				// checks below.
				PromptManager.closeProgressDialog();
				String result = responseInfo.result;

				try {
					Gson gson = new Gson();
					CommonEntity entity = gson.fromJson(result, CommonEntity.class);
					// Code 1 is the only server result that is accepted.
					if (entity.getCode() == 1) {
						String timeInMillis = entity.getTimeInMillis();
						String desContent = entity.getContent();
						String pass = new JniManager().getVerificationPass();
						String content = EncodeUtils.decryptDESGBK(desContent,pass);
						// The digest input is the plain concatenation of the timestamp, the pass
						// and the encrypted content, in that order. verifyHex from the server must
						// equal this digest.
						String info = timeInMillis+pass+desContent;
						String md5 = MD5Util.getMD5(info.getBytes());
						if (md5.equals(entity.getVerifyHex())) {
							listner.onSuccess(content);
						} else {
							Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "服务器验证出错了", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parse, decrypt or digest error, including a null entity from an empty
					// reply, ends up here and shows the client-side error toast.
					e.printStackTrace();
					Toast.makeText(context, "客户端验证出错了", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.closeProgressDialog();
				Toast.makeText(context, R.string.netstart_none, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Receives the decrypted content only after both the server code check and the digest check
	 * pass.
	 */
	public interface OnPayListener {
		public void onSuccess(String data);
	}
	
	public static void sendNotify(RequestParams params,String url){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);
		http.configTimeout(1000*10);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
				});
	}
}
