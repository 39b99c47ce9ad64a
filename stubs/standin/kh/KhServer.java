/* Stand-in for the account-opening server (the host CmsKHOper names, kh.host/kh.port of
 * stubs/settings.properties, mapped to 127.0.0.1 by stubs/hosts): a TCP server on loopback that
 * speaks PackTool's packets. An outer header (little-endian: 3, body length, trans key, plain
 * length, option, MD5 of the plain body) carries the connection body, AES-encrypted with the
 * session key once function 12 has exchanged it under RSA (the server's key pair: the test key
 * kh_server_key.txt beside this file, its public half in src/main/assets/ServerPub_enc.key).
 * The connection body holds the function code, mobile number, connection id, counts, request
 * number, MAC, IP, customer id and session text, then the records: strings ended by 0 with FF FF
 * after each record, or (with binary parts) a string length, the part lengths, the strings and
 * the parts. The reply has code + 1, the reply code in the second header int (0 = ok, else one
 * string with the message) and is written in one piece, since SocketUtil reads what is there once.
 * Every answer comes from the state here: the SMS codes issued, the customers (ids, step, the
 * entries of each view, files, markets, bank, passwords, certificate), and the seed lists of
 * branches, banks, salesmen and ID cards in stubs/standin/data-kh.json. */
package standin.kh;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;

import standin.Backend;
import standin.Store;

public final class KhServer {
	private static final Charset GBK = Charset.forName("GBK");
	/** the text the app takes as a lost session (DataLoader.handleMessage) */
	public static final String LOST_SESSION = "找不到会话句柄";

	private static KhServer instance;

	/** One record of a body: its strings and binary parts. */
	public static final class Line {
		public final List<String> strs = new ArrayList<String>();
		public final List<byte[]> bytes = new ArrayList<byte[]>();

		Line add(String... s) {
			for (String x : s) {
				strs.add(x == null ? "" : x);
			}
			return this;
		}
	}

	/** A request as it reached the server. */
	public static final class Call {
		public final int func;
		public final String mobile;
		public final int idConnect;
		public final String customId;
		public final List<Line> lines;

		Call(int func, String mobile, int idConnect, String customId, List<Line> lines) {
			this.func = func;
			this.mobile = mobile;
			this.idConnect = idConnect;
			this.customId = customId;
			this.lines = lines;
		}

		public String str(int i) {
			return lines.isEmpty() || lines.get(0).strs.size() <= i ? "" : lines.get(0).strs.get(i);
		}
	}

	/** A customer of the server, by mobile number. */
	public static final class Customer {
		public String mobile;
		public String customId;
		public String registerId;
		public String step = "110";
		/** device key of the quick re-login and the device it belongs to */
		public String encryptKey;
		public String device;
		/** the entries the views saved (2006), by their field names */
		public final Map<String, String> info = new LinkedHashMap<String, String>();
		/** uploaded files by type (1 ID front, 2 ID back, 3 video, 4 face photo) */
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public String regType = "0";
		public String regContent = "NULL";
		public final List<String> markets = new ArrayList<String>();
		public String riskLevel;
		public String answers;
		public String agreements;
		public String fundAccount;
		public String tradePwd;
		public String moneyPwd;
		public boolean bankLinked;
		public boolean visited;
		public String ttl;
		public String certNo;
		public String certDn;
	}

	private final Store store;
	private final int port;
	private final KeyFactory rsa;
	private final PrivateKey serverKey;
	private final SecureRandom random = new SecureRandom();
	private final Map<Integer, String> aesKeys = Collections.synchronizedMap(new HashMap<Integer, String>());
	private final Map<Integer, String> sessions = Collections.synchronizedMap(new HashMap<Integer, String>());
	private final Map<String, Customer> customers = Collections.synchronizedMap(new LinkedHashMap<String, Customer>());
	/** mobile → {keyCode, code} of the last SMS code sent */
	private final Map<String, String[]> smsCodes = Collections.synchronizedMap(new HashMap<String, String[]>());
	private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	private final List<String> sms = Collections.synchronizedList(new ArrayList<String>());
	private final Gson gson = new Gson();
	private ServerSocket serverSocket;
	private long nextId = 1;

	/** Starts the server once, with the backend's store (called by KhEndpoints). */
	public static synchronized KhServer start(Store store) {
		if (instance == null) {
			try {
				instance = new KhServer(store);
				instance.listen();
			} catch (Exception e) {
				throw new RuntimeException("kh stand-in: " + e, e);
			}
		}
		return instance;
	}

	/** The running server; starts the backend (and so this server) when needed. */
	public static KhServer get() {
		Backend.get();
		synchronized (KhServer.class) {
			if (instance == null) {
				return start(Backend.get().store);
			}
			return instance;
		}
	}

