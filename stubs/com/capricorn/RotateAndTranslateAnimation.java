/* Stand-in for the ArcMenu library's RotateAndTranslateAnimation: moves a view from one offset to
 * another while turning it about its centre; the members the app calls (constructor and
 * Animation's setters). */
package com.capricorn;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAndTranslateAnimation extends Animation {

	private final float fromXDelta, toXDelta, fromYDelta, toYDelta;
	private final float fromDegrees, toDegrees;
	private float pivotX, pivotY;

	public RotateAndTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta,
			float fromDegrees, float toDegrees) {
		this.fromXDelta = fromXDelta;
		this.toXDelta = toXDelta;
		this.fromYDelta = fromYDelta;
		this.toYDelta = toYDelta;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width / 2f;
		pivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float dx = fromXDelta + (toXDelta - fromXDelta) * interpolatedTime;
		float dy = fromYDelta + (toYDelta - fromYDelta) * interpolatedTime;
		t.getMatrix().setRotate(degrees, pivotX, pivotY);
		t.getMatrix().postTranslate(dx, dy);
	}
}
