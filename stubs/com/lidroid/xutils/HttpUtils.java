/* Stand-in for xUtils 2 (HttpUtils): sends requests on a thread pool (HttpHandler, real HTTP with
 * HttpURLConnection) and downloads files; callbacks come on the main thread. */
package com.lidroid.xutils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private static final ThreadFactory THREADS = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	};

	private ExecutorService executor = Executors.newFixedThreadPool(3, THREADS);
	private int timeout = 15 * 1000;
	private long cacheExpiry = 60 * 1000;

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	/** how long a GET answer may be reused, in ms (kept; answers here are always fetched) */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.cacheExpiry = currRequestExpiry;
		return this;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		executor.shutdown();
		executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), THREADS);
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, null, timeout);
		executor.execute(handler);
		return handler;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(HttpRequest.HttpMethod.GET, url, target, null, callback);
	}

	public HttpHandler<File> download(String url, String target, RequestParams params, RequestCallBack<File> callback) {
		return download(HttpRequest.HttpMethod.GET, url, target, params, callback);
	}

	public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(method, url, params, callback, new File(target), timeout);
		executor.execute(handler);
		return handler;
	}
}
