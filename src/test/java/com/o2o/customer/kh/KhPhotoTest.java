package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.elrotro.kh.FaceActivity;
import com.elrotro.kh.utils.ConstantsUtil;
import com.o2o.customer.R;

import org.junit.Test;

import java.io.FileOutputStream;

/** Job 6: the face photo (PhotoView, FaceActivity) for the upload. */
public class KhPhotoTest extends KhTestBase {

	@Test
	public void facePhotoIsTakenForTheUpload() throws Exception {
		final String mobile = "13900000061";
		resumeAt(mobile, 140, identity());
		assertTrue(showsText("影像采集"));
		assertEquals("请您拍摄头部正面照", ((TextView) kv(R.id.text_result)).getText().toString());
		ktap(R.id.photo_face_1);
		FaceActivity face = follow(FaceActivity.class);
		tap(face.findViewById(R.id.btn_take_photo));
		// the camera app is asked for a front photo written where the screen reads it
		Intent capture = shadowOf(face).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(ConstantsUtil.getPic1Name(), out.getPath());
		// the camera writes the photo
		Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFFC8A080);
		FileOutputStream o = new FileOutputStream(out.getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		o.close();
		shadowOf(face).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
		assertTrue(face.isFinishing());
		returnToPrevious();
		waitForView(140);
		assertEquals("请您录制视频", ((TextView) kv(R.id.text_result)).getText().toString());
	}
}
