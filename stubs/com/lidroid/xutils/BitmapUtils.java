/* Stand-in for xUtils 2 (BitmapUtils): shows the loading image at once, then loads the picture of a
 * URL (http/https, or a local file path) on a worker thread and sets it into the view on the main
 * thread (ImageView: its image; other views: their background); the failure image when it cannot be
 * loaded. Loaded pictures stay in a memory cache and a disk cache: XBitmapCache in the external cache
 * folder when storage is mounted, else in the internal one, with a journal that gains a line for each
 * picture cached; a picture is read from disk only while the journal lists it. */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class BitmapUtils {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});
	private static final AtomicInteger RUNNING = new AtomicInteger();
	/** memory cache shared by every BitmapUtils, the least recently used dropped first */
	private static final Map<String, Bitmap> MEMORY = new LinkedHashMap<String, Bitmap>(32, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > 64;
		}
	};
	/** the URL each view was last asked to show, so a late answer does not replace a newer one */
	private static final Map<View, String> WANTED = new WeakHashMap<View, String>();

	private final Context context;
	private final File diskCache;
	private final File journal;
	private Drawable loadingImage;
	private Drawable loadFailedImage;

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? this.context.getExternalCacheDir() : null;
		this.diskCache = diskCachePath != null ? new File(diskCachePath)
				: new File(external != null ? external : this.context.getCacheDir(), "XBitmapCache");
		this.journal = new File(diskCache, "journal");
	}

	/** the number of pictures still loading */
	public static int running() {
		return RUNNING.get();
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		loadingImage = drawable;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = context.getResources().getDrawable(resId);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		loadFailedImage = drawable;
		return this;
	}

	public <T extends View> void display(final T container, final String uri) {
		if (container == null) {
			return;
		}
		synchronized (WANTED) {
			WANTED.put(container, uri);
		}
		if (uri == null || uri.length() == 0) {
			set(container, loadFailedImage);
			return;
		}
		Bitmap cached;
		synchronized (MEMORY) {
			cached = MEMORY.get(uri);
		}
		if (cached != null) {
			set(container, new BitmapDrawable(context.getResources(), cached));
			return;
		}
		set(container, loadingImage);
		RUNNING.incrementAndGet();
		EXECUTOR.execute(new Runnable() {
			public void run() {
				Bitmap b = null;
				try {
					b = load(uri);
				} catch (Throwable e) {
					b = null;
				}
				final Bitmap bitmap = b;
				MAIN.post(new Runnable() {
					public void run() {
						try {
							String wanted;
							synchronized (WANTED) {
								wanted = WANTED.get(container);
							}
							if (!uri.equals(wanted)) {
								return;
							}
							if (bitmap != null) {
								synchronized (MEMORY) {
									MEMORY.put(uri, bitmap);
								}
								set(container, new BitmapDrawable(context.getResources(), bitmap));
							} else {
								set(container, loadFailedImage);
							}
						} finally {
							RUNNING.decrementAndGet();
						}
					}
				});
			}
		});
	}

	private static void set(View view, Drawable d) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(d);
		} else if (d != null) {
			view.setBackgroundDrawable(d);
		}
	}

	private File diskFile(String uri) {
		return new File(diskCache, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
	}

	private Bitmap load(String uri) throws IOException {
		byte[] data;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			File f = diskFile(uri);
			if (f.exists() && journal.exists()
					&& ("\n" + new String(read(new FileInputStream(journal)))).contains("\n" + f.getName() + "\n")) {
				data = read(new FileInputStream(f));
			} else {
				HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				if (c.getResponseCode() >= 300) {
					c.disconnect();
					return null;
				}
				data = read(c.getInputStream());
				diskCache.mkdirs();
				try (FileOutputStream out = new FileOutputStream(f)) {
					out.write(data);
				}
				try (FileOutputStream out = new FileOutputStream(journal, true)) {
					out.write((f.getName() + "\n").getBytes());
				}
			}
		} else {
			File f = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
			if (!f.exists()) {
				return null;
			}
			data = read(new FileInputStream(f));
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bo.write(buf, 0, n);
			}
			return bo.toByteArray();
		} finally {
			in.close();
		}
	}

	/** empties the memory and disk caches */
	public void clearCache() {
		synchronized (MEMORY) {
			MEMORY.clear();
		}
		File[] files = diskCache.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public void clearMemoryCache() {
		synchronized (MEMORY) {
			MEMORY.clear();
		}
	}
}
