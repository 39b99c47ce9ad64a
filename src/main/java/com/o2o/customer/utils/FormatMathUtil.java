package com.o2o.customer.utils;

import java.math.BigDecimal;

/**
 * 数字格式化
 */
public class FormatMathUtil {

	/**
	 * 四舍五入保留scale位小数，返回固定位数的字符串（如 2 位: 12 -> "12.00"）
	 */
	public static String formatDouble(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 四舍五入到scale位小数
	 */
	public static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
