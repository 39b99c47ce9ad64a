/*
 * Runs the last step of registration, where the user enters a nickname and may add an avatar and
 * an invite code. The Complete button calls CheckInviteCode, which either asks the server to check
 * the code or goes straight to getPacketServiceData, which uploads the avatar together with the
 * registration fields. Server replies come back through onGetData, told apart by the flags MAIN,
 * NEW_CONSULT and CHECK. A successful registration fetches the latest group news; storing that
 * news turns on auto-login and closes the screen with result 1. Avatar images arrive through
 * onActivityResult, either from the camera or from the gallery, optionally after a crop, and set
 * isPhoto.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.o2o.customer.entity.RegistInfoEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.NSharedPreferences;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第4步：填写昵称、头像和邀请码
 */
public class Regist4Activity extends BaseActivity {
	
	/**
	 * These are flags passed to the network tasks; onGetData uses them to tell which request
	 * answered.
	 */
	private static final int MAIN = 0;
	private static final int NEW_CONSULT = 1;
	private Bundle bundle;
	
	
	@ViewInject(R.id.et_name) private EditText et_name;
	@ViewInject(R.id.iv_delete) private ImageView iv_delete;
	@ViewInject(R.id.tv_length) private TextView tv_length;
	@ViewInject(R.id.iv_load_img) private ImageView iv_load_img;
	/**
	 * This is set to true only in onActivityResult, once a cropped or gallery bitmap is shown.
	 * While it is false, registration uploads default_photo instead of the view's contents.
	 */
	private boolean isPhoto;// 是否选择了照片
	/**
	 * This is filled by CheckInviteCode and later sent as-is by getPacketServiceData. It is an
	 * empty string when the field was left blank.
	 */
	private String code;//邀请码
	@ViewInject(R.id.et_invitation_code) private EditText et_invitation_code;
	@ViewInject(R.id.layout_invite) private LinearLayout layout_invite;
	/**
	 * This is the camera output file, chosen before the camera is launched, and read back when the
	 * PHOTOHRAPH result arrives.
	 */
	private String mCameraImagePath;//图片路径

	/** 操作取消 */
	public static final int NONE = 0;
	/** 裁剪缩放 */
	public static final int PHOTOZOOM = 2;
	/** 结果 */
	public static final int PHOTORESOULT = 3;
	/** 拍照 */
	public static final int PHOTOHRAPH = 4;
	/** 图片类型 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * CHECK has two roles: it is the gallery request code in loadPic and onActivityResult, and it
	 * is the invite-check flag in onGetData. The two arrive through different callbacks, so
	 * sharing the value does not clash.
	 */
	public static final int CHECK = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This restores the path saved in onSaveInstanceState. If the activity was recreated while
		// the camera was open, the captured photo could otherwise not be found for cropping.
		if (savedInstanceState != null) {
			mCameraImagePath = savedInstanceState.getString("mCameraImagePath");
		}
		setContentView(R.layout.o2o_regist_4);
		// This fills the @ViewInject fields and binds the @OnClick handler. It must run after
		// setContentView and before setOnListener, which uses et_name.
		ViewUtils.inject(this);
		bundle = getIntent().getExtras();

