package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.o2o.customer.R;
import com.o2o.customer.activity.BranchBankActivity;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.activity.QueryManagerActivity;
import com.o2o.customer.fragment.AddFriendsFragment;

import org.junit.Test;

import standin.Request;

/** Find a customer manager: nearby outlets, an outlet's managers, the search by name, sex and speciality, the map. */
public class QueryManagerTest extends FriendsTestSupport {

	private QueryManagerActivity openQueryManager() {
		startLoggedIn("13800000001");
		openFriendsTab();
		tapTitleRight();
		AddFriendsFragment add = waitForScreen(AddFriendsFragment.class);
		tap(view(add, R.id.ll_find_manager));
		return follow(QueryManagerActivity.class);
	}

	@Test
	public void nearbyOutletsLeadToTheirManagers() {
		openQueryManager();
		Request r = waitForRequest("otos/Outlets/Lnglat");
		assertEquals("3000", r.param("radius"));
		waitForText("示例银行东长安街支行");
		waitForText("示例银行王府井支行");
		assertTrue(!showsText("示例银行外滩支行"));

		ListView nearby = findList(current.getWindow().getDecorView());
		// row 0 is the list's header
		shadowOf(nearby).performItemClick(1);
		follow(BranchBankActivity.class);
		assertEquals("110001", waitForRequest("otos/Outlets/queryManaByOl").param("mechNum"));
		waitForText("张经理");
		waitForText("刘经理");
	}

	@Test
	public void theSearchByNameSexAndSpecialityAndTheMap() {
		QueryManagerActivity q = openQueryManager();
		tap(q.findViewById(R.id.tv_search));
		waitForText("刘经理");
		waitForText("张经理");

		// by name: the keyword and Enter
		EditText keyword = (EditText) q.findViewById(R.id.et_keyword);
		type(keyword, "张");
		int n = requests("otos/Outlets/queryMana").size();
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("张", searchAfter(n).param("relname"));
		waitFor("only 张经理", () -> showsText("张经理") && !showsText("刘经理"));

		// by sex: 女
		type(keyword, "");
		tap(q.findViewById(R.id.ll_sex));
		n = requests("otos/Outlets/queryMana").size();
		tap(latestPopup().getContentView().findViewById(R.id.tv_female));
		assertEquals("0", searchAfter(n).param("sex"));
		waitFor("only 刘经理", () -> showsText("刘经理") && !showsText("张经理"));

		// by speciality: 基金 (张经理's, not 刘经理's)
		tap(q.findViewById(R.id.ll_business));
		n = requests("otos/Outlets/queryMana").size();
		tap(latestPopup().getContentView().findViewById(R.id.tv_fund));
		Request search = searchAfter(n);
		assertEquals("3", search.param("expertise"));
		assertEquals("0", search.param("sex"));
		waitForToast("没查询到符合条件的客户经理");
		assertFalse(showsText("刘经理"));

		tap(q.findViewById(R.id.iv_right));
		MapActivity map = follow(MapActivity.class);
		waitFor("the outlets on the map", () -> markers(map).size() == 2);
		Request r = requests("otos/Outlets/Lnglat").get(requests("otos/Outlets/Lnglat").size() - 1);
		assertEquals("3000", r.param("radius"));

		tap(markers(map).get(0));
		waitFor("the outlet's popup", () -> markers(map).size() == 2 && popupShown(map));
	}

	/** the search that reached the stand-in after the first n */
	private static Request searchAfter(int n) {
		waitFor("a new search", () -> requests("otos/Outlets/queryMana").size() > n);
		return requests("otos/Outlets/queryMana").get(n);
	}

	private static java.util.List<View> markers(MapActivity map) {
		MapView mv = (MapView) map.findViewById(R.id.route_mapView);
		java.util.List<View> l = new java.util.ArrayList<View>();
		for (int i = 0; i < mv.getChildCount(); i++) {
			View v = mv.getChildAt(i);
			if (v.getContentDescription() != null) {
				l.add(v);
			}
		}
		return l;
	}

	private static boolean popupShown(MapActivity map) {
		MapView mv = (MapView) map.findViewById(R.id.route_mapView);
		return mv.getChildCount() > markers(map).size() + 1;
	}

	private static ListView findList(View v) {
		if (v instanceof ListView && v.getId() == View.NO_ID && ((ListView) v).getAdapter() != null) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
