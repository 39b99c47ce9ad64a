/*
 * Collects a head-on photo and a recorded video, shows their previews, then uploads both and saves
 * the step before moving on. Each resume rebuilds the previews from the files named by
 * ConstantsUtil and sets the static done flags. The next button then runs a chain of requests: the
 * photo upload, then the video upload when the photo's reply arrives, then a 2006 save whose reply
 * opens the risk-examine view. The static uploaded flags let a repeated tap resume at the first
 * upload not yet confirmed, and starting a new capture clears the matching flag so the new file is
 * sent again.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.BigFileService;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.BigFileBeanCSEx;
import com.elrotro.kh.oper.bean.BigFileBeanSCEx;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.ConstantsUtil;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class PhotoView extends EViewBase implements View.OnClickListener {
	private static final String TAG = "PhotoView";
	private Context context;
	public static int live_Result = -1;

	private ImageView photoImage = null;
	private ImageView videoImage = null;

	private TextView resaultText;
	private TextView tip;
	private ScrollView scrollView;
	private LinearLayout photo_undone_area;

	private Button btn_next;

	/**
	 * These flags are static, so they outlive this view. initData sets the photo flag from the file
	 * on each resume but only ever sets the video flag to true, and the uploaded flags are cleared
	 * only when a new capture is started.
	 */
	private static boolean img1done = false;
	private static boolean img2done = false;
	private static boolean img1Uploaded = false;
	private static boolean img2Uploaded = false;

	/**
	 * Records which upload is in flight (1 for the photo, 2 for the video) so that a 2060
	 * completion reply knows which step comes next; it stays -1 until the first upload starts.
	 */
	private int imgUploadType = -1;

	public PhotoView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_photoupload);

		findById();

	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
		// The capture files are read again on every resume, so coming back from the camera or
		// recorder refreshes the previews and flags.
		initData();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("影像采集", 1, 0);
	}

	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		photoImage = (ImageView) findViewById(R.id.photo_face_1);
		photoImage.setOnClickListener(this);
		videoImage = (ImageView) findViewById(R.id.photo_face_2);
		videoImage.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.phone_scroll);
		photo_undone_area = (LinearLayout) findViewById(R.id.photo_undone_area);
		resaultText = (TextView) findViewById(R.id.text_result);
		tip = (TextView) findViewById(R.id.text_undone_1);
	}

	public void initData() {
		// The sentence the user must read aloud embeds entry 5 from StoreViewDatas, read fresh
		// each time.
		tip.setText("稍后系统将完整录制您的头部正面像，请您将摄像头调至合适的距离；\n稍后请由您本人念出：“我是"
				+ StoreViewDatas.getEntryData(5) + "，我本人自愿开户.");
		byte[] b;
		b = getBitmap(ConstantsUtil.getPic1Name());
		Bitmap bitmap;
		// A missing or undecodable photo gives null from getBitmap, which shows the placeholder
		// and clears the flag.
		if (b != null && b.length > 0) {
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			photoImage.setImageBitmap(bitmap);
			img1done = true;
		} else {
			photoImage.setImageResource(R.drawable.photo_upload1);
			img1done = false;
		}
		bitmap = getVideoThumbnail(ConstantsUtil.getVideoName());
		if (bitmap != null) {
			videoImage.setImageBitmap(bitmap);
			img2done = true;
		} else {
			videoImage.setImageResource(R.drawable.photo_upload2);
		}
		// When something is missing, the result text asks for the photo first, even when the video
		// is also absent.
		if (img1done && img2done) {
			scrollView.setVisibility(View.VISIBLE);
			photo_undone_area.setVisibility(View.GONE);
			
			resaultText.setText("您已经成功拍摄头部正面照并录制视频，请点击下一步上传文件并继续开户流程");
			
		} else {
			scrollView.setVisibility(View.VISIBLE);
			photo_undone_area.setVisibility(View.VISIBLE);
			if(!img1done)
				resaultText.setText("请您拍摄头部正面照");
			else
				resaultText.setText("请您录制视频");
		}
	}

	public static void setLiveResult(int liveResult) {
		live_Result = liveResult;
	}

	public void upLoadPic1() {
		// Both captures must exist even though only the photo is sent here, because a successful
		// reply goes straight on to the video upload.
		if (img1done && img2done) {
			// 上传图片，type为4.
			showProgressDialog("正在上传头部正面照，请稍等...", true);
			imgUploadType = 1;
			BigFileBeanCSEx cs = new BigFileBeanCSEx();
			// Type 4 marks the photo; the 2070 branch of handleMessage matches it and starts the
			// video upload.
			cs.fileType = "4";
			cs.fileByte = this.getBitmap(ConstantsUtil.getPic1Name());
			// fileByte comes from getBitmap, which gives null for a file that cannot be decoded.
			if (cs.fileByte == null) {
				removeProgressDialog();
				showAlertDialog("请拍摄头部正面照");
				return;
			}
			cs.fileFullSize = String.valueOf(cs.fileByte.length);
			DataLoader.getInstance().loadData(EViewID.VIEW_VIDEO, (short) 2070, JSON.toJSONString(cs));
		} else {
			Toast.makeText(context, "请拍摄头部正面照并通过检测!", Toast.LENGTH_SHORT).show();
		}
	}

	public void upLoadPic2() {
		if (img2done) {
			showProgressDialog("正在上传视频，请稍等...", true);
			imgUploadType = 2;
			BigFileBeanCSEx cs = new BigFileBeanCSEx();
			// Type 3 marks the video, whose reply leads to savePage; the raw file bytes are sent
			// without recompression, unlike the photo.
			cs.fileType = "3";
			cs.fileByte = this.getVideoFile(ConstantsUtil.getVideoName());
			if (cs.fileByte == null) {
				removeProgressDialog();
				showAlertDialog("请拍摄视频");
				return;
			}
			cs.fileFullSize = String.valueOf(cs.fileByte.length);
			DataLoader.getInstance().loadData(EViewID.VIEW_VIDEO, (short) 2070, JSON.toJSONString(cs));
		} else {
			Toast.makeText(context, "请拍摄头部正面照并拍摄视频!", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkSumbit() {
		// 检查格式和有效性
		if (img1done && img2done) {
			return true;
		} else {
			showAlertDialog("请拍摄头部正面照并拍摄视频!");
			return false;
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (img1done && img2done) {
				// Each tap resumes at the first step not yet confirmed (photo upload, video
				// upload, then save), so a failed step can be retried without resending earlier
				// files.
				if (!img1Uploaded) {
					upLoadPic1();
				} else if (!img2Uploaded) {
					upLoadPic2();
				} else {
					savePage();
				}
			} else {
				if (!img1done) {
					showAlertDialog("请拍摄头部正面照");
				}
				if (!img2done) {
					showAlertDialog("请拍摄视频");
				}
			}
			break;

		case R.id.photo_face_1:
			startFaceCaptrue();
			break;
		case R.id.photo_face_2:
			startVideoCheck();
			break;
		default:
			break;
		}
	}

	public void savePage() {
		// The 2006 save request carries the current register id; its reply returns through
		// handleMessage, and on success goNext leaves this screen.
		showProgressDialog("正在保存数据，请稍候...", false);

		// 存入交易记录
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_VIDEO);
	}

	public void goNext() {
		removeProgressDialog();
		removeUploadProgressDialog();
		MyApplication.mMainFlipper.startView(EViewID.VIEW_RISK_EXAMINE);
	}

	@Override
	protected void handleMessage(Message re_msg) {
		try {
			// arg1 holds the request code of the reply: 2006 for the save, 2060 for upload
			// progress, 2070 for a direct upload reply; any other code is ignored.
			if (re_msg.arg1 == 2006) {
				removeProgressDialog();
				DataResponse res = (DataResponse) re_msg.obj;
				// Bit 0x01 means a fresh result, whose body is stored through recive2006; bit 0x02
				// means the request was already handled, so the screen simply moves on. With
				// neither bit set (for example resultCode 0), the body is shown as the error.
				if ((res.resultCode & 0x01) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 0x02) != 0) {
					// 交易已正常处理完成
					goNext();
				} else {
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			} else if (re_msg.arg1 == 2060) {
				DataResponse res = (DataResponse) re_msg.obj;
				// Progress is set to 20 on every 2060 reply. Only the returns -2 (network error)
				// and -3 (transfer finished) are acted on, so other values leave the dialog open.
				setUploadProgress(20);
				int ret = BigFileService.recive2060(res);
				if (ret == -2) {
					setUploadProgress(100);
					removeUploadProgressDialog();
					showAlertDialog("获取文件信息失败，请重试:网络错误");
				} else if (ret == -3) {
					setUploadProgress(100);
					removeUploadProgressDialog();
					// imgUploadType picks the next step, as fileType does in the 2070 branch:
					// after the photo comes the video upload, and after the video comes the save.
					if (imgUploadType == 1) {
						img1Uploaded = true;
						upLoadPic2();
					} else if (imgUploadType == 2) {
						img2Uploaded = true;
						savePage();
					}
				}
			} else if (re_msg.arg1 == 2070) {

				removeProgressDialog();
				DataResponse res = (DataResponse) re_msg.obj;
				if ((res.resultCode & 0x01) != 0) {
					BigFileBeanSCEx sc = JSON.parseObject(res.jsonSC, BigFileBeanSCEx.class);
					if (sc.fileType.equals("4")) {
						img1Uploaded = true;
						this.upLoadPic2();
					} else if (sc.fileType.equals("3")) {
						img2Uploaded = true;
						this.savePage();
					}
				} else {
					showAlertDialog("影像文件失败，请重试:" + res.jsonSC);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null reply object or unparsable JSON, removes both dialogs
			// and shows the message, so the user can tap next again.
			e.printStackTrace();
			removeProgressDialog();
			removeUploadProgressDialog();
			showAlertDialog("上传文件失败," + e.getMessage());
		}

	}

	public void startFaceCaptrue() {
		// The main handler starts the capture itself; this view only posts the request and picks
		// up the new file when initData runs again. Clearing the uploaded flag makes the next tap
		// upload the new photo instead of skipping it.
		Message msg = MyApplication.mMainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = CmsKHMoblieActivity.START_FACE_ACTIVITY;
		msg.sendToTarget();
		img1Uploaded = false;
	}
	
	public void startVideoCheck() {
		Message msg = MyApplication.mMainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = CB_STARTVIDEOCHECK;
		msg.sendToTarget();
		img2Uploaded = false;
	}

	/**
	 * 加载本地图片
	 * 
	 * @param path
	 */
	public byte[] getBitmap(String path) {
		// Decodes only the bounds first, then decodes at a sample size of the image width divided
		// by 30% of the screen width. For example, a 3000-pixel photo on a 1080-pixel screen gives
		// W 324 and a scale of 9, which the decoder may round down to a power of two; narrower
		// images give 0, which the decoder treats as 1.
		int W = Utils.getScreenWidth() * 3 / 10;
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		factoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, factoryOptions);
		int imageWidth = factoryOptions.outWidth;
		int scaleFactor = imageWidth / W;
		factoryOptions.inJustDecodeBounds = false;
		factoryOptions.inSampleSize = scaleFactor;
		factoryOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, factoryOptions);
		return compressImage(bitmap);
	}

	// 压缩图片质量，不改变大小，主要是文件大小的改变：
	private byte[] compressImage(Bitmap image) {

		if (image == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The size check uses integer division, so output of 308,224 bytes (301 KB) or more
		// triggers another pass, while 307,200 bytes stops the loop.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 90;
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于
															// 300kb,大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}

		return baos.toByteArray();
	}

	private final static int CB_STARTVIDEOCHECK = 11104;
	
	private Bitmap getVideoThumbnail( String videoPath) { 
        Bitmap bitmap = null; 
       // A missing or unreadable video gives null here, and extractThumbnail then returns null as
       // well, which initData treats as no video.
       bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,    MediaStore.Images.Thumbnails.MICRO_KIND);    
        //调用ThumbnailUtils类的静态方法createVideoThumbnail获取视频的截图；   
        int W = Utils.getScreenWidth() * 3 / 10;
        // Height keeps a 240:320 width-to-height ratio; a 1080-pixel screen gives W 324 and H 432.
        int H = W*320/240;
 
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, W, H,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);    
         //调用ThumbnailUtils类的静态方法extractThumbnail将原图片（即上方截图所得图片）转化为指定大小；    
        return bitmap; 
    } 

	public byte[] getVideoFile(String fileName) {
		byte[] myBuffer = null;
		File file = null;
		FileInputStream fis = null;
		try {
			file = new File(fileName);
			fis = new FileInputStream(file);
			// The whole file is read into one array sized by available(). Any exception, such as a
			// missing file, returns null, which upLoadPic2 turns into an alert.
			int length = fis.available();

			myBuffer = new byte[length];
			fis.read(myBuffer);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			myBuffer = null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return myBuffer;
	}

}
