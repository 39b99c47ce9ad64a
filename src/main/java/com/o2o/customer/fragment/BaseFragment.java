package com.o2o.customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.bean.Person;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面中各个页面的基类。UIManager 用无参构造器创建页面，根据 getSimpleId 切换标题栏和底部栏，
 * 标题栏左右两侧的点击交给当前页面的 leftClick、rightClick
 */
public abstract class BaseFragment extends Fragment implements onResultListener {

	/** 页面所在的界面 */
	private static Context context;

	public BaseFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * 页面所在的界面，还没有页面被加入时是主界面
	 */
	public static Context getContext() {
		if (context != null) {
			return context;
		}
		return GlobalParams.MAIN;
	}

	/** 页面标识，TitleManager 和 BottomManager 根据它显示标题栏和底部栏 */
	public abstract int getSimpleId();

	/** 标题栏左侧的点击 */
	public abstract void leftClick();

	/** 标题栏右侧的点击 */
	public abstract void rightClick();

	/**
	 * 每个页面都充满主界面的页面区域（页面的根布局已经加入页面区域）
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/**
	 * 让没有父容器时填充出来的根布局充满页面
	 */
	protected void setToMatch(View view) {
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 解析缓存的用户信息，没有保存用户时返回 null
	 */
	public Person getUserInfo() {
		Person user = null;
		SharedPreferences sp = SharePreferencesUtils.getUserInfoSp(getContext());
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
		intent.setClass(getContext(), pClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** 提示框：一个按钮 */
	protected AlertDialog showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener onPositiveClickListener) {
		return new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener).show();
	}

	/** 提示框：确定和取消两个按钮 */
	protected AlertDialog showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener onPositiveClickListener, String negativeText,
			DialogInterface.OnClickListener onNegativeClickListener) {
		return new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, onPositiveClickListener)
				.setNegativeButton(negativeText, onNegativeClickListener).show();
	}

	@Override
	public void onGetData(Object obj, int what) {
	}

	@Override
	public void onFailure(int what) {
	}
}
