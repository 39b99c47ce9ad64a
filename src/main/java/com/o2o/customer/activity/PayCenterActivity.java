/*
 * Runs a top-up payment screen: the user enters an amount, it is validated, and the server is
 * asked for a UnionPay transaction. The UnionPay plugin is then launched, and its result is
 * reported back to the server. next() stores the order number, transaction number and channel from
 * the server reply, and onActivityResult later reads the order number. isStartPay is true from
 * plugin launch until the result returns, and blocks a second request in between.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.o2o.customer.R;
import com.o2o.customer.entity.PayInfoEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.PayUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;

/**
 * 第三方支付
 * 
 */
public class PayCenterActivity extends BaseActivity {
	@ViewInject(R.id.et_money)
	private EditText et_money;
	@ViewInject(R.id.rg_pay_way)
	private RadioGroup rg_pay_way;

	/**
	 * Filled only from a successful server reply in next(); currentOrderNo stays null until then.
	 */
	private String currentChannel;
	private String currentOrderNo;
	private String currentTN;

	public static final int PAY_SUCCESS = 1;
	/**
	 * Set just before the plugin launches and cleared first in onActivityResult; checkInfo skips
	 * next() while it is true.
	 */
	private boolean isStartPay;
	/**
	 * Trimmed text that passed checkInfo, sent unchanged as the order amount string.
	 */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount_pay_center);
		ViewUtils.inject(this);
	}

	@OnRadioGroupCheckedChange(R.id.rg_pay_way)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only a default branch exists, so a selection change does nothing; next() reads the
		// checked id itself.
		switch (checkedId) {
		default:
			break;
		}
	}

	@OnClick({ R.id.btn_next, R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 返回
			finish();
			break;
		case R.id.btn_next:// 下一步
			checkInfo();
			break;
		default:
			break;
		}

	}

	/**
	 * 校验数据
	 */
	private void checkInfo() {
		// Checks run in order: empty text, then unparsable text (NaN), then the upper bound. For
		// example, "abc" gets the second toast, "2000" passes and "2000.01" is rejected.
		money = et_money.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
		} else if (Double.isNaN(parseMoney(money))) {
			Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
		} else if (parseMoney(money) > 2000) {
			Toast.makeText(this, "输入充值金额过大", Toast.LENGTH_SHORT).show();
		} else {
			if (!isStartPay) {
				next();
			}
		}
	}

	/**
	 * Returns NaN instead of throwing, so checkInfo can test the parse with Double.isNaN.
	 */
	private double parseMoney(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/**
	 * 下一步
	 */
	private void next() {
		// Only radio_money starts a request; any other id, including -1 when nothing is checked,
		// does nothing.
		switch (rg_pay_way.getCheckedRadioButtonId()) {
		case R.id.radio_money:
			int payType = 1;
			PayInfoEntity entity = new PayInfoEntity();
			entity.setUserId(getUserInfo().getUserid());
			entity.setUserType(getUserInfo().getUsertype());
			entity.setPayType(payType);
			entity.setOrderAmount(money);
			// The entity is DES-packaged, then wrapped into request parameters.
			String desContent = DESPackageEntity(entity);
			RequestParams params = GetEncryptServiceTask.packageParams(desContent);
			PayUtils.startPay(this, params, new PayUtils.OnPayListener() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int flag = jsonObject.getInt("flag");
						JSONObject data = null;
						if (jsonObject.has("data")) {
							data = jsonObject.getJSONObject("data");
						}
						// The reply is accepted only when flag is 0, data exists and returnCode is
						// 0. A missing tn, orderNo or channel makes getString throw, which the
						// catch below absorbs.
						if (flag == 0 && data != null) {
							int returnCode = data.getInt("returnCode");
							if (returnCode == 0) {
								currentTN = data.getString("tn");
								currentOrderNo = data.getString("orderNo");
								currentChannel = data.getString("channel");
								isStartPay = true;
								UPPayAssistEx.startPayByJAR(PayCenterActivity.this, PayActivity.class, null, null, currentTN,
										currentChannel);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Every rejected or failed reply leaves isStartPay false and shows this toast.
					if (!isStartPay) {
						Toast.makeText(PayCenterActivity.this, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}
			}, "银联支付跳转中····");

			break;
		default:
			break;
		}
	}

	/**
	 * 订单回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before the null check, so another payment can start even when no result data
		// comes back.
		isStartPay = false;
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		String code = "";
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			try {
				// 0 成功 1 失败 2 取消
				code = "0";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			try {
				// 0 成功 1 失败 2 取消
				code = "1";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			try {
				// 0 成功 1 失败 2 取消
				code = "2";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 通知服务端支付结果
		PayInfoEntity orderEntity = new PayInfoEntity();
		orderEntity.setOrderNo(currentOrderNo);
		orderEntity.setTradeResult(code);
		String des = DESPackageEntity(orderEntity);
		PayUtils.sendNotify(GetEncryptServiceTask.packageParams(des),
				"https://www.shop.example/otos/virtualPay/appTradeResult");

		System.out.println("-------------" + msg + "-----------");
		// Only success returns PAY_SUCCESS to the caller; failure, cancel and unrecognised results
		// show a dialog and keep the screen open.
		if (!"支付成功！".equals(msg)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			setResult(PAY_SUCCESS);
			finish();
		}
	}



}
