package com.o2o.customer.utils;

import com.google.gson.Gson;

/**
 * JSON与对象的转换
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		return gson.fromJson(gsonString, cls);
	}
}
