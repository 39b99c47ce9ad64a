/* Stand-in for xUtils 2 (ResponseInfo): the answer of a request: its result (the body as text, or
 * the downloaded file), status and headers. */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public final class ResponseInfo<T> {
	public final T result;
	public final boolean resultFormCache;
	public final int statusCode;
	public final String reasonPhrase;
	public final long contentLength;
	public final Locale locale;
	private final Header[] headers;

	public ResponseInfo(T result, int statusCode, String reasonPhrase, long contentLength, Header[] headers,
			boolean resultFormCache) {
		this.result = result;
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.contentLength = contentLength;
		this.headers = headers == null ? new Header[0] : headers;
		this.resultFormCache = resultFormCache;
		this.locale = Locale.getDefault();
	}

	public Header[] getAllHeaders() {
		return headers.clone();
	}

	/** the headers of that name (any case), in the order received */
	public Header[] getHeaders(String name) {
		List<Header> l = new ArrayList<Header>();
		for (Header h : headers) {
			if (h.getName().equalsIgnoreCase(name)) {
				l.add(h);
			}
		}
		return l.toArray(new Header[l.size()]);
	}

	public Header getFirstHeader(String name) {
		Header[] h = getHeaders(name);
		return h.length == 0 ? null : h[0];
	}
}
