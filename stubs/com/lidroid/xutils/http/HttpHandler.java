/* Stand-in for xUtils 2 (HttpHandler): one running request, sent with HttpURLConnection on a worker
 * thread; its callbacks (onStart, onLoading, onSuccess, onFailure, onCancelled) are posted to the
 * main thread. A download writes the body to its target file; a text reply is trimmed, as the library
 * does. */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHandler<T> implements Runnable {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final java.util.concurrent.atomic.AtomicInteger RUNNING = new java.util.concurrent.atomic.AtomicInteger();
	/** bumped by forget(): requests of an earlier generation no longer count */
	private static volatile int generation;
	private final int born = generation;

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callback;
	private final File target;
	private final int timeout;
	private volatile boolean cancelled;
	private volatile boolean finished;

	/** target null: the result is the body as text; else the body is saved there and the result is the file */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback,
			File target, int timeout) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callback = callback;
		this.target = target;
		this.timeout = timeout;
		RUNNING.incrementAndGet();
		post(new Runnable() {
			public void run() {
				if (!cancelled && callback != null) {
					callback.onStart();
				}
			}
		});
	}

	/** the number of requests not yet finished (sent, or answered but not yet called back) */
	public static int running() {
		return RUNNING.get();
	}

	/** counts none of the requests started so far (their callbacks may have been dropped with the main looper's queue) */
	public static synchronized void forget() {
		generation++;
		RUNNING.set(0);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancel(true);
	}

	public void cancel(boolean mayInterruptIfRunning) {
		if (cancelled || finished) {
			return;
		}
		cancelled = true;
		post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCancelled();
				}
			}
		});
	}

	private static void post(Runnable r) {
		MAIN.post(r);
	}

	private void finish(Runnable r) {
		finished = true;
		post(new Runnable() {
			public void run() {
				try {
					if (!cancelled) {
						r.run();
					}
				} finally {
					if (born == generation) {
						RUNNING.decrementAndGet();
					}
				}
			}
		});
	}

	@Override
	public void run() {
		if (cancelled) {
			finish(new Runnable() {
				public void run() {
				}
			});
			return;
		}
		try {
			final ResponseInfo<T> info = send();
			finish(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onSuccess(info);
					}
				}
			});
		} catch (final HttpException e) {
			finish(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onFailure(e, e.getMessage());
					}
				}
			});
		} catch (final Throwable e) {
			finish(new Runnable() {
				public void run() {
					if (callback != null) {
						callback.onFailure(new HttpException(e), e.getMessage());
					}
				}
			});
		}
	}

	/** the full URL: the given one with the query string parameters added */
	private String fullUrl(Charset cs) throws IOException {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		String sep = "";
		for (org.apache.http.NameValuePair p : params.getQueryStringParams()) {
			sb.append(sep).append(java.net.URLEncoder.encode(p.getName(), cs.name())).append('=');
			if (p.getValue() != null) {
				sb.append(java.net.URLEncoder.encode(p.getValue(), cs.name()));
			}
			sep = "&";
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private ResponseInfo<T> send() throws Exception {
		Charset cs = Charset.forName(params == null ? "UTF-8" : params.getCharset());
		HttpURLConnection c = (HttpURLConnection) new URL(fullUrl(cs)).openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setInstanceFollowRedirects(true);
		c.setRequestMethod(method.toString());
		HttpEntity entity = params == null ? null : params.getEntity();
		if (params != null) {
			for (RequestParams.HeaderItem h : params.getHeaders()) {
				if (h.overwrite) {
					c.setRequestProperty(h.header.getName(), h.header.getValue());
				} else {
					c.addRequestProperty(h.header.getName(), h.header.getValue());
				}
			}
		}
		if (entity != null) {
			// a body on a GET is sent as HttpURLConnection allows it (as POST)
			c.setDoOutput(true);
			if (entity.getContentType() != null) {
				c.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			long len = entity.getContentLength();
			if (len >= 0) {
				c.setFixedLengthStreamingMode(len);
			}
			try (OutputStream out = c.getOutputStream()) {
				entity.writeTo(out);
			}
		}
		int code = c.getResponseCode();
		String reason = c.getResponseMessage();
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
			if (h.getKey() == null) {
				continue;
			}
			for (String v : h.getValue()) {
				headers.add(new BasicHeader(h.getKey(), v));
			}
		}
		Header[] hs = headers.toArray(new Header[headers.size()]);
		if (code >= 300) {
			c.disconnect();
			throw new HttpException(code, reason);
		}
		long total = c.getContentLengthLong();
		try (InputStream in = c.getInputStream()) {
			if (target != null) {
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				try (OutputStream out = new FileOutputStream(target)) {
					copy(in, out, total);
				}
				if (cancelled) {
					target.delete();
				}
				return new ResponseInfo<T>((T) target, code, reason, total, hs, false);
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			copy(in, bo, total);
			return new ResponseInfo<T>((T) new String(bo.toByteArray(), responseCharset(c, cs)).trim(), code, reason,
					total, hs, false);
		}
	}

	private static Charset responseCharset(HttpURLConnection c, Charset def) {
		String type = c.getContentType();
		if (type != null) {
			for (String p : type.split(";")) {
				p = p.trim();
				if (p.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(p.substring(8).replace("\"", ""));
					} catch (Exception ignored) {
					}
				}
			}
		}
		return def;
	}

	private void copy(InputStream in, OutputStream out, final long total) throws IOException {
		byte[] buf = new byte[8192];
		long current = 0;
		long lastReport = 0;
		int n;
		while (!cancelled && (n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (now - lastReport >= 300) {
				lastReport = now;
				loading(total, current);
			}
		}
		if (!cancelled) {
			loading(total < 0 ? current : total, current);
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				if (!cancelled && callback != null) {
					callback.onLoading(total, current, false);
				}
			}
		});
	}
}
