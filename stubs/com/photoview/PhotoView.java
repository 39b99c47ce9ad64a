/* Stand-in for the PhotoView library: an ImageView that zooms with a pinch or a double tap and
 * drags a zoomed picture; only what the app calls (the constructor, ImageView's methods). */
package com.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private final Matrix base = new Matrix();
	private final Matrix supp = new Matrix();
	private final Matrix draw = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomBy(scale() > 1.01f ? 1f / scale() : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale() > 1.01f) {
					supp.postTranslate(-dx, -dy);
					apply();
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	private float scale() {
		float[] v = new float[9];
		supp.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float fx, float fy) {
		float target = Math.max(1f, Math.min(MAX_SCALE, scale() * factor));
		float f = target / scale();
		supp.postScale(f, f, fx, fy);
		apply();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		fit();
		return changed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		base.reset();
		supp.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		draw.set(base);
		draw.postConcat(supp);
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			draw.mapRect(r);
			float dx = 0, dy = 0;
			if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
			else if (r.left > 0) dx = -r.left;
			else if (r.right < getWidth()) dx = getWidth() - r.right;
			if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
			else if (r.top > 0) dy = -r.top;
			else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
			supp.postTranslate(dx, dy);
			draw.set(base);
			draw.postConcat(supp);
		}
		setImageMatrix(draw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null && scale() > 1.01f) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
