package com.o2o.customer.view.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be dragged with one finger and zoomed with two; a single tap
 * closes the activity that shows it. The screen size given with setScreen_W/setScreen_H bounds
 * the drag.
 */
public class DragImageView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 4.0f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;

	private final Matrix mMatrix = new Matrix();
	private float lastX, lastY, downX, downY;
	private float lastDistance;
	private boolean zooming;
	private boolean moved;

	public DragImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setmActivity(Activity activity) {
		this.mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	/**
	 * Switches to a matrix that starts from the fitted picture.
	 */
	private void startMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(mMatrix);
		}
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private float currentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable drawable = getDrawable();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = downX = event.getX();
			lastY = downY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				lastDistance = distance(event);
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (drawable == null) {
				break;
			}
			startMatrix();
			if (zooming && event.getPointerCount() >= 2) {
				float distance = distance(event);
				if (lastDistance > 0) {
					float factor = distance / lastDistance;
					float base = currentScale();
					float fitted = base * factor;
					if (fitted >= MIN_SCALE * minScale() && fitted <= MAX_SCALE * minScale()) {
						float cx = (event.getX(0) + event.getX(1)) / 2;
						float cy = (event.getY(0) + event.getY(1)) / 2;
						mMatrix.postScale(factor, factor, cx, cy);
					}
				}
				lastDistance = distance;
				moved = true;
			} else if (!zooming) {
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
					moved = true;
				}
				mMatrix.postTranslate(dx, dy);
				keepInside();
				lastX = event.getX();
				lastY = event.getY();
			}
			setImageMatrix(mMatrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			zooming = false;
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_UP:
			zooming = false;
			if (!moved && mActivity != null) {
				mActivity.finish();
			}
			break;
		}
		return true;
	}

	private float minScale() {
		Drawable drawable = getDrawable();
		int width = screen_W > 0 ? screen_W : getWidth();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width <= 0) {
			return 1f;
		}
		return Math.min(1f, (float) width / drawable.getIntrinsicWidth());
	}

	/**
	 * Keeps a picture larger than the screen from leaving a gap at its edges, and a smaller one on
	 * the screen.
	 */
	private void keepInside() {
		Drawable drawable = getDrawable();
		int width = screen_W > 0 ? screen_W : getWidth();
		int height = screen_H > 0 ? screen_H : getHeight();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		if (rect.width() > width) {
			if (rect.left > 0) dx = -rect.left;
			else if (rect.right < width) dx = width - rect.right;
		} else {
			if (rect.left < 0) dx = -rect.left;
			else if (rect.right > width) dx = width - rect.right;
		}
		if (rect.height() > height) {
			if (rect.top > 0) dy = -rect.top;
			else if (rect.bottom < height) dy = height - rect.bottom;
		} else {
			if (rect.top < 0) dy = -rect.top;
			else if (rect.bottom > height) dy = height - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}
}
