package com.o2o.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值缓存（时间戳、版本文件名、开户信息等），存在同一个SharedPreferences文件中
 */
public class NSharedPreferences {

	private static final String FILE_NAME = "o2o_customer_config";

	private static NSharedPreferences instance;

	private SharedPreferences sp;

	private NSharedPreferences(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized NSharedPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new NSharedPreferences(context);
		}
		return instance;
	}

	public String get(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int get(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void update(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void update(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
