/*
 * Reports a failed bank link and asks for the bank password, passing the entered value or a cancel
 * to a PopDialogCallback. initDialog, run from onCreate, builds the message from the error text
 * and stored entries, finds the selected bank in the single-step bank list, and sets field
 * visibility from that bank. It then overwrites the text with a fixed consent sentence and leaves
 * only the password field visible. The OK button closes the dialog only after checkSumbit accepts
 * the password.
 */
package com.elrotro.kh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.bean.QueryBankBeanSC;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.callback.PopDialogCallback;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.List;

public class PopDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private TextView text;
	private CmsKHEditText mEdit_bankcode;
	private CmsKHEditText mEdit_bankpwd;

	private Button btn_ok, btn_cancel;
	// 定义回调事件，用于dialog的点击事件
	private PopDialogCallback mParent;

	private String errorMsg = "";

	private List<QueryBankBeanSC> bankBeans;
	private int mBankIndex = -1;

	public PopDialog(Context context) {
		super(context);
		this.context = context;
	}

	public PopDialog(Context context, int theme,
			PopDialogCallback parentCallback, String errorMsg) {
		super(context, theme);
		this.context = context;
		this.mParent = parentCallback;
		this.errorMsg = errorMsg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialog();

	}

	public void initDialog() {

		this.setContentView(R.layout.pop_dialog);
		btn_ok = (Button) this.findViewById(R.id.pop_btn_ok);
		btn_cancel = (Button) this.findViewById(R.id.pop_btn_cancel);
		text = (TextView) this.findViewById(R.id.pop_title_info);
		mEdit_bankcode = (CmsKHEditText) this.findViewById(R.id.pop_edit1);
		mEdit_bankpwd = (CmsKHEditText) this.findViewById(R.id.pop_edit2);

		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		// A null detail becomes ".", so the first line of the message ends in a period rather than
		// the word null.
		if (errorMsg == null) {
			errorMsg = ".";
		}

		String tmsg = "";

		tmsg = "三方存管失败  " + errorMsg;

		tmsg += "\r\n" + "请您确认银行信息并再次进行联通，您也可以选择跳过三方环节，之后通过我公司官方网站三方存管自助专区联通三方存管或通过银行网银办理三方存管联通业务。";
		tmsg += "\r\n" + "您选择的银行为" + StoreViewDatas.getEntryData(73);
		
		text.setText(tmsg);
		
		// The bank index comes from matching entry 71 against the single-step list. When a bank is
		// found, entry 72 fills the code field and the bank's businessSign decides whether a
		// password is needed.
		bankBeans = MyApplication.getSingleStepBankList(MyApplication.getBankListFromLocal(), 1);
		mBankIndex = getBankFromCode(StoreViewDatas.getEntryData(71));
		if(mBankIndex>=0){
			mEdit_bankcode.setText(StoreViewDatas.getEntryData(72));
			if(ThreePartView.needPasswd(bankBeans.get(mBankIndex).businessSign)){
				mEdit_bankpwd.setVisibility(View.VISIBLE);
			}else{
				mEdit_bankpwd.setVisibility(View.GONE);
			}
		}else{
			mEdit_bankcode.setVisibility(View.GONE);
			mEdit_bankpwd.setVisibility(View.GONE);
		}

		// These three lines replace the text and visibility chosen above, so the dialog always
		// ends with the fixed consent sentence, a visible password field and a hidden code field,
		// whichever bank was found.
		text.setText("我同意开通天添利保证金理财功能。");
		mEdit_bankpwd.setVisibility(View.VISIBLE);
		mEdit_bankcode.setVisibility(View.GONE);

	}

	/**
	 * A linear search that returns the first index whose bankCode equals the given code, for
	 * example 2 for a match at the third position. It returns -1 for a null code, a missing list
	 * or no match.
	 */
	public int getBankFromCode(String bankCode){
		if(bankCode==null || bankBeans==null)
			return -1;
		for(int i=0;i<bankBeans.size();i++){
			if(bankBeans.get(i).bankCode.equals(bankCode)){
				return i;
			}
		}
		return -1;
	}
	// 回调按钮点击事件
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pop_btn_ok) {
			// The callback gets the password only if validation passes; otherwise the dialog
			// stays open with the validation toast.
			if (checkSumbit()) {
				if (mParent != null)
					mParent.btn1OnClick(mEdit_bankpwd.getText().toString()
							.trim());
			} else {
				return;
			}
		} else if (id == R.id.pop_btn_cancel) {
			// Cancel and any other clicked view both report btn2OnClick before the dialog closes.
			if (mParent != null)
				mParent.btn2OnClick();
		} else {
			if (mParent != null)
				mParent.btn2OnClick();
		}
		this.dismiss();
	}

	public boolean checkSumbit() {
		if (mEdit_bankpwd.getVisibility() == View.VISIBLE) {
			// The field is rewritten with the filtered text before validation, so the user sees
			// the cleaned value if checkBankPWD rejects it. A hidden password field skips the
			// check and passes.
			mEdit_bankpwd.setText(Utils.fliterString(mEdit_bankpwd.getText().toString()));
			if (!BusinessUtil.checkBankPWD(mEdit_bankpwd.getText().toString().trim(),
					context)) {
				return false;
			}
		}
		return true;
	}
}
