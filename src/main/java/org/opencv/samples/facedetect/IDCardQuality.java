/*
 * The Java side of a native ID-card quality engine. The static block loads the library on first
 * use of the class. init creates one engine handle kept in cSelf, the public check methods pass
 * that handle to native code, and free releases it. Checks made before init or after free return
 * -1 without calling native code.
 */
package org.opencv.samples.facedetect;

import android.content.Context;

public class IDCardQuality {
	static {
		System.loadLibrary("wms_idcard_quality");
	}
	// 本地引擎句柄，0 表示未初始化
	private static long cSelf = 0;
	public static void init(Context ctx) {
		// A repeated init keeps the existing handle instead of creating a second engine.
		if (cSelf == 0) {
			String absPath = "";
			// Appending the File to an empty string gives the files directory's path as text.
			absPath += ctx.getFilesDir();
			cSelf = nativeIDCardInit(absPath);
		}
	}
	public static int nativeIDCardQuality(String path, byte[] imgdata, int length, int format, int faceID, int width, int height, int left, int top, int right, int bottom, int[] results) {
		if (cSelf != 0)
			return nativeIDCardQuality(cSelf, path, imgdata, length, format, faceID, width, height, left, top, right, bottom, results);
		else
			return -1;
	}
	public static int nativeIDCardQualityF(String fpath, String spath, int faceID, int[] results) {
		if (cSelf != 0)
			return nativeIDCardQualityF(cSelf, fpath, spath, faceID, results);
		else
			return -1;
	}

	public static void free() {
		if (cSelf != 0) {
			nativeIDCardFree(cSelf);
			// Resetting to 0 makes a second free do nothing and lets a later init create a new
			// engine.
			cSelf = 0;
		}
	}

	private static native long nativeIDCardInit(String path);

	private static native void nativeIDCardFree(long cSelf);

	private static native int nativeIDCardQuality(long cSelf, String path, byte[] imgdata, int length, int format, int faceID, int width, int height, int left, int top, int right, int bottom, int[] results);
	private static native int nativeIDCardQualityF(long cSelf, String fpath, String spath, int faceID, int[] results);

}
