/*
 * Helpers for external storage: find its root path, test whether it is mounted, create directories
 * on it, and copy a raw resource into an mp directory there. copyResToSdcard chains the other
 * helpers and returns false as soon as storage or the directory is unavailable.
 */
package com.elrotro.kh.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{
	/* 获取外部存储路径 */
	public static String getStoragePath()
	{
		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			// The returned root ends with "/", so callers append relative names such as "mp"
			// directly.
			path = Environment.getExternalStorageDirectory() + "/";
		}

		return path;
	}

	/* 判断SD卡是否可用 */
	public static boolean isSdcardExist()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/* 创建目录 */
	public static String makeDir(String path)
	{
		File dir = null;

		if (!isSdcardExist())
		{
			return null;
		}

		dir = new File(path);

		if (dir.exists())
		{
			return path;
		}

		// mkdirs also creates missing parents; null means either unmounted storage or a failed
		// create.
		if (!dir.mkdirs())
		{
			return null;
		}

		return path;
	}

	public static boolean copyResToSdcard(Context context, int resId)
			throws IOException
	{
		String sd_path = getStoragePath();
		if (sd_path == null)
		{
			return false;
		}

		String mp_path = makeDir(sd_path + "mp");
		if (mp_path == null)
		{
			return false;
		}

		InputStream input = context.getResources().openRawResource(resId);
		if (input == null)
		{
			return false;
		}

		try
		{
		int size = input.available();
		FileOutputStream output = new FileOutputStream(mp_path + "/"
				+ "model_10065_concise_new.txt");
		if (output == null)
		{
			return false;
		}

		try
		{
		// The buffer is sized from available() plus 100 bytes, but the loop reads until read
		// returns no bytes, so a larger resource is still copied over several passes.
		byte[] buff = new byte[size + 100];
		int length = 0;
		while ((length = input.read(buff)) > 0)
		{
			output.write(buff, 0, length);
		}

		}
		finally
		{
			// The inner finally closes the output before the outer finally closes the input, so
			// both streams close even when a write throws.
			output.close();
		}
		}
		finally
		{
			input.close();
		}

		return true;

	}

}
