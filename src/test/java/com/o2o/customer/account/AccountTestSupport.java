package com.o2o.customer.account;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.fragment.MyDetailFragment;
import com.o2o.customer.fragment.SettingFragment;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.Map;
import java.util.concurrent.Callable;

/** Steps the account tests share: reading the SMS a phone got, reaching the account screens. */
abstract class AccountTestSupport extends AppTestBase {

	/** the SMS code the backend stand-in sent to the phone (waits for it) */
	protected static String smsCode(final String phone) {
		waitFor("an SMS code for " + phone, new Callable<Boolean>() {
			public Boolean call() {
				return backend().store.map("smsCodes").get(phone) != null;
			}
		});
		return String.valueOf(backend().store.map("smsCodes").get(phone));
	}

	/** the stand-in's row of the user with the phone, or null */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> userRow(String phone) {
		for (Object o : backend().store.list("users").toArray()) {
			Map<String, Object> u = (Map<String, Object>) o;
			if (phone.equals(u.get("telepone"))) {
				return u;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	protected static Map<String, Object> userRowById(long id) {
		for (Object o : backend().store.list("users").toArray()) {
			Map<String, Object> u = (Map<String, Object>) o;
			if (String.valueOf(id).equals(String.valueOf(u.get("userid")))) {
				return u;
			}
		}
		return null;
	}

	/** the user the app has saved */
	protected static Person savedUser() {
		return SharePreferencesUtils.getUserInfo(app());
	}

	/** waits until the latest toast shows the text */
	protected static void waitForToast(final String text) {
		waitFor("the toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	/** the home screen's title bar, right: the settings screen */
	protected SettingFragment openSettings() {
		tap(R.id.ll_right);
		return waitForScreen(SettingFragment.class);
	}

	/** settings → my detail */
	protected MyDetailFragment openMyDetail() {
		SettingFragment settings = openSettings();
		tap(view(settings, R.id.rl_myDetail));
		return waitForScreen(MyDetailFragment.class);
	}

	/** the title bar's back */
	protected void titleBack() {
		tap(R.id.ll_left);
	}

	/** the title bar's right button (save) */
	protected void titleRight() {
		tap(R.id.ll_right);
	}

	/** the popup window shown last */
	protected static PopupWindow latestPopup() {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		if (p == null || !p.isShowing()) {
			throw new AssertionError("no popup window is shown");
		}
		return p;
	}
}
