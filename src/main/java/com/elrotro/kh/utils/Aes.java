package com.elrotro.kh.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) under a key given as text: the cipher key is the MD5 of the
 * text's UTF-8 bytes, so any text (a Base64 session key, a fixed key name) serves as a key.
 */
public class Aes {

	/** Derives the key text of a name. */
	public static String getKey(String name) {
		try {
			return MD5Tool.getVisibleMD5(name.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] Encrypt(String text, String key) {
		try {
			return Encrypt(text.getBytes("UTF-8"), key);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] Encrypt(byte[] data, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, keySpec(key));
			return c.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] Decrypt(byte[] data, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, keySpec(key));
			return c.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decrypts and keeps the first oriLen bytes (the length the packet header gives).
	 */
	public static byte[] Decrypt(byte[] data, String key, int oriLen) {
		byte[] plain = Decrypt(data, key);
		if (plain != null && oriLen >= 0 && oriLen < plain.length) {
			byte[] cut = new byte[oriLen];
			System.arraycopy(plain, 0, cut, 0, oriLen);
			plain = cut;
		}
		return plain;
	}

	public static String DecryptToString(byte[] data, String key) {
		byte[] plain = Decrypt(data, key);
		if (plain == null) {
			return null;
		}
		try {
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		return new SecretKeySpec(MD5Tool.getMD5(key.getBytes("UTF-8")), "AES");
	}
}
