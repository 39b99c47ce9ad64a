/*
 * Shows the signed-in user's profile (phone, name, sex, city, head image, introduction, invite
 * code) and lets the user edit it. onCreateView injects the views, fills them from getUserInfo()
 * and asks the server for the invite code. Every edit goes through getServiceData(what, obj),
 * which hands a request to GetServiceTask with this fragment as the callback and the same what
 * code. onGetData then updates the screen and saves the changed Person as JSON through
 * SharePreferencesUtils. The sex and city pickers are PopupWindows whose OK buttons fill fields
 * (sexstr, citystr, pccode, cityName, provinceId, cityId) that the request and its response
 * handler read later. A new head image flows from loadPic through onActivityResult and the crop
 * activity to an upload.
 */
package com.o2o.customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.MyInviteCodeActivity;
import com.o2o.customer.activity.ShowQRCodeActivity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.RegionInfo;
import com.o2o.customer.bean.response.UpdateHeadReponse;
import com.o2o.customer.bean.response.UpdateInfoReponse;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONObject;

/**
 * Receives server replies through onGetData and title-bar clicks through leftClick and rightClick,
 * which BaseFragment routes to it.
 */
public class MyDetailFragment extends BaseFragment {

    /**
     * The right title button does nothing on this screen.
     */
    @Override
    public void rightClick() {
    }

    @Override
    public void leftClick() {
        // The left title button returns to the previous fragment through UIManager's back stack.
        UIManager.getInstance().goBack();
    }

    /**
     * These view fields are filled by ViewUtils.inject in onCreateView and stay null before that,
     * so init and onGetData must run only after injection.
     */
    @ViewInject(R.id.tv_phone)
    private TextView      tv_phone;
    @ViewInject(R.id.tv_name)
    private TextView      tv_name;
    @ViewInject(R.id.tv_sex)
    private TextView      tv_sex;
    @ViewInject(R.id.tv_city)
    private TextView      tv_city;
    @ViewInject(R.id.iv_head)
    private ImageView     iv_head;
    @ViewInject(R.id.tv_Invitecode)
    private TextView 	  tv_Invitecode;

    @ViewInject(R.id.tv_introduce)
    private TextView      tv_introduce;
    /**
     * Wheel order matters: the sex wheel's index indexes this array, and the request sends "1"
     * only for the first label and "0" for any other.
     */
    private static String[] sexs         = new String[] { "男", "女" };
    /**
     * The label picked in the sex popup, kept so onGetData can show and save it once the server
     * confirms.
     */
    private String          sexstr;
    /**
     * The display text for the chosen city, built by the city OK button and written to tv_city
     * only after a successful reply.
     */
    private String          citystr;

    /**
     * Holds the selected province name taken from the province wheel, sent as pccode and also used
     * as the prefix of the shown city.
     */
    private String          pccode;
    private String          cityName;
    /**
     * The year wheel shows START_YEAR..END_YEAR inclusive (111 items), and item i means year
     * START_YEAR + i, so index 0 is 1990 and index 10 is 2000.
     */
    private static int      START_YEAR   = 1990, END_YEAR = 2100;
    private WheelView       wv_year;
    private WheelView       wv_month;
    private WheelView       wv_day;
    /**
     * Captured when the fragment is created and used only as the starting date of the date wheels.
     */
    Calendar                mCalendar    = Calendar.getInstance();
    /**
     * Shared by the province and city scroll listeners: while true, province changes do not
     * rebuild the city wheel until scrolling finishes.
     */
    private boolean         scrolling    = false;
    private int             textSize     = 20;
    /**
     * The inflated root view, also used as the anchor for showAtLocation when a popup opens.
     */
    private View            view;
    private BitmapUtils     bitmapUtils;
    /**
     * The popup currently shown, if any; dismisPopupWindow closes it before a new one replaces it.
     */
    private PopupWindow     popupWindow;
    private Button          button_ok;

    /**
     * Database ids of the chosen city and province, set by the city OK button and sent as cityId
     * and provinceId.
     */
    private int             cityId;
    private int             provinceId;
    
