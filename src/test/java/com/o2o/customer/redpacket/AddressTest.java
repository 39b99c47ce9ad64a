package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketBankingActivity;
import com.o2o.customer.activity.RedPacketCheckAddressActivity;
import com.o2o.customer.activity.RedPacketManagerAddressActivity;
import com.o2o.customer.activity.RedPacketMyAddressActivity;
import com.o2o.customer.activity.RedPacketUpdateAddressActivity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Delivery addresses: choose, set the default, edit with the code's checks. */
public class AddressTest extends RedPacketTestBase {

	static Map<String, Object> address(String id, String name, String type) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("customerAddressId", id);
		a.put("id", id);
		a.put("userId", ME_ID);
		a.put("customerName", name);
		a.put("phoneNumber", ME_PHONE);
		a.put("postCode", "100010");
		a.put("province", "北京");
		a.put("city", "北京");
		a.put("address", name + "的家");
		a.put("email", "");
		a.put("addressType", type);
		backend().store.list("rp_addresses").add(a);
		return a;
	}

	@Test
	public void choosesSetsDefaultAndEditsAddresses() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		VaultTest.vaultWith(1);
		Map<String, Object> home = address("9001", "王明", "0");
		Map<String, Object> office = address("9002", "王小明", "1");

		openHub();
		tap(R.id.btn_vault);
		follow(RedPacketBankingActivity.class);
		layoutWindow();
		ListView goods = view(R.id.lv_product);
		tap(firstRow(goods).findViewById(R.id.cb_staus));
		tap(R.id.btn_extract);
		follow(RedPacketCheckAddressActivity.class);
		waitForText(R.id.tv_name, "王明");

		// my addresses → manage: the office address becomes the default
		tap(R.id.btn_choose_address);
		follow(RedPacketMyAddressActivity.class);
		tap(R.id.iv_right);
		follow(RedPacketManagerAddressActivity.class);
		ListView managed = view(R.id.lv_address);
		View officeRow = rowShowing(managed, "王小明");
		assertEquals(View.VISIBLE, officeRow.findViewById(R.id.btn_set_address).getVisibility());
		officeRow.findViewById(R.id.btn_set_address).performClick();
		waitForRequestCount("otos/virtualStorage/updateDefaultCustomerAddressReq", 1);
		assertEquals("0", office.get("addressType"));
		assertEquals("1", home.get("addressType"));
		tap(R.id.iv_left);
		returnToPrevious();

		// choosing the office address takes it back to the extraction
		ListView mine = view(R.id.lv_address);
		View row = rowShowing(mine, "王小明");
		mine.performItemClick(row, mine.getPositionForView(row), 0);
		idle();
		returnToPrevious();
		waitForText(R.id.tv_name, "王小明");

		// editing it: the code checks the email
		tap(R.id.btn_edit_address);
		follow(RedPacketUpdateAddressActivity.class);
		type(view(R.id.et_email), "wang@");
		tap(R.id.btn_save);
		assertEquals("邮箱格式不正确", latestToast());
		type(view(R.id.et_email), "wang@example.com");
		tap(R.id.btn_save);
		waitForToast("保存成功");
		assertEquals("wang@example.com", office.get("email"));
		tap(R.id.iv_left);
		returnToPrevious();
		waitForText(R.id.tv_email, "wang@example.com");
		assertTrue(((TextView) view(R.id.tv_address)).getText().toString().endsWith("王小明的家"));
	}
}
