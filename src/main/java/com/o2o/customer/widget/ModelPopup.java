/*
 * Shows a full-width popup from data_dialog_get_model with sure, delete and cancel buttons. With
 * isShowMd false the delete button is hidden; with it true the sure button is hidden and the text
 * names changePerson. Any button forwards to the matching listener method, then the popup
 * dismisses itself.
 */
package com.o2o.customer.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.o2o.customer.R;

/**
 * 联系人操作弹窗，isShowMd为true时显示删除联系人的确认提示
 */
public class ModelPopup extends PopupWindow implements View.OnClickListener {
	private View mPopView;
	private OnDialogListener listener;
	private String changePerson;

	@SuppressWarnings("deprecation")
	public ModelPopup(Context context, OnDialogListener listener,boolean isShowMd ,String changePerson) {
		super(context);
		
		this.changePerson = changePerson;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mPopView = inflater.inflate(R.layout.data_dialog_get_model, null);
		this.setContentView(mPopView);

		// Full width, with the height sized to the inflated content.
		this.setWidth(LayoutParams.MATCH_PARENT);// 设置宽
		this.setHeight(LayoutParams.WRAP_CONTENT);// 设置高

		LinearLayout layout = ((LinearLayout) mPopView
				.findViewById(R.id.liear_main));
		Button btn_sure = (Button) mPopView.findViewById(R.id.btn_sure);
		Button btn_delete = (Button) mPopView.findViewById(R.id.btn_delete);
		Button btn_cancel = (Button) mPopView.findViewById(R.id.btn_cancel);
		TextView tv_show_content = (TextView) mPopView.findViewById(R.id.tv_show_content);
		btn_sure.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		if (!isShowMd) {
			btn_delete.setVisibility(View.GONE);
		}else {
			btn_sure.setVisibility(View.GONE);
			tv_show_content.setText("将联系人\""+changePerson+"\"删除,同时删除与该联系人的聊天记录");
		}
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 设置半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			listener.onCancel();
			break;
		case R.id.btn_sure:
			listener.onSure();
			break;
		case R.id.btn_delete:
			listener.onDelete();
			break;
		}
		// Runs after every click, so the listener never has to dismiss the popup.
		dismiss();
	}

	public interface OnDialogListener {
		public void onCancel();

		public void onDelete();

		public void onSure();
	}
}
