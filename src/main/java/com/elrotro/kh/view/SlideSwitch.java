package com.elrotro.kh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a thumb on the right when on. A tap toggles it and
 * tells the listener the new state (1 on, 0 off); setStatus changes it without telling.
 */
public class SlideSwitch extends View {
	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;
	public static final int SWITCH_SCROLING = 2;

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SlideSwitch obj, int status);
	}

	private boolean mStatus = false;
	private OnSwitchChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	public void setStatus(boolean on) {
		mStatus = on;
		invalidate();
	}

	public boolean getStatus() {
		return mStatus;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		mStatus = !mStatus;
		invalidate();
		super.performClick();
		if (mListener != null) {
			mListener.onSwitchChanged(this, mStatus ? SWITCH_ON : SWITCH_OFF);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (56 * d), widthMeasureSpec),
				resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mRect.set(0, 0, w, h);
		mPaint.setColor(mStatus ? 0xFF2E9BEA : 0xFFBBBBBB);
		canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		float r = h / 2f - 2;
		float cx = mStatus ? w - h / 2f : h / 2f;
		canvas.drawCircle(cx, h / 2f, r, mPaint);
	}
}