		setOnListener();
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCameraImagePath", mCameraImagePath);
	}

	private void init() {

	}
	
	/**
	 * The code is trimmed first. For example, "ab12" has length 4 and goes to the server. "ab1"
	 * only shows a format toast and sends nothing. A blank or all-space entry skips the check and
	 * registers directly.
	 */
	private void CheckInviteCode(){
		code = et_invitation_code.getText().toString().trim();
		if(code.length() == 4){
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("inviteCode", code);
			// The reply returns to onGetData with flag CHECK, and registration only proceeds if
			// the server's resCode is "0".
			new GetServiceTask().getServiceData4PostParse(param, "https://www.o2o-service.example/otos/InvitationCode/isinviteCodeExist", this, true, CHECK, this);
		}else{
			if(!TextUtils.isEmpty(code)){
				Toast.makeText(this, "验证码格式不正确", Toast.LENGTH_SHORT).show();	
			}else{
				getPacketServiceData();
			}
			
		}
	}

	private void loadPic() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 takes a photo and item 1 picks from the gallery. Cancel closes the dialog and
		// does nothing else.
		builder.setItems(new CharSequence[] { "拍照", "从手机相册中选取" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
							Intent intent1 = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// A random UUID name gives each capture its own file. The path is
							// stored before launching so that onActivityResult can crop it later.
							String imagePath = PhotoUtils.IMAGE_PATH
									+ UUID.randomUUID().toString().trim()
									+ ".jpg";
							mCameraImagePath = imagePath;
							File file = FileUtils.createNewFile(imagePath);
							if (file != null) {
								intent1.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(file));
							}
							startActivityForResult(intent1, PHOTOHRAPH);
							break;
						case 1:
							Intent intent2 = new Intent(Intent.ACTION_PICK,
									null);
							intent2
									.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											IMAGE_UNSPECIFIED);
							// The gallery result comes back under request code CHECK and is
							// handled in that branch of onActivityResult.
							startActivityForResult(intent2, CHECK);
							
							break;
						}
					}
				}).setIcon(R.drawable.icon).setTitle(R.string.app_name)
				.setNegativeButton("取消", null).show();
	}

	/***
	 * 1.描述：完善资料 2.请求方式POST 3.请求参数
	 * ：photo，picName，(String)nickname，(String)userid
	 */
	private void getServiceData() {
		// This uploads the nickname and the image view's bitmap to the UserInfo endpoint, and the
		// response is parsed as Person. An empty nickname stops with a toast.
		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(),"请输入名称" , Toast.LENGTH_LONG).show();
		} else {
			// The drawing cache is turned on, copied with createBitmap, then turned off. The copy
			// stays valid after the cache is released.
			iv_load_img.setDrawingCacheEnabled(true);// 这是为啦防啦获得的图片是空白
			Bitmap avatar = Bitmap.createBitmap(iv_load_img.getDrawingCache());// 将imageview 中的bitmap起啦出来
			iv_load_img.setDrawingCacheEnabled(false);
			if (!isPhoto) {
				// The view is reset only after its bitmap was copied, so this upload still carries
				// what the view showed before.
				iv_load_img.setImageResource(R.drawable.upload_photo);
			}

			FileOutputStream os;
			try {
				FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
				// The file has a fixed name, so each call overwrites the previous temp.jpg.
				File file = new File(PhotoUtils.IMAGE_PATH, "temp.jpg");
				os = new FileOutputStream(file);
				avatar.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
				FileBody body = new FileBody(file);

				RequestParams params = new RequestParams();
				MultipartEntity multipartEntity = new MultipartEntity();
				multipartEntity.addPart("photo", body);
				// picName is the FileBody's file name, which is "temp.jpg" here.
				multipartEntity.addPart("picName", new StringBody(body.getFilename()));
				params.setBodyEntity(multipartEntity);
				params.addQueryStringParameter("nickname", name);
				params.addQueryStringParameter("userid", GlobalParams.userid);
				new GetServiceTask().getServiceData4Post(params,
						"https://www.o2o-service.example/otos/userVo/UserInfo", this, true, Person.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 1.描述：注册用户信息 2.请求方式POST 3.请求参数
	 * ：加密后的注册信息，photo，picName
	 */
	private void getPacketServiceData() {
		// Registers the user. An empty name stops here with a toast. The avatar is copied from the
		// image view, or taken from default_photo when no picture was picked. It is written to
		// temp.jpg, which is replaced on each call, and sent as the multipart "photo"; the other
		// fields go in encrypted. Failures are printed and reported to the user with a toast.
		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getApplicationContext(),"请输入名称" , Toast.LENGTH_LONG).show();
		} else {
			iv_load_img.setDrawingCacheEnabled(true);// 这是为啦防啦获得的图片是空白
			Bitmap avatar = Bitmap.createBitmap(iv_load_img.getDrawingCache());// 将imageview 中的bitmap起啦出来
			iv_load_img.setDrawingCacheEnabled(false);
			if (!isPhoto) {
				avatar = BitmapFactory.decodeResource(getResources(), R.drawable.default_photo);
			}

			FileOutputStream os;
			try {
				FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
				File file = new File(PhotoUtils.IMAGE_PATH, "temp.jpg");
				os = new FileOutputStream(file);
				avatar.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
				RegistInfoEntity entity = new RegistInfoEntity();
				entity.setUserid(GlobalParams.userid);
				entity.setNickname(name);
				// This is an empty string when the invite field was blank, and it is sent like
				// that.
				entity.setInviteCode(code);
				// String.valueOf turns a null global into the text "null".
				entity.setPccode(String.valueOf(GlobalParams.PROVINCENAME));
				entity.setCity(String.valueOf(GlobalParams.CITYNAME));
				entity.setLatitude(GlobalParams.LATITUDE);
				entity.setLongitude(GlobalParams.LONGITUDE);
				// The entity is turned into a string by the inherited DESPackageEntity. The
				// multipart photo body is then set on the params that packageParams returned.
				String json = DESPackageEntity(entity);
				RequestParams params = GetEncryptServiceTask.packageParams(json);
				FileBody body = new FileBody(file);
				MultipartEntity multipartEntity = new MultipartEntity();
				multipartEntity.addPart("photo", body);
				multipartEntity.addPart("picName", new StringBody(body.getFilename()));
				params.setBodyEntity(multipartEntity);
				String urlString = "https://www.o2o-service.example/otos/oto/act/userInfoRegister";
				// The reply returns to onGetData with flag MAIN.
				new GetEncryptServiceTask().getEncryptServiceData(params, urlString , this, true, MAIN, this);

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "注册失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onGetData(Object result, int flag) {
		switch (flag) {
		// The invite code is stored and the news request is fired whenever "data" is present,
		// before "flag" is checked. For example, {"flag":1,"data":{"invitecode":["X"]}} stores X,
		// requests news and shows the success toast. {"flag":0} only shows the network toast, and
		// the screen stays open.
		case MAIN:
			String response = (String) result;
			try {
				JSONObject object = new JSONObject(response);
				int flag1 = object.getInt("flag");
				JSONObject data = null;
				if(object.has("data")){
					data = object.getJSONObject("data");
					JSONArray array = data.getJSONArray("invitecode");
					String invitecode =  array.get(0).toString();
					SharePreferencesUtils.saveUserInfo(this, invitecode);
					getServiceData2();
				}
					
				if (flag1 == 1) {
					if(data != null){
						Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
						
					}
				} else {
					Toast.makeText(this, R.string.network_unable, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			break;
		// Only this branch closes the screen. It records the consult time, stores the news as
		// JSON, turns on auto-login and returns result 1.
		case NEW_CONSULT:
			NSharedPreferences sp = NSharedPreferences.getInstance(this);
			sp.update("jianhangzixun_time",CommonUtil.getCurTimeConsult());
			ProductConsultInfo result2 = (ProductConsultInfo) result;
			Gson gson = new Gson();
			String json = gson.toJson(result2);
			SharePreferencesUtils.saveProductInfo(this,json);
			SharePreferencesUtils.setAutoLogin(this, true);
			setResult(1);
			finish();
			break;
		// A resCode of "0" means the invite code was accepted and registration starts; any other
		// value shows an error toast. A missing resCode throws JSONException, which is only
		// printed.
		case CHECK:
			 response = (String) result;
			try {
				JSONObject object = new JSONObject(response);
				String resCode = object.getString("resCode");
				
				if(resCode.equals("0")){
					getPacketServiceData();
				}else{
					CommonUtil.showToast(this, "邀请码有错误");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// The superclass is called after every flag, including unknown ones.
		super.onGetData(result, flag);
	}
	
	
	/**
	 * This fetches the latest group news newer than the time stored by CommonUtil.getZiXunTime.
	 * The answer is parsed into ProductConsultInfo and returned with flag NEW_CONSULT.
	 */
	private void getServiceData2() {
		RequestParams param = new RequestParams();
		String time = CommonUtil.getZiXunTime(this);
		param.addQueryStringParameter("time", time);
		new GetServiceTask().getServiceData(param, "https://www.o2o-service.example/otos/Message/getLastGroupNews", this, true, ProductConsultInfo.class, NEW_CONSULT);
	}

	@OnClick({R.id.iv_left, R.id.btn_complete, R.id.iv_delete, R.id.iv_load_img})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_complete:
			// Completing always goes through the invite-code check, which decides whether
			// registration runs.
			CheckInviteCode();
			break;
		case R.id.iv_delete:
			et_name.setText("");
			break;
		case R.id.iv_load_img:
			loadPic();
			break;
		}
	}
	
	
	/**
	 * 获取返回图片结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results whose code is not NONE (0, the same value as RESULT_CANCELED) are handled.
		// The early returns below also skip the superclass call.
		if (resultCode != NONE) {
			// This runs before the data null check because the camera writes to EXTRA_OUTPUT and
			// may return no Intent.
			if (requestCode == PHOTOHRAPH) {// 拍照后进行裁剪
				File picture = new File(mCameraImagePath);
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data == null)
				return;

			// 读取相册缩放图片
			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}
			// 处理结果
			if (requestCode == PHOTORESOULT) {
				// This is the crop result, whose bitmap arrives in the "data" extra because
				// startPhotoZoom sets return-data.
				Bundle extras = data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					// 将图片压缩为JPEG字节流
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					iv_load_img.setImageBitmap(photo);// 把得到的图片绑定在控件上显示
					isPhoto = true;

				}
			}
			if (requestCode == CHECK) {
				if (data == null) {
					return;
				}
				if (resultCode == RESULT_OK) {
					if (data.getData() == null)
						return;
					// 此处添加是否存在sdcard
					if (!FileUtils.isSdcardExist()) {
						Toast.makeText(getApplicationContext(), "SD卡不可用,请检查", Toast.LENGTH_LONG).show();
						return;
					}
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// This turns the content URI into a file path by reading the DATA column of
					// the first row.
					Cursor cursor = this.managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							String imagePath = cursor.getString(column_index);
							Bitmap bitmap = PhotoUtils.getBitmapFromFile(imagePath);
							// A large bitmap is sent to the cropper and comes back as a 320×320
							// PHOTORESOULT; a smaller one is shown directly.
							if (PhotoUtils.bitmapIsLarge(bitmap)) {
								startPhotoZoom(Uri.fromFile(new File(imagePath)));
							} else {
								if(imagePath != null){
									if (bitmap != null) {
										iv_load_img.setImageBitmap(bitmap);
										isPhoto = true;
									} else {
										Toast.makeText(getApplicationContext(), "图片不正确", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * This asks for a 1:1 crop scaled to 320×320 pixels. The result is handled by the PHOTORESOULT
	 * branch of onActivityResult.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);// 输出X方向的像素
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * This keeps the counter at "n/20" and hides the delete icon when the name is empty. For
	 * example, typing "abc" shows "3/20" and the icon.
	 */
	private void setOnListener() {
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					iv_delete.setVisibility(View.INVISIBLE);
					tv_length.setText("0" + "/" + "20");
				} else {
					int length = s.length();
					tv_length.setText(String.valueOf(length) + "/" + "20");
					iv_delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// This sees the text as it was before the change, so the toast appears when
				// editing text already longer than 20. Length is not limited here, so the counter
				// can read "21/20".
				if (s.length() > 20) {
					Toast.makeText(getApplicationContext(), "名字长度最多为20字符", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

}
