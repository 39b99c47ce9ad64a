/*
 * Abstraction over touch gesture detection that reports drags, flings and scales.
 */
package com.o2o.customer.slidepictures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	 void setOnGestureListener(OnGestureListener listener);

}
