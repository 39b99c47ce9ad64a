/*
 * Shows a picker dialog with take-photo, pick-photo and cancel buttons and forwards the first two
 * to a PicSelectDialogCallback. Layout and listeners are set in onCreate, so the views exist only
 * once the dialog has been shown. Every button click dismisses the dialog after any callback has
 * run. takePic works apart from the dialog's buttons and posts a front or back camera request to
 * the main handler.
 */
package com.elrotro.kh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.view.callback.PicSelectDialogCallback;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

public class PicSelectDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private LinearLayout layout;
	// 定义回调事件，用于dialog的点击事件
	private PicSelectDialogCallback mParent;

	/**
	 * With no callback set, both action buttons only dismiss the dialog.
	 */
	public PicSelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public PicSelectDialog(Context context, int theme,
			PicSelectDialogCallback parentCallback) {
		super(context, theme);
		this.context = context;
		this.mParent = parentCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initDialog();
	}

	public void initDialog() {
		this.setContentView(R.layout.alert_dialog);
		btn_take_photo = (Button) this.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) this.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// 点击弹窗布局时，提示点击外部关闭窗口。
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "提示：点击窗口外部关闭窗口！",Toast.LENGTH_SHORT).show();
			}
		});
		// 回调接口 
		btn_cancel.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);

	}

	// 回调按钮点击事件
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_take_photo:
			if(mParent!=null)
				mParent.takePic();
			break;
		case R.id.btn_pick_photo:
			if(mParent!=null)
				mParent.selectPhoto();
			break;
		default:
			break;
		}
		// Dismissal follows every click, cancel included, and comes after the callback.
		this.dismiss();
	}

 
	public void takePic(CmsKHMoblieActivity.CameraPicMode mode) {
		Message msg = MyApplication.mMainHandler.obtainMessage();
		msg.what = 0;
		// Every mode other than CameraPicMode_BACK maps to the front-camera request code.
		switch(mode){
		case CameraPicMode_FRONT:
			msg.arg1 = CmsKHMoblieActivity.TAKE_PIC_FRONT;
			break;
		case CameraPicMode_BACK:
			msg.arg1 = CmsKHMoblieActivity.TAKE_PIC_BACK;
			break;
		default:
			msg.arg1 = CmsKHMoblieActivity.TAKE_PIC_FRONT;
			break;
		}
		msg.sendToTarget();
	}
}
