package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.o2o.customer.R;
import com.o2o.customer.fragment.FriendDynamicFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend circle shows the posts from the stand-in; a post can be commented on, my own
 * post deleted and the cover picture changed.
 */
public class FriendCircleTest extends CircleTestBase {

	/** adds a post to the stand-in's store (newest, so it comes first) */
	static Map<String, Object> addPost(long userid, String title) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("id", "t" + backend().store.nextId("circlePosts"));
		p.put("rdUserid", userid);
		p.put("rdTitle", title);
		p.put("rdImage", "");
		p.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		p.put("wPublic", 1);
		p.put("productType", 0);
		p.put("productContext", null);
		backend().store.list("circlePosts").add(p);
		return p;
	}

	@Test
	public void showsPostsAndComments() {
		String title = "朋友的新动态" + System.nanoTime();
		addPost(1002, title);
		startLoggedIn();
		FriendDynamicFragment circle = openCircle();
		ListView list = view(circle, R.id.lv_friend_dynamic);
		List<String> texts = listTexts(list);
		assertTrue(texts.toString(), texts.contains(title));
		assertTrue(texts.contains("李娜"));
		assertTrue(texts.contains("风景真美"));

		// comment on the friend's post from its comment button
		View row = rowShowing(list, title);
		assertNull("only my own posts can be deleted", find(row, R.id.tv_delete));
		tap(find(row, R.id.iv_comment));
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertNotNull(pop);
		EditText et = (EditText) pop.getContentView().findViewById(R.id.et_connent);
		type(et, "拍得真好");
		int before = requests("otos/chat/friendscircle").size();
		pop.getContentView().findViewById(R.id.btn_send).performClick();
		waitForRequestCount("otos/chat/friendscircle", before + 1);
		waitFor("the toast 评论成功", () -> "评论成功".equals(latestToast()));
		standin.Request r = waitForRequest("otos/oto/inter/insertCommentst");
		assertEquals("拍得真好", r.param("commentsContent"));
		assertEquals(String.valueOf(me.getUserid()), r.param("commentsId"));
		waitFor("the list to show 拍得真好", () -> listTexts(list).contains("拍得真好"));
	}

	@Test
	public void deletesMyOwnPost() {
		String title = "要删除的动态" + System.nanoTime();
		Map<String, Object> post = addPost(1001, title);
		startLoggedIn();
		FriendDynamicFragment circle = openCircle();
		ListView list = view(circle, R.id.lv_friend_dynamic);
		View row = rowShowing(list, title);
		assertNotNull(row);
		tap(find(row, R.id.tv_delete));
		AlertDialog dialog = latestAlertDialog();
		assertEquals("确认删除动态吗?", shadowOf(dialog).getMessage().toString());
		int before = requests("otos/oto/inter/deleteFriendStringDynamic").size();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRequestCount("otos/oto/inter/deleteFriendStringDynamic", before + 1);
		waitFor("the toast 删除成功", () -> "删除成功".equals(latestToast()));
		assertNull(storeRow("circlePosts", "id", post.get("id")));
		waitFor("the list not to show " + title, () -> !listTexts(list).contains(title));
	}

	@Test
	public void changesTheCoverPicture() {
		startLoggedIn();
		FriendDynamicFragment circle = openCircle();
		ListView list = view(circle, R.id.lv_friend_dynamic);
		View header = rowShowing(list, me.getRelname());
		assertNotNull(header);
		tap(header);
		ShadowAlertDialog items = shadowOf(latestAlertDialog());
		items.clickOnItem(0); // 拍照
		idle();
		Activity main = current;
		ShadowActivity sa = shadowOf(main);
		ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap picture = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		int before = requests("otos/chat/updateDynamicbackGroundImage").size();
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitForRequestCount("otos/chat/updateDynamicbackGroundImage", before + 1);
		standin.Request upload = waitForRequest("otos/chat/updateDynamicbackGroundImage");
		assertTrue(upload.files.containsKey("photo"));
		waitFor("the upload's answer", () -> "上传成功".equals(latestToast()));
		assertNotNull(backend().store.map("circleCovers").get(String.valueOf(me.getUserid())));
	}
}
