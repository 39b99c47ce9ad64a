/*
 * Runs a manual ID-card capture screen: the camera preview fills a SurfaceView, tapping the scan
 * area asks for focus, and the capture button saves a timestamped JPEG whose path is kept in
 * mCurrentPath. Messages arriving at mHandler drive the rest; what 1 runs the native quality check
 * on mCurrentPath, which either records a pass and finishes with RESULT_OK or opens a dialog. The
 * dialog either restarts the preview for a retake or copies the capture to the result file and
 * finishes. The capture button stays disabled from the shot until one of those outcomes, so
 * mCurrentPath cannot change while it is being checked.
 */
package com.ixlevia.idcardrec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.iddetect.EngineIDCardQuality;
import com.ixlevia.imagepick.IPreviewCamera;
import com.ixlevia.imagepick.MResource;
import com.ixlevia.imagepick.MediaCamera;
import com.ixlevia.imagepick.MediaCameraManual;
import com.ixlevia.imagepick.utils.ControlUtil;
import com.ixlevia.imagepick.utils.FileUtil;
import com.ixlevia.imagepick.view.DrawRectView2;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.opencv.samples.facedetect.IDCardQuality;

public class MediaCameraManualActivity extends Activity implements IPreviewCamera{
	private static final int HEIGHT_CLIP = 200;
	private static final String TAG = "MediaCameraActivity";

	public boolean  isRecord=false;
	private SurfaceView mSurfaceView=null;
	private ImageButton mbtnCapture;
	private Button btnFlash;
	private TextView tv_gzh;
	private Button btnBack;
	private DrawRectView2 drawrectView;
	private View mvIdcardScanBg;

