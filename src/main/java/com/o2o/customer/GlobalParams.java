/*
 * Holds process-wide mutable state as public static fields: screen metrics, login and session
 * data, last known location, chat ids, UI flags and cached lists. Nothing here is synchronized or
 * persisted, so every reader and writer shares one copy that lives only as long as the process.
 * Several on/off settings are kept as the strings "0" and "1" rather than as booleans.
 * MyApplication's location listener is the writer of LATITUDE, LONGITUDE, PROVINCENAME and
 * CITYNAME.
 */
package com.o2o.customer;

import android.support.v4.app.FragmentActivity;

import com.o2o.customer.bean.PhotoDetail;
import com.o2o.customer.bean.response.ProvinceShowData;

import java.util.List;

public class GlobalParams {
	public static float Density; 
	public static int windowWidth; // 宽度
	public static int windowHeight; // 高度
    public static String bankId="01";
	public static boolean isLogin;
	public static String userid;
	public static String sex;
	public static String name;
	public static String session;

	public static int localUserid;
	public static boolean isMove;// 是否移动

	/**
	 * Filled with Double.toString text by MyApplication's location listener on each non-null fix,
	 * and empty until the first one arrives.
	 */
	public static String LONGITUDE = "";
	public static String LATITUDE = "";
	/**
	 * Set through String.valueOf, so a province or city missing from a fix is stored as the text
	 * "null", not as a Java null.
	 */
	public static String PROVINCENAME = "";
	public static String CITYNAME = "";
	/**
	 * Both chat ids start at -1 until code assigns a real id.
	 */
	public static int currentChatId = -1;
	public static int currentChatGroupId = -1;

	public static boolean isTimeUpdate = false;
	public static int home_tab_style = 1;

	public static int dynamicFriendCount = 0;
	public static int dongtaicount = 0;
	public static String dongtaiurl = "";

	public static String LOCATION_CITY_NAME = ""; // 定位
	public static int LOCATION_PROVINCE_ID = 2;
	/**
	 * 刷新动态栏目 true-刷新 false-不刷新
	 */
	public static Boolean isRefresh;

	public static String business;
	public static String isLocationCity = "1";
	public static String APPTYPE = "2"; // 1：供货 2：采购

	public static String PROXY_IP;
	public static int PROXY_PORT;

	public static FragmentActivity MAIN;

	// 添加好友的时候是否需要验证
	public static String checkMessage;
	public static String inviteMessage;
	/**
	 * Unlike the primitive flags, this boxed Boolean starts as null rather than false.
	 */
	public static Boolean isShowProductCounts; // 控制买家显示供货数量和代理产品数量的区域
	public static String Closed_entry = "0"; // 首页是否隐藏采购供货入口 1：隐藏 0：不隐藏
	public static String isRemind = "1"; // 是否开启消息提醒

	public static String targetView;
	public static List<PhotoDetail> photoList;// 图片列表
	
	public static List<ProvinceShowData> Provincelist;  //省的列表
	
	/***
	 * 点击采购供货的标记
	 */
	public static boolean isShow_GouCheQiPao = false;
	public static boolean isShow_AnJuQiPao = false;
	
	public static String isCreditStatus = "0"; // 0 关闭信用额度,1 开启信用额度
	public static String isCreditStatusResult = "0"; // 审核结果 0 审核失败,1 审核成功

	/*
	 * 一个tab页 的第一个一级菜单 标记
	 */
	public static boolean getFirstMenu = true;
}