    /**
     * Null until the invite-code reply is parsed in onGetData; passed as an extra to
     * MyInviteCodeActivity.
     */
    private String inviteCode;
    private String shareimageurl;//分享的二维码图片链接
    /**
     * Fills the views from the stored Person. The city shows only when a city is stored: one of
     * seven fixed names shows alone, any other shows as pccode followed by the city, and with no
     * pccode tv_city keeps its layout text.
     */
    private void init() {
        tv_phone.setText(getUserInfo().getTelepone());
        tv_name.setText(getUserInfo().getRelname());
        tv_sex.setText("1".equals(getUserInfo().getSex()) ? "男" : "女");
	    if (getUserInfo().getCity() != null) {
		    String cityString = getUserInfo().getCity();
		    // Must match the same seven-name check in the city OK button, so the text shown after
		    // a change agrees with the text shown on the next start.
		    if (cityString.equals("北京") || cityString.equals("上海")
				    || cityString.equals("天津") || cityString.equals("重庆")
				    || cityString.equals("香港") || cityString.equals("澳门")
				    || cityString.equals("台湾")) {
		    	tv_city.setText(getUserInfo().getCity());
		    }else if (getUserInfo().getPccode()!=null) {
			    tv_city.setText(new StringBuilder().append(getUserInfo().getPccode())
					    .append(cityString).toString());
			}
	    }
        // The stored headimage is a path appended to the server base; bitmapUtils shows the
        // default head image while loading or on failure.
        bitmapUtils.display(iv_head, "https://www.customer-app.example"+getUserInfo().getHeadimage());
        tv_introduce.setText(getUserInfo().getIntroduction());
    }