	private static final int IDCARD_SCAN_OK = 6;
	private static final int MSG_CAMERA_OPEN_ERROR = 7;
	private int ScreenHeight;
	private int ScreenWidth;
	private MediaCameraManual mCamera;
	private String mCurrentPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while the user lines up the card.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(MResource.getIdByName(getApplication(),"layout", "wms_activity_camera_media_manual"));

		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		// Screen size is read once here, before initView builds the views.
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		initView();
	}

	private boolean hasSubmit = false;

	private void initView() {
		tv_gzh = (TextView) findViewById(MResource.getIdByName(getApplication(),"id", "tv_gzh"));
		mSurfaceView = (SurfaceView) findViewById(MResource.getIdByName(getApplication(),"id", "camera_preview"));
		mCamera = new MediaCameraManual(mSurfaceView);
		MediaCameraManual.setDefaultImageName("test_media_camera.jpg");
		mCamera.setMsgHandler(mHandler);
		mCamera.setCallbackPreview(this);

		mvIdcardScanBg = findViewById(MResource.getIdByName(getApplication(),"id", "ll_idcard_scan_bg"));
		// Only ACTION_DOWN is consumed, after requesting a focus; without a camera every event is
		// passed on.
		mvIdcardScanBg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e(TAG,"mvIdcardScanBg ontouch");
				int action = event.getAction();
				boolean intercept = false;
				switch(action){
				case MotionEvent.ACTION_DOWN:
					if(mCamera!=null){
						mCamera.takePhotoFocus();
						intercept = true;
					}
					break;
				}
				return intercept;
			}
		});

		drawrectView = (DrawRectView2)findViewById(MResource.getIdByName(getApplication(),"id", "drawrect_view"));
		drawNumRect();

		btnBack =  (Button) findViewById(MResource.getIdByName(getApplication(),"id", "btn_back"));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		mbtnCapture = (ImageButton)findViewById(MResource.getIdByName(getApplication(),"id", "btn_capture"));
		mbtnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps within the debounce window are dropped, so one press yields one
				// photo.
				if(ControlUtil.isFastClick()){
					return;
				}
				if(mCamera!=null){
					// The millisecond timestamp gives each shot its own name; the same name is
					// handed to the camera and recorded in mCurrentPath for the later check and
					// copy.
					String file_name = "idcard_" + System.currentTimeMillis() + ".jpg";
	    			mCurrentPath = Environment.getExternalStorageDirectory().getPath()+"/mp/"+ file_name;
					MediaCameraManual.setDefaultImageName(file_name);
					// Re-enabled only by the retake or next-step dialog buttons.
					mbtnCapture.setEnabled(false);
	      			mCamera.takePhoto();
				}
			}
		});

		btnFlash = (Button)findViewById(MResource.getIdByName(getApplication(),"id", "btn_flash"));
		btnFlash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCamera !=null){
					// switchFlash reports the new flash state, which picks the matching icon.
					boolean state = mCamera.switchFlash();
					if(state){
						btnFlash.setBackgroundResource(MResource.getIdByName(getApplication(),"drawable", "wms_icon_flash_state_open"));
					}else{
						btnFlash.setBackgroundResource(MResource.getIdByName(getApplication(),"drawable", "wms_icon_flash"));
					}
				}
			}
		});
	}

	protected void showMsg(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	private int mFrameCount = 0;
	private int timesDetect = 0;
	private boolean misDataProcessing = false;

	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		mFrameCount++;
	}

	/**
	 * Runs on the thread that created the activity, so the quality check and dialog in case 1 run
	 * there too.
	 */
	public final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				processIdDetect(mCurrentPath);
				break;
			case 2:
				drawNumRect();
				// Case 2 redraws the guide rectangle, then queues a focus request (case 3) one
				// second later.
				mHandler.sendEmptyMessageDelayed(3, 1000);
				break;
			case 3:
				mCamera.takePhotoFocus();
				break;
			case 5:
				isRecord = false;		
				// The hint text is cleared only while nothing has been submitted and a camera
				// exists.
				if(!hasSubmit && mCamera != null){
					tv_gzh.setText("");
				}
				break;
			case IDCARD_SCAN_OK:
				finish();
				break;
			case MSG_CAMERA_OPEN_ERROR:
				Toast.makeText(MediaCameraManualActivity.this, "相机打开失败，请检查权限设置", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Checks the photo at imagePath with the native quality engine, writing its output to the
	 * engine's configured result path or, if that is empty, to check_manual.jpg under external
	 * storage /mp/. The result is always recorded as message, semicolon, output path.
	 */
	protected void processIdDetect(final String imagePath){
		String saveFile="";
		if(!TextUtils.isEmpty(EngineIDCardQuality.getResultPath())){
			saveFile = EngineIDCardQuality.getResultPath();
		}else{
			saveFile= Environment.getExternalStorageDirectory().getPath()+"/mp/check_manual.jpg";
		}
		int result = -1;
		// The native call fills the first five slots, read below as integrity, illumination,
		// distinctness, resolution and geometry codes.
		int[] resultQuality = new int[128];

		result = IDCardQuality.nativeIDCardQualityF(imagePath, saveFile, 0, resultQuality);
		Log.w("processIdDetect", "processIdDetect result="+result+",resultQuality[0]="+resultQuality[0]+",resultQuality[1]="+resultQuality[1]+
				",resultQuality[2]="+resultQuality[2]+",resultQuality[3]="+resultQuality[3]+",resultQuality[4]="+resultQuality[4]
				);

		String check_result="";
		if(result == 0){
			Bundle bundle = new Bundle();
			bundle.putInt("integrity_check", resultQuality[0]);
			bundle.putInt("illumination_check", resultQuality[1]);
			bundle.putInt("distinct_check", resultQuality[2]);
			bundle.putInt("resolution_check",resultQuality[3]);
			bundle.putInt("gemetric_crrection",resultQuality[4]);

			int integrity_check = resultQuality[0];
			int illumination_check  = resultQuality[1];
			int distinct_check		= resultQuality[2];
			int resolution_check	= resultQuality[3];
			int gemetric_crrection  = resultQuality[4];
			// Failures are reported in priority order and only the first match supplies the
			// message: distinctness, then illumination, integrity, resolution and geometry.
			if (distinct_check == -1) {		
				check_result+="未成功识别身份证照片\n建议您调整距离重新拍摄";			
			}else if (illumination_check == -1) {
				check_result+="身份证照片反光或较暗\n建议您调整光线重新拍摄";			
			}else if (integrity_check != 0) {
				// Integrity codes -1, -2 and -3 share the incomplete-photo message; any other
				// nonzero code falls back to the distance hint.
				if (integrity_check == -1) {
					check_result+="身份证照片拍摄不完整\n建议您重新拍摄";
				}else if (integrity_check == -2) {
					check_result+="身份证照片拍摄不完整\n建议您重新拍摄";
				}else if (integrity_check == -3) {
					check_result+="身份证照片拍摄不完整\n建议您重新拍摄";
				}else{
					check_result+="未成功识别身份证照片\n建议您调整距离重新拍摄";
				}
			}else if( resolution_check == -1){
				check_result+="未成功识别身份证照片\n建议您调整距离重新拍摄";
			}else if( resolution_check == 1){
				check_result+="未成功识别身份证照片\n建议您调整距离重新拍摄";
			}else if( gemetric_crrection == -1){
				check_result+="未成功识别身份证照片\n建议您调整距离重新拍摄";
			}
			// A pass needs these exact values, which the message branches above do not fully
			// mirror: with illumination 0 and all else passing, no message matches, so ";" plus
			// the path is recorded and the dialog opens with an empty message.
			if(integrity_check == 0 && illumination_check == 1 && distinct_check == 1 && resolution_check == 0 && gemetric_crrection==0){
				check_result="证件质量合格";
				EngineIDCardQuality.setResult(check_result+";"+saveFile);				
			  // Passing finishes immediately without the dialog.
			  setResult(RESULT_OK,null);
				finish();
			}else{
				EngineIDCardQuality.setResult(check_result+";"+saveFile);
				showMsg(this, check_result);
			}
		}else{	
			check_result="未成功识别身份证照片\n建议您调整距离重新拍摄 ";
			EngineIDCardQuality.setResult(check_result+";"+saveFile);
			showMsg(this, check_result);

		}
	}

	private void drawNumRect(){
	}
	/**
	 * Returns four fifths of the shorter side using integer division; for 1080 by 1920 that is
	 * 1080*4/5 = 864.
	 */
	private int getImageHeight(int width, int height){
		int result = 0;
		if(height>width){
			result = width*4/5;
		}else{
			result = height*4/5;
		}

		return result;
	}

	private void startTimeTick(){

	}

	private void endTimeTick(){

	}

	private void beginTimeDetect(){

	}

	private void stopTimeDetect(){

	}

	public String getSystemTime() {
		// Formats the current time of day with milliseconds, such as 14:05:09.123, in a fixed US
		// locale.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss.SSS",Locale.US);
		Date date = new Date(System.currentTimeMillis());
		return sDateFormat.format(date);
	}

	/**
	 * Writes the bitmap as maximum-quality JPEG and returns 0, or -1 if any exception occurs while
	 * opening, compressing or closing.
	 */
	private int saveBitmapToFile(String saveFile,Bitmap mBitmap) {
		try {
			FileOutputStream fOut = new FileOutputStream(new File(saveFile));
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Returns a new bitmap rotated 90 degrees clockwise, so width and height swap; filtering is on
	 * for smoother output.
	 */
	public Bitmap toturn(Bitmap img) {

		Matrix matrix = new Matrix(); 

		matrix.postRotate(90);//旋转的角度

		int width = img.getWidth();
		int height= img.getHeight();

		return Bitmap.createBitmap(img, 0, 0, width, height, matrix, true); 
	} 
	public Bitmap rotate(){
		// Reads from MediaCamera's default path and name, not from MediaCameraManual or
		// mCurrentPath.
		Bitmap bitmap = BitmapFactory.decodeFile(MediaCamera.getDefaultImagePath() + MediaCamera.getDefaultImageName());
		// The angle is fixed at 90, so the rotated branch is always the one returned.
		int angle = 90;

		if(angle!=0){
		// create a matrix object
		Matrix matrix = new Matrix();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		matrix.setRotate(angle);
		// create a new bitmap from the original using the matrix to transform the result
		return Bitmap.createBitmap(bitmap, 0, 0,width,height, matrix, true);
		}
		return bitmap;

	}




	/**
	 * 
	 * @Title: showMsg 
	 * @Description: (show message, only will show when quality check failed)
	 * @param context
	 * @param msg
	 */
	public void showMsg(Context context, String msg){
		AlertDialog.Builder  builder = new AlertDialog.Builder(context);
		builder.setTitle("提示")
		 .setMessage(msg)
		 .setNegativeButton("重新拍摄", new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 // Retake restarts the preview and re-enables capture, leaving the activity open
				 // for a new shot.
				 mCamera.startPreview();
				 mbtnCapture.setEnabled(true);
				 dialog.dismiss();

			 }
		 })
		 .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {			 
						// Uses the same result path fallback as processIdDetect, so the copy lands
						// where the recorded result points.
						String saveFile="";
						if(!TextUtils.isEmpty(EngineIDCardQuality.getResultPath())){
							saveFile = EngineIDCardQuality.getResultPath();
						}else{
							saveFile= Environment.getExternalStorageDirectory().getPath()+"/mp/check_manual.jpg";
						}
						 // Choosing next step accepts the capture even after a failed check: the
						 // raw photo at mCurrentPath is copied over the result file and the
						 // activity finishes with RESULT_OK.
						 FileUtil.copyFile(mCurrentPath, saveFile);
						 mbtnCapture.setEnabled(true);
						  setResult(RESULT_OK,null);
						 finish();
					 }
				 });
		 AlertDialog ad = builder.create();
		 ad.show();

	}
}
