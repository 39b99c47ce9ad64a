/*
 * Holds process-wide static state for a detection step and builds file paths for the current
 * customer's two photos and one video. The three static fields are shared by all callers, and
 * ResetParam returns them to their initial values. Each path builder uses a cmskhtemp directory
 * under external storage when it is mounted, creating it if needed, and otherwise falls back to
 * the public DCIM directory; file names join CmsKHOper.Custom_ID with a fixed suffix.
 */
package com.elrotro.kh.utils;

import android.os.Environment;

import com.elrotro.kh.oper.CmsKHOper;

import java.io.File;

/**
 * 存放一些全局变量,一些全局变量
 * 做了清空操作
 *
 */
public class ConstantsUtil {
	/**
	 * Same file name that FileUtil.copyResToSdcard writes into the mp directory of external
	 * storage.
	 */
	public static final String MP_MODEL = "/sdcard/mp/model_10065_concise_new.txt";
	public static long ldEngine = 0;
	// 是否检测完明确的结论(如：无张嘴也可以表示是)
	public static boolean isDetectFinish = false;
	public static boolean isInitDetect = false;

	public static void ResetParam() {
		ldEngine = 0;
		isDetectFinish = false;
		isInitDetect = false;
	}
	
	public static String getPic1Name(){
		String mySnapPath=null;
		String name=null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mySnapPath=Environment.getExternalStorageDirectory().getAbsolutePath();
			mySnapPath+="/cmskhtemp/";
			File filePath=new File(mySnapPath);
    		if(!filePath.exists()){
    			filePath.mkdirs();
    		}
    		// Custom_ID is read at call time, so the returned name follows that field if it
    		// changes between calls.
    		name=mySnapPath+ CmsKHOper.Custom_ID+"_4.jpg";
		}else{
			String path =  Environment.getExternalStoragePublicDirectory(
               Environment.DIRECTORY_DCIM).toString();
           name = path + File.separator+ CmsKHOper.Custom_ID+"_4.jpg";
		}
		return name;
	}
	
	public static String getPic2Name(){
		String mySnapPath=null;
		String name=null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mySnapPath=Environment.getExternalStorageDirectory().getAbsolutePath();
			mySnapPath+="/cmskhtemp/";
			File filePath=new File(mySnapPath);
    		if(!filePath.exists()){
    			filePath.mkdirs();
    		}
    		name=mySnapPath+ CmsKHOper.Custom_ID+"_5.jpg";
		}else{
			String path =  Environment.getExternalStoragePublicDirectory(
               Environment.DIRECTORY_DCIM).toString();
           name = path + File.separator+ CmsKHOper.Custom_ID+"_5.jpg";
		}
		return name;
	}
	
	public static String getVideoName(){
		String mySnapPath=null;
		String name=null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mySnapPath=Environment.getExternalStorageDirectory().getAbsolutePath();
			mySnapPath+="/cmskhtemp/";
			File filePath=new File(mySnapPath);
    		if(!filePath.exists()){
    			filePath.mkdirs();
    		}
    		name=mySnapPath+ CmsKHOper.Custom_ID+"_3.mp4";
		}else{
			String path =  Environment.getExternalStoragePublicDirectory(
               Environment.DIRECTORY_DCIM).toString();
           name = path + File.separator+ CmsKHOper.Custom_ID+"_3.mp4";
		}
		return name;
	}
	
	/**
	 * Goes through getVideoName, so with storage mounted this check also creates the cmskhtemp
	 * directory as a side effect.
	 */
	public static boolean checkVideoExist(){
		String path =getVideoName();
		File video = new File(path);
		return video.exists();
	}
}
