/*
 * Hosts the app's screens in a single EViewFlipper and acts as the hub for messages posted to its
 * Handler, where msg.what picks the route: 0 for main actions in arg1, a positive view id for that
 * view, -1 for the flipper, and -2 for background server responses. Session statics and
 * StoreViewDatas are written to the saved-instance Bundle and read back on re-creation so the view
 * stack can be rebuilt. Photo capture, the ID-card engine and gallery picks are started from here,
 * and onActivityResult reports their outcome to IDCardUploadView.mHandler as message codes.
 * Network location is requested every 5000 ms until a fix arrives, and version checks run through
 * UpdateManager callbacks.
 */
package com.elrotro.kh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.db.bean.UnitBean;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.SalesSC;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Log;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.IDCardUploadView;
import com.elrotro.kh.view.LoginView;
import com.elrotro.kh.view.callback.UpdateCallback;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewFlipper;
import com.elrotro.kh.view.engine.EViewID;
import com.elrotro.kh.view.engine.UpdateManager;
import com.o2o.customer.MyApplication;
import com.o2o.customer.utils.CrashHandler;
import com.ixlevia.iddetect.EngineIDCardQuality;

import java.io.File;
import java.util.ArrayList;

public class CmsKHMoblieActivity extends Activity implements Handler.Callback, android.view.View.OnClickListener, UpdateCallback {
	/**
	 * Action codes read from msg.arg1 by dealMainMessage when msg.what is 0.
	 */
	public final static int EXIT_ACTION = 0;
	public final static int HOEM_ACTION = 1;
	public final static int SAVE_COMPLETE_ACTION = 2;
	public final static int RELOGIN_ACTION = 3;
	public final static int EXIT_DIRECT = 4;
	public final static int TAKE_PIC_FRONT = 11100;
	public final static int TAKE_PIC_BACK = 11101;
	public final static int PICK_PIC_FRONT = 11102;
	public final static int PICK_PIC_BACK = 11103;
	public final static int START_VIDEO_ACTIVITY = 11104;
	public final static int START_FACE_ACTIVITY = 11105;
	/**
	 * The ordinal is what gets saved under "picMode" and restored through values()[ordinal], so
	 * reordering the constants changes what a restored session maps to.
	 */
	public static enum CameraPicMode {CameraPicMode_FRONT, CameraPicMode_BACK};
	// progress dialog
	protected static ProgressDialog mProgressDialog;
	/**
	 * Delay in milliseconds before getGPSTaskFunction runs again while no location is known.
	 */
	private static int DATA_INTERVAL = 5000;
	private EViewFlipper mMainFlipper = null;

	private Handler mMainHandler = null;
	/**
	 * Last value passed to updateLocation; while it stays null the location retry loop keeps
	 * rescheduling itself.
	 */
	private Location mLocation = null;
	
	/**
	 * Posted on mMainHandler by getGPSTaskFunction, and removed in onDestroy so it cannot fire
	 * after teardown.
	 */
	private final Runnable getGPSTask = new Runnable() {
		public void run() {
			getGPSTaskFunction();
		}
	};
	private LocationManager lm;
	/**
	 * Registered by requestGPS for the network provider and unregistered once a location is held
	 * or the activity is destroyed.
	 */
	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateLocation(location);

