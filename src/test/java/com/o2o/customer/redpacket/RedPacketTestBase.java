package com.o2o.customer.redpacket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.fragment.FindFragment;
import com.o2o.customer.utils.MD5Util;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The red-packet tests start as the stand-in's user 13800000001 (王明, 1001; 50.00 yuan = 500 gold
 * beans, 300 silver beans), saved with auto-login, so the app opens on the home screen; the find
 * tab leads to the red-packet hub.
 */
public abstract class RedPacketTestBase extends AppTestBase {

	protected static final String ME_PHONE = "13800000001";
	protected static final String ME_ID = "1001";
	protected static final String PAY_PASSWORD = "123456";
	/** the security question (code 1) and its answer of the accounts the tests set up */
	protected static final String QUESTION = "您母亲的姓名是？";
	protected static final String ANSWER = "张三";

	protected Person me;

	@After
	public final void payNoMore() {
		UPPayAssistEx.setPayResultForTest(null);
	}

	// ------------------------------------------------------------------ the stand-in's state

	/** the virtual account of a user in the stand-in */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> account(String userid) {
		Map<String, Object> a = (Map<String, Object>) backend().store.map("rp_accounts").get(userid);
		if (a == null) {
			throw new AssertionError("the stand-in has no account " + userid);
		}
		return a;
	}

	protected static double balance(String userid) {
		return ((Number) account(userid).get("amount")).doubleValue();
	}

	/** sets the balance (yuan) and the silver beans of an account, with no wrong passwords counted */
	protected static void setBalances(String userid, double amount, long silver) {
		Map<String, Object> a = account(userid);
		a.put("amount", amount);
		a.put("silverbean", silver);
		a.put("tries", 0L);
	}

	/** gives the account a pay password and the security question 1 with its answer */
	protected static void setPayPassword(String userid, String password) {
		Map<String, Object> a = account(userid);
		a.put("virtualPassword", MD5Util.getMD5(password.getBytes()));
		a.put("question", "1");
		a.put("answer", ANSWER);
		a.put("tries", 0L);
	}

	protected static String payPassword(String userid) {
		return (String) account(userid).get("virtualPassword");
	}

	protected static String md5(String text) {
		return MD5Util.getMD5(text.getBytes());
	}

	/** the SMS code the stand-in sent last to the user */
	protected static String smsCode(String userid) {
		return (String) backend().store.map("rp_sms").get(userid);
	}

	/** the number of goods the user keeps in the vault */
	@SuppressWarnings("unchecked")
	protected static long inVault(String userid, long goodsId) {
		for (Object o : backend().store.list("rp_vault")) {
			Map<String, Object> v = (Map<String, Object>) o;
			if (userid.equals(String.valueOf(v.get("userId"))) && goodsId == ((Number) v.get("goodsId")).longValue()) {
				return ((Number) v.get("goodsCount")).longValue();
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ the way there

	/** starts the app logged in and shows the home screen */
	protected void startLoggedIn() {
		me = standInUser(ME_PHONE);
		startLoggedIn(ME_PHONE);
	}

	/** the find tab of the bottom bar */
	protected FindFragment openFindTab() {
		tap(R.id.btn_find);
		return waitForScreen(FindFragment.class);
	}

	/** from the start to the red-packet hub (pay password set), its tips dialog closed, balances loaded */
	protected RedPacketActivity openHub() {
		startLoggedIn();
		FindFragment find = openFindTab();
		tap(view(find, R.id.rl_red_packet));
		RedPacketActivity hub = follow(RedPacketActivity.class);
		closeTips();
		waitForText(R.id.tv_silver_bean, String.valueOf(account(ME_ID).get("silverbean")));
		return hub;
	}

	/** the hub's tips dialog when it shows, else null */
	protected static Dialog tipsDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.btn_left) != null && d.findViewById(R.id.cb_staus) != null) {
				return d;
			}
		}
		return null;
	}

	/** closes the hub's tips dialog when it shows */
	protected void closeTips() {
		Dialog d = tipsDialog();
		if (d != null) {
			d.findViewById(R.id.btn_left).performClick();
			idle();
		}
	}

	/** the stand-in's UnionPay screen answers; the app in front gets its answer */
	protected Activity payWithUnionPay() {
		follow(PayActivity.class);
		return returnToPrevious();
	}

	// ------------------------------------------------------------------ waiting and reading

	/** waits until n requests to the path have reached the backend and their answers are handled */
	protected static void waitForRequestCount(final String path, final int n) {
		waitFor(n + " requests to " + path, new Callable<Boolean>() {
			public Boolean call() {
				return requests(path).size() >= n;
			}
		});
		settle();
	}

	/** lets the answers that are on their way arrive on the main thread (every request sent is answered and handled) */
	protected static void settle() {
		waitFor("the answers on their way", new Callable<Boolean>() {
			public Boolean call() {
				return com.lidroid.xutils.http.HttpHandler.running() == 0;
			}
		});
	}

	/** waits until the view of the activity in front shows the text */
	protected void waitForText(final int id, final String text) {
		waitFor("the text \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) view(id)).getText().toString());
			}
		});
	}

	/** waits until the latest toast shows the text */
	protected static void waitForToast(final String text) {
		waitFor("the toast \"" + text + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(latestToast());
			}
		});
	}

	/** waits for a shown alert dialog with the message and answers it */
	protected static AlertDialog waitForAlert(final String message) {
		final AlertDialog[] found = new AlertDialog[1];
		waitFor("an alert \"" + message + "\"", new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof AlertDialog && d.isShowing()
							&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
						found[0] = (AlertDialog) d;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** the popup window shown last */
	protected static PopupWindow latestPopup() {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		if (p == null || !p.isShowing()) {
			throw new AssertionError("no popup window is shown");
		}
		return p;
	}

	/** waits until the list has rows, lays the window out and answers the first row's view */
	protected View firstRow(final ListView list) {
		waitFor("rows in the list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > headers(list);
			}
		});
		layoutWindow();
		return list.getChildAt(headers(list));
	}

	/** the row of the list that shows the text (the list scrolled to each row in turn) */
	protected View rowShowing(ListView list, String text) {
		firstRow(list);
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			layoutWindow();
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static int headers(ListView list) {
		return list.getHeaderViewsCount();
	}

	/** measures and lays out the window in front, as a frame of the screen would */
	protected void layoutWindow() {
		View decor = current.getWindow().getDecorView();
		int w = current.getResources().getDisplayMetrics().widthPixels;
		int h = current.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		idle();
	}
}
