/* Stand-in for the app's HTTP backend: one request as it reached the Backend (method, path, the
 * parameters of the query string, the urlencoded form and the text parts of a multipart body, the
 * uploaded files and the headers). A handler may set status, contentType or bytes for its reply. */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Request {
	public String method;
	/** the path as requested, with its leading '/' and without the query */
	public String path;
	/** the body as text (UTF-8) */
	public String body;
	public String query;
	/** query + form + multipart text parts */
	public Map<String, String> params = new LinkedHashMap<String, String>();
	/** multipart file parts: field name → content */
	public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	/** multipart file parts: field name → file name */
	public Map<String, String> fileNames = new LinkedHashMap<String, String>();
	/** request headers, names case-insensitive */
	public Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	/** the session id (cookie JSESSIONID), given or newly issued */
	public String session;
	/** port the request came in on */
	public int port;
	/** reply settings a handler may change */
	public int status = 200;
	public String contentType = "text/html;charset=UTF-8";
	public byte[] bytes;

	public String param(String name) {
		return params.get(name);
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params;
	}
}
