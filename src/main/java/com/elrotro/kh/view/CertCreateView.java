/*
 * Collects a certificate password twice, checks it and stores it under entry key 66, which
 * CertProgressView.createP10 later reads back as the key-store password. It then starts the
 * certificate-done view. When CmsKHOper.b_cert is false, resuming the view skips the form and
 * moves on at once.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

public class CertCreateView extends EViewBase implements View.OnClickListener{

	private static final String TAG = "CertCreateView";
	private CmsKHEditText pwd1, pwd2;

	private Button btn_next;
	private Context context = null;

	public CertCreateView(Context context, int mViewId) {
		super(context, mViewId);

		this.context = context;

		this.inflate(R.layout.view_cert_create);

		findById();

	}

	@Override
	public void onViewResume() {
		super.onViewResume();

		initDisplay();

		// With b_cert false this runs on every resume, so the user never reaches the password form
		// and nothing is written under key 66.
		if (!CmsKHOper.b_cert) {
			goNext();
		}
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("数字证书申领",
				1, 0);
	}

	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		pwd1 = (CmsKHEditText) findViewById(R.id.edit_cert_pass1);
		pwd2 = (CmsKHEditText) findViewById(R.id.edit_cert_pass2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			MyApplication.hideInput();

			// checkSumbit short-circuits: both fields are format-checked, then compared, then
			// checkPwdPro runs with 6. The first check that fails stops the chain, and the page is
			// then neither saved nor left.
			if (checkSumbit()) {
				savePage();
				goNext();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each check receives the raw field text, while savePage stores a trimmed copy of the first
	 * field only.
	 */
	public boolean checkSumbit() {
		return BusinessUtil.checkPwd(pwd1.getText().toString(), context)
				&& BusinessUtil.checkPwd(pwd2.getText().toString(), context)
				&& BusinessUtil.checkPwdEqule(pwd1.getText().toString(), pwd2
						.getText().toString(), context)
				&& BusinessUtil.checkPwdPro(pwd1.getText().toString(), context,
						6);
	}

	public void savePage() {

		String certpwd = pwd1.getText().toString().trim();

		// The value is written both to the in-memory entry store and, via operater, to per-user
		// storage keyed by user_id. It must be in place before key generation runs, because
		// createP10 fetches the password from key 66.
		StoreViewDatas.putEntryData(66, certpwd);
		MyApplication.operater.insertData(MyApplication.user_id, 66, certpwd);
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_CERTIFICTION_DONE);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			int msgType = msg.arg1;
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("登录失败," + e.getMessage());
		}
	}

}
