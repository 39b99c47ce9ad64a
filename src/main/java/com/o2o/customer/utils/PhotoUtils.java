package com.o2o.customer.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 图片的选择、拍照、压缩和保存
 */
public class PhotoUtils {

	/** 图片保存目录 */
	public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator
			+ "o2ocustomer" + File.separator + "Images" + File.separator;

	/** 拍照的请求码 */
	private static final int INTENT_REQUEST_CODE_CAMERA = 2;
	/** 相册的请求码 */
	private static final int INTENT_REQUEST_CODE_ALBUM = 5;

	/** 宽或高超过此值的图片需要裁剪 */
	private static final int LARGE_SIZE = 320;

	/**
	 * 打开相册选择图片
	 */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_ALBUM);
	}

	/**
	 * 打开相机拍照，返回照片将保存的路径
	 */
	public static String takePicture(Activity activity) {
		FileUtils.createDirFile(IMAGE_PATH);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
		File file = FileUtils.createNewFile(path);
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		activity.startActivityForResult(intent, INTENT_REQUEST_CODE_CAMERA);
		return path;
	}

	/**
	 * 读取图片文件，路径为空或不是图片时返回null
	 */
	public static Bitmap getBitmapFromFile(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getBitmapFromByte(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 图片压缩为JPEG后的字节
	 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 读取已保存图片文件的字节
	 */
	public static byte[] getByteFromBitmap(String path) {
		if (path == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 把图片以JPEG保存到IMAGE_PATH，返回文件路径，失败时返回null
	 */
	public static String savePhotoToSDCard(Bitmap bitmap) {
		if (bitmap == null || !FileUtils.isSdcardExist()) {
			return null;
		}
		FileUtils.createDirFile(IMAGE_PATH);
		String path = IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return null;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return path;
	}

	/**
	 * 宽或高超过320像素的图片算作大图
	 */
	public static boolean bitmapIsLarge(Bitmap bitmap) {
		return bitmap != null && (bitmap.getWidth() > LARGE_SIZE || bitmap.getHeight() > LARGE_SIZE);
	}

	/**
	 * 按屏幕宽度压缩图片：采样率取图宽与屏宽之比，再乘以size
	 */
	public static Bitmap CompressionPhoto(float screenWidth, String path, int size) {
		if (path == null || screenWidth <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			return null;
		}
		int ratio = (int) Math.ceil(options.outWidth / screenWidth);
		options.inSampleSize = Math.max(1, ratio) * Math.max(1, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按屏幕宽高压缩图片：采样率取宽、高比中较大的一个，再乘以size
	 */
	public static Bitmap CompressionPhoto(float screenWidth, float screenHeight, String path, int size) {
		if (path == null || screenWidth <= 0 || screenHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			return null;
		}
		int ratio = (int) Math.ceil(Math.max(options.outWidth / screenWidth, options.outHeight / screenHeight));
		options.inSampleSize = Math.max(1, ratio) * Math.max(1, size);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
