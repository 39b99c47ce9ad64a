/*
 * Wraps android.util.Log with a DEBUG switch read once from CmsKHOper.b_test when the class loads.
 * The two-argument e always logs so errors appear in release builds; every other method logs only
 * in debug mode. The d variants also append their message to a daily file through
 * saveLogInfo2File.
 */
package com.elrotro.kh.utils;

import android.os.Environment;

import com.elrotro.kh.oper.CmsKHOper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
	private static final String TAG = "Log";
	
	/**
	 * 程序是否处于调试状态，true：调试状态(即程序在开发环境下运行); false：正式状态(即程序已经发布,正式运行)
	 */
	public static final boolean DEBUG = CmsKHOper.b_test;

	/**
	 * One format stamps each line; the other, yyyy-MM-dd, names one log file per day.
	 */
	private static DateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	private static DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");

	public static void i(String tag, Object msg) { // 信息
		if (DEBUG)
			android.util.Log.i(tag, "" + msg);
	}

	public static void d(String tag, Object msg) { // 调试
		if (DEBUG) {
			android.util.Log.d(tag, "" + msg);
			// The file line joins tag and message with "----".
			saveLogInfo2File(tag+"----"+msg);
		}
	}

	public static void e(String tag, Object msg) { // 错误
		android.util.Log.e(tag, "" + msg); //Log.e 正式运行的时候也会打印出log,方便找到未知error
	}

	public static void w(String tag, Object msg) { // 警告
		if (DEBUG)
			android.util.Log.w(tag, "" + msg);
	}

	public static void v(String tag, Object msg) {
		if (DEBUG)
			android.util.Log.v(tag, "" + msg);
	}

	public static void wtf(String tag, Object msg) { // 严重错误
		if (DEBUG)
			android.util.Log.wtf(tag, "" + msg);
	}

	public static void i(String tag, Object msg, Throwable tr) {
		if (DEBUG)
			android.util.Log.i(tag, "" + msg, tr);
	}

	public static void d(String tag, Object msg, Throwable tr) {
		if (DEBUG) {
			android.util.Log.d(tag, "" + msg, tr);
			// Unlike the two-argument d, only the message text goes to the file, without tag or
			// throwable.
			saveLogInfo2File(msg.toString());
		}
	}

	public static void e(String tag, Object msg, Throwable tr) {
		if (DEBUG)
			android.util.Log.e(tag, "" + msg, tr);
	}

	public static void w(String tag, Object msg, Throwable tr) {
		if (DEBUG)
			android.util.Log.w(tag, "" + msg, tr);
	}

	public static void v(String tag, Object msg, Throwable tr) {
		if (DEBUG)
			android.util.Log.v(tag, "" + msg, tr);
	}

	public static void wtf(String tag, Object msg, Throwable tr) {
		if (DEBUG)
			android.util.Log.wtf(tag, "" + msg, tr);
	}
	
	/**
	 * 将记录写入sd卡文件<br/>
	 *  
	 */
	 
	 public static String saveLogInfo2File(String msg) {
	        // Each call appends one line "time:    message" with CRLF to
	        // /sdcard/KHLOG/log-yyyy-MM-dd.log, creating the directory if missing.
	        String fileName = null;
	            try {
	            	String day=formatter2.format(new Date());
	                String time = formatter.format(new Date());
	                String des = time + ":    " + msg + "\r\n";
	                fileName = "log-" + day + ".log";
	                // When storage is not mounted nothing is written, yet the file name is still
	                // returned.
	                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	                    String path = "/sdcard/KHLOG/";
	                    File dir = new File(path);
	                    if (!dir.exists()) {
	                        dir.mkdirs();
	                    }
	                    
	                    FileOutputStream fos = new FileOutputStream(path + fileName, true);
	                    try {
	                        fos.write(des.getBytes());
	                    } finally {
	                        fos.close();
	                    }
	                }
	            } catch (Exception e) {
	                // The error goes through the three-argument e, which only logs in debug mode;
	                // null is returned on any failure.
	                e(TAG, "an error occured while writing file...", e);
	                fileName = null;
	            }
	        return fileName;
	    }
}
