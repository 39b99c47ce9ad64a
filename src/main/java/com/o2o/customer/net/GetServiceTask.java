/*
 * Sends HTTP GET and POST requests through one shared xUtils HttpUtils client and delivers the
 * results to an onResultListener, tagged with an int what so one listener can tell its requests
 * apart. Most public methods run the same sequence: check connectivity, add the stored session as
 * a cookie header, open a progress dialog in onStart when flag is set, then handle the result in
 * onSuccess or onFailure. On success, the first Set-Cookie value is copied into
 * GlobalParams.session, and later requests read it back, so that static field is state shared
 * across every call. The variants differ in how they shape the body before Gson parses it. Some
 * parse it whole, some cut outer characters, one set chooses between a Class and a Type, and two
 * pass the raw text through unparsed. Failures call listener.onFailure(what), and most variants
 * also show a short toast.
 */
package com.o2o.customer.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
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
import com.o2o.customer.bean.UserSettingInfoResult;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.utils.NetworkUtil;
import com.o2o.customer.utils.PromptManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * T is used only as the static type of Gson results parsed with an explicit
 * java.lang.reflect.Type; because T is erased, that cast is unchecked and the parsed object goes
 * to onGetData with no check against T.
 */
@SuppressLint("ShowToast")
public class GetServiceTask<T> {

	protected static final String TAG = "GetServiceTask";
	/**
	 * A single client shared by every instance and every call, so the cache, timeout and thread
	 * pool settings below apply to all requests; the static initializer builds it before any
	 * method can run.
	 */
	private static HttpUtils http;
	
	static{
		http = new HttpUtils();
		// xUtils takes these values in milliseconds: cached responses expire after 1000 ms and
		// connections time out after 20000 ms; the request pool is sized for 20 requests at once.
		http.configCurrentHttpCacheExpiry(1000);
		http.configTimeout(20000);
		http.configRequestThreadPoolSize(20);
	}
	
	/**
	 * Shorthand that passes what = 0 to the six-argument getServiceData, the GET variant that
	 * trims a bracketed body or parses UserSettingInfoResult bodies whole.
	 */
	public void getServiceData(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz) {
		getServiceData( params,  url,
				 listener,  flag,  clazz,  0);
	}
	
	/**
	 * Shorthand that passes what = 0 to the URL-only getServiceData, so no RequestParams and no
	 * session cookie header go out.
	 */
	public void getServiceData(String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz) {
		getServiceData( url,
				 listener,  flag,  clazz,  0);
	}
	
	/**
	 * Shorthand that passes what = 0 to the six-argument getServiceDataOther, which parses the
	 * whole body into clazz without trimming.
	 */
	public void getServiceDataOther(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz) {
		getServiceDataOther( params,  url,
				 listener,  flag,  clazz,  0);
	}
	
