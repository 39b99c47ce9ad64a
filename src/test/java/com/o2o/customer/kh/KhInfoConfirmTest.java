package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.o2o.customer.R;

import org.junit.Test;

/** Confirming the identity and contact data (InfoConfirmView 130) with the code's checks and the salesman lookup. */
public class KhInfoConfirmTest extends KhTestBase {

	@Test
	public void identityIsCheckedAndSaved() {
		final String mobile = "13900000051";
		resumeAt(mobile, 130, identity());
		assertEquals("张三", ((com.elrotro.kh.view.CmsKHEditText) kv(R.id.edit_name)).getText().toString());
		chooseFromDropdown(R.id.drop_province, "北京市");
		chooseFromDropdown(R.id.drop_city, "北京市");

		// a wrong check digit is refused by the ID number check
		ktype(R.id.edit_idcard, "110102199001020018");
		ktap(R.id.btn_next);
		waitFor("the ID number refused", () -> latestToast() != null && latestToast().contains("校验码"));
		assertEquals("身份中的校验码不正确,校验码应该为7", latestToast());
		assertEquals(130, shownView());

		// the salesman is looked up on the server
		ktype(R.id.edit_salesmancode, "880001");
		ktap(R.id.btn_salesmancode_query);
		final TextView name = kv(R.id.text_salesmanname);
		waitFor("the salesman's name", () -> name.isShown() && name.getText().toString().contains("张经理"));

		ktype(R.id.edit_idcard, "110102199001020017");
		ktap(R.id.btn_next);
		waitForView(140);
		assertEquals("110102199001020017", server().customer(mobile).info.get("a.idcard"));
		assertEquals("880001", server().customer(mobile).info.get("f.crm_user_code"));
	}

	@Test
	public void aMinorIsRefused() {
		final String mobile = "13900000052";
		java.util.Map<Integer, String> e = identity();
		resumeAt(mobile, 130, e);
		chooseFromDropdown(R.id.drop_province, "北京市");
		chooseFromDropdown(R.id.drop_city, "北京市");
		// born two years ago
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2;
		String id17 = "110102" + year + "0102001";
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id17.charAt(i) - '0') * w[i];
		}
		ktype(R.id.edit_idcard, id17 + "10X98765432".charAt(sum % 11));
		ktap(R.id.btn_next);
		waitFor("the age refused", () -> latestToast() != null && latestToast().contains("18"));
		assertEquals(130, shownView());
		assertTrue(server().customer(mobile).info.get("a.idcard").equals("110102199001020017"));
	}

	@Test
	public void aSpaceInsideTheIdNumberIsRefused() {
		final String mobile = "13900000053";
		resumeAt(mobile, 130, identity());
		chooseFromDropdown(R.id.drop_province, "北京市");
		chooseFromDropdown(R.id.drop_city, "北京市");
		// a space typed in place of a digit: refused by the character check
		ktype(R.id.edit_idcard, "11010219900102 017");
		ktap(R.id.btn_next);
		waitFor("the ID number refused", () -> latestToast() != null && latestToast().contains("前17"));
		assertEquals("18位身份证号码中前17不能出现字母", latestToast());
		assertEquals(130, shownView());
	}
}
