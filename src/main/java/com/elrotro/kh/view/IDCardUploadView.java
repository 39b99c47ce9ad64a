/*
 * Runs the screen where the user captures or picks the front and back photos of an identity card,
 * previews them, uploads them and saves the result before moving to the confirm view. The views,
 * "done" and "uploaded" flags and handler are static, so the static `dealPic` and `mHandler`
 * update whichever instance was built last. `MyApplication.picMode` selects the side that every
 * photo step acts on, so it is set before `dealPic`, `takePic` or `selectPhoto` run. Pressing Next
 * starts a chain: the front upload's response stores recognised fields and sends the back, and the
 * back's response triggers `savePage`. `savePage`'s response calls `goNext`.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.CmsKHMoblieActivity.CameraPicMode;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.BigFileService;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.MDictionary;
import com.elrotro.kh.oper.bean.BigFileBeanCSEx;
import com.elrotro.kh.oper.bean.BigFileBeanSCEx;
import com.elrotro.kh.oper.bean.BigFileInfoBeanCS;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.ImageBeanSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.callback.PicSelectDialogCallback;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.io.ByteArrayOutputStream;

public class IDCardUploadView extends EViewBase implements View.OnClickListener, PicSelectDialogCallback{
	private static final String TAG = "IDCardUploadView";
	private static final String LOG_TAG = "Camera";
	/**
	 * Overwritten by each constructor, so toasts and the pick dialog use the latest view's
	 * context.
	 */
	private static Context context;

	private Button btn_next;
	/**
	 * Static so `dealPic` and `mHandler`, which have no instance, can draw previews into them.
	 */
	private static ImageView frontImage = null;
	private static ImageView backImage = null;
	/**
	 * A "done" flag turns true once that side's preview is decoded and shown. The matching
	 * "uploaded" flag is cleared at the same moment, so a retaken photo is sent again.
	 */
	private static boolean img1done = false;
	private static boolean img2done = false;
	private static boolean img1Uploaded = false;
	private static boolean img2Uploaded = false;
	private static TextView result_front;
	private static TextView result_back;

	/**
	 * `findById` must run before `setDefaultValue`, because `dealPic` writes into the image views
	 * it fills.
	 */
	public IDCardUploadView(Context context, int mViewId) {
		super(context, mViewId);
		IDCardUploadView.context = context;
		
		inflate(R.layout.view_idcardupload);
		findById();
		setDefaultValue();
	}
	
	@Override
	public void onViewResume(){
		super.onViewResume();
		
		initDisplay();
	}
	@Override
	public void onViewPause() {
		// Clears any progress dialog so it does not stay up over the next view.
		super.onViewPause();
		removeProgressDialog();
	}
	
	private void initDisplay(){
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("上传身份证照片", 1, 0);
	}
	private void findById() {
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		frontImage = (ImageView)findViewById(R.id.image_idcard_front);
		frontImage.setOnClickListener(this);
		backImage = (ImageView)findViewById(R.id.image_idcard_back);
		backImage.setOnClickListener(this);
		
		result_front = (TextView) findViewById(R.id.result_front);
		result_back = (TextView) findViewById(R.id.result_back);
	}
	/**
	 * Only the presence of a non-empty path under key 111 (front) or 112 (back) is checked. The
	 * file actually decoded comes from `getOutputMediaFileUri` for the current `picMode`. If both
	 * keys are set, `picMode` is left at BACK.
	 */
	public void setDefaultValue(){
		String value = StoreViewDatas.getEntryData(111);
		if (value != null && value.length() > 0 ){
			MyApplication.picMode = CameraPicMode.CameraPicMode_FRONT;
			dealPic();
		}
		value = StoreViewDatas.getEntryData(112);
		if (value != null && value.length() > 0 ){
			MyApplication.picMode = CameraPicMode.CameraPicMode_BACK;
			dealPic();
		}
	}
	
	private boolean checkSumbit(){
		
		return true;
	}

	/**
	 * Holds 1 while the front upload is in flight and 2 for the back. The 2020 branch, the
	 * text-body success paths of 2070 and `send2062` read it to know the side.
	 */
	private int imgUploadType = -1;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Next resumes at the first side not yet uploaded. For example, after the front succeeds
		// and the back fails, pressing Next again resends only the back.
		if(id == R.id.btn_next){
			if(checkSumbit()){
				if (!img1Uploaded){
					upLoadPic1();
				} else if (!img2Uploaded){
					upLoadPic2();
				} else{
					savePage();
				}
			}
			
		}else if(id == R.id.image_idcard_front){
			// The side is recorded before the dialog opens, so the `takePic` and `selectPhoto`
			// callbacks and the later `dealPic` target it.
			MyApplication.picMode = CameraPicMode.CameraPicMode_FRONT;
			showPopDialog();
		}else if(id == R.id.image_idcard_back){
			MyApplication.picMode = CameraPicMode.CameraPicMode_BACK;
			showPopDialog();
		}
	}
	public void upLoadPic1(){
		// The front upload begins only when both sides have a preview.
		if (img1done && img2done){
			showProgressDialog("正在上传身份证正面照，请稍等...", true);
			imgUploadType = 1;
			// Request 2070 carries the compressed JPEG bytes and their count as a string.
			// `fileType` "1" is echoed back and picks the fields to store.
			BigFileBeanCSEx tasks = new BigFileBeanCSEx();
			tasks.fileType = "1";
			tasks.fileByte = getBitmap(CameraPicMode.CameraPicMode_FRONT);
			tasks.fileFullSize = String.valueOf(tasks.fileByte.length);
			DataLoader.getInstance().loadData(EViewID.VIEW_IDCARD_UPLOAD, (short)2070, JSON.toJSONString(tasks));
		}else {
			Toast.makeText(context, "请拍摄身份证正面照!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Reached from Next, or from `handleMessage` once the front has been accepted.
	 */
	public void upLoadPic2(){
		if (img2done){
			showProgressDialog("正在上传身份证反面照，请稍等...", false);
			imgUploadType = 2;
			BigFileBeanCSEx tasks = new BigFileBeanCSEx();
			tasks.fileType = "2";
			tasks.fileByte = getBitmap(CameraPicMode.CameraPicMode_BACK);
			tasks.fileFullSize = String.valueOf(tasks.fileByte.length);
			DataLoader.getInstance().loadData(EViewID.VIEW_IDCARD_UPLOAD, (short)2070, JSON.toJSONString(tasks));
		}else {
			Toast.makeText(context, "请拍摄身份证反面照!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void uploadBigFile(int fileType){
	}
	/**
	 * Requests recognition of an uploaded file named from the mobile number, for example "abc"
	 * with type 2 gives "abc_2.jpg". Called once the 2058 or 2060 branch reports the transfer
	 * complete.
	 */
	public void send2062(int fileType){
		BigFileInfoBeanCS tasks = new BigFileInfoBeanCS();
		tasks.fileName = CmsKHOper.m_MobileNum + "_" + String.valueOf(fileType) + ".jpg";
		tasks.fileType = String.valueOf(fileType);
		String zfstr = "正";
		if(fileType == 2)
			zfstr = "反";
		showProgressDialog("正在识别身份证" + zfstr + "面照，请稍等...", true);
		DataLoader.getInstance().loadData(EViewID.VIEW_IDCARD_UPLOAD, (short)2062, JSON.toJSONString(tasks));
	}
	/**
	 * The 2006 response is handled in `handleMessage`, which calls `goNext` on success.
	 */
	public void savePage(){
		showProgressDialog("正在保存数据，请稍候...", false);
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_IDCARD_UPLOAD);
	}
	public void goNext(){
		// Either dialog may still be showing when this is reached, so both are removed.
		removeProgressDialog();
		removeUploadProgressDialog();
		MyApplication.mMainFlipper.startView(EViewID.VIEW_INFO_CONFIRM);
	}
	
	@Override
	protected void handleMessage(Message msg){//网络返回消息
		try {
			if(msg.arg1 == 2070){//大文件响应
				// Removed before parsing, so the dialog is gone whatever the outcome.
				removeProgressDialog();
				DataResponse res = (DataResponse)msg.obj;
				// Bit 1 marks a JSON body. The echoed `fileType`, not `imgUploadType`, decides
				// which fields are copied. Name goes to keys 5 and 42 and address to 8 and 41. Sex
				// is mapped from names to values through `MDictionary`, and nation is mapped
				// through `getVolkTranse`.
				if((res.resultCode & 1) != 0){
					BigFileBeanSCEx sc = JSON.parseObject(res.jsonSC, BigFileBeanSCEx.class);
					if (sc.fileType.equals("1")){
						StoreViewDatas.putEntryData(5, sc.name);
						StoreViewDatas.putEntryData(42, sc.name);
						StoreViewDatas.putEntryData(6, MDictionary.getConvertValue(sc.sex, MDictionary.SEX_NAME, MDictionary.SEX_VALUE));
						StoreViewDatas.putEntryData(7, sc.cardnum);
						StoreViewDatas.putEntryData(8, sc.address);
						StoreViewDatas.putEntryData(41, sc.address);
						StoreViewDatas.putEntryData(14, getVolkTranse(sc.nation));
						StoreViewDatas.putEntryData(15, BusinessUtil.formatBirthday(sc.birthday));
						// The flag is set before chaining, so a later Next press skips the front.
						img1Uploaded = true;
						upLoadPic2();
					} else if (sc.fileType.equals("2")){
						StoreViewDatas.putEntryData(9, BusinessUtil.formatValidate(sc.validdate));
						StoreViewDatas.putEntryData(13, sc.fzjg);
						img2Uploaded = true;
						savePage();
					}
				} else {
					// Without bit 1 the body is plain text. If it holds the fixed success phrase,
					// the side named by `imgUploadType` counts as uploaded, but no recognised
					// fields are stored.
					if (res != null && res.jsonSC.contains("文件上传成功")){
						if (imgUploadType == 1){
							img1Uploaded = true;
							upLoadPic2();
						} else if (imgUploadType == 2){
							img2Uploaded = true;
							savePage();
						}
					} else {
						showAlertDialog("上传图片失败，请重试:" + res.jsonSC);
					}
				}
			} else if (msg.arg1 == 2020) {//图片数据响应
				removeProgressDialog();
				// Same flow as 2070, except the side comes from `imgUploadType` and the body
				// parses as `ImageBeanSC`.
				DataResponse res = (DataResponse)msg.obj;
				if((res.resultCode & 1) != 0){
					ImageBeanSC sc = JSON.parseObject(res.jsonSC, ImageBeanSC.class);
					if (imgUploadType == 1){
						StoreViewDatas.putEntryData(5, sc.name);
						StoreViewDatas.putEntryData(42, sc.name);
						StoreViewDatas.putEntryData(6, MDictionary.getConvertValue(sc.sex, MDictionary.SEX_NAME, MDictionary.SEX_VALUE));
						StoreViewDatas.putEntryData(7, sc.cardnum);
						StoreViewDatas.putEntryData(8, sc.address);
						StoreViewDatas.putEntryData(41, sc.address);
						StoreViewDatas.putEntryData(14, getVolkTranse(sc.nation));
						StoreViewDatas.putEntryData(15, BusinessUtil.formatBirthday(sc.birthday));
						
						img1Uploaded = true;
						upLoadPic2();
					} else if (imgUploadType == 2){
						StoreViewDatas.putEntryData(9, BusinessUtil.formatValidate(sc.validdate));
						StoreViewDatas.putEntryData(13, sc.fzjg);
						img2Uploaded = true;
						savePage();
					}
				} else {
					if (res != null && res.jsonSC.contains("身份证上传成功")){
						if (imgUploadType == 1){
							img1Uploaded = true;
							upLoadPic2();
						} else if (imgUploadType == 2){
							img2Uploaded = true;
							savePage();
						}
					} else {
						showAlertDialog("上传图片失败，请重试:" + res.jsonSC);
					}
				}
			} else if (msg.arg1 == 2006) {//客户信息响应
				removeProgressDialog();
				DataResponse res = (DataResponse)msg.obj;
				if((res.resultCode & 1) != 0){
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if((res.resultCode & 2) != 0){
					goNext();
				} else {
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			} else if(msg.arg1 == 2060){
				// No dialog is removed here, since the upload progress dialog stays up while the
				// transfer runs.
				DataResponse res = (DataResponse)msg.obj;
				setUploadProgress(20);
				// A result of -2 ends with an error and -3 goes straight to recognition. Any other
				// value keeps the dialog and waits for 2058 messages.
				int ret = BigFileService.recive2060(res);
				if (ret == -2) {
					setUploadProgress(100);
					removeUploadProgressDialog();
					showAlertDialog("获取图片信息失败，请重试:" + "网络错误");
				} else if (ret == -3) {
					setUploadProgress(100);
					removeUploadProgressDialog();
					send2062(imgUploadType);
				}
			} else if (msg.arg1 == 2058){
				DataResponse res = (DataResponse)msg.obj;
				String ret = BigFileService.recive2058(res);
				// An empty result means the transfer is still running. Its 0–100 progress maps
				// into 20–100, for example 50 → 50*4/5+20 = 60, using integer arithmetic.
				if (ret.equals("")){
					setUploadProgress(BigFileService.getProgress() * 4 / 5 + 20);
				} else if (ret.equals("successful")){
					setUploadProgress(100);
					removeUploadProgressDialog();
					send2062(imgUploadType);
				} else {
					setUploadProgress(100);
					removeUploadProgressDialog();
					showAlertDialog("上传图片失败，请重试:" + ret);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			removeProgressDialog();
			removeUploadProgressDialog();
			showAlertDialog("上传图片失败," + e.getMessage());
		}
	}

	public void showPopDialog(){
		PicSelectDialog popDialog = new PicSelectDialog(context, R.style.UploadDialog,this);
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
	}
	/**
	 * The `what` codes are: 5550 redraws the current side, 5551 stores a new photo path then
	 * redraws, 5552 shows a result label then redraws, and 5553 only clears the progress dialog.
	 */
	public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {         
            case 5550:
            	dealPic();
                break;
            case 5551:
            	String picPath = (String)msg.obj;
            	if (MyApplication.picMode == CameraPicMode.CameraPicMode_FRONT) {
            		// The path is kept both in `StoreViewDatas` and through `operater.insertData`
            		// under the same key, which `setDefaultValue` later checks.
            		StoreViewDatas.putEntryData(111, picPath);
            		MyApplication.operater.insertData(MyApplication.user_id, 111, picPath);
            	} else {
            		StoreViewDatas.putEntryData(112, picPath);
            		MyApplication.operater.insertData(MyApplication.user_id, 112, picPath);
            	}
            	// Clears the dialog that `selectPhoto` opened.
            	removeProgressDialog();
            	dealPic();
            	break;
            case 5552:
            	// Only the text before the first ';' is shown, so "a;b" displays "a".
            	String[] arrRes = ((String)msg.obj).split(";");
            	if (MyApplication.picMode == CameraPicMode.CameraPicMode_FRONT){
            		result_front.setText(arrRes[0]);
            		result_front.setVisibility(View.VISIBLE);
            	}
            	else {
            		result_back.setText(arrRes[0]);
            		result_back.setVisibility(View.VISIBLE);
            	}
            	dealPic();
            	break;
            case 5553:
            	removeProgressDialog();
            	break;
            }
        }
    };
	/**
	 * Decodes the bounds first to learn the size without allocating pixels, then decodes in full
	 * at sample size 1. Target width is the screen width minus 20 dp, and the ratio divides both
	 * sides so height keeps the aspect. Example: a 1080 px screen at 3x density gives 1080 − 60 =
	 * 1020. A 4080×3060 photo then has a factor of 4.0 and is laid out at 1020×765.
	 */
	public static void dealPic(){		
	    Uri pictureFile = CmsKHMoblieActivity.getOutputMediaFileUri(MyApplication.picMode);
		int width = Utils.getScreenWidth() - Utils.dip2px(20);
		
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		factoryOptions.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(pictureFile.getPath(), factoryOptions);
		
		int imageWidth = factoryOptions.outWidth;
		int imageHeight = factoryOptions.outHeight;

		float scaleFactor = imageWidth / (float) width;
		
		factoryOptions.inJustDecodeBounds = false;
		factoryOptions.inSampleSize = 1;
		factoryOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getPath(), factoryOptions);
		// A zero ratio (width unread) or an undecodable picture leaves layout and flags untouched.
		// Each side resizes its own view's layout params.
		if (frontImage != null && scaleFactor != 0 && bitmap != null) {
			// The cast requires the image view's parent to be a `FrameLayout`, or a
			// `ClassCastException` is thrown.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (MyApplication.picMode == CameraPicMode.CameraPicMode_BACK ? backImage : frontImage).getLayoutParams();
			lp.width = (int) (imageWidth / scaleFactor);
			lp.height = (int) (imageHeight / scaleFactor);
			
			switch(MyApplication.picMode)
			{
			case CameraPicMode_FRONT:
				frontImage.setLayoutParams(lp);
				frontImage.setImageBitmap(bitmap);
				img1done = true;
				img1Uploaded = false;
				break;
			case CameraPicMode_BACK:
				backImage.setLayoutParams(lp);
				backImage.setImageBitmap(bitmap);
				img2done = true;
				img2Uploaded = false;
				break;
			}
			
		}
	}
	/**
	 * Prepares the bytes for upload. For example, a 4000 px wide photo gives sample size 3. A
	 * photo narrower than 1280 px gives 0, which `BitmapFactory` treats as 1.
	 */
	public byte[] getBitmap(CameraPicMode picModel){
	    Uri pictureFile = CmsKHMoblieActivity.getOutputMediaFileUri(picModel);
		int desWidth = 1280;
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		factoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pictureFile.getPath(), factoryOptions);
		int imageWidth = factoryOptions.outWidth;
		// integer division: the sample size is the whole-number ratio to the target width
		float scaleFactor = imageWidth / desWidth;
		factoryOptions.inJustDecodeBounds = false;
		factoryOptions.inSampleSize = (int)scaleFactor;
		factoryOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getPath(), factoryOptions);
		
		return compressImage(bitmap);
		
	}
	/**
	 * Compresses at quality 100 first, then re-encodes at 90, 80 and lower, each pass replacing
	 * the buffer. It stops once length/1024 is 300 or less, meaning under 308,224 bytes.
	 */
	private byte[] compressImage(Bitmap image) {   
	    
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//初始化一个流对象   
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//把bitmap100%高质量压缩 到 output对象里   
        int options = 90;   
        while (baos.toByteArray().length / 1024 > 300) {  //循环判断如果压缩后图片是否大于300kb,大于继续压缩                  
                baos.reset();//重置baos即清空baos   
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中   
                options -= 10;   
            }   
            
            return baos.toByteArray();
    } 
	/**
	 * Asks the main handler to open the camera for the current side, defaulting to the front.
	 * Nothing is sent when `picMode` is null.
	 */
	@Override
	public void takePic(){
		if (MyApplication.picMode != null){
        	Message msg = MyApplication.mMainHandler.obtainMessage();
        	msg.what = 0;
        	switch(MyApplication.picMode)
        	{
        	case CameraPicMode_FRONT:
        		msg.arg1 = CmsKHMoblieActivity.TAKE_PIC_FRONT;
        		break;
        	case CameraPicMode_BACK:
        		msg.arg1 = CmsKHMoblieActivity.TAKE_PIC_BACK;
        		break;
        	default:
        		msg.arg1 = CmsKHMoblieActivity.TAKE_PIC_FRONT;
        		break;
        	}
            msg.sendToTarget();
        }
	}
	
	@Override
	public void selectPhoto(){
		if (MyApplication.picMode != null){
			
			showProgressDialog("正在准备相册...", false);
			
        	Message msg = MyApplication.mMainHandler.obtainMessage();
        	msg.what = 0;
        	switch(MyApplication.picMode)
        	{
        	case CameraPicMode_FRONT:
           		msg.arg1 = CmsKHMoblieActivity.PICK_PIC_FRONT;
        		break;
        	case CameraPicMode_BACK:
        		msg.arg1 = CmsKHMoblieActivity.PICK_PIC_BACK;
        		break;
        	default:
        		msg.arg1 = CmsKHMoblieActivity.PICK_PIC_FRONT;
        		break;
        	}
            msg.sendToTarget();
        }
		
	}
	
	/**
	 * `volk` and `volk_code` are parallel arrays matched by index. The first `volk` entry starting
	 * with `src` returns the code at that index, and null is returned when none match.
	 */
	public String getVolkTranse(String src){
		String [] volk_array_code= getResources().getStringArray(R.array.volk_code);
		String [] volk_array= getResources().getStringArray(R.array.volk);
		
		for(int i=0;i<volk_array.length;i++){
			if(volk_array[i].startsWith(src))
				return volk_array_code[i];
		}
		return null;
	}
}
