/*
 * Lets the user compose a post of text and up to nine photos and upload it. A grid shows one cell
 * per stored photo path plus a trailing add tile. The tile opens a dialog that launches the camera
 * or the gallery, and onActivityResult compresses the returned image, saves a copy, appends its
 * path to images1 and refreshes the grid. images1 is the shared state: the adapter renders it,
 * tapping a photo removes it, and the publish button uploads its files as numbered parts whose
 * count is encoded in the URL. A reply with code 1 clears the draft, sets result 1 and closes the
 * screen.
 */
package com.o2o.customer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.PhotoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class PublishDynamicActivity extends BaseActivity {
    // 唯一确定标识
    public static final int PHOTOHRAPH = 11; // 拍照
    /**
     * Same value as the literal request code used by startPhotoZoom and checked in
     * onActivityResult for the crop result.
     */
    public static final int PHOTORESOULT = 3; // 结果
    /**
     * Same value as the request code that onActivityResult hands on to startPhotoZoom.
     */
    public static final int PHOTOZOOM = 4; // 缩放
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Compared with resultCode in onActivityResult; 0 is also the value of
     * Activity.RESULT_CANCELED, so a cancelled camera, picker or crop returns early.
     */
    public static final int NONE = 0;
    public static final int DELETE = 0;

    /**
     * Its background switches between an empty-state drawable and another one depending on whether
     * any photo is present.
     */
    @ViewInject(R.id.gv_publish)
    private GridView gv_publish;

    /**
     * Holds the post text; its trimmed content is sent as rdTitle and, together with images1,
     * decides whether leaving or publishing is allowed without a prompt.
     */
    @ViewInject(R.id.et_regist_phonenumber)
    private EditText et_regist_phonenumber;

    @ViewInject(R.id.rl_content)
    private RelativeLayout rl_content;

    /**
     * Rebuilt each time the adapter renders the add tile, so it only ever refers to the latest
     * tile.
     */
    private ImageView imageView;// 添加图标控件
    private BitmapUtils bitmapUtils;
    private PublishDynamicAdapter adapter;
    /**
     * Paths of the saved compressed copies, in grid order; the index also numbers the upload part
     * names, so removing one shifts later photos down.
     */
    private ArrayList<String> images1; // 拍照/相册图片地址集合
    /**
     * Recorded just before the camera starts so onActivityResult knows where the full-size photo
     * was written, since the camera branch does not read a path from the returned intent.
     */
    private String mCameraImagePath;

    @SuppressWarnings("deprecation")
    @Override
    public void onGetData(Object obj, int what) {
        // The request code is not checked because publishing is the only request this screen
        // sends; code 1 means success.
        CommonResponse result = (CommonResponse) obj;
        if (result.getCode() == 1) {
            Toast.makeText(getApplicationContext(), "动态发布成功",
                    Toast.LENGTH_LONG).show();
            images1.clear();
            if(!TextUtils.isEmpty(et_regist_phonenumber.getText())){
                CommonUtil.hiddenKeyBoard(this);
            }
            et_regist_phonenumber.setText("");
            adapter.notifyDataSetChanged();
            // Result code 1 tells the caller that a post was published before this screen
            // finishes.
            setResult(1);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "动态发布失败",
                    Toast.LENGTH_LONG).show();
        }
        super.onGetData(obj, what);
    }

    @OnClick({ R.id.iv_left, R.id.iv_right })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            // Confirmation is asked only when there is something to lose, meaning non-blank text
            // or at least one photo; otherwise the keyboard is hidden and the screen closes at
            // once.
            if (!TextUtils
                    .isEmpty(et_regist_phonenumber.getText().toString().trim())
                    || images1.size() != 0) {
                TextView title = new TextView(this);
                title.setText("是否放弃本次编辑");
                title.setGravity(Gravity.CENTER);
                title.setTextSize(20);
                title.setTextColor(Color.BLACK);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCustomTitle(title).setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Discarding clears both the text and the photo list before
                                // finishing.
                                et_regist_phonenumber.setText("");
                                images1.clear();
                                CommonUtil.hiddenKeyBoard(PublishDynamicActivity.this);
                                finish();
                            }
                        }).show();
            } else {
                CommonUtil.hiddenKeyBoard(PublishDynamicActivity.this);
                finish();
            }

            break;
        case R.id.iv_right:
            // Publishing needs text or a photo; with neither, a toast is shown and no request is
            // made.
            if (images1.size() != 0
                    || !TextUtils.isEmpty(et_regist_phonenumber.getText()
                            .toString().trim())) {
                new AlertDialog.Builder(this).setTitle(null)
                        .setMessage("确认发布吗?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                RequestParams params = new RequestParams();
                                String url = "https://www.app-server.example/otos/oto/inter/releaseDynamic";
                                if(images1.size()>0){
                                    // The endpoint name carries the index of the last photo: three
                                    // photos post to the base name with 2 appended and parts
                                    // fileUpload0 to fileUpload2, while a text-only post uses the
                                    // base name unchanged.
                                    url = url + (images1.size() - 1);
                                    int i = 0;
                                    for (String path : images1) {
                                        // A failure for one path is printed and the loop goes on
                                        // with the remaining photos.
                                        try {
                                            File file = new File(path);
                                            params.addBodyParameter("fileUpload"
                                                    + i++, file);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } 
                                // User id, bank id, a fixed wPublic flag and the text go in the
                                // query string, while the photos travel in the multipart body.
                                params.addQueryStringParameter("rdUserid",
                                        String.valueOf(getUserInfo().getUserid()));
                                params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                                params.addQueryStringParameter("wPublic", "1");
                                params.addQueryStringParameter("rdTitle", et_regist_phonenumber.getText().toString().trim());
                                // The reply arrives in onGetData, which does not branch on the
                                // request code.
                                new GetServiceTask<CommonResponse>()
                                        .getServiceData4Post(
                                                params,
                                                url, PublishDynamicActivity.this, true, CommonResponse.class);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                Toast.makeText(this, "请先发布内容或图片再上传", Toast.LENGTH_SHORT)
                        .show();
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dynamic);
        ViewUtils.inject(this);
        initBitmapUtils();
        init();
    }


    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
    }

    // 初始化数据
    private void init() {
        // images1 has to exist before the adapter is attached, because getCount reads it as soon
        // as the grid lays out.
        images1 = new ArrayList<String>();
        adapter = new PublishDynamicAdapter();
        gv_publish.setAdapter(adapter);
        gv_publish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Tapping a photo removes it at once, with no confirmation; when the list becomes
                // empty the grid gets its empty-state background back.
                images1.remove(position);
                if (images1.size() == 0) {
                    gv_publish
                            .setBackgroundResource(R.drawable.publish_background);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    // gridview的适配器
    private class PublishDynamicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per photo plus the add tile, capped at nine: 8 photos give 9 cells with the
            // tile last, while 9 photos give 9 cells and no tile, so the grid offers no way to add
            // a tenth.
            return images1.size()+1 > 9 ? images1.size() : images1.size()+1;
        }

        @Override
        public Object getItem(int position) {
            return images1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only recycled LinearLayout views carry a ViewHolder tag. The add tile is a plain
            // ImageView, so it is never reused for a photo cell and a fresh item is inflated
            // instead.
            if (convertView != null && convertView instanceof LinearLayout) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(PublishDynamicActivity.this)
                        .inflate(R.layout.o2o_publish_add_phone_item, null);

                holder = new ViewHolder();
                holder.iv_picture = (ImageView) convertView
                        .findViewById(R.id.iv_picture);

                convertView.setTag(holder);
            }

            // The cell just past the last photo is the add tile; it replaces the inflated item
            // with a 72dp square ImageView whose click opens the picker dialog.
            if (position == images1.size()) {
                imageView = new ImageView(PublishDynamicActivity.this);
                int wid = DensityUtil.dip2px(PublishDynamicActivity.this, 72);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(wid, wid);
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v) {
                        loadPic();
                    }
                });
                imageView.setImageResource(R.drawable.add_picture);
                convertView = imageView;
            } else {
                // Each bind decodes the photo from its file again; no bitmap is kept between
                // binds.
                Bitmap bitmapFromFile = PhotoUtils.getBitmapFromFile(images1
                        .get(position));
                holder.iv_picture.setImageBitmap(bitmapFromFile);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_picture;
        }
    }

    // 选择照片的视图
    private void loadPic() {
        // Item 0 starts the camera with request code 2 and item 1 the gallery picker with request
        // code 5; onActivityResult branches on these two codes.
        new AlertDialog.Builder(this)
                .setItems(new String[] { "拍照", "从手机相册中选取" },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent;
                                switch (which) {
                                case 0:
                                    FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);// 创建文件路径
                                    intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);// 获取图像捕捉的系统动作
                                    // A random UUID name keeps each capture from overwriting an
                                    // earlier one in the photo directory.
                                    String path = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";// 创建文件名
                                    mCameraImagePath = path;// 记录地址
                                    File iFile = FileUtils.createNewFile(path);// 通过路径创建文件

                                    // If the file could not be created, the camera starts without
                                    // an output target, yet mCameraImagePath still holds the path.
                                    if (iFile != null) {
                                        intent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(iFile));// 拍摄获得图像文件并存至已创建的图像文件中
                                    }
                                    startActivityForResult(intent, 2);// 启动图像捕捉动作
                                    break;
                                case 1:
                                    intent = new Intent(Intent.ACTION_PICK, null);// 图片选择器
                                    intent.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    startActivityForResult(intent, 5);// 通过startActivityForResult()来启动一个activity，不管该activity是否结束，最终都会返回本activity，查看执行结果
                                    break;
                                }
                            }
                        }).setIcon(R.drawable.icon).setTitle(R.string.app_name)
                .setNegativeButton("取消", null).show();
    }

    // 获得结果
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns before any branch when the result is cancelled, which covers backing out of the
        // camera, the gallery or the crop.
        if (resultCode == NONE) {
            return;
        }
        // The camera branch does not read data, because the photo is already on disk at
        // mCameraImagePath. It reads the EXIF angle first, downsamples the file to the screen
        // size, rotates the bitmap upright, saves a copy and stores the copy's path.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (mCameraImagePath != null) {
                int degree = getBitmapDegree(mCameraImagePath);
                Bitmap bmp = PhotoUtils
                        .CompressionPhoto(GlobalParams.windowWidth,
                                GlobalParams.windowHeight, mCameraImagePath, 2);
                Bitmap rotateBitmapByDegree = rotateBitmapByDegree(bmp, degree);
                String savePhotoToSDCard = PhotoUtils.savePhotoToSDCard(rotateBitmapByDegree);
                if (savePhotoToSDCard == null) {
                    Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    PhotoUtils.getBitmapFromFile(savePhotoToSDCard);
                    images1.add(savePhotoToSDCard);
                }
            }
            // Switches the grid to the background used once photos exist.
            if (images1.size() > 0) {
                gv_publish
                        .setBackgroundResource(R.drawable.publish_close_background);
            }
            adapter.notifyDataSetChanged();
        }
        // Everything below needs a returned intent; a camera result that arrives without one skips
        // it, including the call to super.
        if (data != null) {
            if (requestCode == 4) { // 缩放
                startPhotoZoom(data.getData());
            }

            // Crop result from startPhotoZoom: the cropped bitmap in the data extra is
            // JPEG-encoded and the grid refreshed, but images1 is left unchanged.
            if (requestCode == 3) { // 结果
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    adapter.notifyDataSetChanged();
                }
            }

            // Gallery pick: the content URI is resolved to a file path through the MediaStore DATA
            // column, and that file is downsampled and saved like a camera photo, but without
            // rotation.
            if (requestCode == 5 && resultCode == Activity.RESULT_OK) { // 相册
                if (data.getData() == null)
                    return;
                // Stops with a toast when external storage is unavailable, before any decoding or
                // saving is attempted.
                if (!FileUtils.isSdcardExist()) {
                    Toast.makeText(getApplicationContext(), "SD卡不可用,请检查",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // 获得图片的uri
                Uri originalUri = data.getData();
                // 查询图片的文件路径
                String[] proj = { MediaStore.Images.Media.DATA };
                // managedQuery ties the cursor to this activity's lifecycle, so it is not closed
                // here; an empty cursor or a null path leaves images1 unchanged.
                Cursor cursor = managedQuery(originalUri, proj, null, null,
                        null);

                if (cursor != null) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        if (path != null) {
                            Bitmap compressionPhoto = PhotoUtils.CompressionPhoto(GlobalParams.windowWidth,
                                    GlobalParams.windowHeight, path, 2);
                            String savePhotoToSDCard = PhotoUtils.savePhotoToSDCard(compressionPhoto);
                            if (savePhotoToSDCard == null) {
                                Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                images1.add(savePhotoToSDCard);
                                if (images1.size() > 0) {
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

    // 裁剪图片
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 320 by 320 pixels and returned inline as a
        // bitmap extra, not as a file; the reply comes back with request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP"); // 打开一个Activity获取结果
        intent.setDataAndType(uri, "image/*"); // uri表示源数据位置,type表示结果数据的类型
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 获取照片角度
     */
    private int getBitmapDegree(String path) {
        // Maps the EXIF orientation tag to the degrees to rotate by, so ORIENTATION_ROTATE_90
        // gives 90. Normal, mirrored or unknown orientations and unreadable files all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // Returns a rotated copy and recycles the input, so callers must use only the returned
        // bitmap; if memory runs out while creating the copy, the unrotated input is returned
        // intact.
        Bitmap returnBm = null;
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        // createBitmap may hand back the source itself, for example at 0 degrees, so recycling is
        // skipped when both references are the same object.
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }
}
