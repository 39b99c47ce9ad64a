/*
 * Shows the user's gold and silver bean balances for red packets and opens the screens that buy,
 * send, receive or bank them. On create it either forwards straight to the send screen or shows a
 * tips dialog. Every onResume sends an encrypted balance query, and the reply arrives in
 * onGetData, which fills the text views and the beanCount and silverCount fields. toBank hands
 * those fields to the banking screen, and the gold count is updated from that screen's result. A
 * bottom popup menu links to the password and tips pages.
 */
package com.o2o.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.utils.SharePreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketActivity extends BaseActivity{
	/**
	 * Latest balances as strings. They stay null until the first reply and are set to "0" when
	 * parsing fails or the server answers with flag -1.
	 */
	private String beanCount,silverCount;
	@ViewInject(R.id.tv_balance)private TextView tv_balance;
	@ViewInject(R.id.tv_gold_bean)private TextView tv_gold_bean;
	@ViewInject(R.id.tv_silver_bean)private TextView tv_silver_bean;
	/**
	 * Request code passed to the service task and matched in onGetData. getServiceData handles no
	 * other value.
	 */
	private final static int MAIN = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		ViewUtils.inject(this);
		init();
	}
	
	/**
	 * When the intent carries toSend=true, the send screen opens on top with the given type (-1
	 * when absent) and the tips dialog is skipped. Otherwise the dialog shows until the user has
	 * once ticked its checkbox and pressed a button.
	 */
	private void init() {
		boolean isToSend = getIntent().getBooleanExtra("toSend", false);
		int type = getIntent().getIntExtra("type", -1);
		if (isToSend) {
			Intent in=new Intent();
			in.putExtra("type", type);
			in.setClass(this, RedPacketSendActivity.class);
			startActivity(in);
		}else {
			if (!SharePreferencesUtils.getRedpacketTipData(this)) {
				showTips();
			}
		}
		
	}
	
	/**
	 * Either button saves the "don't remind" choice only if the box is ticked at that moment, and
	 * the right one also opens the tips page. Tapping the remind row toggles the box, and touches
	 * outside do not close the dialog.
	 */
	private void showTips() {
		final Dialog tipsDialog=new Dialog(this, R.style.dialog);
		tipsDialog.setContentView(R.layout.pop_redpacket_tips);
		final CheckBox cb_staus=((CheckBox)tipsDialog.findViewById(R.id.cb_staus));
		tipsDialog.findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_staus.isChecked()) {
					SharePreferencesUtils.saveRedpacketTipData(RedPacketActivity.this, true);
				}
				tipsDialog.dismiss();
			}
		});
		tipsDialog.findViewById(R.id.btn_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_staus.isChecked()) {
					SharePreferencesUtils.saveRedpacketTipData(RedPacketActivity.this, true);
				}
				tipsDialog.dismiss();
				startActivity(RedPackSmallTitleActivity.class);
			}
		});
		tipsDialog.findViewById(R.id.layout_remind).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_staus.setChecked(!cb_staus.isChecked());
			}
		});
		tipsDialog.setCanceledOnTouchOutside(false);
		tipsDialog.show();
	}
	
	/**
	 * Wraps the current user id in an entity, encrypts it with DESPackageEntity and sends it as
	 * the MAIN request.
	 */
	private void initData() {
		MyAccountSetPwdEntity entity =new MyAccountSetPwdEntity();
		entity.setUserid(getUserInfo().getUserid());
		String desContent = DESPackageEntity(entity);
		getServiceData(MAIN, desContent);
	}
	
	private void getServiceData(int what, String desContent) {
		String url;
		GetEncryptServiceTask getEncryptServiceTask;
		RequestParams params;
		
		switch (what) {
		case MAIN:
			url = "https://api.redpacket.example/otos/goldRed/queryVirtualGoldRedEnvelope";
			params = GetEncryptServiceTask.packageParams(desContent);
			getEncryptServiceTask = new GetEncryptServiceTask();
			// The activity is passed as the callback, so the reply comes back through onGetData
			// with what == MAIN.
			getEncryptServiceTask.getEncryptServiceData(params, url, this, true, MAIN, this);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// Balances are reloaded on every resume, so amounts changed on the pay, buy or send
		// screens show up when the user comes back.
		initData();
		super.onResume();
	}
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			PromptManager.clearListDialog();
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing flag or a malformed body throws a JSONException, which is caught below
				// and leaves the views and fields unchanged.
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if(jsonObject.has("data")){
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 1) {
					
					if(data != null){
						// Each balance is parsed in its own try block. If one key is missing,
						// getString throws, and only that balance shows "0" while the other is
						// still read. An empty string displays "0" but leaves the field empty, and
						// toBank fills it in later.
						try {
							beanCount = data.getString("venosa");
							if (TextUtils.isEmpty(beanCount)) {
								tv_gold_bean.setText("0");
							}else {
								tv_gold_bean.setText(beanCount+"");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							beanCount = "0";
							tv_gold_bean.setText("0");
						}
						try {
							silverCount = data.getString("silverbean");
							if (TextUtils.isEmpty(silverCount)) {
								tv_silver_bean.setText("0");
							}else {
								tv_silver_bean.setText(silverCount+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
							silverCount = "0";
							tv_silver_bean.setText("0");
						}
						
					}
				}else if(flag == -1){
					// Flag -1 zeroes both balances. Any other flag except 1 leaves the previous
					// values on screen.
					beanCount = "0";
					silverCount = "0";
					tv_gold_bean.setText("0");
					tv_silver_bean.setText("0");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// The base class receives every reply after this handling, whatever the what value.
		super.onGetData(obj, what);
	}

	@OnClick({R.id.iv_left,R.id.iv_right,R.id.btn_pay,R.id.btn_gold_product,R.id.btn_gold_bean,R.id.btn_gold_bean2,R.id.btn_receiver_packet,R.id.btn_send_packet,R.id.btn_vault})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right://更多
			showPopupWindow();
			break;
		case R.id.btn_pay://充值
			startActivity(GoldBeanPayActivity.class);
			break;
		case R.id.btn_gold_product://购买金豆
			startActivity(RedPacketBuyProductActivity.class);
			break;
		case R.id.btn_gold_bean://金豆红包
			Intent intent = new Intent();
			intent.putExtra("hongbao_style", 1);//金豆红包
			intent.setClass(this, RedPacketBeanActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_gold_bean2://银豆红包
			Intent in=new Intent();
			in.putExtra("hongbao_style", 2);//银豆红包
			in.setClass(this, RedPacketBeanActivity.class);
			startActivity(in);
			break;
		case R.id.btn_receiver_packet://领取红包
			startActivity(RedPackReceiveActivity.class);
			break;
		case R.id.btn_send_packet://发送红包
			startActivity(RedPacketSendActivity.class);
			break;
		case R.id.btn_vault://金豆寄存
			toBank();
			break;
		default:
			break;
		}
	}

	/**
	 * Empty balances become "0" before they are passed, so the banking screen always receives both
	 * extras. Request code 1 is matched in onActivityResult.
	 */
	private void toBank() {
		Bundle bundle=new Bundle();
		if (TextUtils.isEmpty(beanCount)) {
			beanCount = "0";
		}
		if (TextUtils.isEmpty(silverCount)) {
			silverCount = "0";
		}
		bundle.putString("beanCount", beanCount);
		bundle.putString("silverBeanCount", silverCount);
		Intent intent =new Intent();
		intent.setClass(this, RedPacketBankingActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 1 from the banking screen is handled, and only the gold count comes
		// back. onResume runs after this and reloads both balances from the server anyway.
		if (requestCode == 1 && resultCode == 1) {
			beanCount = intent.getStringExtra("beanCount");
			if (TextUtils.isEmpty(beanCount)) {
				tv_gold_bean.setText("0");
			}else {
				tv_gold_bean.setText(beanCount+"");
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_redpacket_main,null);
		// The popup takes the full stored window width and a third of its height. For example, a
		// 1080 by 1920 window gives a popup of 1080 by 640.
		final PopupWindow window = new PopupWindow(contentView, GlobalParams.windowWidth, GlobalParams.windowHeight/3);
		window.setContentView(contentView);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		contentView.findViewById(R.id.btn_pwd).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				startActivity(MyAccountUpdatePasswordActivity.class);
			}
		});
		contentView.findViewById(R.id.btn_tip).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				startActivity(RedPackSmallTitleActivity.class);
			}
		});
		
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		// A transparent background together with the focusable and outside-touchable settings lets
		// a tap outside or the back key dismiss the popup.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The popup is anchored at the bottom centre of the decor view with no offset.
		window.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
