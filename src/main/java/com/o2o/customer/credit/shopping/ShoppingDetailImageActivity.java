/*
 * Shows a swipeable full-screen gallery of images whose relative paths arrive in the "piclist"
 * intent extra. Each page loads its image from a fixed server prefix into a zoomable PhotoView,
 * and a "current/total" counter follows onPageSelected. A long press on a page opens a bottom
 * popup. Its save button downloads the current image on a worker thread, inserts it into the
 * system media store, resolves the stored file path and broadcasts a media scan, then reports the
 * result by toast on the UI thread. An options-menu item toggles the pager's lock, which
 * onSaveInstanceState stores under ISLOCKED_ARG and onCreate restores. picPosition is the state
 * shared by the counter and the save action.
 */
package com.o2o.customer.credit.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.credit.HackyViewPager;
import com.o2o.customer.utils.CommonUtil;
import com.photoview.PhotoView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ShoppingDetailImageActivity extends Activity implements ViewPager.OnPageChangeListener {
	@ViewInject(R.id.view_pager)
	private ViewPager mViewPager;
	/**
	 * Captured in onPrepareOptionsMenu and null until the menu is first prepared, which is why
	 * toggleLockBtnTitle checks it before setting the title.
	 */
	private MenuItem menuLockItem;
	@ViewInject(R.id.delicious_detailimage_number)
	private TextView numbers;
	/**
	 * Relative image paths that get appended to the server prefix; onCreate guarantees it is
	 * non-null with at least one entry.
	 */
	private ArrayList<String> picList = null;
	/**
	 * Index of the page last reported to onPageSelected, starting at 0; the save worker reads it
	 * when it runs to choose which image to download.
	 */
	private int picPosition = 0;
	private BitmapUtils bitmapUtils;
	/**
	 * Anchor for every page's long-press popup, so the popup is placed on this view's window
	 * rather than on the pressed PhotoView.
	 */
	@ViewInject(R.id.view)
	private View view;
	private static final String ISLOCKED_ARG = "isLocked";
	/**
	 * This field and keepimage are injected again from the popup layout by ViewUtils.inject(this,
	 * mMenuView) each time showPopWindow runs, so they point at the newest popup's buttons.
	 */
	@ViewInject(R.id.btn_cancel)
	private Button cancle;
	@ViewInject(R.id.btn_pick_photo)
	private Button keepimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousdetailimage);
		ViewUtils.inject(this);
		// A missing extra becomes one empty path, so the adapter still has a single page (the bare
		// prefix URL) and the counter reads "1/1".
		picList = getIntent().getStringArrayListExtra("piclist");
		if (picList == null) {
			picList = new ArrayList<String>();
			picList.add("");
		}
		numbers.setText("1/" + picList.size());
		mViewPager.setAdapter(new SamplePagerAdapter());
		// Only a restored instance carries the lock flag; the cast here relies on view_pager being
		// a HackyViewPager without checking isViewPagerActive.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
			((HackyViewPager) mViewPager).setLocked(isLocked);
		}
		// Registered before setCurrentItem so the jump to the requested position can go through
		// onPageSelected.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
		bitmapUtils = new BitmapUtils(this);
		// The loading and failure placeholders use the same drawable, so a failed load looks the
		// same as one still in progress.
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_bigpic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_bigpic);
	}

	/**
	 * Only the back button is handled here; btn_pick_photo falls to default, and saving comes from
	 * the listener that showPopWindow installs.
	 */
	@OnClick({ R.id.delicious_detailimage_back, R.id.btn_pick_photo })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delicious_detailimage_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates one PhotoView per page on demand and removes it in destroyItem; the view itself is
	 * the page key, matched by identity in isViewFromObject.
	 */
	public class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The full URL is the fixed prefix plus the stored relative path, e.g. prefix +
			// "/img/1.jpg".
			bitmapUtils.display(photoView, "https://www.service.example/otoserve" + picList.get(position));

			container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			photoView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false marks the long click as not consumed.
					showPopWindow(view);
					return false;
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Reads the DATA column for a content Uri and returns null for a null uri, a null cursor, or
	 * any result other than exactly one row; the cursor is closed in the finally block in every
	 * case where it was opened.
	 */
	private String getFilePathByContentResolver(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		String filePath = null;
		if (null == c) {
			return null;
		}
		try {
			// The empty branch leaves filePath null when the row count is not 1 or the cursor
			// cannot move to its first row.
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
			}
		} finally {
			c.close();
		}
		return filePath;
	}

	/**
	 * Builds a new PopupWindow on each call, so the listeners below close over this window
	 * instance only.
	 */
	public void showPopWindow(View parent) {
		final PopupWindow window = new PopupWindow(this);
		// 导入布局
		View mMenuView = View.inflate(this, R.layout.deliciousimagemenu, null);
		// 为弹出框设定自定义的布局
		window.setContentView(mMenuView);
		// Rebinds cancle and keepimage to this popup's buttons; without it their listeners would
		// attach to the previous popup or to null fields.
		ViewUtils.inject(this, mMenuView);
		// 设置宽度
		window.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高度
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可以获取焦点
		window.setFocusable(true);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		window.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top of pop_layout, in the transparent part of the full-width
				// content, dismisses the popup; e.g. with pop_layout at top 600, an ACTION_UP at
				// y=300 dismisses and y=700 does not. Every touch is consumed.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						window.dismiss();
					}
				}
				return true;
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		keepimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download and media-store work run on a new thread, while window.dismiss()
				// below runs immediately without waiting for it.
				if (CommonUtil.haveSDCard()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// picPosition is read when the thread runs, not when the button was
							// pressed.
							String imageUrl = "https://www.service.example/otoserve" + picList.get(picPosition);
							try {
								Bitmap mBitmap = BitmapFactory.decodeStream(getImageStream(imageUrl));
								// Stores the bitmap with empty title and description; the returned
								// string is the new media entry's content Uri, which is resolved
								// to a file path next.
								String image = MediaStore.Images.Media.insertImage(ShoppingDetailImageActivity.this.getContentResolver(),
										mBitmap, "", "");
								// Any exception from these steps goes to the catch below, which
								// shows the same toast text as the empty-path branch.
								Uri uri = Uri.parse(image);
								String filepath = getFilePathByContentResolver(ShoppingDetailImageActivity.this, uri);
								Log.e("filepath", filepath);
								if (TextUtils.isEmpty(filepath)) {
									// Toast must be shown on the UI thread, so the worker posts it
									// there.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									// 先通知媒体库扫描
									Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									// The scan broadcast carries a file Uri for the resolved path
									// so the media scanner indexes the saved image.
									Uri fileUri = Uri.fromFile(new File(filepath));
									intent.setData(fileUri);
									sendBroadcast(intent);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "\u5df2\u4fdd\u5b58\u5230\u7cfb\u7edf\u76f8\u518c\u4e2d", Toast.LENGTH_SHORT).show();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
				} else {
					// Without an SD card only a toast is shown and no thread starts; the popup is
					// still dismissed.
					CommonUtil.showToast(ShoppingDetailImageActivity.this, "\u672a\u53d1\u73b0SD\u5361\u2026\u2026");
				}
				window.dismiss();
			}
		});
		// Anchored at the bottom centre of the parent's window with no offset.
		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.viewpager_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Fetched again on every prepare and its title synced to the current lock state before the
		// listener is attached.
		menuLockItem = menu.findItem(R.id.menu_lock);
		toggleLockBtnTitle();
		menuLockItem.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Toggling before refreshing the title makes the title describe the new state.
				toggleViewPagerScrolling();
				toggleLockBtnTitle();
				return true;
			}
		});
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Does nothing unless mViewPager is a HackyViewPager.
	 */
	private void toggleViewPagerScrolling() {
		if (isViewPagerActive()) {
			((HackyViewPager) mViewPager).toggleLock();
		}
	}

	private void toggleLockBtnTitle() {
		boolean isLocked = false;
		if (isViewPagerActive()) {
			isLocked = ((HackyViewPager) mViewPager).isLocked();
		}
		// Shows menu_unlock when locked and menu_lock otherwise, including when the pager is not a
		// HackyViewPager.
		String title = (isLocked) ? getString(R.string.menu_unlock) : getString(R.string.menu_lock);
		if (menuLockItem != null) {
			menuLockItem.setTitle(title);
		}
	}

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (isViewPagerActive()) {
			// Stored only when the pager supports locking; onCreate reads it with a default of
			// false.
			outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		picPosition = arg0;
		// The counter is 1-based: selecting index 2 of 5 pages shows "3/5".
		numbers.setText(new StringBuilder().append((arg0 + 1)).append("/").append(picList.size()).toString());
	}

	/**
	 * Issues a GET with a 5-second connect timeout and returns the response body stream only for
	 * HTTP 200, otherwise null.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}
}
