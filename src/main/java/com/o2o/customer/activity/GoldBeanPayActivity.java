/*
 * Lets the user buy gold beans at ten beans per currency unit, from three preset amounts or a
 * typed count capped at 10000, paid through channel 1 or 2 as held in pay_style. initData requests
 * the per-order limits (MAIN), which onGetData stores; the pay button checks tv_pay against the
 * chosen limit and asks PayUtils to create an order. Channel 1 hands the returned tn to
 * UPPayAssistEx, channel 2 opens the returned URL in WebRedPacketActivity, and both outcomes reach
 * onActivityResult. A successful payment triggers an order query (QUERYORDER) that opens
 * GoldBeanPayCompletedActivity, with currentOrderNo carrying the order through every step.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.GoldBeanOrderInfo;
import com.o2o.customer.bean.RedPacketOrderInfo;
import com.o2o.customer.entity.GoldPayEntity;
import com.o2o.customer.entity.PayInfoEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.BigDecimalOperate;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.utils.PayUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GoldBeanPayActivity extends BaseActivity{

	@ViewInject(R.id.btn_100)
	private Button btn_100;		//10元
	@ViewInject(R.id.btn_200)
	private Button btn_200;		//20元
	@ViewInject(R.id.btn_1000)
	private Button btn_1000;	//100元
	@ViewInject(R.id.tv_pay)
	private TextView tv_pay;	//支付金额
	@ViewInject(R.id.et_bean)
	private EditText et_bean;	//金豆数量
	@ViewInject(R.id.tv_union_tip) TextView tv_union_tip;//限额提示语 银联
	@ViewInject(R.id.tv_ccb_tip) TextView tv_ccb_tip;//限额提示语  建行
	/**
	 * Request tags passed to getServiceData and echoed back to onGetData so the two replies can be
	 * told apart.
	 */
	private static final int QUERYORDER = 0;
	private static final int MAIN = 1;
	/**
	 * Set from the MAIN reply; both stay 0 until it arrives, so until then any nonzero amount on
	 * either channel is rejected as over the limit.
	 */
	private int unionDayOrderLimit;//单笔订单金额上限 银联
	private int ccbDayOrderLimit;//单笔订单金额上限 建行
	String orderNo;
	/**
	 * Filled from a successful order reply; currentOrderNo is reused later to report the trade
	 * result and to query the finished order.
	 */
	private String currentTN;
	private String currentOrderNo;
	private String currentChannel;
	/**
	 * Guards against creating a second order while the channel 1 plug-in is open; it is set only
	 * on the channel 1 path and cleared when request code 10 returns.
	 */
	private boolean isStartPay;
	@ViewInject(R.id.iv_select_pay_one) ImageView iv_select_pay_one;
	@ViewInject(R.id.iv_select_pay_two) ImageView iv_select_pay_two;
	int pay_style = 1;//1:银联  2:建行

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goldbean_pay);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		//验证金豆输入框
		et_bean.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
            public void onFocusChange(View v, boolean hasFocus) {  
                if (hasFocus) {
                	initSelected();
                	if(TextUtils.isEmpty(et_bean.getText().toString().trim())){
                		tv_pay.setText("0.00");
                	}
                }  
            }
        });
		et_bean.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only typing in the focused field changes tv_pay; setText calls made while it is
				// unfocused, such as btnInitSelected emptying it, leave a preset amount in place.
				if(et_bean.isFocused()){
					String number = s.toString();
					int value = 0;
					if(!TextUtils.isEmpty(number)){
						// Ten beans cost one unit: 250 beans gives 250 / 10 = 25, shown as 25.00.
						// A count above 10000 is rewritten to 10000 (1000.00), and the field loses
						// focus with the keyboard hidden if it was shown.
						value = Integer.valueOf(number);
						if(value > 10000){
							et_bean.setText("10000");
							value = 10000;
							if(softIsActive()){
								hideSoftInput(getCurrentFocus().getWindowToken());
							}
							et_bean.clearFocus();
						}
						tv_pay.setText(FormatMathUtil.formatDouble(BigDecimalOperate.div(value, Double.valueOf(10)), 2)+"");
					}else{
						tv_pay.setText("0.00");
					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//请求交易限额
		GoldPayEntity entity = new GoldPayEntity();
		entity.setType("charge");
		String desContent = DESPackageEntity(entity);
		getServiceData(MAIN, desContent);
	}

	@OnClick({R.id.iv_left,R.id.iv_right,R.id.btn_100,R.id.btn_200,R.id.btn_1000,R.id.bt_startpay,R.id.linear_select1,R.id.linear_select2})
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			startActivity(GoldBeanPayHistoryActivity.class);
			break;
		case R.id.btn_100:
			// Each preset writes the payable amount directly; the caller clears focus before
			// btnInitSelected empties the input, so the watcher does not reset the amount.
			tv_pay.setText("10.00");
			et_bean.clearFocus();
			btnInitSelected();
			btn_100.setSelected(true);
			btn_100.setTextColor(Color.WHITE);
			break;
		case R.id.btn_200:
			et_bean.clearFocus();
			tv_pay.setText("20.00");
			btnInitSelected();
			btn_200.setSelected(true);
			btn_200.setTextColor(Color.WHITE);
			break;
		case R.id.btn_1000:
			et_bean.clearFocus();
			tv_pay.setText("100.00");
			btnInitSelected();
			btn_1000.setSelected(true);
			btn_1000.setTextColor(Color.WHITE);
			break;
		// Swap the two check images and record the channel; pay_style starts at 1, so channel 1
		// stays chosen unless the second row is tapped.
		case R.id.linear_select1:
			iv_select_pay_one.setBackground(null);
			iv_select_pay_one.setBackgroundResource(R.drawable.jindou_select);
			iv_select_pay_two.setBackground(null);
			iv_select_pay_two.setBackgroundResource(R.drawable.jindou_unselect);
			pay_style = 1;
			break;
		case R.id.linear_select2:
			iv_select_pay_one.setBackground(null);
			iv_select_pay_one.setBackgroundResource(R.drawable.jindou_unselect);
			iv_select_pay_two.setBackground(null);
			iv_select_pay_two.setBackgroundResource(R.drawable.jindou_select);
			pay_style = 2;
			break;
		case R.id.bt_startpay:
			// The amount is read back from tv_pay, which holds either a preset or the typed count
			// divided by ten, so it is already in currency units.
			String numberStr = tv_pay.getText().toString().trim();
			if(!TextUtils.isEmpty(numberStr)){
				double number = Double.parseDouble(numberStr);
				if(number == 0){
					Toast.makeText(this, "请先选择要充值的金豆数", Toast.LENGTH_SHORT).show();
					break;
				}
				String message = "";
				if(pay_style == 1){
					message = "银联支付跳转中····";
					// The amount is compared with the limit of the chosen channel only; exceeding
					// it stops here without any request.
					if(number>unionDayOrderLimit){
						Toast.makeText(this, "单笔订单超过限额", Toast.LENGTH_SHORT).show();
						break;
					}
				}else if(pay_style == 2){
					message = "建行支付跳转中···";
					if(number>ccbDayOrderLimit){
						Toast.makeText(this, "单笔订单超过限额", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				if(!isStartPay){
					PayInfoEntity entity = new PayInfoEntity();
					entity.setUserId(getUserInfo().getUserid());
					entity.setUserType(getUserInfo().getUsertype());
					entity.setOrderAmount(numberStr);
					entity.setPayType(pay_style);
					String desContent = DESPackageEntity(entity);
					RequestParams params_query = GetEncryptServiceTask.packageParams(desContent);
					// PayUtils sends the encrypted order request, shows message as the progress
					// text and hands back the raw JSON reply.
					PayUtils.startPay(this,params_query, new PayUtils.OnPayListener() {
						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int flag = jsonObject.getInt("flag");
								JSONObject data = null;
								if(jsonObject.has("data")){
									data = jsonObject.getJSONObject("data");
								}
								// A payment session starts only when flag and data.returnCode are
								// both 0; any other reply, or a parsing error caught below, leaves
								// the screen unchanged.
								if(flag ==0 ){
									if(data!=null){
										int returnCode = data.getInt("returnCode");
										if(returnCode==0){
											if(pay_style == 1){
												// The tn and channel from the reply are passed
												// straight to the plug-in, whose result comes back
												// under request code 10.
												currentTN = data.getString("tn");
												currentOrderNo = data.getString("orderNo");
												currentChannel = data.getString("channel");
												isStartPay = true;
												UPPayAssistEx.startPayByJAR(GoldBeanPayActivity.this,PayActivity.class, null, null,currentTN, currentChannel);
											}else {
												// The order number is cut from the decoded URL
												// between &ORDERID= and &RETURL=, so
												// ...&ORDERID=A1&RETURL=... yields A1.
												String omsUrl = URLDecoder.decode(data.getString("omsURL"),"UTF-8");// 充值的訂單號在支付URL中，把訂單號截取出來
												System.out.println("omsUrl------"+omsUrl);
												currentOrderNo = omsUrl.split("&ORDERID=")[1].split("&RETURL=")[0];
												Intent intent = new Intent();
												intent.putExtra("url", omsUrl);
												intent.setClass(GoldBeanPayActivity.this, WebRedPacketActivity.class);
												// Request code 1 routes the web page's outcome to
												// the second branch of onActivityResult.
												startActivityForResult(intent, 1);
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					},message);
				}
			}
			break;
		}
	}

	/**
	 * Hides the keyboard, clears the preset highlights and empties the bean input before the
	 * caller highlights the tapped preset.
	 */
	private void btnInitSelected() {
		if(softIsActive()){
			hideSoftInput(getCurrentFocus().getWindowToken());
		}
		initSelected();
		et_bean.setText("");
	}

	private void initSelected() {
		btn_100.setSelected(false);
		btn_200.setSelected(false);
		btn_1000.setSelected(false);
		btn_100.setTextColor(Color.BLACK);
		btn_200.setTextColor(Color.BLACK);
		btn_1000.setTextColor(Color.BLACK);
	}

	/**
	 * Request code 10 carries the plug-in's pay_result extra; request code 1 carries the web
	 * page's resultCode; other codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10) {
			// Clearing the flag first re-enables ordering even when the plug-in returns no data.
			isStartPay = false;
			String msg = "";
	        // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			if (data == null) {
				return;
			}
			String str = data.getExtras().getString("pay_result");
			// success, fail and cancel map to trade codes 0, 1 and 2; any other text leaves both
			// code and msg empty.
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
			// The trade result for currentOrderNo is sent to the server before anything is shown
			// to the user.
			PayInfoEntity entity = new PayInfoEntity();
			entity.setOrderNo(currentOrderNo);
			entity.setTradeResult(code);
			String desContent = DESPackageEntity(entity);
			// 发送支付结果通知
			PayUtils.sendNotify(GetEncryptServiceTask.packageParams(desContent),"https://www.service.example/otos/virtualPay/appTradeResult");
			
			System.out.println("-------------"+msg+"-----------");
			// Only success queries the order so the completion screen can show it; every other
			// outcome just shows msg in a dialog.
			if("支付成功！".equals(msg)){// 查询支付结果帐务、
				RedPacketOrderInfo orderEntity = new RedPacketOrderInfo();
				orderEntity.setOrderNo(currentOrderNo);
				String desContent1 = DESPackageEntity(orderEntity);
				getServiceData(QUERYORDER, desContent1);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle("支付结果通知");
	            builder.setMessage(msg);
	            builder.setInverseBackgroundForced(true);
	            builder.setNegativeButton("确定",
	                    new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.dismiss();
			                }
	            });
	            builder.create().show();
			}
		}else if(requestCode == 1){
			// resultCode 1 is taken as a completed web payment; every other code, including the
			// platform's cancelled result from a back press, is shown as a cancelled payment.
			if(resultCode == 1){
				// 查询支付结果帐务、
				RedPacketOrderInfo orderEntity = new RedPacketOrderInfo();
				orderEntity.setOrderNo(currentOrderNo);
				String desContent1 = DESPackageEntity(orderEntity);
				getServiceData(QUERYORDER, desContent1);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle("支付结果通知");
	            builder.setMessage("用户取消了支付");
	            builder.setInverseBackgroundForced(true);
	            builder.setNegativeButton("确定",
	                    new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    dialog.dismiss();
			                }
	            });
	            builder.create().show();
			}
		}
	}

	/**
	 * Picks the endpoint by tag; the same tag comes back with the reply in onGetData.
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case QUERYORDER:
			String url = "https://www.service.example/otos/virtualPay/queryChargeOrderDetailReq";
			RequestParams params_query = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_query, url, this, true, QUERYORDER, this);
			break;
		case MAIN:
			String url1 = "https://www.service.example/otos/virtualPay/prepareVirtualPayRequest";
			RequestParams params_query1 = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_query1, url1, this, true, MAIN, this);
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case QUERYORDER:
			try {
				String json = (String)obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int flag = jsonObject.getInt("flag");
					JSONObject data = null;
					if(jsonObject.has("data")){
						data = jsonObject.getJSONObject("data");
					}
					// The server's message is shown only when the order query returns a nonzero
					// code.
					String message = jsonObject.optString("message");
					if(flag == 0){
						Gson gson = new Gson();
						if(data!=null){
							String code = data.getString("returnCode");
							if("0".equals(code)){
								// The order detail goes to the completion screen as a Serializable
								// under virtualOrderInfo, the key that screen reads.
								GoldBeanOrderInfo orderInfo = gson.fromJson(data.getJSONObject("virtualOrderInfo").toString(), GoldBeanOrderInfo.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("virtualOrderInfo", orderInfo);
								startActivity(GoldBeanPayCompletedActivity.class,bundle);
							}else{
								Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
							}
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MAIN:
			try {
				String json = (String)obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int flag = jsonObject.getInt("flag");
					JSONObject data = null;
					if(jsonObject.has("data")){
						data = jsonObject.getJSONObject("data");
					}
					if(flag == 0){
						Gson gson = new Gson();
						if(data!=null){
							String code = data.getString("returnCode");
							if("0".equals(code)){
								String unionDayLimitWarnMsg = data.optString("unionDayLimitWarnMsg");
								String ccbDayLimitWarnMsg = data.optString("ccbDayLimitWarnMsg");
								
								// optInt gives 0 for a missing limit, which then blocks every
								// nonzero amount on that channel.
								unionDayOrderLimit = data.optInt("unionDayOrderLimit");
								int unionDaySumLimit = data.optInt("unionDaySumLimit");
								int ccbDaySumLimit = data.optInt("ccbDaySumLimit");
								ccbDayOrderLimit = data.optInt("ccbDayOrderLimit");
								// A tip replaces the layout's text only when the server sends a
								// non-empty one.
								if(!TextUtils.isEmpty(ccbDayLimitWarnMsg)){
									tv_ccb_tip.setText(ccbDayLimitWarnMsg);
								}
								if(!TextUtils.isEmpty(unionDayLimitWarnMsg)){
									tv_union_tip.setText(unionDayLimitWarnMsg);
								}
							}
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// The base class still receives every reply after the local handling.
		super.onGetData(obj, what);
	}
}
