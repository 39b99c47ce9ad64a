package com.o2o.customer.view.custom;

import android.content.Context;

/**
 * Small helpers of the custom views.
 */
public class Util {

	/**
	 * Converts between dp and pixels with the screen density.
	 */
	public static class DensityUtil {

		public static int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}
	}
}
