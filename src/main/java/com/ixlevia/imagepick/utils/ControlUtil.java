package com.ixlevia.imagepick.utils;

/**
 * Tells a second tap within half a second from a real one.
 */
public class ControlUtil {
	private static final long MIN_INTERVAL = 500;
	private static long lastClickTime = 0;

	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
