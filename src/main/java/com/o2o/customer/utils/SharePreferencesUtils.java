/*
 * Static helpers that cache app data in private SharedPreferences files, each picked by a fixed
 * file name and key. Writers store raw strings (often JSON) or flags and call commit(), so the
 * write finishes before they return. Readers fall back to "", false or 0; the bean readers parse
 * the JSON with Gson and return null when nothing is stored. The "cache" file is shared by the
 * contacts, friend list, feed and like entries: clearCacheData empties it, deletes its XML file
 * and the image cache journal, and getSpCacheLength measures the same two files.
 */
package com.o2o.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.ProductConsultInfo;
import com.o2o.customer.bean.UserSettingInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 封装的sharepreference的工具类，主要用于缓存数据时使用
 * 
 */
public class SharePreferencesUtils {

	/**
	 * 首页的广告数据的缓存
	 */
	public static void saveADData(Context context, String value) {
		// The "ad" file also holds the per-item "IsDianJi" ints written by saveMyPrize, so
		// clearing this file would reset those too.
		SharedPreferences share = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString("ad", value);
		edit.commit();
	}

	public static void saveUserSettingInfo(Context context, String value) {
		SharedPreferences share = context.getSharedPreferences(
				"userInfo_Setting", Context.MODE_PRIVATE);
		Editor edit = share.edit();
		// The settings JSON is kept under the key "isConfirmFriendBean", which getUserSettingInfo
		// reads back.
		edit.putString("isConfirmFriendBean", value);
		edit.commit();
	}

