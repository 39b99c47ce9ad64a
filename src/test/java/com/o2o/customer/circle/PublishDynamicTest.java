package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.o2o.customer.MainActivity;
import com.o2o.customer.R;
import com.o2o.customer.activity.PublishDynamicActivity;
import com.o2o.customer.fragment.FriendDynamicFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** A post with text and a picture is published and then shows in the circle. */
public class PublishDynamicTest extends CircleTestBase {

	@Test
	public void publishesTextWithAPicture() throws Exception {
		// the phone has its SD card, where the app keeps the pictures it sends
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startLoggedIn();
		MainActivity main = (MainActivity) current;
		FriendDynamicFragment circle = openCircle();
		tap(R.id.ll_right);
		ShadowActivity.IntentForResult publishRequest = shadowOf(main).getNextStartedActivityForResult();
		PublishDynamicActivity publish = follow(PublishDynamicActivity.class);
		String text = "新发布的动态" + System.nanoTime();
		type((EditText) view(R.id.et_regist_phonenumber), text);

		// the add tile: take a picture
		layoutWindow();
		GridView grid = view(R.id.gv_publish);
		tap(grid.getChildAt(grid.getChildCount() - 1));
		shadowOf(latestAlertDialog()).clickOnItem(0);
		idle();
		ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF44AA88);
		FileOutputStream fos = new FileOutputStream(new File(out.getPath()));
		shot.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.close();
		shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		layoutWindow();
		assertEquals("one picture and the add tile", 2, grid.getAdapter().getCount());

		// publish
		tap(R.id.iv_right);
		AlertDialog confirm = latestAlertDialog();
		int before = requests("otos/oto/inter/releaseDynamic0").size();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRequestCount("otos/oto/inter/releaseDynamic0", before + 1);
		standin.Request r = waitForRequest("otos/oto/inter/releaseDynamic0");
		assertEquals(text, r.param("rdTitle"));
		assertEquals(String.valueOf(me.getUserid()), r.param("rdUserid"));
		assertTrue(r.files.containsKey("fileUpload0"));
		waitFor("the toast 动态发布成功", () -> "动态发布成功".equals(latestToast()));
		assertTrue(publish.isFinishing());
		assertEquals(1, shadowOf(publish).getResultCode());
		Map<String, Object> post = storeRow("circlePosts", "rdTitle", text);
		assertNotNull(post);

		// back in the circle, which reloads on the result
		current = main;
		int reloads = requests("otos/chat/friendscircle").size();
		shadowOf(main).receiveResult(publishRequest.intent, 1, null);
		waitForRequestCount("otos/chat/friendscircle", reloads + 1);
		ListView list = view(circle, R.id.lv_friend_dynamic);
		waitFor("the list to show " + text, () -> listTexts(list).contains(text));
	}
}
