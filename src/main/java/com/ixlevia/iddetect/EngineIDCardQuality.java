/*
 * Sets up and drives an ID-card photo quality check. init stores the context, copies three raw
 * resources into the app's private files directory and then starts the native engine through
 * IDCardQuality, which is handed that same directory's path. start opens the manual camera screen
 * for a result. Static fields hold a result string and a result path that callers set and read.
 * Calls follow the order in the class comment: init, then use, then free.
 */
package com.ixlevia.iddetect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ixlevia.idcardrec.activity.MediaCameraManualActivity;
import com.ixlevia.imagepick.MResource;
import com.ixlevia.imagepick.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.samples.facedetect.IDCardQuality;

/**
 * 证件照质量检测
 * 使用方法：
 *  1. EngineIDCardQuality.init(MainActivity.this);
 	2. EngineIDCardQuality.getResultPath()
 	3. EngineIDCardQuality.free();
 *
 */


public class EngineIDCardQuality {
    /**
     * Holds the context from the last init call; the resource copies and the engine setup both use
     * it.
     */
    public static Context globalContext = null;
    final public static int CODE_ID_DETECT_REQ = 1;
    private static String result = "";
	private static String resultPath = "";

    public static String getResultPath() {
		return resultPath;
	}


	public static void setResultPath(String idCardPath) {
		EngineIDCardQuality.resultPath = idCardPath;
	}

	public static void init(Context cxt) {
        globalContext = cxt;

        FileUtil.initPath();

        // The copies run before IDCardQuality.init, so the files already exist in the directory
        // whose path is passed to the native engine.
        copyResToFilesDir(globalContext, "svm_data_back.txt",  MResource.getIdByName(globalContext, "raw", "svm_data_back"));
        copyResToFilesDir(globalContext, "svm_data_front.txt", MResource.getIdByName(globalContext, "raw", "svm_data_front"));
        copyResToFilesDir(globalContext, "color_model.txt", MResource.getIdByName(globalContext, "raw", "color_model"));

        IDCardQuality.init(cxt);
    }
    public static void free() {
        IDCardQuality.free();
    }
    public static void start(Activity cxt) {
        Intent intent = new Intent(cxt, MediaCameraManualActivity.class);
        // Request code 1 comes back to the calling activity's onActivityResult, where it marks
        // this screen's result.
        cxt.startActivityForResult(intent, CODE_ID_DETECT_REQ);
    }

    public static String getResult() {
        return result;
    }
    public static void setResult(String result) {
    	EngineIDCardQuality.result = result;
    }
	// 拷贝资源文件到应用私有目录中
	private static boolean copyResToFilesDir(Context context, String dstFileName,
			int resID) {
		boolean success = false;
		InputStream open_raw_resource = null;
		try {
			open_raw_resource = context.getResources().openRawResource(resID);
			if (open_raw_resource != null) {
				int available = open_raw_resource.available();
				FileOutputStream openFileOutput = context.openFileOutput(
						dstFileName, Context.MODE_PRIVATE);
				if (openFileOutput != null) {
					// The buffer is sized from available() plus 100 bytes. The loop keeps reading
					// until read returns -1, so the whole resource is copied even if available()
					// undercounts.
					byte[] buffer = new byte[available + 100];
					int bCount = 0;
					while ((bCount = open_raw_resource.read(buffer)) > 0) {
						openFileOutput.write(buffer, 0, bCount);
					}
					openFileOutput.close();
					open_raw_resource.close();
					success = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	public static boolean isScreenPortrait(Context cxt) {
		Configuration mConfiguration = cxt.getResources().getConfiguration(); //获取设置的配置信息

		int ori = mConfiguration.orientation; //获取屏幕方向

		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		// Any orientation other than landscape, including undefined, counts as portrait.
		return true;
	}

}
