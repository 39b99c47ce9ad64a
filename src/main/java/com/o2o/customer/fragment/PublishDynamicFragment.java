/*
 * Lets the user write a dynamic post with text and up to nine photos, then sends it as a POST with
 * one file part per photo. Photos come from the camera or the gallery through
 * startActivityForResult. onActivityResult compresses each photo, saves a copy through PhotoUtils
 * and appends the saved path to imagePaths. imagePaths is the one list shared by the grid adapter,
 * the tap-to-remove handler, the publish request and both discard paths, so each change to it is
 * followed by notifyDataSetChanged. rightClick builds the request, and onGetData handles the
 * reply, clearing state and leaving the screen on success.
 */
package com.o2o.customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.view.UIManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class PublishDynamicFragment extends BaseFragment {

	@ViewInject(R.id.rl_content)
	private RelativeLayout rl_content;

	/**
	 * Its text is the post body, sent as the rdTitle query parameter.
	 */
	@ViewInject(R.id.et_regist_phonenumber)
	private EditText et_regist_phonenumber;

	@ViewInject(R.id.gv_publish)
	private GridView gv_publish;
	private PublishDynamicAdapter adapter;
	/**
	 * Paths of the compressed photo copies, in display and upload order; it is created in init, so
	 * it is null until onCreateView has run.
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Holds the most recently built '+' tile; getView builds a new one each time it binds the last
	 * cell.
	 */
	private ImageView imageView;


	/**
	 * loadPic launches the camera and the gallery with the literal request codes 2 and 5, not
	 * these constants; PHOTOZOOM and PHOTORESOULT are the codes onActivityResult checks for the
	 * crop flow.
	 */
	public static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTOZOOM = 4; // 缩放
	public static final int NONE = 0;
	public static final int DELETE = 0;
	private BitmapUtils bitmapUtils;

	/**
	 * Path handed to the camera through EXTRA_OUTPUT; it is kept in a field because
	 * onActivityResult needs it to find the photo once the camera returns with request code 2.
	 */
	private String mCameraImagePath;

	@Override
	public void rightClick() {
		RequestParams params = new RequestParams();
		String url;
		// Refuses to send only when both the list and the trimmed text are empty; either one on
		// its own is enough to publish.
		if (imagePaths.size() == 0
				&& TextUtils.isEmpty(et_regist_phonenumber.getText().toString()
						.trim())) {
			Toast.makeText(getContext(), "请先发布内容或图片再上传", Toast.LENGTH_SHORT).show();
		} else {

			if (imagePaths.size() > 0) {
				// 接口名后缀为图片数量减一
				url = "https://app.example/otos/oto/inter/releaseDynamic" + (imagePaths.size() - 1);

				// Each file goes in a body part named fileUpload plus its index. With three images
				// the URL ends in releaseDynamic2 and the parts are fileUpload0 to fileUpload2.
				// The index advances only after a part is added, so the indices stay consecutive
				// if one path throws.
				int i = 0;
				for (String sourcePath : imagePaths) {
					try {
						File file = new File(sourcePath);
						params.addBodyParameter("fileUpload" + i, file);
						i++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				url = "https://app.example/otos/oto/inter/releaseDynamic";
			}

			// These query parameters are sent in both cases: user id and bank id come from the
			// stored user info, wPublic is always 1, and the trimmed text goes in rdTitle even
			// when it is empty.
			params.addQueryStringParameter("rdUserid",
					String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			params.addQueryStringParameter("wPublic", "1");
			params.addQueryStringParameter("rdTitle", et_regist_phonenumber
					.getText().toString().trim());

			// The fragment is the callback target, so the parsed CommonResponse arrives in
			// onGetData.
			new GetServiceTask<CommonResponse>().getServiceData4Post(params,
					url,
					PublishDynamicFragment.this, true, CommonResponse.class);
		}
	}

	@Override
	public void onGetData(Object obj, int what) {

		// The cast relies on rightClick's request being the only one this fragment sends.
		CommonResponse result = (CommonResponse) obj;

		// Code 1 is the only value treated as success. On success the list and the text are
		// cleared and the grid is refreshed before leaving the screen.
		if (result.getCode() == 1) {
			Toast.makeText(getContext().getApplicationContext(), "动态发布成功",
					Toast.LENGTH_LONG).show();
			imagePaths.clear();// 释放图片
			et_regist_phonenumber.setText("");
			adapter.notifyDataSetChanged();
			UIManager.getInstance().goBack();
		} else {
			Toast.makeText(getContext().getApplicationContext(), "动态发布失败",
					Toast.LENGTH_LONG).show();
		}
		// The base handler runs after the toast, for both outcomes.
		super.onGetData(obj, what);
	}

	@Override
	public void leftClick() {
		// Leaves at once when nothing has been entered. Otherwise it asks first, and only the
		// confirm button discards the text and photos before going back.
		if (TextUtils.isEmpty(et_regist_phonenumber.getText().toString().trim())
				&& imagePaths.size() == 0) {
			UIManager.getInstance().goBack();
		} else {
			// A custom TextView title is used so the question can be centred, enlarged and
			// coloured white.
			TextView title = new TextView(getContext());
			title.setText("是否放弃本次编辑");
			title.setGravity(Gravity.CENTER);
			title.setTextSize(20);
			title.setTextColor(Color.WHITE);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCustomTitle(title)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									et_regist_phonenumber.setText("");
									imagePaths.clear();// 释放图片
									UIManager.getInstance().goBack();
								}
							}).show();
		}
	}

	@Override
	public int getSimpleId() {
		return 39;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent, so its root layout parameters are not applied.
		// ViewUtils.inject fills the @ViewInject fields, and it must run before init touches
		// gv_publish.
		View view = inflater.inflate(R.layout.o2o_publish_dynamic, null);
		ViewUtils.inject(this, view);

		initBitmapUtils();
		init();

		return view;
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	private void init() {

		// init creates the list before attaching the adapter, so getCount never sees a null list.
		imagePaths = new ArrayList<String>();

		adapter = new PublishDynamicAdapter();
		gv_publish.setAdapter(adapter);

		gv_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a photo cell removes that photo at once, with no confirmation. The '+'
				// tile handles its own taps through the listener set in getView.
				imagePaths.remove(position);

				// When the last photo is removed, the grid goes back to its empty-state
				// background; onActivityResult sets the other background again when a photo is
				// added.
				if (imagePaths.size() == 0) {
					gv_publish.setBackgroundResource(R.drawable.publish_background);
				}
				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Offers the camera or the gallery. Item 0 launches the camera with request code 2 and item 1
	 * launches the picker with request code 5, matching the checks in onActivityResult.
	 */
	private void loadPic() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setItems(new String[] { "拍照", "从手机相册中选取" },
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {// 拍照
							// Makes sure the photo directory exists before creating a file in it.
							// The random UUID name keeps each capture from overwriting the
							// previous one.
							FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);

							// 使用系统的照相功能
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 将文件路径地址设置到intent传递
							String filepath = PhotoUtils.IMAGE_PATH
									+ UUID.randomUUID().toString() + ".jpg";
							mCameraImagePath = filepath;
							File file = FileUtils.createNewFile(filepath);
							// If the file could not be created, no output URI is set, but the
							// camera is still launched and mCameraImagePath still holds the
							// intended path.
							if (file != null) {
								// 将文件路径名传递给系统照相机
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(file));
							}
							// 第一个参数启动的目标Activity， 第二个参数为请求码，当启动的Activity结束时系统会将这个值返回
							startActivityForResult(intent, 2);
						}
							break;
						case 1: {// 从手机相册中选取
							// ACTION_PICK on the external images content URI returns a content
							// Uri, which onActivityResult resolves to a file path.
							Intent intent = new Intent(Intent.ACTION_PICK,
									null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, 5);
						}
							break;

						default:
							break;
						}
					}
				}).setIcon(R.drawable.icon).setTitle(R.string.app_name)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker leaves the list unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		// Camera result: the file at mCameraImagePath is compressed against the screen size and
		// saved as a new file. The new path, not the camera's own file, is what gets added.
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {// 当在照相模式下
			if (mCameraImagePath != null) {
				// 压缩图片
				Bitmap cameraBitmap = PhotoUtils
						.CompressionPhoto(GlobalParams.windowWidth,
								GlobalParams.windowHeight, mCameraImagePath, 2);
				// 将图片保存至sdcard
				String path = PhotoUtils.savePhotoToSDCard(cameraBitmap);

				if (path != null) {
					PhotoUtils.getBitmapFromFile(path);
					imagePaths.add(path);
				}

			}

			if (imagePaths.size() > 0) {
				gv_publish
						.setBackgroundResource(R.drawable.publish_close_background);
			}
			adapter.notifyDataSetChanged();
		}
		// The crop and gallery branches below need the returned Intent; the camera branch above
		// does not, because it reads mCameraImagePath.
		if (data != null) {
			if (requestCode == PHOTOZOOM) { // 读取相册缩放图片
				// startPhotoZoom launches with PHOTORESOULT, so the cropped image comes back to
				// the next branch.
				startPhotoZoom(data.getData());// 开始对图片进行剪切

			}
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream); // (0 - 100)压缩文件

					adapter.notifyDataSetChanged();// 通知适配器调用
				}

			}

			// Gallery result: the content Uri is resolved to a file path through the media store
			// DATA column, then compressed and saved the same way as a camera photo.
			if (requestCode == 5 && resultCode == Activity.RESULT_OK) {// 当在选择图片模式下
				if (data.getData() == null) { // 当data为空的时候
					return;
				}

				// Stops here when no SD card is available, because the compressed copy is written
				// there.
				if (!FileUtils.isSdcardExist()) {
					Toast.makeText(getContext().getApplicationContext(),
							"SD卡不可用,请检查", Toast.LENGTH_LONG).show();
					return;
				}

				// 照片的原始资源地址
				Uri originalUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				// 查询android多媒体数据库
				Cursor cursor = ((Activity) getContext()).managedQuery(
						originalUri, proj, null, null, null);
				if (cursor != null) {
					// 图片路径所在列的索引
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row is read. An empty result or a null DATA value adds
					// nothing.
					if (cursor.getCount() > 0
							&& cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						if (path != null) {
							// 压缩图片
							Bitmap pickedBitmap = PhotoUtils.CompressionPhoto(
									GlobalParams.windowWidth,
									GlobalParams.windowHeight, path, 2);

							// 将图片保存在SDcard中，并返回图片地址
							String photoPath = PhotoUtils
									.savePhotoToSDCard(pickedBitmap);

							// 判断图片是否为空
							if (photoPath == null) {
								Toast.makeText(getContext(), "图片不存在",
										Toast.LENGTH_SHORT).show();
							} else {

								imagePaths.add(photoPath);

								if (imagePaths.size() > 0) {
									gv_publish
											.setBackgroundResource(R.drawable.publish_close_background);
								}
								adapter.notifyDataSetChanged();

							}

						}
					}

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 开始裁切图片 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 320 by 320 and returned inline as the
		// "data" extra, which is the extra the PHOTORESOULT branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true"); // crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("aspectX", 1); // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320); // outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true); // return-data=true
												// 利用回传的data数据将剪切的图片返回显示出来
		startActivityForResult(intent, PHOTORESOULT); // 启动跳转
	}

	/**
	 * Shows one cell per saved path plus a trailing '+' tile; getItem is only valid for photo
	 * positions.
	 */
	private class PublishDynamicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the grid at nine photos. Below nine, an extra '+' cell is added, so 3 paths
			// give 4 cells. At nine, the count equals the list size and the '+' tile disappears,
			// so 9 paths give 9 cells.
			return imagePaths.size() + 1 > 9 ? imagePaths.size() : imagePaths.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A recycled view is reused only if it is a LinearLayout, so a recycled '+' ImageView,
			// which has no tag, is never cast to a holder.
			if (convertView != null && convertView instanceof LinearLayout) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.o2o_publish_add_phone_item, null);
				holder = new ViewHolder();
				holder.iv_picture = (ImageView) convertView
						.findViewById(R.id.iv_picture);
				convertView.setTag(holder);
			}

			// The position just past the last path is the '+' tile. It is built each time as a
			// 72dp square ImageView that opens loadPic, and it replaces convertView, so the
			// inflated holder is dropped for this cell.
			if (position == imagePaths.size()) {
				// "+"图标
				imageView = new ImageView(getContext());
				int wid = DensityUtil.dip2px(getContext(), 72);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						wid, wid);
				imageView.setLayoutParams(params);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadPic();
					}
				});
				imageView.setImageResource(R.drawable.add_picture);
				convertView = imageView;
			} else {
				// Photo cells decode their saved file every time they are bound.
				Bitmap bitmapFromFile = PhotoUtils.getBitmapFromFile(imagePaths
						.get(position));
				holder.iv_picture.setImageBitmap(bitmapFromFile);

			}

			return convertView;
		}

		class ViewHolder {
			ImageView iv_picture;
		}

	}

}