	private KhServer(Store store) throws Exception {
		this.store = store;
		String p = Backend.setting("kh.port");
		this.port = p == null ? 8963 : Integer.parseInt(p.trim());
		this.rsa = KeyFactory.getInstance("RSA");
		File keyFile = new File(Backend.stubsDir(), "standin/kh/kh_server_key.txt");
		String b64 = "";
		for (String l : new String(Files.readAllBytes(keyFile.toPath()), "UTF-8").split("\n")) {
			if (!l.startsWith("#")) {
				b64 += l.trim();
			}
		}
		this.serverKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
	}

	private void listen() throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "kh-standin");
			t.setDaemon(true);
			return t;
		});
		Thread t = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					final Socket s = serverSocket.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					if (!serverSocket.isClosed()) {
						System.err.println("kh stand-in: " + e);
					}
				}
			}
		}, "kh-standin-accept");
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- for tests

	/** the requests received, oldest first */
	public List<Call> calls() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	/** the function codes received, oldest first */
	public List<Integer> funcs() {
		List<Integer> l = new ArrayList<Integer>();
		for (Call c : calls()) {
			l.add(c.func);
		}
		return l;
	}

	/** the last SMS code sent to the number, or null */
	public String smsCode(String mobile) {
		String[] c = smsCodes.get(mobile);
		return c == null ? null : c[1];
	}

	/** the text messages sent (1052), "mobile: text" */
	public List<String> messages() {
		synchronized (sms) {
			return new ArrayList<String>(sms);
		}
	}

	public Customer customer(String mobile) {
		return customers.get(mobile);
	}

	/**
	 * A customer the server already knows (one who left the flow at a step): his next step and the
	 * entries saved so far, by their field names (MDictionary.CUSINFO_TABLE_NAME).
	 */
	public synchronized Customer seed(String mobile, String step, Map<String, String> info) {
		Customer cu = customers.get(mobile);
		if (cu == null) {
			cu = new Customer();
			cu.mobile = mobile;
			long n = nextId++;
			cu.customId = String.format("C%08d", n);
			cu.registerId = String.format("R%08d", n);
			customers.put(mobile, cu);
		}
		cu.step = step;
		if (info != null) {
			cu.info.putAll(info);
		}
		return cu;
	}

	/** ends every session, as a restarted server would */
	public void dropSessions() {
		sessions.clear();
	}

	// ---------------------------------------------------------------- packets

	private void serve(Socket s) {
		try {
			s.setSoTimeout(60000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				List<byte[]> bodies = new ArrayList<byte[]>();
				int transKey = 0;
				boolean plainKeyExchange = false;
				while (true) {
					byte[] head = new byte[32];
					try {
						in.readFully(head);
					} catch (IOException eof) {
						return;
					}
					Reader h = new Reader(head);
					h.short2();
					int len = h.int4();
					transKey = h.int4();
					int oriLen = h.int4();
					int option = h.short2() & 0xFFFF;
					byte[] md5 = h.bytes(16);
					byte[] body = new byte[len];
					in.readFully(body);
					plainKeyExchange = (option & 0x400) != 0;
					if ((option & 0x200) != 0) {
						String key = aesKeys.get(transKey);
						if (key == null) {
							out.write(errorPacket("密钥已失效，请重新进入"));
							out.flush();
							return;
						}
						body = aes(Cipher.DECRYPT_MODE, body, key);
						if (body.length > oriLen) {
							byte[] cut = new byte[oriLen];
							System.arraycopy(body, 0, cut, 0, oriLen);
							body = cut;
						}
					}
					if (!MessageDigest.isEqual(md5, md5(body))) {
						out.write(errorPacket("数据校验失败"));
						out.flush();
						return;
					}
					bodies.add(body);
					if ((option & 0x4) != 0) {
						break;
					}
				}
				Call call = parse(bodies);
				calls.add(call);
				byte[] reply;
				try {
					reply = answer(call, transKey, plainKeyExchange);
				} catch (Exception e) {
					e.printStackTrace();
					reply = replyPacket(call, transKey, 1, lines(new Line().add("服务器处理失败:" + e)), !plainKeyExchange);
				}
				out.write(reply);
				out.flush();
			}
		} catch (Exception e) {
			System.err.println("kh stand-in: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The connection bodies of one request; several bodies (2020) are one file in parts. */
	private Call parse(List<byte[]> bodies) throws IOException {
		int func = 0, idConnect = 0;
		String mobile = "", customId = "";
		List<Line> lines = new ArrayList<Line>();
		for (byte[] b : bodies) {
			Reader r = new Reader(b);
			func = r.short2();
			mobile = r.string(20);
			idConnect = r.int4();
			r.int4();
			int recCount = r.short2();
			int binCount = r.short2();
			r.int4();
			r.bytes(6);
			r.string(21);
			r.int4();
			r.short2();
			int bodyLen = r.int4();
			customId = r.string(20);
			r.string(256);
			byte[] body = r.bytes(bodyLen);
			lines.addAll(records(body, recCount, binCount));
		}
		return new Call(func, mobile, idConnect, customId, lines);
	}

	/** The records of a body, read the way PackTool writes them. */
	static List<Line> records(byte[] body, int recCount, int binCount) throws IOException {
		List<Line> lines = new ArrayList<Line>();
		Reader r = new Reader(body);
		for (int i = 0; i < recCount && r.left() > 0; i++) {
			Line line = new Line();
			if (binCount > 0) {
				int strLen = r.short2();
				int[] lens = new int[binCount];
				for (int j = 0; j < binCount; j++) {
					lens[j] = r.int4();
				}
				if (strLen > 0) {
					line.strs.addAll(strings(r.bytes(strLen)));
				}
				for (int j = 0; j < binCount; j++) {
					line.bytes.add(r.bytes(lens[j]));
				}
			} else {
				ByteArrayOutputStream s = new ByteArrayOutputStream();
				while (r.left() > 0) {
					int c = r.u1();
					if (c == 0xFF && r.left() > 0 && r.peek() == 0xFF) {
						r.u1();
						break;
					}
					s.write(c);
				}
				line.strs.addAll(strings(s.toByteArray()));
			}
			lines.add(line);
		}
		return lines;
	}

	/** GBK strings each ended by 0 (what follows the last 0 is the FF FF end mark) */
	private static List<String> strings(byte[] b) {
		List<String> l = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0) {
				l.add(new String(b, start, i - start, GBK));
				start = i + 1;
			}
		}
		return l;
	}

	private static byte[] lines(Line... lines) {
		return body(java.util.Arrays.asList(lines));
	}

	/** Writes records: plain string records, or all with binary parts when the first has some. */
	static byte[] body(List<Line> lines) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		boolean bin = !lines.isEmpty() && !lines.get(0).bytes.isEmpty();
		for (Line l : lines) {
			ByteArrayOutputStream s = new ByteArrayOutputStream();
			for (String str : l.strs) {
				byte[] b = str.getBytes(GBK);
				s.write(b, 0, b.length);
				s.write(0);
			}
			if (bin) {
				int strLen = l.strs.isEmpty() ? 0 : s.size() + 2;
				short2(o, strLen);
				for (byte[] b : l.bytes) {
					int4(o, b.length);
				}
				if (!l.strs.isEmpty()) {
					o.write(s.toByteArray(), 0, s.size());
					o.write(0xFF);
					o.write(0xFF);
				}
				for (byte[] b : l.bytes) {
					o.write(b, 0, b.length);
				}
			} else {
				o.write(s.toByteArray(), 0, s.size());
				o.write(0xFF);
				o.write(0xFF);
			}
		}
		return o.toByteArray();
	}

	private byte[] replyPacket(Call call, int transKey, int reqCode, byte[] body, boolean encrypt) throws Exception {
		return replyPacket(call, transKey, reqCode, body, encrypt, recCountOf(body, reqCode), 0);
	}

	private int recCountOf(byte[] body, int reqCode) {
		return body.length == 0 ? 0 : -1;
	}

	private byte[] reply(Call call, int transKey, List<Line> lines) throws Exception {
		int bin = lines.isEmpty() ? 0 : lines.get(0).bytes.size();
		return replyPacket(call, transKey, 0, body(lines), true, lines.size(), bin);
	}

	private byte[] ok(Call call, int transKey, String... strs) throws Exception {
		List<Line> l = new ArrayList<Line>();
		l.add(new Line().add(strs));
		return reply(call, transKey, l);
	}

	private byte[] error(Call call, int transKey, String message) throws Exception {
		byte[] body = lines(new Line().add(message));
		return replyPacket(call, transKey, 1, body, true, 1, 0);
	}

	private byte[] replyPacket(Call call, int transKey, int reqCode, byte[] body, boolean encrypt, int recCount,
			int binCount) throws Exception {
		if (recCount < 0) {
			recCount = 1;
		}
		ByteArrayOutputStream c = new ByteArrayOutputStream();
		short2(c, call.func + 1);
		fixed(c, call.mobile, 20);
		int4(c, call.idConnect);
		int4(c, reqCode);
		short2(c, recCount);
		short2(c, binCount);
		int4(c, 0);
		c.write(new byte[6], 0, 6);
		fixed(c, "127.0.0.1", 21);
		int4(c, 0x403);
		short2(c, 0x0e);
		int4(c, body.length);
		fixed(c, call.customId, 20);
		fixed(c, sessionText(call.idConnect), 256);
		c.write(body, 0, body.length);
		byte[] plain = c.toByteArray();
		byte[] sent = plain;
		int option = 4;
		if (encrypt) {
			sent = aes(Cipher.ENCRYPT_MODE, plain, aesKeys.get(transKey));
			option |= 0x200;
		}
		if (sent.length > 1024) {
			sent = deflate(sent);
			option |= 0x800;
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		short2(o, 3);
		int4(o, sent.length);
		int4(o, transKey);
		int4(o, plain.length);
		short2(o, option);
		o.write(md5(plain), 0, 16);
		o.write(sent, 0, sent.length);
		return o.toByteArray();
	}

	/** A reply the app reads as a failure before any session (trans key 0, plain text). */
	private byte[] errorPacket(String text) throws IOException {
		byte[] plain = text.getBytes(GBK);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		short2(o, 3);
		int4(o, plain.length);
		int4(o, 0);
		int4(o, plain.length);
		short2(o, 4);
		o.write(md5(plain), 0, 16);
		o.write(plain, 0, plain.length);
		return o.toByteArray();
	}

	private String sessionText(int idConnect) {
		return idConnect == 0 ? "" : "KH" + Integer.toHexString(idConnect);
	}

	// ---------------------------------------------------------------- functions

	private byte[] answer(Call call, int transKey, boolean plain) throws Exception {
		if (call.func == 12) {
			return keyExchange(call, transKey);
		}
		Customer cu;
		switch (call.func) {
		case 2000:
			return sendSmsCode(call, transKey);
		case 2002:
			return login(call, transKey);
		case 1018:
			return branches(call, transKey);
		case 1022:
			return banks(call, transKey);
		default:
			break;
		}
		String mobile = sessions.get(call.idConnect);
		if (mobile == null || (cu = customers.get(mobile)) == null) {
			return error(call, transKey, LOST_SESSION + ",请重新登录");
		}
		switch (call.func) {
		case 2066:
			return ok(call, transKey, cu.regType, cu.regContent);
		case 2006:
			return saveInfo(call, transKey, cu);
		case 2070:
			return upload(call, transKey, cu);
		case 2062:
			return recognise(call, transKey, cu, call.str(0));
		case 2056:
			return salesman(call, transKey);
		case 1054:
			return ok(call, transKey, cu.files.containsKey("4") ? "1" : "0", cu.fundAccount == null ? "" : cu.fundAccount,
					branch(cu, "branch_code"));
		case 1012:
			return market(call, transKey, cu);
		case 2064:
			return risk(call, transKey, cu);
		case 2040:
			return sign(call, transKey, cu);
		case 2048:
			return openAccount(call, transKey, cu);
		case 2052:
			return bankState(call, transKey, cu);
		case 2050:
			return linkBank(call, transKey, cu);
		case 1052:
			sms.add(call.str(1) + ": " + call.str(2));
			return ok(call, transKey, "短信已发送");
		case 2054:
			cu.ttl = call.str(0) + "," + call.str(1) + "," + call.str(2) + "," + call.str(3);
			return ok(call, transKey, "天添利设置成功");
		case 2068:
			return checkPassword(call, transKey, cu);
		case 2008:
			return ok(call, transKey, cu.visited ? "1" : "0");
		case 2030:
		case 2032:
			return issueCert(call, transKey, cu);
		case 2034:
			return queryCert(call, transKey, cu);
		case 2036:
			// done, with nothing to answer: the app reads the empty reply as the activation
			return cu.certNo != null && cu.certNo.equals(call.str(4)) ? reply(call, transKey, new ArrayList<Line>())
					: error(call, transKey, "证书不存在");
		default:
			return error(call, transKey, "不支持的功能号" + call.func);
		}
	}

	/** 12: checks the app's key against its digest, issues a session key under the app's key. */
	private byte[] keyExchange(Call call, int transKey) throws Exception {
		if (call.lines.size() != 1 || call.lines.get(0).bytes.size() != 2) {
			return errorPacket("密钥交换数据错误");
		}
		byte[] enMd5 = call.lines.get(0).bytes.get(0);
		byte[] cKey = call.lines.get(0).bytes.get(1);
		byte[] digest = rsa(Cipher.DECRYPT_MODE, enMd5, serverKey);
		if (!MessageDigest.isEqual(digest, md5(cKey))) {
			return errorPacket("客户端密钥校验失败");
		}
		byte[] header = { 0x30, (byte) 0x81, (byte) 0x9f, 0x30, 0x0d, 6, 9, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
				(byte) 0xf7, 0x0d, 1, 1, 1, 5, 0, 3, (byte) 0x81, (byte) 0x8d, 0 };
		byte[] x509 = new byte[header.length + cKey.length];
		System.arraycopy(header, 0, x509, 0, header.length);
		System.arraycopy(cKey, 0, x509, header.length, cKey.length);
		PublicKey appKey = rsa.generatePublic(new X509EncodedKeySpec(x509));
		byte[] session = new byte[16];
		random.nextBytes(session);
		aesKeys.put(transKey, Base64.getEncoder().encodeToString(session));
		byte[] enKey = rsa(Cipher.ENCRYPT_MODE, session, appKey);
		byte[] signed = rsa(Cipher.ENCRYPT_MODE, md5(enKey), serverKey);
		Line l = new Line();
		l.bytes.add(enKey);
		l.bytes.add(signed);
		List<Line> lines = new ArrayList<Line>();
		lines.add(l);
		return replyPacket(call, transKey, 0, body(lines), false, 1, 2);
	}

	/** 2000: issues an SMS code to the number of the header; answers its key (and the code in test mode). */
	private byte[] sendSmsCode(Call call, int transKey) throws Exception {
		if (call.mobile.length() != 11) {
			return error(call, transKey, "手机号码不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		String keyCode = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		smsCodes.put(call.mobile, new String[] { keyCode, code });
		sms.add(call.mobile + ": 您的开户验证码为" + code);
		if ("true".equals(trim(Backend.setting("kh.test")))) {
			return ok(call, transKey, keyCode, code);
		}
		return ok(call, transKey, keyCode);
	}

	/** 2002: by SMS code (mode 1) or by the device key of the last login (mode 2). */
	private synchronized byte[] login(Call call, int transKey) throws Exception {
		String keyCode = call.str(0), code = call.str(1), device = call.str(2), mode = call.str(3);
		Customer cu = customers.get(call.mobile);
		if ("2".equals(mode)) {
			String key = call.str(4);
			if (cu == null || cu.encryptKey == null || !cu.encryptKey.equals(key) || !eq(cu.device, device)) {
				return error(call, transKey, "设备密钥已失效，请使用短信验证码登录");
			}
		} else {
			String[] issued = smsCodes.get(call.mobile);
			if (issued == null || !issued[0].equals(keyCode) || !issued[1].equals(code)) {
				return error(call, transKey, "验证码错误");
			}
			smsCodes.remove(call.mobile);
		}
		if (cu == null) {
			cu = new Customer();
			cu.mobile = call.mobile;
			long n = nextId++;
			cu.customId = String.format("C%08d", n);
			cu.registerId = String.format("R%08d", n);
			Map<String, Object> reg = store.map("khRegistrations");
			Object r = reg.get(call.mobile);
			if (r instanceof Map) {
				cu.regType = String.valueOf(((Map<?, ?>) r).get("regType"));
				cu.regContent = gson.toJson(((Map<?, ?>) r).get("regContent"));
			}
			customers.put(call.mobile, cu);
		}
		cu.encryptKey = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong());
		cu.device = device;
		int id;
		do {
			id = random.nextInt(Integer.MAX_VALUE - 1) + 1;
		} while (sessions.containsKey(id));
		sessions.put(id, cu.mobile);
		Call withId = new Call(call.func, call.mobile, id, cu.customId, call.lines);
		String custInfo = cu.info.isEmpty() ? "" : gson.toJson(cu.info);
		return ok(withId, transKey, cu.customId, cu.registerId, branch(cu, "branch_code"), branch(cu, "branch_name"),
				cu.step, custInfo, cu.encryptKey, mode);
	}

	private byte[] branches(Call call, int transKey) throws Exception {
		List<Line> l = new ArrayList<Line>();
		for (Map<String, Object> b : this.<Map<String, Object>>rows("khBranches")) {
			l.add(new Line().add(s(b, "salesNum"), s(b, "salesName"), s(b, "province"), s(b, "city"), s(b, "area"),
					s(b, "upperYYB"), s(b, "yybmode"), s(b, "chargeMode")));
		}
		return reply(call, transKey, l);
	}

	private byte[] banks(Call call, int transKey) throws Exception {
		String[] keys = { "salesCode", "bankCode", "moneyCode", "connectionSign", "tradeSign", "nonTradeSign",
				"defaultCode", "worker", "date", "time", "objectiveGateway", "functionCode", "bankName", "bankStyle",
				"peripheryCode", "needPasswd", "orderOpen", "singleStep", "businessSign", "morningStart", "morningEnd",
				"afternoonStart", "afternoonEnd" };
		List<Line> l = new ArrayList<Line>();
		for (Map<String, Object> b : this.<Map<String, Object>>rows("khBanks")) {
			Line line = new Line();
			for (String k : keys) {
				line.add(s(b, k));
			}
			l.add(line);
		}
		return reply(call, transKey, l);
	}

	/** the step each view's save leads to (the view ids of EViewID) */
	private static String nextStep(String view) {
		switch (view) {
		case "110":
			return "120";
		case "120":
			return "130";
		case "130":
			return "140";
		case "131":
		case "140":
			return "150";
		case "150":
		case "141":
			return "220";
		case "220":
			return "230";
		case "230":
			return "240";
		case "240":
			return "250";
		case "250":
			return "260";
		case "260":
			return "270";
		case "270":
			return "280";
		case "280":
			return "300";
		default:
			return null;
		}
	}

	/** 2006: keeps the view's entries ("name:value," pairs) and moves the customer's step on. */
	private byte[] saveInfo(Call call, int transKey, Customer cu) throws Exception {
		String view = call.str(1);
		String body = call.str(2);
		for (String pair : body.split(",")) {
			int c = pair.indexOf(':');
			if (c > 0) {
				cu.info.put(pair.substring(0, c), pair.substring(c + 1));
			}
		}
		if ("280".equals(view) && "1".equals(cu.info.get("g.call_status"))) {
			cu.visited = true;
		}
		String next = nextStep(view);
		if (next != null && Integer.parseInt(next) > Integer.parseInt(cu.step)) {
			cu.step = next;
		}
		return ok(call, transKey, cu.registerId, cu.customId);
	}

	/** 2070: a whole file; the ID card's sides are recognised from the card the server knows. */
	private byte[] upload(Call call, int transKey, Customer cu) throws Exception {
		if (call.lines.isEmpty() || call.lines.get(0).bytes.isEmpty()) {
			return error(call, transKey, "文件为空");
		}
		String type = call.str(0);
		byte[] file = call.lines.get(0).bytes.get(0);
		if (!String.valueOf(file.length).equals(call.str(1)) || file.length == 0) {
			return error(call, transKey, "文件不完整，请重新上传");
		}
		cu.files.put(type, file);
		return recognise(call, transKey, cu, type);
	}

	private byte[] recognise(Call call, int transKey, Customer cu, String type) throws Exception {
		Map<String, Object> card = idCard(cu.mobile);
		if ("1".equals(type)) {
			return ok(call, transKey, type, s(card, "name"), s(card, "sex"), s(card, "nation"), s(card, "birthday"),
					s(card, "address"), s(card, "cardnum"), "", "");
		} else if ("2".equals(type)) {
			return ok(call, transKey, type, "", "", "", "", "", "", s(card, "fzjg"), s(card, "validdate"));
		}
		return ok(call, transKey, type, "", "", "", "", "", "", "", "");
	}

	private Map<String, Object> idCard(String mobile) {
		Map<String, Object> cards = store.map("khIdCards");
		Object c = cards.get(mobile);
		if (!(c instanceof Map)) {
			c = cards.get("default");
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> m = c instanceof Map ? (Map<String, Object>) c : new HashMap<String, Object>();
		return m;
	}

	private byte[] salesman(Call call, int transKey) throws Exception {
		String code = call.str(0);
		for (Map<String, Object> m : this.<Map<String, Object>>rows("khSalesmen")) {
			if (code.equals(s(m, "code"))) {
				return ok(call, transKey, s(m, "name"), s(m, "type"));
			}
		}
		return error(call, transKey, "未找到该客户经理");
	}

	/** 1012: a market of the account: ID number, market code, market name, flags. */
	private byte[] market(Call call, int transKey, Customer cu) throws Exception {
		if (!call.str(0).equals(get(cu.info, "a.idcard"))) {
			return error(call, transKey, "证件号码与开户资料不符");
		}
		cu.markets.add(call.str(1) + ":" + call.str(2) + ":" + call.str(3) + ":" + call.str(4));
		return ok(call, transKey, "市场开通申请已受理");
	}

	private byte[] risk(Call call, int transKey, Customer cu) throws Exception {
		if (call.str(1).length() == 0 || call.str(11).length() == 0) {
			return error(call, transKey, "问卷不完整");
		}
		cu.riskLevel = call.str(4);
		cu.answers = call.str(11);
		SimpleDateFormat d = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat t = new SimpleDateFormat("HHmmss");
		Date now = new Date();
		return ok(call, transKey, cu.riskLevel, d.format(now), t.format(now));
	}

	/** 2040: the agreements; with a certificate the signature must verify under the issued certificate. */
	private byte[] sign(Call call, int transKey, Customer cu) throws Exception {
		String signFlag = call.str(8);
		if (!"1".equals(signFlag)) {
			if (cu.certNo == null || !cu.certNo.equalsIgnoreCase(call.str(2))) {
				return error(call, transKey, "证书不存在");
			}
			if (!call.str(6).equals(hex(md5(call.str(7).getBytes("UTF-8"))))) {
				return error(call, transKey, "签名摘要不符");
			}
		}
		cu.agreements = call.str(5);
		return ok(call, transKey, "协议签署成功");
	}

	/** 2048: opens the fund account; the passwords arrive RSA-encrypted under the server's key. */
	private byte[] openAccount(Call call, int transKey, Customer cu) throws Exception {
		String trade = decryptPassword(call.str(6));
		String money = decryptPassword(call.str(7));
		if (trade == null || money == null || trade.length() != 6 || money.length() != 6) {
			return error(call, transKey, "密码格式不正确");
		}
		cu.tradePwd = trade;
		cu.moneyPwd = money;
		if (cu.fundAccount == null) {
			cu.fundAccount = String.format("8%08d", nextId++);
		}
		return ok(call, transKey, cu.fundAccount);
	}

	private byte[] bankState(Call call, int transKey, Customer cu) throws Exception {
		if (!cu.bankLinked) {
			return replyPacket(call, transKey, 0, new byte[0], true, 0, 0);
		}
		return ok(call, transKey, get(cu.info, "b.bank_code"), "01", get(cu.info, "b.bank_account"),
				get(cu.info, "a.name"), "0", "0", "", "", "", "", "0", get(cu.info, "a.idcard"), "1", "", "0", "0");
	}

	private byte[] linkBank(Call call, int transKey, Customer cu) throws Exception {
		String bankCode = call.str(0), account = call.str(1), pwd = call.str(6);
		if (account.length() < 12 || pwd.length() != 6) {
			return ok(call, transKey, "E01", "银行卡号或密码不正确");
		}
		cu.bankLinked = true;
		cu.info.put("b.bank_code", bankCode);
		cu.info.put("b.bank_account", account);
		return ok(call, transKey, "000", "三方存管成功");
	}

	private byte[] checkPassword(Call call, int transKey, Customer cu) throws Exception {
		String p = decryptPassword(call.str(0));
		if (p == null || cu.tradePwd == null || !p.equals(cu.tradePwd)) {
			return error(call, transKey, "交易密码不正确");
		}
		return ok(call, transKey, "密码正确");
	}

	private String decryptPassword(String b64) {
		try {
			return new String(rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(b64), serverKey), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** the key=value entries of a certificate request (CaService.buildRequestBody) */
	private static Map<String, String> caParams(Call call) {
		Map<String, String> m = new HashMap<String, String>();
		for (String e : call.str(1).split("&")) {
			int eq = e.indexOf('=');
			if (eq > 0) {
				m.put(e.substring(0, eq), e.substring(eq + 1));
			}
		}
		return m;
	}

	/** 2030/2032: issues an X.509 certificate for the PKCS#10 request, signed by the server's key. */
	private byte[] issueCert(Call call, int transKey, Customer cu) throws Exception {
		Map<String, String> p = caParams(call);
		if (call.func == 2030 && cu.certNo != null) {
			return error(call, transKey, "用户证书已存在");
		}
		byte[] csr = Base64.getDecoder().decode(p.get("p10"));
		Der info = new Der(csr).seq().seq();
		Der inner = info.copy();
		inner.next();
		byte[] subject = inner.raw();
		byte[] spki = inner.raw();
		BigInteger serial = new BigInteger(63, random);
		Date from = new Date();
		Date to = new Date(from.getTime() + 3L * 365 * 24 * 3600 * 1000);
		byte[] alg = Der.seq(Der.concat(new byte[] { 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7,
				0x0D, 0x01, 0x01, 0x0B }, new byte[] { 0x05, 0 }));
		byte[] issuer = Der.seq(Der.tlv(0x31, Der.seq(Der.concat(new byte[] { 0x06, 0x03, 0x55, 0x04, 0x03 },
				Der.tlv(0x0C, "KH Stand-in CA".getBytes("UTF-8"))))));
		byte[] tbs = Der.seq(Der.concat(Der.tlv(0x02, serial.toByteArray()), alg, issuer,
				Der.seq(Der.concat(Der.time(from), Der.time(to))), subject, spki));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(serverKey);
		s.update(tbs);
		byte[] cert = Der.seq(Der.concat(tbs, alg, Der.tlv(0x03, Der.concat(new byte[] { 0 }, s.sign()))));
		cu.certNo = serial.toString(16).toUpperCase();
		cu.certDn = "CN=" + cu.mobile + ",O=infosec";
		return ok(call, transKey, cu.certNo, Base64.getEncoder().encodeToString(cert), cu.certDn);
	}

	private byte[] queryCert(Call call, int transKey, Customer cu) throws Exception {
		if (cu.certNo == null) {
			return error(call, transKey, "未找到证书登记信息");
		}
		return ok(call, transKey, "2", "certdn=" + cu.certDn, "certNO=" + cu.certNo);
	}

	// ---------------------------------------------------------------- helpers

	@SuppressWarnings("unchecked")
	private <T> List<T> rows(String name) {
		return (List<T>) (List<?>) store.list(name);
	}

	private static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? "" : String.valueOf(v);
	}

	private static String get(Map<String, String> m, String k) {
		String v = m.get(k);
		return v == null ? "" : v;
	}

	/** the chosen branch: the department view's entry, else the one the customer came with */
	private static String branch(Customer cu, String field) {
		String v = cu.info.get(field);
		return v != null && v.length() > 0 ? v : get(cu.info, "b." + field);
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	static byte[] md5(byte[] b) {
		try {
			return MessageDigest.getInstance("MD5").digest(b);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** AES-128/ECB/PKCS5 under the MD5 of the key text (the app's utils.Aes) */
	static byte[] aes(int mode, byte[] data, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(md5(key.getBytes("UTF-8")), "AES"));
		return c.doFinal(data);
	}

	private static byte[] rsa(int mode, byte[] data, java.security.Key key) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, key);
		return c.doFinal(data);
	}

	private static byte[] deflate(byte[] data) {
		java.util.zip.Deflater d = new java.util.zip.Deflater();
		d.setInput(data);
		d.finish();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			o.write(buf, 0, d.deflate(buf));
		}
		d.end();
		return o.toByteArray();
	}

	/** the server's public key (for tests that check the asset) */
	public PublicKey publicKey() throws Exception {
		RSAPrivateCrtKey k = (RSAPrivateCrtKey) serverKey;
		return rsa.generatePublic(new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent()));
	}

	private static void short2(OutputStream o, int v) {
		try {
			o.write(v & 0xFF);
			o.write((v >> 8) & 0xFF);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void int4(OutputStream o, int v) {
		short2(o, v & 0xFFFF);
		short2(o, (v >> 16) & 0xFFFF);
	}

	private static void fixed(ByteArrayOutputStream o, String s, int len) {
		byte[] b = (s == null ? "" : s).getBytes(GBK);
		byte[] f = new byte[len];
		System.arraycopy(b, 0, f, 0, Math.min(len, b.length));
		o.write(f, 0, len);
	}

	/** little-endian reader of a packet */
	static final class Reader {
		private final byte[] b;
		private int p;

		Reader(byte[] b) {
			this.b = b;
		}

		int left() {
			return b.length - p;
		}

		int peek() {
			return b[p] & 0xFF;
		}

		int u1() throws IOException {
			if (p >= b.length) {
				throw new IOException("packet too short");
			}
			return b[p++] & 0xFF;
		}

		int short2() throws IOException {
			return (short) (u1() | (u1() << 8));
		}

		int int4() throws IOException {
			return u1() | (u1() << 8) | (u1() << 16) | (u1() << 24);
		}

		byte[] bytes(int n) throws IOException {
			if (n < 0 || p + n > b.length) {
				throw new IOException("packet too short");
			}
			byte[] r = new byte[n];
			System.arraycopy(b, p, r, 0, n);
			p += n;
			return r;
		}

		String string(int n) throws IOException {
			byte[] r = bytes(n);
			int l = 0;
			while (l < r.length && r[l] != 0) {
				l++;
			}
			return new String(r, 0, l, GBK);
		}
	}

	/** a little DER reader and writer for the certificate */
	static final class Der {
		private final byte[] b;
		private int p;
		private final int end;

		Der(byte[] b) {
			this(b, 0, b.length);
		}

		private Der(byte[] b, int p, int end) {
			this.b = b;
			this.p = p;
			this.end = end;
		}

		Der copy() {
			return new Der(b, p, end);
		}

		private int[] header() {
			int q = p + 1;
			int len = b[q++] & 0xFF;
			if (len >= 0x80) {
				int n = len & 0x7F;
				len = 0;
				for (int i = 0; i < n; i++) {
					len = (len << 8) | (b[q++] & 0xFF);
				}
			}
			return new int[] { q, len };
		}

		/** enters the constructed element here */
		Der seq() {
			int[] h = header();
			return new Der(b, h[0], h[0] + h[1]);
		}

		/** skips the element here */
		void next() {
			int[] h = header();
			p = h[0] + h[1];
		}

		/** the element here, with its header, and moves past it */
		byte[] raw() {
			int[] h = header();
			int start = p;
			p = h[0] + h[1];
			byte[] r = new byte[p - start];
			System.arraycopy(b, start, r, 0, r.length);
			return r;
		}

		static byte[] tlv(int tag, byte[] content) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(tag);
			int len = content.length;
			if (len < 0x80) {
				o.write(len);
			} else if (len < 0x100) {
				o.write(0x81);
				o.write(len);
			} else {
				o.write(0x82);
				o.write(len >> 8);
				o.write(len & 0xFF);
			}
			o.write(content, 0, len);
			return o.toByteArray();
		}

		static byte[] seq(byte[] content) {
			return tlv(0x30, content);
		}

		static byte[] time(Date d) throws IOException {
			SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return tlv(0x17, f.format(d).getBytes("US-ASCII"));
		}

		static byte[] concat(byte[]... parts) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (byte[] x : parts) {
				o.write(x, 0, x.length);
			}
			return o.toByteArray();
		}
	}

	@SuppressWarnings("unused")
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}
}
