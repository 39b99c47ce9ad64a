/* Stand-in for xUtils 2 (RequestParams): the query string, body parameters, files, headers and
 * charset of a request. The body is the entity set by setBodyEntity, else a multipart body (when a
 * file is added, through httpmime) or a urlencoded form. */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

public class RequestParams {

	/** one header, and whether it replaces the headers of that name */
	public static class HeaderItem {
		public final boolean overwrite;
		public final Header header;

		public HeaderItem(Header header, boolean overwrite) {
			this.header = header;
			this.overwrite = overwrite;
		}
	}

	private String charset = "UTF-8";
	private final List<HeaderItem> headers = new ArrayList<HeaderItem>();
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private HttpEntity bodyEntity;

	public RequestParams() {
	}

	public RequestParams(String charset) {
		if (charset != null && charset.length() > 0) {
			this.charset = charset;
		}
	}

	public String getCharset() {
		return charset;
	}

	public void setHeader(String name, String value) {
		headers.add(new HeaderItem(new BasicHeader(name, value), true));
	}

	public void addHeader(String name, String value) {
		headers.add(new HeaderItem(new BasicHeader(name, value), false));
	}

	public List<HeaderItem> getHeaders() {
		return headers;
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
		bodyParams.clear();
		fileParams.clear();
	}

	/** the body of the request, null when there is none */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		try {
			if (!fileParams.isEmpty()) {
				Charset cs = Charset.forName(charset);
				MultipartEntity multipart = new MultipartEntity(
						org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE, null, cs);
				for (NameValuePair p : bodyParams) {
					multipart.addPart(p.getName(), new StringBody(p.getValue() == null ? "" : p.getValue(), cs));
				}
				for (Map.Entry<String, File> f : fileParams.entrySet()) {
					multipart.addPart(f.getKey(), new FileBody(f.getValue()));
				}
				return multipart;
			}
			if (!bodyParams.isEmpty()) {
				return new UrlEncodedFormEntity(bodyParams, charset);
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return null;
	}
}
