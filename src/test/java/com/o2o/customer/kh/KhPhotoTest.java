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

import com.elrotro.kh.CameraActivity;
import com.elrotro.kh.FaceActivity;
import com.elrotro.kh.utils.ConstantsUtil;
import com.o2o.customer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The face photo (PhotoView, FaceActivity) and the video (CameraActivity), uploaded. */
public class KhPhotoTest extends KhTestBase {

	@Test
	public void facePhotoAndVideoAreTakenAndUploaded() throws Exception {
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

		// the video: recorded on the camera screen, stopped and confirmed
		ktap(R.id.photo_face_2);
		CameraActivity camera = follow(CameraActivity.class);
		tap(camera.findViewById(R.id.btn_startrec));
		tap(camera.findViewById(R.id.btn_stoprec));
		waitForAlert("您已完成视频录制并保存");
		confirmAlert();
		assertTrue(camera.isFinishing());
		String video = ConstantsUtil.getVideoName();
		assertTrue(new File(video).length() > 0);
		// the device's media retriever knows the recorded file: its track and a frame from its
		// middle (Robolectric's retriever hands out whole frames only, so the track is smaller
		// than the micro thumbnail, which ThumbnailUtils then takes as it is)
		ShadowMediaMetadataRetriever.addMetadata(video, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
		ShadowMediaMetadataRetriever.addMetadata(video, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
		ShadowMediaMetadataRetriever.addMetadata(video, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xFF604030);
		ShadowMediaMetadataRetriever.addFrame(video, 1000000L, frame);
		returnToPrevious();
		waitForView(140);
		assertEquals("您已经成功拍摄头部正面照并录制视频，请点击下一步上传文件并继续开户流程",
				((TextView) kv(R.id.text_result)).getText().toString());

		// Next uploads the photo, then the video, then saves the step
		ktap(R.id.btn_next);
		waitForView(220);
		assertTrue(server().customer(mobile).files.get("4").length > 0);
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(video).toPath()),
				server().customer(mobile).files.get("3")));
	}

	@Test
	public void theFinishDialogShowsAgainAfterBackLeftIt() {
		resetModule();
		CameraActivity camera = launch(CameraActivity.class, new Intent(app(), CameraActivity.class));
		tap(camera.findViewById(R.id.btn_startrec));
		tap(camera.findViewById(R.id.btn_stoprec));
		waitForAlert("您已完成视频录制并保存");
		android.app.AlertDialog first = latestAlertDialog();
		// the user leaves the dialog with the back key to record again
		first.onBackPressed();
		idle();
		assertTrue(!first.isShowing());
		tap(camera.findViewById(R.id.btn_startrec));
		tap(camera.findViewById(R.id.btn_stoprec));
		android.app.AlertDialog second = latestAlertDialog();
		assertTrue(second != first && second.isShowing());
	}
}
