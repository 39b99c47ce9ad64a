package com.o2o.customer.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.ProductConsultInfo;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.dao.RegionDAO;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共的工具方法
 */
public class CommonUtil {

	/**
	 * 首页各入口的图标：预约服务、客户经理查询、贵金属专区、外汇专区、基金专区、理财产品、保险专区、一卡通、证券专区、产品专区、信用卡专区
	 */
	public static final int[] icons = { R.drawable.home_order_selector, R.drawable.home_find_selector,
			R.drawable.home_metal_selector, R.drawable.home_exchange_selector, R.drawable.home_foundation_selector,
			R.drawable.home_money_selector, R.drawable.home_insurance_selector, R.drawable.home_card_selector,
			R.drawable.home_zhengquan_selector, R.drawable.home_information_selector, R.drawable.home_credit };

	/** 聊天消息的时间格式（与服务器时间一致） */
	private static final String SEND_TIME_FORMAT = "yyyy-MM-dd_HH-mm-ss";
	/** 评论、资讯同步等使用的时间格式 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 两条消息相隔不超过这个时间（毫秒）时不再显示时间 */
	private static final long FIVE_MINUTES = 5 * 60 * 1000;

	private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 隐藏软键盘 */
	public static void hiddenKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 城市的编号（名称带不带“市”都可以），查不到时为 0
	 */
	public static int getCityId(String cityName) {
		try {
			return RegionDAO.getCityOnId(cityName);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 购买产品：打开手机银行的购买页面
	 */
	public static void payProduct(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service-host.example/mbank/index.html"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 检查服务器时间（yyyy-MM-dd_HH-mm-ss）：格式正确时原样作为发送时间返回，否则返回空字符串
	 */
	public static String checkSendTime(String serverTime) {
		if (TextUtils.isEmpty(serverTime)) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(SEND_TIME_FORMAT, Locale.getDefault());
		format.setLenient(false);
		try {
			format.parse(serverTime.trim());
			return serverTime.trim();
		} catch (ParseException e) {
			return "";
		}
	}

	/** 当前时间 yyyy-MM-dd_HH-mm-ss，聊天消息的发送时间 */
	public static String getCurTime() {
		return new SimpleDateFormat(SEND_TIME_FORMAT, Locale.getDefault()).format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurTimeConsult() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
	}

	/** 刷新时间 yyyy-MM-dd HH:mm:ss */
	public static String getLastTime() {
		return getCurTimeConsult();
	}

	/**
	 * 上次同步资讯的时间，没有同步过时为当前时间
	 */
	public static String getZiXunTime(Context context) {
		return NSharedPreferences.getInstance(context).get("jianhangzixun_time", getCurTimeConsult());
	}

	private static Date parse(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 两条消息的发送时间是否相隔不超过5分钟；时间无法解析时为 false
	 */
	public static boolean compareDate(String time, String lastTime) {
		Date d1 = parse(time, SEND_TIME_FORMAT);
		Date d2 = parse(lastTime, SEND_TIME_FORMAT);
		if (d1 == null || d2 == null) {
			return false;
		}
		return Math.abs(d1.getTime() - d2.getTime()) <= FIVE_MINUTES;
	}

	/**
	 * 聊天中显示的时间：今天 HH:mm，昨天 “昨天 HH:mm”，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
	 */
	public static String convertLookTime(String sendTime) {
		Date date = parse(sendTime, SEND_TIME_FORMAT);
		if (date == null) {
			return sendTime;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return hm;
			}
			if (days == 1) {
				return "昨天 " + hm;
			}
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}

	/**
	 * 评论时间（yyyy-MM-dd HH:mm:ss）显示为：刚刚、几分钟前、几小时前、昨天、MM-dd；无法解析时原样返回
	 */
	public static String formatDate(String time) {
		Date date = parse(time, TIME_FORMAT);
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (diff < 2 * 24 * 60 * 60 * 1000L) {
			return "昨天";
		}
		return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
	}

	/**
	 * 把消息中的表情文字（如 [微笑]）显示成表情图片
	 */
	public static void hasFace(Context context, TextView textView, String message) {
		if (message == null) {
			textView.setText("");
			return;
		}
		SpannableString spannable = new SpannableString(message);
		Matcher matcher = FACE.matcher(message);
		int size = (int) (textView.getTextSize() * 1.3f);
		while (matcher.find()) {
			int res = faceRes(matcher.group());
			if (res != 0) {
				Drawable drawable = context.getResources().getDrawable(res);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannable);
	}

	private static int faceRes(String name) {
		for (int i = 0; i < Expressions.expressionImgNames100.length; i++) {
			if (name.equals(Expressions.expressionImgNames100[i])) {
				return Expressions.expressionImgs100[i];
			}
		}
		for (int i = 0; i < Expressions.expressionImgNamesFromQieXi.length; i++) {
			if (name.equals(Expressions.expressionImgNamesFromQieXi[i])) {
				return Expressions.expressionImgsFromQieXi[i];
			}
		}
		return 0;
	}

	/** 设备标识 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 是否有可用的存储卡 */
	public static boolean haveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 复制到剪贴板 */
	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
	}

	/**
	 * 好友的备注名存入本地聊天记录和聊天列表
	 */
	public static void updatePersonRemarkName(Context context, int friendId, int myId, String remarkName) {
		ChatDBModel.updateChatInfoRemarkName(context, friendId, myId, remarkName);
		ChatDBModel.updateChatListInfoRemarkName(context, friendId, myId, remarkName);
	}

	/** 应用的版本名称 */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 退出登录：通知服务器该用户下线（异步，不等待结果）
	 */
	public static void exitLogin(Context context, String userid) {
		GlobalParams.isLogin = false;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", userid);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.service-host.example/otos/userVo/exitLogin",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/** the intent that opens the file at the path with an app for its type */
	public static Intent openFile(String filePath) {
		return openFile(new File(filePath));
	}

	/**
	 * 用能打开该类型文件的应用打开文件
	 */
	public static Intent openFile(File file) {
		String name = file.getName();
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	/** 是否为11位手机号码 */
	public static boolean isMobileNumber(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 缓存的产品咨询信息（登录时从服务器同步），没有时为 null
	 */
	public static ProductConsultInfo getProductInformation(Context context) {
		return SharePreferencesUtils.getNewConsultInfo(context);
	}
}
