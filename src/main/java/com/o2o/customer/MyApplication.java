/*
 * Sets up process-wide services when the app starts: it opens the chat database, reads three base
 * URLs from a native library into static fields, configures a Baidu location client whose listener
 * copies fixes into GlobalParams, and installs a crash handler and a shared executor. A second
 * static layer is filled by init() with the main screen's context, handler and view flipper, which
 * also builds the DBOperate store and GpsManager. The asset readers, list loaders, hideInput,
 * reLogin and exitApp read those statics, so init() must run first. Bank and branch lists come
 * from the database, falling back to JSON assets.
 */
package com.o2o.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.db.DBOperate;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.bean.LocationBean;
import com.elrotro.kh.oper.bean.QueryBankBeanSC;
import com.elrotro.kh.oper.bean.SalesBeanSC;
import com.elrotro.kh.utils.Aes;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.IOUtils;
import com.elrotro.kh.view.engine.EViewFlipper;
import com.elrotro.kh.view.engine.GpsManager;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.utils.CrashHandler;
import com.o2o.customer.utils.ServiceUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.util.EncodingUtils;

public class MyApplication extends Application {

	private static MyApplication mCurrent = null;

	private static ExecutorService executor;
	private static MyApplication instance;

	/**
	 * Implemented in the native library loaded below; onCreate calls each once and caches the
	 * result in the matching static field.
	 */
	public native String getHostUrl();

	public native String getProductUrl();

	public native String getChatUrl();

	public static String hostUrl = null;
	public static String productUrl = null;
	public static String chatUrl = null;

	static {
		// Runs when the class is first loaded, before onCreate, so the native URL methods are
		// bound when called; a missing library throws UnsatisfiedLinkError here.
		System.loadLibrary("hello");
	}

	
	
	public LocationClient mLocationClient=null;
	
	public MyLocationListenner myListener=new MyLocationListenner();

	@Override
	public void onCreate() {
		mCurrent = this;
		instance = this;
		ChatProvider.getDB();
		hostUrl = getHostUrl();
		productUrl = getProductUrl();
		chatUrl = getChatUrl();

		// The listener is registered before options are set; this class configures the client but
		// does not start it.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener); 
		
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms; "bd09ll" asks for Baidu-datum latitude and longitude, and
		// address type "all" lets the listener read province and city.
		option.setScanSpan(5000);
		option.disableCache(true);
		option.setPoiExtraInfo(true);
		mLocationClient.setLocOption(option);
		
	 
		CrashHandler crashHandler = CrashHandler.getInstance(); 
		crashHandler.init(this);

		// Kept static so getExecuteService() hands every caller the same pool; it returns null
		// after onTerminate.
		executor = ServiceUtils.getInstance().getExecutorService();
		
		super.onCreate();
	}

	public static ExecutorService getExecuteService() {
		return executor;
	}

