/*
 * A ListView whose rows can be dragged to a new position by pressing near a handle view with id
 * iv_drager. On a down event, onInterceptTouchEvent records the touched row, snapshots it as a
 * bitmap and calls startDrag. startDrag floats that bitmap in its own window above the list. While
 * the floating image exists, onTouchEvent takes every event: moves go to onDrag, which moves the
 * image and auto-scrolls, and the up goes to onDrop, which reports the source and target positions
 * to the OnSlideListener.
 */
package com.o2o.customer.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.o2o.customer.R;

/**
 * 支持拖拽排序的ListView
 * @package com.o2o.customer.view.custom
 */
public class DragListView extends ListView {

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	private ImageView imageView;

	/**
	 * Adapter position where the drag began; dragPosition follows the finger and ends as the drop
	 * target.
	 */
	private int dragSrcPosition;
	private int dragPosition;

	/**
	 * dragPoint is the touch y measured from the row's top; dragOffset is the list's screen offset
	 * (rawY minus y). Together they keep the floating image aligned with the row.
	 */
	private int dragPoint;
	private int dragOffset;
	/**
	 * Y limits in list coordinates: above upScrollBounce or below downScrollBounce, onDrag scrolls
	 * the list.
	 */
	private int upScrollBounce;
	private int downScrollBounce;
	/**
	 * Y of the last down seen by onTouchEvent; moves and ups within 5 px of it are ignored.
	 */
	private int tempY;
	private int scaledTouchSlop;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Installs a long-click listener that repeats the drag-start steps of onInterceptTouchEvent,
	 * using the event passed in here rather than the long press itself.
	 */
	public void setOnItemClickListener(final MotionEvent ev) {

		this.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adpterView, View v,
					int postion, long id) {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				dragSrcPosition = dragPosition = pointToPosition(x, y);
				if (dragPosition == AdapterView.INVALID_POSITION) {
					return DragListView.super.onInterceptTouchEvent(ev);
				} else {
					ViewGroup item = (ViewGroup) getChildAt(dragPosition
							- getFirstVisiblePosition());
					dragPoint = y - item.getTop();
					dragOffset = (int) (ev.getRawY() - y);
					View dragger = item.findViewById(R.id.iv_drager);
					if (dragger != null && x > dragger.getLeft() - 20) {
						upScrollBounce = Math.min(y - scaledTouchSlop,
								getHeight() / 3);
						downScrollBounce = Math.max(y + scaledTouchSlop,
								getHeight() * 2 / 3);

						item.setDrawingCacheEnabled(true);
						Bitmap bm = Bitmap.createBitmap((item
								.getDrawingCache()));
						startDrag(bm, y);
					}
					return false;
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// With a single row there is nothing to reorder, so the normal handling applies.
			if (this.getAdapter().getCount() == 1) {
				return super.onInterceptTouchEvent(ev);
			} else {
				int x = (int) ev.getX();
				int y = (int) ev.getY();
				dragSrcPosition = dragPosition = pointToPosition(x, y);
				if (dragPosition == AdapterView.INVALID_POSITION) {
					return super.onInterceptTouchEvent(ev);
				} else {
					ViewGroup item = (ViewGroup) getChildAt(dragPosition
							- getFirstVisiblePosition());
					dragPoint = y - item.getTop();
					dragOffset = (int) (ev.getRawY() - y);
					View dragger = item.findViewById(R.id.iv_drager);
					// The drag starts only if the row has a handle and the touch x is no more than
					// 20 px to the left of it; otherwise only the positions are recorded.
					if (dragger != null && x > dragger.getLeft() - 20) {
						// Example: height 900, y 500, slop 16 gives upScrollBounce = min(484, 300)
						// = 300 and downScrollBounce = max(516, 600) = 600.
						upScrollBounce = Math.min(y - scaledTouchSlop,
								getHeight() / 3);
						downScrollBounce = Math.max(y + scaledTouchSlop,
								getHeight() * 2 / 3);

						item.setDrawingCacheEnabled(true);
						Bitmap bm = Bitmap.createBitmap((item
								.getDrawingCache()));
						startDrag(bm, y);
					}
					// Returns false, so the down is not intercepted and still reaches the row.
					return false;
				}
			}
		} else
			return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Only while a drag is active is every event consumed here; otherwise the list behaves
		// normally.
		if (imageView != null && dragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				int upY = (int) ev.getY();
				// An up within 5px of the last down stops the drag without dropping.
				stopDrag();
				if (Math.abs(upY - tempY) > 5) {
					onDrop(upY);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				int downY = (int) ev.getY();
				tempY = downY;
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) ev.getY();
				if (Math.abs(moveY - tempY) > 5) {
					onDrag(moveY);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			default:
				break;
			}
			return true;

		}
		return super.onTouchEvent(ev);
	}