			Log.i("GPS", "时间：" + location.getTime());
			Log.i("GPS", "经度：" + location.getLongitude());
			Log.i("GPS", "纬度：" + location.getLatitude());
			Log.i("GPS", "海拔：" + location.getAltitude());
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
				case LocationProvider.OUT_OF_SERVICE: // GPS状态为服务区外时
					Log.i("GPS", "当前GPS状态为服务区外状态");
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE: // GPS状态为暂停服务时
					Log.i("GPS", "当前GPS状态为暂停服务状态");
					break;
				case LocationProvider.AVAILABLE: // GPS状态为可见时
					Log.i("GPS", "当前GPS状态为可见状态");
					break;
			}
		}

		public void onProviderEnabled(String provider) {
			// getLastKnownLocation can return null, and that null is forwarded as is, which clears
			// mLocation.
			Location location = lm.getLastKnownLocation(provider);
			updateLocation(location);
		}

		public void onProviderDisabled(String provider) {
			// Clearing mLocation means the next getGPSTaskFunction run reschedules instead of
			// stopping updates.
			updateLocation(null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Main", "onCreate");
		// Kept in a static so the message handlers below can show toasts without an instance
		// reference.
		mContext = this;
		//禁止屏幕灭屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Display dis = getWindowManager().getDefaultDisplay();

		// Screen size is recorded before the flipper is created and before any view is started.
		Utils.setScreenSize(dis.getWidth(), dis.getHeight());
		mMainFlipper = new EViewFlipper(this);
		// This handler delivers every message to handleMessage below; it and the flipper are
		// handed to MyApplication.init so other code can reach them.
		mMainHandler = new Handler(this);

		MyApplication.init(this, mMainHandler, mMainFlipper);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceid = tm.getDeviceId();
		MyApplication.SpecCode = deviceid;

		// Returns -1 when there is no saved stack, otherwise the id of the view that was on top.
		int rviewid = recoverAcitvity(savedInstanceState);
		Log.d("Main", "rviewid=" + String.valueOf(rviewid));
		if (rviewid > 0) {
			//恢复事件视图
			mMainFlipper.startView(rviewid);
		} else {
			// On a cold start the cover view is shown first, and startLoadMainView replaces it
			// with the tip view after 500 ms.
			mMainFlipper.startView(EViewID.VIEW_COVER);
			startLoadMainView(true);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//活体
		EngineIDCardQuality.init(this);
		setContentView(mMainFlipper);

		//实例化GPS，位置信息
		initGPS();
	}
	public void startCrashHandler() {
	        // Registers the CrashHandler singleton with this activity as its context.
	        CrashHandler crashHandler = CrashHandler.getInstance();
	        // 注册crashHandler
	        crashHandler.init(this);
	    }
	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle events are forwarded only to the view currently on top of the flipper.
		mMainFlipper.getCurrent().onViewResume();//reset view members
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMainFlipper.getCurrent().onViewPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("Main", "onDestroy");
		// The location retry loop and listener are stopped before the views and application state
		// are torn down, so no callback touches cleared state.
		mMainHandler.removeCallbacks(getGPSTask);
		if (lm != null) {
			lm.removeUpdates(locationListener);
		}
		mMainFlipper.clearAllITOViews();
		MyApplication.destory();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("Main", "onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("Main", "onSaveInstanceState");
		// Each key written here is read back under the same name by recoverAcitvity, so names must
		// stay in sync.
		outState.putIntegerArrayList("mViewStack", mMainFlipper.getStackList());
		if( MyApplication.picMode != null )
			outState.putInt("picMode",MyApplication.picMode.ordinal());
		outState.putInt("user_id", MyApplication.user_id);
		outState.putString("mobileNum", CmsKHOper.m_MobileNum);
		outState.putString("aesKey", CmsKHOper.aesKey);
		outState.putInt("transKey", CmsKHOper.transKey);
		outState.putString("customId", CmsKHOper.Custom_ID);
		outState.putString("registerId", CmsKHOper.Register_ID);
		// The entry map is stored as a byte array so that every screen's entered values survive
		// the activity being re-created.
		outState.putByteArray("memory", StoreViewDatas.serialize(StoreViewDatas.entryDatas));
		EViewBase.removeProgressDialog();
	}

	/**
	 * Every key other than "mViewStack" is optional and is restored only if present; without
	 * "mViewStack" nothing at all is restored and -1 is returned.
	 */
	private int recoverAcitvity(Bundle savedInstanceState) {
		int topViewId = -1;
		if (savedInstanceState != null) {
			Object obj = savedInstanceState.get("mViewStack");
			if (obj != null) {
				ArrayList<Integer> tmpViewStack = (ArrayList<Integer>) obj;
				obj = savedInstanceState.get("picMode");
				if (obj != null) {
					// The stored ordinal indexes the enum, for example 1 restores
					// CameraPicMode_BACK.
					MyApplication.picMode = CameraPicMode.values()[Integer.valueOf(obj.toString()).intValue()];
				}
				obj = savedInstanceState.get("user_id");
				if (obj != null) {
					MyApplication.user_id = Integer.valueOf(obj.toString()).intValue();
				}
				obj = savedInstanceState.get("mobileNum");
				if (obj != null) {
					CmsKHOper.m_MobileNum = obj.toString();
				}
				obj = savedInstanceState.get("aesKey");
				if (obj != null) {
					CmsKHOper.aesKey = obj.toString();
				}
				obj = savedInstanceState.get("transKey");
				if (obj != null) {
					CmsKHOper.transKey = Integer.valueOf(obj.toString()).intValue();
				}
				obj = savedInstanceState.get("customId");
				if (obj != null) {
					CmsKHOper.Custom_ID = obj.toString();
				}
				obj = savedInstanceState.get("registerId");
				if (obj != null) {
					CmsKHOper.Register_ID = obj.toString();
				}
				obj = savedInstanceState.get("memory");
				if (obj != null) {
					byte[] temp = (byte[]) obj;
					StoreViewDatas.entryDatas = StoreViewDatas.deserialize(temp);
				}
				// Reloads the persisted data for the restored user_id before the views are
				// rebuilt.
				MyApplication.operater.getDatas(MyApplication.user_id);
				if (tmpViewStack != null) {
					mMainFlipper.recoverFromDump(tmpViewStack);
				}
				// The top view is the last entry of the saved stack, so a stack of [1, 7, 12]
				// returns 12.
				topViewId = tmpViewStack.get(tmpViewStack.size() - 1).intValue();
			}
		}
		return topViewId;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		default:
			break;
		}
	}

	/**
	 * 完成加载主界面
	 */
	private void startLoadMainView(boolean delayed) {//delayed if true,delay call with 500ms
		// The flipper swap is posted rather than run inline, waiting 500 ms when delayed is true
		// and 0 ms otherwise.
		mMainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mMainFlipper.startView(EViewID.VIEW_TIP);
				mMainFlipper.removeView(EViewID.VIEW_COVER);
			}
		}, delayed ? 500 : 0);
	}

	/**
	 * Set in onCreate and used as the context for toasts and intents.
	 */
	private static Context mContext;
	/**
	 * 对话框标识Exit_Dialog 退出 ReLogin_Dialog, 重新登录
	 */
	private static final int EXIT_DIALOG = 0;
	private static final int RELOGIN_DIALOG = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
			case EXIT_DIALOG: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setInverseBackgroundForced(true);
				builder.setMessage("确认要退出手机开户系统吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// Only finishes this activity, unlike exitApp, which also saves data and
						// ends the process.
						CmsKHMoblieActivity.this.finish();
					}
				});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				dialog = builder.create();
				break;
			}
			case RELOGIN_DIALOG: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setInverseBackgroundForced(true);
				builder.setMessage("找不到会话句柄,请重新登录。");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						// Sends the user back to the login view after saving and clearing the
						// session.
						reLogin();
					}
				});

				dialog = builder.create();
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Negative values other than -1 and -2 match no branch and are dropped; the method always
		// returns false.
		int mViewId = msg.what;
		if (mViewId == 0)
			dealMainMessage(msg);
		else if (mViewId > 0)
			mMainFlipper.handlerMessage(msg, mViewId);
		else if (mViewId == -1)
			mMainFlipper.handlerMessage(msg);
		else if (mViewId == -2)
			dealBackGroundMessage(msg);
		return false;
	}

	private void dealBackGroundMessage(Message msg) {
		// arg1 carries the function code of the server response; 1018 and 1022 are cached with an
		// asset-file fallback, 12 reports key-fetch failures and 2056 stores the salesman result.
		switch (msg.arg1) {
			case 1018:
				InitAndSaveBackgroundData(msg, "sites.txt");
				break;
			case 1022:
				InitAndSaveBackgroundData(msg, "fun_1022.txt");
				break;
			case 12:
				showAesResault(msg);
				break;
			case 2056: {
				setSalesMan(msg);
				break;
			}
		}
	}

	private void setSalesMan(Message msg) {
		try {
			DataResponse res = (DataResponse) msg.obj;
			// Bit 0 of resultCode marks success: resultCode 3 gives 3 & 1 = 1 and succeeds, while
			// 2 gives 0 and takes the failure branch.
			if ((res.resultCode & 1) != 0) {
				SalesSC sc = JSON.parseObject(res.jsonSC, SalesSC.class);
				// When checkEmpty accepts sc.msg the message is toasted and entry 98 is set to an
				// empty string; otherwise saleType is stored under entry 99.
				if (BusinessUtil.checkEmpty(sc.msg)) {
					Toast.makeText(mContext, sc.msg, Toast.LENGTH_LONG).show();
					StoreViewDatas.putEntryData(98, "");
				} else {
					StoreViewDatas.putEntryData(99, sc.saleType);
				}
			} 
			else {
				Toast.makeText(mContext, res.jsonSC, Toast.LENGTH_LONG).show();
				StoreViewDatas.putEntryData(98, "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any parse or cast failure also leaves entry 98 as an empty string, the same as a
			// failed response.
			StoreViewDatas.putEntryData(98, "");
		}
	}
	/**
	 * Reacts only to failed responses; a successful key result produces no dialog here.
	 */
	private void showAesResault(Message msg) {
		try {
			if (msg.arg1 == 12) {
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 1) == 0) {
					// A failure text containing the version word gets a dialog whose confirm
					// button starts updateSoftware; any other failure just shows the text.
					if (res.jsonSC != null && res.jsonSC.contains("版本")) {
						showAlertDialog(res.jsonSC, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								updateSoftware();
							}
						});
					} else {
						showAlertDialog("获取密钥失败," + res.jsonSC);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("获取密钥失败,请退出程序重试" + e.getMessage());
		}
	}
	/**
	 * 
	 * @param msg
	 * @param fileName
	 *            文件默认存放在assets文件夹下
	 */
	private void InitAndSaveBackgroundData(Message msg, String fileName) {
		try {
			String json = null;
			DataResponse res = (DataResponse) msg.obj;
			if ((res.resultCode & 1) != 0) {
				json = res.jsonSC;
				if (CmsKHOper.b_test) {
					Log.saveLogInfo2File(json);
				}
			} else {
				Log.e("background", msg.arg1 + "获取数据失败");
				json = MyApplication.loadDataFromAsset(fileName);
			}
			// Only non-null JSON is stored, keyed by the function code in arg1 as a UnitBean
			// through insertOverallData.
			if (json != null) {
				UnitBean b = new UnitBean(msg.arg1, json);
				MyApplication.operater.insertOverallData(b);
			}

		} catch (Exception e) {
			Log.e("background", msg.arg1 + "获取数据失败,并从本地获取数据也失败");
			Toast.makeText(mContext, "后台数据更新失败,并从本地获取数据也失败(" + msg.arg1 + ")", Toast.LENGTH_LONG).show();
		}
	}
	private void dealMainMessage(Message msg) {
		// Both pick codes call pickPic with no front or back mode, unlike the take-picture codes.
		switch (msg.arg1) {
			case EXIT_ACTION:
				showDialog(EXIT_DIALOG);
				break;
			case RELOGIN_ACTION:
				showDialog(RELOGIN_DIALOG);
				break;
			case EXIT_DIRECT:
				exitApp();
				break;
			case TAKE_PIC_FRONT:
				takePicEx(CameraPicMode.CameraPicMode_FRONT);
				break;
			case TAKE_PIC_BACK:
				takePicEx(CameraPicMode.CameraPicMode_BACK);
				break;
			case PICK_PIC_FRONT:
				pickPic();
				break;
			case PICK_PIC_BACK:
				pickPic();
				break;
			case START_VIDEO_ACTIVITY:
				startVideoActivity();
				break;
			case START_FACE_ACTIVITY:
				startFaceActivity();
				break;
			default:
				break;
		}

	}

	/**
	 * Persists the current user's data and clears session fields before finishing and ending the
	 * process.
	 */
	private void exitApp() {
		MyApplication.operater.insertDatas(MyApplication.user_id);
		clearMemory();
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * Same save and clear as exitApp, but the process keeps running and the login view is shown
	 * and reset.
	 */
	private void reLogin() {
		EViewBase.removeProgressDialog();
		MyApplication.operater.insertDatas(MyApplication.user_id);
		clearMemory();
		mMainFlipper.startView(EViewID.VIEW_LOGIN);
		LoginView.viewClear();
	}

	/**
	 * user_id -1 marks no logged-in user; aesKey, transKey and m_MobileNum are left as they are.
	 */
	private void clearMemory() {
		CmsKHOper.Custom_ID = null;
		CmsKHOper.Register_ID = null;
		CmsKHOper.Mobile_Step = null;
		MyApplication.user_id = -1;
	}

	public void startVideoActivity() {
		Intent intent = new Intent(mContext, com.elrotro.kh.CameraActivity.class);
		startActivity(intent);

	}

	public void startFaceActivity() {
		Intent intent = new Intent(mContext, FaceActivity.class);
		startActivity(intent);
	}
	
	/**
	 * If getOutputMediaFile returns null, fileUri is null and a toast is shown instead. The engine's
	 * result comes back in onActivityResult with request code 1.
	 */
	public void takePicEx( final CameraPicMode mode) 
	{
		// Kept in the fileUri field and shared with takePic.
		fileUri = getOutputMediaFileUri(mode);
		if (fileUri == null) {
			Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_LONG).show();
			return;
		}
		// The engine writes its result image to this path; its outcome is handled in
		// onActivityResult under EngineIDCardQuality.CODE_ID_DETECT_REQ.
		EngineIDCardQuality.setResultPath(fileUri.getPath());
		EngineIDCardQuality.start(this);
	}

	public void takePic(final CameraPicMode mode) {
		// Runs on a new thread, and any exception is swallowed, so a failure starts no camera and
		// reports nothing.
		new Thread() {
			public void run() {
				try {
					Log.d("Camera", "Take Picture Button Click");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					fileUri = getOutputMediaFileUri(mode);

					if (fileUri == null)
						return;
					// With EXTRA_OUTPUT set, onActivityResult treats a null data intent as the
					// photo having been written to fileUri.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the
																		// image
																		// file
																		// name

					// start the image capture Intent
					startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	public void pickPic() {
		new Thread() {
			public void run() {
				try {
					Log.d("Camera", "Pick Picture Button Click");
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 200;

	private Uri fileUri;

	/** Create a file Uri for saving an image */
	public static Uri getOutputMediaFileUri(CameraPicMode type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	/** Create a File for saving an image */
	private static File getOutputMediaFile(CameraPicMode type) {
		String path = null;
		if (type == CameraPicMode.CameraPicMode_FRONT) {
			path = StoreViewDatas.getEntryData(111);
		} else if (type == CameraPicMode.CameraPicMode_BACK) {
			path = StoreViewDatas.getEntryData(112);
		}

		File mediaFile = null;

		if (path != null && path.length() > 0) {
			mediaFile = new File(path);

		} else {
			// To be safe, you should check that the SDCard is mounted
			// using Environment.getExternalStorageState() before doing this.

			File mediaStorageDir = null;
			try {
				mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CmsKHMobile");
				Log.d("Camera", "Successfully created mediaStorageDir: " + mediaStorageDir);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Camera", "Error in Creating mediaStorageDir: " + mediaStorageDir);
			}
			// This location works best if you want the created images to be
			// shared
			// between applications and persist after your app has been
			// uninstalled.

			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					Log.d("Camera", "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
					// Returning null here makes getOutputMediaFileUri return null.
					return null;
				}
			}
			// Create a media file name

			int fieldId = 111;
			String Filename = null;
			if (type == CameraPicMode.CameraPicMode_FRONT) {
				Filename = "IDCARDFront";
				fieldId = 111;
			} else if (type == CameraPicMode.CameraPicMode_BACK) {
				Filename = "IDCARDBack";
				fieldId = 112;
			}
			// With Custom_ID "A1" and front mode the file is IMG_A1IDCARDFront.jpg inside
			// CmsKHMobile.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + CmsKHOper.Custom_ID + Filename + ".jpg");
			// The new path is recorded both in memory and in the database, so later calls for the
			// same side take the stored-path branch.
			StoreViewDatas.putEntryData(fieldId, mediaFile.getPath());
			MyApplication.operater.insertData(MyApplication.user_id, fieldId, mediaFile.getPath());
		}

		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log
				.d("Camera", "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode
						+ ", data: " + data);

		//活体取照片
		if (requestCode == EngineIDCardQuality.CODE_ID_DETECT_REQ && resultCode == RESULT_OK)
		{
			Message msg = IDCardUploadView.mHandler.obtainMessage();
			msg.what = 5552;
			msg.obj = EngineIDCardQuality.getResult();
			msg.sendToTarget();
		}
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			Log.d("Camera", "CAPTURE_IMAGE");
			if (RESULT_OK == resultCode) {
				Log.d("Camera", "RESULT_OK");
				// A non-null data intent after a capture is only logged, and no message is sent
				// for it.
				if (data != null) {
					Log.d("Camera", "data is NOT null, file on default position.");
				} else {
					Log.d("Camera", "data IS null, file saved on target position.");
					IDCardUploadView.mHandler.sendEmptyMessage(5550);
				}
			} else {
				IDCardUploadView.mHandler.sendEmptyMessage(5553);
			}
		} else if (SELECT_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			Log.d("Camera", "SELECT_IMAGE");
			if (RESULT_OK == resultCode) {
				Log.d("Camera", "RESULT_OK");
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null && uri.getPath()!=null) {
						// 通过_data字段查询
						String[] proj = { MediaStore.Images.Media.DATA };
						// The content Uri is resolved to a file path through the media DATA
						// column; a null cursor gives index -1.
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// A missing column or an empty cursor is reported with the same 5553 code
						// as a cancel.
						if (column_index < 0 || !cursor.moveToFirst()) {
							Log.d("Camera", "select data IS null");
							IDCardUploadView.mHandler.sendEmptyMessage(5553);
						} else {
							String iamgePath = cursor.getString(column_index);
							Message msg = IDCardUploadView.mHandler.obtainMessage();
							msg.what = 5551;
							msg.obj = iamgePath;
							msg.sendToTarget();
						}
					} else {
						Log.d("Camera", "select data IS null");
						IDCardUploadView.mHandler.sendEmptyMessage(5553);
					}
				} else {
					Log.d("Camera", "select data IS null");
					IDCardUploadView.mHandler.sendEmptyMessage(5553);
				}
			} else {
				IDCardUploadView.mHandler.sendEmptyMessage(5553);
			}
		}
	}

	/**
	 * entityIds must hold at least one element. A leading 0 means nothing to save and still returns
	 * true. An exception stops the loop and returns false, and rows inserted before it stay.
	 */
	public static boolean saveInfo2DB(int[] entityIds) {
		if (entityIds[0] != 0) {
			try {
				for (int i = 0; i < entityIds.length; i++) {
					// Each id's value comes from CustomInfoService and is written under the
					// current user_id.
					String value = CustomInfoService.getValue(entityIds[i]);
					MyApplication.operater.insertData(MyApplication.user_id, entityIds[i], value);
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Nothing is requested when the network provider is disabled, so mLocation stays null and no
	 * retry loop starts.
	 */
	public void initGPS() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 判断网络定位是否可用
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// The best enabled provider for the fine, low-power criteria seeds mLocation with its
			// last known fix, which may come from a provider other than network.
			String provider = lm.getBestProvider(getCriteria(), true);
			Location location = lm.getLastKnownLocation(provider);
			updateLocation(location);
			getGPSTaskFunction();
		}
	}
	/**
	 * Each run registers updates again; while no location is held it reposts itself every 5000 ms,
	 * for example at 5 s and 10 s, until the listener stores a fix and updates are removed.
	 */
	private void getGPSTaskFunction() {
		requestGPS();
		if (mLocation == null)
			mMainHandler.postDelayed(getGPSTask, DATA_INTERVAL);
		else {
			lm.removeUpdates(locationListener);
		}
	}
	private void requestGPS() {
		// 设置定时更新位置信息
		// "network"可以使用NETWORK_PROVIDER常量来代替
		// minTime用来设置进行位置定位的时间间隔,单位为毫秒
		// minDistance用来设置移动的最小距离, 单位为米
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, locationListener);
	}

	/**
	 * Even a null location is forwarded, once gpsManager has been set, to both the lookup and the
	 * transform calls.
	 */
	private void updateLocation(Location location) {
		mLocation = location;
		if(MyApplication.gpsManager!=null){
			//去百度获取显示位置信息
			MyApplication.gpsManager.askLocationFromBaidu(location);
			//转换位置和地址
			MyApplication.gpsManager.transformLocationFromBaidu(location);
		}
	}
	/**
	 * Used only by initGPS to choose a provider for the initial last-known location.
	 */
	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略， Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
	/**
	 * 对话框
	 * @param tip
	 */
	protected final void showAlertDialog(String tip) 
	{
		 // Title is empty and the single button only dismisses.
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);

		 builder.setInverseBackgroundForced(true);
		 builder.setMessage(tip);
		 builder.setTitle("");

		 builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
		 {
			 public void onClick(DialogInterface dialog, int arg1) {
				 dialog.dismiss();
			 }
		 });

		 builder.create().show();

	}	
	/**
	 * The caller's listener handles the confirm button, and there is no cancel button.
	 */
	protected final void showAlertDialog(String tip,DialogInterface.OnClickListener positive) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setInverseBackgroundForced(true);
		builder.setMessage(tip);
		builder.setTitle("");

		builder.setPositiveButton("确认", positive);

		builder.create().show();

	}
	/**
	 * 显示带有取消的对话框
	 * @param message
	 * @param positive
	 * @param negative
	 */
	protected final void showAlertDialog(String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		// Like the two-argument form but with a cancel button bound to negative.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setInverseBackgroundForced(true);
		builder.setMessage(message);
		builder.setTitle("");

		builder.setPositiveButton("确认", positive);
		builder.setNegativeButton("取消", negative);

		builder.create().show();
	}
	
	protected final void showProgressDialog(String tip, boolean cancelable) {
		// Replaces the static reference, so a dialog shown earlier is no longer reachable through
		// removeProgressDialog.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(tip);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(cancelable);

		mProgressDialog.show();
	}

	/**
	 * Dismisses the stored dialog but keeps the reference.
	 */
	public final static void removeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Static so the update callbacks below can reach the instance created in updateSoftware.
	 */
	public static UpdateManager mUpdater;

	public void updateSoftware() {
		// This activity serves as both context and UpdateCallback; the answer to askLastVer
		// arrives in checkUpdateCompleted, which dismisses the progress dialog.
		mUpdater = new UpdateManager(this, this);
		mUpdater.askLastVer();// 向服务器查询最新版本
		CmsKHMoblieActivity.this.showProgressDialog("正在检查最新版本信息，请稍候...", true);
	}
	@Override
	public void checkUpdateCompleted(Boolean b_succeed, String errorMsg) {
		CmsKHMoblieActivity.this.removeProgressDialog();
		// A null b_succeed counts as failure because Boolean.TRUE.equals(null) is false.
		if (!Boolean.TRUE.equals(b_succeed)) {
			this.showAlertDialog("检查最新版本失败" + (errorMsg != null ? "," + errorMsg : ""));
			return;
		}
		mUpdater.checkUpdateInfo();
		// checkUpdateInfo must run first so update_type is set; a value above 0 shows the notice
		// dialog, and anything else reports the current version as the latest.
		if (mUpdater.update_type > 0) {
			mUpdater.showNoticeDialog(CmsKHMoblieActivity.this);
		} else {
			this.showAlertDialog("当前版本已经是 最新版本。");
		}
	}

	/**
	 * The remaining update callbacks are empty, so download progress, cancel, completion and
	 * finishApp have no effect here.
	 */
	@Override
	public void downloadProgressChanged(int progress) {}

	@Override
	public void downloadCanceled() {}

	@Override
	public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {}
	
	@Override
	public void finishApp() {}
}
