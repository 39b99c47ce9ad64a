package com.o2o.customer.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.AboutActivity;
import com.o2o.customer.activity.ServiceProtocolActivity;
import com.o2o.customer.activity.SettingAddActivity;
import com.o2o.customer.fragment.SettingFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import standin.Request;

/** About, the update check and download, the legal texts. */
public class AboutTest extends AccountTestSupport {

	private static final String PHONE = "13800001108";

	private void openAbout() {
		startLoggedIn(PHONE);
		SettingFragment settings = openSettings();
		tap(view(settings, R.id.rl_finalbao));
		follow(SettingAddActivity.class);
		tap(R.id.about_weiyinhang);
		follow(AboutActivity.class);
	}

	private Object offered;

	@After
	public void restoreTheOfferedVersion() {
		if (offered != null) {
			backend().store.map("version").put("versionCode", offered);
		}
	}

	@Test
	public void downloadsANewerVersionFromTheStandIn() throws Exception {
		openAbout();
		assertFalse(((TextView) view(R.id.tv_version)).getText().toString().isEmpty());
		tap(R.id.rl_check_update);
		assertEquals("1", waitForRequest("otos/Message/checkVersionInfo").param("version"));
		waitFor("the new version dialog", () -> latestAlertDialog() != null && latestAlertDialog().isShowing()
				&& "发现新版本！".equals(String.valueOf(shadowOf(latestAlertDialog()).getTitle())));
		assertTrue(String.valueOf(shadowOf(latestAlertDialog()).getMessage()).contains("性能优化"));
		latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// two parts fetched by range, the file put together in the cache
		final File file = new File(app().getCacheDir(), "o2ocustomer.apk");
		waitFor("the download", () -> requests("otos/download/o2ocustomer.apk").size() >= 3 && file.exists()
				&& !new File(app().getCacheDir(), "info").exists()
				&& latestDialog() instanceof android.app.ProgressDialog && !latestDialog().isShowing());
		int ranged = 0;
		for (Request r : requests("otos/download/o2ocustomer.apk")) {
			if (r.headers.get("Range") != null) {
				ranged++;
			}
		}
		assertEquals(2, ranged);
		byte[] served = backendBytes(requests("otos/download/o2ocustomer.apk").get(0));
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aFailedPartClosesTheProgressAndSaysSo() {
		// the parts (asked by range) fail, the whole package is served
		backend().route("otos/download/o2ocustomer.apk", r -> {
			if (r.headers.get("Range") != null) {
				throw new java.io.IOException("the part is refused");
			}
			r.bytes = new byte[64 * 1024];
			return null;
		});
		try {
			openAbout();
			tap(R.id.rl_check_update);
			waitFor("the new version dialog", () -> latestAlertDialog() != null && latestAlertDialog().isShowing()
					&& "发现新版本！".equals(String.valueOf(shadowOf(latestAlertDialog()).getTitle())));
			latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor("the failure's toast", () -> "下载失败".equals(latestToast()));
			assertTrue(latestDialog() instanceof android.app.ProgressDialog);
			assertFalse(latestDialog().isShowing());
		} finally {
			new standin.endpoints.AccountEndpoints().register(backend());
		}
	}

	/** the whole package as the stand-in serves it */
	private static byte[] backendBytes(Request first) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"https://www.service.example/otos/download/o2ocustomer.apk").openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void theSameVersionSaysSo() {
		Map<String, Object> version = backend().store.map("version");
		offered = version.get("versionCode");
		version.put("versionCode", 1L);
		openAbout();
		tap(R.id.rl_check_update);
		waitFor("the up-to-date dialog", () -> latestAlertDialog() != null && latestAlertDialog().isShowing()
				&& "当前已是最新版本,无需更新!".equals(String.valueOf(shadowOf(latestAlertDialog()).getMessage())));
	}

	@Test
	public void theLegalTextsOpen() {
		openAbout();
		tap(R.id.ll_privacy);
		follow(ServiceProtocolActivity.class);
		assertEquals("隐私政策", ((TextView) view(R.id.tv_title)).getText().toString());
		assertFalse(((TextView) view(R.id.tv_content)).getText().toString().isEmpty());
		tap(R.id.iv_left);
		returnToPrevious();
		tap(R.id.ll_statement);
		follow(ServiceProtocolActivity.class);
		assertEquals("免责声明", ((TextView) view(R.id.tv_title)).getText().toString());
		tap(R.id.iv_left);
		returnToPrevious();
		tap(R.id.ll_service);
		follow(ServiceProtocolActivity.class);
		assertEquals("服务协议", ((TextView) view(R.id.tv_title)).getText().toString());
	}
}
