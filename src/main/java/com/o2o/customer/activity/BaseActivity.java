package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.o2o.customer.bean.Person;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面的基类：缓存用户信息的读取、加密请求内容、界面跳转、提示框和软键盘的公共方法，
 * 以及网络请求回调的默认实现
 */
public class BaseActivity extends FragmentActivity implements onResultListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 解析缓存的用户信息，没有保存用户时返回 null
	 */
	public Person getUserInfo() {
		Person user = null;
		SharedPreferences sp = SharePreferencesUtils.getUserInfoSp(this);
		String info = sp.getString("userInfo", "");
		if (!TextUtils.isEmpty(info)) {
			Gson gson = new Gson();
			user = gson.fromJson(info, Person.class);
		}
		return user;
	}

	/**
	 * 把请求实体包装成 {"content": entity} 的 JSON 后用校验密码做 DES 加密
	 */
	protected String DESPackageEntity(Object entity) {
		try {
			String sendContents = entity2Json(entity);
			JniManager jniManager = new JniManager();
			String psw = jniManager.getVerificationPass();
			return EncodeUtils.encryptDES(sendContents, psw);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected String entity2Json(Object entity) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", entity);
		Gson gson = new Gson();
		return gson.toJson(map);
	}

	protected void startActivity(Class<?> pClass) {
		startActivity(pClass, null);
	}

	protected void startActivity(Class<?> pClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 显示提示 */
	protected void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showCustomToast(int resId) {
		showCustomToast(getString(resId));
	}

	/** 提示框：一个按钮 */
	protected AlertDialog showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener onPositiveClickListener) {
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener).show();
	}

	/** 提示框：确定和取消两个按钮 */
	protected AlertDialog showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener onPositiveClickListener, String negativeText,
			DialogInterface.OnClickListener onNegativeClickListener) {
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.setNegativeButton(negativeText, onNegativeClickListener).show();
	}

	/** 软键盘是否处于显示状态 */
	protected boolean softIsActive() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	/** 隐藏软键盘 */
	protected void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
	}

	@Override
	public void onFailure(int what) {
	}
}
