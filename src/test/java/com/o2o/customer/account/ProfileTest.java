package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.ChangeNameFragment;
import com.o2o.customer.fragment.IntroduceFragment;
import com.o2o.customer.fragment.MyDetailFragment;

import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.Request;

/** Edit the profile; the changes show on the screen and at the stand-in. */
public class ProfileTest extends AccountTestSupport {

	private static final String PHONE = "13800001105";

	private static String text(MyDetailFragment detail, int id) {
		return ((TextView) view(detail, id)).getText().toString();
	}

	@Test
	public void editsNameIntroductionSexCityAndAvatar() {
		startLoggedIn(PHONE);
		MyDetailFragment detail = openMyDetail();
		assertEquals("吴刚", text(detail, R.id.tv_name));
		assertEquals(PHONE, text(detail, R.id.tv_phone));
		assertEquals("男", text(detail, R.id.tv_sex));
		assertEquals("湖北武汉", text(detail, R.id.tv_city));
		Map<String, Object> row = userRow(PHONE);

		// the name, saved with the title bar's right button
		tap(view(detail, R.id.ll_name));
		ChangeNameFragment name = waitForScreen(ChangeNameFragment.class);
		assertEquals("吴刚", ((EditText) view(name, R.id.et_name)).getText().toString());
		type((EditText) view(name, R.id.et_name), "吴大刚");
		assertEquals("3/20", ((TextView) view(name, R.id.tv_num)).getText().toString());
		titleRight();
		waitForToast("更改名字成功");
		detail = waitForScreen(MyDetailFragment.class);
		assertEquals("吴大刚", text(detail, R.id.tv_name));
		assertEquals("吴大刚", row.get("relname"));
		assertEquals("吴大刚", savedUser().getRelname());

		// the introduction
		tap(view(detail, R.id.ll_introduce));
		IntroduceFragment intro = waitForScreen(IntroduceFragment.class);
		advance(300);
		type((EditText) view(intro, R.id.et_introduce), "热爱生活");
		assertEquals("4/30", ((TextView) view(intro, R.id.tv_length)).getText().toString());
		titleRight();
		waitForToast("更改介绍成功");
		detail = waitForScreen(MyDetailFragment.class);
		assertEquals("热爱生活", text(detail, R.id.tv_introduce));
		assertEquals("热爱生活", row.get("introduction"));

		// the sex wheel
		tap(view(detail, R.id.ll_sex));
		View sexPop = latestPopup().getContentView();
		((WheelView) sexPop.findViewById(R.id.sex)).setCurrentItem(1);
		tap(sexPop.findViewById(R.id.button_ok));
		waitForToast("信息修改成功");
		assertEquals("女", text(detail, R.id.tv_sex));
		assertEquals("0", row.get("sex"));
		assertEquals("0", savedUser().getSex());

		// the province and city wheels: the second province, its second city
		tap(view(detail, R.id.ll_city));
		View cityPop = latestPopup().getContentView();
		((WheelView) cityPop.findViewById(R.id.country)).setCurrentItem(1);
		((WheelView) cityPop.findViewById(R.id.city)).setCurrentItem(1);
		int before = requests("otos/oto/inter/updatePersonalInformation").size();
		tap(cityPop.findViewById(R.id.button_ok));
		waitFor("the city to be sent", () -> requests("otos/oto/inter/updatePersonalInformation").size() > before);
		Request sent = waitForRequest("otos/oto/inter/updatePersonalInformation");
		String province = sent.param("pccode");
		String city = sent.param("city");
		assertNotNull(city);
		waitFor("the city to show", () -> city.equals(row.get("city")));
		final View detailView = detail.getView();
		waitFor("the city on the screen", () -> ((TextView) detailView.findViewById(R.id.tv_city)).getText().toString().endsWith(city));
		String shown = text(detail, R.id.tv_city);
		assertEquals(shown.equals(city) ? city : province + city, shown);
		assertEquals(province, row.get("pccode"));
		assertEquals(city, savedUser().getCity());
	}

	@Test
	public void uploadsANewAvatarFromTheCamera() {
		startLoggedIn(PHONE);
		MyDetailFragment detail = openMyDetail();
		Object oldHead = userRow(PHONE).get("headimage");

		tap(view(detail, R.id.ll_header));
		shadowOf(latestAlertDialog()).clickOnItem(0);
		idle();
		ShadowActivity main = shadowOf(current);
		ShadowActivity.IntentForResult camera = main.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		main.receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();

		// the picture goes through the system's crop, which hands back a 320×320 bitmap
		ShadowActivity.IntentForResult crop = main.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(30, 111, 217));
		main.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("头像上传成功");

		Request upload = waitForRequest("otos/userVo/UserInfoUpdate");
		assertEquals("1105", upload.param("userid"));
		assertNotNull(upload.files.get("photo"));
		Object newHead = userRow(PHONE).get("headimage");
		assertNotEquals(oldHead, newHead);
		assertEquals(newHead, savedUser().getHeadimage());
	}
}
