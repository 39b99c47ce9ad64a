package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.oper.CmsKHOper;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import org.junit.Test;

/** Back, exit, the relogin on a lost session and the flow restored after the activity is recreated. */
public class KhFlowControlTest extends KhTestBase {

	@Test
	public void backStepsToThePredecessorAndExitAsks() {
		resumeAt("13900000151", 120, identity());
		tap(MyApplication.mMainFlipper.mNavBar.findViewById(R.id.nav_back));
		waitForView(110);
		tap(MyApplication.mMainFlipper.mNavBar.findViewById(R.id.nav_back));
		waitForAlert("确认要退出手机开户系统吗");
		confirmAlert();
		assertTrue(current.isFinishing());
	}

	@Test
	public void lostSessionLeadsToTheLogin() {
		resumeAt("13900000152", 110, identity());
		server().dropSessions();
		chooseFromDropdown(R.id.drop_province, "北京市");
		chooseFromDropdown(R.id.drop_city, "北京市");
		chooseFromDropdown(R.id.drop_department, "示例证券北京金融街营业部");
		ktap(R.id.btn_next);
		waitForAlert("找不到会话句柄");
		confirmAlert();
		waitForView(30);
	}

	@Test
	public void flowIsRestoredAfterRecreation() {
		final String mobile = "13900000153";
		server().seed(mobile, "250", null);
		resetModule();
		shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		org.robolectric.android.controller.ActivityController<CmsKHMoblieActivity> first = org.robolectric.Robolectric
				.buildActivity(CmsKHMoblieActivity.class).setup();
		current = first.get();
		waitForKey();
		waitForView(20);
		ktap(R.id.btn_next);
		loginAt(mobile, 250, 250, identity());
		String customer = CmsKHOper.Custom_ID;
		String key = CmsKHOper.aesKey;
		android.os.Bundle state = new android.os.Bundle();
		first.saveInstanceState(state).pause().stop().destroy();
		// the process is gone, and the module's state with it
		CmsKHOper.Custom_ID = null;
		CmsKHOper.aesKey = null;
		org.robolectric.android.controller.ActivityController<CmsKHMoblieActivity> second = org.robolectric.Robolectric
				.buildActivity(CmsKHMoblieActivity.class).setup(state);
		current = second.get();
		idle();
		waitForView(250);
		assertEquals(customer, CmsKHOper.Custom_ID);
		assertEquals(key, CmsKHOper.aesKey);
		// and the flow goes on from there
		((android.widget.CheckBox) kv(R.id.sign_check_agree)).setChecked(true);
		ktap(R.id.btn_next);
		waitForView(260);
		second.pause().stop().destroy();
	}
}
