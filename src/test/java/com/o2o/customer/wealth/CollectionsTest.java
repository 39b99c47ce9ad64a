package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.fragment.CollectFragment;
import com.o2o.customer.fragment.SettingFragment;
import com.o2o.customer.view.custom.SlideMenu;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** The collections of the user (list, open, delete). */
public class CollectionsTest extends WealthTestBase {

	private ListView openCollections() {
		startLoggedIn();
		tap(R.id.ll_right);
		SettingFragment settings = waitForScreen(SettingFragment.class);
		tap(view(settings, R.id.rl_collect));
		CollectFragment collect = waitForScreen(CollectFragment.class);
		assertEquals("1001", waitForRequest("otos/oto/inter/queryProductCollection").param("userid"));
		final ListView list = view(collect, R.id.lv_collect);
		waitFor("the collections", new Callable<Boolean>() {
			public Boolean call() {
				return rowTexts(list).contains("乾元-共享型2026年第2期");
			}
		});
		return list;
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < rows(list); i++) {
			if (textsOf(row(list, i)).contains(name)) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.onTouchEvent(e);
		e.recycle();
	}

	/** a row laid out at the window's width, as the list shows it */
	private static SlideMenu laidOut(ListView list, int position) {
		SlideMenu menu = (SlideMenu) row(list, position).findViewById(R.id.slide_menu);
		menu.measure(View.MeasureSpec.makeMeasureSpec(GlobalParams.windowWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
		return menu;
	}

	@Test
	public void aTapOpensACollectedProduct() {
		ListView list = openCollections();
		SlideMenu menu = laidOut(list, rowOf(list, "乾元-共享型2026年第2期"));
		touch(menu, MotionEvent.ACTION_DOWN, 100, 10);
		touch(menu, MotionEvent.ACTION_UP, 100, 10);
		idle();
		ProductDetailActivity detail = follow(ProductDetailActivity.class);
		assertTrue(detail.getIntent().getExtras().getSerializable("data") != null);
		waitForText(R.id.tv_title, "乾元-共享型2026年第2期");
	}

	@Test
	public void aRowMeasuresItsHeadAtTheWindowWidthAndItsLayoutHeight() {
		ListView list = openCollections();
		SlideMenu menu = laidOut(list, rowOf(list, "乾元-共享型2026年第2期"));
		float density = menu.getResources().getDisplayMetrics().density;
		assertEquals(GlobalParams.windowWidth, menu.getChildAt(0).getMeasuredWidth());
		assertEquals(Math.round(64 * density), menu.getChildAt(0).getMeasuredHeight());
		assertEquals(Math.round(80 * density), menu.getChildAt(1).getMeasuredWidth());
	}

	@Test
	public void aSlowShortDragSnapsTheRowBackClosed() {
		ListView list = openCollections();
		SlideMenu menu = laidOut(list, rowOf(list, "乾元-共享型2026年第2期"));
		// steps of 15px (not a drag) to 30px, under half the panel, lifted where the last step ended
		touch(menu, MotionEvent.ACTION_DOWN, 200, 10);
		touch(menu, MotionEvent.ACTION_MOVE, 185, 10);
		touch(menu, MotionEvent.ACTION_MOVE, 170, 10);
		touch(menu, MotionEvent.ACTION_UP, 170, 10);
		advance(1000);
		menu.computeScroll();
		assertEquals(0, menu.getScrollX());
	}

	@Test
	public void slidingARowOpensItsDeleteWhichRemovesIt() {
		final ListView list = openCollections();
		SlideMenu menu = laidOut(list, rowOf(list, "乾元-周周利"));
		int w = GlobalParams.windowWidth;
		// drag left past half the menu, then tap the revealed delete
		touch(menu, MotionEvent.ACTION_DOWN, w - 10, 10);
		touch(menu, MotionEvent.ACTION_MOVE, w - 300, 10);
		touch(menu, MotionEvent.ACTION_UP, w - 300, 10);
		touch(menu, MotionEvent.ACTION_DOWN, w - 5, 10);
		touch(menu, MotionEvent.ACTION_UP, w - 5, 10);
		Request delete = waitForRequest("otos/oto/inter/deleteProduct");
		assertEquals("1", delete.param("id"));
		assertEquals("1001", delete.param("userId"));
		waitFor("the delete toast", new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(latestToast());
			}
		});
		waitFor("the list without it", new Callable<Boolean>() {
			public Boolean call() {
				return !rowTexts(list).contains("乾元-周周利") && rowTexts(list).contains("乾元-共享型2026年第2期");
			}
		});
		assertFalse(rowTexts(list).contains("乾元-周周利"));
	}
}
