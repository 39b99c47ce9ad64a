package com.o2o.customer.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密接口的DES：DES/CBC/PKCS5Padding，密钥与向量均取验证密码的前8个字节，密文为Base64（不换行）。
 * 明文按GBK编码（加密前）与解码（解密后），与服务器一致。
 */
public class EncodeUtils {

	private static final String ALGORITHM = "DES/CBC/PKCS5Padding";

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = key.getBytes("UTF-8");
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(k, 0, 8));
		return cipher;
	}

	/** 加密：GBK明文 → Base64密文 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, encryptKey).doFinal(encryptString.getBytes("GBK"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** 解密：Base64密文 → GBK明文 */
	public static String decryptDESGBK(String decryptString, String decryptKey) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, decryptKey).doFinal(Base64.decode(decryptString, Base64.DEFAULT));
		return new String(data, "GBK");
	}
}
