/*
 * Behaves as a ViewPager, except that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException raised while deciding whether to intercept a touch is caught and
 * logged. In that case false is returned, so the touch is passed on to the pages.
 */
package com.o2o.customer.view.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ForSlidePicturesViewPager extends ViewPager {
	private static final String TAG = "ForSlidePicturesViewPager";

	public ForSlidePicturesViewPager(Context context) {
		super(context);
	}

	public ForSlidePicturesViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			System.out.println("错误" + "IllegalArgumentException" + "错误"
					+ e.toString());
			Log.e(TAG, "hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("错误" + "ArrayIndexOutOfBoundsException" + "错误"
					+ e.toString());
			Log.e(TAG, "hacky viewpager error2");
		}
		return result;
	}
}
