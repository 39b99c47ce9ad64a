/*
 * Static helpers for the app's dialogs, toasts and customer-manager popup. The current
 * ProgressDialog is tracked in dialog, and every one created is also kept in list_dialog. flag
 * records whether a progress dialog is believed to be showing: the showProgressDialog methods set
 * it, and closeProgressDialog and clearListDialog1 clear it. The popup is also held statically and
 * is set back to null when dismissed, so connectManager only opens a new one when none is on
 * screen. connectManager asks the server for the user's bound manager, then either shows the popup
 * on an error message or opens a chat with the first default manager.
 */
package com.o2o.customer.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.QueryManagerActivity;
import com.o2o.customer.bean.BindMessage;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.service.FriendDynamicService;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一些提示框 比如：ProgressDialog ，Dialog
 * 
 */
public class PromptManager {
	/**
	 * The most recently created progress dialog; closeProgressDialog acts only on this one.
	 */
	private static ProgressDialog dialog;
	/**
	 * Every dialog created by the showProgressDialog methods since the last clear. This lets
	 * earlier dialogs be dismissed even after dialog has been replaced.
	 */
	private static List<ProgressDialog> list_dialog = new ArrayList<>();
	/**
	 * True after showProgressDialog. It is reset only when a showing dialog is dismissed through
	 * closeProgressDialog or clearListDialog1, and isShow() returns it.
	 */
	private static boolean flag;
	private static final boolean isShow = true;
	/**
	 * 显示进度条dialog
	 */
	public static void showProgressDialog(Context context) {

		// A dialog already on screen is dismissed first, so at most one from these methods is
		// visible. The old dialog still stays in list_dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ProgressDialog(context);
		list_dialog.add(dialog);
		dialog.setMessage("数据加载中,请稍后…");
		dialog.setCancelable(false);
		// The back key does not cancel it, but a tap outside the dialog does.
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		flag = true;
	}
	/**
	 * Works the same as the one-argument version but uses the message supplied by the caller.
	 */
	public static void showProgressDialog(Context context,String message) {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ProgressDialog(context);
		list_dialog.add(dialog);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		flag = true;
	}
	/**
	 * Dismisses every tracked dialog and empties the list. Unlike clearListDialog1, it leaves flag
	 * as it was.
	 */
	public static void clearListDialog(){
		for(ProgressDialog dialog:list_dialog){
			dialog.dismiss();
		}
		list_dialog.clear();
	}
	/**
	 * 关闭ProgressDialog
	 */
	public static void closeProgressDialog() {
		// Only a dialog that is showing resets flag; calling this when nothing is shown changes
		// nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			flag = false;
		}
	}

	public static boolean isShow()
	{
		return flag;
	}
	
	/**
	 * 显示没有网络，是否要设置dialog
	 */
	public static void showNoNetWork(final Context context) {

		new AlertDialog.Builder(context)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage("当前无网络")
				.setNegativeButton("知道了", null).show();
	}

	/**
	 * 显示是否退出应用的dialog
	 */
	public static void showExitSystem(final Context context) {

		new AlertDialog.Builder(context)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage("是否退出应用")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								//清理服务
								Intent intnt = new Intent(context,FriendDynamicService.class);
								// The order matters. The service is stopped and the user is logged
								// out before killProcess, which ends this process at once.
								context.stopService(intnt);

								CommonUtil.exitLogin(context, String.valueOf(GlobalParams.localUserid));
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 显示错误信息dialog
	 */
	public static void showErrorDialog(final Context context, final String msg) {

		new AlertDialog.Builder(context)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(msg)
				.setNegativeButton(context.getString(R.string.is_positive),
						null).show();
	}

	public static void showToast(
			final Context context, final String msg) {

		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

	}
	public static void showToast(
			final Context context, int msgResId) {

		Toast.makeText(context, msgResId, Toast.LENGTH_LONG).show();

	}
	
	public static void showToastTest( final Context context,final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	private static PopupWindow window = null;
	public static PopupWindow makePopupWindow(final Context context) {
		return makePopupWindow(context, false);
	}
	/**
	 * The flag parameter shadows the static field and decides what the manager-query button does:
	 * true shows a toast, false opens QueryManagerActivity. Each call replaces the static window.
	 */
	public static PopupWindow makePopupWindow(final Context context,final boolean flag) {
		window = new PopupWindow(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.o2o_draw_money_pop, null);
		window.setContentView(contentView);
		View tv_cancel = contentView.findViewById(R.id.tv_cancel);
		View tv_query_manager = contentView.findViewById(R.id.tv_query_manager);
		// 消除
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		tv_query_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				if (flag) {
					Toast.makeText(context, "该界面还没有此功能，请转入首页，客户经理查询", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, QueryManagerActivity.class);
					context.startActivity(intent);
				}
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing window on dismiss is what lets the connectManager methods show the
				// popup again later.
				window = null;
			}
		});
		// Sized to the window dimensions stored in GlobalParams. Being focusable and
		// outside-touchable with a background set lets a tap outside close it.
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0000000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	public static void connectManager(final Context context,final View view) {
		connectManager(context, view, false);
	}
	/**
	 * With no network, it shows the no-network dialog and sends nothing. Otherwise it asks for the
	 * bound manager using the stored user id and bank id. A non-empty errMsg shows the popup, but
	 * only if none is open. Otherwise a chat opens with the first default manager's id, name and
	 * head image.
	 */
	public static void connectManager(final Context context,final View view,final boolean flag) {
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", String.valueOf(SharePreferencesUtils.getUserInfo(context).getUserid()));
		params.addQueryStringParameter("bankid", String.valueOf(SharePreferencesUtils.getUserInfo(context).getBANKDISTINGUISHID()));
		new GetServiceTask<BindMessage>().getServiceData(params, "https://www.service.example/otos/oto/inter/bindingCustomerManager", new onResultListener() {

			@Override
			public void onGetData(Object obj, int what) {
				BindMessage result = (BindMessage) obj;
				if (!android.text.TextUtils.isEmpty(result.getErrMsg())) {
					if (window == null) {
						PopupWindow popupWindow = PromptManager.makePopupWindow(context, flag);
						popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
				} else {
					Intent intent = new Intent(context, ChatMessageActivitySecond.class);
					// Relies on getDefaultManger having at least one entry whenever errMsg is
					// empty.
					intent.putExtra("friendId", result.getDefaultManger().get(0).getUserid());
					intent.putExtra("friendName", result.getDefaultManger().get(0).getRelname());
					intent.putExtra("headImg", result.getDefaultManger().get(0).getHeadimage());
					context.startActivity(intent);
				}

			}

			@Override
			public void onFailure(int what) {

				// The failure toast uses GlobalParams.MAIN as its context, not the caller's
				// context.
				Toast.makeText(GlobalParams.MAIN, R.string.netstart_none, Toast.LENGTH_SHORT).show();
			}
		}, true, BindMessage.class,0,context);
		
	}
	
	/**
	 * Follows the same flow as connectManager, but the error popup comes from makePopupWindow1.
	 */
	public static void connectManager1(final Context context,final View view,final boolean flag) {
		if (!NetworkUtil.checkNetwork(context)) {
			PromptManager.showNoNetWork(context);
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", String.valueOf(SharePreferencesUtils.getUserInfo(context).getUserid()));
		params.addQueryStringParameter("bankid", String.valueOf(SharePreferencesUtils.getUserInfo(context).getBANKDISTINGUISHID()));
		new GetServiceTask<BindMessage>().getServiceData(params, "https://www.service.example/otos/oto/inter/bindingCustomerManager", new onResultListener() {

			@Override
			public void onGetData(Object obj, int what) {
				BindMessage result = (BindMessage) obj;
				if (!android.text.TextUtils.isEmpty(result.getErrMsg())) {
					if (window == null) {
						PopupWindow popupWindow = PromptManager.makePopupWindow1(context, flag);
						popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
				} else {
					Intent intent = new Intent(context, ChatMessageActivitySecond.class);
					intent.putExtra("friendId", result.getDefaultManger().get(0).getUserid());
					intent.putExtra("friendName", result.getDefaultManger().get(0).getRelname());
					intent.putExtra("headImg", result.getDefaultManger().get(0).getHeadimage());
					context.startActivity(intent);
				}

			}

			@Override
			public void onFailure(int what) {

				Toast.makeText(GlobalParams.MAIN, R.string.netstart_none, Toast.LENGTH_SHORT).show();
			}
		}, true, BindMessage.class,0,context);
	}
	/**
	 * A popup variant with the o2o_draw_money_pop1 layout and only a cancel button. It shares the
	 * static window with makePopupWindow, so the open-popup check covers both.
	 */
	public static PopupWindow makePopupWindow1(final Context context,final boolean flag) {
		window = new PopupWindow(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.o2o_draw_money_pop1, null);
		window.setContentView(contentView);
		View tv_cancel = contentView.findViewById(R.id.tv_cancel);
		// 消除
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				window = null;
			}
		});
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0000000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}
	
	
	
	// 记录用户购买信息
	public static void collectPayCount(final Context context, String type) {
		// Sends the user id, name, bank id and purchase type to the server. Both callbacks are
		// empty, so the result and any failure are ignored.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid", String.valueOf(SharePreferencesUtils.getUserInfo(context).getUserid()));
		params.addQueryStringParameter("userName", String.valueOf(SharePreferencesUtils.getUserInfo(context).getRelname()));
		params.addQueryStringParameter("bankId", String.valueOf(SharePreferencesUtils.getUserInfo(context).getBANKDISTINGUISHID()));
		params.addQueryStringParameter("buyType", type);

		new GetServiceTask<CommonResponse>().getServiceData(params, "https://www.service.example/otos/oto/buyInfomation/insertBuyInfomation", new onResultListener() {

			@Override
			public void onFailure(int what) {

			}

			@Override
			public void onGetData(Object obj, int what) {
			}

		}, true, CommonResponse.class, 0, context);

	}
	/**
	 * Dismisses only the dialogs still showing, and clears flag if any of them was showing, then
	 * empties the list.
	 */
	public static void clearListDialog1(){
		for(ProgressDialog dialog:list_dialog){
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
				flag=false;
			}
		}
		list_dialog.clear();
	}

}
