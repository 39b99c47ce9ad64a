package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotro.kh.db.StoreViewDatas;
import com.ixlevia.idcardrec.activity.MediaCameraManualActivity;
import com.o2o.customer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The ID card photos (IDCardUploadView 120) taken with the ID-card camera or picked from the gallery; the server's recognition fills the fields. */
public class KhIdCardTest extends KhTestBase {

	@Test
	public void idCardPhotosAreTakenUploadedAndRecognised() throws Exception {
		final String mobile = "13900000031";
		Map<Integer, String> branch = new HashMap<Integer, String>();
		branch.put(31, "0101");
		branch.put(32, "示例证券北京金融街营业部");
		resumeAt(mobile, 120, branch);
		assertTrue(showsText("上传身份证照片"));

		takeSide(R.id.image_idcard_front);
		assertEquals("证件质量合格", ((TextView) kv(R.id.result_front)).getText().toString());
		// a second tap within half a second is taken as a double tap by the camera screen
		Thread.sleep(600);
		takeSide(R.id.image_idcard_back);
		assertEquals("证件质量合格", ((TextView) kv(R.id.result_back)).getText().toString());

		ktap(R.id.btn_next);
		waitForView(130);
		// the fields the server read from the card
		assertEquals("张三", StoreViewDatas.getEntryData(5));
		assertEquals("110102199001020017", StoreViewDatas.getEntryData(7));
		assertEquals("19900102", StoreViewDatas.getEntryData(15));
		assertEquals("20350101", StoreViewDatas.getEntryData(9));
		assertTrue(server().customer(mobile).files.get("1").length > 0);
		assertTrue(server().customer(mobile).files.get("2").length > 0);
	}

	@Test
	public void idCardPhotosArePickedFromTheGallery() throws Exception {
		final String mobile = "13900000032";
		// the device's media store, holding the two photos of the card
		ShadowContentResolver.registerProviderInternal("media",
				Robolectric.buildContentProvider(FakeMediaProvider.class).create("media").get());
		Uri front = galleryPhoto("card_front.jpg", 0xFFB0C4DE);
		Uri back = galleryPhoto("card_back.jpg", 0xFFDEB887);
		Map<Integer, String> branch = new HashMap<Integer, String>();
		branch.put(31, "0101");
		branch.put(32, "示例证券北京金融街营业部");
		resumeAt(mobile, 120, branch);

		pickSide(R.id.image_idcard_front, front);
		pickSide(R.id.image_idcard_back, back);

		ktap(R.id.btn_next);
		waitForView(130);
		assertEquals("张三", StoreViewDatas.getEntryData(5));
		assertEquals("110102199001020017", StoreViewDatas.getEntryData(7));
		assertEquals("20350101", StoreViewDatas.getEntryData(9));
		assertTrue(server().customer(mobile).files.get("1").length > 0);
		assertTrue(server().customer(mobile).files.get("2").length > 0);
	}

	/** a photo the gallery holds: its entry in the media store and its file */
	private static Uri galleryPhoto(String name, int colour) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		c.close();
		file.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return uri;
	}

	/** taps the side's picture, chooses the gallery and picks the photo there */
	private void pickSide(int image, Uri photo) {
		ktap(image);
		Dialog pick = ShadowDialog.getLatestDialog();
		tap(pick.findViewById(R.id.btn_pick_photo));
		final Activity kh = current;
		final Intent[] asked = new Intent[1];
		waitFor("the gallery to be asked for a picture", () -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(kh).getNextStartedActivityForResult();
			asked[0] = r == null ? null : r.intent;
			return asked[0] != null;
		});
		Intent request = asked[0];
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		shadowOf(kh).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
		idle();
		// the picture is shown and the screen is free again
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(640, ((BitmapDrawable) ((ImageView) kv(image)).getDrawable()).getBitmap().getWidth());
	}

	/** taps the side's picture, chooses the camera and takes the photo on the ID-card camera screen */
	private void takeSide(int image) {
		ktap(image);
		Dialog pick = ShadowDialog.getLatestDialog();
		tap(pick.findViewById(R.id.btn_take_photo));
		MediaCameraManualActivity camera = follow(MediaCameraManualActivity.class);
		tap(camera.findViewById(R.id.btn_capture));
		waitFor("the camera screen to close", () -> camera.isFinishing());
		returnToPrevious();
	}
}
