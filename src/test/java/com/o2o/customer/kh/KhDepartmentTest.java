package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.elrotro.kh.db.StoreViewDatas;
import com.o2o.customer.R;

import org.junit.Test;

import standin.Backend;

/** Choosing the branch (DepartmentView 110): lists of province, city and branch; the nearest branches. */
public class KhDepartmentTest extends KhTestBase {

	@Test
	public void branchChosenFromTheLists() {
		openToLogin();
		loginWithCode("13900000021");
		waitForView(110);
		chooseFromDropdown(R.id.drop_province, "上海市");
		chooseFromDropdown(R.id.drop_city, "上海市");
		chooseFromDropdown(R.id.drop_department, "示例证券上海陆家嘴营业部");
		ktap(R.id.btn_next);
		waitForView(120);
		assertEquals("0201", StoreViewDatas.getEntryData(31));
		assertEquals("0201", server().customer("13900000021").info.get("branch_code"));
		assertEquals("120", server().customer("13900000021").step);
	}

	@Test
	public void nearestBranchesFromTheLocation() {
		// the phone's position: the location the stand-ins report
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(Double.parseDouble(Backend.setting("location.latitude")));
		here.setLongitude(Double.parseDouble(Backend.setting("location.longitude")));
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		openKh();
		// the fix arrives while the screen listens for it
		shadowOf(lm).simulateLocation(here);
		waitForKey();
		waitForView(20);
		ktap(R.id.btn_next);
		loginWithCode("13900000022");
		waitForView(110);
		final ListView list = kv(R.id.dep_distence_listview);
		waitFor("the nearest branches", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(waitForRequest("baidu/baidumap").param("lat").startsWith("39.9"));
		// the nearest first: the branch at Jianguomen, then Financial Street
		assertTrue(texts(list).get(0).contains("建国门"));
		assertTrue(texts(list).get(1).contains("距您大约"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		ktap(R.id.btn_next);
		waitForView(120);
		assertEquals("0102", StoreViewDatas.getEntryData(31));
	}

	@Test
	public void aNewProvinceClearsTheBranchChosenBefore() {
		openToLogin();
		loginWithCode("13900000023");
		waitForView(110);
		chooseFromDropdown(R.id.drop_province, "北京市");
		chooseFromDropdown(R.id.drop_city, "北京市");
		chooseFromDropdown(R.id.drop_department, "示例证券北京建国门营业部");
		// the customer changes his mind: Shanghai, whose branch he has not chosen yet
		chooseFromDropdown(R.id.drop_province, "上海市");
		chooseFromDropdown(R.id.drop_city, "上海市");
		ktap(R.id.btn_next);
		waitForAlert("请选择营业部");
		assertEquals(110, shownView());
		assertEquals("", ((com.elrotro.kh.view.CmsKHEditText) kv(R.id.drop_department)).getText().toString());
	}
}
