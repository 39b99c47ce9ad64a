package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elrotro.kh.oper.CmsKHOper;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import org.junit.Test;

import standin.kh.KhServer;

/** The SMS code and the login (LoginView 30), the quick re-login, a wrong code, the server's step. */
public class KhLoginTest extends KhTestBase {
	private static final String MOBILE = "13900000011";

	private void reachLogin() {
		openKh();
		waitForKey();
		waitForView(20);
		ktap(R.id.btn_next);
		waitForView(30);
	}

	@Test
	public void codeLoginLeadsToTheServersStep() {
		reachLogin();
		loginWithCode(MOBILE);
		waitForView(110);
		assertTrue(showsText("选择营业部"));
		KhServer.Customer cu = server().customer(MOBILE);
		assertNotNull(cu);
		assertEquals(cu.customId, CmsKHOper.Custom_ID);
		assertTrue(server().funcs().containsAll(java.util.Arrays.asList(12, 2000, 2002, 2066)));
		// the device key of the quick re-login is kept
		assertEquals(cu.encryptKey, MyApplication.operater.getOverallData(100));
	}

	@Test
	public void wrongCodeIsRefused() {
		final String MOBILE = "13900000012";
		reachLogin();
		ktype(R.id.edit_mobile, MOBILE);
		ktap(R.id.btn_sendcode);
		waitFor("the SMS code", () -> server().smsCode(MOBILE) != null
				&& "".equals(com.elrotro.kh.db.StoreViewDatas.getEntryData(1)) == false
				&& com.elrotro.kh.db.StoreViewDatas.getEntryData(1) != null);
		String code = server().smsCode(MOBILE);
		String wrong = code.equals("123456") ? "654321" : "123456";
		ktype(R.id.edit_valicode, wrong);
		ktap(R.id.btn_next);
		waitForAlert("验证码错误");
		assertEquals(30, shownView());
		assertEquals(null, server().customer(MOBILE));
	}

	@Test
	public void quickReloginUsesTheStoredDeviceKey() {
		final String MOBILE = "13900000013";
		reachLogin();
		loginWithCode(MOBILE);
		waitForView(110);
		String firstKey = server().customer(MOBILE).encryptKey;
		// the session is lost: the app asks to log in again
		MyApplication.reLogin();
		waitForAlert("找不到会话句柄");
		confirmAlert();
		waitForView(30);
		// the stored key replaces the SMS code
		assertFalse(kv(R.id.edit_valicode).isShown());
		assertEquals(View.INVISIBLE, kv(R.id.btn_sendcode).getVisibility());
		assertEquals(MOBILE, ((com.elrotro.kh.view.CmsKHEditText) kv(R.id.edit_mobile)).getText().toString());
		ktap(R.id.btn_next);
		waitForView(110);
		KhServer.Call last = null;
		for (KhServer.Call c : server().calls()) {
			if (c.func == 2002) {
				last = c;
			}
		}
		assertEquals("2", last.str(3));
		assertEquals(firstKey, last.str(4));
	}

	@Test
	public void registrationTypeWithoutContentStillLogsIn() {
		final String MOBILE = "13900000014";
		reachLogin();
		// registered through a broker, with no details of the registration
		server().seed(MOBILE, "110", new java.util.HashMap<String, String>()).regType = "02";
		loginWithCode(MOBILE);
		waitForView(110);
		assertEquals("2", CmsKHOper.mOption.regType);
	}
}
