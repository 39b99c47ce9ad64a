/*
 * Lets a newly registered user set a nickname and an avatar, then uploads both and stores the
 * server's answer. The avatar comes from the camera or the gallery through a dialog. Each result
 * returns through onActivityResult and may pass through the system crop screen before it is shown
 * in iv_load_img, with isPhoto marking that a real picture is displayed. On submit, getServiceData
 * saves whatever iv_load_img shows as a JPEG and posts it. onGetData then saves the returned user
 * as JSON in preferences. mCameraImagePath is kept across recreation, so a camera result still
 * finds its file.
 */
package com.o2o.customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.ProductConsultInfo;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 填写昵称及头像
 * 
 */
public class RegistFragment4 extends BaseFragment {
 
    
    @ViewInject(R.id.iv_load_img)
    private ImageView iv_load_img;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.tv_length)
    private TextView tv_length;
    @ViewInject(R.id.et_invitation_code)
    private EditText et_invitation_code;
    /**
     * Set only when a cropped or gallery bitmap is placed in iv_load_img; getServiceData uses it
     * to decide whether to restore the placeholder image.
     */
    private boolean isPhoto;
    private Bundle bundle;
    private static final int NEW_CONSULT = 1;// 最新咨询
 
    /**
     * NONE equals Activity.RESULT_CANCELED (0), so onActivityResult ignores cancelled camera,
     * gallery and crop screens.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 4;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Absolute path of the file handed to the camera; the camera result is read from this path,
     * not from the returned Intent.
     */
    private String mCameraImagePath;

    @OnClick({R.id.btn_complete,R.id.iv_load_img,R.id.iv_delete})
    public void onClick(View v){
    	switch (v.getId()) {
		case R.id.btn_complete:
			getServiceData();
			break;
		case R.id.iv_load_img:
			loadPic();
			break;
		case R.id.iv_delete:
			et_name.setText("");
			break;

		default:
			break;
		}
    }
 
	private void loadPic(){
		new AlertDialog.Builder(getContext())
		.setItems(new String[] { "拍照", "从手机相册中选取" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The directory must exist before createNewFile can make the capture
							// file inside it.
							FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
							Intent cameraIntent = new Intent(
	                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							// A random UUID name gives every capture its own file, so a later
							// capture never overwrites an earlier one.
							String imagePath = PhotoUtils.IMAGE_PATH
									+ UUID.randomUUID().toString() + ".jpg";
							// Stored before the camera starts, because the PHOTOHRAPH branch of
							// onActivityResult rebuilds the File from this field.
							mCameraImagePath = imagePath;
							File file = FileUtils
									.createNewFile(imagePath);
							// If the file could not be created, EXTRA_OUTPUT is left out and the
							// camera decides where, or whether, to save the picture.
							if (file != null) {
								cameraIntent.putExtra(
										android.provider.MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(file));
							}
							startActivityForResult(cameraIntent,
									PHOTOHRAPH);
							break;
						case 1:
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									IMAGE_UNSPECIFIED);
							// Request code 5 is matched by the gallery branch of onActivityResult,
							// which resolves the picked content Uri to a file path.
							startActivityForResult(intent, 5);
							break;

						default:
							break;
						}
						
					}
				}).setIcon(R.drawable.icon)
				  .setTitle(R.string.app_name)
				  .setNegativeButton("取消", null).show();
	}
	
	private void getServiceData(){
	   
		
		final String nickname = et_name.getText().toString().trim();
		if(TextUtils.isEmpty(nickname)){
			Toast.makeText(getContext().getApplicationContext(), "请输入名称", Toast.LENGTH_LONG).show();
		}else{
			// The drawing cache is enabled only long enough to copy it; createBitmap makes a
			// separate bitmap, so turning the cache off afterwards does not affect the copy.
			iv_load_img.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(iv_load_img.getDrawingCache());
			iv_load_img.setDrawingCacheEnabled(false);
			// The snapshot is taken first, so without a chosen photo the upload still carries
			// whatever image iv_load_img was showing.
			if(!isPhoto){
				iv_load_img.setImageResource(R.drawable.upload_photo);
			}
			try {
				FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
			// Always the same name, so each submit overwrites the previous temp.jpg before it is
			// uploaded.
			File f = new File(PhotoUtils.IMAGE_PATH, "temp.jpg");
			OutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			FileBody bin = new FileBody(f);
			 
			RequestParams params = new RequestParams();
			MultipartEntity entity = new MultipartEntity();
			// The image travels as the multipart body, and nickname and userid travel as
			// query-string parameters on the same POST.
			entity.addPart("photo", bin);
			entity.addPart("picName",new StringBody(bin.getFilename()));
			params.setBodyEntity(entity);
			params.addQueryStringParameter("nickname", nickname);
			params.addQueryStringParameter("userid", GlobalParams.userid);
			
			GetServiceTask<Person> getServiceTask = new GetServiceTask<Person>();
			
			getServiceTask.getServiceData4Post(params, "https://www.backend.example/otos/userVo/UserInfo", this, true, Person.class);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getContext().getApplicationContext(), "提交失败,请重试", Toast.LENGTH_SHORT).show();
			}
		   
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		// what 0 is read as the Person returned by the upload; its JSON form becomes the saved
		// user info.
		case 0:
			Person person = (Person) obj;
			Gson gson = new Gson();
			String data = gson.toJson(person);
			SharePreferencesUtils.saveUserInfo(getContext(), data);
			getServiceData2();
			break;
		// A ProductConsultInfo result is saved and registration is treated as finished: auto-login
		// is switched on and the app moves to HomeFragment.
		case NEW_CONSULT:
			ProductConsultInfo productConsultInfo = (ProductConsultInfo) obj;
			Gson gson2 = new Gson();
			String data2 = gson2.toJson(productConsultInfo);
			SharePreferencesUtils.saveProductInfo(getContext(), data2);
			
			//完成注册，设置自动登录
			SharePreferencesUtils.setAutoLogin(getContext(), true);
			UIManager.getInstance().changeFragment(HomeFragment.class, true, null, true);
			
			break;

		default:
			break;
		}
		
		super.onGetData(obj, what);
	}

	private void getServiceData2(){
		
	}
	
	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
 
	@Override
	public int getSimpleId() {
		return 9;
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the capture path so a camera result delivered after the fragment was
			// recreated can still locate the photo.
			mCameraImagePath = savedInstanceState.getString("mCameraImagePath");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCameraImagePath", mCameraImagePath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.o2o_regist_4, null);
		ViewUtils.inject(this,view);
		setOnListener();
		return view;
	}
 
	@Override
	public void onResume() {
		
		bundle = getArguments();
		
		super.onResume();
	}
 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera branch runs even without an Intent, because a capture written to EXTRA_OUTPUT
		// may return no data.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				File file = new File(mCameraImagePath);
				startPhotoZoom(Uri.fromFile(file));
			}

			if (data != null) {
				if (requestCode == PHOTOZOOM){//缩放图片
					startPhotoZoom(data.getData());
				}
					
				
				if(requestCode == PHOTORESOULT){//选择结果
					Bundle extras = data.getExtras();
					// The crop request asks for return-data, so the cropped 320×320 bitmap arrives
					// as the "data" extra rather than as a file.
					Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
					if (photo != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						iv_load_img.setImageBitmap(photo);
						isPhoto = true;
					}
				}
					
				
				if (requestCode == 5) {
					if (data == null) {
						return;
					}
					if (resultCode == Activity.RESULT_OK) {
						if (data.getData() == null) {
							return;
						}
						// 检查是否有存储卡
						if (!FileUtils.isSdcardExist()) {
							Toast.makeText(getContext().getApplicationContext(),
									"SD卡不可用,请检查", Toast.LENGTH_LONG).show();
							return;
						}
						Uri thisUri = data.getData();
						// The MediaStore DATA column gives the file path behind the picked content
						// Uri; the path is needed both to decode the bitmap and to build a file
						// Uri for cropping.
						String[] proj = { MediaStore.Images.Media.DATA };
						@SuppressWarnings("deprecation")
						Cursor actualimagecursor = ((Activity) getContext()).managedQuery(
								thisUri, proj, null, null, null);
						if (actualimagecursor != null) {
							int actual_image_column_index = actualimagecursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (actualimagecursor.getCount() > 0) {
								if (actualimagecursor.moveToFirst()) {
									String img_path = actualimagecursor
											.getString(actual_image_column_index);
									// 判断图片是否过大
									Bitmap mBitmap = PhotoUtils.getBitmapFromFile(img_path);
									// An image that PhotoUtils judges too large goes through the
									// crop screen, so it comes back as a 320×320 bitmap; smaller
									// ones are shown directly.
									if (PhotoUtils.bitmapIsLarge(mBitmap)) {
										// 缩放
										startPhotoZoom(Uri.fromFile(new File(
												img_path)));
									} else if (img_path != null) {
										// 显示图片
										if (mBitmap != null) {
											iv_load_img.setImageBitmap(mBitmap);
											isPhoto = true;
										} else {
											Toast.makeText(getContext().getApplicationContext(),
													"图片不正确", Toast.LENGTH_LONG).show();
										}
									}
								}
							}

						}
					}
				}
				// Only reached when the result was not cancelled and an Intent came back, and not
				// after the early returns above.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	 
	/**
	 * Opens the crop screen at a 1:1 ratio and a 320×320 output. Its result comes back under
	 * PHOTORESOULT, so every crop, whether from the camera or the gallery, ends in that branch.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
 
	private void setOnListener(){
		et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Keeps the counter and the delete icon in step with the field: empty text hides
            	// the icon and shows "0/20", and 7 characters show "7/20".
            	if(TextUtils.isEmpty(s)){
            		iv_delete.setVisibility(View.INVISIBLE);
            		tv_length.setText("0/20");
            	}else{
            		//添加名字长度的设置
            		int length = s.length();
            		tv_length.setText(length + "/20");
            		iv_delete.setVisibility(View.VISIBLE);
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	// This runs on the text as it was before the edit, so the toast appears once the
            	// text already holds more than 20 characters; the watcher does not shorten it.
            	if(s.length() > 20){
            		Toast.makeText(getContext().getApplicationContext(), "名字长度最多为20字符", Toast.LENGTH_SHORT).show();
            	}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
	}
	
}
