package com.o2o.customer.kh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.view.CmsKHEditText;
import com.elrotro.kh.view.engine.EViewBase;
import com.o2o.customer.AppTestBase;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import com.elrotro.kh.oper.MDictionary;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.kh.KhServer;

/**
 * What the account-opening tests share: the server stand-in, a fresh module state, the opening of
 * CmsKHMoblieActivity and helpers for its views (the flipper shows one view at a time by id).
 */
public abstract class KhTestBase extends AppTestBase {
	/** the device id the phone reports */
	protected static final String DEVICE = "864000000000001";

	/** the module's state lives in static fields: a fresh start of the process clears them */
	protected static void resetModule() {
		try {
			// the singletons of the module's database and request queue belong to a process
			for (Class<?> c : new Class<?>[] { com.elrotro.kh.db.DBTool.class,
					com.elrotro.kh.system.DataLoader.class }) {
				for (java.lang.reflect.Field f : c.getDeclaredFields()) {
					if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		com.elrotro.kh.db.StoreViewDatas.initContainer();
		CmsKHOper.aesKey = null;
		CmsKHOper.transKey = 0;
		CmsKHOper.m_MobileNum = null;
		CmsKHOper.m_idConnect = 0;
		CmsKHOper.m_szReconnectSession = null;
		CmsKHOper.Custom_ID = null;
		CmsKHOper.Register_ID = null;
		CmsKHOper.Mobile_Step = null;
		CmsKHOper.b_video = false;
		CmsKHOper.b_cert = false;
		CmsKHOper.b_examine = false;
		CmsKHOper.b_test = false;
		MyApplication.user_id = -1;
		MyApplication.picMode = null;
	}

	protected static KhServer server() {
		return KhServer.get();
	}

	/** opens the account-opening screen as the securities area does */
	protected CmsKHMoblieActivity openKh() {
		resetModule();
		server();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(DEVICE);
		return launch(CmsKHMoblieActivity.class, new Intent(app(), CmsKHMoblieActivity.class));
	}

	/** the id of the view the flipper shows */
	protected static int shownView() {
		EViewBase v = MyApplication.mMainFlipper == null ? null : MyApplication.mMainFlipper.getCurrent();
		return v == null ? -1 : v.getITOId();
	}

	protected static void waitForView(final int id) {
		try {
			waitForViewOnly(id);
		} catch (AssertionError e) {
			android.app.AlertDialog d = latestAlertDialog();
			throw new AssertionError(e.getMessage() + " (showing view " + shownView() + ", last toast: " + latestToast()
					+ ", last alert: " + (d == null ? null : shadowOf(d).getMessage()) + ")");
		}
	}

	private static void waitForViewOnly(final int id) {
		// the module asks one thing at a time and each answer takes two seconds (its socket's waits)
		waitFor("the account-opening view " + id, 3 * TIMEOUT_MS, new Callable<Boolean>() {
			public Boolean call() {
				// the module posts some steps with a delay (the notice follows the cover after 500 ms)
				advance(50);
				return shownView() == id;
			}
		});
	}

	protected static void waitForKey() {
		waitFor("the session key", new Callable<Boolean>() {
			public Boolean call() {
				return CmsKHOper.aesKey != null;
			}
		});
	}

	/** a view of the view the flipper shows */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V kv(int id) {
		View v = MyApplication.mMainFlipper.getCurrent().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " in view " + shownView());
		}
		return (V) v;
	}

	protected static void ktap(int id) {
		tap(kv(id));
	}

	protected static void ktype(int id, String text) {
		View v = kv(id);
		EditText et = v instanceof CmsKHEditText ? ((CmsKHEditText) v).getEdit() : (EditText) v;
		type(et, text);
	}

	/** waits until an alert dialog with the text shows */
	protected static void waitForAlert(final String part) {
		waitFor("an alert with " + part, new Callable<Boolean>() {
			public Boolean call() {
				android.app.AlertDialog d = latestAlertDialog();
				return d != null && d.isShowing() && shadowOf(d).getMessage() != null
						&& shadowOf(d).getMessage().toString().contains(part);
			}
		});
	}

	/** taps the positive button of the alert in front */
	protected static void confirmAlert() {
		android.app.AlertDialog d = latestAlertDialog();
		Button b = d.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
		b.performClick();
		idle();
	}

	/**
	 * A customer the server knows, who left the flow at a step with the entries of the earlier
	 * views (by the module's entry ids); opens the module and logs him in, which leads to the step.
	 */
	protected void resumeAt(String mobile, int step, Map<Integer, String> entries) {
		openToLogin();
		loginAt(mobile, step, step, entries);
	}

	/** opens the module and goes on from the notice to the login view */
	protected void openToLogin() {
		openKh();
		waitForKey();
		waitForView(20);
		ktap(R.id.btn_next);
	}

	/** logs in a customer the server knows at the step; the app shows the view it maps the step to */
	protected void loginAt(String mobile, int step, int view, Map<Integer, String> entries) {
		Map<String, String> info = new HashMap<String, String>();
		for (Map.Entry<Integer, String> e : entries.entrySet()) {
			String name = MDictionary.getConvertValue(String.valueOf(e.getKey()), MDictionary.CUSINFO_TABLE_VALUE,
					MDictionary.CUSINFO_TABLE_NAME);
			info.put(name, e.getValue());
		}
		server().seed(mobile, String.valueOf(step), info);
		loginWithCode(mobile);
		waitForView(view);
	}

	/** the entries a customer has after the identity and contact views */
	protected static Map<Integer, String> identity() {
		Map<Integer, String> m = new LinkedHashMap<Integer, String>();
		m.put(31, "0101");
		m.put(32, "示例证券北京金融街营业部");
		m.put(5, "张三");
		m.put(6, "M");
		m.put(7, "110102199001020017");
		m.put(8, "北京市西城区金融大街1号");
		m.put(9, "20350101");
		m.put(10, "100000");
		m.put(11, "8");
		m.put(12, "03");
		m.put(14, "01");
		m.put(15, "19900102");
		m.put(41, "北京市西城区金融大街1号");
		m.put(42, "张三");
		m.put(53, "");
		m.put(54, "");
		m.put(55, "");
		return m;
	}

	/** opens the dropdown of the field (a touch on its arrow) and picks the item with the text */
	protected static void chooseFromDropdown(int field, String item) {
		View arrow = ((CmsKHEditText) kv(field)).findViewById(R.id.edit_dropdown);
		long t = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
		arrow.dispatchTouchEvent(down);
		idle();
		android.app.AlertDialog d = latestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(d).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + item + " in " + java.util.Arrays.toString(items));
	}

	/** logs in with the SMS code the stand-in sends and waits for the view the server's step names */
	protected void loginWithCode(String mobile) {
		waitForView(30);
		ktype(R.id.edit_mobile, mobile);
		ktap(R.id.btn_sendcode);
		waitFor("the SMS code", new Callable<Boolean>() {
			public Boolean call() {
				return server().smsCode(mobile) != null && !server().funcs().isEmpty();
			}
		});
		waitFor("the key of the code", new Callable<Boolean>() {
			public Boolean call() {
				return com.elrotro.kh.db.StoreViewDatas.getEntryData(1) != null
						&& com.elrotro.kh.db.StoreViewDatas.getEntryData(1).length() > 0;
			}
		});
		ktype(R.id.edit_valicode, server().smsCode(mobile));
		ktap(R.id.btn_next);
	}
}
