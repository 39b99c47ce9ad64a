package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.FriendDynamicFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The circle loads 20 posts a page: the footer asks for the next 20, and a page past the end
 * tells that there is no more.
 */
public class CirclePagingTest extends CircleTestBase {

	@Test
	public void loadsPageAfterPageUntilTheEnd() {
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		long tag = System.nanoTime();
		for (int i = 0; i < 25; i++) {
			added.add(FriendCircleTest.addPost(1002, "分页" + tag + "-" + i));
		}
		try {
			startLoggedIn();
			FriendDynamicFragment circle = openCircle();
			standin.Request first = waitForRequest("otos/chat/friendscircle");
			assertEquals("0", first.param("beginIndex"));
			assertEquals("19", first.param("lastIndex"));
			ListView list = view(circle, R.id.lv_friend_dynamic);
			// the header row and 20 posts
			assertEquals(21, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
			waitFor("the list to show 分页" + tag + "-24", () -> listTexts(list).contains("分页" + tag + "-24"));

			int pages = requests("otos/chat/friendscircle").size();
			tap(footer(list));
			waitForRequestCount("otos/chat/friendscircle", pages + 1);
			standin.Request second = waitForRequest("otos/chat/friendscircle");
			assertEquals("20", second.param("beginIndex"));
			assertEquals("39", second.param("lastIndex"));
			waitFor("the list to show 分页" + tag + "-4", () -> listTexts(list).contains("分页" + tag + "-4"));

			// keep loading until the stand-in has no more
			for (int n = 0; n < 10 && !"没有更多数据了".equals(latestToast()); n++) {
				pages = requests("otos/chat/friendscircle").size();
				int rows = list.getAdapter().getCount();
				tap(footer(list));
				waitForRequestCount("otos/chat/friendscircle", pages + 1);
				waitFor("the page's answer", () -> list.getAdapter().getCount() > rows || "没有更多数据了".equals(latestToast()));
			}
			assertEquals("没有更多数据了", latestToast());
		} finally {
			backend().store.list("circlePosts").removeAll(added);
		}
	}

	/** the list's "load more" footer, scrolled into view */
	private View footer(ListView list) {
		View footer = rowShowing(list, "查看更多");
		if (footer == null) {
			throw new AssertionError("no footer");
		}
		return footer;
	}
}
