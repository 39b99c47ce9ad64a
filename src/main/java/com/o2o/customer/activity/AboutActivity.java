/*
 * Shows the app version, opens the protocol pages and runs a manual update check. A click on the
 * update row posts the installed version code to the server. A reply with a non-empty link first
 * removes any earlier download, then shows a dialog whose confirm button starts a Downloader that
 * reports through mhandler. The handler drives a progress dialog and, when the download finishes,
 * makes the file readable and passes it to installApk. installApk starts the system installer only
 * if the archive's package name and signing certificates match this app's. Cancelling the progress
 * dialog or destroying the activity deletes the cached download.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.search.AboutString;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.Downloader;
import com.o2o.customer.utils.NSharedPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.tv_version)
	private TextView tv_version;
	int forceUpdate;
	int version;
	String versionName;
	String info, link;
	Downloader downloader;
	ProgressDialog progressDialog;

	/**
	 * Each of the three text rows puts a different "what" value (0, 1 or 2) in the bundle before
	 * opening ServiceProtocolActivity.
	 */
	@OnClick({ R.id.iv_left, R.id.ll_privacy, R.id.ll_service, R.id.ll_statement, R.id.rl_check_update })
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_privacy:
			bundle = new Bundle();
			bundle.putInt("what", 0);
			startActivity(ServiceProtocolActivity.class, bundle);
			break;
		case R.id.ll_service:
			bundle = new Bundle();
			bundle.putInt("what", 1);
			startActivity(ServiceProtocolActivity.class, bundle);
			break;
		case R.id.ll_statement:
			bundle = new Bundle();
			bundle.putInt("what", 2);
			startActivity(ServiceProtocolActivity.class, bundle);
			break;
		case R.id.rl_check_update:
			isUpdateVersion();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the thread that builds the activity, so dialog work here is on the UI thread. It
	 * handles 0 (start, with "length"), 1 (progress, with "finish"), 2 (a part failed) and 3
	 * (done, file path in obj).
	 */
	private Handler mhandler = new Handler() {
		// Total size from message 0; it becomes the progress bar's maximum, so each later "finish"
		// value from message 1 is drawn against it.
		private int length;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				length = msg.getData().getInt("length");
				progressDialog = new ProgressDialog(AboutActivity.this);
				// Outside touches cannot dismiss the dialog, so only a real cancel, such as the
				// back key, reaches the listener that deletes the partly downloaded file.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						System.out.println("progressDialog cancel");
						loadFileDelete();
					}
				});
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle("下载中,请稍后……");
				progressDialog.setMax(length);
				progressDialog.show();
				break;
			case 1:
				// Relies on message 0 having already created progressDialog.
				int finish = msg.getData().getInt("finish");
				progressDialog.setProgress(finish);
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(AboutActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				progressDialog.dismiss();
				progressDialog = null;
				String filepath = (String) msg.obj;
				File file = new File(filepath);
				try {
					// chmod 755 makes the file readable by other processes, including the package
					// installer. Installation is tried only when the command exits with status 0,
					// and any exception is only logged.
					Process p = Runtime.getRuntime().exec("chmod 755 " + file);
					int status = p.waitFor();
					if (status == 0) {
						installApk(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		initData();
		// Read once here: the version code is sent in the update request and the name is shown in
		// the up-to-date dialog. A failed lookup gives 0 or null.
		version = getVersion(AboutActivity.this);
		versionName = getVersionName(AboutActivity.this);
	}

	private void initData() {
		AboutString.init(this);
		tv_version.setText(CommonUtil.getVersion(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String getVersionName(Context context) {
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onDestroy() {
		loadFileDelete();
		super.onDestroy();
	}

	/**
	 * Deletes, from the cache directory, the download whose file name is stored under the
	 * "update_version" preference, plus a file named "info". Missing files are skipped and errors
	 * are only logged. It runs before a new download starts, on progress-dialog cancel and on
	 * destroy.
	 */
	private void loadFileDelete() {
		String filename = NSharedPreferences.getInstance(AboutActivity.this).get("update_version", "");
		System.out.println("cancel filename--:" + filename);
		try {
			File file = new File(getCacheDir(), filename);
			if (file.exists())
				file.delete();
			File infoFile = new File(getCacheDir(), "info");
			if (infoFile.exists()) {
				infoFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getVersion(Context context) {
		int version = 0;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void isUpdateVersion() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1 * 1000L);
		// Requests time out after 10000 ms. Among the query parameters, type and sysType are fixed
		// at 2, and only the version code varies.
		http.configTimeout(10000);
		// 参数设置
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "2");
		params.addQueryStringParameter("version", String.valueOf(version));
		params.addQueryStringParameter("sysType", "2");
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example/otos/Message/checkVersionInfo", params,
				new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					System.out.println("result--" + result);

					// The reply must be a JSON array whose first element holds a "versionInfo"
					// object. Any exception in this block, such as malformed JSON or a missing
					// key, ends in isNew, the "already latest" dialog.
					JSONArray jar = new JSONArray(result);
					JSONObject job1 = jar.getJSONObject(0).getJSONObject("versionInfo");

					if (job1.has("info"))
						info = job1.getString("info");
					if (job1.has("forceUpdate"))
						forceUpdate = job1.getInt("forceUpdate");
					else
						forceUpdate = 0;
					// Only a present, non-empty link opens the update dialog; a reply without one
					// shows nothing. forceUpdate falls back to 0 when the key is absent.
					if (job1.has("link")) {
						link = job1.getString("link");
						System.out.println("down link--:" + link);
						if (!TextUtils.isEmpty(link)) {
							loadFileDelete();
							goToUpdate(AboutActivity.this);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					isNew();
				}

			}

			// A network failure shows nothing to the user.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	public void goToUpdate(Context context) {
		new AlertDialog.Builder(context).setTitle("发现新版本！").setMessage("更新内容：\n" + info)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.out.println("update------:" + "更新");
						// A new Downloader is made on each confirm. It posts to mhandler, whose
						// messages 0 to 3 drive the progress dialog and the install.
						downloader = new Downloader(mhandler, AboutActivity.this);
						try {
							downloader.download(link, 2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void installApk(File file) {
		if (!matchesOwnPackage(file)) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the archive parses, names this app's package and has signing certificates
	 * equal to the installed ones as a set, so order and duplicates do not matter. For example,
	 * archive {A} against installed {A} passes, but {A, B} against {A} fails. A null or empty
	 * signature array, or any exception, gives false.
	 */
	private boolean matchesOwnPackage(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void isNew() {
		new AlertDialog.Builder(this).setTitle("版本" + versionName).setMessage("当前已是最新版本,无需更新!")
				.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
