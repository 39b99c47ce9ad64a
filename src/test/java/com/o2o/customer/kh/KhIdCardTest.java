package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.elrotro.kh.db.StoreViewDatas;
import com.ixlevia.idcardrec.activity.MediaCameraManualActivity;
import com.o2o.customer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Job 4: the ID card photos (IDCardUploadView 120) taken with the ID-card camera; the server's recognition fills the fields. */
public class KhIdCardTest extends KhTestBase {

	@Test
	public void idCardPhotosAreTakenUploadedAndRecognised() throws Exception {
		final String mobile = "13900000031";
		Map<String, String> info = new HashMap<String, String>();
		info.put("branch_code", "0101");
		info.put("branch_name", "示例证券北京金融街营业部");
		server().seed(mobile, "120", info);
		openKh();
		waitForKey();
		waitForView(20);
		ktap(R.id.btn_next);
		loginWithCode(mobile);
		waitForView(120);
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
