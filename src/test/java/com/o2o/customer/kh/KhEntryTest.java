package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.oper.CmsKHOper;
import com.o2o.customer.activity.SecuritiesAccountActivity;
import com.o2o.customer.R;

import org.junit.Test;

/** The key exchange on entry (CoverView 10) and the notice (TipView 20). */
public class KhEntryTest extends KhTestBase {

	@Test
	public void entryExchangesKeyAndShowsNotice() {
		resetModule();
		server();
		shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// the securities area's first item opens the account-opening screen
		SecuritiesAccountActivity area = launch(SecuritiesAccountActivity.class,
				new android.content.Intent(app(), SecuritiesAccountActivity.class));
		GridView grid = (GridView) area.findViewById(R.id.administration);
		assertTrue(texts(grid).contains("证券开户"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		follow(CmsKHMoblieActivity.class);
		waitForKey();
		waitForView(20);
		assertTrue(server().funcs().contains(12));
		assertNotNull(CmsKHOper.aesKey);
		assertTrue(showsText("开户需知"));
		assertTrue(showsText(app().getString(R.string.cover_txt1)));
		ktap(R.id.btn_next);
		waitForView(30);
		assertTrue(showsText("手机验证"));
		assertEquals(30, shownView());
	}
}
