package com.o2o.customer.credit;

import android.widget.GridView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.wealth.WealthTestBase;

import java.util.concurrent.Callable;

/**
 * The credit-zone tests start as the stand-in's user 13800000001 (王明, 1001), saved with
 * auto-login, so the app opens on the home tab; its credit-card tile opens the zone. The helpers
 * to read and tap lists are the wealth tests' ones.
 */
public abstract class CreditTestBase extends WealthTestBase {

	/** from the start to the zone's home, with its daily picks shown */
	protected CreditActivity openCredit() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "信用卡专区");
		CreditActivity credit = follow(CreditActivity.class);
		waitForText(R.id.jingxuan_tv1, "京味烤鸭");
		return credit;
	}

	/** on a search screen: waits for its hot keys (count of them), then taps the one at position */
	protected void tapHotKey(final int count, int position) {
		final GridView keys = view(R.id.delicious_search_keygridview);
		waitFor("the hot keys", new Callable<Boolean>() {
			public Boolean call() {
				return keys.getAdapter() != null && keys.getAdapter().getCount() == count;
			}
		});
		keys.performItemClick(keys.getAdapter().getView(position, null, keys), position, position);
		idle();
	}
}
