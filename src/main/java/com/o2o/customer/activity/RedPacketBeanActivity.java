/*
 * Lets a user set up a bean red packet. The money owed comes from the packet count and bean count;
 * the form splits it across an account balance, held gold beans and a bank card, then submits an
 * order. Tab buttons switch main_style between a gold layout and a silver layout, and a popup
 * switches hongbao_style between multi-packet and single-packet mode. Checkbox listeners and
 * TextWatchers share the flags account_yue, haved_jingdou and card_pay to keep the amount fields
 * in line with tv_yingfu_zonge. Submit records zhifu_style and asks for a password; the ZHIFU
 * reply then sends the ORDERYUE request, whose reply opens the next screen.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.entity.RedPackOrder;
import com.o2o.customer.entity.RedPackSendAndLanguage;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.BigDecimalOperate;
import com.o2o.customer.utils.MD5Util;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every server reply through onGetData, keyed by the tag that getServiceData passed
 * along, so each request kind and the branch that handles its reply must use the same constant.
 */
public class RedPacketBeanActivity extends DCMyBaseActivity implements
		onResultListener {
	
	

	TextView et_body_textview2; //红包样式
	EditText et_body_textone;  //红包个数
	TextView tv_every_count,tv_style_title_xianshi,tv_texthint_jingdou2;  //每个红包中豆子数量，红包数标题，已有金豆个数
	TextView tv_title,tv_danwei;  //送金运，10金豆=1元
	Button bt_sendjingdou_hongbao; //发红包按钮
	EditText et_language; //祝福语
	EditText et_body_textone_second; 
	TextView tv_yingfu_zonge;
	TextView tv_texthint_jingdou1;
	EditText et_use_yue;
	EditText et_use_have_jingdou;
	/**
	 * dialog2 is replaced on each call to alertDialog2, and the buttons inside that dialog dismiss
	 * whichever instance is stored here at the time they are pressed.
	 */
	Dialog dialog,dialog2,dialog3;
	String dialog_express;
	/**
	 * Request tags handed to GetEncryptServiceTask and returned as onGetData's what argument: MAIN
	 * loads the bean balances, ZHIFU checks the payment password, ORDERYUE creates the order and
	 * FIND starts password recovery.
	 */
	private static final int  MAIN=0,ZHIFU=1,ORDERYUE=2,FIND=3;
	private PopupWindow window;
	/**
	 * havejingdoucount starts as "0" and only the MAIN reply overwrites it, falling back to "0" on
	 * each failure path there. Submit parses it with both Integer.parseInt and Double.parseDouble,
	 * so it must stay a whole-number string. zhanghuyue is re-read from tv_texthint_jingdou1 at
	 * each submit.
	 */
	String zhanghuyue,havejingdoucount="0",silverCount;
	/**
	 * Mirror the three payment checkboxes, check1, check2 and check3 in that order. Each listener
	 * stores its own flag before any arithmetic, because the branches read all three flags
	 * together to decide which payment combination applies.
	 */
	boolean account_yue=false,haved_jingdou=false,card_pay=false;
	/**
	 * Shows the part of tv_yingfu_zonge still left for the bank card after balance and beans are
	 * applied; it is floored at 0.00 and rewritten by every handler that changes a payment amount.
	 */
	TextView tv_bank_yingfu_zonge;  //需要支付中的银行卡总和或者现金总和
	LinearLayout ll_linear_zhifu;  //支付布局
	LinearLayout ll_linear_zhifu_yindou;  //银豆支付布局
	Button bt_main_gold_tab1,bt_main_gold_tab2;  //标题布局
	String tv_dialog_hongbao_style_content="购买金豆红包";
	/**
	 * Intent extra read in onCreate; getData switches to the gold tab for 1 and the silver tab for
	 * 2, and leaves the tabs unchanged for any other value, including the default -1.
	 */
	int sendDouDou;   //送金豆还是送银豆
	CheckBox iv_jingdou_check1,iv_jingdou_check2,iv_jingdou_check3;  //余额付款还是已有金豆付款或者银行卡付款
	TextView tv_dangqian_yindou_count,tv_yingzhifu_yindou_count;  //当前银豆个数,应付银豆个数
	LinearLayout et_use_yue_linear1,et_use_yue_linear2;
	EditText zhifu_inputcode;
	TextView tv_keduoxuan;
	/**
	 * 1 is the gold tab with the three-way payment layout, 2 the silver tab. It decides the bean
	 * limits in the bean watcher (10,000 versus 100,000), the labels and hints, and which part of
	 * the submit code runs.
	 */
	int main_style=1;
	/**
	 * 1 lets the user set up to 100 packets and treats the second field as the total bean count; 2
	 * fixes the packet count at "1". activeOneTab turns any value other than 1, including the
	 * default -1, into 2.
	 */
	int hongbao_style=1;
	/**
	 * Set by submit before the password dialog opens and read later when the ZHIFU reply arrives,
	 * so it carries the chosen payment combination across the asynchronous round trip; values 1 to
	 * 7 each select one RedPackOrder layout.
	 */
	int zhifu_style=0;
	/**
	 * When true, a ZHIFU success for zhifu_style 2 opens RedPacketChooseActivity with fixed sample
	 * values instead of sending an order.
	 */
	boolean isTest=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, as the Android window refuses
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_glod_bean);

		Intent intent=getIntent();
		// getIntExtra returns -1 when the extra is absent; activeOneTab later maps every value
		// other than 1 to style 2.
		hongbao_style=intent.getIntExtra("hongbao_style", -1);
		System.out.println("hongbao_style---:"+hongbao_style);
		sendDouDou=intent.getIntExtra("sendDouDou", -1);
		// Both extras are read before init() so that any setup it triggers already sees the
		// requested packet style and bean type.
		init();
	}

	/**
	 * 查找控件
	 */
	public void findView() {
		// Every view field used by the listeners and handlers is assigned here, so none of them
		// can run before findView has completed.
		tv_danwei=(TextView)findViewById(R.id.tv_danwei);
		tv_dangqian_yindou_count=(TextView)findViewById(R.id.tv_dangqian_yindou_count);
		tv_yingzhifu_yindou_count=(TextView)findViewById(R.id.tv_yingzhifu_yindou_count);
		tv_keduoxuan=(TextView)findViewById(R.id.tv_keduoxuan);
		ll_linear_zhifu=(LinearLayout)findViewById(R.id.ll_linear_zhifu);
		ll_linear_zhifu_yindou=(LinearLayout)findViewById(R.id.ll_linear_zhifu_yindou);
		bt_main_gold_tab1=(Button)findViewById(R.id.bt_main_gold_tab1);
		bt_main_gold_tab2=(Button)findViewById(R.id.bt_main_gold_tab2);
		// The tabs, the overlays, the back arrow, the style label and the submit button all share
		// this activity as click listener and are told apart by view id in onClick.
		bt_main_gold_tab1.setOnClickListener(this);
		bt_main_gold_tab2.setOnClickListener(this);
		et_use_yue_linear1=(LinearLayout)findViewById(R.id.et_use_yue_linear1);
		// et_use_yue_linear1 and et_use_yue_linear2 cover the disabled balance and bean fields;
		// tapping one checks the matching box through onClick, and the checkbox listeners hide
		// them while their box is checked and show them again when it is unchecked.
		et_use_yue_linear1.setOnClickListener(this);
		et_use_yue_linear2=(LinearLayout)findViewById(R.id.et_use_yue_linear2);
		et_use_yue_linear2.setOnClickListener(this);
		tv_style_title_xianshi=(TextView)findViewById(R.id.tv_style_title_xianshi);
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		findViewById(R.id.iv_left).setOnClickListener(this);
		
		//提交
		bt_sendjingdou_hongbao=(Button)findViewById(R.id.bt_sendjingdou_hongbao);
		bt_sendjingdou_hongbao.setOnClickListener(this);
		
		et_language=(EditText)findViewById(R.id.et_language);
		tv_yingfu_zonge=(TextView)findViewById(R.id.tv_yingfu_zonge);
		tv_bank_yingfu_zonge=(TextView)findViewById(R.id.tv_bank_yingfu_zonge);
		tv_texthint_jingdou1=(TextView)findViewById(R.id.tv_texthint_jingdou1);
		tv_texthint_jingdou2=(TextView)findViewById(R.id.tv_texthint_jingdou2);
		et_body_textone=(EditText)findViewById(R.id.et_body_textone);
		et_body_textone_second=(EditText)findViewById(R.id.et_body_textone_second);
		
		//支付布局
		et_use_yue=(EditText)findViewById(R.id.et_use_yue);
		et_use_have_jingdou=(EditText)findViewById(R.id.et_use_have_jingdou);
		// The balance and bean fields start disabled and are enabled only while their checkbox is
		// checked; until then the listeners below are the only writers of their text.
		et_use_yue.setEnabled(false);
		et_use_have_jingdou.setEnabled(false);
		
		//数量多少
		et_body_textview2=(TextView)findViewById(R.id.et_body_textview2);
		et_body_textview2.setOnClickListener(this);
		tv_every_count=(TextView)findViewById(R.id.tv_every_count);
		
		//支付
		iv_jingdou_check1=(CheckBox)findViewById(R.id.iv_jingdou_check1);
		iv_jingdou_check2=(CheckBox)findViewById(R.id.iv_jingdou_check2);
		iv_jingdou_check3=(CheckBox)findViewById(R.id.iv_jingdou_check3);
		
		// Balance checkbox. The fill order used across all three listeners is held beans first,
		// then balance, then card, so with beans also checked the beans are applied before the
		// balance takes anything.
		iv_jingdou_check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				account_yue=isChecked;
				System.out.println("account_yue--:"+String.valueOf(account_yue));
				
				if(account_yue){//选中
					et_use_yue.setEnabled(true);
					et_use_yue_linear1.setVisibility(View.GONE);
					// tv_texthint_jingdou1 holds the available balance; when it is empty the
					// handler only shows a toast and leaves the amount fields untouched.
					String tyue=tv_texthint_jingdou1.getText().toString().trim();
					if(TextUtils.isEmpty(tyue)){
						Toast.makeText(getApplicationContext(), "账户余额为0元?", Toast.LENGTH_LONG).show();
					}else{
						// Balance only: et_use_yue takes the smaller of the available balance and
						// the total. Example: balance 30 against total 20.0 writes 20.0; balance
						// 12.5 writes 12.5. compareTo ignores scale, so "20.0" and "20.00" count
						// as equal.
						if(account_yue && !card_pay && !haved_jingdou){
							String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
							if(new BigDecimal(tyue).compareTo(new BigDecimal(yingfuzonge))>=0){
								et_use_yue.setText(yingfuzonge);
							}else{
								et_use_yue.setText(tyue);
							}
						}
						
						// Balance plus card: the balance covers what it can and the card takes the
						// rest, e.g. total 20.0 with balance 12.5 leaves 7.5 on the card; a
						// balance at or above the total leaves 0.00.
						if(card_pay && account_yue && !haved_jingdou){
							System.out.println("1 3");
							String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
							if(new BigDecimal(tyue).compareTo(new BigDecimal(yingfuzonge))>=0){
								et_use_yue.setText(yingfuzonge);
								tv_bank_yingfu_zonge.setText("0.00");
							}else{
								et_use_yue.setText(tyue);
								double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), Double.parseDouble(tyue));
								tv_bank_yingfu_zonge.setText(String.valueOf(sub));
							}
						}
						
						// Balance plus beans: each bean is worth 0.1, so 150 held beans cover 15.0
						// of a 20.0 total and the remaining 5.0 is drawn from the balance. If the
						// balance is short, the uncovered gap is still written into
						// tv_bank_yingfu_zonge.
						if(haved_jingdou && account_yue && !card_pay){
							String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
							if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
								// tv_texthint_jingdou2 holds the held bean count written by the
								// MAIN reply, which sets it to "0" when the server has none.
								double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
								double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
								
								if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
									// When the held beans cover the whole total, only total × 10
									// beans are used, rounded to a whole count: a total of 20.3
									// uses 203 beans, and the balance share drops to 0.00.
									double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
									et_use_have_jingdou.setText(String.valueOf((int)results));
									et_use_yue.setText("0.00");
								}else{
									// Otherwise every held bean is used and the remainder is
									// computed from the count just written into the field.
									String count=tv_texthint_jingdou2.getText().toString().trim();
									et_use_have_jingdou.setText(count);
									
									
									String jd=et_use_have_jingdou.getText().toString().trim();
									
									double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
									double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), result);
									double round=BigDecimalOperate.round(sub, 2);
									String zhanghuyue=tv_texthint_jingdou1.getText().toString().trim();
									// Example: total 20.0, 150 beans worth 15.0, so sub is 5.0; a
									// balance of 8.0 covers it (card 0.00), while a balance of 3.0
									// shows 3.0 and leaves 2.0 on the card.
									if(new BigDecimal(zhanghuyue).compareTo(new BigDecimal(sub))>=0){
										et_use_yue.setText(String.valueOf(round));
										tv_bank_yingfu_zonge.setText("0.00");
									}else{
										double sub2=BigDecimalOperate.sub(sub, Double.parseDouble(zhanghuyue));
										double bankAmount=BigDecimalOperate.round(sub2, 2);
										et_use_yue.setText(zhanghuyue);
										tv_bank_yingfu_zonge.setText(String.valueOf(bankAmount));
									}
									
										
								}
							}
							
						}
						
						// All three sources: the same bean-first split, with the card taking what
						// the balance cannot cover and set to 0.00 when the beans alone reach the
						// total.
						if(card_pay && account_yue && haved_jingdou){
							String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
							if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
								double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
								double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
								
								
								if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
									double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
									et_use_have_jingdou.setText(String.valueOf((int)results));
									et_use_yue.setText("0.00");
									tv_bank_yingfu_zonge.setText("0.00");
								}else{
									String count=tv_texthint_jingdou2.getText().toString().trim();
									et_use_have_jingdou.setText(count);
									
									
									String jd=et_use_have_jingdou.getText().toString().trim();
									
									double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
									double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), result);
									double round=BigDecimalOperate.round(sub, 2);
									String zhanghuyue=tv_texthint_jingdou1.getText().toString().trim();
									if(new BigDecimal(zhanghuyue).compareTo(new BigDecimal(sub))>=0){
										et_use_yue.setText(String.valueOf(round));
										tv_bank_yingfu_zonge.setText("0.00");
									}else{
										double sub2=BigDecimalOperate.sub(sub, Double.parseDouble(zhanghuyue));
										double bankAmount=BigDecimalOperate.round(sub2, 2);
										et_use_yue.setText(zhanghuyue);
										tv_bank_yingfu_zonge.setText(String.valueOf(bankAmount));
									}
									
										
								}
							}
						}
					}//金额不为空
					
				}else{  //未选中
					// Unchecking shows the overlay again and clears the balance field; clearing
					// fires et_use_yue's watcher, which ignores empty text, and the remaining
					// checked sources are then reapplied.
					et_use_yue_linear1.setVisibility(View.VISIBLE);
					et_use_yue.setText(null);  //将余额设置为空
					et_use_yue.setEnabled(false);
					
					// Card only: the card takes the whole total.
					if(card_pay && !account_yue && !haved_jingdou){
						String zonge=tv_yingfu_zonge.getText().toString().trim();  //应付总额
						tv_bank_yingfu_zonge.setText(zonge);
					}
					
					// Beans plus card: the card takes the total minus the typed bean value, e.g.
					// 100 beans (10.0) against 20.0 leaves 10.0; beans worth more than the total
					// give 0.00, and an empty bean field changes nothing.
					if(card_pay && !account_yue && haved_jingdou){
						System.out.println("2 3");
						String have_jingdou=et_use_have_jingdou.getText().toString().trim();
						if(TextUtils.isEmpty(have_jingdou)){
							
						}else{
							double jindoucount=Double.parseDouble(have_jingdou);
							double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
							String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
							if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal(String.valueOf(beanMoney)))>=0){
								double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), beanMoney);
								double round=BigDecimalOperate.round(sub, 2);
								tv_bank_yingfu_zonge.setText(String.valueOf(round));
								
								
							}else{
								tv_bank_yingfu_zonge.setText("0.00");
							}
						}
					}
				}
			}
		});
		// Held-beans checkbox. Writes into et_use_have_jingdou below also fire that field's
		// watcher, which recalculates the card share for the combinations that include the card.
		iv_jingdou_check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				haved_jingdou=isChecked;
				System.out.println("haved_jingdou--:"+String.valueOf(haved_jingdou));
				
				if(haved_jingdou){
					// Checking enables the bean field and hides its overlay before any amounts are
					// filled in.
					et_use_have_jingdou.setEnabled(true);
					et_use_yue_linear2.setVisibility(View.GONE);
					
					//第一个未选中 第三个也未选中
					if(haved_jingdou && !account_yue && !card_pay){
						String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
						if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
							double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
							double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
							
							if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
								double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
								et_use_have_jingdou.setText(String.valueOf((int)results));
								
							}else{
								String count=tv_texthint_jingdou2.getText().toString().trim();
								et_use_have_jingdou.setText(count);
								
							}
							
						}					
					}
					
					
					// Beans plus balance: the same bean-first split the balance listener performs,
					// with any gap beyond the balance shown on the card display.
					if(haved_jingdou && account_yue && !card_pay){
						String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
						if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
							double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
							double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
							
							if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
								double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
								et_use_have_jingdou.setText(String.valueOf((int)results));
								et_use_yue.setText("0.00");
							}else{
								String count=tv_texthint_jingdou2.getText().toString().trim();
								et_use_have_jingdou.setText(count);
								
								String jd=et_use_have_jingdou.getText().toString().trim();
								
								double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
								double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), result);
								double round=BigDecimalOperate.round(sub, 2);
								String zhanghuyue=tv_texthint_jingdou1.getText().toString().trim();
								if(new BigDecimal(zhanghuyue).compareTo(new BigDecimal(sub))>=0){
									et_use_yue.setText(String.valueOf(round));
									tv_bank_yingfu_zonge.setText("0.00");
								}else{
									double sub2=BigDecimalOperate.sub(sub, Double.parseDouble(zhanghuyue));
									double bankAmount=BigDecimalOperate.round(sub2, 2);
									et_use_yue.setText(zhanghuyue);
									tv_bank_yingfu_zonge.setText(String.valueOf(bankAmount));
								}
								
								
									
							}							
						}						
					}
					 
					
					// Beans plus card: e.g. total 20.0 with 150 held beans fills 150 and leaves
					// 5.0 on the card; with 300 held beans it fills 200 and the card shows 0.00.
					if(card_pay && !account_yue && haved_jingdou){
						System.out.println("2 3");
						String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
						if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
							double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
							double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
							
							if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
								double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
								et_use_have_jingdou.setText(String.valueOf((int)results));
								tv_bank_yingfu_zonge.setText("0.00");
							}else{
								String count=tv_texthint_jingdou2.getText().toString().trim();
								et_use_have_jingdou.setText(count);
								
								
								String yingfuzonge2=tv_yingfu_zonge.getText().toString().trim();
								String jd=et_use_have_jingdou.getText().toString().trim();
								
								double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
								double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge2), result);
								double round=BigDecimalOperate.round(sub, 2);
								tv_bank_yingfu_zonge.setText(String.valueOf(round));
								
							}
							
						}
						
						
					}
					
					// All three sources: beans first, then balance, with the card display taking
					// the rest.
					if(card_pay && account_yue && haved_jingdou){
						String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
						if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
							double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
							double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
							
							
							if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
								double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
								et_use_have_jingdou.setText(String.valueOf((int)results));
								et_use_yue.setText("0.00");
								tv_bank_yingfu_zonge.setText("0.00");
							}else{
								String count=tv_texthint_jingdou2.getText().toString().trim();
								et_use_have_jingdou.setText(count);
								
								String jd=et_use_have_jingdou.getText().toString().trim();
								
								double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
								double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), result);
								double round=BigDecimalOperate.round(sub, 2);
								String zhanghuyue=tv_texthint_jingdou1.getText().toString().trim();
								if(new BigDecimal(zhanghuyue).compareTo(new BigDecimal(sub))>=0){
									et_use_yue.setText(String.valueOf(round));
									tv_bank_yingfu_zonge.setText("0.00");
								}else{
									double sub2=BigDecimalOperate.sub(sub, Double.parseDouble(zhanghuyue));
									double bankAmount=BigDecimalOperate.round(sub2, 2);
									et_use_yue.setText(zhanghuyue);
									tv_bank_yingfu_zonge.setText(String.valueOf(bankAmount));
								}
								
									
							}
							
						}
						
					}
				}else{ ///有金豆不选中
					// Unchecking clears and disables the bean field, then recomputes the split for
					// whichever of the other two sources are still checked.
					et_use_yue_linear2.setVisibility(View.VISIBLE);
					et_use_have_jingdou.setText(null);  //有金豆设置为空
					et_use_have_jingdou.setEnabled(false);
					
					
					// Balance only: et_use_yue returns to the smaller of the available balance and
					// the total; an empty balance text ends the handler early.
					if(account_yue && !card_pay && !haved_jingdou){
						System.out.println("mmmmmmmmmmmmmdddddddddddddd");
						String tyue=tv_texthint_jingdou1.getText().toString().trim();
						if(TextUtils.isEmpty(tyue)){
							return;
						}else{
							String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
							if(new BigDecimal(tyue).compareTo(new BigDecimal(yingfuzonge))>=0){
								et_use_yue.setText(yingfuzonge);
							}else{
								et_use_yue.setText(tyue);
							}
						}
					}
					
					
					if(card_pay && !account_yue && !haved_jingdou){
						String zonge=tv_yingfu_zonge.getText().toString().trim();
						tv_bank_yingfu_zonge.setText(zonge);
					}
					
					
					// Balance plus card: the card takes the total minus the typed balance, with an
					// empty balance field counted as 0.00 and anything above the total giving
					// 0.00.
					if(card_pay && account_yue && !haved_jingdou){   //3 1
						System.out.println("1 3");
						String yue=et_use_yue.getText().toString().trim();
						if(TextUtils.isEmpty(yue)){
							yue="0.00";
						}
						String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
						if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal(yue))>=0){
							double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), Double.parseDouble(yue));
							double round=BigDecimalOperate.round(sub, 2);
							tv_bank_yingfu_zonge.setText(String.valueOf(round));
						}else{
							tv_bank_yingfu_zonge.setText("0.00");
						}
						
						
					}
					
				}
				
			}
		});
		// Card checkbox. The first if/else handles the new state itself; the blocks after it each
		// cover one remaining combination.
		iv_jingdou_check3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				card_pay=isChecked;
				System.out.println("card_pay--:"+String.valueOf(card_pay));
				// Card as the sole source: the card takes the full total; an empty total returns
				// before any later block runs.
				if((account_yue==false && haved_jingdou==false) && card_pay==true){//选中情况
					String zonge=tv_yingfu_zonge.getText().toString().trim();
					if(TextUtils.isEmpty(zonge)){
						return;
					}
					tv_bank_yingfu_zonge.setText(zonge);
				}else if(card_pay==false){//不选中情况
					tv_bank_yingfu_zonge.setText("0.00");
					
					if(haved_jingdou && account_yue && !card_pay){
						String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
						if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
							double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
							double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
							
							if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
								double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
								et_use_have_jingdou.setText(String.valueOf((int)results));
								et_use_yue.setText("0.00");
							}else{
								String count=tv_texthint_jingdou2.getText().toString().trim();
								et_use_have_jingdou.setText(count);
								
								String jd=et_use_have_jingdou.getText().toString().trim();
								
								double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
								double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), result);
								double round=BigDecimalOperate.round(sub, 2);
								String zhanghuyue=tv_texthint_jingdou1.getText().toString().trim();
								if(new BigDecimal(zhanghuyue).compareTo(new BigDecimal(sub))>=0){
									et_use_yue.setText(String.valueOf(round));
									tv_bank_yingfu_zonge.setText("0.00");
								}else{
									double sub2=BigDecimalOperate.sub(sub, Double.parseDouble(zhanghuyue));
									double bankAmount=BigDecimalOperate.round(sub2, 2);
									et_use_yue.setText(zhanghuyue);
									tv_bank_yingfu_zonge.setText(String.valueOf(bankAmount));
								}
								
									
							}
							
						}
					
					}
					
					
				}

				
				
				// The three blocks that need card_pay can match only when the box was just
				// checked, while the balance-only block at the end matches only after it was
				// unchecked. Balance plus card: card = total − typed balance, e.g. 20.0 − 12.5 =
				// 7.5.
				if(card_pay && account_yue && !haved_jingdou){
					System.out.println("1 3");
					String yue=et_use_yue.getText().toString().trim();
					if(TextUtils.isEmpty(yue)){
						yue="0.00";
					}
					String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
					if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal(yue))>=0){
						double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), Double.parseDouble(yue));
						double round=BigDecimalOperate.round(sub, 2);
						tv_bank_yingfu_zonge.setText(String.valueOf(round));
					}else{
						tv_bank_yingfu_zonge.setText("0.00");
					}
					
				}
				
				
				// Beans plus card needs a typed bean count; an empty bean field returns without
				// touching the card share.
				if(card_pay && !account_yue && haved_jingdou){
					
					
					
					System.out.println("2 3");
					String have_jingdou=et_use_have_jingdou.getText().toString().trim();
					if(TextUtils.isEmpty(have_jingdou)){
						return;
					}
					double jindoucount=Double.parseDouble(have_jingdou);
					double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
					
					String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
					if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal(String.valueOf(beanMoney)))>=0){
						double sub=BigDecimalOperate.sub(Double.parseDouble(yingfuzonge), beanMoney);
						double round=BigDecimalOperate.round(sub, 2);
						tv_bank_yingfu_zonge.setText(String.valueOf(round));
						
					}else{
						tv_bank_yingfu_zonge.setText("0.00");
					}
				}
				
				
				// All three: card = total − (beans × 0.1 + balance), with empty inputs counted as
				// zero. Example: 100 beans (10.0) plus 6.5 against 20.0 leaves 3.5; at or above
				// the total the card shows 0.00.
				if(card_pay && account_yue && haved_jingdou){//1 2 3
					System.out.println("1 2 3");
					String have_jingdou=et_use_have_jingdou.getText().toString().trim();
					if(TextUtils.isEmpty(have_jingdou)){
						have_jingdou="0";
					}
					double jindoucount=Double.parseDouble(have_jingdou);
					double result=BigDecimalOperate.mul(jindoucount, 0.1);
					double shurujingdouzonge=BigDecimalOperate.round(result, 2);
					
					
					String yuee=et_use_yue.getText().toString().trim();
					if(TextUtils.isEmpty(yuee)){
						yuee="0.00";
					}
					double yueee=Double.parseDouble(yuee);
					
					
					double addtotal=BigDecimalOperate.add(shurujingdouzonge, yueee);
					
					String yingfux=tv_yingfu_zonge.getText().toString().trim();
					if(new BigDecimal(yingfux).compareTo(new BigDecimal(String.valueOf(addtotal)))>0){
						double sub=BigDecimalOperate.sub(Double.parseDouble(yingfux), addtotal);
						double round=BigDecimalOperate.round(sub, 2);
						tv_bank_yingfu_zonge.setText(String.valueOf(round));
						
					}else{
						tv_bank_yingfu_zonge.setText("0.00");
					}
					
					
				}
				
				
				// Balance only, reached after the card was unchecked: et_use_yue is restored to
				// the smaller of the available balance and the total.
				if(account_yue && !card_pay && !haved_jingdou){
					System.out.println("mmmmmmmmmmmmmdddddddddddddd");
					String tyue=tv_texthint_jingdou1.getText().toString().trim();
					String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
					if(new BigDecimal(tyue).compareTo(new BigDecimal(yingfuzonge))>=0){
						et_use_yue.setText(yingfuzonge);
					}else{
						et_use_yue.setText(tyue);
					}
				}
				
			}
		});
		
		//将标题选一设置为选中状态
		activeOneTab();
		
		// findView ends on the gold tab: activeOneTab has set main_style to 1, and the silver
		// payment layout stays hidden until tab 2 is chosen.
		ll_linear_zhifu_yindou.setVisibility(View.GONE);//将支付布局隐藏
	}

	/**
	 * Resets the form for the gold tab. Style 1 goes through changeStyleOneMain; any other
	 * hongbao_style is forced to 2 and the form switches to a single packet. main_style is set to
	 * 1 just before, so the inner switch takes case 1.
	 */
	private void activeOneTab() {
		main_style=1;  //标题选的是送金运红包样式
		System.out.println("main_style--:"+main_style);
		
		if(hongbao_style==1){
			changeStyleOneMain();    //送金运  钱数
		}else{
			hongbao_style=2;
			
			et_body_textview2.setText(R.string.hongbao_styletwo);
			tv_yingfu_zonge.setText("0.00");
			// Writing "1" fires the count watcher, which in style 2 resets the total to 0.00;
			// hongbao_style is already 2 at this point, so the watcher takes that branch.
			et_body_textone.setText("1");
			et_body_textone.setEnabled(false);
			et_body_textone_second.setText("");
			
			
			tv_style_title_xianshi.setText("\"送金彩\"数");
			et_body_textview2.setText("送金彩");
			tv_title.setText("送金彩给好友");
			bt_sendjingdou_hongbao.setText("送金彩给好友");
			
			switch(main_style){  //标题一选中的
				case 1:
					tv_every_count.setText("\"送金彩\"中金豆个数");
					et_body_textone_second.setHint("最多设置10,000");
					break;
				case 2:
					tv_every_count.setText("\"送金彩\"中银豆个数");
					et_body_textone_second.setHint("最多设置100,000");
					break;	
			}
			
		}
		
		
	}

	/**
	 * Resets the form for the silver tab. Style 1 keeps multi-packet mode but relabels the second
	 * field as a silver total with a 100,000 hint; style 2 switches to single-packet mode. Other
	 * hongbao_style values leave the form unchanged.
	 */
	private void activeTwoTab() {
		main_style=2;
		System.out.println("main_style--:"+main_style);
		
		switch(hongbao_style){
		case 1:
			hongbao_style=1;
			
			et_body_textone.setHint("最多设置100");
			et_body_textview2.setText(R.string.hongbao_styleone);
			tv_yingfu_zonge.setText("0.00");
			et_body_textone.setEnabled(true);
			et_body_textone.setText("");
			et_body_textone_second.setText("");
			
			tv_style_title_xianshi.setText("\"送金运\"数");
			et_body_textview2.setText("送金运");
			tv_title.setText("送金运给好友");
			bt_sendjingdou_hongbao.setText("送金运给好友");
			
			tv_every_count.setText("\"送金运\"中银豆总数量");
			et_body_textone_second.setHint("最多设置100,000");
			break;
		case 2:
			
			// Unchecking fires each box's else branch, clearing the balance and bean fields and
			// zeroing the card share before the totals are reset.
			iv_jingdou_check1.setChecked(false);
			iv_jingdou_check2.setChecked(false);
			iv_jingdou_check3.setChecked(false);
			
			hongbao_style=2;
			
			et_body_textview2.setText(R.string.hongbao_styletwo);
			tv_yingfu_zonge.setText("0.00");
			et_body_textone.setText("1");
			et_body_textone.setEnabled(false);
			et_body_textone_second.setText("");
			
			tv_style_title_xianshi.setText("\"送金彩\"数");
			et_body_textview2.setText("送金彩");
			tv_title.setText("送金彩给好友");
			bt_sendjingdou_hongbao.setText("送金彩给好友");
			
			switch(main_style){
			case 1:
				tv_every_count.setText("\"送金彩\"中金豆个数");
				et_body_textone_second.setHint("最多设置10,000");
				break;
			case 2:
				tv_every_count.setText("\"送金彩\"中银豆个数");
				et_body_textone_second.setHint("最多设置100,000");
				break;	
		}
			break;
		}
		

	}

	/**
	 * Attaches the four TextWatchers that keep the total and the payment split current. All work
	 * happens in afterTextChanged, and several handlers write into other watched fields, so one
	 * edit can cascade into the watchers of et_use_yue and et_use_have_jingdou.
	 */
	public void setListener() {

		// 红包个数改变
		et_body_textone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Packet count: only style 1 calculates here. Over 100 clears the field, which
				// re-enters this watcher with empty text and does nothing. Otherwise the total
				// comes from the bean field alone, e.g. 200 beans gives 20.0 whatever the count.
				String str = s.toString();
				if(!TextUtils.isEmpty(str) && hongbao_style==1){
					int num = Integer.parseInt(str);
					if(num>100){
						Toast.makeText(RedPacketBeanActivity.this, "送金运数量不能大于100", Toast.LENGTH_SHORT).show();
						et_body_textone.setText("");
					}else{
						if(hongbao_style==1){
							String counttwo=et_body_textone_second.getText().toString().trim();
							if(TextUtils.isEmpty(counttwo)){
								return;
							}
							double jindoucount=Double.parseDouble(counttwo);
							double result=BigDecimalOperate.mul(jindoucount, 0.1);
							double round=BigDecimalOperate.round(result, 2);
							tv_yingfu_zonge.setText(String.valueOf(round));
							
						}
						
						if(hongbao_style==2){
							String goldbeancount=et_body_textone_second.getText().toString().trim();
							if(TextUtils.isEmpty(goldbeancount)){
								Toast.makeText(RedPacketBeanActivity.this, "请输入金彩金豆个数", Toast.LENGTH_SHORT).show();
							}else{
								int num1 = Integer.parseInt(str);
								int num2 = Integer.parseInt(goldbeancount);
								int total=num1*num2;
								double jindoucount=Double.parseDouble(String.valueOf(total));
								double result=BigDecimalOperate.mul(jindoucount, 0.1);
								double round=BigDecimalOperate.round(result, 2);
								tv_yingfu_zonge.setText(String.valueOf(round));
							}
						}
					}
				}else  if (hongbao_style==2){
					tv_yingfu_zonge.setText("0.00");
				}
			
			}
		});

		// 金豆个数输入
		et_body_textone_second.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Bean field: empty text resets the total to 0.00, which is also how the limit
				// checks below finish clearing an over-limit entry. Limits are 10,000 on the gold
				// tab and 100,000 on the silver tab.
				String str = s.toString().trim();	
				System.out.println("str---:"+str);
				
				if(TextUtils.isEmpty(str)){
					tv_yingfu_zonge.setText("0.00");
					
				}else{
				if(!TextUtils.isEmpty(str) && hongbao_style==2){
					// Style 2: total = packet count × beans × 0.1, so 1 packet of 50 beans gives
					// 5.0. On the silver tab the raw entry is also copied to
					// tv_yingzhifu_yindou_count, which submit compares with the current silver
					// count.
					int num = Integer.parseInt(str);
					switch(main_style){
						case 1:
							if(num>10000){
								Toast.makeText(RedPacketBeanActivity.this, "金豆数量不能大于10000", Toast.LENGTH_SHORT).show();
								et_body_textone_second.setText("");
								return;
							}
							break;
						case 2:
							if(num>100000){
								Toast.makeText(RedPacketBeanActivity.this, "银豆数量不能大于100000", Toast.LENGTH_SHORT).show();
								et_body_textone_second.setText("");
								tv_yingzhifu_yindou_count.setText("0");
								return;
							}
							break;
					}
					
					switch(main_style){
					case 2:
						tv_yingzhifu_yindou_count.setText(str);
						break;
					}
					
					String hongbaocount=et_body_textone.getText().toString().trim();
					if(TextUtils.isEmpty(hongbaocount)){
						Toast.makeText(RedPacketBeanActivity.this, "请设置送金运数量", Toast.LENGTH_SHORT).show();
						return;
					}
					int hongbao=Integer.parseInt(hongbaocount);
					int totalcount=hongbao*num;
					double jindoucount=Double.parseDouble(String.valueOf(totalcount));
					double result=BigDecimalOperate.mul(jindoucount, 0.1);
					double round=BigDecimalOperate.round(result, 2);
					tv_yingfu_zonge.setText(String.valueOf(round));
					
				} else if(!TextUtils.isEmpty(str) && hongbao_style==1){
							// Style 1: the entry is the bean total for all packets, so total =
							// beans × 0.1 and an empty packet count only raises a reminder toast
							// after the total is set.
							int num=Integer.parseInt(str);
							
							switch(main_style){
							case 1:
								if(num>10000){
									Toast.makeText(RedPacketBeanActivity.this, "金豆数量不能大于10000", Toast.LENGTH_SHORT).show();
									et_body_textone_second.setText("");
									return;
								}
								break;
							case 2:
								if(num>100000){
									Toast.makeText(RedPacketBeanActivity.this, "银豆数量不能大于100000", Toast.LENGTH_SHORT).show();
									et_body_textone_second.setText("");
									tv_yingzhifu_yindou_count.setText("0");
									return;
								}
								break;
						}
							
							switch(main_style){
							case 2:
								tv_yingzhifu_yindou_count.setText(str);
								break;
							}
							
							double jindoucount=Double.parseDouble(str);
							double result=BigDecimalOperate.mul(jindoucount, 0.1);
							double round=BigDecimalOperate.round(result, 2);
							tv_yingfu_zonge.setText(String.valueOf(round));
							
							String hongbaocount=et_body_textone.getText().toString().trim();
							if(TextUtils.isEmpty(hongbaocount)){
								Toast.makeText(RedPacketBeanActivity.this, "请设置送金运数量", Toast.LENGTH_SHORT).show();
							}
				  }
				  else{
					  tv_yingfu_zonge.setText("0.00");
				  }
			  
				//选中银行卡支付
	 			if(!haved_jingdou && card_pay && !account_yue){
	 				String jd=et_body_textone_second.getText().toString().trim();
	 				if(TextUtils.isEmpty(jd)){
	 					tv_bank_yingfu_zonge.setText("0.0");
	 					return;
	 				}
	 				
	 				
	 				double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
	 				double roundvv=BigDecimalOperate.round(result, 2);//需要支付总额
	 				tv_bank_yingfu_zonge.setText(String.valueOf(roundvv));
	 				
	 			}
			   //	钱和金豆和选中实时改变
	 			if(!account_yue && haved_jingdou && card_pay){
	 				String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
	 				if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
	 					double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
	 					double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
	 					
	 					if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
	 						double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
	 						et_use_have_jingdou.setText(String.valueOf((int)results));
	 						tv_bank_yingfu_zonge.setText("0.00");
	 					}else{
	 						String count=tv_texthint_jingdou2.getText().toString().trim();
	 						et_use_have_jingdou.setText(count);
	 						
	 						
	 						
	 						String yingfuzonge33=tv_yingfu_zonge.getText().toString().trim();
	 						
	 						String jd=et_use_have_jingdou.getText().toString().trim();
	 						
	 						double result=BigDecimalOperate.mul(Double.parseDouble(jd), 0.1);
	 						double round=BigDecimalOperate.round(BigDecimalOperate.sub(Double.parseDouble(yingfuzonge33), result),2);
	 			
	 						
	 						tv_bank_yingfu_zonge.setText(String.valueOf(round));
	 					
	 							
	 					}
	 				}
	 			}
	 			
	 			
	 			//只选已有金豆
				if(haved_jingdou && !account_yue && !card_pay){
					String yingfuzonge=tv_yingfu_zonge.getText().toString().trim();
					if(new BigDecimal(yingfuzonge).compareTo(new BigDecimal("0.00"))>0){
						double jindoucount=Double.parseDouble(tv_texthint_jingdou2.getText().toString().trim());
						double beanMoney=BigDecimalOperate.mul(jindoucount, 0.1);
						
						if(new BigDecimal(String.valueOf(beanMoney)).compareTo(new BigDecimal(yingfuzonge))>=0){
							double results= BigDecimalOperate.round(BigDecimalOperate.mul(Double.parseDouble(yingfuzonge), 10), 0);
							et_use_have_jingdou.setText(String.valueOf((int)results));
						}else{
							String count=tv_texthint_jingdou2.getText().toString().trim();
							et_use_have_jingdou.setText(count);
						}
					}
				}
				
		 }
			}
		});

		// 账户余额改变
		et_use_yue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Balance field: recomputes the card share only for combinations that include both
				// balance and card; empty text, as written when the box is unchecked or at submit,
				// does nothing.
				String str = s.toString().trim();
				if(!TextUtils.isEmpty(str)){
					
					
					//1 3 -----1 3
					if(account_yue && !haved_jingdou && card_pay){
						String yf=tv_yingfu_zonge.getText().toString().trim();
						// Example: total 20.0 with balance 12.5 leaves 7.5 on the card; a balance
						// above the total shows 0.00.
						if(new BigDecimal(yf).compareTo(new BigDecimal(str))>=0){
							double sub=BigDecimalOperate.sub(Double.parseDouble(yf), Double.parseDouble(str));
							double round=BigDecimalOperate.round(sub, 2);
							tv_bank_yingfu_zonge.setText(String.valueOf(round));
							
						}else{
							tv_bank_yingfu_zonge.setText("0.00");
						}
					}
					
					
					if(card_pay && account_yue && haved_jingdou){  //1 2 3   ----//1 2 3
						System.out.println("1 2 3");
						// Reads the bean field alongside this balance, treating an empty entry as
						// 0, so the card share is total − (beans × 0.1 + balance).
						String have_jingdou=et_use_have_jingdou.getText().toString().trim();
						if(TextUtils.isEmpty(have_jingdou)){
							have_jingdou="0";
						}
						double jindoucount=Double.parseDouble(have_jingdou);
						double result=BigDecimalOperate.mul(jindoucount, 0.1);//shuru
						double shurujingdouzonge=BigDecimalOperate.round(result, 2);//shurujingdouzonge
						
						String yuee=et_use_yue.getText().toString().trim();//shuru
						if(TextUtils.isEmpty(yuee)){
							yuee="0.00";
						}
						double yueee=Double.parseDouble(yuee);//shuru
						
						
						double addtotal=BigDecimalOperate.add(shurujingdouzonge, yueee);
						
						String yingfux=tv_yingfu_zonge.getText().toString().trim();
						if(new BigDecimal(yingfux).compareTo(new BigDecimal(String.valueOf(addtotal)))>0){
							double sub=BigDecimalOperate.sub(Double.parseDouble(yingfux), addtotal);
							double round=BigDecimalOperate.round(sub, 2);
							tv_bank_yingfu_zonge.setText(String.valueOf(round));
							
						}else{
							tv_bank_yingfu_zonge.setText("0.00");
						}
						
						
					}
					
				}
			}
		});


			// 金豆余额改变
			et_use_have_jingdou.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Bean field, beans plus card: the card takes total − beans × 0.1, e.g. 120
					// beans against 20.0 leaves 8.0, or 0.00 when the beans are worth more than
					// the total.
					String str = s.toString().trim();
					if(!TextUtils.isEmpty(str)){
						
								//2 3
								if(account_yue==false && haved_jingdou && card_pay){
									String have_jingdou=et_use_have_jingdou.getText().toString().trim();
									if(TextUtils.isEmpty(have_jingdou)){
										have_jingdou="0";
									}
									double jindoucount=Double.parseDouble(have_jingdou);
									double result=BigDecimalOperate.mul(jindoucount, 0.1);
									
									String yf=tv_yingfu_zonge.getText().toString().trim();
									if(new BigDecimal(yf).compareTo(new BigDecimal(String.valueOf(result)))>=0){
										double  sub=BigDecimalOperate.sub(Double.parseDouble(yf), result);
										double round=BigDecimalOperate.round(sub, 2);
										tv_bank_yingfu_zonge.setText(String.valueOf(round));
										
									}else{
										tv_bank_yingfu_zonge.setText("0.00");
									}
									
								}
								
								// All three: beans and balance are subtracted together; when their
								// sum passes the total, the card share is left as it was and a
								// toast says the card is not needed.
								if(account_yue && haved_jingdou && card_pay){//1 2 3
									double jindoucount=Double.parseDouble(et_use_have_jingdou.getText().toString().trim());
									double result=BigDecimalOperate.mul(jindoucount, 0.1);
									
									String le_yue=et_use_yue.getText().toString().trim();
									if(TextUtils.isEmpty(le_yue)){
										le_yue="0.00";
									}
									double add=BigDecimalOperate.add(result, Double.parseDouble(le_yue));
									String yf=tv_yingfu_zonge.getText().toString().trim();
									
									int result_to=new BigDecimal(yf).compareTo(new BigDecimal(String.valueOf(add)));
									if(result_to>0){
										double  sub=BigDecimalOperate.sub(Double.parseDouble(yf), add);
										double round=BigDecimalOperate.round(sub, 2);
										tv_bank_yingfu_zonge.setText(String.valueOf(round));
									}else if(result_to==0){
										tv_bank_yingfu_zonge.setText("0.00");
									}else{
										Toast.makeText(RedPacketBeanActivity.this, "您支付已够不需要勾选银行卡支付了", Toast.LENGTH_SHORT).show();
									}								
								}
								
						}
						
					}
				});
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// Applies the style from the intent: style 1 resets through changeStyleOne, style 2 sets
		// single-packet mode. Then sendDouDou switches to the gold or silver tab, and that tab's
		// reset rewrites these fields again based on hongbao_style.
		switch (hongbao_style) {
		case 1:
			changeStyleOne();    //送金运
			break;
		case 2:
			System.out.println("getData2222");
			et_body_textview2.setText(R.string.hongbao_styletwo);
			tv_yingfu_zonge.setText("0.00");
			et_body_textone.setText("1");
			et_body_textone.setEnabled(false);
			et_body_textone_second.setText("");
			
			
			tv_style_title_xianshi.setText("\"送金彩\"数");
			et_body_textview2.setText("送金彩");
			tv_title.setText("送金彩给好友");
			bt_sendjingdou_hongbao.setText("送金彩给好友");
			
			switch(main_style){
				case 1:
					tv_every_count.setText("\"送金彩\"中金豆个数");
					et_body_textone_second.setHint("最多设置10,000");
					break;
				case 2:
					tv_every_count.setText("\"送金彩\"中银豆个数");
					et_body_textone_second.setHint("最多设置100,000");
					break;	
			}	
			break;
		}
		
		switch(sendDouDou){
		case 1:  //送金豆	
			songJinDou();
			break;
		case 2:  //送银豆  
			songYinDou();
			break;
		}
		
		
		
	}


	//送金运
	private void changeStyleOneMain() {
		changeStyleOne();
	}
	
	//送金运
	private void changeStyleOne() {
		// Multi-packet mode on the gold tab: the count field is enabled and both inputs are
		// cleared; clearing the count is a no-op in its watcher, while clearing the bean field
		// resets the total to 0.00.
		et_body_textone.setHint("最多设置100");
		et_body_textone_second.setHint("最多设置10,000");
		et_body_textview2.setText(R.string.hongbao_styleone);
		tv_every_count.setText("\"送金运\"中金豆总数量");
		tv_yingfu_zonge.setText("0.00");
		et_body_textone.setEnabled(true);
		et_body_textone.setText("");
		et_body_textone_second.setText("");
		
		
		tv_style_title_xianshi.setText("\"送金运\"数");
		et_body_textview2.setText("送金运");
		tv_title.setText("送金运给好友");
		bt_sendjingdou_hongbao.setText("送金运给好友");
	}

	
	//送金彩
	private void changeStyleTwo() {
		et_body_textone_second.setHint("最多设置10,000");
		et_body_textview2.setText(R.string.hongbao_styletwo);
		tv_every_count.setText("\"送金彩\"中金豆个数");
		tv_yingfu_zonge.setText("0.00");
		et_body_textone.setText("1");
		et_body_textone.setEnabled(false);
		et_body_textone_second.setText("");
		
		
		tv_style_title_xianshi.setText("\"送金彩\"数");
		et_body_textview2.setText("送金彩");
		tv_title.setText("送金彩给好友");
		bt_sendjingdou_hongbao.setText("送金彩给好友");
	}

	@Override
	protected void onResume() {
		// Balances are fetched on every resume, so coming back from the order or payment screens
		// refreshes the held bean and silver counts on the form.
		super.onResume();
		
		//获取金豆和银豆余额
		MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
		entity.setUserid(getUserInfo().getUserid());
		String desContent = DESPackageEntity(entity);
		getServiceData(MAIN, desContent);
	}
	/**
	 * 获取服务器数据
	 * 
	 * @param what
	 * @param desContent
	 */
	private void getServiceData(int what, String desContent) { 
		// Each tag posts the packaged body to its own endpoint through GetEncryptServiceTask, with
		// this activity as the result listener and the same tag, which comes back as onGetData's
		// what.
		switch (what) {
		case MAIN:// 用户余额
			String url = "https://www.redpack.example/otos/goldRed/queryVirtualGoldRedEnvelope";
			RequestParams params = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this,
					true, MAIN, this);
			break;
		case ZHIFU://验证支付密码
			String url_zhifu = "https://www.redpack.example/otos/virtual/passwordlockValidation";
			RequestParams params_zhifu = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_zhifu, url_zhifu, this,
					true, ZHIFU, this);
			break;	
		case ORDERYUE:   //红包订单
			String url_yue = "https://www.redpack.example/otos/virtualPay/redEnvelopAddOrderReq";
			RequestParams params_yue = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_yue, url_yue, this,
					true, ORDERYUE, this);
			break;
			
		case FIND:
			String urlFind = "https://www.redpack.example/otos/virtual/shortBreathVerificationCode";
			RequestParams paramsFind = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(paramsFind, urlFind, this,
					true, FIND, this);
			break;
		}
	}
	
	
	public void onClick(View v) {

		// Click dispatch by view id; the submit case validates the inputs and chooses the payment
		// path.
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.et_body_textview2:
			alertDialog();
			break;
		case R.id.et_use_yue_linear1:   //布局点击1--余额支付
			System.out.println("et_use_yue_linear1");
			// Tapping the overlay checks box 1 and its listener fills the amounts; an already
			// checked box is left alone.
			if(account_yue==false){
				iv_jingdou_check1.setChecked(true);	
				et_use_yue_linear1.setVisibility(View.GONE);
				
			}
			break;
		case R.id.et_use_yue_linear2:   //布局点击2--已有金豆余额支付
			System.out.println("et_use_yue_linear2");
			if(haved_jingdou==false){
				iv_jingdou_check2.setChecked(true);	
				et_use_yue_linear2.setVisibility(View.GONE);
			}
			
			break;	

			//标题一---金豆
		case R.id.bt_main_gold_tab1:
			// Tab 1: restyles the tab buttons, resets the form for gold beans, shows the three-way
			// payment layout and the 10-to-1 unit label.
			changeOneTitle();
			activeOneTab();
			tv_danwei.setText("10金豆=1元");
			tv_keduoxuan.setVisibility(View.VISIBLE);
			ll_linear_zhifu.setVisibility(View.VISIBLE);
			ll_linear_zhifu_yindou.setVisibility(View.GONE);
			break;
		
		//标题二--银豆
			case R.id.bt_main_gold_tab2:
				// Tab 2: the same reset for silver beans with the 100-to-1 unit label, hiding the
				// three-way layout in favour of the silver one.
				changeTwoTitle();
				activeTwoTab();
				tv_danwei.setText("100银豆=1元");
				tv_keduoxuan.setVisibility(View.GONE);
				ll_linear_zhifu.setVisibility(View.GONE);
				ll_linear_zhifu_yindou.setVisibility(View.VISIBLE);
			break;
		
			//提交
		case R.id.bt_sendjingdou_hongbao:
			System.out.println("main_style-click-:"+main_style);
			System.out.println("hongbao_style-p::"+hongbao_style);
			
			//清空金额
			if(!account_yue){
				et_use_yue.setText("");
			}
			//有豆子
			if(!haved_jingdou){
				et_use_have_jingdou.setText("");
			}
			//银行卡
			if(!card_pay){
				tv_bank_yingfu_zonge.setText("0.00");
			}
			
			String count= et_body_textone.getText().toString().trim();
			if(TextUtils.isEmpty(count)){
				Toast.makeText(RedPacketBeanActivity.this, "请您输入送金喜数量", Toast.LENGTH_SHORT).show();
				tv_yingfu_zonge.setText("0.00");
				
				// break here leaves the whole switch, so each failed check below ends the submit
				// without sending anything.
				break;
			}
			int ccount=Integer.parseInt(count);
			if(ccount<1){
				Toast.makeText(RedPacketBeanActivity.this, "输入送金喜数量需要大于0", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(hongbao_style==1){
				String num1 = et_body_textone.getText().toString().trim();
				String num2 = et_body_textone_second.getText().toString().trim();
				if (TextUtils.isEmpty(num1)) {
					Toast.makeText(getApplicationContext(), "请输入送金运数",Toast.LENGTH_SHORT).show();
					break;
				}
				switch(main_style){
				case 1:
					if (TextUtils.isEmpty(num2)) {
						Toast.makeText(getApplicationContext(), "请输入金豆总数量",Toast.LENGTH_SHORT).show();
						return;
					}
					break;	
				case 2:
					if (TextUtils.isEmpty(num2)) {
						Toast.makeText(getApplicationContext(), "请输入银豆总数量",Toast.LENGTH_SHORT).show();
						return;
					}
					break;	
				}
				
				int parseInt = Integer.parseInt(num1);
				int parseInt2 = Integer.parseInt(num2);
				
				// Style 1 needs at least one bean per packet: 5 packets with 3 beans in total is
				// rejected with a toast.
				if (parseInt > parseInt2) {
					switch(main_style){
					case 1:
						Toast.makeText(getApplicationContext(),"金豆总数量应该不小于送金运数量哦",Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getApplicationContext(),"银豆总数量应该不小于送金运数量哦",Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				}
			}
			
			if(hongbao_style==2){    //送金彩
				String num2 = et_body_textone_second.getText().toString().trim();
				if (TextUtils.isEmpty(num2)) {
					switch(main_style){
					case 1:
						Toast.makeText(getApplicationContext(), "请输入金豆总数量",Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getApplicationContext(), "请输入银豆总数量",Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				}
			}
			
			// Both styles reach this point with a non-empty bean field; entries below 1 are
			// rejected.
			String num2 = et_body_textone_second.getText().toString().trim();
			int parseInt2 = Integer.parseInt(num2);
			if(parseInt2<1){
				switch(main_style){
				case 1:
					Toast.makeText(getApplicationContext(), "金豆个数要大于0", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "银豆个数要大于0", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			}
			
				if(main_style==1){//送金豆
					// The available balance is re-read from the screen at each submit, with empty
					// text counting as 0.
					zhanghuyue=tv_texthint_jingdou1.getText().toString().trim();
					if(TextUtils.isEmpty(zhanghuyue)){
						zhanghuyue="0";
					}
					if(account_yue==false && haved_jingdou==false && card_pay==false){
						Toast.makeText(RedPacketBeanActivity.this, "请您勾选支付方式", Toast.LENGTH_SHORT).show();
						break;
					}else if(account_yue==true  && haved_jingdou==false && card_pay==false){//1
						// Balance only: the available balance must cover the total, and the typed
						// amount must equal the total exactly; total 20.0 accepts 20 or 20.00 but
						// rejects 19.9 and 20.1.
						String shuru=et_use_yue.getText().toString().trim();
						if(TextUtils.isEmpty(shuru)){
							Toast.makeText(RedPacketBeanActivity.this, "请输入使用账户金额", Toast.LENGTH_SHORT).show();
							break;
						}
						String yingfu=tv_yingfu_zonge.getText().toString().trim();//应付总额
						
						if(new BigDecimal(zhanghuyue).compareTo(new BigDecimal(yingfu))<0){  //账户余额不足，请在挑选其他账户
							Toast.makeText(RedPacketBeanActivity.this, "账户余额不足,请添加其他支付方式", Toast.LENGTH_SHORT).show();
							break;
						}
						
						int compareYue=new BigDecimal(shuru).compareTo(new BigDecimal(yingfu));
						if(compareYue==0){
							// zhifu_style is stored before the dialog opens because the ZHIFU
							// reply handler reads it to decide which order to build.
							dialog_express=yingfu;
							zhifu_style=1;
							alertDialog2();  //输入支付密码
						}else if(compareYue>0){
							
							Toast.makeText(RedPacketBeanActivity.this, "输入金额大于应付总额", Toast.LENGTH_SHORT).show();
						}else if(compareYue<0){
							Toast.makeText(RedPacketBeanActivity.this, "输入金额小于应付总额", Toast.LENGTH_SHORT).show();
						}
					}else if(account_yue==false  && haved_jingdou==true && card_pay==false){ //2
						// Beans only: the held beans must be worth at least the total
						// (havejingdoucount × 0.1), and the typed beans must be worth exactly the
						// total, e.g. 200 beans for 20.0.
						String hhjindou=et_use_have_jingdou.getText().toString().trim();
						if(TextUtils.isEmpty(hhjindou)){
							Toast.makeText(RedPacketBeanActivity.this, "请输入使用已有金豆数量", Toast.LENGTH_SHORT).show();
							break;
						}
						String yingfu=tv_yingfu_zonge.getText().toString().trim();//应付总额
						
						double jindoucount=Double.parseDouble(havejingdoucount);
						double result=BigDecimalOperate.mul(jindoucount, 0.1);
						double round=BigDecimalOperate.round(result, 2);
						
						
						if(new BigDecimal(String.valueOf(round)).compareTo(new BigDecimal(yingfu))<0){  //剩余金豆不足，请在挑选其他账户
							Toast.makeText(RedPacketBeanActivity.this, "剩余金豆不足,请添加其他支付方式", Toast.LENGTH_SHORT).show();
							break;
						}
						
						
						double jindoucountxx=Double.parseDouble(hhjindou);
						double resultxx=BigDecimalOperate.mul(jindoucountxx, 0.1);
						double roundxx=BigDecimalOperate.round(resultxx, 2);
						
						
						int compareJindou= new BigDecimal(String.valueOf(roundxx)).compareTo(new BigDecimal(yingfu));
						if(compareJindou==0){
							zhifu_style=2;
							dialog_express=yingfu;
							alertDialog2();
						}else if(compareJindou>0){
							Toast.makeText(RedPacketBeanActivity.this, "输入金豆大于应付总额", Toast.LENGTH_SHORT).show();
						}else if(compareJindou<0){
							Toast.makeText(RedPacketBeanActivity.this, "输入金豆小于应付总额", Toast.LENGTH_SHORT).show();
						}
						
						
						
					}else if(account_yue==false   && haved_jingdou==false && card_pay==true){ //3
						
						// Card only needs no password: the order goes out directly with the card
						// marked as the sole source, and the ORDERYUE reply opens the
						// payment-method screen.
						zhifu_style=3;
						
						//银行卡支付 生成订单
						RedPackOrder entity = new RedPackOrder();
						// In every RedPackOrder built in this class the isUse flags are "0" for
						// the sources in the chosen combination and "1" for the others, and an
						// unused account or bean source carries "0" as its amount.
						entity.setRedEnvelopType("2");
						entity.setGoodsId("");
						entity.setGoodsCount("");
						entity.setIsUseAccount("1"); 
						entity.setAccountAmount("0");  //账户金额扣款金额
						entity.setIsUseGoldBeans("1");  //使用金豆--不
						entity.setGoldBeansCount("0");
						entity.setIsUseBankCard("0");   //使用银行卡
						entity.setUserId(String.valueOf(getUserInfo().getUserid()));
						entity.setUserType("2");
						entity.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
						String  hongbaocount=et_body_textone.getText().toString().trim();
						entity.setRedEnvelopCounts(hongbaocount);   //红包份数
						String jindoucount=et_body_textone_second.getText().toString().trim();
						entity.setRedEnvelopGoldBeansCounts(jindoucount); //红包金豆数量
						String desContent = DESPackageEntity(entity);
						getServiceData(ORDERYUE, desContent);
						System.out.println("直接银行卡支付");
					}else if(account_yue==true && haved_jingdou==true && card_pay==false){  //1 2
						
						// Balance plus beans: the balance must not exceed what is available, the
						// beans must not exceed havejingdoucount, and beans × 0.1 + balance must
						// equal the total; 150 beans and 5.0 against 20.0 passes.
						String yue=et_use_yue.getText().toString().trim();
						if(TextUtils.isEmpty(yue)){
							Toast.makeText(RedPacketBeanActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
							break;
						}
						if(new BigDecimal(yue).compareTo(new BigDecimal(zhanghuyue))>0){
							Toast.makeText(RedPacketBeanActivity.this, "输入大于账户余额请重新输入", Toast.LENGTH_SHORT).show();
							break;
						}else{
							
							String have_jingdou=et_use_have_jingdou.getText().toString().trim();
							if(TextUtils.isEmpty(have_jingdou)){
								Toast.makeText(RedPacketBeanActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
								break;
							}
							int have=Integer.parseInt(have_jingdou);
							int accounthave=Integer.parseInt(havejingdoucount);
							if(have>accounthave){
								Toast.makeText(RedPacketBeanActivity.this, "输入大于已有金豆请重新输入", Toast.LENGTH_SHORT).show();
								break;
							}else{
								
								double jindoucount=Double.parseDouble(have_jingdou);
								double result=BigDecimalOperate.mul(jindoucount, 0.1);
								double shurujingdouzonge=BigDecimalOperate.round(result, 2);
								
								
								String yuee=et_use_yue.getText().toString().trim();
								if(TextUtils.isEmpty(yuee)){
									yuee="0.00";
								}
								double yueee=Double.parseDouble(yuee);
								
								
								double addtotal=BigDecimalOperate.add(shurujingdouzonge, yueee);
								
								String yingfux=tv_yingfu_zonge.getText().toString().trim();
								
								int result_to=new BigDecimal(String.valueOf(addtotal)).compareTo(new BigDecimal(yingfux));
								if(result_to>0){
									Toast.makeText(RedPacketBeanActivity.this, "余额和金豆总额不能大于应付总额", Toast.LENGTH_SHORT).show();
								}else if(result_to<0){
									Toast.makeText(RedPacketBeanActivity.this, "付款不足应付总额,请更改", Toast.LENGTH_SHORT).show();
									
								}else{
									zhifu_style=4;
									String yingfuxx=tv_yingfu_zonge.getText().toString().trim();
									dialog_express=yingfuxx;
									alertDialog2();
											
								}
							}
						}
					}else if(account_yue==false && haved_jingdou==true && card_pay==true){ //2 3
						System.out.println("-------------er san------------");
						// Beans plus card: zero beans sends the order at once without a password,
						// like card only. Otherwise the beans must be worth less than the total,
						// since an exact match makes the card unneeded, and must not exceed the
						// held count.
						String have_jingdou=et_use_have_jingdou.getText().toString().trim();
						if(TextUtils.isEmpty(have_jingdou)){
							Toast.makeText(RedPacketBeanActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
							break;
						}
						
						int shurujingdou=Integer.parseInt(have_jingdou);
						if(shurujingdou==0){
							zhifu_style=5;
							String yingfuxx=tv_yingfu_zonge.getText().toString().trim();
							dialog_express=yingfuxx;
							RedPackOrder entity5 = new RedPackOrder();
							entity5.setRedEnvelopType("2");
							entity5.setGoodsId("");
							entity5.setGoodsCount("");
							entity5.setIsUseAccount("1"); 
							entity5.setAccountAmount("0");  //账户金额扣款金额
							entity5.setIsUseGoldBeans("0");  
							String usejindoushu5=et_use_have_jingdou.getText().toString().trim();
							entity5.setGoldBeansCount(usejindoushu5);  //使用个数
							entity5.setIsUseBankCard("0");   //使用银行卡
							entity5.setUserId(String.valueOf(getUserInfo().getUserid()));
							entity5.setUserType("2");
							entity5.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
							String  hongbaocount5=et_body_textone.getText().toString().trim();
							entity5.setRedEnvelopCounts(hongbaocount5);   //红包份数
							String jindoucount5=et_body_textone_second.getText().toString().trim();
							entity5.setRedEnvelopGoldBeansCounts(jindoucount5); //红包金豆数量
							String desContent5 = DESPackageEntity(entity5);
							getServiceData(ORDERYUE, desContent5);
							break;
						}
						
						double jindoucount=Double.parseDouble(have_jingdou);
						double result=BigDecimalOperate.mul(jindoucount, 0.1);
						String yingfu=tv_yingfu_zonge.getText().toString().trim();
						int result_yue=new BigDecimal(String.valueOf(result)).compareTo(new BigDecimal(yingfu));
						if(result_yue>0){
							
							Toast.makeText(RedPacketBeanActivity.this, "输入金豆总额不能大于应付总额,请重新输入", Toast.LENGTH_SHORT).show();
							break;
						}else if(result_yue==0){
							Toast.makeText(RedPacketBeanActivity.this, "输入金豆金额已够支付总额,不需要勾选银行卡支付了", Toast.LENGTH_SHORT).show();
							break;
						}else{
							int have=Integer.parseInt(havejingdoucount);
							if(have>=shurujingdou){
								zhifu_style=5;
								String yingfuxx=tv_yingfu_zonge.getText().toString().trim();
								dialog_express=yingfuxx;
								
								alertDialog2();
					
							}else{
								Toast.makeText(RedPacketBeanActivity.this, "金豆余额小于输入个数,请重新输入", Toast.LENGTH_SHORT).show();
							}
						}
						
					
						
					}else if(account_yue==true && haved_jingdou==false && card_pay==true){ ///1 3
						// Balance plus card: the typed balance must be below the total and within
						// the available balance, so a positive share is left for the card.
						String have_ee=et_use_yue.getText().toString().trim();
						if(TextUtils.isEmpty(have_ee)){
							Toast.makeText(RedPacketBeanActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
							break;
						}
						
						String yingfu=tv_yingfu_zonge.getText().toString().trim();
						int result_yue_one=new BigDecimal(have_ee).compareTo(new BigDecimal(yingfu));
						if(result_yue_one>0){
							Toast.makeText(RedPacketBeanActivity.this, "输入金额不能大于应付总额,请重新输入", Toast.LENGTH_SHORT).show();
							break;
						}else if(result_yue_one==0){
							Toast.makeText(RedPacketBeanActivity.this, "输入金额已够支付总额,不需要勾选银行卡支付了", Toast.LENGTH_SHORT).show();
							break;
						}else{
							
							if(new BigDecimal(have_ee).compareTo(new BigDecimal(zhanghuyue))>0){
								Toast.makeText(RedPacketBeanActivity.this, "输入大于账户余额请重新输入", Toast.LENGTH_SHORT).show();
								break;
							}	
							
							zhifu_style=6;
							String yingfuxx=tv_yingfu_zonge.getText().toString().trim();
							dialog_express=yingfuxx;
							alertDialog2();
						}
					}else if(account_yue==true && haved_jingdou==true && card_pay==true){ //1 2 3
						// All three: the same balance and bean limits as balance plus beans. An
						// exact sum uses zhifu_style 4 with no card share; a shortfall writes
						// total − sum onto the card display and uses zhifu_style 7.
						String yue=et_use_yue.getText().toString().trim();
						if(TextUtils.isEmpty(yue)){
							Toast.makeText(RedPacketBeanActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
							break;
						}
						if(new BigDecimal(yue).compareTo(new BigDecimal(zhanghuyue))>0){
							Toast.makeText(RedPacketBeanActivity.this, "输入大于账户余额请重新输入", Toast.LENGTH_SHORT).show();
							break;
						}else{
							
							String have_jingdou=et_use_have_jingdou.getText().toString().trim();
							if(TextUtils.isEmpty(have_jingdou)){
								Toast.makeText(RedPacketBeanActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
								break;
							}
							int have=Integer.parseInt(have_jingdou);
							int accounthave=Integer.parseInt(havejingdoucount);
							if(have>accounthave){
								Toast.makeText(RedPacketBeanActivity.this, "输入大于已有金豆请重新输入", Toast.LENGTH_SHORT).show();
								break;
							}else{
								
								double jindoucount=Double.parseDouble(have_jingdou);
								double result=BigDecimalOperate.mul(jindoucount, 0.1);
								double shurujingdouzonge=BigDecimalOperate.round(result, 2);
								
								
								double yueee=Double.parseDouble(et_use_yue.getText().toString().trim());
								
								
								double addtotal=BigDecimalOperate.add(shurujingdouzonge, yueee);
								
								String yingfux=tv_yingfu_zonge.getText().toString().trim();
								
								int result_to=new BigDecimal(String.valueOf(addtotal)).compareTo(new BigDecimal(yingfux));
								if(result_to>0){
									Toast.makeText(RedPacketBeanActivity.this, "余额和金豆总额不能大于应付总额", Toast.LENGTH_SHORT).show();
								}else if(result_to==0){
									zhifu_style=4;
									tv_bank_yingfu_zonge.setText("0.00");
									String yingfuxx=tv_yingfu_zonge.getText().toString().trim();
									dialog_express=yingfuxx;
									alertDialog2();
									
											
								}else if(result_to<0){
									
									double sub=BigDecimalOperate.sub(Double.parseDouble(yingfux), addtotal);
									tv_bank_yingfu_zonge.setText(String.valueOf(sub));
							
									
									zhifu_style=7;
									String yingfuxx=tv_yingfu_zonge.getText().toString().trim();
									dialog_express=yingfuxx;
									alertDialog2();
								
								
									
								}
							}
						}
						
						
					}
				}
				
				
				//----------送银豆
				if(main_style==2){
					// Silver tab: no password or order request. If the current silver count covers
					// the entered count, RedPacketChooseActivity opens with type 5 for style 1 or
					// 4 for style 2, plus the greeting, packet count and bean total. Parse errors
					// from either count are caught and only printed.
					System.out.println("yindouyindouyindouyindouyindou");
					try {
						int dCount = Integer.parseInt(tv_dangqian_yindou_count.getText().toString().trim());
						int yinfuCount = Integer.parseInt(tv_yingzhifu_yindou_count.getText().toString().trim());
						
						if(dCount>=yinfuCount){
							System.out.println("发银豆");
							switch(hongbao_style){
							case 1:  //送银豆运--生成红包 
								Bundle bb1=new Bundle();
								bb1.putInt("type", 5);
								String messagex1=et_language.getText().toString().trim();
								// An empty greeting falls back to the default greeting text, which
								// is also used as the packet name.
								if(messagex1==null || "".equals(messagex1)){
									messagex1 = "恭喜发财,大吉大利!";
								}
								bb1.putString("message", messagex1);
								
								RedPackSendAndLanguage send1 = new RedPackSendAndLanguage();
								send1.setReceivingState("1");
								send1.setGoodsType("6");
								String myc1="恭喜发财,大吉大利!";
								send1.setRedname(myc1);
								String hongbaocount1=et_body_textone.getText().toString().trim();
								send1.setRedtotalnumber(hongbaocount1);
								System.out.println("包数--:"+hongbaocount1);
								String jindoucount1=et_body_textone_second.getText().toString().trim();
								send1.setTotalvenosa(jindoucount1);
								System.out.println("豆总数--:"+jindoucount1);
								send1.setGoldBeansRedEnvelopType("1");
								bb1.putSerializable("data", send1);
								startActivity(RedPacketChooseActivity.class,bb1);
								
								
								
								break;
							case 2:  //送银豆彩--生成红包 
									Bundle bb=new Bundle();
								bb.putInt("type", 4);
								String messagex=et_language.getText().toString().trim();
								if(messagex==null || "".equals(messagex)){
									 messagex = "恭喜发财,大吉大利!";
								}
								bb.putString("message", messagex);
								
								RedPackSendAndLanguage send = new RedPackSendAndLanguage();
								send.setReceivingState("1");
								send.setGoodsType("6");
								String myc="恭喜发财,大吉大利!";
								send.setRedname(myc);
								String hongbaocount=et_body_textone.getText().toString().trim();
								send.setRedtotalnumber(hongbaocount);
								System.out.println("包数--:"+hongbaocount);
								String jindoucount=et_body_textone_second.getText().toString().trim();
								send.setTotalvenosa(jindoucount);
								System.out.println("豆总数--:"+jindoucount);
								send.setGoldBeansRedEnvelopType("2");
								bb.putSerializable("data", send);
								startActivity(RedPacketChooseActivity.class,bb);
								
								break;
							}
						}else{
							Toast.makeText(getApplicationContext(), "银豆余额不足支付……", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		
			break;
		default:
			break;
		}
	}

	/**
	 * 获取返回数据
	 */
	public void onGetData(Object obj, int what) {

		switch (what) {
		case MAIN:   //金豆和银豆余额
				// Balance reply: flag 1 with data fills the held bean count from venosa and the
				// silver count from silverbean, each falling back to 0 when empty or unreadable;
				// flag -1 zeroes both; other flags change nothing.
				String json=(String) obj;
				System.out.println("json--xx:"+json);
				
				try {
					JSONObject jsonObject=new JSONObject(json);
					int flag=jsonObject.getInt("flag");
					JSONObject data=null;
					if(jsonObject.has("data"))
						data=jsonObject.getJSONObject("data");
					switch(flag){
					case 1:
						Gson gson=new Gson();
						if(data!=null){
							
							try {
								// Each field is read in its own try block, so a missing bean count
								// does not stop the silver count from loading.
								havejingdoucount=data.getString("venosa");  //已有金豆个数
								if(TextUtils.isEmpty(havejingdoucount)){
									tv_texthint_jingdou2.setText("0");
									havejingdoucount="0";
									et_use_have_jingdou.setHint("已有金豆0个");
								}else{
									tv_texthint_jingdou2.setText(havejingdoucount);
									et_use_have_jingdou.setHint("已有金豆"+havejingdoucount+"个");
								}
							} catch (Exception e) {
								e.printStackTrace();
								havejingdoucount="0";
								et_use_have_jingdou.setHint("已有金豆0个");
							}
							
							
							try {
								silverCount=data.getString("silverbean"); //银豆个数
								if(TextUtils.isEmpty(silverCount)){
									tv_dangqian_yindou_count.setText("0");
								}else{
									tv_dangqian_yindou_count.setText(silverCount);
								}
							} catch (Exception e) {
								e.printStackTrace();
								silverCount="0";
								tv_dangqian_yindou_count.setText(silverCount);
							}
							

							
						}
						
						break;
					case -1:
						
						tv_texthint_jingdou2.setText("0");
						havejingdoucount="0";
						et_use_have_jingdou.setHint("已有金豆0个");
						
						silverCount="0";
						tv_dangqian_yindou_count.setText(silverCount);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
				
		case ZHIFU:  //验证支付密码
			// Password reply: flag 1 builds the order matching zhifu_style and sends ORDERYUE;
			// flag 3 offers recovery or a retry; flags 10 and -1 show the server message. No case
			// handles 3, since card-only orders are sent without a password.
			String content=(String) obj;
			try {
				JSONObject jsonObject=new JSONObject(content);
				int flag=jsonObject.getInt("flag");
				switch(flag){
				case 1:
					switch(zhifu_style){
					case 1://账户余额
						RedPackOrder entity = new RedPackOrder();
						entity.setRedEnvelopType("2");
						entity.setGoodsId("");
						entity.setGoodsCount("");
						entity.setIsUseAccount("0"); 
						// Balance only: the account amount is the whole total, matching the
						// exact-equality check made at submit.
						String yingfu=tv_yingfu_zonge.getText().toString().trim();
						entity.setAccountAmount(yingfu);  //账户金额扣款金额
						entity.setIsUseGoldBeans("1");  //不使用金豆
						entity.setGoldBeansCount("0");  //使用个数是0个
						entity.setIsUseBankCard("1");   //不使用银行卡
						entity.setUserId(String.valueOf(getUserInfo().getUserid()));
						entity.setUserType("2");
						entity.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
						String  hongbaocount=et_body_textone.getText().toString().trim();
						entity.setRedEnvelopCounts(hongbaocount);   //红包份数
						String jindoucount=et_body_textone_second.getText().toString().trim();
						entity.setRedEnvelopGoldBeansCounts(jindoucount); //红包金豆数量
						String desContent = DESPackageEntity(entity);
						getServiceData(ORDERYUE, desContent);
						break;
					case 2:   //已有金豆余额
						
						if(isTest){
						//测试
						Bundle bb=new Bundle();
						bb.putInt("type", 4);
						String messagex="测试标准银豆";
						
						bb.putString("message", messagex);
					
						
						RedPackSendAndLanguage send = new RedPackSendAndLanguage();
						send.setReceivingState("1");
						send.setGoodsType("6");
						String myc="测试银豆哈";
						send.setRedname(myc);
						
						send.setTotalvenosa("1");
						
						send.setRedtotalnumber("1");
						
						send.setGoldBeansRedEnvelopType("2");
						bb.putSerializable("data", send);
						startActivity(RedPacketChooseActivity.class,bb);
						
						}else{
						// Beans only: the typed bean count goes into the order, while the account
						// and card flags mark those sources unused.
						RedPackOrder entity2 = new RedPackOrder();
						entity2.setRedEnvelopType("2");
						entity2.setGoodsId("");
						entity2.setGoodsCount("");
						entity2.setIsUseAccount("1"); 
						entity2.setAccountAmount("0");  //账户金额扣款金额
						entity2.setIsUseGoldBeans("0");  //使用金豆
						String jingd_count=et_use_have_jingdou.getText().toString().trim();
						entity2.setGoldBeansCount(jingd_count);  //使用个数
						entity2.setIsUseBankCard("1");   //不使用银行卡
						entity2.setUserId(String.valueOf(getUserInfo().getUserid()));
						entity2.setUserType("2");
						entity2.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
						String  hongbaocount2=et_body_textone.getText().toString().trim();
						entity2.setRedEnvelopCounts(hongbaocount2);   //红包份数
						String jindoucount2=et_body_textone_second.getText().toString().trim();
						entity2.setRedEnvelopGoldBeansCounts(jindoucount2); //红包金豆数量
						String desContent2 = DESPackageEntity(entity2);
						getServiceData(ORDERYUE, desContent2);
						}
						
						break;
					case 4:  //1 2------ 1 2 3
						// Balance plus beans, also reached from the all-three case when the card
						// share is zero: the account amount and bean count come from the two input
						// fields.
						RedPackOrder entity4 = new RedPackOrder();
						entity4.setRedEnvelopType("2");
						entity4.setGoodsId("");
						entity4.setGoodsCount("");
						entity4.setIsUseAccount("0"); 
						String yingfu4=et_use_yue.getText().toString().trim();
						entity4.setAccountAmount(yingfu4);  //账户金额扣款金额
						entity4.setIsUseGoldBeans("0");  
						String usejindoushu=et_use_have_jingdou.getText().toString().trim();
						entity4.setGoldBeansCount(usejindoushu);  //使用个数
						entity4.setIsUseBankCard("1");   //不使用银行卡
						entity4.setUserId(String.valueOf(getUserInfo().getUserid()));
						entity4.setUserType("2");
						entity4.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
						String  hongbaocount4=et_body_textone.getText().toString().trim();
						entity4.setRedEnvelopCounts(hongbaocount4);   //红包份数
						String jindoucount4=et_body_textone_second.getText().toString().trim();
						entity4.setRedEnvelopGoldBeansCounts(jindoucount4); //红包金豆数量
						String desContent4 = DESPackageEntity(entity4);
						getServiceData(ORDERYUE, desContent4);
						break;
					case 5://2 3
						// Beans plus card: the typed bean count goes into the order with the card
						// flag set and no account amount.
						RedPackOrder entity5 = new RedPackOrder();
						entity5.setRedEnvelopType("2");
						entity5.setGoodsId("");
						entity5.setGoodsCount("");
						entity5.setIsUseAccount("1"); 
						entity5.setAccountAmount("0");  //账户金额扣款金额
						entity5.setIsUseGoldBeans("0");  
						String usejindoushu5=et_use_have_jingdou.getText().toString().trim();
						entity5.setGoldBeansCount(usejindoushu5);  //使用个数
						entity5.setIsUseBankCard("0");   //使用银行卡
						entity5.setUserId(String.valueOf(getUserInfo().getUserid()));
						entity5.setUserType("2");
						entity5.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
						String  hongbaocount5=et_body_textone.getText().toString().trim();
						entity5.setRedEnvelopCounts(hongbaocount5);   //红包份数
						String jindoucount5=et_body_textone_second.getText().toString().trim();
						entity5.setRedEnvelopGoldBeansCounts(jindoucount5); //红包金豆数量
						String desContent5 = DESPackageEntity(entity5);
						getServiceData(ORDERYUE, desContent5);
						break;
					case 6: //1 3
						// Balance plus card: the typed balance goes into the order with the card
						// flag set and no beans.
						RedPackOrder entity6 = new RedPackOrder();
						entity6.setRedEnvelopType("2");
						entity6.setGoodsId("");
						entity6.setGoodsCount("");
						entity6.setIsUseAccount("0"); 
						String yingfu6=et_use_yue.getText().toString().trim();
						entity6.setAccountAmount(yingfu6);  //账户金额扣款金额
						entity6.setIsUseGoldBeans("1");  //不使用金豆
						entity6.setGoldBeansCount("0");  //使用个数是0个
						entity6.setIsUseBankCard("0");   //使用银行卡
						entity6.setUserId(String.valueOf(getUserInfo().getUserid()));
						entity6.setUserType("2");
						entity6.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
						String  hongbaocount6=et_body_textone.getText().toString().trim();
						entity6.setRedEnvelopCounts(hongbaocount6);   //红包份数
						String jindoucount6=et_body_textone_second.getText().toString().trim();
						entity6.setRedEnvelopGoldBeansCounts(jindoucount6); //红包金豆数量
						String desContent6 = DESPackageEntity(entity6);
						getServiceData(ORDERYUE, desContent6);
						break;
					case 7:  //1 2 3
						// All three: balance, bean count and card flag all go into the order; the
						// card pays the rest.
						RedPackOrder entity7 = new RedPackOrder();
						entity7.setRedEnvelopType("2");
						entity7.setGoodsId("");
						entity7.setGoodsCount("");
						entity7.setIsUseAccount("0"); 
						String yingfu7=et_use_yue.getText().toString().trim();
						entity7.setAccountAmount(yingfu7);  //账户金额扣款金额
						entity7.setIsUseGoldBeans("0");  
						String usejindoushu7=et_use_have_jingdou.getText().toString().trim();
						entity7.setGoldBeansCount(usejindoushu7);  //使用个数
						entity7.setIsUseBankCard("0");   //使用银行卡
						entity7.setUserId(String.valueOf(getUserInfo().getUserid()));
						entity7.setUserType("2");
						entity7.setGoldBeansRedEnvelopType(String.valueOf(hongbao_style));
						String  hongbaocount7=et_body_textone.getText().toString().trim();
						entity7.setRedEnvelopCounts(hongbaocount7);   //红包份数
						String jindoucount7=et_body_textone_second.getText().toString().trim();
						entity7.setRedEnvelopGoldBeansCounts(jindoucount7); //红包金豆数量
						String desContent7 = DESPackageEntity(entity7);
						getServiceData(ORDERYUE, desContent7);
						break;
					}
					break;
				case 3:
					// Wrong password: the dialog offers recovery, which sends FIND for this user,
					// or a retry, which reopens the password dialog with the same zhifu_style.
					final String message=jsonObject.getString("message");
					
					AlertDialog.Builder dialog=new AlertDialog.Builder(RedPacketBeanActivity.this);
					dialog.setMessage(message).setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							//忘记密码
							MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
							entity.setUserid(RedPacketBeanActivity.this.getUserInfo().getUserid());
							String desContent = DESPackageEntity(entity);
							getServiceData(FIND, desContent);
							
						}
					}).setNegativeButton("重试", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog2();
						}
					}).show();
	
					break;
				case 10:
				case -1:
						final String message2=jsonObject.getString("message");
						AlertDialog.Builder dialog2=new AlertDialog.Builder(RedPacketBeanActivity.this);
						dialog2.setMessage(message2).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								//取消
							}
						}).show();
						
						break;
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ORDERYUE:  //订单完成
			// Order reply: only returnCode 0 moves on; other codes do nothing, and a missing field
			// or parse error shows the order-failure toast.
			String content_order=(String) obj;
			try {
				System.out.println("content_order--:"+content_order);
				JSONObject jsonObject=new JSONObject(content_order);
				JSONObject data=jsonObject.getJSONObject("data");
				int returnCode=data.getInt("returnCode");
				if(returnCode==0){
					JSONObject orderInfo=data.getJSONObject("orderInfo");
					int orderType=orderInfo.getInt("orderType");
					System.out.println("result -ordertype --:"+String.valueOf(orderType));
					
					
					
					String orderNo=orderInfo.getString("orderNo");
					
					
					
					// The limit fields are optional: optString yields an empty string and optInt
					// yields 0 when the server leaves them out.
					String unionDayLimitWarnMsg=data.optString("unionDayLimitWarnMsg");
					String ccbDayLimitWarnMsg=data.optString("ccbDayLimitWarnMsg");
					int unionDayOrderLimit=data.optInt("unionDayOrderLimit");
					int unionDaySumLimit=data.optInt("unionDaySumLimit");
					int ccbDaySumLimit=data.optInt("ccbDaySumLimit");
					int ccbDayOrderLimit=data.optInt("ccbDayOrderLimit");
					
					
					
					
					
					
					String payAmount=orderInfo.getString("payAmount");
				String orderAmount=	orderInfo.getString("orderAmount");

				// zhifu_style 1, 2 and 4 are the combinations without the card and open the order
				// detail screen; the card combinations 3, 5, 6 and 7 go to the payment-method
				// screen with payAmount and the card limit fields.
				if(zhifu_style==1 || zhifu_style==2 || zhifu_style==4){
						Intent intent=new Intent();
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("hongbao_style", hongbao_style); //发送的是金豆运还是金豆彩,1是运,2是彩
						String messagey=et_language.getText().toString().trim();
						if(messagey==null || "".equals(messagey)){
							messagey = "恭喜发财,大吉大利!";
						}
						intent.putExtra("message", messagey);
						String hongbao_mstyle="";
						if(hongbao_style==1){
							hongbao_mstyle="送金运给好友";
						}else if(hongbao_style==2){
							hongbao_mstyle="送金彩给好友";
						}
						intent.putExtra("hongbao_mstyle", hongbao_mstyle);
						intent.putExtra("gstyle", hongbao_style);
						intent.setClass(RedPacketBeanActivity.this, RedPacketOrderDetailActivity.class);
						startActivity(intent);
						
				}else{
						Intent intent=new Intent();
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("payAmount", payAmount);
						intent.putExtra("type", "bean");
						String messagex=et_language.getText().toString().trim();
						if(messagex==null || "".equals(messagex)){
							messagex = "恭喜发财,大吉大利!";
						}
						intent.putExtra("message", messagex);
						
						
						String hongbao_mstyle="";
						if(hongbao_style==1){
							hongbao_mstyle="送金运给好友";
						}else if(hongbao_style==2){
							hongbao_mstyle="送金彩给好友";
						}
						intent.putExtra("hongbao_mstyle", hongbao_mstyle);
					
						intent.putExtra("hongbao_style", hongbao_style);
					
						
						intent.putExtra("unionDayLimitWarnMsg", unionDayLimitWarnMsg);
						intent.putExtra("ccbDayLimitWarnMsg", ccbDayLimitWarnMsg);
						intent.putExtra("unionDayOrderLimit", unionDayOrderLimit);
						intent.putExtra("unionDaySumLimit", unionDaySumLimit);
						intent.putExtra("ccbDaySumLimit", ccbDaySumLimit);
						intent.putExtra("ccbDayOrderLimit", ccbDayOrderLimit);
					
						intent.setClass(RedPacketBeanActivity.this, RedPacketPayStyleSelectSActivity.class);
						startActivity(intent);
						
					}
				}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RedPacketBeanActivity.this, "订单生成失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
			break;
		case FIND:
			// Recovery reply: flag 1 with data opens FindPayPwdActivity1 with the account's
			// telephone; flags -1 and 0 only show toasts.
			String findjson=(String) obj;
			try {
				JSONObject json2=new JSONObject(findjson);
				int flag=json2.getInt("flag");
				JSONObject data=null;
				if(json2.has("data"))
					data=json2.getJSONObject("data");
				switch(flag){
				case -1:
					Toast.makeText(RedPacketBeanActivity.this, "手机号不存在，没有注册", Toast.LENGTH_SHORT).show();
					
					break;
				case 0:
					Toast.makeText(RedPacketBeanActivity.this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
					break;
				case 1:  //手机可以找回密码
					if(data!=null){
						Gson gson=new Gson();
						final MyAccount data_account = gson.fromJson(data.toString(), MyAccount.class);
						Bundle bundle=new Bundle();
						bundle.putString("telephone", data_account.getTelephone());
						startActivity(FindPayPwdActivity1.class, bundle);
					}
					break;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

	/**
	 * 数据请求失败返回
	 */
	public void onFailure(int what) {

	}
	//送金豆
	private void songJinDou() {
		// The same steps as tapping tab 1, run when the intent asks for gold beans.
		changeOneTitle();
		activeOneTab();
		tv_danwei.setText("10金豆=1元");
		tv_keduoxuan.setVisibility(View.VISIBLE);
		ll_linear_zhifu.setVisibility(View.VISIBLE);
		ll_linear_zhifu_yindou.setVisibility(View.GONE);
	}
	//送银豆
	private void songYinDou() {
		// The same steps as tapping tab 2, run when the intent asks for silver beans.
		changeTwoTitle();
		activeTwoTab();
		tv_danwei.setText("100银豆=1元");
		tv_keduoxuan.setVisibility(View.GONE);
		ll_linear_zhifu.setVisibility(View.GONE);
		ll_linear_zhifu_yindou.setVisibility(View.VISIBLE);
	}
	
	private void alertDialog(){
		// Opens the style popup, whose two rows call sendJinYun or sendJinCai.
		makeAcquirePopup(RedPacketBeanActivity.this);
	}

	private void sendJinYun() {
		// hongbao_style is set before the fields are rewritten so the count watcher sees style 1
		// when the count is cleared; the boxes are unchecked so no amounts from the old total
		// remain.
		hongbao_style=1;
		
		iv_jingdou_check1.setChecked(false);
		iv_jingdou_check2.setChecked(false);
		iv_jingdou_check3.setChecked(false);
		
		et_body_textone.setHint("最多设置100");
		et_body_textview2.setText(R.string.hongbao_styleone);
		tv_yingfu_zonge.setText("0.00");
		et_body_textone.setEnabled(true);
		et_body_textone.setText("");
		et_body_textone_second.setText("");
		
		tv_style_title_xianshi.setText("\"送金运\"数");
		et_body_textview2.setText("送金运");
		tv_title.setText("送金运给好友");
		bt_sendjingdou_hongbao.setText("送金运给好友");
		
		// Hints and labels follow the current tab: 10,000 on the gold tab and 100,000 on the
		// silver tab, matching the limits in the bean watcher.
		switch(main_style){
		case 1:
			et_body_textone_second.setHint("最多设置10,000");
			tv_every_count.setText("\"送金运\"中金豆总数量");
			break;
		case 2:
			tv_every_count.setText("\"送金运\"中银豆总数量");
			et_body_textone_second.setHint("最多设置100,000");
			break;	
}
	}
	private void sendJinCai() {
		
		// The boxes are unchecked first, then hongbao_style becomes 2 before the count is set to
		// "1", so the count watcher takes its style 2 branch and resets the total to 0.00.
		iv_jingdou_check1.setChecked(false);
		iv_jingdou_check2.setChecked(false);
		iv_jingdou_check3.setChecked(false);
				
		hongbao_style=2;
		
		
		et_body_textview2.setText(R.string.hongbao_styletwo);
		tv_yingfu_zonge.setText("0.00");
		et_body_textone.setText("1");
		et_body_textone.setEnabled(false);
		et_body_textone_second.setText("");
		
		tv_style_title_xianshi.setText("\"送金彩\"数");
		et_body_textview2.setText("送金彩");
		tv_title.setText("送金彩给好友");
		bt_sendjingdou_hongbao.setText("送金彩给好友");
		switch(main_style){
		case 1:
			tv_every_count.setText("\"送金彩\"中金豆个数");
			et_body_textone_second.setHint("最多设置10,000");
			break;
		case 2:
			tv_every_count.setText("\"送金彩\"中银豆个数");
			et_body_textone_second.setHint("最多设置100,000");
			break;	
}
	}


	//请您输入密码
		private void alertDialog2(){   //输入支付密码
			
			// Builds a new password dialog on each call; the bean count it shows comes from
			// et_use_have_jingdou, or 0 when that field is empty.
			AlertDialog.Builder builder=new AlertDialog.Builder(RedPacketBeanActivity.this);
			View dialogview=getLayoutInflater().inflate(R.layout.red_pack_shuru_code, null);
			builder.setView(dialogview);
			dialog2=builder.create();
			TextView tv_dialog_hongbao_style=(TextView)dialogview.findViewById(R.id.tv_dialog_hongbao_style);
			tv_dialog_hongbao_style.setText(tv_dialog_hongbao_style_content);
			
			TextView tv_dialog_pay_jingdou=(TextView)dialogview.findViewById(R.id.tv_dialog_pay_jingdou);
			String count=et_use_have_jingdou.getText().toString().trim();
			if(TextUtils.isEmpty(count)){
				count="0";
			}
			tv_dialog_pay_jingdou.setText("本次需消耗金豆个数: "+count);
			
			Button  cancel=(Button)dialogview.findViewById(R.id.bt_zhifu_cancel);
			Button  sure=(Button)dialogview.findViewById(R.id.bt_zhifu_sure);
			
			zhifu_inputcode = (EditText) dialogview.findViewById(R.id.et_zhifucode_content);
			zhifu_inputcode.setHint("请输入支付密码");
			
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The keyboard is hidden before dismissing so it does not stay open over the
					// form.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(zhifu_inputcode.getWindowToken(), 0);
					
					dialog2.dismiss();
				}
			});
			
			
			sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//验证支付密码
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(zhifu_inputcode.getWindowToken(), 0);
					
					MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
					entity.setUserid(getUserInfo().getUserid());
					String mcode = zhifu_inputcode.getText().toString().trim();
					if(!TextUtils.isEmpty(mcode)){
						// The password is sent as MD5Util.getMD5 of its bytes in the platform
						// default charset; the dialog closes at once and the reply arrives in
						// onGetData. An empty entry keeps the dialog open with a toast.
						entity.setVirtualPassword(MD5Util.getMD5(mcode.getBytes()));
						String desContent = DESPackageEntity(entity);
						getServiceData(ZHIFU, desContent);
						
						dialog2.dismiss();
						
					}else
						Toast.makeText(RedPacketBeanActivity.this, "密码输入不正确", Toast.LENGTH_SHORT).show();
				}
			});
			// Touches outside the dialog do not dismiss it.
			dialog2.setCanceledOnTouchOutside(false);
			dialog2.show();
			
		}
	
	
	private void changeOneTitle() {
		// Clearing the background before setting the new resource swaps the tab drawables; the
		// active tab gets white text and the other grey.
		bt_main_gold_tab1.setBackgroundDrawable(null);//去掉背景
		bt_main_gold_tab1.setBackgroundResource(R.drawable.red_main_left_press);
		bt_main_gold_tab2.setBackgroundDrawable(null);//去掉背景
		bt_main_gold_tab2.setBackgroundResource(R.drawable.red_main_right);
		
		bt_main_gold_tab1.setTextColor(Color.parseColor("#ffffff"));
		bt_main_gold_tab2.setTextColor(Color.parseColor("#808080"));
		
		
	}
	
	private void changeTwoTitle() {
		bt_main_gold_tab1.setBackgroundDrawable(null);//去掉背景
		bt_main_gold_tab1.setBackgroundResource(R.drawable.red_main_left);
		bt_main_gold_tab2.setBackgroundDrawable(null);//去掉背景
		bt_main_gold_tab2.setBackgroundResource(R.drawable.red_main_right_press);
		
		bt_main_gold_tab1.setTextColor(Color.parseColor("#808080"));
		bt_main_gold_tab2.setTextColor(Color.parseColor("#ffffff"));

	}
	
	public void makeAcquirePopup(final Context context) {
		// Creates a full-window popup on each call; choosing either row applies that style and
		// dismisses, and the dismiss listener drops the reference held in window.
		window = new PopupWindow(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.popwindow_redpackbean, null);
		window.setContentView(contentView);
		View ll_pop_content = contentView.findViewById(R.id.ll_pop_content);
		contentView.findViewById(R.id.rl_songjingyun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//送金运
				sendJinYun();
				window.dismiss();
			}
		});
		contentView.findViewById(R.id.rl_songjincai).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 送金彩
				sendJinCai();
				window.dismiss();
				
			}
		});

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				window = null;
			}
		});
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// A transparent background drawable together with setOutsideTouchable lets a tap outside
		// the content close the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		
		// The content fades from half to full opacity over 300 ms as the popup appears.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f,1.0f);
		alphaAnimation.setDuration(300);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(alphaAnimation);
		ll_pop_content.startAnimation(set);
		window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	}
