package com.o2o.customer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 居民身份证号码校验（15位或18位）
 */
public class IDCardValidateUtils {

	private static final String SUCCESS = "success";

	/** 18位号码前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** 省级行政区代码 */
	private static final String[] PROVINCE_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
			"34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",
			"64", "65", "71", "81", "82", "91" };

	/**
	 * 校验身份证号码
	 * 
	 * @return 有效时为"success"，否则为错误信息
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr == null) {
			return "身份证号码长度应该为15位或18位。";
		}
		String id = IDStr.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		String ai = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
		if (!ai.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}

		// 出生日期
		String year = ai.substring(6, 10);
		String month = ai.substring(10, 12);
		String day = ai.substring(12, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		Date birthday = format.parse(year + "-" + month + "-" + day);
		GregorianCalendar now = new GregorianCalendar();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(year);
		if (age > 150 || birthday.getTime() > now.getTimeInMillis()) {
			return "身份证生日不在有效范围。";
		}

		// 地区码
		boolean provinceFound = false;
		for (String code : PROVINCE_CODES) {
			if (code.equals(ai.substring(0, 2))) {
				provinceFound = true;
				break;
			}
		}
		if (!provinceFound) {
			return "身份证地区编码错误。";
		}

		// 校验码
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return SUCCESS;
	}
}
