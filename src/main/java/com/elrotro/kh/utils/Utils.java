package com.elrotro.kh.utils;

import android.content.res.Resources;

import java.io.UnsupportedEncodingException;

/**
 * Screen size, input filters and length checks of the account-opening views.
 */
public class Utils {
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	/** Characters no input may carry into a packet or a stored value. */
	private static final String ILLEGAL = "'\"<>\\;&|%$`";

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int dip2px(float dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Length in GBK bytes (a Chinese character counts 2) between min and max, both included.
	 */
	public static boolean checkStringLength(String str, int min, int max) {
		if (str == null) {
			return false;
		}
		int len;
		try {
			len = str.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			len = str.length();
		}
		return len >= min && len <= max;
	}

	/** Drops the illegal characters and control characters, trims the rest. */
	public static String fliterString(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (ILLEGAL.indexOf(c) < 0 && !Character.isISOControl(c)) {
				sb.append(c);
			}
		}
		return sb.toString().trim();
	}

	/** Keeps the characters of an e-mail address. */
	public static String fliterEmail(String str) {
		return keep(str, "@._-+");
	}

	/** Keeps digits only. */
	public static String fliterNum(String str) {
		return keep(str, "");
	}

	/** Keeps digits and the separators of a telephone number. */
	public static String fliterTelphone(String str) {
		return keep(str, "-");
	}

	private static String keep(String str, String extra) {
		if (str == null) {
			return "";
		}
		boolean letters = extra.indexOf('@') >= 0;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= '0' && c <= '9') || extra.indexOf(c) >= 0
					|| (letters && ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** A dotted IPv4 address with four parts of 0 to 255. */
	public static boolean isValidIP(String ip) {
		if (ip == null) {
			return false;
		}
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String p : parts) {
			if (p.length() == 0 || p.length() > 3) {
				return false;
			}
			for (int i = 0; i < p.length(); i++) {
				if (!Character.isDigit(p.charAt(i))) {
					return false;
				}
			}
			if (Integer.parseInt(p) > 255) {
				return false;
			}
		}
		return true;
	}

	/** The first len characters of s (all of it when shorter). */
	public static String SplitString(String s, int len) {
		if (s == null) {
			return "";
		}
		return s.length() > len ? s.substring(0, len) : s;
	}
}
