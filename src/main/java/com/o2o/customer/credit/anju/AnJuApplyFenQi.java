package com.o2o.customer.credit.anju;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;

import org.json.JSONObject;

/**
 * 安居分期申请: name, ID number, phone, merchant, house address, amount (2-50 万元) and term;
 * checked on submit and posted.
 */
public class AnJuApplyFenQi extends BaseActivity implements View.OnClickListener {

	private static final int SUBMIT_APPLY = 0x01;

	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	@ViewInject(R.id.et_fenqi1)
	private EditText et_fenqi1;
	@ViewInject(R.id.et_fenqi2)
	private EditText et_fenqi2;
	@ViewInject(R.id.et_fenqi3)
	private EditText et_fenqi3;
	@ViewInject(R.id.et_fenqi4)
	private EditText et_fenqi4;
	@ViewInject(R.id.et_fenqi5)
	private EditText et_fenqi5;
	@ViewInject(R.id.et_fenqi6)
	private EditText et_fenqi6;
	@ViewInject(R.id.et_fenqi7)
	private TextView et_fenqi7;

	private Handler mHandler;
	private PopupWindow popupWindow;
	private AlertDialog aDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_anju_appfenqi);
		mHandler = new Handler();
		ViewUtils.inject(this);
		et_fenqi3.setText(getUserInfo().getTelepone());
	}

	@OnClick({ R.id.iv_left, R.id.bt_zixun, R.id.pop_select_fenqi, R.id.bt_submitapply })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_zixun:
			PromptManager.connectManager(this, ll_main);
			break;
		case R.id.pop_select_fenqi:
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				popupWindow = makePopup(this);
				popupWindow.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.bt_submitapply:
			submit();
			break;
		case R.id.btn_fenqi1:
			chooseTerm("12");
			break;
		case R.id.btn_fenqi2:
			chooseTerm("24");
			break;
		case R.id.btn_fenqi3:
			chooseTerm("36");
			break;
		case R.id.btn_fenqi4:
			chooseTerm("60");
			break;
		case R.id.btn_fenqi5:
			closePopup();
			break;
		default:
			break;
		}
	}

	private void chooseTerm(String term) {
		et_fenqi7.setTextColor(getResources().getColor(R.color.black));
		et_fenqi7.setText(term);
		closePopup();
	}

	private void closePopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Name, phone and amount are required; the ID number, when given, is 15 to 18 digits or
	 * letters; the amount is 2 to 50 (万元).
	 */
	private void submit() {
		String userName = et_fenqi1.getText().toString().trim();
		String identityCard = et_fenqi2.getText().toString().trim();
		String userPhone = et_fenqi3.getText().toString().trim();
		String merchant = et_fenqi4.getText().toString().trim();
		String address = et_fenqi5.getText().toString().trim();
		String amount = et_fenqi6.getText().toString().trim();
		String term = et_fenqi7.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			alertDialg("请输入姓名……");
			return;
		}
		if (!TextUtils.isEmpty(identityCard) && !identityCard.matches("[0-9a-zA-Z]{15,18}")) {
			et_fenqi2.setText("");
			alertDialg("请输入正确的身份证号码……");
			return;
		}
		if (TextUtils.isEmpty(userPhone)) {
			alertDialg("请输入联系电话……");
			return;
		}
		if (TextUtils.isEmpty(amount)) {
			alertDialg("请输入分期金额……");
			return;
		}
		int value;
		try {
			value = Integer.parseInt(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value < 2 || value > 50) {
			et_fenqi6.setText("");
			alertDialg("分期金额为2-50万元……");
			return;
		}
		if (!term.matches("[0-9]+")) {
			term = "";
		}
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("userName", userName);
		phparams.addBodyParameter("identityCard", identityCard);
		phparams.addBodyParameter("userPhone", userPhone);
		phparams.addBodyParameter("merchantName", merchant);
		phparams.addBodyParameter("houseAddress", address);
		phparams.addBodyParameter("applayFenqi", amount);
		phparams.addBodyParameter("applayQishu", term);
		new GetServiceTask<Object>().getServiceData4PostParse(phparams,
				"https://www.service.example/otos/housing/applyFenQi.json", this, true, SUBMIT_APPLY, this);
	}

	private PopupWindow makePopup(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.fenqi_select_pop2, null);
		PopupWindow window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentView.findViewById(R.id.btn_fenqi1).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi2).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi3).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi4).setOnClickListener(this);
		contentView.findViewById(R.id.btn_fenqi5).setOnClickListener(this);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		return window;
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SUBMIT_APPLY:
			try {
				JSONObject jsd = new JSONObject((String) obj);
				if (jsd.optInt("resCode", -1) == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提交成功");
					builder.setMessage("银行工作人员将在3-5个工作日内和您电话联系,请保持电话畅通!");
					builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					CommonUtil.showToast(this, "提交失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtil.showToast(this, "提交失败");
			}
			break;
		}
	}

	/**
	 * Short message that closes itself after 1500 ms.
	 */
	private void alertDialg(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		aDialog = builder.create();
		aDialog.show();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				aDialog.dismiss();
			}
		}, 1500);
	}
}
