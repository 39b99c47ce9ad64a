package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.elrotro.kh.db.StoreViewDatas;
import com.o2o.customer.R;

import org.junit.Test;

/** Choosing the depository bank (ThreePartView 240). */
public class KhBankTest extends KhTestBase {

	@Test
	public void oneStepBankIsChosenWithTheCard() {
		final String mobile = "13900000101";
		resumeAt(mobile, 240, identity());
		ktap(R.id.btn_banktype_1);
		final GridView grid = kv(R.id.bank_list);
		waitFor("the one-step banks", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertTrue(texts(grid).contains("招商银行"));
		int pos = texts(grid).indexOf("招商银行");
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		idle();
		// no card number: refused
		ktap(R.id.btn_next);
		assertEquals("银行卡号不能为空!", latestToast());
		ktype(R.id.edit_bankcode, "6225880100001234");
		ktap(R.id.btn_next);
		waitForView(250);
		assertEquals("000501", StoreViewDatas.getEntryData(71));
		assertEquals("33", StoreViewDatas.getEntryData(74));
		assertEquals("250", server().customer(mobile).step);
	}
}