	public static MyApplication getInstance() {
		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * Plain flag read and written only through isConnected and setConnected; defaults to false.
	 */
	private boolean mIsConnected;

	public void setConnected(boolean isConnected) {
		mIsConnected = isConnected;
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	/**
	 * Activities are only appended; exit() finishes each listed one without removing it from the
	 * list.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	@Override
	public void onTerminate() {
		// shutdownNow interrupts running tasks and drops queued ones; nulling the field prevents a
		// second shutdown.
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		mCurrent = null;
		super.onTerminate();
	}

	/** 主界面句柄 */
	public static Context sMainContext = null;
	/** 主界面句柄 */
	public static Handler mMainHandler = null;
	/** 主界面句柄 */
	public static EViewFlipper mMainFlipper = null;

	public static DBOperate operater;

	/**
	 * 主界面进入初始化
	 */
	public static void init(Context MainContext, Handler MainHandler,
			EViewFlipper MainFlipper) {
		// These assignments come first because initDB, initGps and CmsKHOper.setContext all read
		// sMainContext.
		sMainContext = MainContext;
		mMainHandler = MainHandler;
		mMainFlipper = MainFlipper;
		initDB();
		initGps();
		CmsKHOper.setContext(sMainContext);
		CmsKHOper.initOption();
	}

	/**
	 * Clears only the three UI references; operater, gpsManager and key keep their values.
	 */
	public static void destory() {

		sMainContext = null;
		mMainHandler = null;
		mMainFlipper = null;

	}

	public static int user_id = -1;
	public static String SpecCode = null;
	public static String key = "";

	public static void initDB() {
		// Derives the key from a fixed string and builds DBOperate on sMainContext, so init() must
		// have set the context.
		key = Aes.getKey("HERO");
		operater = new DBOperate(sMainContext);
	}

	public static CmsKHMoblieActivity.CameraPicMode picMode = null;

	/***
	 * 定位
	 */
	public static GpsManager gpsManager = null;

	public static void initGps() {
		gpsManager = new GpsManager(sMainContext);
	}

	/**
	 * 返回资源文件内容
	 */
	public static String loadDataFromAsset(String fileName) {

		// Any failure, including a missing file or a null sMainContext, is swallowed and the
		// method returns null.
		String data = null;
		try {
			AssetManager asm = sMainContext.getAssets();
			InputStream mStream = asm.open(fileName);
			byte[] serverpub = IOUtils.toByteArray(mStream);
			IOUtils.closeQuietly(mStream);
			data = new String(serverpub, "UTF-8");
		} catch (Exception e) {

		}

		return data;
	}

	/**
	 * 从数据库中获取营业部列表
	 */
	public static List<SalesBeanSC> getYYBListFromLocal() {
		// Uses database entry 1018 when its JSON is non-empty; an empty entry, a parse error or a
		// null operater (caught as an exception) falls back to the sites.txt asset.
		String salesJson = null;
		List<SalesBeanSC> salesList = null;
		try {
			salesJson = operater.getOverallData(1018);

			if (salesJson != null && salesJson.length() > 0) {
				salesList = JSON.parseArray(salesJson, SalesBeanSC.class);
			} else {
				salesList = getYYBListFromSource();
			}

		} catch (Exception e) {
			salesList = getYYBListFromSource();
		}

		return salesList;

	}

	/**
	 * 从资源文件中获取营业部列表
	 */
	public static List<SalesBeanSC> getYYBListFromSource() {
		// Reads the asset in one read sized by available(), decodes UTF-8 and parses a JSON array;
		// on any exception it prints the trace and returns null.
		List<SalesBeanSC> salesList = null;
		try {

			InputStream in = sMainContext.getAssets().open("sites.txt");

			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			String rs = EncodingUtils.getString(buffer, "UTF-8");
			salesList = JSON.parseArray(rs, SalesBeanSC.class);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return salesList;
	}

	/**
	 * 从数据库中获取银行列表
	 */
	public static List<QueryBankBeanSC> getBankListFromLocal() {
		// Same fallback pattern as the branch list, using database entry 1022 and the fun_1022.txt
		// asset.
		String bankJson = null;
		List<QueryBankBeanSC> bankList = null;
		try {
			bankJson = operater.getOverallData(1022);
			if (bankJson != null && bankJson.length() > 0) {
				bankList = JSON.parseArray(bankJson, QueryBankBeanSC.class);
			} else {
				bankList = getBankListFromSource();
			}
		} catch (Exception e) {
			bankList = getBankListFromSource();
		}
		return bankList;

	}

	/**
	 * 从资源文件中获取营业部位置
	 */
	public static List<LocationBean> getYYBLocation() {
		// Loads branch locations from locations.txt; returns null on any read or parse failure.
		List<LocationBean> yybList = null;
		try {

			InputStream in = sMainContext.getAssets()
					.open("locations.txt");
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			String rs = EncodingUtils.getString(buffer, "UTF-8");
			yybList = JSON.parseArray(rs, LocationBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yybList;
	}

	/**
	 * 从资源文件中获取银行列表
	 */
	public static List<QueryBankBeanSC> getBankListFromSource() {
		List<QueryBankBeanSC> bankList = null;
		try {

			InputStream in = sMainContext.getAssets()
					.open("fun_1022.txt");
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			String rs = EncodingUtils.getString(buffer, "UTF-8");
			bankList = JSON.parseArray(rs, QueryBankBeanSC.class);
		} catch (Exception e) {

			e.printStackTrace();

		}

		return bankList;

	}

	/**
	 * 从银行中获取单步传输银行列表
	 */
	public static List<QueryBankBeanSC> getSingleStepBankList(
			List<QueryBankBeanSC> bankList, int type) {
		// Always returns a new list; bankList and each item's bankCode and singleStep are
		// dereferenced, so none may be null.
		List<QueryBankBeanSC> singleStepList = new ArrayList<QueryBankBeanSC>();
		String Code = null;
		// Code stays null when CmsKHOper has no option object.
		if (null != CmsKHOper.mOption) {
			Code = CmsKHOper.mOption.bankCode;
		}
		for (QueryBankBeanSC item : bankList) {
			// 屏蔽指定银行代码
			if (item.bankCode.equals("999598") || item.bankCode.equals("999599")) {
				// Items with either excluded bank code are skipped before any type check.
				continue;
			}
			// 银行搜索
			if (type == 0) {
				// Type 0 keeps every bank, type 1 only banks with singleStep "1", any other type
				// none; when checkEmpty(Code) is true only the bank equal to Code passes. Example:
				// type 1, checkEmpty false, banks A("1") and B("0") gives [A].
				if (BusinessUtil.checkEmpty(Code)) {
					if (item.bankCode.equals(Code)) {
						singleStepList.add(item);
					}

				} else {
					singleStepList.add(item);
				}
			} else if (type == 1 && item.singleStep.equals("1")) // 单步传输
			{
				if (BusinessUtil.checkEmpty(Code)) {
					if (item.bankCode.equals(Code)) {
						singleStepList.add(item);
					}

				} else {
					singleStepList.add(item);
				}

			}

		}
		return singleStepList;
	}

	public static String getSpecCode() {
		return SpecCode;
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideInput() {
		// Needs init() first: sMainContext and mMainFlipper are both dereferenced, and the window
		// token comes from the flipper's current view.
		InputMethodManager imm = (InputMethodManager) sMainContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mMainFlipper.getCurrent()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 重新登录
	 */
	public static void reLogin() {
		// obtainMessage binds the message to the main-screen handler, so sendToTarget delivers it
		// on that handler's thread; reLogin and exitApp are told apart only by arg1, 3 versus 4.
		Message msg = mMainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = 3;
		msg.sendToTarget();
	}

	/**
	 * 退出应用
	 */
	public static void exitApp() {
		// Same message shape as reLogin with arg1 set to 4; needs mMainHandler from init().
		Message msg = mMainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = 4;
		msg.sendToTarget();
	}

	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

				// A null fix is ignored, so GlobalParams keeps the previous coordinates and names.
				if (location != null) {
					// Coordinates are stored as text, for example 31.2304 becomes "31.2304".
					GlobalParams.LATITUDE = Double.toString(location.getLatitude());
					GlobalParams.LONGITUDE = Double.toString(location.getLongitude());
					GlobalParams.PROVINCENAME = String.valueOf(location.getProvince());
							
					GlobalParams.CITYNAME = String.valueOf(location.getCity());
					
				}
		

		}

		/**
		 * POI callbacks are ignored; only onReceiveLocation updates shared state.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	
}
