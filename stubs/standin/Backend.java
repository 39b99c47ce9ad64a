/* Stand-in for the app's HTTP backend: an HTTP(S) server on this machine that answers every host by
 * path. It listens on HTTP ports 80, 8080, 7201 and 8978 (the explicit ports the app's URLs name) and
 * on HTTPS port 443 with the keystore of -Dstubs.keystore; URLs naming a fixed IP address reach it
 * through the http.proxyHost/http.proxyPort setting (set to 127.0.0.1:80 here when not given).
 * Endpoint classes standin.endpoints.<Part>Endpoints register their routes (a later part's route
 * replaces an earlier one of the same path; Net comes last); a request reaches a route only by the
 * path the app builds for it (a context prefix of CONTEXTS, then the route); the state is the Store.
 * Each request gets a session cookie (JSESSIONID) when it brings none. */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class Backend {
	/** the HTTP ports the app's URLs use (80 and the explicit ones) */
	public static final int[] HTTP_PORTS = { 80, 8080, 7201, 8978 };
	public static final int HTTPS_PORT = 443;
	/** the parts whose endpoint classes are loaded when present */
	static final String[] PARTS = { "Core", "Account", "Chat", "Friends", "Circle", "RedPacket", "Wealth",
			"Credit", "Kh", "Net" };

	/** what the app's URLs put before a route: "/", the news pages' base (codeUrl .../news) and the
	 * event page's doubled slash (.../otos//coolActivity/getActivityInfo) */
	static final String[] CONTEXTS = { "/", "/news/", "/otos//" };

	private static Backend instance;

	public final Store store;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final List<Request> requests = new ArrayList<Request>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public interface Handler {
		String handle(Request r) throws Exception;
	}

	public interface Part {
		void register(Backend b);
	}

	/** starts the backend once */
	public static synchronized Backend get() {
		if (instance == null) {
			instance = new Backend();
			instance.start();
		}
		return instance;
	}

	private Backend() {
		store = new Store(new File(stubsDir(), "standin"));
		for (String p : PARTS) {
			try {
				Class<?> c = Class.forName("standin.endpoints." + p + "Endpoints");
				((Part) c.getDeclaredConstructor().newInstance()).register(this);
			} catch (ClassNotFoundException e) {
				// that part has no endpoints (yet)
			} catch (Exception e) {
				System.err.println("standin: endpoints of " + p + ": " + e);
				e.printStackTrace();
			}
		}
	}

	/** the stubs/ folder: beside -Dstubs.settings, else ./stubs */
	public static File stubsDir() {
		String s = System.getProperty("stubs.settings");
		if (s != null && new File(s).getParentFile() != null) {
			return new File(s).getAbsoluteFile().getParentFile();
		}
		return new File("stubs");
	}

	/** a value of stubs/settings.properties */
	public static String setting(String key) {
		java.util.Properties p = new java.util.Properties();
		try (InputStream in = new FileInputStream(new File(stubsDir(), "settings.properties"))) {
			p.load(in);
		} catch (IOException e) {
			return null;
		}
		return p.getProperty(key);
	}

	private void start() {
		if (System.getProperty("http.proxyHost") == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(HTTP_PORTS[0]));
		}
		InetAddress lo = InetAddress.getLoopbackAddress();
		for (int port : HTTP_PORTS) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress(lo, port), 50);
				serve(s);
			} catch (IOException e) {
				System.err.println("standin: cannot listen on port " + port + ": " + e);
			}
		}
		try {
			HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, HTTPS_PORT), 50);
			s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			serve(s);
		} catch (Exception e) {
			System.err.println("standin: cannot listen on port " + HTTPS_PORT + ": " + e);
		}
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("stubs.keystore", "target/stubs.jks");
		char[] pass = System.getProperty("stubs.keystore.pass",
				System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void serve(HttpServer s) {
		s.createContext("/", this::exchange);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		servers.add(s);
	}

	/** adds a route: a path without leading '/' and query; it matches a context prefix followed by it */
	public synchronized void route(String path, Handler h) {
		routes.put(path.startsWith("/") ? path.substring(1) : path, h);
	}

	/** a fresh start: the store back to its seed, no requests recorded */
	public void reset() {
		store.reset();
		synchronized (requests) {
			requests.clear();
		}
	}

	/** the requests that reached the backend, oldest first */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** the requests whose path is a context prefix followed by the given route path */
	public List<Request> requests(String path) {
		List<Request> l = new ArrayList<Request>();
		for (Request r : requests()) {
			if (matches(r.path, path)) {
				l.add(r);
			}
		}
		return l;
	}

	private static boolean matches(String requestPath, String route) {
		for (String c : CONTEXTS) {
			if (requestPath.equals(c + route)) {
				return true;
			}
		}
		return false;
	}

	/** the handler of the route the path is after a context prefix (the longest first) */
	private synchronized Handler handler(String path) {
		for (String c : CONTEXTS) {
			Handler h = path.startsWith(c) ? routes.get(path.substring(c.length())) : null;
			if (h != null) {
				return h;
			}
		}
		return null;
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			Request r = read(ex);
			synchronized (requests) {
				requests.add(r);
			}
			String body = null;
			Handler h = handler(r.path);
			if (h != null) {
				try {
					body = h.handle(r);
				} catch (Exception e) {
					e.printStackTrace();
					r.status = 500;
					body = String.valueOf(e);
				}
			} else if (r.path.matches("(?i)(/[^/:]+)+\\.(png|jpg|jpeg|gif)")) { // a plain path, no URL inside
				r.bytes = Images.png(r.path);
				r.contentType = "image/png";
			} else {
				r.status = 404;
				body = "no route for " + r.path;
			}
			byte[] out = r.bytes != null ? r.bytes : (body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", r.contentType);
			if (r.session != null && !r.session.equals(cookie(r.headers.get("cookie"), "JSESSIONID"))) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Path=/");
			}
			boolean head = "HEAD".equals(r.method);
			ex.sendResponseHeaders(r.status, head ? -1 : (out.length == 0 ? -1 : out.length));
			if (!head && out.length > 0) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			}
		} finally {
			ex.close();
		}
	}

	private Request read(HttpExchange ex) throws IOException {
		Request r = new Request();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath() == null ? "/" : ex.getRequestURI().getPath();
		r.query = ex.getRequestURI().getRawQuery();
		r.port = ex.getLocalAddress().getPort();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			r.headers.put(h.getKey(), String.join(", ", h.getValue()));
		}
		String type = r.headers.get("content-type");
		Charset cs = charset(type);
		form(r, r.query, cs);
		byte[] raw = readAll(ex.getRequestBody());
		r.body = new String(raw, cs);
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			multipart(r, raw, type, cs);
		} else if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			form(r, r.body, cs);
		}
		r.session = cookie(r.headers.get("cookie"), "JSESSIONID");
		if (r.session == null) {
			r.session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		}
		return r;
	}

	/** the value of a cookie in a Cookie header */
	static String cookie(String header, String name) {
		if (header == null) {
			return null;
		}
		for (String c : header.split("[;,]")) {
			c = c.trim();
			if (c.startsWith(name + "=")) {
				return c.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static Charset charset(String type) {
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
		return StandardCharsets.UTF_8;
	}

	private static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs.name());
		} catch (Exception e) {
			return s;
		}
	}

	private static void form(Request r, String s, Charset cs) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			r.params.put(decode(k, cs), decode(v, cs));
		}
	}

	private static void multipart(Request r, byte[] raw, String type, Charset cs) {
		String boundary = null;
		for (String p : type.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(raw, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(raw, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(raw, dataStart, Math.max(dataStart, dataEnd));
			String name = attr(head, "name");
			String file = attr(head, "filename");
			Charset partCs = cs;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					partCs = charset(line.substring(13));
				}
			}
			if (name != null) {
				if (file != null) {
					r.files.put(name, data);
					r.fileNames.put(name, file);
				} else {
					r.params.put(name, new String(data, partCs));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}
}
