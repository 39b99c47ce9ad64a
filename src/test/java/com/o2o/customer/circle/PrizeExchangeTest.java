package com.o2o.customer.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.activity.WoDeJiangPingChangeActivity;
import com.o2o.customer.fragment.FindFragment;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** My prizes from the find tab; a prize not exchanged yet is exchanged once. */
public class PrizeExchangeTest extends CircleTestBase {

	@Test
	public void exchangesAPrizeOnce() {
		String name = "30元话费" + System.nanoTime() % 1000;
		Map<String, Object> prize = new LinkedHashMap<String, Object>();
		prize.put("jifenFlowId", "T" + System.nanoTime());
		prize.put("userid", 1001L);
		prize.put("prizeName", name);
		prize.put("stagesNumber", 2L);
		prize.put("createDate", "2015-06-15");
		prize.put("state", 0L);
		backend().store.list("prizes").add(prize);

		startLoggedIn();
		FindFragment find = openFindTab();
		int queries = requests("otos/oto/act/queryMyPrize").size();
		tap(view(find, R.id.rl_prize));
		follow(WoDeJiangPingChangeActivity.class);
		waitForRequestCount("otos/oto/act/queryMyPrize", queries + 1);
		ListView list = view(R.id.lv_list);
		waitFor("the list to show " + name, () -> rowShowing(list, name) != null);
		View row = rowShowing(list, name);
		assertTrue(texts(row).contains("未兑换"));
		assertEquals("a prize not looked at yet is new", View.VISIBLE, row.findViewById(R.id.tv_new).getVisibility());

		list.performItemClick(row, list.getPositionForView(row), 0);
		idle();
		AlertDialog confirm = latestAlertDialog();
		int exchanges = requests("otos/oto/act/exchangePrize").size();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRequestCount("otos/oto/act/exchangePrize", exchanges + 1);
		waitForRequestCount("otos/oto/act/queryMyPrize", queries + 2);
		waitFor("the toast 兑换成功", () -> "兑换成功".equals(latestToast()));
		assertEquals(1, ((Number) prize.get("state")).intValue());
		// the toast comes with the exchange's answer; the row changes with the list asked for after it
		waitFor("the row to show 已兑换", () -> {
			View r = rowShowing(list, name);
			return r != null && texts(r).contains("已兑换");
		});
		row = rowShowing(list, name);
		assertTrue(texts(row).contains("已兑换"));
		assertEquals(View.GONE, row.findViewById(R.id.tv_new).getVisibility());

		// a second tap does not exchange it again
		list.performItemClick(row, list.getPositionForView(row), 0);
		idle();
		assertEquals("该奖品已兑换", latestToast());
		assertEquals(exchanges + 1, requests("otos/oto/act/exchangePrize").size());
	}
}
