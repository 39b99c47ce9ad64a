/*
 * Android test cases that send requests to the backend's user endpoints and print or log whatever
 * comes back. testHttpGet drives xUtils HttpUtils directly, test1 uses a raw HttpURLConnection,
 * and test2 and test3 go through the app's GetServiceTask with an onResultListener that casts the
 * result to UserSMSResponse. None of the methods asserts anything. Each one passes as long as no
 * exception escapes, and the asynchronous callbacks may run after the test method has already
 * returned.
 */
package com.o2o.customer.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.o2o.customer.bean.response.UserSMSResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Test extends AndroidTestCase {
	protected static final String TAG = "Test";
	

	public void testHttpGet() {

		// 发送请求
		RequestParams params = new RequestParams();
		// Both values go out as request headers rather than as query or body parameters.
		params.addHeader("identifyCode", "484891");
		params.addHeader("telepone", "10000000001");

		HttpUtils http = new HttpUtils();
		System.out.println("1111111111111111111111111111111");
		http.send(HttpRequest.HttpMethod.GET, "http://192.168.19.13:8080/otos/userVo/UserSmsVerify", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("111");
					}

					// 通信中。。。
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					// 获得响应
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Log.i(TAG, str);
					}

					// 错误时运行
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i(TAG, "failure");
					}
				});
	}

	public void test1() {
		try {
			URL url = new URL("https://www.service.examplehttps://www.service.example/otos/userVo/UserSms");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("telepone", "10000000001");
			// 设置连接超时时间
			conn.setConnectTimeout(5000);
			// getResponseCode is what actually performs the request. Only a 200 reply is read; any
			// other status is ignored without a message.
			int code = conn.getResponseCode();
			if (code == 200) {
				InputStream is = conn.getInputStream();
				String str = is.toString();
				System.out.println(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void test2() {
		RequestParams params = new RequestParams();
		params.addHeader("telepone", "10000000001");
		String url = "http://192.168.19.13:8080/otos/userVo/UserSms";
		onResultListener listener = new onResultListener(){

			@Override
			public void onGetData(Object obj, int what) {
				UserSMSResponse response = (UserSMSResponse)obj;
				System.out.println(response.getMsg());
			}

			@Override
			public void onFailure(int what) {
				
			}
			
		};
		// getServiceData is told to parse the reply into UserSMSResponse, which is why onGetData
		// can cast obj to that type.
		new GetServiceTask<UserSMSResponse>().getServiceData(params, url,listener, false,UserSMSResponse.class);
	
	}
    
	public void test3() {
		getContactPhone();
	}
	private void getContactPhone() {

		// <3> 传递号码参数
		RequestParams params = new RequestParams();
		// Several phone numbers are joined with commas into a single header value.
		params.addHeader("phoneNumList", "10000000001,10000000002");

		String url = "http://192.168.19.13:8080/otos/AddressList/AddrFriends";

		// 开始会话
		onResultListener listener = new onResultListener(){

			@Override
			public void onGetData(Object obj, int what) {
				UserSMSResponse response = (UserSMSResponse)obj;
				System.out.println(response.getMsg());
			}

			@Override
			public void onFailure(int what) {
				
			}
			
		};
		// Unlike test2, this uses the POST variant of GetServiceTask, and the reply is still
		// parsed as UserSMSResponse.
		new GetServiceTask<UserSMSResponse>().getServiceData4Post(params, url,listener, false,UserSMSResponse.class);

	}
	
}
