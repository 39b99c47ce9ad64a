/*
 * Launch screen that fades in its layout, then opens GuideActivity once at least two seconds have
 * passed. onCreate copies four asset files into internal storage unless a non-empty copy is
 * already there, initializes AboutString, uploads device details once and opens the chat database.
 * onResume starts a thread that waits out the rest of the two seconds before navigating, and
 * onPause clears launchThread so a thread from an earlier resume cannot navigate.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.search.AboutString;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.CrashHandler;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 启动页，之后跳转到向导界面
 *
 */
public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";
	@ViewInject(R.id.splash_root)
	private LinearLayout splash_root;
	

	private long startTime;

	/**
	 * volatile so the background thread sees the null written in onPause.
	 */
	private volatile Thread launchThread;

	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.o2o_splash);

		splash_root = (LinearLayout) findViewById(R.id.splash_root);
		AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1.0f);
		// The 2000 ms fade matches the minimum wait before navigation.
		fadeIn.setDuration(2000);
		splash_root.startAnimation(fadeIn);
		CommonUtil.getProductInformation(this);
		//拷贝文件
		copyFile("privaty.txt");
		copyFile("service_protocol.txt");
		copyFile("statement.txt");
		copyFile("REGIONS.db");
		AboutString.init(this);
		//收集用户手机信息
		collectPhoneInfo();
		ChatProvider.getDB();
	}

	/**
	 *     采集用户的设备型号、系统版本和App版本并上传，提交成功后不再重复采集
	 */
	private void collectPhoneInfo() {
		//获取信息收集的状态
		boolean staus = SharePreferencesUtils.getCollectStaus(SplashActivity.this);
		// The flag is set only in onSuccess, so a failed or timed-out upload is tried again on the
		// next launch.
		if(!staus) {
			HttpUtils httpUtils = new HttpUtils();
			// Five seconds, given in milliseconds.
			httpUtils.configTimeout(5 * 1000);
			RequestParams params = new RequestParams();
			//手机型号
			params.addQueryStringParameter("equipmentModel", Build.MODEL);
			//获取手机系统
			params.addQueryStringParameter("systemVersion", Build.VERSION.RELEASE);
			//App版本
			params.addQueryStringParameter("appVersion", CrashHandler.getInstance().info.get("versionName"));
			//App应用唯一标识
			params.addQueryStringParameter("appIdentifier", CrashHandler.getInstance().info.get("packName"));
			//每台手机唯一标识符
			params.addQueryStringParameter("uuid", CrashHandler.getInstance().getCollectUUID());
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/otos/oto/inter/insertCountVersion",
        			params, new RequestCallBack<String>() {

        		@Override
        		public void onSuccess(ResponseInfo<String> responseInfo) {
        			//修改信息收集状态(数据提交成功)
					SharePreferencesUtils.setCollectStaus(SplashActivity.this);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
	}

	/**
	 *    文件拷贝
	 * */
	private void copyFile(String fileName) {
		
		//	将assets中的文件拷贝到手机磁盘中
		File file = new File(getFilesDir(),fileName);
		
		// A missing or zero-length file is copied again, so an empty file left by an earlier
		// failed copy is replaced.
		if (file.exists()&&file.length()>0) {
			Log.i(TAG, "文件已经释放到了手机系统，无需重复拷贝");
		}else {
			try {
				
				//通过assets目录下，读取文件内容
				InputStream is = getAssets().open(fileName);
				//将读取的内容写入到指定文件夹中
				FileOutputStream fos = new FileOutputStream(file);
				
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len=is.read(buffer))!=-1) {
					fos.write(buffer, 0, len);
					fos.flush();
				}
				System.out.println("拷贝完毕 文件大小是"+file.length());
				fos.close();
				is.close();
				
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		
		startTime = System.currentTimeMillis();
		launchThread = new Thread(){
			public void run() {
				long endTime = System.currentTimeMillis();
				// Measured when the thread starts; if that is 50 ms after onResume, the thread
				// sleeps 1950 ms more.
				long dtime = endTime - startTime;
				if(dtime<2000){//小于2秒 睡眠 2-花费的时间
					SystemClock.sleep(2000-dtime);
				}
				// If onPause ran, or a later onResume started a newer thread, the reference no
				// longer matches and this thread exits without navigating.
				if (launchThread == this) {
					loadMainUI();
				}
			};
		};
		launchThread.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		launchThread = null;
		super.onPause();
	}

	/**
	 *   跳转界面
	 * */
	private void loadMainUI() {
		Intent intent = null;
		// The next screen is always GuideActivity; finish removes the splash from the back stack.
		intent = new Intent(this, GuideActivity.class);
		startActivity(intent);

		finish();
	}


}
