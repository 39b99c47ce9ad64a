package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.RedPacketBankingActivity;
import com.o2o.customer.activity.RedPacketCheckAddressActivity;
import com.o2o.customer.activity.RedPacketExtractProductCompleteActivity;
import com.o2o.customer.activity.RedPacketNewAddressActivity;
import com.o2o.customer.activity.RedPacketProductExtractHistoryActivity;

import org.junit.Test;

import kankan.wheel.widget.AddressData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The vault; extracting goods to a first delivery address; the extraction history. */
public class VaultTest extends RedPacketTestBase {

	/** the user keeps only count pieces of goods 2 (金元宝) in the vault, and no address */
	@SuppressWarnings("unchecked")
	static void vaultWith(long count) {
		synchronized (backend().store.list("rp_vault")) {
			for (Iterator<Object> it = backend().store.list("rp_vault").iterator(); it.hasNext();) {
				if (ME_ID.equals(String.valueOf(((Map<String, Object>) it.next()).get("userId")))) {
					it.remove();
				}
			}
			Map<String, Object> v = new LinkedHashMap<String, Object>();
			v.put("userId", ME_ID);
			v.put("goodsId", 2L);
			v.put("goodsCount", count);
			backend().store.list("rp_vault").add(v);
		}
		synchronized (backend().store.list("rp_addresses")) {
			for (Iterator<Object> it = backend().store.list("rp_addresses").iterator(); it.hasNext();) {
				if (ME_ID.equals(String.valueOf(((Map<String, Object>) it.next()).get("userId")))) {
					it.remove();
				}
			}
		}
	}

	/** with three goods in the vault, the vault screen is opened: its goods list */
	private ListView openVaultWithThreeGoods() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		vaultWith(3);
		openHub();
		tap(R.id.btn_vault);
		follow(RedPacketBankingActivity.class);
		layoutWindow();
		return view(R.id.lv_product);
	}

	@Test
	public void extractsGoodsToANewAddress() {
		ListView goods = openVaultWithThreeGoods();
		View row = firstRow(goods);
		assertTrue(texts(row).contains("金元宝 足金 2克"));
		assertEquals("3", ((EditText) row.findViewById(R.id.et_count)).getText().toString());

		tap(R.id.btn_extract);
		assertEquals("请选择要提取的宝贝", latestToast());
		tap(row.findViewById(R.id.cb_staus));
		row = firstRow(goods);
		tap(row.findViewById(R.id.btn_minus));
		assertEquals("2", ((EditText) firstRow(goods).findViewById(R.id.et_count)).getText().toString());
		tap(R.id.btn_extract);

		// no address yet: the stand-in asks for one first
		follow(RedPacketCheckAddressActivity.class);
		follow(RedPacketNewAddressActivity.class);
		type(view(R.id.et_name), "王明");
		type(view(R.id.et_phone), "1380000001");
		type(view(R.id.et_postcode), "100010");
		type(view(R.id.et_address), "东长安街1号");
		tap(R.id.btn_save);
		assertEquals("手机号码格式不正确", latestToast());
		type(view(R.id.et_phone), ME_PHONE);
		tap(R.id.btn_save);
		assertEquals("所在地区不能为空", latestToast());
		tap(R.id.layout_city);
		latestPopup().getContentView().findViewById(R.id.button_ok).performClick();
		idle();
		String region = AddressData.PROVINCES[0] + AddressData.CITIES[0][0];
		assertEquals(region, ((TextView) view(R.id.tv_city)).getText().toString());
		tap(R.id.btn_save);
		waitForToast("保存成功");
		tap(R.id.iv_left);
		returnToPrevious();

		waitForText(R.id.tv_name, "王明");
		assertEquals(region + "东长安街1号", ((TextView) view(R.id.tv_address)).getText().toString());
		assertEquals("x2", ((TextView) view(R.id.tv_account)).getText().toString());
		tap(R.id.btn_commit);
		follow(RedPacketExtractProductCompleteActivity.class);
		assertEquals("等待发货", ((TextView) view(R.id.tv_staus)).getText().toString());
		assertEquals(1, inVault(ME_ID, 2));

		// the history lists the extraction
		tap(R.id.iv_left);
		follow(RedPacketActivity.class);
		closeTips();
		tap(R.id.btn_vault);
		follow(RedPacketBankingActivity.class);
		tap(R.id.iv_right);
		follow(RedPacketProductExtractHistoryActivity.class);
		ListView history = view(R.id.lv_product_history);
		assertTrue(texts(firstRow(history)).contains("等待发货"));
	}

	@Test
	public void committingWithNoAddressLoadedAsksForOne() {
		ListView goods = openVaultWithThreeGoods();
		tap(firstRow(goods).findViewById(R.id.cb_staus));
		// meanwhile the goods went out of the vault: the extraction screen gets no goods and no address
		vaultWith(0);
		tap(R.id.btn_extract);
		follow(RedPacketCheckAddressActivity.class);
		waitForToast("金库中没有这么多宝贝");
		tap(R.id.btn_commit);
		assertEquals("收货地址不能为空", latestToast());
	}

	@Test
	public void aHistoryPageThatFailedIsAskedForAgain() {
		// eleven extractions: two pages of history
		List<Object> extracts = backend().store.list("rp_extracts");
		for (int i = 0; i < 11; i++) {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("userId", ME_ID);
			o.put("goodsId", 2L);
			o.put("goodsCount", 1L);
			o.put("orderTypeDesc", "等待发货");
			extracts.add(o);
		}
		openVaultWithThreeGoods();
		tap(R.id.iv_right);
		follow(RedPacketProductExtractHistoryActivity.class);
		ListView history = view(R.id.lv_product_history);
		String path = "otos/virtualStorage/getExtractGoodsListReq";

		// meanwhile the oldest leaves the history: there is no page 2 when the footer asks for it
		Object oldest = extracts.remove(0);
		View footer = rowShowing(history, "查看更多");
		int asked = requests(path).size();
		tap(footer);
		waitFor("the footer to stop loading", () -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		assertEquals(asked + 1, requests(path).size());
		assertEquals("2", waitForRequest(path).param("pageNO"));

		// back to two pages: the footer asks for page 2 again
		extracts.add(0, oldest);
		tap(rowShowing(history, "查看更多"));
		waitFor("the footer to ask again", () -> requests(path).size() > asked + 1);
		assertEquals("2", waitForRequest(path).param("pageNO"));
	}
}
