package com.o2o.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.o2o.customer.activity.GuideActivity;
import com.o2o.customer.activity.SplashActivity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.fragment.BaseFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import standin.Backend;

/**
 * The shared base of the app's tests: starts the stand-ins (the HTTP backend and, once it exists, the
 * chat server), gives every test the state of a freshly started process, launches the app from its
 * launcher activity through the splash and the guide to MainActivity, and has helpers to read the
 * screen, type, tap and wait for what the app does in the background.
 */
@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

	/** how long to wait for the app's background work (HTTP calls, the splash thread) */
	protected static final long TIMEOUT_MS = 15000;

	/** the activity in front */
	protected Activity current;

	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public final void startStandInsAndResetProcess() throws Exception {
		backend().reset();
		chatServer();
		resetProcessState();
		// a request whose callback an earlier test left queued is not waited for
		com.lidroid.xutils.http.HttpHandler.forget();
	}

	@After
	public final void closeActivities() throws InterruptedException {
		// the app's requests still on their way are answered in this test, not in the next one
		long end = System.currentTimeMillis() + 5000;
		while (com.lidroid.xutils.http.HttpHandler.running() > 0 && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(10);
		}
		for (int i = controllers.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = controllers.get(i);
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		controllers.clear();
		idle();
	}

	// ------------------------------------------------------------------ stand-ins

	/** the HTTP backend stand-in (started once per JVM) */
	protected static Backend backend() {
		return Backend.get();
	}

	/** the chat server stand-in (standin.chat.ChatServer.get()) when it is present, else null */
	protected static Object chatServer() {
		try {
			return Class.forName("standin.chat.ChatServer").getMethod("get").invoke(null);
		} catch (ClassNotFoundException e) {
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** the requests to the given route path (after a context prefix) that reached the backend so far */
	protected static List<standin.Request> requests(String path) {
		return backend().requests(path);
	}

	/**
	 * Every test runs as a fresh start of the app's process. Robolectric gives each test a new
	 * application, but the app's own singletons live in the (shared) class loader: start them anew.
	 */
	private static void resetProcessState() throws Exception {
		Field ui = UIManager.class.getDeclaredField("instance");
		ui.setAccessible(true);
		ui.set(null, new UIManager());
		Field screenContext = BaseFragment.class.getDeclaredField("context");
		screenContext.setAccessible(true);
		screenContext.set(null, null);
		Field prefs = com.o2o.customer.utils.NSharedPreferences.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		// the bottom bar's last accepted tab tap (a tap within 300 ms of it is ignored)
		Field tabTap = com.o2o.customer.view.BottomManager.class.getDeclaredField("currentClickTime");
		tabTap.setAccessible(true);
		tabTap.setLong(com.o2o.customer.view.BottomManager.getInstance(), 0L);
		HomeFragment.conn = null;
		HomeFragment.iBackService = null;
		MainActivity.popupWindow = null;
		GlobalParams.MAIN = null;
		GlobalParams.session = null;
		GlobalParams.isLogin = false;
		GlobalParams.LOCATION_CITY_NAME = "";
		GlobalParams.LOCATION_PROVINCE_ID = 2;
		GlobalParams.Provincelist = null;
		GlobalParams.localUserid = 0;
		// Android creates the app's content providers when its process starts; Robolectric does
		// so on their first use
		android.content.ContentProviderClient chat = app().getContentResolver()
				.acquireContentProviderClient(com.o2o.customer.db.ChatProvider.CONTENT_CHAT_URI);
		if (chat != null) {
			chat.close();
		}
	}

	// ------------------------------------------------------------------ state before the start

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** saves a user as the app does after logging in (the "saved user" of the next start) */
	protected static void saveUser(Person person, boolean autoLogin) {
		SharePreferencesUtils.saveUserInfo(app(), new Gson().toJson(person));
		SharePreferencesUtils.setAutoLogin(app(), autoLogin);
	}

	/** a user as the backend stand-in knows it (its "users" list) */
	@SuppressWarnings("unchecked")
	protected static Person standInUser(String phone) {
		List<Object> users = backend().store.list("users");
		synchronized (users) {
			for (Object o : users) {
				java.util.Map<String, Object> u = (java.util.Map<String, Object>) o;
				if (phone.equals(String.valueOf(u.get("telepone")))) {
					Gson gson = new Gson();
					return gson.fromJson(gson.toJson(u), Person.class);
				}
			}
		}
		throw new AssertionError("the backend stand-in has no user " + phone);
	}

	// ------------------------------------------------------------------ the start

	/**
	 * Starts the app from its launcher activity: SplashActivity, then the guide (skipped), then
	 * MainActivity with its first screen shown.
	 */
	protected MainActivity startApp() {
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName(app(), SplashActivity.class.getName());
		launch(SplashActivity.class, launcher);
		GuideActivity guide = follow(GuideActivity.class);
		tap(guide.findViewById(R.id.guide_skip));
		MainActivity main = follow(MainActivity.class);
		idle();
		return main;
	}

	/** starts the app with the stand-in's user saved for auto-login: it opens on the home tab */
	protected MainActivity startLoggedIn(String phone) {
		saveUser(standInUser(phone), true);
		MainActivity main = startApp();
		waitForScreen(HomeFragment.class);
		return main;
	}

	/** creates, starts and resumes an activity for the intent and puts it in front */
	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		current = c.get();
		idle();
		return c.get();
	}

	/**
	 * Waits until the activity in front (or anything else) starts an activity of the class, then
	 * launches it as the system would: the one in front pauses and stops (and is destroyed when it
	 * finished itself).
	 */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent intent = waitForStartedActivity(cls);
		if (!controllers.isEmpty()) {
			ActivityController<? extends Activity> prev = controllers.get(controllers.size() - 1);
			prev.pause().stop();
			if (prev.get().isFinishing()) {
				prev.destroy();
				controllers.remove(prev);
			}
		}
		return launch(cls, intent);
	}

	/**
	 * The activity in front has finished: it goes away and the one below comes back to the front as
	 * the system brings it back: restarted, handed the result when it had started the finished one
	 * for a result, and resumed.
	 */
	protected Activity returnToPrevious() {
		ActivityController<? extends Activity> top = controllers.remove(controllers.size() - 1);
		Activity done = top.get();
		ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
		top.pause();
		below.restart();
		try {
			shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
					shadowOf(done).getResultIntent());
		} catch (NullPointerException e) {
			if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) {
				throw e;
			}
			// it was not started for a result
		}
		below.resume();
		top.stop().destroy();
		current = below.get();
		idle();
		return current;
	}

	/** the next intent that starts an activity of the class (waits for it; other intents are passed over) */
	protected Intent waitForStartedActivity(final Class<? extends Activity> cls) {
		final Intent[] found = new Intent[1];
		waitFor("an activity " + cls.getSimpleName() + " to be started", new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	// ------------------------------------------------------------------ looper and waiting

	/** runs what is due on the main thread */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** lets the given time pass on the main thread's clock */
	protected static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** waits (in real time, running the main thread) until the condition holds */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		waitFor(what, TIMEOUT_MS, condition);
	}

	/** the same, with another time limit */
	protected static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			while (true) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** waits until some request to the given path has reached the backend */
	protected static standin.Request waitForRequest(final String path) {
		waitFor("a request to " + path, new Callable<Boolean>() {
			public Boolean call() {
				return !requests(path).isEmpty();
			}
		});
		List<standin.Request> list = requests(path);
		return list.get(list.size() - 1);
	}

	// ------------------------------------------------------------------ screens of MainActivity

	/** the screen (fragment) MainActivity shows */
	protected static BaseFragment currentScreen() {
		return UIManager.getInstance().getCurrentView();
	}

	/** waits until MainActivity shows a screen of the class with its view created */
	@SuppressWarnings("unchecked")
	protected static <T extends BaseFragment> T waitForScreen(final Class<T> cls) {
		waitFor("the screen " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				BaseFragment f = currentScreen();
				return f != null && f.getClass() == cls && f.getView() != null && f.isResumed();
			}
		});
		return (T) currentScreen();
	}

	// ------------------------------------------------------------------ reading and acting

	/** a view of the activity in front */
	@SuppressWarnings("unchecked")
	protected <V extends View> V view(int id) {
		View v = current.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " in " + current.getClass().getSimpleName());
		}
		return (V) v;
	}

	/** the names of the home tab's menu tiles */
	protected static List<String> tiles(HomeFragment home) {
		android.widget.GridView grid = view(home, R.id.gridview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((com.o2o.customer.entity.ChannelItem) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** taps a tile of the home menu */
	protected static void tapTile(HomeFragment home, String name) {
		android.widget.GridView grid = view(home, R.id.gridview);
		int position = tiles(home).indexOf(name);
		org.junit.Assert.assertTrue("no tile " + name, position >= 0);
		View item = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(item, position, position);
		idle();
	}

	/** a view of a screen */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Fragment screen, int id) {
		View v = screen.getView().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + id + " in " + screen.getClass().getSimpleName());
		}
		return (V) v;
	}

	protected static void tap(View v) {
		if (!v.isShown()) {
			throw new AssertionError("tapping a view that is not shown: " + v);
		}
		v.performClick();
		idle();
	}

	protected void tap(int id) {
		tap(view(id));
	}

	protected static void type(EditText et, String text) {
		et.requestFocus();
		et.setText(text);
		idle();
	}

	/** the texts the window of the activity in front shows, in screen order */
	protected List<String> screenTexts() {
		return texts(current.getWindow().getDecorView());
	}

	/** the texts shown under a view (a text field shows its hint while empty) */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collectTexts(root, out);
		return out;
	}

	/** the first TextView under root (root included) whose text is exactly text, or null */
	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = findText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static void collectTexts(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence t = tv.getText();
			if ((t == null || t.length() == 0) && v instanceof EditText && tv.getHint() != null) {
				t = tv.getHint();
			}
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), out);
			}
		}
	}

	/** whether the activity in front shows the text */
	protected boolean showsText(String text) {
		return screenTexts().contains(text);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog latestAlertDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	// ------------------------------------------------------------------ pictures

	/** the build folder (target/, or the -DbuildDir given to Maven) */
	protected static File buildDir() {
		Properties p = new Properties();
		InputStream in = AppTestBase.class.getResourceAsStream("/com/android/tools/test_config.properties");
		try {
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new File(p.getProperty("android_resource_apk")).getParentFile();
	}

	/** draws the window of the activity in front into a PNG */
	protected File saveScreenshot(File file) throws IOException {
		View decor = current.getWindow().getDecorView();
		int w = decor.getWidth();
		int h = decor.getHeight();
		if (w == 0 || h == 0) {
			w = current.getResources().getDisplayMetrics().widthPixels;
			h = current.getResources().getDisplayMetrics().heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