	public static UserSettingInfo getUserSettingInfo(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"userInfo_Setting", Context.MODE_PRIVATE);
		String value = share.getString("isConfirmFriendBean", "");
		UserSettingInfo userSettingInfo = null;
		// An empty string means nothing was saved, so the method returns null instead of asking
		// Gson to parse it.
		if (!TextUtils.isEmpty(value)) {
			Gson gson = new Gson();
			userSettingInfo = gson.fromJson(value, UserSettingInfo.class);
		}
		return userSettingInfo;
	}

	/**
	 * 存储用户信息
	 * 
	 * @param value
	 */
	public static void saveUserInfo(Context context, String value) {
		SharedPreferences share = context.getSharedPreferences("userInfo_share",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString("userInfo", value);
		edit.commit();
	}

	/**
	 * 缓存新的product值
	 * 
	 * @param value
	 */
	public static void saveProductInfo(Context context, String value) {
		SharedPreferences share = context.getSharedPreferences("product_consult",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString("product_news", value);
		edit.commit();
	}

	/**
	 * 获取新的
	 */
	public static SharedPreferences getProductInfo(Context context) {
		// Returns the preferences object itself, so callers can read keys other than
		// "product_news" or edit the file directly.
		return context.getSharedPreferences("product_consult",
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences getUserInfoSp(Context context) {
		return context.getSharedPreferences("userInfo_share",
				Context.MODE_PRIVATE);
	}

	/**
	 * Instance method that reads the "has_login" flag from the app's default preferences and sets
	 * it to true the first time; it reports nothing back.
	 */
	public void hasFirstAppLogin(Context context){
		boolean hase = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("has_login",false);
		if(!hase){
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("has_login",true).commit();
		}
	}

	public static Person getUserInfo(Context context) {
		// Reads the same file and key that saveUserInfo writes, then turns the JSON into a Person,
		// or returns null when the value is empty.
		String userInfo = getUserInfoSp(context).getString("userInfo", "");
		Person person = null;
		if (!TextUtils.isEmpty(userInfo)) {
			Gson gson = new Gson();
			person = gson.fromJson(userInfo, Person.class);
		}
		return person;
	}

	/**
	 * 获取新的产品咨询信息
	 * @param context
	 * @return
	 */
	public static ProductConsultInfo getNewConsultInfo(Context context) {
		// Reads the JSON saved by saveProductInfo; returns null when nothing has been cached.
		String productInfo = getProductInfo(context).getString("product_news", "");
		ProductConsultInfo productCoInfo = null;
		if (!TextUtils.isEmpty(productInfo)) {
			Gson gson = new Gson();
			productCoInfo = gson.fromJson(productInfo, ProductConsultInfo.class);
		}
		return productCoInfo;
	}

	/**
	 * 获取首页服务的图标
	 * @param context
	 * @return
	 */
	public static String getServiceIcon(Context context, String location) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("service_icon",Context.MODE_PRIVATE);
		// Each location string is its own key, so a location that was never saved gives "".
		return sharedPreferences.getString(location, "");
	}

	/**
	 * 保存服务页面的ICON
	 * @param context
	 * @param location
	 * @param serverrUrl
	 */
	public static void saveServiceIcon(Context context, String location, String serverrUrl) {
		SharedPreferences share = context.getSharedPreferences("service_icon",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		// Saving again for the same location replaces the earlier URL.
		edit.putString(location, serverrUrl);
		edit.commit();
	}

	/**
	 * 获取所有的地址
	 * @param context
	 * @return
	 */
	public static String getServiceStr(Context context) {
		SharedPreferences share = context.getSharedPreferences("service_icon",
				Context.MODE_PRIVATE);
		StringBuilder strb = new StringBuilder();
		// The cast relies on every value in "service_icon" being a String, which holds as long as
		// only saveServiceIcon writes to this file.
		Map<String, String> allUrl = (Map<String, String>) share.getAll();
		Iterator<Map.Entry<String, String>> iterator = allUrl.entrySet().iterator();
		// Values are joined with no separator, in whatever order the map yields them; two icons
		// "a.png" and "b.png" give "a.pngb.png" or "b.pngа.png".
		while (iterator.hasNext()){
			Map.Entry<String, String> next = iterator.next();
			strb.append(next.getValue());
		}
		return strb.toString();
	}

	/**
	 * 获取收藏状态
	 * @param context
	 */
	public static boolean getCollectStaus(Context context){
		SharedPreferences share = context.getSharedPreferences("collect",
				Context.MODE_PRIVATE);
		return share.getBoolean("isColl",false);
	}

	/**
	 * 设置收藏状态
	 * @param context
	 */
	public static void setCollectStaus(Context context){
		SharedPreferences share = context.getSharedPreferences("collect",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		// Only ever stores true; nothing here writes false, and clearCacheData does not touch the
		// "collect" file.
		edit.putBoolean("isColl",true);
		edit.commit();
	}

	/**
	 * 自动登录时
	 * @param context
	 * @param b
	 */
	public static void setAutoLogin(Context context,boolean b){
		SharedPreferences share = context.getSharedPreferences("auto_login",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putBoolean("autoLogin",b);
		edit.commit();
	}
	/**
	 * 判断自动登录
	 * @param context
	 */
	public static boolean getAutoLogin(Context context){
		SharedPreferences share = context.getSharedPreferences("auto_login",
				Context.MODE_PRIVATE);
		// Defaults to false, so auto login stays off until setAutoLogin(context, true) has been
		// called.
		return share.getBoolean("autoLogin",false);
	}

	/**
	 * 获取首页广告的缓存数据
	 * 
	 * @param context
	 * @return
	 */
	public static String getADData(Context context) {
		SharedPreferences share = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		return share.getString("ad", "");
	}

	/**
	 * 首页BUtton的缓存
	 * 
	 * @param context
	 */
	public static void saveHomeGrid(Context context, String value) {
		SharedPreferences share = context.getSharedPreferences("homegrid",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString("homegrid", value);
		edit.commit();
	}

	/**
	 * 首页BUtton的缓存
	 * 
	 * @param context
	 * @return
	 */
	public static String getHomeGrid(Context context) {
		SharedPreferences share = context.getSharedPreferences("homegrid",
				Context.MODE_PRIVATE);
		return share.getString("homegrid", "");
	}

	/**
	 * 保存联系人的信息
	 * 
	 * @param context
	 * @param value
	 *            json格式的数据
	 */
	public static void saveContactsData(Context context, String value,
			String phone) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		// The contacts JSON and the phone go into one edit, so a single commit saves both.
		edit.putString("contacts", value);
		edit.putString("phone", phone);
		edit.commit();
	}

	/**
	 * 保存消息列表中按下没的状态
	 */
	public static void saveMyPrize(Context context, String jifenFlowId,
			int value) {
		SharedPreferences share = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		// The key is the prefix plus the id, so the id "7" is stored as "IsDianJi7"; getMyPrize
		// must build the key the same way.
		edit.putInt("IsDianJi" + jifenFlowId, value);
		edit.commit();
	}

	/**
	 * 获取消息列表中按下没的状态
	 */
	public static int getMyPrize(Context context, String jifenFlowId) {
		SharedPreferences share = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		// Items that were never saved read as 0.
		return share.getInt("IsDianJi" + jifenFlowId, 0);
	}

	/**
	 * 保存点赞信息
	 */
	public static void saveDianZanData(Context context, int userId,
			String dynamic_id, String value) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		// The key joins prefix, user id and dynamic id with no separator: userId 5 and dynamic_id
		// "42" give "IsZan542".
		edit.putString("IsZan" + userId + dynamic_id, value);
		edit.commit();
	}

	/**
	 * 获取点赞的数据
	 * 
	 * @param context
	 * @return
	 */
	public static String getDianZanData(Context context, int userId,
			String dynamic_id) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		// Unlike the other string readers, the default here is "0" instead of "".
		return share.getString("IsZan" + userId + dynamic_id, "0");
	}

	/**
	 * 获取联系人信息的sp缓存
	 * 
	 * @param context
	 * @return
	 */
	public static String getContactsData(Context context) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		return share.getString("contacts", "");
	}

	/**
	 * 获取联系人电话的sp缓存
	 * 
	 * @param context
	 * @return
	 */
	public static String getContactsPhoneData(Context context) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		return share.getString("phone", "");
	}

	/**
	 * 获取好友列表的sp缓存
	 * 
	 * @param context
	 * @return
	 */
	public static String getFriendListData(Context context) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		return share.getString("friend_list", "");
	}

	/**
	 * 保存好友列表的缓存
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveFriendListData(Context context, String value) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString("friend_list", value);
		edit.commit();
	}

	/**
	 * 获取朋友圈动态信息sp缓存
	 * 
	 * @param context
	 * @return
	 */
	public static String getDynamicData(Context context) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		return share.getString("dynamic", "");
	}

	/**
	 * 保存朋友圈动态的缓存
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveDynamicData(Context context, String value) {
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putString("dynamic", value);
		edit.commit();
	}

	/**
	 * 保存红包提醒
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveRedpacketTipData(Context context, boolean value) {
		SharedPreferences share = context.getSharedPreferences("configuration",
				Context.MODE_PRIVATE);
		Editor edit = share.edit();
		edit.putBoolean("redpacketTip", value);
		edit.commit();
	}

	/**
	 * 获取红包提醒
	 */
	public static boolean getRedpacketTipData(Context context) {
		SharedPreferences share = context.getSharedPreferences("configuration",
				Context.MODE_PRIVATE);
		// Defaults to false when the tip flag has never been saved.
		return share.getBoolean("redpacketTip", false);
	}

	/**
	 * 清除文件
	 * 
	 * @param context
	 */
	public static void clearCacheData(Context context) {
		// 清除SHAREPRESFERNCE
		SharedPreferences share = context.getSharedPreferences("cache",
				Context.MODE_PRIVATE);
		// Only the "cache" file is cleared; ad, user info, settings and the other named files keep
		// their data.
		Editor edit = share.edit();
		edit.clear();
		edit.commit();

		// 清除SP的缓存文件
		File file = new File("/data/data/" + context.getPackageName()
				+ "/shared_prefs/" + "cache" + ".xml");
		// The XML path is built by hand from the package name under /data/data, the same path
		// getSpCacheLength measures.
		deleteFile(file);

		// 清除所有图片的缓存
		deleteXUtlisBitmap(context);

	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	private static void deleteFile(File file) {
		if (file != null && file.exists()) {
			// For a directory, each file inside and each nested directory's contents are deleted,
			// but the directories themselves are left in place.
			if (file.isDirectory()) {
				// listFiles gives the direct children of the directory, and each one is handled on
				// its own.
				File[] files = file.listFiles();
				for (File file2 : files) {
					if (file2.isDirectory()) {
						deleteFile(file2);
					} else {
						file2.delete();
					}
				}
			} else {
				file.delete();
			}
		}
	}

	/**
	 * 删除所有的图片
	 * 
	 * @param context
	 */
	private static void deleteXUtlisBitmap(Context context) {
		String cachePath;
		// External cache is used only when storage is mounted and getExternalCacheDir returns a
		// directory; otherwise the internal cache dir is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir != null) {
				cachePath = externalCacheDir.getPath();
			} else {
				cachePath = null;
			}
		} else {
			cachePath = null;
		}
		if (cachePath == null) {
			cachePath = context.getCacheDir().getPath();
		}
		// Only the "journal" file inside "XBitmapCache" is deleted, not the other files in that
		// folder.
		File cacheFile = new File(cachePath + File.separator
				+ "XBitmapCache", "journal");
		deleteFile(cacheFile);
	}

	/**
	 * 获取缓存文件的大小
	 * 
	 * @param context
	 * @return
	 */
	public static String getSpCacheLength(Context context) {
		String cachePath;
		// This path choice must match the one in deleteXUtlisBitmap, or the size shown will not
		// match what clearCacheData deletes.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File externalCacheDir = context.getExternalCacheDir();
			if (externalCacheDir != null) {
				cachePath = externalCacheDir.getPath();
			} else {
				cachePath = null;
			}
		} else {
			cachePath = null;
		}
		if (cachePath == null) {
			cachePath = context.getCacheDir().getPath();
		}
		File file = new File("/data/data/" + context.getPackageName()
				+ "/shared_prefs/" + "cache" + ".xml");
		File cacheFile = new File(cachePath + File.separator
				+ "XBitmapCache", "journal");
		// File.length() returns 0 for a file that does not exist, so a missing journal or XML file
		// adds nothing to the total.
		return formetFileSize(cacheFile.length() + file.length());
	}

	/**
	 * 格式化文件的大小
	 * 
	 * @param fileS
	 * @return
	 */
	public static String formetFileSize(long fileS) {
		// The pattern "#.0" always prints one decimal but no leading zero, so 0 is handled on its
		// own instead of printing ".0".
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0.0B";
		} else if (fileS < 1024) {
			// Below 1024 the byte count prints as is with one decimal: 512 gives "512.0B".
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			// 1536 bytes gives 1536 / 1024 = 1.5, printed as "1.5K".
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			// 1048576 is 1024 squared: 3145728 bytes gives 3.0, printed as "3.0M".
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			// 1073741824 is 1024 cubed, so 2147483648 bytes prints as "2.0G".
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
