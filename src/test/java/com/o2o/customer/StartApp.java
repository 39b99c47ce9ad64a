package com.o2o.customer;

import android.app.Activity;
import android.content.Intent;

import com.o2o.customer.fragment.BaseFragment;
import com.o2o.customer.view.UIManager;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The program's start (not a test: its name keeps it out of the normal test run). Starts the
 * stand-ins, launches the app from its launcher activity under Robolectric through the splash and the
 * guide, prints the texts of the screen it reaches and saves a PNG of it.
 * <ul>
 * <li>-Dlogin=PHONE: start with that user of the backend stand-in saved and logged in automatically
 * (the start then reaches the home screen); -Duser=PHONE: with that user saved but not logged in (the
 * login screen); without either no user is saved (the registration screen).</li>
 * <li>-Dscreen=NAME: then open that screen: a screen of MainActivity (a fragment such as
 * LoginFragment, MoneyFragment) or an activity (such as AboutActivity), by simple or full class
 * name.</li>
 * </ul>
 * Output: the texts on stdout (Maven keeps it in the surefire report) and in
 * target/start/screen.txt, the picture in target/start/screen.png.
 */
public class StartApp extends AppTestBase {

	private static final String[] PACKAGES = { "com.o2o.customer.fragment.", "com.o2o.customer.fragment.chat.",
			"com.o2o.customer.activity.", "com.o2o.customer.credit.", "com.o2o.customer.", "com.elrotro.kh." };

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// the requests and pictures still counted from tests before this one in the JVM
		final int requestsBefore = com.lidroid.xutils.http.HttpHandler.running();
		final int picturesBefore = com.lidroid.xutils.BitmapUtils.running();
		String login = System.getProperty("login");
		String user = System.getProperty("user");
		if (login != null && login.length() > 0) {
			saveUser(standInUser(login), true);
		} else if (user != null && user.length() > 0) {
			saveUser(standInUser(user), false);
		}
		MainActivity main = startApp();
		waitForScreen(currentScreen().getClass());

		String screen = System.getProperty("screen");
		if (screen != null && screen.length() > 0) {
			Class<?> cls = screenClass(screen);
			if (BaseFragment.class.isAssignableFrom(cls)) {
				UIManager.getInstance().changeFragment((Class<? extends BaseFragment>) cls, true, null);
				waitForScreen((Class<? extends BaseFragment>) cls);
			} else if (Activity.class.isAssignableFrom(cls)) {
				main.startActivity(new Intent(main, cls));
				follow((Class<? extends Activity>) cls);
			} else {
				throw new IllegalArgumentException(screen + " is neither a screen of MainActivity nor an activity");
			}
		}
		// what the screen shows from the stand-ins' answers (its requests, its pictures) has come
		waitFor("the screen's requests and pictures", new Callable<Boolean>() {
			public Boolean call() {
				return com.lidroid.xutils.http.HttpHandler.running() <= requestsBefore
						&& com.lidroid.xutils.BitmapUtils.running() <= picturesBefore;
			}
		});
		advance(500);

		String name = current.getClass().getSimpleName();
		if (current == main && currentScreen() != null) {
			name = currentScreen().getClass().getSimpleName();
		}
		List<String> texts = screenTexts();
		StringBuilder sb = new StringBuilder();
		sb.append("Screen: ").append(name).append('\n');
		for (String t : texts) {
			sb.append("  ").append(t.replace('\n', ' ')).append('\n');
		}
		File dir = new File(buildDir(), "start");
		File png = saveScreenshot(new File(dir, "screen.png"));
		sb.append("Picture: ").append(png.getAbsolutePath()).append('\n');
		System.out.print(sb);
		dir.mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "screen.txt")), "UTF-8");
		try {
			w.write(sb.toString());
		} finally {
			w.close();
		}
	}

	private static Class<?> screenClass(String name) {
		if (name.contains(".")) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("no class " + name);
			}
		}
		for (String p : PACKAGES) {
			try {
				return Class.forName(p + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		throw new IllegalArgumentException("no screen " + name);
	}
}