	/**
	 * GET that parses the whole body without trimming and chooses between clazz and type. Passing
	 * Default.class as clazz makes Gson use type, which can describe generic shapes such as a list
	 * of beans that a plain Class cannot. The network check, dialog and failure toast all use
	 * GlobalParams.MAIN.
	 */
	public void getServiceDataOther(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz,final int what,final Type type) {
		// When offline, nothing is sent and the listener gets no callback at all; only
		// PromptManager's no-network prompt appears.
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			// The cookie header is added only after a session has been captured, so requests sent
			// before any Set-Cookie arrives go out without one.
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// flag controls only whether a dialog is opened; onSuccess and
							// onFailure call closeProgressDialog either way.
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								// Only the first Set-Cookie header is kept. Header.toString()
								// gives "Set-Cookie: NAME=VALUE; Path=/". Starting two characters
								// past ':' skips ": ", and the value ends at the first ';'. For
								// example, "Set-Cookie: JSESSIONID=ab12; Path=/" stores
								// "JSESSIONID=ab12". A ';' is appended first, so a header with no
								// attributes stores its whole value.
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							// The dialog is closed before the body is examined, so it goes away
							// even when the body is too short to parse or parsing throws.
							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							// A body of two characters or fewer, such as "[]", "{}" or an empty
							// string, ends the call with neither onGetData nor onFailure, so a
							// caller waiting on either gets no signal.
							if (result.length() > 2) {
								String str = result;

								Log.i(TAG, str);
								Gson gson = new Gson();
								// This is an identity comparison: only the exact Default class
								// selects the Type path, and any other class, including a subclass
								// of Default, is parsed as clazz.
								if (clazz != Default.class) {
									Object t = gson.fromJson(str, clazz);
									listener.onGetData(t, what);
								} else {
									T t = gson.fromJson(str, type);
									listener.onGetData(t, what);
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							// The listener learns of the failure before the toast is queued, and
							// what tells it which request failed when several share one listener.
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Same flow as the Type-based GET above, except that the connectivity check and progress
	 * dialog use the caller's context; the failure toast still uses GlobalParams.MAIN.
	 */
	public void getServiceDataOther(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz,final int what,final Type type,final Context context) {
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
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
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							// A response without a Set-Cookie header leaves the stored session as
							// it was, so one captured cookie keeps serving all later requests
							// until the server sends a new one.
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							if (result.length() > 2) {
								String str = result;

								Log.i(TAG, str);
								Gson gson = new Gson();
								if (clazz != Default.class) {
									Object t = gson.fromJson(str, clazz);
									listener.onGetData(t, what);
								} else {
									T t = gson.fromJson(str, type);
									listener.onGetData(t, what);
								}
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * GET that parses the full body into clazz. Unlike the Type-taking overloads it has no Default
	 * branch, so clazz must match the top-level JSON value; for example, an array class such as
	 * Foo[].class is needed for a body that starts with '['.
	 */
	public void getServiceDataOther(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz,final int what) {
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							if (result.length() > 2) {
								String str = result;

								Log.i(TAG, str);
								Gson gson = new Gson();
								Object t = gson.fromJson(str, clazz);
								listener.onGetData(t, what);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Same as the clazz-only getServiceDataOther, but a body that contains the text errMsg
	 * anywhere is dropped without any listener call. For example, {"errMsg":"x"} produces no
	 * callback at all.
	 */
	public void getServiceDataOther1(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz,final int what) {
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							if (result.length() > 2) {
								String str = result;
								// This is a plain substring test on the raw text, not a JSON field
								// lookup, so it also matches the word inside string values or
								// inside longer key names.
								if(!str.contains("errMsg")){
								Log.i(TAG, str);
								Gson gson = new Gson();
								Object t = gson.fromJson(str, clazz);
								listener.onGetData(t, what);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Shorthand for the URL-only getServiceDataOther with what = 0.
	 */
	public void getServiceDataOther(String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz) {
		getServiceDataOther(url, listener, flag, clazz, 0);
	}
	
	/**
	 * GET with any query already built into url. No RequestParams are passed, so the stored
	 * session cookie is never attached here, yet a Set-Cookie in the response still replaces
	 * GlobalParams.session. The whole body is parsed into clazz.
	 */
	public void getServiceDataOther(String url,
			final onResultListener listener, final boolean flag, final Class<?> clazz,final int what) {
		
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){
				@Override
				public void onStart() {
					if (flag) {
						PromptManager.showProgressDialog(GlobalParams.MAIN);
					}
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Header[] headers = responseInfo
							.getHeaders("set-cookie");
					if (headers != null && headers.length > 0) {
						String cookvalue = (headers[0]).toString() + ";";
						GlobalParams.session = cookvalue
								.substring(cookvalue.indexOf(":") + 2,
										cookvalue.indexOf(";"));
					}

					PromptManager.closeProgressDialog();
					String result = responseInfo.result;
					Log.i(TAG, result);
					if (result.length() > 2) {
						String str = result;
							
							Log.i(TAG, str);
							Gson gson = new Gson();
							Object t = gson.fromJson(str, clazz);
							listener.onGetData(t, what);	
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					PromptManager.closeProgressDialog();
					listener.onFailure(what);
					Toast.makeText(GlobalParams.MAIN,
							R.string.netstart_none, Toast.LENGTH_SHORT).show();
				}});
		}
		
	}

	/**
	 * GET whose handling depends on the body's first character and on clazz. A body starting with
	 * '[' loses its first and last characters, so "[{"id":1}]" becomes {"id":1} and is parsed as
	 * one clazz object. Separately, when clazz is UserSettingInfoResult or a supertype of it, the
	 * untrimmed body is parsed as well. A body that meets neither rule produces no callback.
	 */
	public void getServiceData(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what) {
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;

							if (result.length() > 2) {

								// Only the first and last characters are cut, so this '[' check is
								// what keeps an object body from losing its own braces in this
								// variant.
								if (result.startsWith("[")) {
									String str = result.substring(1,
											result.length() - 1);
									Log.i(TAG, str);
									Gson gson = new Gson();
									Object t = gson.fromJson(str, clazz);
									listener.onGetData(t, what);
								}

								// The two checks are separate ifs, so a bracketed body with such a
								// clazz reaches onGetData twice with the same what: once trimmed
								// and once whole. isAssignableFrom also holds for Object.class,
								// since every class is assignable to Object.
								if (clazz
										.isAssignableFrom(UserSettingInfoResult.class)) {
									// 个人设置特殊处理
									Gson gson = new Gson();
									Object t = gson.fromJson(result, clazz);
									listener.onGetData(t, what);
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Despite the get prefix, this overload sends POST. Unlike the GET above, it does not test for
	 * '[' and always trims one character from each end before parsing into clazz.
	 */
	public void getServiceData(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what,final Context context) {
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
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
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							if (result.length() > 2) {
								// The body is expected to be a one-element array around the
								// object: "[{"id":1}]" gives {"id":1}, which Gson then reads as
								// clazz.
								String str = result.substring(1,
										result.length() - 1);
								Log.i(TAG, str);
								Gson gson = new Gson();
								Object t = gson.fromJson(str, clazz);
								listener.onGetData(t, what);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							// Here the toast is shown before onFailure is called, the reverse of
							// the order in the other overloads.
							Toast.makeText(context,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
							listener.onFailure(what);
						}
					});
		}
	}

	/**
	 * Quiet GET with no connectivity check and no dialog in onStart. On failure it only calls
	 * onFailure, with no toast and no dialog call. It still attaches and refreshes the session
	 * cookie, trims one character from each end, and calls closeProgressDialog on success even
	 * though it opened no dialog.
	 */
	public void getServiceDataNoTip(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what) {

		if (!TextUtils.isEmpty(GlobalParams.session)) {
			params.setHeader("cookie", GlobalParams.session);
		}
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Header[] headers = responseInfo
								.getHeaders("set-cookie");
						if (headers != null && headers.length > 0) {
							String cookvalue = (headers[0]).toString() + ";";
							GlobalParams.session = cookvalue
									.substring(cookvalue.indexOf(":") + 2,
											cookvalue.indexOf(";"));
						}

						PromptManager.closeProgressDialog();
						String result = responseInfo.result;

						if (result.length() > 2) {
							String str = result.substring(1,
									result.length() - 1);

							Gson gson = new Gson();

							Object t = gson.fromJson(str, clazz);
							listener.onGetData(t, what);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.onFailure(what);

					}
				});
	}
	
	
	/**
	 * URL-only GET that sends no params and no cookie header. It logs the raw body, then trims one
	 * character from each end and parses the rest into clazz.
	 */
	public void getServiceData(String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what) {
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			http.send(HttpRequest.HttpMethod.GET, url, 
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							if (result.length() > 2) {
								String str = result.substring(1,
										result.length() - 1);
								Log.i(TAG, str);
								Gson gson = new Gson();
								Object t = gson.fromJson(str, clazz);
								listener.onGetData(t, what);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * POST that trims two characters from each end before parsing, for a body wrapped twice:
	 * "[[{"a":1}]]" becomes {"a":1}, which is parsed into clazz.
	 */
	public void getServiceData1(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what) {
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							if (result.length() > 2) {
								String str = result.substring(2,
										result.length() - 2);
								Log.i(TAG, str);
								Gson gson = new Gson();
								Object t = gson.fromJson(str, clazz);
								listener.onGetData(t, what);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Shorthand with what = 0 for the POST overload below.
	 */
	public void getServiceData4Post(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz) {
		getServiceData4Post(params, url, listener, flag, clazz, 0);
	}
	
	/**
	 * POST that trims one character from each end and parses into clazz, like the context-taking
	 * POST getServiceData. Only the trimmed text is logged, and the dialog, network check and
	 * toast all use GlobalParams.MAIN.
	 */
	public void getServiceData4Post(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what) {
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							if (result.length() > 2) {
								String str = result.substring(1,
										result.length() - 1);
								Log.i(TAG, str);
								Gson gson = new Gson();
								Object t = gson.fromJson(str, clazz);
								listener.onGetData(t, what);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Same POST flow, with the connectivity check, dialog and failure toast all tied to the
	 * caller's context rather than GlobalParams.MAIN.
	 */
	public void getServiceData4Post(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what, final Context context) {
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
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
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
							Log.i(TAG, result);
							if (result.length() > 2) {
								String str = result.substring(1,
										result.length() - 1);
								Log.i(TAG, str);
								Gson gson = new Gson();
								Object t = gson.fromJson(str, clazz);
								listener.onGetData(t, what);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(context,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * POST that skips Gson and hands the raw body string to onGetData, including empty or
	 * two-character bodies that the parsing variants drop; the caller does its own parsing.
	 */
	public void getServiceData4PostParse(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final int what, final Context context) {
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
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
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;
								// Any exception the listener throws while handling the body is
								// caught and printed here, so it never propagates into the xUtils
								// callback, and the listener gets no onFailure for it.
								try {
									listener.onGetData(result, what);
								} catch (Exception e) {
									e.printStackTrace();
								}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(context,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}


	
	/**
	 * GET that combines the caller's context with the Default/Type choice. Unlike the Type-taking
	 * getServiceDataOther, it first trims one character from each end, so "[[{"id":1}]]" reaches
	 * the Type path as [{"id":1}].
	 */
	public void getServiceData(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what, final Type type ,final Context context) {
		
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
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
					Header[] headers = responseInfo
							.getHeaders("set-cookie");
					if (headers != null && headers.length > 0) {
						String cookvalue = (headers[0]).toString() + ";";
						GlobalParams.session = cookvalue
								.substring(cookvalue.indexOf(":") + 2,
										cookvalue.indexOf(";"));
					}

					PromptManager.closeProgressDialog();
					String result = responseInfo.result;
					Log.i(TAG, result);
					if (result.length() > 2) {
						String str = result.substring(1,
								result.length() - 1);
						Log.i(TAG, str);
						Gson gson = new Gson();
						if (clazz != Default.class) {
							Object t = gson.fromJson(str, clazz);
							listener.onGetData(t, what);
						} else {
							T t = gson.fromJson(str, type);
							listener.onGetData(t, what);
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					PromptManager.closeProgressDialog();
					listener.onFailure(what);
					Toast.makeText(GlobalParams.MAIN,
							R.string.netstart_none, Toast.LENGTH_SHORT).show();
				}
			});
		}
	
	}
	
	/**
	 * Writes the given text to a file of that name at the root of external storage, deleting any
	 * existing file first so the file holds only this text. String.getBytes() encodes with the
	 * platform default charset, and writing there needs external-storage write access on the
	 * device.
	 */
	private void lookLog(String product_content, String filename)
			throws Exception {

		File file = new File(Environment.getExternalStorageDirectory(),
				filename);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(product_content.toString().getBytes());
		fos.close();
	}

	/**
	 * POST counterpart of the six-argument GET getServiceData. The same bracket-trimming rule and
	 * UserSettingInfoResult rule apply independently, so one body can produce zero, one or two
	 * onGetData calls.
	 */
	public void getServiceDataThroughPost(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz, final int what) {
		if (!NetworkUtil.checkNetwork(GlobalParams.MAIN)) {
			PromptManager.showNoNetWork(GlobalParams.MAIN);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if (flag) {
								PromptManager.showProgressDialog(GlobalParams.MAIN);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}

							PromptManager.closeProgressDialog();
							String result = responseInfo.result;

							if (result.length() > 2) {

								if (result.startsWith("[")) {
									String str = result.substring(1,
											result.length() - 1);
									Log.i(TAG, str);
									Gson gson = new Gson();
									Object t = gson.fromJson(str, clazz);
									listener.onGetData(t, what);
								}

								if (clazz
										.isAssignableFrom(UserSettingInfoResult.class)) {
									// 个人设置特殊处理
									Gson gson = new Gson();
									Object t = gson.fromJson(result, clazz);
									listener.onGetData(t, what);
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(GlobalParams.MAIN,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	/**
	 * Shorthand with what = 0 for the POST overload above.
	 */
	public void getServiceDataThroughPost(RequestParams params, String url,
			final onResultListener listener, final boolean flag,
			final Class<?> clazz) {
		getServiceDataThroughPost(params, url, listener, flag, clazz, 0);
	}
	
	
	/**
	 * Raw-body POST like getServiceData4PostParse. The difference is on success, which calls
	 * PromptManager.clearListDialog1 instead of closeProgressDialog, while the failure path still
	 * calls closeProgressDialog.
	 */
	public void getServiceData4PostParseWithDialog(RequestParams params, String url,
			final onResultListener listener, final boolean flag, final int what, final Context context) {
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
		} else {
			if (!TextUtils.isEmpty(GlobalParams.session)) {
				params.setHeader("cookie", GlobalParams.session);
			}
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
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
							Header[] headers = responseInfo
									.getHeaders("set-cookie");
							if (headers != null && headers.length > 0) {
								String cookvalue = (headers[0]).toString() + ";";
								GlobalParams.session = cookvalue
										.substring(cookvalue.indexOf(":") + 2,
												cookvalue.indexOf(";"));
							}
							// A dialog opened in onStart when flag is set gets no
							// closeProgressDialog call on this success path; only clearListDialog1
							// runs here.
							PromptManager.clearListDialog1();
							String result = responseInfo.result;
								try {
									listener.onGetData(result, what);
								} catch (Exception e) {
									e.printStackTrace();
								}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							PromptManager.closeProgressDialog();
							listener.onFailure(what);
							Toast.makeText(context,
									R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	
	
}
