package com.o2o.customer.slidepictures;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to scale (1x to 3x), drag a zoomed picture, double tap to
 * switch between 1x and 2x. A picture at 1x, or dragged to its edge, leaves the touch to the
 * parent (the ViewPager), so paging still works.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private Drawable mLastDrawable;
	private int mLastWidth, mLastHeight;
	private boolean mAtLeftEdge = true, mAtRightEdge = true;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		Context context = imageView.getContext();
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context,
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (getScale() < MID_SCALE) {
							setScale(MID_SCALE, e.getX(), e.getY(), true);
						} else {
							setScale(MIN_SCALE, e.getX(), e.getY(), true);
						}
						return true;
					}
				});
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Sets the zoom to scale around the focal point (view coordinates). animate is taken as a
	 * request only: the new zoom is applied at once.
	 */
	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		if (scale < MIN_SCALE || scale > MAX_SCALE) {
			return;
		}
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplayMatrix();
	}

	public void cleanup() {
		mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		mImageView.setOnTouchListener(null);
	}

	@Override
	public void onGlobalLayout() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable != mLastDrawable || mImageView.getWidth() != mLastWidth
				|| mImageView.getHeight() != mLastHeight) {
			updateBaseMatrix(drawable);
		}
	}

	private void updateBaseMatrix(Drawable drawable) {
		mLastDrawable = drawable;
		mLastWidth = mImageView.getWidth();
		mLastHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& mLastWidth > 0 && mLastHeight > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, mLastWidth, mLastHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	private RectF getDisplayRect() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	private void checkAndDisplayMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			int width = mImageView.getWidth(), height = mImageView.getHeight();
			float dx = 0, dy = 0;
			if (rect.height() <= height) {
				dy = (height - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height) {
				dy = height - rect.bottom;
			}
			if (rect.width() <= width) {
				dx = (width - rect.width()) / 2 - rect.left;
				mAtLeftEdge = mAtRightEdge = true;
			} else if (rect.left >= 0) {
				dx = -rect.left;
				mAtLeftEdge = true;
				mAtRightEdge = false;
			} else if (rect.right <= width) {
				dx = width - rect.right;
				mAtLeftEdge = false;
				mAtRightEdge = true;
			} else {
				mAtLeftEdge = mAtRightEdge = false;
			}
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		}
		mImageView.setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		ViewParent parent = v.getParent();
		if (ev.getAction() == MotionEvent.ACTION_DOWN && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		ViewParent parent = mImageView.getParent();
		if (parent != null && !mScaleDragDetector.isScaling()) {
			// At an edge, a drag towards it is handed back to the pager.
			if ((mAtLeftEdge && dx >= 1f) || (mAtRightEdge && dx <= -1f)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
			float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
			float factor = target / scale;
			mSuppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	/**
	 * The GestureDetector of this package on top of the platform's ScaleGestureDetector.
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mDetector;
		private OnGestureListener mListener;
		private float mLastX, mLastY;
		private int mActivePointer = -1;

		ScaleDragDetector(Context context) {
			mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float factor = detector.getScaleFactor();
					if (Float.isNaN(factor) || Float.isInfinite(factor)) {
						return false;
					}
					mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mActivePointer = ev.getPointerId(0);
				mLastX = ev.getX();
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(mActivePointer);
				if (index < 0) {
					index = 0;
				}
				float x = ev.getX(index), y = ev.getY(index);
				if (!mDetector.isInProgress()) {
					mListener.onDrag(x - mLastX, y - mLastY);
				}
				mLastX = x;
				mLastY = y;
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				int index = ev.getActionIndex();
				if (ev.getPointerId(index) == mActivePointer) {
					int newIndex = index == 0 ? 1 : 0;
					mActivePointer = ev.getPointerId(newIndex);
					mLastX = ev.getX(newIndex);
					mLastY = ev.getY(newIndex);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mActivePointer = -1;
				break;
			}
			return true;
		}

		@Override
		public boolean isScaling() {
			return mDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}
	}
}
