package com.elrotro.kh.utils;

import java.security.MessageDigest;

/**
 * MD5 digests: raw 16 bytes for packets, lower-case hex for signatures.
 */
public class MD5Tool {
	public static byte[] getMD5(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String getVisibleMD5(byte[] data) {
		return Conversion.bytesToHexString(getMD5(data)).toLowerCase();
	}
}
