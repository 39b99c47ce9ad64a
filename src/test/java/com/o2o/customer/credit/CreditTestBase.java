package com.o2o.customer.credit;

import com.o2o.customer.R;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.wealth.WealthTestBase;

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
}
