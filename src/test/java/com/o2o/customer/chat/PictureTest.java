package com.o2o.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.chat.ChatClient;

/** A picture from the gallery is uploaded to the stand-in, sent to the friend and shown from its address. */
public class PictureTest extends ChatTestSupport {

	/** the device's gallery: one picture, a file on the device */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aGalleryPictureIsUploadedAndSent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(app().getCacheDir(), "beach.png");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

		try (ChatClient lina = new ChatClient(1002, "李娜")) {
			startLoggedIn("13800000001");
			ChatMessageActivitySecond chat = openChatWith("13800000002");
			tap(chat.findViewById(R.id.chatting_other));
			GridView menu = (GridView) chat.findViewById(R.id.gridview);
			menu.performItemClick(menu.getChildAt(0), 0, 0);

			ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/7")));

			standin.Request upload = waitForRequest("otos/oto/inter/getChatUploadPictures");
			assertTrue(upload.files.get("uploadImage").length > 0);
			String got = receivedBy(lina, "\"message_type\":1");
			assertTrue(got.contains("\"/upload/chat/"));

			// the sent picture loads in the chat from the plain address the app builds
			ListView lv = (ListView) chat.findViewById(R.id.listview);
			ImageView[] pic = new ImageView[1];
			waitFor("the picture loaded", () -> {
				pic[0] = lv.getChildCount() == 0 ? null : (ImageView) lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.iv_pic);
				Drawable d = pic[0] == null ? null : pic[0].getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 40; // the blue 40x30
			});
			tap(pic[0]);
			String address = shadowOf(chat).getNextStartedActivity().getStringExtra("img");
			assertTrue(address, address.matches("https://chat\\.example/otos/upload/chat/\\d+\\.jpg"));
		}
	}
}
