package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.o2o.customer.R;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.activity.MipcaActivityCapture;
import com.o2o.customer.fragment.AddFriendsFragment;

import org.junit.Test;

import java.util.Arrays;

/** Scan a friend's QR code and open their profile. */
public class ScanQrTest extends FriendsTestSupport {

	/** a camera preview frame (NV21) showing the QR code of the text */
	private static byte[] frameShowing(String text, int width, int height) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		int ox = (width - m.getWidth()) / 2;
		int oy = (height - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				if (m.get(x, y)) {
					frame[(oy + y) * width + ox + x] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void aFriendsCodeOpensTheirProfile() throws Exception {
		startLoggedIn("13800000001");
		openFriendsTab();
		tapTitleRight();
		AddFriendsFragment add = waitForScreen(AddFriendsFragment.class);
		tap(view(add, R.id.ll_saomiao_manager));
		MipcaActivityCapture capture = follow(MipcaActivityCapture.class);

		// the device's camera delivers a frame with 李娜's code (as ShowQRCodeActivity makes it)
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		capture.onPreviewFrame(frameShowing("{\"userid\":1002,\"telepone\":\"13800000002\"}", size.width, size.height), camera);

		Intent profile = waitForStartedActivity(FriendInformationActivity.class);
		assertEquals(1002, profile.getIntExtra("friendId", -1));
		launch(FriendInformationActivity.class, profile);
		waitForText("昵称:李娜");
	}

	@Test
	public void aCodeThatIsNoFriendsIsRefused() throws Exception {
		startLoggedIn("13800000001");
		openFriendsTab();
		tapTitleRight();
		AddFriendsFragment add = waitForScreen(AddFriendsFragment.class);
		tap(view(add, R.id.ll_saomiao_manager));
		MipcaActivityCapture capture = follow(MipcaActivityCapture.class);
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		capture.onPreviewFrame(frameShowing("https://www.example.com/", size.width, size.height), camera);
		waitForToast("无法识别的二维码");
	}
}
