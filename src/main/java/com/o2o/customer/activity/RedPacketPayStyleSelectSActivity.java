/*
 * Pays for a red-envelope order through UnionPay (pay_style 1) or CCB (pay_style 2) and routes the
 * user on once the result is known. onCreate reads the order, amount, flow type and per-channel
 * limits from the Intent. The start button checks payAmount against the chosen channel's
 * single-order limit, then posts a payment request tagged BANK. The BANK reply either launches the
 * UnionPay plugin or opens WebRedPacketActivity with the CCB page. onActivityResult reports the
 * UnionPay outcome to the server. On success from either channel it opens
 * RedPacketOrderDetailActivity for "bean" orders or queries the order (QUERYORDER) and opens
 * RedPacketProductDetailOrderActivity for "product" orders. The selected channel, currentOrderNo
 * and isStartPay are shared across these callbacks.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.RedPacketOrderInfo;
import com.o2o.customer.entity.PayInfoEntity;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.utils.PayUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RedPacketPayStyleSelectSActivity extends DCMyBaseActivity
		implements onResultListener {
	ImageView iv_select_pay_one;// 银联支付
	ImageView iv_select_pay_two;// 建行支付

	LinearLayout linear_select1;
	LinearLayout linear_select2;

	TextView tv_ordernumber;// 订单号
	String orderNo;

	private TextView tv_union_tip, tv_ccb_tip;
	// 应付总额
	TextView tv_yingfu_zonge;
	String orderAmount;
	/**
	 * Parsed as a decimal both for display and for the limit check, so it must hold a number
	 * string.
	 */
	String payAmount;
	Button bt_startpay;

	/**
	 * type is "bean" or "product" and decides where a successful payment leads; any other value
	 * shows nothing after success.
	 */
	private String type, message, hongbao_mstyle;

	/**
	 * Set to true just before the UnionPay plugin starts and reset when request code 10 returns;
	 * while true, the start button sends nothing. The CCB path never sets it.
	 */
	private boolean isStartPay;// 判断是否已调起支付

	/**
	 * Only forwarded as the "type" extra to the product detail screen.
	 */
	private int payType;

	// 1表示银联支付，2表示建行支付
	int pay_style = 1;

	private String unionDayLimitWarnMsg, ccbDayLimitWarnMsg;
	/**
	 * Each defaults to -1 when its extra is missing. With a limit of -1, any positive amount
	 * exceeds the single-order limit; for example, 10.0 > -1 blocks payment with a toast.
	 */
	private int unionDayOrderLimit, unionDaySumLimit, ccbDaySumLimit,
			ccbDayOrderLimit;
	int hongbao_style = 0;
	/**
	 * Filled from the BANK reply. currentOrderNo, not orderNo, is what the result notification and
	 * the follow-up screens use.
	 */
	private String currentOrderNo, currentChannel, currentTN;
	/**
	 * Request tags that onGetData switches on.
	 */
	private final static int QUERYORDER = 1;
	private final static int BANK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_red_pack_pay_select);

		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		orderAmount = intent.getStringExtra("orderAmount");
		type = intent.getStringExtra("type");
		payType = intent.getIntExtra("payType", -1);
		message = intent.getStringExtra("message");

		payAmount = intent.getStringExtra("payAmount");

		hongbao_mstyle = intent.getStringExtra("hongbao_mstyle");

		hongbao_mstyle = intent.getStringExtra("hongbao_mstyle");
		hongbao_style = intent.getIntExtra("hongbao_style", 0);

		unionDayLimitWarnMsg = intent.getStringExtra("unionDayLimitWarnMsg");
		ccbDayLimitWarnMsg = intent.getStringExtra("ccbDayLimitWarnMsg");

		unionDayOrderLimit = intent.getIntExtra("unionDayOrderLimit", -1);
		unionDaySumLimit = intent.getIntExtra("unionDaySumLimit", -1);
		ccbDaySumLimit = intent.getIntExtra("ccbDaySumLimit", -1);
		ccbDayOrderLimit = intent.getIntExtra("ccbDayOrderLimit", -1);

		init();
	}

	@Override
	public void findView() {

		findViewById(R.id.iv_left).setOnClickListener(this);
		iv_select_pay_one = (ImageView) findViewById(R.id.iv_select_pay_one);
		iv_select_pay_two = (ImageView) findViewById(R.id.iv_select_pay_two);

		linear_select1 = (LinearLayout) findViewById(R.id.linear_select1);
		linear_select2 = (LinearLayout) findViewById(R.id.linear_select2);

		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);

		tv_union_tip = (TextView) findViewById(R.id.tv_union_tip);
		tv_ccb_tip = (TextView) findViewById(R.id.tv_ccb_tip);

		if (!TextUtils.isEmpty(orderNo)) {
			tv_ordernumber.setText(orderNo);
		}

		tv_yingfu_zonge = (TextView) findViewById(R.id.tv_yingfu_zonge);
		// The amount is shown only when present; otherwise the layout's text stays.
		if (!TextUtils.isEmpty(payAmount)) {
			double payAmountValue = Double.parseDouble(payAmount);
			tv_yingfu_zonge.setText(FormatMathUtil.formatDouble(payAmountValue,
					2) + "");
		}

		bt_startpay = (Button) findViewById(R.id.bt_startpay);
		bt_startpay.setOnClickListener(this);
	}

	@Override
	public void getData() {

		if (!TextUtils.isEmpty(unionDayLimitWarnMsg)) {
			tv_union_tip.setText(unionDayLimitWarnMsg);
		}

		if (!TextUtils.isEmpty(ccbDayLimitWarnMsg)) {
			tv_ccb_tip.setText(ccbDayLimitWarnMsg);
		}

	}

	@Override
	public void setListener() {
		linear_select1.setOnClickListener(this);
		linear_select2.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;

		case R.id.linear_select1:
			// The NewApi suppression covers View.setBackground, which needs API 16; clearing first
			// leaves only the new resource.
			iv_select_pay_one.setBackground(null);
			iv_select_pay_one.setBackgroundResource(R.drawable.jindou_select);
			iv_select_pay_two.setBackground(null);
			iv_select_pay_two
					.setBackgroundResource(R.drawable.jindou_unselect);
			// pay_style is read again when the BANK reply arrives, so the selection at that moment
			// decides how the reply is parsed.
			pay_style = 1;
			break;

		case R.id.linear_select2:
			iv_select_pay_one.setBackground(null);
			iv_select_pay_one.setBackgroundResource(R.drawable.jindou_unselect);
			iv_select_pay_two.setBackground(null);
			iv_select_pay_two.setBackgroundResource(R.drawable.jindou_select);
			pay_style = 2;
			break;

		// 立即支付
		case R.id.bt_startpay:

			if (!isStartPay) {
				// The Double amount is compared with the int limit. For example, 500.5 against 500
				// is rejected, while 500.0 is allowed because the check is strictly greater. The
				// break leaves the switch without sending a request.
				Double amount = Double.parseDouble(payAmount);

				if (pay_style == 1) {// 银联支付
					if (amount > unionDayOrderLimit) {
						Toast.makeText(this, "单笔订单超过限额", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} else {// 建行支付
					if (amount > ccbDayOrderLimit) {
						Toast.makeText(this, "单笔订单超过限额", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}

				PayInfoEntity payInfo = new PayInfoEntity();
				payInfo.setOrderNo(orderNo);// 订单号
				// The selected channel (1 UnionPay, 2 CCB) is sent so the server prepares that
				// channel's data.
				payInfo.setPayType(pay_style);

				// This local shadows the message field and is handed to the task together with the
				// request.
				String message;

				if (pay_style == 1) {
					message = "银联支付跳转中\u00b7\u00b7\u00b7\u00b7";
				} else {
					message = "建行支付跳转中\u00b7\u00b7\u00b7";
				}

				String desContent = DESPackageEntity(payInfo);

				String url_query = "https://www.shop.example/otos/virtualPay/redEnvelopPayReq";
				RequestParams params_query = GetEncryptServiceTask
						.packageParams(desContent);

				new GetEncryptServiceTask().getEncryptServiceData(params_query,
						url_query, this, true, BANK, this, message);

			}

			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {

		switch (what) {

		case BANK:

			try {
				String result = (String) obj;
				JSONObject jsonObject = new JSONObject(result);
				// Three outcomes follow. A non-zero flag shows the top-level message. Flag 0
				// without data does nothing. A non-zero returnCode shows returnMsg.
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;

				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}

				String msg = jsonObject.optString("message");

				if (flag == 0) {

					if (data != null) {
						int returnCode = data.getInt("returnCode");

						String message = data.optString("returnMsg");

						if (returnCode == 0) {

							if (pay_style == 1) {// 银联支付

								// If tn, orderNo or channel is missing, the throw happens before
								// isStartPay is set, so the user can tap again after the failure
								// toast.
								currentTN = data.getString("tn");
								currentOrderNo = data.getString("orderNo");
								currentChannel = data.getString("channel");

								// Set before launching so repeated taps are ignored until
								// onActivityResult resets it.
								isStartPay = true;
								// The plugin's result is handled in onActivityResult under request
								// code 10.
								UPPayAssistEx.startPayByJAR(this,
										PayActivity.class, null, null,
										currentTN, currentChannel);
							} else {// 建行支付

								String omsUrlEncode = data.getString("omsURL");

								// omsURL arrives URL-encoded; the decoded form is both searched
								// for the order id and loaded in the web page.
								String omsUrl = URLDecoder.decode(
										omsUrlEncode, "UTF-8");

								System.out.println("omsUrl------" + omsUrl);

								// The order id is the text between "&ORDERID=" and "&RETURL=". For
								// example, "...&ORDERID=123&RETURL=x" gives "123". If a marker is
								// missing, indexing throws, the catch below shows a failure toast, and the
								// web page is not opened.
								String[] pieces = omsUrl.split("&ORDERID=");
								String[] pieces2 = pieces[1].split("&RETURL=");
								currentOrderNo = pieces2[0];

								Intent intent = new Intent();
								intent.putExtra("url", omsUrl);
								intent.setClass(this,
										WebRedPacketActivity.class);
								// Request code 1 routes the web page's result to the CCB branch of
								// onActivityResult.
								startActivityForResult(intent, 1);
							}

						} else {
							Toast.makeText(this, message, Toast.LENGTH_SHORT)
									.show();
						}
					}

				} else {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "支付请求失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case QUERYORDER:

			try {
				String json = (String) obj;

				// Only JSON errors get the "paid but order info failed" toast; any other exception
				// is printed by the outer catch without telling the user.
				try {

					JSONObject jsonObject = new JSONObject(json);

					int flag = jsonObject.getInt("flag");
					JSONObject data = null;
					if (jsonObject.has("data")) {
						data = jsonObject.getJSONObject("data");
					}
					String msg = jsonObject.optString("message");

					if (flag == 0) {

						Gson gson = new Gson();
						if (data != null) {

							// getString also accepts a numeric returnCode, so 0 becomes "0" and
							// matches.
							String code = data.getString("returnCode");

							String message = data.optString("returnMsg");

							if ("0".equals(code)) {

								// Both orderInfo and goodsInfo must be present; a missing one
								// throws JSONException and shows the failure toast.
								RedPacketOrderInfo redInfo = gson.fromJson(
										data.getJSONObject("orderInfo")
												.toString(),
										RedPacketOrderInfo.class);
								Goods goodInfo = gson.fromJson(
										data.getJSONObject("goodsInfo")
												.toString(), Goods.class);

								Bundle bundle = new Bundle();
								bundle.putSerializable("orderInfo", redInfo);
								bundle.putSerializable("goodsInfo", goodInfo);
								bundle.putInt("type", payType);
								startActivity(
										RedPacketProductDetailOrderActivity.class,
										bundle);
								// Finishing removes this payment screen from the back stack once
								// the order screen opens.
								finish();

							} else {
								Toast.makeText(this, message, Toast.LENGTH_SHORT)
										.show();
							}

						}

					} else {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this, "支付成功，订单信息获取失败", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}

	}

	@Override
	public void onFailure(int what) {

	}

	/**
	 * 获取交易结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 银联支付
		if (requestCode == 10) {
			// Reset before the null check, so the user can start again even when no result data
			// comes back.
			isStartPay = false;
			if (data == null) {
				return;
			}
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");

			// Stays "" if the result string is none of the three known values.
			String code = "";

			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";

				try {
					code = "0";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";

				try {
					code = "1";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";

				try {
					code = "2";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 将交易结果告知到后台
			PayInfoEntity payInfo = new PayInfoEntity();

			// The server-issued order number from the BANK reply is reported, not the one from the
			// Intent.
			payInfo.setOrderNo(currentOrderNo);
			payInfo.setTradeResult(code);

			String desContent = DESPackageEntity(payInfo);

			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);

			// Sent for every UnionPay outcome, including cancel, before choosing what to show.
			PayUtils.sendNotify(params,
					"https://www.shop.example/otos/virtualPay/redEnvelopAppTradeResult");

			System.out.println("-------------" + msg + "-----------");
			// Success is detected by the message text, so a failure, a cancel and an unrecognised
			// result (empty message) all show the dialog.
			if (!"支付成功！".equals(msg)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {

				// finish() comes first so that going back from the detail screen skips this
				// screen.
				if ("bean".equals(type)) {
					finish();

					Intent intent = new Intent();
					intent.putExtra("orderNo", currentOrderNo);
					// This is the message field from the Intent, not the loading text used
					// earlier.
					intent.putExtra("message", message);

					intent.putExtra("hongbao_mstyle", hongbao_mstyle);
					intent.putExtra("hongbao_style", hongbao_style);

					intent.setClass(this, RedPacketOrderDetailActivity.class);
					startActivity(intent);
				} else if ("product".equals(type)) {

					// Product orders need the full order and goods data, fetched under QUERYORDER;
					// onGetData then opens the product detail screen.
					PayInfoEntity payInfo1 = new PayInfoEntity();
					payInfo1.setOrderNo(currentOrderNo);

					String desContent1 = DESPackageEntity(payInfo1);
					RequestParams params1 = GetEncryptServiceTask
							.packageParams(desContent1);

					String url = "https://www.shop.example/otos/virtualPay/getRedEnvelopOrderByOrderNo";

					new GetEncryptServiceTask().getEncryptServiceData(params1,
							url, this, true, QUERYORDER, this);

				}
			}
		} else if (requestCode == 1) {// 建行支付结果返回
			// resultCode为1表示支付成功
			if (resultCode == 1) {

				if ("bean".equals(type)) {
					finish();

					Intent intent = new Intent();
					intent.putExtra("orderNo", currentOrderNo);
					intent.putExtra("message", message);

					intent.putExtra("hongbao_mstyle", hongbao_mstyle);
					intent.putExtra("hongbao_style", hongbao_style);

					intent.setClass(this, RedPacketOrderDetailActivity.class);
					startActivity(intent);
				} else if ("product".equals(type)) {
					PayInfoEntity payInfo1 = new PayInfoEntity();
					payInfo1.setOrderNo(currentOrderNo);

					String desContent1 = DESPackageEntity(payInfo1);
					RequestParams params1 = GetEncryptServiceTask
							.packageParams(desContent1);

					String url = "https://www.shop.example/otos/virtualPay/getRedEnvelopOrderByOrderNo";

					new GetEncryptServiceTask().getEncryptServiceData(params1,
							url, this, true, QUERYORDER, this);
				}

			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage("用户取消了支付");
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

}
