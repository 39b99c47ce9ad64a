/*
 * Shows one user's posts, either the viewer's own or a friend's, in a pull-to-refresh list with a
 * header row, and lets the owner delete posts, open comment screens and upload a new cover image.
 * init reads the launch extras into self and friendId and requests the first page. Every network
 * reply returns through onGetData with its request code, where list_dynamic and currentPage are
 * updated and the adapter is rebuilt or notified. FriendDynamicAdapter reads list_dynamic and
 * personalDynamicBg directly, so they must be set before the list draws. A cover change runs
 * through a camera or gallery intent, an optional crop, then an upload whose reply reloads the
 * first page.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Comment;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.PersonalDynamicBg;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.FriendDynamicReponse;
import com.o2o.customer.bean.response.PersonalDynamicResponse;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.entity.RegistInfoEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.view.custom.CircleImageView;
import com.o2o.customer.view.custom.CustomGridView;
import com.o2o.customer.view.custom.CustomListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

//个人动态界面(per)（我的动态）
public class PersonalDynamicActivity extends BaseActivity implements
	XListView.IXListViewListener {
    @ViewInject(R.id.lv_personal_dynamic)
    private XListView mListView;
    /**
     * Replaced by a new instance on every MAIN reply, so it is null until the first page arrives.
     */
    private FriendDynamicAdapter mAdapter;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_right)
    private RelativeLayout iv_right;

    /**
     * Page size used for the index window: beginIndex is unit*currentPage and lastIndex is
     * unit*(currentPage+1)-1, so page 0 asks for entries 0..19 and page 1 for 20..39.
     */
    private int unit = 20;
    /**
     * Reset to 0 by MAIN and PULL requests and incremented on each MAIN or MORE reply, so after
     * the first page arrives it is 1 and the next MORE request asks for 20..39.
     */
    private int currentPage = 1;
    /**
     * Avatar and post-image loader; BGbitmapUtils below uses a different placeholder for the
     * header cover.
     */
    private BitmapUtils bitmapUtils;
    private BitmapUtils BGbitmapUtils;
    /**
     * Reassigned each time the header row is built in getView.
     */
    private CircleImageView civ_header;
    /**
     * Null until the first MAIN reply; the adapter, COMMENT and DELETE paths all dereference it,
     * so none of them may run earlier.
     */
    private List<FriendDynamicReponse> list_dynamic;
    /**
     * Request codes passed as "what" to the service tasks and matched in onGetData and onFailure;
     * a PULL request reports back under MAIN.
     */
    private static final int MAIN = 0;
    private static final int DELETE = 1;
    private static final int MORE = 2;
    protected static final int COMMENT = 3;
    private static final int PULL = 4;
    private String name;
    private int usertype;
    /**
     * Path fragment appended to the server base when loading the header avatar, and passed on to
     * the chat screen.
     */
    private String headimage;
    /**
     * Cover information from the MAIN reply; while null the header keeps the default background
     * placeholder.
     */
    private PersonalDynamicBg personalDynamicBg;
    /**
     * True when viewing one's own feed; it decides the title, the publish button, the header tap
     * action and the empty-list hint.
     */
    private boolean self;
    /**
     * User whose posts are fetched; holds the viewer's own id when self is true.
     */
    private int friendId;

    //删除
    private FriendDynamicReponse dele_dynamic;
    @ViewInject(R.id.rl_send)
    private RelativeLayout rl_send;//发送评论的布局，触摸列表时隐藏
    /**
     * When true, the first touch on the list hides rl_send and clears this flag.
     */
    private boolean isShow;
    /**
     * Index into list_dynamic whose post receives a new comment in the COMMENT request.
     */
    private int currentPosition;//评论回调时区一下当前的Position
    @ViewInject(R.id.tv_staus)
    private TextView tv_staus;
    /**
     * Used both as the gallery pick request code and as the callback code of the cover upload
     * reply.
     */
    private static final int CHANGE_BG = 5;
    /**
     * Compared with resultCode in onActivityResult; 0 is the platform value for a cancelled
     * result.
     */
    private static final int NONE = 0;
    /**
     * Written before the camera starts and kept in the saved instance state, so the captured file
     * can still be found if the activity is recreated while the camera is open.
     */
    private String mCameraImagePath;
    private Bitmap photo;

    /**
     * Only iv_left is handled here; iv_right gets its own listener in init when self is true.
     */
    @OnClick({R.id.iv_left, R.id.iv_right})
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_left:
	    finish();
	    break;
	}

    }

    /**
     * Requires launch extras containing "isSelf"; the self branch reads "myId" and "headImg", the
     * other branch reads "recName", "friendId", "headImg" and "usertype". friendId must be set
     * before the first fetch below.
     */
    private void init() {
	Bundle bundle = getIntent().getExtras();
	self = bundle.getBoolean("isSelf");

	if (self) {
	    tv_title.setText("我的动态");
	    friendId = bundle.getInt("myId");
	    iv_right.setVisibility(View.VISIBLE);
	    iv_right.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    Intent intent = new Intent();
		    intent.setClass(PersonalDynamicActivity.this,
			    PublishDynamicActivity.class);
		    // Request code 1 lets onActivityResult reload the feed when the publish screen returns
		    // result code 1.
		    startActivityForResult(intent, 1);
		}
	    });
	    headimage = bundle.getString("headImg");

	} else {
	    iv_right.setVisibility(View.GONE);
	    name = bundle.getString("recName");
	    friendId = bundle.getInt("friendId");
	    headimage = bundle.getString("headImg");
	    usertype = bundle.getInt("usertype");
	    tv_title.setText(name);
	}

	getServiceData(MAIN, currentPage);

	// Returning false leaves the touch to the list, so it still scrolls while the send bar is
	// hidden.
	mListView.setOnTouchListener(new OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		if(isShow){
		    rl_send.setVisibility(View.GONE);
		    isShow = false;
		}
		return false;
	    }
	});

    }

    /**
     * Builds the request for the given code; obj is read only by COMMENT, where it must be the
     * comment text.
     */
    private void getServiceData(int what, Object obj) {
	switch (what) {
	case MAIN:
	    // Starting a fresh load resets the page, giving beginIndex 0 and lastIndex 19 with unit
	    // 20.
	    currentPage = 0;
	    RequestParams params = new RequestParams();
	    params.addQueryStringParameter("rdUserid", String.valueOf(friendId));
	    params.addQueryStringParameter("bankId", getUserInfo()
		    .getBANKDISTINGUISHID());
	    params.addQueryStringParameter("beginIndex",
		    String.valueOf(unit * (currentPage)));
	    params.addQueryStringParameter("lastIndex",
		    String.valueOf(unit * (currentPage + 1) - 1));
	    new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(
		    params, "https://www.social-bank.example/otos/chat/getMyQueryStatuts", this, true,
		    PersonalDynamicResponse.class, what, null, this);
	    break;
	// Same window as MAIN but with false passed to the task, and the reply is tagged MAIN so it
	// replaces the list the same way.
	case PULL:
	    currentPage = 0;
	    RequestParams params2 = new RequestParams();
	    params2.addQueryStringParameter("rdUserid", String.valueOf(friendId));
	    params2.addQueryStringParameter("bankId", getUserInfo()
		    .getBANKDISTINGUISHID());
	    params2.addQueryStringParameter("beginIndex",
		    String.valueOf(unit * (currentPage)));
	    params2.addQueryStringParameter("lastIndex",
		    String.valueOf(unit * (currentPage + 1) - 1));
	    new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(
		    params2, "https://www.social-bank.example/otos/chat/getMyQueryStatuts", this, false,
		    PersonalDynamicResponse.class, MAIN, null, this);
	    break;
	// Uses currentPage as it stands, not obj; after the first page currentPage is 1, so this asks
	// for entries 20..39.
	case MORE:
	    RequestParams params3 = new RequestParams();
	    params3.addQueryStringParameter("rdUserid", String.valueOf(friendId));
	    params3.addQueryStringParameter("bankId", getUserInfo()
		    .getBANKDISTINGUISHID());
	    params3.addQueryStringParameter("beginIndex",
		    String.valueOf(unit * (currentPage)));
	    params3.addQueryStringParameter("lastIndex",
		    String.valueOf(unit * (currentPage + 1) - 1));
	    new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(
		    params3, "https://www.social-bank.example/otos/chat/getMyQueryStatuts", this, false,
		    PersonalDynamicResponse.class, MORE, null, this);
	    break;
	// dele_dynamic must already hold the post chosen in the confirm dialog.
	case DELETE:
	    //删除动态
	    RequestParams params4 = new RequestParams();
	    params4.addQueryStringParameter("bankId", getUserInfo()
		    .getBANKDISTINGUISHID());
	    params4.addQueryStringParameter("dynamicId", dele_dynamic.getDynamic().getId());
	    new GetServiceTask<CommonResponse>().getServiceData(params4,
		    "https://www.social-bank.example/otos/oto/inter/deleteFriendStringDynamic", this, true,
		    CommonResponse.class, DELETE, this);
	    break;
	// The post id comes from list_dynamic at currentPosition, so that index must point at the
	// commented post.
	case COMMENT:
	    //新建评论
	    String content = (String) obj;
	    RequestParams params5 = new RequestParams();
	    params5.addQueryStringParameter("commentsI.", String.valueOf(friendId));
	    params5.addQueryStringParameter("bankId", getUserInfo()
		    .getBANKDISTINGUISHID());
	    params5.addQueryStringParameter("commentsContent", content);
	    params5.addQueryStringParameter("dynamicId", list_dynamic.get(currentPosition).getDynamic().getId());
	    new GetServiceTask<CommonResponse>().getServiceData(params5,
		    "https://www.social-bank.example/otos/oto/inter/insertCommentst", this, true,
		    CommonResponse.class, COMMENT, this);
	    break;
	}
    }

    /**
     * Handles each reply by its request code, then hands it to the base class.
     */
    @Override
    public void onGetData(Object obj, int what) {
	switch (what) {
	case MAIN:
	    // The list and adapter are replaced wholesale here, and pull refresh and load more are
	    // switched on and wired to this activity only here, so neither gesture works before the
	    // first page arrives.
	    currentPage++;
	    PersonalDynamicResponse response = (PersonalDynamicResponse) obj;
	    list_dynamic = response.getDynamicKey();
	    personalDynamicBg = response.getQueryDynamicKey();
	    mAdapter = new FriendDynamicAdapter();
	    mListView.setAdapter(mAdapter);

	    mListView.setPullRefreshEnable(true);
	    mListView.setPullLoadEnable(true);
	    mListView.setXListViewListener(this);
	    mListView.stopRefresh();

	    break;
	case MORE:
	    currentPage++;
	    PersonalDynamicResponse response2 = (PersonalDynamicResponse) obj;
	    List<FriendDynamicReponse> list_more = response2.getDynamicKey();
	    // A reply of exactly one entry whose comment list is null is read as the end of the data:
	    // a toast is shown and nothing is appended.
	    if (list_more.size() == 1 && list_more.get(0).getComment() == null) {
		Toast.makeText(getApplicationContext(), "没有更多数据了",
			Toast.LENGTH_LONG).show();
		mListView.stopLoadMore();
		return;
	    } else {
		list_dynamic.addAll(list_more);

		// Jumps to the first new row; with 20 rows loaded and 20 more arriving, size is 40 and the
		// selection is 40-20+1=21, which is list index 20 after the header at position 0.
		mListView.setSelection(list_dynamic.size() - list_more.size()
			+ 1);
		mAdapter.notifyDataSetChanged();
		mListView.stopLoadMore();
	    }
	    break;
	case DELETE:
	    CommonResponse result = (CommonResponse) obj;
	    if(result.getCode() == 1){
		Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
		// Removes the object kept in dele_dynamic, the same instance the row was built from.
		list_dynamic.remove(dele_dynamic);
		mAdapter.notifyDataSetChanged();
		
	    }else{
		Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
	    }
	    
	    break;
	// The upload reply is a raw JSON string; flag 1 means success and triggers a full reload so
	// the header shows the new cover.
	case CHANGE_BG:
	    String json = (String) obj;
	    try {
		JSONObject jsonObject = new JSONObject(json);
		int flag = jsonObject.getInt("flag");
		if (jsonObject.has("data")) {
		    JSONObject jsonData = jsonObject.getJSONObject("data");
		}
		if (flag == 1) {
		    Toast.makeText(PersonalDynamicActivity.this, "上传成功",
			    Toast.LENGTH_SHORT).show();
		    getServiceData(MAIN, currentPage++);
		} else {
		    Toast.makeText(PersonalDynamicActivity.this, "上传失败",
			    Toast.LENGTH_SHORT).show();
		}
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    break;
	}

	super.onGetData(obj, what);
    }

    /**
     * Stops the list's refresh or load indicator so it does not keep spinning after a failed
     * request; PULL failures arrive as MAIN.
     */
    @Override
    public void onFailure(int what) {
	switch (what) {
	case MAIN:
	    mListView.stopRefresh();
	    break;
	case MORE:
	    mListView.stopLoadMore();
	    break;
	}
	super.onFailure(what);
    }

    /**
     * Must run before any row is built, since getView uses both loaders without a null check.
     */
    private void initBitmapUtils() {
	bitmapUtils = new BitmapUtils(this);
	bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
	bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	BGbitmapUtils = new BitmapUtils(this);
	BGbitmapUtils.configDefaultLoadingImage(R.drawable.bg_dynamic);
	BGbitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_dynamic);
    }

    @Override
    public void onStop() {
	if (list_dynamic != null) {
	    int size = list_dynamic.size();
	}
	// Keeps the soft keyboard hidden and switches the window to pan mode.
	getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
			| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	super.onStop();
    }

    /**
     * The camera path is restored before anything else; injection must come before init because
     * init uses the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (savedInstanceState != null) {
	    mCameraImagePath = savedInstanceState.getString("mCameraImagePath");
	}
	setContentView(R.layout.activity_personal_dynamic);
	ViewUtils.inject(this);
	initBitmapUtils();
	init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString("mCameraImagePath", mCameraImagePath);
    }

    @Override
    public void onRefresh() {
	getServiceData(PULL, null);
    }

    @Override
    public void onLoadMore() {
	getServiceData(MORE, currentPage + 1);
    }

    // 加载图片资源
    private void loadPic() {
	new AlertDialog.Builder(this)
		.setItems(
			new String[] { "拍照", "从手机相册中选取" },
			new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {

				switch (which) {
				case 0:
				    // 拍照
				    FileUtils
					    .createDirFile(PhotoUtils.IMAGE_PATH);
				    Intent i_photo = new Intent(
					    MediaStore.ACTION_IMAGE_CAPTURE);
				    i_photo.putExtra(
					    "android.intent.extra.screenOrientation",
					    ActivityInfo.SCREEN_ORIENTATION_USER);
				    // A random file name per capture keeps shots from overwriting one another; the
				    // path is stored before launching so the result handler can open it.
				    String imagePath = PhotoUtils.IMAGE_PATH
					    + UUID.randomUUID().toString()
					    + ".jpg";
				    mCameraImagePath = imagePath;
				    File file = FileUtils
					    .createNewFile(imagePath);
				    // When the file cannot be created no output Uri is given to the camera.
				    if (file != null) {
					i_photo.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				    }
				    startActivityForResult(i_photo, PHOTOHRAPH);
				    break;
				case 1:
				    // 从相册中选取
				    Intent intent = new Intent(
					    Intent.ACTION_PICK, null);
				    intent.setDataAndType(
					    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					    IMAGE_UNSPECIFIED);
				    // The gallery result comes back under CHANGE_BG and is resolved to a file path
				    // in onActivityResult.
				    startActivityForResult(intent, CHANGE_BG);
				    break;
				default:
				    break;
				}
			    }
			}).setIcon(R.drawable.icon).setTitle("更换封面图片")
		.setNegativeButton("取消", null).show();
    }

    // 选取、拍摄照片的请求码
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes for crop input (6), crop result (7) and camera capture (8), kept apart from 1
     * and CHANGE_BG.
     */
    public static final int PHOTOZOOM = 6;
    public static final int PHOTORESOULT = 7;
    public static final int PHOTOHRAPH = 8;

    /**
     * Asks a crop activity for a 1:1 crop scaled to 320x320, returned inline as the "data" extra,
     * with the result delivered under PHOTORESOULT.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	System.out.println("requestCode" + requestCode + "------resultCode"
		+ resultCode);
	// Both the publish screen and the comment screen use request code 1; result code 1 from either
	// reloads the feed, and this check comes before the cancel check.
	if (requestCode == 1 && resultCode == 1) {
	    getServiceData(MAIN, currentPage++);
	}
	// A cancelled result stops here, so nothing below runs for a dismissed camera, gallery or
	// crop.
	if (resultCode == NONE) {
	    return;
	}
	// The camera writes to the saved path and may return no Intent, which is why this runs before
	// the null data check.
	if (requestCode == PHOTOHRAPH) {
	    File picture = new File(mCameraImagePath);
	    startPhotoZoom(Uri.fromFile(picture));
	}

	if (data == null) {
	    return;
	}
	if (requestCode == PHOTOZOOM) {
	    startPhotoZoom(data.getData());
	}
	// The cropped bitmap from the "data" extra is uploaded as the new cover.
	if (requestCode == PHOTORESOULT) {
	    Bundle extras = data.getExtras();
	    if (extras != null && extras.getParcelable("data") != null) {
		photo = extras.getParcelable("data");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);// (0
		// -
		// 100)压缩文件
		getPacketServiceData(photo);
	    }
	}

	// Gallery pick: the content Uri is resolved to a file path through the MediaStore DATA column,
	// then large images go through the crop step and others are uploaded directly.
	if (requestCode == CHANGE_BG && resultCode == RESULT_OK) {
	    if (data.getData() == null) {
		return;
	    }
	    if (!FileUtils.isSdcardExist()) {
		Toast.makeText(getApplicationContext(), "SD卡不可用,请检查", Toast.LENGTH_LONG)
			.show();
		return;
	    }
	    Uri uri = data.getData();
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(uri, proj, null, null, null);
	    if (cursor != null) {
		int column_index = cursor
			.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
		    String path = cursor.getString(column_index);
		    Bitmap headerBitmap = PhotoUtils.getBitmapFromFile(path);

		    if (headerBitmap == null) {
			Toast.makeText(getApplicationContext(), "图片不正确",
				Toast.LENGTH_LONG).show();
		    }
		    // 图片是否过大
		    if (PhotoUtils.bitmapIsLarge(headerBitmap)) {
			startPhotoZoom(Uri.fromFile(new File(path)));
		    } else {
			if (path != null) {
			    if (headerBitmap != null) {
				getPacketServiceData(headerBitmap);
			    }
			} else {
			    Toast.makeText(getApplicationContext(), "图片不正确",
				    Toast.LENGTH_LONG).show();
			}
		    }

		}
	    }
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    // 上传背景图片
    private void getPacketServiceData(Bitmap photo) {
	try {
	    FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
	    File bitmapfile = new File(PhotoUtils.IMAGE_PATH, "temp.jpg");
	    OutputStream fos = new FileOutputStream(bitmapfile);
	    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    fos.flush();
	    fos.close();
	    RegistInfoEntity packet = new RegistInfoEntity();
	    packet.setUserid(getUserInfo().getUserid() + "");
	    String result = DESPackageEntity(packet);
	    RequestParams params = GetEncryptServiceTask.packageParams(result);

	    FileBody file = new FileBody(bitmapfile);
	    MultipartEntity multipartEntity = new MultipartEntity();
	    multipartEntity.addPart("photo", file);
	    params.setBodyEntity(multipartEntity);
	    String serverUrl = "https://www.social-bank.example/otos/chat/updateDynamicbackGroundImage";
	    new GetEncryptServiceTask().getEncryptServiceData(params, serverUrl,
		    this, true, CHANGE_BG, this);
	} catch (Exception e) {
	    e.printStackTrace();
	    Toast.makeText(PersonalDynamicActivity.this, "上传失败",
		    Toast.LENGTH_SHORT).show();
	}
    }

    /**
     * Position 0 is always the header; after it come either the posts or a single empty-list hint.
     */
    private class FriendDynamicAdapter extends BaseAdapter {
	private TextView tv_header_name;

	@Override
	public int getCount() {
	    int size = 2;
	    if (list_dynamic.size() > 0 && (list_dynamic.get(0).getDynamic() != null)) {
		size = list_dynamic.size() + 1;
	    }
	    return size;
	}

	@Override
	public Object getItem(int position) {
	    return list_dynamic.get(position);
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // The header is inflated anew on each call rather than recycled.
	    if (position == 0) {
		View headerView = View.inflate(PersonalDynamicActivity.this,
			R.layout.listitem_dynamic_header, null);
		civ_header = (CircleImageView) headerView
			.findViewById(R.id.civ_header);
		tv_header_name = (TextView) headerView
			.findViewById(R.id.tv_header_name);
		// Own feed: the chat button is hidden, the name comes from the logged-in user, and tapping
		// the header opens the cover picker.
		if (self) {
		    // 只能点击 不能与好友聊天
		    headerView.findViewById(R.id.btn_chat).setVisibility(
			    View.GONE);
		    tv_header_name.setText(getUserInfo().getRelname());

		    headerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    loadPic();
			}
		    });

		} else {
		    // 只能点击 可以与好友聊天
		    headerView.findViewById(R.id.btn_chat).setVisibility(
			    View.VISIBLE);
		    headerView.findViewById(R.id.btn_chat).setOnClickListener(
			    new OnClickListener() {

				@Override
				public void onClick(View v) {
				    Intent intent = new Intent(
					    PersonalDynamicActivity.this,
					    ChatMessageActivitySecond.class);
				    intent.putExtra("friendId", friendId);
				    intent.putExtra("myId", getUserInfo()
					    .getUserid());
				    intent.putExtra("friendName", name);
				    intent.putExtra("headImg", headimage);
				    intent.putExtra("usertype", usertype);
				    // Brings an existing chat screen to the front instead of stacking another one.
				    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				    startActivity(intent);

				}
			    });
		    tv_header_name.setText(name);
		}

		// The cover is loaded as the background of the header view itself, using the loader with
		// the cover placeholder.
		if (personalDynamicBg != null)
		    BGbitmapUtils
			    .display(headerView, "https://www.social-bank.example/otos"
				    + personalDynamicBg.getImages());

		bitmapUtils.display(civ_header, "https://www.social-bank.example" + headimage);
		// Fixed header height of 320dp.
		android.widget.AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			DensityUtil.dip2px(PersonalDynamicActivity.this, 320));
		headerView.setLayoutParams(layoutParams);
		return headerView;

	    } else if ((list_dynamic.size() == 0 || list_dynamic.get(0).getDynamic() == null) && position == 1) {
		TextView textView = new TextView(PersonalDynamicActivity.this);
		android.widget.AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			DensityUtil.dip2px(PersonalDynamicActivity.this, 160));
		textView.setLayoutParams(layoutParams);
		if (self) {
		    textView.setText("快告诉你的朋友们，你正在干什么吧~~");
		} else {
		    textView.setText("TA，还没有发表过动态~~");
		}
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		return textView;
	    } else {

		ViewHolder holder;
		// Views that are not LinearLayout, such as the placeholder TextView, are not reused as
		// post rows.
		if (convertView == null || !(convertView instanceof LinearLayout)) {

		    holder = new ViewHolder();
		    convertView = View.inflate(PersonalDynamicActivity.this,
			    R.layout.friend_dynamic_item, null);
		    holder.imageView_share = (ImageView) convertView
			    .findViewById(R.id.imageView_share);
		    holder.tv_name = (TextView) convertView
			    .findViewById(R.id.tv_name);
		    holder.tv_date = (TextView) convertView
			    .findViewById(R.id.tv_date);
		    holder.tv_delete = (TextView) convertView
			    .findViewById(R.id.tv_delete);
		    holder.tv_title = (TextView) convertView
			    .findViewById(R.id.tv_title);
		    holder.tv_product_earing = (TextView) convertView
			    .findViewById(R.id.tv_product_earing);
		    holder.tv_product_title = (TextView) convertView
			    .findViewById(R.id.tv_product_title);
		    holder.tv_product_start = (TextView) convertView
			    .findViewById(R.id.tv_product_start);
		    holder.ll_product = (LinearLayout) convertView
			    .findViewById(R.id.ll_product);
		    holder.ll_lv = (LinearLayout) convertView
			    .findViewById(R.id.ll_lv);
		    holder.ll_image = (LinearLayout) convertView
			    .findViewById(R.id.ll_image);
		    holder.lv_comment = (CustomListView) convertView
			    .findViewById(R.id.lv_comment);
		    holder.iv_head = (ImageView) convertView
			    .findViewById(R.id.iv_head);
		    holder.iv_comment = (ImageView) convertView
			    .findViewById(R.id.iv_comment);
		    convertView.setTag(holder);
		} else {
		    holder = (ViewHolder) convertView.getTag();
		}
		// Subtracts one because the header occupies position 0.
		final FriendDynamicReponse dynamicReponse = list_dynamic
			.get(position - 1);
		bitmapUtils.display(holder.iv_head,
			"https://www.social-bank.example" + dynamicReponse.getDynamic().getHeadimage());

		// The delete button is shown only when the post's author id equals the logged-in user's
		// id.
		holder.tv_delete.setVisibility(dynamicReponse.getDynamic().getRdUserid() == getUserInfo().getUserid() ? View.VISIBLE : View.GONE);

		holder.tv_delete.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			// Confirm dialog; dele_dynamic is set before the DELETE request because that request
			// and its reply both read it.
			new AlertDialog.Builder(PersonalDynamicActivity.this)
			.setTitle(null)
			.setMessage("确认删除动态吗?")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dele_dynamic = dynamicReponse;
				getServiceData(DELETE, dele_dynamic);
			    }
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog,
				    int which) {
				dialog.dismiss();
			    }
			}).show();
		    }
		});
	        holder.iv_comment.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	        	Intent intent = new Intent();
	        	Bundle bundle = new Bundle();
	        	bundle.putSerializable("data", dynamicReponse);
	        	intent.setClass(PersonalDynamicActivity.this,
	        		FriendDynamicCommentActivity.class);
	        	intent.putExtras(bundle);
	        	// Request code 1 so that a result code 1 from the comment screen reloads the feed.
	        	startActivityForResult(intent, 1);
	            }
	        });

		holder.tv_name.setText(dynamicReponse.getDynamic().getRelname());
		// Title by product type: types 2 and 3 parse the product JSON and show its remark, types 0
		// and 1 show the post title, and other types leave the text unchanged.
		if (dynamicReponse.getDynamic().getProductType() == 2) {
		    Gson gson = new Gson();
		    NobleMetalShare productShare = gson.fromJson(dynamicReponse
			    .getDynamic().getProductContext(),
			    NobleMetalShare.class);
		    holder.tv_title.setText(productShare.getRemark());
		} else if (dynamicReponse.getDynamic().getProductType() == 0 || dynamicReponse.getDynamic().getProductType() == 1) {
		    holder.tv_title.setText(dynamicReponse.getDynamic()
			    .getRdTitle());
		} else if (dynamicReponse.getDynamic().getProductType() == 3) {
		    Gson gson = new Gson();
		    NobleMetalShare productShare = gson.fromJson(dynamicReponse
			    .getDynamic().getProductContext(),
			    NobleMetalShare.class);
		    holder.tv_title.setText(productShare.getRemark());
		}
		holder.tv_date.setText(dynamicReponse.getDynamic()
			.getCreateTime());

		// Inline comment list for this post; it is hidden when the post has no comments.
		final List<Comment> comments = dynamicReponse.getComment();
		if (comments.size() > 0) {
		    holder.ll_lv.setVisibility(View.VISIBLE);
		    BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView,
				ViewGroup parent) {
			    ViewHolderComment holder;
			    if (convertView == null) {
				holder = new ViewHolderComment();
				convertView = View.inflate(
					PersonalDynamicActivity.this,
					R.layout.o2o_comment_item, null);
				holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
				holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			    } else {
				holder = (ViewHolderComment) convertView
					.getTag();
			    }
			    Comment comment = comments.get(position);
			    String realName = comment.getRelname(); 
			    String replyName = comment.getReplyName();
			    if (TextUtils.isEmpty(comment.getRelname())) {
				holder.tv_name.setText("匿名:");
			    } else {
				// Reply comments read "name 回复 reply:"; the span runs from realName.length() for 3
				// characters, so for a 3-character name it covers characters 3..5, the space and
				// the two-character word.
				if (replyName == null) {
				    holder.tv_name.setText(realName + ":");
				} else {
				    String s = realName + " 回复 "
					    + replyName + ":";
				    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
					    s);
				    ForegroundColorSpan mColorSpan = new ForegroundColorSpan(
					    getResources().getColor(
						    R.color.black));
				    mSpannableStringBuilder.setSpan(
					    
					    mColorSpan, realName.length(), realName.length()+3,
					    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				    holder.tv_name.setText(mSpannableStringBuilder);
				}
			    }
			    holder.tv_content.setText(comment
				    .getCommentsContent());
			    holder.tv_date.setText(CommonUtil
				    .formatDate(comment.getCommentsDate()));
			    return convertView;
			}

			@Override
			public long getItemId(int position) {
			    return position;
			}

			@Override
			public Object getItem(int position) {
			    return comments.get(position);
			}

			@Override
			public int getCount() {
			    // Caps the inline list at 5 rows, so 8 comments show 5; the rest are seen on the
			    // comment screen.
			    return comments.size() < 5 ? comments.size() : 5;
			}
		    };
		    holder.lv_comment.setAdapter(adapter);
		    // Tapping any inline comment opens the full comment screen for this post.
		    holder.lv_comment
			    .setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				    Intent intent = new Intent();
				    Bundle bundle = new Bundle();
				    bundle.putSerializable("data",
					    dynamicReponse);
				    intent.setClass(
					    PersonalDynamicActivity.this,
					    FriendDynamicCommentActivity.class);
				    intent.putExtras(bundle);
				    startActivityForResult(intent, 1);
				}
			    });
		} else {
		    holder.ll_lv.setVisibility(View.GONE);
		}

		String productImages = dynamicReponse.getDynamic()
			.getProductContext();
		// Posts without product content show their images; posts with product content show a
		// product card instead.
		if (TextUtils.isEmpty(productImages)) {
		    holder.ll_product.setVisibility(View.GONE);
		    String rdImages = dynamicReponse.getDynamic().getRdImage();
		    if (TextUtils.isEmpty(rdImages)) {
			holder.ll_image.setVisibility(View.GONE);
		    } else {
			holder.ll_image.setVisibility(View.VISIBLE);
			holder.ll_image.removeAllViews();
			// A comma in the image field means several paths, shown in a grid; otherwise a single
			// image is shown.
			if (dynamicReponse.getDynamic().getRdImage()
				.contains(",")) {
			    final String[] images = dynamicReponse
				    .getDynamic().getRdImage().split(",");

			    CustomGridView gridView = new CustomGridView(
				    PersonalDynamicActivity.this);
			    gridView.setGravity(Gravity.CENTER_VERTICAL);
			    LinearLayout.LayoutParams params;
			    // Available width is the screen width minus 48dp.
			    final int width = GlobalParams.windowWidth
				    - DensityUtil.dip2px(
					    PersonalDynamicActivity.this, 48);
			    // Four images use two columns in a box 2/3 as wide as it is high; any other count
			    // uses three columns in a square box. With width 960px the 4-image box is 640x960.
			    if (images.length == 4) {
				params = new LinearLayout.LayoutParams((width * 2 / 3),
					width);
				gridView.setLayoutParams(params);
				gridView.setNumColumns(2);
			    } else {
				params = new LinearLayout.LayoutParams(width, width);
				gridView.setLayoutParams(params);
				gridView.setNumColumns(3);
			    }
			    gridView.setHorizontalSpacing(DensityUtil
				    .dip2px(PersonalDynamicActivity.this, 5));
			    gridView.setVerticalSpacing(DensityUtil.dip2px(
				    PersonalDynamicActivity.this, 5));

			    gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				    Intent intent = new Intent(
					    PersonalDynamicActivity.this,
					    ImagesActivity.class);
				    // Rebuilds the comma-joined list with a trailing comma and passes the tapped
				    // index so the viewer opens on that image.
				    StringBuffer stringBuffer = new StringBuffer();
				    for (String s : images) {
					stringBuffer.append(s);
					stringBuffer.append(",");
				    }
				    intent.putExtra("url",
					    stringBuffer.toString());
				    intent.putExtra("position", position);
				    startActivity(intent);
				}
			    });

			    gridView.setAdapter(new BaseAdapter() {

				@Override
				public View getView(
					final int position,
					View convertView, ViewGroup parent) {
				    ImageView iv = new ImageView(
					    PersonalDynamicActivity.this);
				    // Cells are (width - 20dp)/3 square whatever the column count; with width
				    // 960px and 20dp = 60px this is 300px.
				    int wid = (width - DensityUtil.dip2px(
					    PersonalDynamicActivity.this,
					    20)) / 3;
				    android.widget.AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					    wid, wid);
				    iv.setLayoutParams(layoutParams);
				    bitmapUtils.display(iv,
					    "https://www.social-bank.example/otos"
						    + images[position]);
				    return iv;
				}

				@Override
				public long getItemId(int position) {
				    return position;
				}

				@Override
				public Object getItem(int position) {
				    return images[position];
				}

				@Override
				public int getCount() {
				    return images.length;
				}
			    });
			    holder.ll_image.setGravity(Gravity.CENTER);
			    holder.ll_image.addView(gridView);

			} else {
			    // A single image is a square half the available width, 480px for a width of 960px.
			    ImageView iv = new ImageView(
				    PersonalDynamicActivity.this);
			    int imageSize = GlobalParams.windowWidth - DensityUtil.dip2px(PersonalDynamicActivity.this, 48);
			    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageSize / 2,
				    imageSize / 2);
			    iv.setLayoutParams(params);
			    holder.ll_image.setGravity(Gravity.CENTER);
			    holder.ll_image.addView(iv);
			    // Tapping around the image opens the comment screen, while tapping the image
			    // itself opens the full-size viewer.
			    holder.ll_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent intent = new Intent();
				    Bundle bundle = new Bundle();
				    bundle.putSerializable("data",
					    dynamicReponse);
				    intent.setClass(
					    PersonalDynamicActivity.this,
					    FriendDynamicCommentActivity.class);
				    intent.putExtras(bundle);
				    startActivityForResult(intent, 1);
				}
			    });
			    iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				    Intent intent = new Intent(
					    PersonalDynamicActivity.this,
					    ImageActivity.class);
				    intent.putExtra("url", dynamicReponse
					    .getDynamic().getRdImage());
				    startActivity(intent);
				}
			    });
			    bitmapUtils
				    .display(iv, "https://www.social-bank.example/otos"
					    + dynamicReponse.getDynamic()
						    .getRdImage());
			}
		    }

		} else {
		    holder.ll_image.setVisibility(View.GONE);
		    holder.ll_product.setVisibility(View.VISIBLE);
		    String productCt = dynamicReponse.getDynamic()
			    .getProductContext();
		    Gson gson = new Gson();
		    int productType = dynamicReponse.getDynamic().getProductType();

		    // For type 1 the JSON content decides the model: without "subredemtime" it is parsed
		    // as MoneyProductFix, otherwise as MoneyProductOpen, and each opens its own detail
		    // screen.
		    if (productType == 1) {
			if (!productCt.contains("subredemtime")) {
			    final MoneyProductFix productFix = gson.fromJson(
				    productCt, MoneyProductFix.class);
			    holder.imageView_share.setImageDrawable(null);
			    holder.imageView_share
				    .setImageResource(R.drawable.ccb_logo);
			    holder.tv_product_title.setText(productFix
				    .getPctname());
			    holder.tv_product_earing.setText(productFix
				    .getExpannualyield());
			    holder.tv_product_start.setText(productFix
				    .getInvestlowestval()); // 起购金额
			    holder.ll_product.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				    Bundle bundle = new Bundle();
				    bundle.putSerializable("data", productFix);
				    Intent intent = new Intent(
					    PersonalDynamicActivity.this,
					    ProductDetailActivity.class);
				    intent.putExtras(bundle);
				    startActivity(intent);
				}
			    });

			} else {
			    final MoneyProductOpen productOpen = gson.fromJson(
				    productCt, MoneyProductOpen.class);
			    holder.imageView_share.setImageDrawable(null);
			    holder.imageView_share
				    .setImageResource(R.drawable.ccb_logo);
			    holder.tv_product_title.setText(productOpen
				    .getPctname());
			    holder.tv_product_earing.setText(productOpen
				    .getExpannualyield());
			    holder.tv_product_start.setText(productOpen
				    .getFirstlowestval()); // 起购金额
			    holder.ll_product.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				    Bundle bundle = new Bundle();
				    bundle.putSerializable("data", productOpen);
				    Intent intent = new Intent(
					    PersonalDynamicActivity.this,
					    OpenProductDetailActivity.class);
				    intent.putExtras(bundle);
				    startActivity(intent);
				}
			    });
			}
		    } else if (productType == 2) {
			final NobleMetalShare productShare = gson.fromJson(
				productCt, NobleMetalShare.class);
			bitmapUtils.display(holder.imageView_share,
				productShare.getImageUrl());
			holder.tv_product_title.setText("");
			holder.tv_product_earing.setText(productShare
				.getTitle());
			holder.tv_product_start.setText("");
			holder.ll_product.setOnClickListener(new OnClickListener() {

			    @Override
			    public void onClick(View v) {
				Intent intent = new Intent(
					PersonalDynamicActivity.this,
					WebActivity.class);

				String url = productShare.getUrlNowBuyShare();
				if (url != null
					&& "https".equals(Uri.parse(url).getScheme())
					&& "www.social-bank.example".equals(Uri.parse(url).getHost())) {
				    url = url
						+ "&u="
						+ getUserInfo().getTelepone()
						+ "&p="
						+ getUserInfo().getPassword();
				}
				intent.putExtra("url", url);
				startActivity(intent);
			    }
			});
		    }else if (productType == 3) {
			final NobleMetalShare productShare = gson.fromJson(
				productCt, NobleMetalShare.class);
			bitmapUtils.display(holder.imageView_share,
				productShare.getImageUrl());
			holder.tv_product_title.setText("");
			holder.tv_product_earing.setText(productShare
				.getTitle());
			holder.tv_product_start.setText("");
			holder.ll_product.setOnClickListener(new OnClickListener() {

			    @Override
			    public void onClick(View v) {
				Intent intent = new Intent(
					PersonalDynamicActivity.this,
					WebActivity.class);
				intent.putExtra("url", productShare.getUrlNowBuyShare());
				startActivity(intent);
			    }
			});
		    }

		}
		return convertView;
	    }

	}

	/**
	 * Caches a post row's child views on its tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
	    ImageView imageView_share;
	    TextView tv_name, tv_date, tv_delete, tv_title,
	    tv_product_title, tv_product_earing, tv_product_start;
	    CustomListView lv_comment;
	    LinearLayout ll_image, ll_lv, ll_product;
	    ImageView iv_head;
	    ImageView iv_comment;
	}

	/**
	 * Caches the three text views of an inline comment row.
	 */
	class ViewHolderComment {
	    TextView tv_content, tv_name, tv_date;
	}

    }
}
