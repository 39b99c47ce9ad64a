/* Stand-in for the ixlevia camera SDK: where a shot is written (a folder and a file name). */
package com.ixlevia.imagepick;

import android.os.Environment;

public class MediaCamera {
	protected static String sImageName = "media_camera.jpg";

	public static String getDefaultImagePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/mp/";
	}

	public static String getDefaultImageName() {
		return sImageName;
	}

	public static void setDefaultImageName(String name) {
		sImageName = name;
	}
}
