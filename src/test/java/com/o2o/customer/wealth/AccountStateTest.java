package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.o2o.customer.R;
import com.o2o.customer.activity.AccountStateQueryActivity;
import com.o2o.customer.activity.SecuritiesAreaActivity;
import com.o2o.customer.fragment.HomeFragment;

import org.junit.Test;

import java.util.List;

import standin.Request;

/** The account-opening applications of the user, page by page, a rejection's reason, re-apply. */
public class AccountStateTest extends WealthTestBase {

	@Test
	public void applicationsPageByPageWithTheReasonOfARejection() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "证券专区");
		follow(SecuritiesAreaActivity.class);
		tap(R.id.bt_accountquery);
		follow(AccountStateQueryActivity.class);

		Request first = waitForRequest("otos/stock/accountStatusQuery");
		assertEquals("1001", first.param("userid"));
		assertEquals("1", first.param("pageno"));
		ListView list = view(R.id.lv_list1);
		waitForRows(list, 10);
		assertEquals(10, rows(list));

		// the footer loads the second page: the last two
		int p = list.getAdapter().getCount() - 1;
		assertTrue(list.getAdapter().getView(p, null, list).performClick());
		waitForRows(list, 12);
		List<Request> pages = requests("otos/stock/accountStatusQuery");
		assertEquals("2", pages.get(pages.size() - 1).param("pageno"));

		// the newest first: no. 12 is pending, no. 11 rejected
		List<String> rejected = textsOf(row(list, 1));
		assertTrue(rejected.toString(), rejected.contains("审核未通过"));
		assertTrue(rejected.contains("2026-11-11 10:00"));
		View rejectedRow = row(list, 1);
		rejectedRow.findViewById(R.id.ll_click_pop).performClick();
		assertEquals("身份证照片不清晰，请重新上传", ((TextView) shadowOf(app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_reason_content)).getText().toString());

		// a rejected application can be made again in the account-opening module
		rejectedRow.findViewById(R.id.bt_apply_kaihu).performClick();
		waitForStartedActivity(CmsKHMoblieActivity.class);
		assertTrue(textsOf(row(list, 2)).contains("审核已通过"));
	}
}
