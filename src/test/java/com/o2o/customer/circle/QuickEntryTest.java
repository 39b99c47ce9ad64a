package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.WoDeJiangPingChangeActivity;
import com.o2o.customer.fragment.FriendDynamicCommentFragment;
import com.o2o.customer.fragment.MyDynamic;
import com.o2o.customer.fragment.MyPrizeFragment;
import com.o2o.customer.utils.SharePreferencesUtils;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * From the centre button's quick-entry popup: my posts (MyDynamic) from an entry the
 * user adds, a comment on my post (FriendDynamicCommentFragment) and my prizes (MyPrizeFragment)
 * from entries chosen on an earlier run.
 */
public class QuickEntryTest extends CircleTestBase {

	@Test
	public void myPostsFromAnAddedEntryAndDeletingOne() {
		String mine = "快捷入口我的动态" + System.nanoTime();
		String theirs = "快捷入口李娜的动态" + System.nanoTime();
		FriendCircleTest.addPost(1001, mine);
		FriendCircleTest.addPost(1002, theirs);
		startLoggedIn();

		// an empty place of the popup offers the entries; 我 → 我的动态 puts it there
		View menu = openQuickEntry();
		tap(menu.findViewById(R.id.image1));
		View choose = latestPopup();
		tap(choose.findViewById(R.id.ll_setting));
		ListView entries = (ListView) choose.findViewById(R.id.ll_inner);
		ListAdapter adapter = entries.getAdapter();
		int pos = 0;
		while (!"我的动态".equals(((TextView) adapter.getView(pos, null, entries)).getText().toString())) {
			pos++;
		}
		entries.performItemClick(adapter.getView(pos, null, entries), pos, pos);
		idle();
		assertEquals("我的动态", ((TextView) menu.findViewById(R.id.tv_content1)).getText().toString());
		assertEquals("我的动态", SharePreferencesUtils.getServiceIcon(app(), "one"));

		tap(menu.findViewById(R.id.image1));
		MyDynamic screen = waitForScreen(MyDynamic.class);
		waitForRequestCount("otos/chat/getMyQueryStatuts", 1);
		assertEquals(String.valueOf(me.getUserid()), waitForRequest("otos/chat/getMyQueryStatuts").param("rdUserid"));
		ListView list = view(screen, R.id.lv_friend_dynamic);
		waitFor("the list to show " + mine, () -> listTexts(list).contains(mine));
		List<String> texts = listTexts(list);
		assertTrue(texts.toString(), texts.contains(mine));
		assertTrue(texts.contains("今天天气不错"));
		assertFalse(texts.contains(theirs));

		// my post goes away
		tap(find(rowShowing(list, mine), R.id.tv_delete));
		waitForRequestCount("otos/oto/inter/deleteFriendStringDynamic", 1);
		waitFor("the toast 好友动态删除成功", () -> "好友动态删除成功".equals(latestToast()));
		assertFalse(listTexts(list).contains(mine));
		assertNull(storeRow("circlePosts", "rdTitle", mine));
	}

	@Test
	public void commentsOnMyPostFromMyPostsEntry() {
		String mine = "等评论的动态" + System.nanoTime();
		Map<String, Object> post = FriendCircleTest.addPost(1001, mine);
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("dynamicId", post.get("id"));
		c.put("commentsId", "1002");
		c.put("commentsContent", "李娜先说一句");
		c.put("commentsDate", "2015-06-05 08:00:00");
		backend().store.list("circleComments").add(c);
		// the entry the user chose on an earlier run
		SharePreferencesUtils.saveServiceIcon(app(), "two", "我的动态");
		startLoggedIn();
		tap(openQuickEntry().findViewById(R.id.image2));
		MyDynamic screen = waitForScreen(MyDynamic.class);
		waitForRequestCount("otos/chat/getMyQueryStatuts", 1);
		waitFor("the list to show " + mine, () -> rowShowing((ListView) view(screen, R.id.lv_friend_dynamic), mine) != null);

		tap(find(rowShowing((ListView) view(screen, R.id.lv_friend_dynamic), mine), R.id.tv_comment));
		FriendDynamicCommentFragment comments = waitForScreen(FriendDynamicCommentFragment.class);
		assertEquals(mine, ((TextView) view(comments, R.id.tv_title)).getText().toString());
		assertEquals(me.getRelname(), ((TextView) view(comments, R.id.tv_name)).getText().toString());
		ListView commentList = view(comments, R.id.lv_comment);
		assertTrue(listTexts(commentList).contains("李娜先说一句"));

		type((EditText) view(comments, R.id.et_msg), "谢谢关注");
		tap(view(comments, R.id.btn_send));
		waitForRequestCount("otos/oto/inter/insertCommentst", 1);
		standin.Request r = waitForRequest("otos/oto/inter/insertCommentst");
		assertEquals(post.get("id"), r.param("dynamicId"));
		assertEquals(String.valueOf(me.getUserid()), r.param("commentsId"));
		assertEquals("谢谢关注", r.param("commentsContent"));
		waitFor("the toast 评论成功", () -> "评论成功".equals(latestToast()));
		List<String> shown = listTexts(commentList);
		assertTrue(shown.toString(), shown.contains("谢谢关注"));
		assertTrue(shown.contains(me.getRelname() + ":"));
		assertNotNull(storeRow("circleComments", "commentsContent", "谢谢关注"));
	}

	@Test
	public void myPrizesFromTheirEntry() {
		SharePreferencesUtils.saveServiceIcon(app(), "three", "我的奖品");
		startLoggedIn();
		tap(openQuickEntry().findViewById(R.id.image3));
		MyPrizeFragment prizes = waitForScreen(MyPrizeFragment.class);
		waitForRequestCount("otos/oto/act/queryMyPrize", 1);
		ListView list = view(prizes, R.id.lv_list);
		waitFor("the list to show 50元话费", () -> rowShowing(list, "50元话费") != null);
		View row = rowShowing(list, "50元话费");
		assertNotNull(row);
		assertTrue(texts(row).contains("未兑换"));
		assertTrue(texts(row).contains("第1期"));
		assertEquals(View.GONE, view(prizes, R.id.rl_nodata).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new).getVisibility());

		// a tap marks it seen and opens the exchange screen
		list.performItemClick(row, list.getPositionForView(row), 0);
		idle();
		follow(WoDeJiangPingChangeActivity.class);
		assertEquals(1, SharePreferencesUtils.getMyPrize(app(), "P1001"));
	}
}