	public void startDrag(Bitmap bm, int y) {
		// Removes any earlier floating image first, so only one drag window exists.
		stopDrag();

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP;
		layoutParams.x = 0;
		// Example: touch y 500, row top 460 gives dragPoint 40; rawY 700 gives dragOffset 200; the
		// window y is 660, the row's top on screen.
		layoutParams.y = y - dragPoint + dragOffset;

		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// FLAG_NOT_TOUCHABLE lets touches pass through to the list, which keeps receiving the move
		// and up events.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;

		ImageView imageViewForDragAni = new ImageView(getContext());
		imageViewForDragAni.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(imageViewForDragAni, layoutParams);
		imageView = imageViewForDragAni;
	}

	public void stopDrag() {
		if (imageView != null) {
			windowManager.removeView(imageView);
			imageView = null;
		}
	}

	public void onDrag(int y) {
		if (imageView != null) {
			layoutParams.alpha = 0.7f;
			layoutParams.y = y - dragPoint + dragOffset;
			windowManager.updateViewLayout(imageView, layoutParams);
		}
		// Position is read at x = 0; if the finger is over a gap, the last valid target is kept.
		int tempPosition = pointToPosition(0, y);
		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}
		int scrollHeight = 0;
		// Above the upper limit the target row is pushed 18 px down, which scrolls the list toward
		// earlier rows; below the lower limit it is pushed 18 px up.
		if (y < upScrollBounce) {
			scrollHeight = 18;
		} else if (y > downScrollBounce) {
			scrollHeight = -18;
		}
		if (scrollHeight != 0) {
			setSelectionFromTop(dragPosition, getChildAt(
					dragPosition - getFirstVisiblePosition()).getTop()
					+ scrollHeight);
		}
	}

	/**
	 * 触屏松开，处理拖拽完成后的逻辑
	 * @param y 触屏松开时手指坐标
	 */
	public void onDrop(int y) {
		int tempPosition = pointToPosition(0, y);

		if (tempPosition != INVALID_POSITION) {
			dragPosition = tempPosition;
		}

		// Above the first visible row drops at 0; within it drops at the first visible position;
		// below the last visible row drops at the last adapter index.
		if (y < getChildAt(0).getTop()) {
			dragPosition = 0;
		} else if (y < getChildAt(1).getTop()) {
			dragPosition = getFirstVisiblePosition();
		} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
			dragPosition = getAdapter().getCount() - 1;
		}

		// A listener must be set before any drop, since onSlide is called on it without a null
		// check.
		if (dragPosition < getAdapter().getCount()) {
			mOnSlideListener.onSlide(dragSrcPosition, dragPosition);
		}
	}

	private OnSlideListener mOnSlideListener;

	/**
	 * 设置拖拽排序监听器
	 * @param mOnSlideListener 监听器对象
	 */
	public void setOnSlideListener(OnSlideListener mOnSlideListener) {
		this.mOnSlideListener = mOnSlideListener;
	}

	/**
	 * SlideListener接口
	 * @property onSlide 返回原位置和终止位置
	 */
	public interface OnSlideListener {
		public void onSlide(int from, int to);
	}
}