    /**
     * 点击事件
     * 
     * @param view
     */
    @OnClick({ R.id.ll_name,R.id.ll_header,R.id.relative_qrcode,R.id.ll_Invitecode, R.id.ll_update_pwd, R.id.ll_change_bind, R.id.ll_sex, R.id.ll_city, R.id.ll_introduce })
    public void onClick(View view) {
        // The sex and city items close any open popup first, then show their picker at the bottom
        // centre of the root view; the other items switch fragments or start activities.
        switch (view.getId()) {
            case R.id.ll_name:      // 修改名字
                UIManager.getInstance().changeFragment(ChangeNameFragment.class, true, null);
                break;
            case R.id.ll_header:    // 修改头像
                loadPic();
                break;
            case R.id.relative_qrcode:    // 查看二维码
            	startActivity(ShowQRCodeActivity.class);
                break;
            case R.id.ll_Invitecode:  //查看我的邀请码
            	// Both extras may still be null if the invite-code reply has not arrived or could
            	// not be parsed.
            	Intent intent = new Intent(getContext(),MyInviteCodeActivity.class);
            	intent.putExtra("inviteCode", inviteCode);
            	intent.putExtra("shareCodePic", shareimageurl);
                startActivity(intent);
                break;
            case R.id.ll_update_pwd: // 修改密码
                UIManager.getInstance().changeFragment(ChangePasswordFragment.class, true, null);
                break;
            case R.id.ll_change_bind:// 更换绑定
                UIManager.getInstance().changeFragment(ChangeBindFragment.class, true, null);
                break;
            case R.id.ll_sex:        // 性别
                // Closing first keeps popupWindow pointing at the one window that is on screen.
                dismisPopupWindow();
                popupWindow = showPop(getContext());
                popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_city:       // 城市
                dismisPopupWindow();
                popupWindow = makePopupWindow(getContext());
                popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_introduce:  // 介绍
                UIManager.getInstance().changeFragment(IntroduceFragment.class, true, null);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a year/month/day wheel picker that starts on mCalendar's date and sizes the day wheel
     * by month length and leap year. getTime reads its wheels, so this must run before getTime.
     */
    private PopupWindow makePopup(Context context) {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.o2o_mysroce_date_item, null);
        // Measuring with unspecified specs gives the layout's natural height, which becomes the
        // popup height below.
        contentView.measure(0, 0);
        final int year = mCalendar.get(Calendar.YEAR);
        final int month = mCalendar.get(Calendar.MONTH);
        final int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // Months are compared as strings of their 1-based number, so month index 0 is looked up as
        // "1".
        final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
        final String[] months_little = { "4", "6", "9", "11" };

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int heightPixels = metric.heightPixels;

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        // The popup is as wide as GlobalParams.windowWidth and as tall as the measured content.
        final PopupWindow window = new PopupWindow(contentView, GlobalParams.windowWidth, contentView.getMeasuredHeight());

        contentView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // year
        wv_year = (WheelView) contentView.findViewById(R.id.year);

        NumericWheelAdapter yearAdpater = new NumericWheelAdapter(getContext(), START_YEAR, END_YEAR);
        wv_year.setViewAdapter(yearAdpater);
        wv_year.setCyclic(true);
        // Converts the year to a wheel index, e.g. 2000 - 1990 = 10; a year outside the range
        // would give an index outside the wheel.
        wv_year.setCurrentItem(year - START_YEAR);
        yearAdpater.setTextSize(textSize);

        // month
        wv_month = (WheelView) contentView.findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(getContext(), 1, 12);
        wv_month.setViewAdapter(monthAdapter);
        wv_month.setCyclic(true);
        // Calendar.MONTH is 0-based like the wheel index, so index 0 shows the label 1.
        wv_month.setCurrentItem(month);
        monthAdapter.setTextSize(textSize);

        // day
        wv_day = (WheelView) contentView.findViewById(R.id.day);
        wv_day.setCyclic(true);

        NumericWheelAdapter dayAdapter = null;
        // Picks the day count for the start month. February falls to the leap test: divisible by 4
        // and not by 100, or divisible by 400, so 2000 gets 29 days and 2100 gets 28.
        if (list_big.contains(String.valueOf((month + 1)))) {
            dayAdapter = new NumericWheelAdapter(getContext(), 1, 31);
            wv_day.setViewAdapter(dayAdapter);
        } else if (list_little.contains(String.valueOf(month + 1))) {
            dayAdapter = new NumericWheelAdapter(getContext(), 1, 30);
            wv_day.setViewAdapter(dayAdapter);
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                dayAdapter = new NumericWheelAdapter(getContext(), 1, 29);
                // Installs a second adapter with the same range, so the text size set below goes
                // to dayAdapter while the wheel shows this one.
                wv_day.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 29));
            } else {
                dayAdapter = new NumericWheelAdapter(getContext(), 1, 28);
                wv_day.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 28));
            }
        }
        dayAdapter.setTextSize(textSize);
        // DAY_OF_MONTH is 1-based and the wheel index 0-based, so day 5 becomes index 4.
        wv_day.setCurrentItem(day - 1);

        // When the year changes, the day wheel is rebuilt from the current month; only February's
        // length depends on the year.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
                                                      @Override
                                                      public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                                          // Turns the new index back into a year, e.g. index
                                                          // 10 gives 2000.
                                                          int year_num = newValue + START_YEAR;
                                                          // 判断大小月及是否闰年,用来确定"日"的数据
                                                          if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                                                              setNumberAdapter(wv_day, 31);
                                                          } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                                                              setNumberAdapter(wv_day, 30);
                                                          } else {
                                                              if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0))
                                                                  setNumberAdapter(wv_day, 29);
                                                              else
                                                                  setNumberAdapter(wv_day, 28);
                                                          }
                                                      }
                                                  };
        // month
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
                                                       @Override
                                                       public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                                           int month_num = newValue + 1;
                                                           // 判断大小月及是否闰年,用来确定"日"的数据
                                                           if (list_big.contains(String.valueOf(month_num))) {
                                                               setNumberAdapter(wv_day, 31);
                                                           } else if (list_little.contains(String.valueOf(month_num))) {
                                                               setNumberAdapter(wv_day, 30);
                                                           } else {
                                                               if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                                                                   || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                                                                   setNumberAdapter(wv_day, 29);
                                                               else
                                                                   setNumberAdapter(wv_day, 28);
                                                           }
                                                       }
                                                   };
        // Listeners are added after the start positions are set, so setting those positions does
        // not rebuild the day wheel.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // 设置可以获取集点
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);

        // Plays a fade from half to full opacity together with a scale up from zero, pivoting on
        // the content's bottom-left corner, both lasting 300 ms.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
        aa.setDuration(300);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1f, 0.0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
        sa.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        contentView.startAnimation(set);
        return window;
    }

    // 获取时间
    public String getTime() {
        // Gives year-month-day without zero padding, e.g. wheel indices 10, 0, 4 give "2000-1-5".
        StringBuffer sb = new StringBuffer();
        sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-").append((wv_month.getCurrentItem() + 1)).append("-").append((wv_day.getCurrentItem() + 1));
        return sb.toString();
    }

    /**
     * Replaces the day wheel's items with 1..i at the shared text size; the wheel's current index
     * is left as it was.
     */
    protected void setNumberAdapter(WheelView wv_day, int i) {
        NumericWheelAdapter viewAdapter = new NumericWheelAdapter(getContext(), 1, i);
        viewAdapter.setTextSize(textSize);
        wv_day.setViewAdapter(viewAdapter);
    }

    /**
     * 拍照set
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request code for the camera capture; the result arrives in onActivityResult.
     */
    public static final int    PHOTOHRAPH        = 1;            // 拍照
    /**
     * Request code checked in onActivityResult to crop the image the returned intent points to.
     */
    public static final int    PHOTOZOOM         = 2;           // 缩放
    /**
     * Request code of the crop activity; its result carries the cropped bitmap.
     */
    public static final int    PHOTORESOULT      = 3;         // 结果
    /**
     * Compared with resultCode; 0 is Activity.RESULT_CANCELED, so a cancelled camera, crop or
     * gallery result is ignored.
     */
    public static final int    NONE              = 0;
    /**
     * The bitmap last sent for upload, shown in iv_head once the server confirms.
     */
    private Bitmap             photo;
    /**
     * File the camera writes to; saved in onSaveInstanceState so it survives the fragment being
     * recreated while the camera is open.
     */
    private String             mCameraImagePath;

    /**
     * 头像点击事件
     */
    private void loadPic() {

        // Offers two choices: index 0 starts the camera with an output file, index 1 opens the
        // gallery picker.
        new AlertDialog.Builder(getContext()).setItems(new String[] { "拍照", "从手机相册中选取" }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:        // 拍照
                        // The folder must exist before the capture file can be created in it.
                        FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_USER);

                        // A random name per capture keeps earlier photos from being overwritten.
                        String path = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
                        mCameraImagePath = path;
                        File file = FileUtils.createNewFile(path);

                        // Without a file no output URI is sent, and the camera result then holds
                        // no usable file at mCameraImagePath.
                        if (file != null) {
                            // 获取文件uri地址
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        }
                        startActivityForResult(intent, PHOTOHRAPH);
                        break;
                    case 1:      // 相册中选择
                        Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                        intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // The gallery result comes back with request code 5 and is handled at the
                        // end of onActivityResult.
                        startActivityForResult(intent1, 5);
                        break;
                    default:
                        break;
                }

            }
        }).setIcon(R.drawable.icon).setTitle(R.string.app_name).setNegativeButton("取消", null).show();

    }
    /**
     * Routes results: a camera shot goes to cropping, a crop result is uploaded, and a gallery
     * pick is either cropped when large or uploaded as is. The camera branch runs before the
     * null-data check because a camera given an output file may return no intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTOHRAPH) {

            // Reads the path stored before the capture, which onCreate restores if the fragment
            // was recreated.
            File picture = new File(mCameraImagePath);
            startPhotoZoom(Uri.fromFile(picture));
        }

        // Returning here also skips super.onActivityResult for this result.
        if (data == null)
            return;

        // 缩放
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }
        // 结果
        if (requestCode == PHOTORESOULT) {
            // 确定
            Bundle extras = data.getExtras();
            // The crop intent asks for return-data, so the cropped image arrives as the "data"
            // parcelable.
            if (extras != null && extras.getParcelable("data") != null) {
                photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                getServiceData(HEAD, photo);
            }
        }

        // 5 is the gallery pick request from loadPic.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getData() == null) {
                    return;
                }
                if (!FileUtils.isSdcardExist()) {
                    Toast.makeText(getContext().getApplicationContext(), "SD卡不可用,请检查", Toast.LENGTH_LONG).show();
                    return;
                }
                // Maps the content URI to a file path through the DATA column, so the file can be
                // decoded or handed to the crop activity.
                Uri uri = data.getData();
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = ((Activity) getContext()).managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row is used; an empty cursor leaves the pick ignored.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(column_index);
                        Bitmap bitmap = PhotoUtils.getBitmapFromFile(path);
                        if (bitmap == null) {
                            Toast.makeText(getContext().getApplicationContext(), "图片不正确", Toast.LENGTH_LONG).show();
                        }
                        // Large images go through the crop activity first, whose result comes back
                        // as PHOTORESOULT and is uploaded there.
                        if (PhotoUtils.bitmapIsLarge(bitmap)) {
                            startPhotoZoom(Uri.fromFile(new File(path)));
                        } else {
                            if (path != null) {
                                if (bitmap != null) {
                                    // 上传图片;
                                    photo = bitmap;
                                    getServiceData(HEAD,photo);
                                }
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), "图片不正确", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no early return fired.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 剪切图片
     * 
     * @function:
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the system crop activity for a square 1:1 crop scaled to 320 by 320 pixels,
        // returned inline as the "data" extra so onActivityResult gets it under PHOTORESOULT.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // X方向上的比例
        intent.putExtra("aspectX", 1);
        // Y方向上的比例
        intent.putExtra("aspectY", 1);
        // 剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Builds and sends one request per what code, always passing this fragment and the same code,
     * so onGetData can tell which reply it receives.
     */
    public void getServiceData(int what,Object obj) {
    	switch (what) {
		
		case HEAD:
			// 修改头像
	        Bitmap bitmap = (Bitmap) obj;// 转换成文件,
	        try {
	            // The bitmap is written as JPEG at quality 100 to a fixed temp.jpg, which each
	            // upload overwrites; the stream is closed in finally before FileBody reads the
	            // file.
	            FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
	            File file = new File(PhotoUtils.IMAGE_PATH, "temp.jpg");
	            OutputStream out = new FileOutputStream(file);
	            try {
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.flush();
	            } finally {
	                out.close();
	            }
	            FileBody body = new FileBody(file);
	            RequestParams params = new RequestParams();
	            MultipartEntity bodyEntity = new MultipartEntity();
	            // Sends the image as the multipart part "photo" with its file name as "picName";
	            // the user id goes in the query string.
	            bodyEntity.addPart("photo", body);
	            bodyEntity.addPart("picName", new StringBody(body.getFilename()));
	            params.setBodyEntity(bodyEntity);
	            params.addQueryStringParameter("userid",String.valueOf(getUserInfo().getUserid()));
	            new GetServiceTask<UpdateHeadReponse>().getServiceData4Post(params, "https://www.customer-app.example/otos/userVo/UserInfoUpdate", this, true, UpdateHeadReponse.class,HEAD);
	        } catch (Exception e) {
	            e.printStackTrace();
	            Toast.makeText(getContext().getApplicationContext(), "头像上传失败", Toast.LENGTH_LONG).show();
	        }
			break;
		case SEX:
			// 修改性别
			String sex=(String) obj;
		    RequestParams params = new RequestParams();
		    // Turns the label back into the server code: the first label sends "1", anything else
		    // "0", matching how init reads the stored sex.
		    params.addQueryStringParameter("sex", sex.equals("男") ? "1" : "0");
		    params.addQueryStringParameter("bankId",getUserInfo().getBANKDISTINGUISHID() );
		    params.addQueryStringParameter("userid",String.valueOf(getUserInfo().getUserid()));
		    new GetServiceTask<UpdateInfoReponse>().getServiceData(params, "https://www.customer-app.example/otos/oto/inter/updatePersonalInformation", this, false, UpdateInfoReponse.class,SEX);
			break;
		case CITY:
			// 修改城市
	        RequestParams param = new RequestParams("UTF-8");
	        // cityName, pccode, provinceId and cityId are set by the OK button in makePopupWindow
	        // before this runs. The obj argument is not read in this case.
	        param.addBodyParameter("city", cityName);
	        param.addBodyParameter("pccode", pccode);
	        param.addBodyParameter("provinceId",String.valueOf(provinceId));
	        param.addBodyParameter("cityId", String.valueOf(cityId));
	        param.addBodyParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
	        param.addBodyParameter("userid",String.valueOf(getUserInfo().getUserid()));
	        new GetServiceTask<UpdateInfoReponse>().getServiceDataThroughPost(param, "https://www.customer-app.example/otos/oto/inter/updatePersonalInformation",this,false, UpdateInfoReponse.class,CITY);
	        break;
		case INVITECODE:
	    	//获取邀请码  返回结构体,不解析
	        RequestParams phparams = new RequestParams();
	    	phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
	    	phparams.addBodyParameter("appType", GlobalParams.APPTYPE);

	    	new GetServiceTask<>().getServiceData4PostParse(phparams, "https://www.customer-app.example/otos/InvitationCode/findInvitationCodeById",
				    this, true, INVITECODE, this.getContext());
			break;

		default:
			break;
		}
    }

	/**
	 * Handles replies by what code. The head reply is treated as success without a code check,
	 * while the sex and city replies count as success only when getCode() is 1. Each success
	 * re-reads the Person, changes one field and saves it as JSON.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {

			case HEAD:
				// 修改头像返回
				UpdateHeadReponse result = (UpdateHeadReponse) obj;
				Toast.makeText(getContext().getApplicationContext(), "头像上传成功", Toast.LENGTH_LONG).show();
				// Shows the local bitmap rather than reloading the image from the server.
				iv_head.setImageBitmap(photo);
				Person person = getUserInfo();
				// Keeps the server's new head-image path so init builds the right URL next time.
				person.setHeadimage(result.getHeadimage());
				SharePreferencesUtils.saveUserInfo(getContext(), new Gson().toJson(person));
				break;

			case SEX:
				// 修改性别返回
				UpdateInfoReponse common_result = (UpdateInfoReponse) obj;
				// On failure the field set by the popup stays changed, but neither the view nor
				// the stored Person is touched.
				if (common_result.getCode() == 1) {
					tv_sex.setText(sexstr);
					Person person2 = getUserInfo();
					person2.setSex(sexstr.equals("男") ? "1" : "0");
					SharePreferencesUtils.saveUserInfo(getContext(), new Gson().toJson(person2));
					Toast.makeText(getContext(), "信息修改成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext().getApplicationContext(), "信息修改失败", Toast.LENGTH_LONG).show();
				}
				break;

			case CITY:
				// 修改城市返回
				UpdateInfoReponse common_result1 = (UpdateInfoReponse) obj;
				if (common_result1.getCode()==1) {
					tv_city.setText(citystr);
					Person person1 = getUserInfo();
					// Stores the province name as pccode alongside the city so init can rebuild
					// the same text.
					person1.setPccode(pccode);
					person1.setCity(cityName);
					SharePreferencesUtils.saveUserInfo(getContext(), new Gson().toJson(person1));

					Toast.makeText(getContext(), "信息修改成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getContext().getApplicationContext(), "信息修改失败", Toast.LENGTH_LONG).show();
				}
				break;

			case INVITECODE:
				//解析后台返回的json数据
				String content = (String) obj;
				try {
				JSONObject reply = new JSONObject(content);
				// A missing resCode reads as -1 and so counts as a failure; only 0 is accepted.
				int resCode = reply.optInt("resCode", -1);
				if(resCode==0) {
					// Any missing key makes getJSONObject or getString throw, and the catch below
					// keeps whatever values were already set.
					JSONObject resBody=reply.getJSONObject("resBody");
					String code=resBody.getString("inviteCode");
					inviteCode=code;
					tv_Invitecode.setText(code);
					// shareCodePic is read from the top level of the reply, not from resBody, and
					// only after the invite code is already set and shown.
					shareimageurl=reply.getString("shareCodePic");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Every reply, handled or not, is passed on to BaseFragment.
		super.onGetData(obj, what);
	}
     
    /**
     * 删除弹出框
     * 
     * @function:
     */
    private void dismisPopupWindow() {
        // A popup that is no longer showing is left as is; one that is showing is dismissed and
        // its reference cleared.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * 性别弹出框
     * 
     * @param context
     * @return
     */
    private PopupWindow showPop(Context context) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.o2o_sex, null);
        contentView.measure(0, 0);// 设置宽高

        // Same sizing as the other pickers: full window width and measured content height.
        final PopupWindow window = new PopupWindow(contentView, GlobalParams.windowWidth, contentView.getMeasuredHeight());
        window.setContentView(contentView);
        contentView.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        final WheelView sex = (WheelView) contentView.findViewById(R.id.sex);
        sex.setVisibility(1);
        // The adapter wraps sexs directly, so the wheel index can be used to index sexs in the OK
        // handler.
        ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(getContext(), sexs);
        arrayWheelAdapter.setTextSize(20);
        sex.setViewAdapter(arrayWheelAdapter);
        contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request goes out right away; tv_sex changes only when onGetData gets code 1.
                window.dismiss();
                sexstr = sexs[sex.getCurrentItem()];
                getServiceData(SEX, sexstr);
            }

        });

        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);

        AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
        aa.setDuration(300);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1f, 0.0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
        sa.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        contentView.startAnimation(set);

        return window;
    }

    /**
     * Request codes passed to getServiceData and back to onGetData; they must stay distinct, as
     * both methods switch on them.
     */
    protected static final int CITY = 2;
    protected static final int SEX  = 1;
    private static final int   HEAD = 0;
    private static final int   INVITECODE = 3;

    /**
     * 城市弹出框
     * 
     * @param cx
     * @return
     */
    private PopupWindow makePopupWindow(Context cx) {
        // 所看到的效果View
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.cities_layout, null);
        // Measuring with unspecified specs gives the natural height, which sizes the popup.
        contentView.measure(0, 0);// 设置宽高

        final PopupWindow window = new PopupWindow(contentView, GlobalParams.windowWidth, contentView.getMeasuredHeight());
        final WheelView country = (WheelView) contentView.findViewById(R.id.country);
        country.setVisibleItems(1);
        // 获取省级数据
        final List<RegionInfo> listPrevenceInfos = RegionDAO.getProvencesOrCity(1);

        // Fixed sizes: at most 34 provinces and 25 cities each fit, and a longer list from the DAO
        // would index past these arrays.
        final String strArrayProvence[] = new String[34];
        final String cities[][] = new String[34][25];

        for (int k = 0; k < listPrevenceInfos.size(); k++) {
            String strProvince = listPrevenceInfos.get(k).getName();
            strArrayProvence[k] = strProvince;
            List<RegionInfo> listcityInfos = RegionDAO.getProvencesOrCityOnParent(listPrevenceInfos.get(k).getId());
            for (int m = 0; m < listcityInfos.size(); m++) {
                String strCity = listcityInfos.get(m).getName();
                cities[k][m] = strCity;
            }

        }

        // 去掉每个省份城市数组末尾的空位
        for (int k = 0; k < 34; k++) {
            for (int m = 0; m < 25; m++) {
                if (cities[k][m] == null) {
                    final String[] strings = new String[m];
                    System.arraycopy(cities[k], 0, strings, 0, m);
                    cities[k] = strings;
                    break;
                }

            }
        }

        final ArrayWheelAdapter<String> viewAdapter = new ArrayWheelAdapter<String>(getContext(), strArrayProvence);
        // 设置字体的大小
        viewAdapter.setTextSize(textSize);
        country.setViewAdapter(viewAdapter);

        final WheelView city = (WheelView) contentView.findViewById(R.id.city);
        city.setVisibleItems(1);
        // The city wheel starts with the first province's cities, matching the province wheel's
        // starting item 0.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), cities[0]);
        adapter.setTextSize(textSize);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);

        // 当省份数据改变时
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    updateCities(city, cities, newValue);
                }
            }
        });

        country.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // Rebuilds the cities once for the position where scrolling stopped.
                updateCities(city, cities, country.getCurrentItem());
            }
        });

        // Scrolling the city wheel sets the same flag, so province changes arriving during it do
        // not reset the city wheel.
        city.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });
        // OK点击事件
        button_ok = (Button) contentView.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads every value from the wheels' current indices. cityId is found by querying
                // the DAO again and indexing by the city wheel position, which relies on the DAO
                // returning cities in the same order as when the arrays were filled.
                pccode = strArrayProvence[country.getCurrentItem()];
                cityName = cities[country.getCurrentItem()][city.getCurrentItem()];
                provinceId = listPrevenceInfos.get(country.getCurrentItem()).getId();
                // 获取市级数据
                List<RegionInfo> listcityInfos = RegionDAO.getProvencesOrCityOnParent(provinceId);
                cityId = listcityInfos.get(city.getCurrentItem()).getId();

                // The same seven names as in init show without the province prefix; any other city
                // shows as province plus city.
                if (cityName.equals("北京") || cityName.equals("上海")
					    || cityName.equals("天津") || cityName.equals("重庆")
					    || cityName.equals("香港") || cityName.equals("澳门")
					    || cityName.equals("台湾")) {
	                citystr = cityName;
				}else {
				    citystr = new StringBuilder().append(pccode).append(cityName).toString();
				}
                window.dismiss();
                // The city value passed here is not used, because case CITY reads the fields set
                // above.
                getServiceData(CITY, cityName);
            }
        });

        contentView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // 设置可以获取集点
        window.setFocusable(true);
        // Touchable and focusable let the wheels and buttons take input; the background and
        // outside touch below let a tap outside dismiss the popup.
        window.setTouchable(true);

        // 设置PopupWindow的背景
        window.setBackgroundDrawable(new ColorDrawable(0));
        // 设置PopupWindow是否能响应外部点击事件
        window.setOutsideTouchable(true);

        // Same opening animation as the other pickers: a 300 ms fade and scale from the
        // bottom-left corner.
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1f);
        aa.setDuration(300);
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1f, 0.0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
        sa.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        contentView.startAnimation(set);

        return window;
    }

    /**
     * Swaps in the chosen province's city array and moves to the first city, so the city index
     * always points into the new array.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        // 根据省份给市级重新赋值
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), cities[index]);
        adapter.setTextSize(textSize);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    @Override
    public int getSimpleId() {
        return 27;
    }

    // 初始化bitmap工具
    private void initBitmapUtils() {
        // 在图片请求之前加载的默认显示图片资源
        bitmapUtils = new BitmapUtils(getContext());
        // The same default head image is used while loading and on failure, so a missing or broken
        // head image still shows a placeholder.
        bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path if the fragment was recreated while the camera was open,
        // so the PHOTOHRAPH result can find the file.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString("mCameraImagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore the camera file path after the fragment is recreated.
        outState.putString("mCameraImagePath", mCameraImagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before init because init writes to the injected views, and
        // initBitmapUtils must run before init because init loads the head image with bitmapUtils.
        view = inflater.inflate(R.layout.o2o_mydetail, null);
        ViewUtils.inject(this, view);
        initBitmapUtils();

        init();
        // The invite code is fetched each time the view is created; the empty obj is not read for
        // this code.
        getServiceData(INVITECODE,"");
        return view;
    }

}
