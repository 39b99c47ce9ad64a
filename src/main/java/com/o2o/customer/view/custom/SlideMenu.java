/*
 * Two panes that slide sideways: child 0 fills the window width, and child 1 sits past its right
 * edge and is revealed by scrolling right by its width. Dragging keeps the scroll offset within
 * [0, menu width]. On release the row picks the nearer side, and a Scroller, stepped by
 * computeScroll, animates it there. Each press reports SLIDE_TOUCH, and releases without a drag
 * report head, change or delete taps to OnSlideListener, so a listener must be set before touches
 * arrive. isBinding and isManager choose which icons are shown.
 */
package com.o2o.customer.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;

public class SlideMenu extends ViewGroup {

	private static final String TAG = "SlideMenu";
	private int mHeight;
	private int newX;
	private int firstX;
	private int firstY;
	private int newY;
	private View headView;
	private View changeAndDeleteView;
	private final int HEAD_SCREEN = 0;
	private final int CHANGE_DELETE_SCREEN = 1;
	/**
	 * Starts as CHANGE_DELETE_SCREEN while the scroll offset is 0, so isShowMenu reports false
	 * until a release, hideMenu or showMenu sets it.
	 */
	private int CurrentScreen = 1;
	private Scroller myScroller;
	private int touchSlop;
	private boolean isManager;
	private boolean isBinding;
	/**
	 * Set when one move step exceeds 20 px horizontally; on release it separates a drag from a
	 * tap.
	 */
	private boolean isMove;
	private OnSlideListener mOnSlideListener;

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.myScroller = new Scroller(context);
		isManager = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res/com.o2o.customer",
				"isManager", false);
		isBinding = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res/com.o2o.customer",
				"isBinding", false);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.myScroller = new Scroller(context);
		this.touchSlop = ViewConfiguration.get(context)
				.getScaledPagingTouchSlop();
		isManager = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res/com.o2o.customer",
				"isManager", false);
		isBinding = attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res/com.o2o.customer",
				"isBinding", false);
	}

	public SlideMenu(Context context) {
		super(context);
		this.myScroller = new Scroller(context);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// init runs here rather than in the XML constructors because the children it looks up
		// exist only after inflation.
		init();
	}

	private void init() {
		// 根据绑定/管理模式切换状态图标和修改按钮的显示
		if (isBinding) {
			// iv_status may be missing from child 0, hence the null check; iv_change in child 1 is
			// looked up unguarded, so the layout must contain it.
			View view = getChildAt(0).findViewById(R.id.iv_status);
			if (view != null)
				view.setVisibility(View.VISIBLE);
			getChildAt(1).findViewById(R.id.iv_change)
					.setVisibility(View.VISIBLE);
			getChildAt(1).setVisibility(View.VISIBLE);
		} else if (isManager) {
			View view = getChildAt(0).findViewById(R.id.iv_status);
			if (view != null)
				view.setVisibility(View.INVISIBLE);
			getChildAt(1).setVisibility(View.VISIBLE);
			getChildAt(1).findViewById(R.id.iv_change).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureView(widthMeasureSpec, heightMeasureSpec);
	}

	private void measureView(int widthMeasureSpec, int heightMeasureSpec) {

		this.headView = this.getChildAt(0);
		this.changeAndDeleteView = this.getChildAt(1);

		measureChild(headView, widthMeasureSpec, heightMeasureSpec);
		measureChild(changeAndDeleteView, widthMeasureSpec, heightMeasureSpec);
		// Row height is the taller child; width is the window width plus the menu width, e.g. 720
		// + 240 = 960, so the menu starts off-screen.
		mHeight = changeAndDeleteView.getMeasuredHeight() > headView
				.getMeasuredHeight() ? changeAndDeleteView.getMeasuredHeight()
				: headView.getMeasuredHeight();
		setMeasuredDimension(GlobalParams.windowWidth
				+ changeAndDeleteView.getMeasuredWidth(), mHeight);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The head spans x 0..windowWidth and the menu spans the next menu-width pixels, so an
		// offset equal to the menu width shows the whole menu.
		headView.layout(0, 0, GlobalParams.windowWidth,
				headView.getMeasuredHeight());
		changeAndDeleteView.layout(GlobalParams.windowWidth, 0,
				GlobalParams.windowWidth
						+ changeAndDeleteView.getMeasuredWidth(), mHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			newX = (int) event.getX();
			firstX = newX;
			newY = (int) event.getY();
			firstY = newY;
			isMove = false;
			
			mOnSlideListener.onSlide(changeAndDeleteView, OnSlideListener.SLIDE_TOUCH);
			
			if (!myScroller.isFinished())
				myScroller.abortAnimation();
			setBackgroundResource(R.color.lightblue);

			break;
		}
		case MotionEvent.ACTION_MOVE: {

			int moveX = (int) event.getX();
			int moveY = (int) event.getY();
			// Measured from the previous event's X, since newX is updated on each move, so isMove
			// needs a single step over 20 px, not total travel.
			int tDistance = (int) Math.abs(event.getX() - newX);
			
			int deltaX = newX - moveX;
			
			if (tDistance > 20) {
				isMove = true;
			}

			newY = moveY;
			newX = moveX;
			// Clamp the offset to [0, menu width]: with a 240 px menu, offset 230 and deltaX 20
			// give lastX 250, so it scrolls to 240.
			int lastX = this.getScrollX() + deltaX;

			// 如果移动范围小于左上角
			if (lastX < 0) {
				scrollTo(0, 0);
			} else if (lastX > getChildAt(1).getMeasuredWidth()) { // 如果移动范围大于右边距
				scrollTo(getChildAt(1).getMeasuredWidth(), 0);
			} else {
				scrollBy(deltaX, 0);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			int scrollX = getScrollX();
			// Snap to the nearer side: with a 240 px menu, an offset above 120 opens the menu, and
			// 120 or less returns to the head.
			int menuXCenter = getChildAt(1).getMeasuredWidth() / 2;
			if (scrollX > menuXCenter) {
				CurrentScreen = CHANGE_DELETE_SCREEN;
			} else {
				CurrentScreen = HEAD_SCREEN;
			}
			int upX = (int) event.getX();
			// A release at the last recorded X with no long step, ending on the head, counts as a
			// head tap; break skips the second switchScreen.
			if (newX == upX && !isMove && CurrentScreen == HEAD_SCREEN) {
				mOnSlideListener.onSlide(changeAndDeleteView, OnSlideListener.SLIDE_HEAD);
				switchScreen();
				break;
			} else {

				if (!isMove && CurrentScreen == HEAD_SCREEN) {
					mOnSlideListener.onSlide(changeAndDeleteView, OnSlideListener.SLIDE_HEAD);
				}
				if (!isMove && CurrentScreen == CHANGE_DELETE_SCREEN) {
					// Hit test on the press point with the menu open: unbound, the whole menu span
					// is delete; bound, with window 720 and menu 240, 480<x<600 is change and
					// 600<x<720 is delete.
					if (firstX > (GlobalParams.windowWidth - changeAndDeleteView.getMeasuredWidth())
							&& firstX < (GlobalParams.windowWidth 
									 - ((isBinding==false ? 0 : changeAndDeleteView.getMeasuredWidth() / 2)))
							&& firstY > 0 && firstY < changeAndDeleteView.getMeasuredHeight()) {
						if (isBinding) {
							mOnSlideListener.onSlide(changeAndDeleteView,OnSlideListener.SLIDE_CHANGE);
						} else {
							mOnSlideListener.onSlide(changeAndDeleteView,OnSlideListener.SLIDE_DELETE);
						}
					} else if (firstX > (GlobalParams.windowWidth 
							         - (isBinding==false ? changeAndDeleteView.getMeasuredWidth() 
									 : changeAndDeleteView.getMeasuredWidth() / 2))
							&& firstX < GlobalParams.windowWidth && firstY > 0
							&& firstY < changeAndDeleteView.getMeasuredHeight()) {
						mOnSlideListener.onSlide(changeAndDeleteView,OnSlideListener.SLIDE_DELETE);
					}
				}

			}

			switchScreen();
			break;
		}
		default:
			break;
		}
		return true;
	}

	public void setManager(boolean flag) {
		this.isManager = flag;
		init();
	}

	public void setBinding(boolean flag) {
		this.isBinding = flag;
		init();
	}
	private void switchScreen() {
		int scrollx;
		int dx;
		scrollx = getScrollX();
		if (CurrentScreen == CHANGE_DELETE_SCREEN) {
			dx = getChildAt(1).getMeasuredWidth() - scrollx;
		} else if (CurrentScreen == HEAD_SCREEN) {
			dx = 0 - scrollx;
		} else {
			dx = 0;
		}
		// Duration is 3 ms per pixel, so closing a 240 px menu takes 720 ms; invalidate makes
		// computeScroll apply the Scroller's positions.
		myScroller.startScroll(scrollx, 0, dx, 0, Math.abs(dx) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the next Scroller position and invalidates again until the animation
		// ends.
		if (myScroller.computeScrollOffset()) {
			scrollTo(myScroller.getCurrX(), 0);
			invalidate();
		}
	}

	public boolean isShowMenu() {
		if (CurrentScreen == 0) {
			return true;// contacts head 显示出来，menu就要被隐藏
		} else {
			return false;
		}
	}

	public void hideMenu() {
		CurrentScreen = HEAD_SCREEN;
		switchScreen();
	}

	public void showMenu() {
		CurrentScreen = CHANGE_DELETE_SCREEN;
		switchScreen();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before onTouchEvent, so a press ends up lightblue and every later event resets the
		// background.
		setBackgroundResource(R.color.trans);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			newX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// 事件结束后强制父控件重新获取触摸事件
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			int diffx = (int) (ev.getX() - newX);
			if (Math.abs(diffx) == 0) {
				// A move with no horizontal change since newX is dropped without reaching children
				// or onTouchEvent.
				return false;
			}
			// Past 10 px the parent may no longer intercept, so it cannot take over the drag; the
			// ACTION_UP case hands control back.
			if (Math.abs(diffx) > 10) {
				// 等待事件结束后，再重新传递事件
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 
	 * 设置滑动监听
	 */
	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.mOnSlideListener = onSlideListener;
	}

	/**
	 * 
	 * 滑动事件监听
	 * 
	 */
	public interface OnSlideListener {
		final static int SLIDE_DELETE = 0;
		final static int SLIDE_CHANGE = 1;
		final static int SLIDE_HEAD = 2;
		final static int SLIDE_TOUCH =3;
		public void onSlide(View view, int status);
	}

}
