package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.o2o.customer.R;
import com.o2o.customer.activity.MyInviteCodeActivity;
import com.o2o.customer.activity.ShareFriendsActivity;
import com.o2o.customer.activity.ShowQRCodeActivity;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.fragment.MyDetailFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** My QR code and my invite code with its share targets. */
public class QrCodeAndInviteTest extends AccountTestSupport {

	private static final String PHONE = "13800001106";

	@Test
	public void showsMyQrCode() throws Exception {
		startLoggedIn(PHONE);
		MyDetailFragment detail = openMyDetail();
		tap(view(detail, R.id.relative_qrcode));
		follow(ShowQRCodeActivity.class);
		assertEquals("郑洁", ((TextView) view(R.id.tv_name)).getText().toString());

		Bitmap qr = ((BitmapDrawable) ((ImageView) view(R.id.iv_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		JSONObject json = new JSONObject(content);
		assertEquals(1106, json.getInt("userid"));
		assertEquals(PHONE, json.getString("telepone"));
	}

	@Test
	public void showsAndSharesMyInviteCode() {
		startLoggedIn(PHONE);
		MyDetailFragment detail = openMyDetail();
		waitFor("the invite code", () -> "T106".equals(((TextView) view(detail, R.id.tv_Invitecode)).getText().toString()));
		tap(view(detail, R.id.ll_Invitecode));
		follow(MyInviteCodeActivity.class);
		assertEquals("T106", ((TextView) view(R.id.tv_2)).getText().toString());

		tap(R.id.bt_share);
		View sheet = latestDialog().getWindow().getDecorView();
		List<String> targets = texts(sheet);
		assertTrue(targets.toString(), targets.contains("微银行好友"));
		assertTrue(targets.toString(), targets.contains("微银行朋友圈"));
		tap(findText(sheet, "微银行好友"));

		Intent share = waitForStartedActivity(ShareFriendsActivity.class);
		NobleMetalShare data = (NobleMetalShare) share.getSerializableExtra("data");
		assertTrue(data.getUrlNowBuyShare(), data.getUrlNowBuyShare().contains("inviteCode=T106"));
		assertTrue(data.getUrlNowBuyShare(), data.getUrlNowBuyShare().contains("userId=1106"));
		assertEquals("nobleHhhhadverthh", share.getStringExtra("type"));
	}
}
