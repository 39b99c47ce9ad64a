package com.ixlevia.imagepick.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The capture folder (external storage /mp/) and file copying.
 */
public class FileUtil {
	public static String getPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/mp/";
	}

	/** Creates the capture folder when it is missing. */
	public static void initPath() {
		File dir = new File(getPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Copies src over dst; false when src cannot be read or dst written. */
	public static boolean copyFile(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File d = new File(dst);
			if (d.getParentFile() != null) {
				d.getParentFile().mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(d);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
