package com.elrotro.kh.view.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrotro.kh.system.CmsNetWork;
import com.elrotro.kh.view.callback.UpdateCallback;

/**
 * The update check: asks the download host for the latest version and offers the download.
 * update_type: 0 current, 1 a newer version, 2 a newer version that must be installed.
 */
public class UpdateManager {
	private static final String UPDATE_URL = "http://download.example/kh/update/version.json";

	public int update_type = 0;
	public String lastVersion = null;
	public int lastVersionCode = 0;
	public String downloadUrl = null;
	public String updateContent = null;
	public boolean forced = false;

	private final Context mContext;
	private final UpdateCallback mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, UpdateCallback callback) {
		mContext = context;
		mCallback = callback;
	}

	/** The app's version name; "" when it cannot be read. */
	public static String getVER(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName == null ? "" : pi.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static int getVerCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Asks the server in the background; the callback's checkUpdateCompleted follows on the main thread. */
	public void askLastVer() {
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				String error = null;
				try {
					JSONObject obj = JSON.parseObject(CmsNetWork.httpGet(UPDATE_URL));
					lastVersion = obj.getString("version");
					lastVersionCode = obj.getIntValue("versionCode");
					downloadUrl = obj.getString("url");
					updateContent = obj.getString("content");
					forced = obj.getBooleanValue("forced");
					ok = true;
				} catch (Exception e) {
					error = e.getMessage();
				}
				final boolean succeed = ok;
				final String msg = error;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCallback != null) {
							mCallback.checkUpdateCompleted(succeed, msg);
						}
					}
				});
			}
		}.start();
	}

	/** Compares the server's version with this one and sets update_type. */
	public void checkUpdateInfo() {
		if (lastVersionCode > getVerCode(mContext)) {
			update_type = forced ? 2 : 1;
		} else {
			update_type = 0;
		}
	}

	public void showNoticeDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本 " + (lastVersion == null ? "" : lastVersion)
				+ (updateContent == null ? "" : "\n" + updateContent));
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (downloadUrl != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				if (update_type == 2 && mCallback != null) {
					mCallback.finishApp();
				}
			}
		});
		builder.setNegativeButton(update_type == 2 ? "退出" : "以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (update_type == 2 && mCallback != null) {
					mCallback.finishApp();
				}
			}
		});
		builder.create().show();
	}
}
