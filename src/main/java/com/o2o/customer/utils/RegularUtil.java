package com.o2o.customer.utils;

import android.text.TextUtils;

/**
 * 常用格式校验：手机号、邮箱、邮政编码
 */
public class RegularUtil {

	/**
	 * 11位手机号，以1开头
	 */
	public static boolean checkCellphone(String cellphone) {
		if (TextUtils.isEmpty(cellphone)) {
			return false;
		}
		return cellphone.matches("^1[3-9]\\d{9}$");
	}

	public static boolean checkEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 6位邮政编码，首位不为0
	 */
	public static boolean checkPostCode(String postCode) {
		if (TextUtils.isEmpty(postCode)) {
			return false;
		}
		return postCode.matches("^[1-9]\\d{5}$");
	}
}
