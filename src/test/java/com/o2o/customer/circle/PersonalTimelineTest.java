package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.FriendDynamicCommentActivity;
import com.o2o.customer.activity.PersonalDynamicActivity;
import com.o2o.customer.fragment.FriendDynamicFragment;

import org.junit.Test;

import java.util.List;

/**
 * My timeline (from the circle's head picture) shows only my posts; a post's comment
 * screen takes a comment and a reply.
 */
public class PersonalTimelineTest extends CircleTestBase {

	@Test
	public void myTimelineAndComments() {
		String mine = "我的时间线" + System.nanoTime();
		String theirs = "李娜的时间线" + System.nanoTime();
		java.util.Map<String, Object> post = FriendCircleTest.addPost(1001, mine);
		String herComment = "李娜的评论" + System.nanoTime();
		java.util.Map<String, Object> c = new java.util.LinkedHashMap<String, Object>();
		c.put("dynamicId", post.get("id"));
		c.put("commentsId", "1002");
		c.put("commentsContent", herComment);
		c.put("commentsDate", "2015-06-05 08:00:00");
		backend().store.list("circleComments").add(c);
		FriendCircleTest.addPost(1002, theirs);
		startLoggedIn();
		FriendDynamicFragment circle = openCircle();
		ListView list = view(circle, R.id.lv_friend_dynamic);
		View header = rowShowing(list, me.getRelname());
		int before = requests("otos/chat/getMyQueryStatuts").size();
		tap(find(header, R.id.civ_header));
		PersonalDynamicActivity timeline = follow(PersonalDynamicActivity.class);
		waitForRequestCount("otos/chat/getMyQueryStatuts", before + 1);
		assertEquals(String.valueOf(me.getUserid()), waitForRequest("otos/chat/getMyQueryStatuts").param("rdUserid"));
		assertEquals("我的动态", ((TextView) view(R.id.tv_title)).getText().toString());
		ListView timelineList = view(R.id.lv_personal_dynamic);
		waitFor("the list to show " + mine, () -> listTexts(timelineList).contains(mine));
		List<String> texts = listTexts(timelineList);
		assertTrue(texts.toString(), texts.contains(mine));
		assertFalse(texts.contains(theirs));

		// the post's comment screen
		View row = rowShowing(timelineList, mine);
		tap(find(row, R.id.iv_comment));
		FriendDynamicCommentActivity comments = follow(FriendDynamicCommentActivity.class);
		assertTrue(screenTexts().contains(me.getRelname()));
		int sent = requests("otos/oto/inter/insertCommentst").size();
		type((EditText) view(R.id.et_msg), "自己先评论一下");
		tap(R.id.btn_send);
		waitForRequestCount("otos/oto/inter/insertCommentst", sent + 1);
		waitFor("the toast 评论成功", () -> "评论成功".equals(latestToast()));
		standin.Request r = waitForRequest("otos/oto/inter/insertCommentst");
		assertEquals("自己先评论一下", r.param("commentsContent"));
		assertEquals(null, r.param("replyId"));
		ListView commentList = view(R.id.lv_comment);
		waitFor("the list to show 自己先评论一下", () -> listTexts(commentList).contains("自己先评论一下"));

		// a reply to her comment names her
		View commentRow = rowShowing(commentList, herComment);
		assertNotNull(commentRow);
		commentList.performItemClick(commentRow, commentList.getPositionForView(commentRow), 0);
		assertEquals("回复李娜:", ((EditText) view(R.id.et_msg)).getHint().toString());
		type((EditText) view(R.id.et_msg), "再回复一句");
		tap(R.id.btn_send);
		waitForRequestCount("otos/oto/inter/insertCommentst", sent + 2);
		assertEquals("1002", waitForRequest("otos/oto/inter/insertCommentst").param("replyId"));
		waitFor("the list to show " + me.getRelname() + " 回复 李娜:", () -> listTexts(commentList).contains(me.getRelname() + " 回复 李娜:"));
		assertNotNull(comments);
		assertNotNull(timeline);
	}
}
