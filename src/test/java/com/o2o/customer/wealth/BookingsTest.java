package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.o2o.customer.R;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.fragment.DrawMoneyFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.OrderFragment;

import org.junit.Test;

/** The bookings: the queue app (its download when it is not installed), a large withdrawal's branches. */
public class BookingsTest extends WealthTestBase {

	@Test
	public void theQueueAppIsOfferedAndAWithdrawalShowsTheBranchesNearby() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "预约服务");
		OrderFragment order = waitForScreen(OrderFragment.class);

		// the queue app is not installed: its download opens
		tap(view(order, R.id.iv_queue_order));
		Intent download = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(true, download.getData().toString().endsWith("com.ccb.ebs.outlets.beijing_1.apk"));

		tap(view(order, R.id.iv_draw_money_order));
		DrawMoneyFragment draw = waitForScreen(DrawMoneyFragment.class);
		tap(view(draw, R.id.btn_query));
		assertEquals("3000", waitForStartedActivity(MapActivity.class).getStringExtra("radius"));
	}
}
