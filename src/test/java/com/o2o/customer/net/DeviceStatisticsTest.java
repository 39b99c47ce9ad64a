package com.o2o.customer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.utils.SharePreferencesUtils;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Request;

/** The first start posts the device data once; the stand-in records it; a second start sends nothing. */
public class DeviceStatisticsTest extends AppTestBase {

	private static final String PATH = "otos/oto/inter/insertCountVersion";

	@Test
	public void theFirstStartPostsTheDeviceDataAndTheSecondSendsNothing() {
		final int before = requests(PATH).size();
		List<Map<String, Object>> rows = backend().store.list("countVersion");
		int rowsBefore = rows.size();
		assertFalse(SharePreferencesUtils.getCollectStaus(app()));

		startApp();

		waitFor("the device data to be posted", new Callable<Boolean>() {
			public Boolean call() {
				return requests(PATH).size() == before + 1;
			}
		});
		Request r = requests(PATH).get(before);
		assertEquals("POST", r.method);
		assertEquals(Build.MODEL, r.param("equipmentModel"));
		assertEquals(Build.VERSION.RELEASE, r.param("systemVersion"));
		assertEquals("com.o2o.customer", r.param("appIdentifier"));
		assertTrue(r.param("uuid") != null && r.param("uuid").length() > 0);
		// the app noted that the post went through (the stand-in answered: its row is kept)
		waitFor("the collect flag", new Callable<Boolean>() {
			public Boolean call() {
				return SharePreferencesUtils.getCollectStaus(app());
			}
		});
		// the stand-in keeps one row for the post
		assertEquals(rowsBefore + 1, rows.size());
		assertEquals(r.param("uuid"), rows.get(rows.size() - 1).get("uuid"));

		// a second start of the app: the guide is reached again, no second post
		startApp();
		assertEquals(before + 1, requests(PATH).size());
		assertEquals(rowsBefore + 1, rows.size());
	}
}
