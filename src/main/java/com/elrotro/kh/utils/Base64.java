package com.elrotro.kh.utils;

import java.io.IOException;

/**
 * Base64 (RFC 4648, with padding) for keys and encrypted passwords.
 */
public class Base64 {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static String encode(byte[] data, int offset, int len) {
		StringBuilder sb = new StringBuilder((len + 2) / 3 * 4);
		int end = offset + len;
		for (int i = offset; i < end; i += 3) {
			int b0 = data[i] & 0xFF;
			int b1 = i + 1 < end ? data[i + 1] & 0xFF : 0;
			int b2 = i + 2 < end ? data[i + 2] & 0xFF : 0;
			sb.append(ALPHABET[b0 >> 2]);
			sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
			sb.append(i + 1 < end ? ALPHABET[((b1 & 0x0F) << 2) | (b2 >> 6)] : '=');
			sb.append(i + 2 < end ? ALPHABET[b2 & 0x3F] : '=');
		}
		return sb.toString();
	}

	public static byte[] decode(String s) throws IOException {
		if (s == null) {
			throw new IOException("null");
		}
		StringBuilder clean = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '=' || Character.isWhitespace(c)) {
				continue;
			}
			if (value(c) < 0) {
				throw new IOException("bad Base64 character: " + c);
			}
			clean.append(c);
		}
		int n = clean.length();
		if (n % 4 == 1) {
			throw new IOException("bad Base64 length");
		}
		byte[] out = new byte[n * 3 / 4];
		int o = 0;
		for (int i = 0; i < n; i += 4) {
			int v0 = value(clean.charAt(i));
			int v1 = value(clean.charAt(i + 1));
			int v2 = i + 2 < n ? value(clean.charAt(i + 2)) : 0;
			int v3 = i + 3 < n ? value(clean.charAt(i + 3)) : 0;
			out[o++] = (byte) ((v0 << 2) | (v1 >> 4));
			if (i + 2 < n)
				out[o++] = (byte) (((v1 & 0x0F) << 4) | (v2 >> 2));
			if (i + 3 < n)
				out[o++] = (byte) (((v2 & 0x03) << 6) | v3);
		}
		return out;
	}

	private static int value(char c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		return -1;
	}
}
