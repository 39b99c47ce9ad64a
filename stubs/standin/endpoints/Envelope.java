/* Stand-in for the app's HTTP backend: the encrypted envelope of GetEncryptServiceTask, with the
 * app's rules (DES/CBC/PKCS5Padding, key and IV the first 8 bytes of the verification pass, Base64
 * text, GBK plain text; verifyHex = lower-case MD5 hex of timeInMillis + pass + content). The pass
 * is the verificationPass setting that the app's native library reads too. */
package standin.endpoints;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.google.gson.Gson;

import standin.Backend;
import standin.Request;

public final class Envelope {
	static final Charset GBK = Charset.forName("GBK");

	private Envelope() {
	}

	public static String pass() {
		return Backend.setting("verificationPass");
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] k = pass().getBytes("UTF-8");
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k, 0, 8));
		return c;
	}

	public static String encrypt(String plain) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(GBK)));
	}

	public static String decrypt(String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), GBK);
	}

	public static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** whether the request's content, timeInMillis and verifyHex verify */
	public static boolean verifies(Request r) throws Exception {
		String content = r.param("content");
		return content != null && r.param("timeInMillis") != null
				&& md5(r.param("timeInMillis") + pass() + content).equals(r.param("verifyHex"));
	}

	/** the decrypted content of a verified request; IllegalArgumentException when it does not verify */
	public static String open(Request r) throws Exception {
		if (!verifies(r)) {
			throw new IllegalArgumentException("request verification failed");
		}
		return decrypt(r.param("content"));
	}

	/** the reply {code: 1, content, timeInMillis, verifyHex} carrying json */
	public static String seal(String json) throws Exception {
		String time = String.valueOf(System.currentTimeMillis());
		String content = encrypt(json);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 1);
		m.put("content", content);
		m.put("timeInMillis", time);
		m.put("verifyHex", md5(time + pass() + content));
		return new Gson().toJson(m);
	}

	/** the reply {code: 0} of a request that did not verify */
	public static String refuse() {
		return "{\"code\":0}";
	}

	/** the reply {timeInMillis, resBody, resCode, resMsg, verifyHex} (resBody encrypted, "" when json is null) */
	public static String sealRes(String json, String resCode, String resMsg) throws Exception {
		String time = String.valueOf(System.currentTimeMillis());
		String body = json == null ? "" : encrypt(json);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("timeInMillis", time);
		m.put("resBody", body);
		m.put("resCode", resCode);
		m.put("resMsg", resMsg);
		m.put("verifyHex", md5(time + pass() + body + resCode + resMsg));
		return new Gson().toJson(m);
	}
}
