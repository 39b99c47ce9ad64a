/*
 * Shows the order summary for a gold-product red packet and lets the user split its total between
 * silver beans, gold beans and a bank payment before submitting the order. initData loads the
 * order from the launching intent and wires up text, focus and checkbox listeners. These listeners
 * share currentPay, the amount left for the bank, and keep both bean fields within the user's
 * balances and the order total. onClick picks a PayMode from the checkboxes and the entered
 * counts: BANK and SILVERBEAN go straight to packetParams, while BOTH and BEAN first verify the
 * payment password. Network replies come back to onGetData keyed by request code, and lead either
 * to the bank payment screen or to fetching and showing the created order.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.bean.RedPacketOrderInfo;
import com.o2o.customer.bean.RedPacketProductOrderVo;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.entity.RedPackOrder;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.BigDecimalOperate;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to getUserInfo, DESPackageEntity, softIsActive, hideSoftInput and startActivity(Class,
 * Bundle) resolve to BaseActivity or its ancestors. onGetData overrides a callback that
 * GetEncryptServiceTask reaches through the activity passed as its listener.
 */
public class RedPacketProductOrderVoActivity extends BaseActivity{

	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	@ViewInject(R.id.tv_des)
	private TextView tv_des;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;

	/**
	 * The three boxes choose the payment sources. Bank starts checked; both bean boxes start
	 * unchecked, and their edit fields stay disabled until the matching box is checked.
	 */
	@ViewInject(R.id.cb_bank)
	private CheckBox cb_bank;
	@ViewInject(R.id.cb_silver_bean)
	private CheckBox cb_silver_bean;
	@ViewInject(R.id.cb_bean)
	private CheckBox cb_bean;
	
	/**
	 * The listeners convert silver beans at 100 per yuan and gold beans at 10 per yuan.
	 */
	@ViewInject(R.id.et_silver_bean_balance)
	private EditText et_silver_bean_balance;
	@ViewInject(R.id.et_bean_balance)
	private EditText et_bean_balance;
	
	/**
	 * Always shows currentPay formatted to two decimals, or the full total when no beans apply.
	 */
	@ViewInject(R.id.tv_pay_balance)
	private TextView tv_pay_balance;
	
	@ViewInject(R.id.tv_silver_bean_tip)
	private TextView tv_silver_bean_tip;
	
	private BitmapUtils bitmapUtils;
	/**
	 * Read from the intent extra "data"; packetParams reads it again for the goods id and count.
	 */
	private RedPacketProductOrderVo orderVo;
	/**
	 * At pay time this holds the raw silver-bean text. The checkbox listeners reset it to "0", but
	 * onClick overwrites it before any use.
	 */
	private String myAccountMoney;
	private String beanPay;
	/**
	 * Kept as fields so the dialog's button listeners reach the dialog currently shown; each
	 * alertDialog2 call replaces both.
	 */
	private EditText zhifu_inputcode;
	private Dialog dialog2;
	
	/**
	 * Written by every listener in initData. onClick reads it to choose the mode, packetParams
	 * uses it for the bank flag, and it is sent as payAmount. Example: total 12.50 with 500 silver
	 * beans leaves 12.50 - 5.00 = 7.50.
	 */
	private double currentPay;//当前该支付的金额
	private int silverBeanAmount1;//当前账号可用银豆的数量
	private int beanAmount1;//当前账号可用金豆的数量
	/**
	 * Set once in initData to the smaller of the owned count and the per-order cap. Example: cap
	 * 300 and 800 owned gives 300.
	 */
	private int useSilverBean;//当前账号在该笔交易中可用银豆的数量 取最小值
	/**
	 * A value of 0 disables the silver-bean box for this order.
	 */
	private Integer onSaleSilverBeansCount;
	/**
	 * Both are parsed from the fields on each pay press, with 0 for an empty field; packetParams
	 * and the password dialog read them afterwards.
	 */
	private Integer silverBeanCountPay;//选择银豆支付时输入的银豆数量
	private Integer beanCountPay;//选择金豆支付时输入的金豆数量
	
	private double sumAmount1;//订单应支付的总金额

	/**
	 * Set by onClick and read again in onGetData after the order is created to pick the next
	 * screen; null means nothing is submitted.
	 */
	private PayMode mode;

	/**
	 * Chosen only in onClick. BOTH and BANK leave a positive bank remainder, with or without gold
	 * beans; SILVERBEAN and BEAN mean the beans cover the whole total.
	 */
	public enum PayMode
	{
		BOTH, SILVERBEAN, BANK, BEAN
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must exist before inject binds views, and bitmapUtils must
		// exist before initData displays the thumbnail.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_product_ordervo);
		ViewUtils.inject(this);
		initBitmapUtils();
		initData();
	}

	/**
	 * Fills the summary from the order, parses the balances, sets the initial all-bank state, then
	 * attaches the listeners. The listeners read sumAmount1, useSilverBean and beanAmount1, so
	 * those must be set first.
	 */
	private void initData() {
		orderVo = (RedPacketProductOrderVo) getIntent().getSerializableExtra("data");
		Goods goodsInfo = orderVo.getGoodsInfo();
		String url = goodsInfo.getThumbnailPic().getImagePath();
		bitmapUtils.display(iv_pic, url);
		tv_name.setText(goodsInfo.getGoodsName());
		tv_weight.setText(goodsInfo.getMaterial() + " " + goodsInfo.getWeight());
		tv_des.setText(goodsInfo.getRecommend());
		tv_account.setText("x" + orderVo.getGoodsCount());
		String sumAmount = orderVo.getSumAmount();
		// Amounts are kept as double, and all later arithmetic goes through the BigDecimalOperate
		// helpers.
		sumAmount1 = Double.parseDouble(sumAmount);
		tv_price.setText("￥" + FormatMathUtil.formatDouble(sumAmount1, 2));
		
		String silverBeanAmount = orderVo.getSilverBeansCount();
		silverBeanAmount1 = Integer.parseInt(silverBeanAmount);
		String beanAmount = orderVo.getGoldBeansCount();
		beanAmount1 = Integer.valueOf(beanAmount);
		
		String onSaleSilverBeansCountStr = orderVo.getOnSaleSilverBeansCount();
		onSaleSilverBeansCount = Integer.valueOf(onSaleSilverBeansCountStr);
		
		// With a cap of 0, the box and field are disabled and never re-enabled, because no
		// listener runs without the box being checked.
		if (onSaleSilverBeansCount == 0) {
			tv_silver_bean_tip.setText("该笔交易中，不可使用银豆");
			cb_silver_bean.setEnabled(false);
			et_silver_bean_balance.setEnabled(false);
		} else {
			tv_silver_bean_tip.setText("该笔交易中，银豆最多可使用" + onSaleSilverBeansCount + "个");
		}
		
		// Example: cap 300 and 800 owned gives useSilverBean 300; cap 1000 and 800 owned gives
		// 800.
		if (onSaleSilverBeansCount<silverBeanAmount1) {
			useSilverBean = onSaleSilverBeansCount;
		} else {
			useSilverBean = silverBeanAmount1;
		}
		et_silver_bean_balance.setHint("填写银豆(当前可用"+silverBeanAmount+"个)");
		et_bean_balance.setHint("填写金豆(当前可用"+beanAmount+"个)");
		// Starting state: the bank pays the full total and no beans are used.
		cb_bank.setChecked(true);
		tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(sumAmount1, 2));
		currentPay = sumAmount1;
		cb_silver_bean.setChecked(false);
		cb_bean.setChecked(false);
		et_silver_bean_balance.setEnabled(false);
		et_bean_balance.setEnabled(false);
		// 银豆edittext  文本变化监听
		et_silver_bean_balance.addTextChangedListener(new TextWatcher() {
			
			// Runs on each keystroke in the silver field and recomputes the bank remainder live;
			// clamping to limits is left to the focus listener below.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String silverBeanStr = et_silver_bean_balance.getText().toString().trim();
				// Both fields are read because gold beans already entered lower the amount that
				// silver beans may cover.
				String bean = et_bean_balance.getText().toString().trim();
				Integer newBean = 0;
				double surplus = 0;
				if (!TextUtils.isEmpty(bean)) {
					newBean = Integer.valueOf(bean);
					// Example: total 12.50 with 30 gold beans gives surplus 12.50 - 3.00 = 9.50.
					surplus = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(newBean, 10));
				} else {
					surplus = sumAmount1;
				}
						
				if (!TextUtils.isEmpty(silverBeanStr)) {
					Double silverBean = Double.valueOf(silverBeanStr);
					// Limits are useSilverBean and surplus × 100 (9.50 allows 950). When an entry
					// is over the limit, the keyboard is hidden and focus is cleared, which fires
					// the silver focus listener to clamp it; currentPay is left unchanged until
					// then.
					if (silverBean > useSilverBean || silverBean > BigDecimalOperate.mul(surplus, 100)) {
						if (softIsActive()) {// 软键盘处于显示状态时收起
							View currentFocus = getCurrentFocus();
							if (currentFocus != null) {
								hideSoftInput(currentFocus.getWindowToken());
							}
						}
						et_silver_bean_balance.clearFocus();
						et_bean_balance.clearFocus();
					}else{
						if (cb_silver_bean.isChecked()) {
							// Example: surplus 9.50 and 300 silver beans give 9.50 - 3.00 = 6.50,
							// shown only while the silver box is checked.
							currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(silverBean, 100));
							tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
						}
					}
				}else{
					// An empty field means no silver beans, so the whole surplus goes to the bank.
					if (cb_silver_bean.isChecked()) {
						currentPay = surplus;
						tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// 金豆edittext  文本变化监听
		et_bean_balance.addTextChangedListener(new TextWatcher() {
			// Mirror of the silver watcher: entered silver beans lower the surplus at 100 per
			// yuan, and a gold entry is accepted only up to the balance and the floor of surplus ×
			// 10.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String silverBean = et_silver_bean_balance.getText().toString().trim();
				String bean = et_bean_balance.getText().toString().trim();
				double surplus = 0;
				if (!TextUtils.isEmpty(silverBean)) {
					Double newcount = Double.valueOf(silverBean);
					surplus = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(newcount, 100));
				} else {
					surplus = sumAmount1;
				}
				if (!TextUtils.isEmpty(bean)) {
					Integer beanCount =  Integer.valueOf(bean);
					// The int cast drops the fraction: a surplus of 7.55 allows at most 75 gold
					// beans, leaving 0.05 for the bank.
					int sum = (int) BigDecimalOperate.mul(surplus, 10);
					if (beanCount <= beanAmount1 && beanCount <= sum) {
						if (cb_bean.isChecked()) {
							currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(beanCount, 10));
							tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
						}
					} else {
						if (softIsActive()) {// 软键盘处于显示状态时收起
							View currentFocus = getCurrentFocus();
							if (currentFocus != null) {
								hideSoftInput(currentFocus.getWindowToken());
							}
						}
						et_bean_balance.clearFocus();
						et_silver_bean_balance.clearFocus();
					}
				} else {
					if (cb_bean.isChecked()) {
						currentPay = surplus;
						tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// When the gold field loses focus, it is rewritten to the smallest of the entry, the
		// balance and floor(surplus × 10). That setText runs the gold watcher again with a value
		// now in range.
		et_bean_balance.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {//失去焦点时执行
					String silverBean = et_silver_bean_balance.getText().toString().trim();
					String bean = et_bean_balance.getText().toString().trim();
					double surplus = 0;
					if (!TextUtils.isEmpty(silverBean)) {
						Double newcount = Double.valueOf(silverBean);
						surplus = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(newcount, 100));
					} else {
						surplus = sumAmount1;
					}
					if (!TextUtils.isEmpty(bean)) {
						Integer beanCount =  Integer.valueOf(bean);
						int sum = (int) BigDecimalOperate.mul(surplus,10);//金豆的最大输入值
						// Picks whichever limit is tighter. Example: balance 200 and surplus 7.55
						// give a limit of 75, so an entry of 120 becomes 75 and currentPay becomes
						// 0.05.
						if (beanAmount1 >= sum) {
							if (beanCount>sum) {
								et_bean_balance.setText(sum+"");
								if (cb_bean.isChecked()) {
									currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(sum, 10));
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
								}
							}else{
								et_bean_balance.setText(beanCount+"");
								if (cb_bean.isChecked()) {
									currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(beanCount, 10));
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
								}
							}
						}else{
							if (beanCount>beanAmount1) {
								et_bean_balance.setText(beanAmount1+"");
								if (cb_bean.isChecked()) {
									currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(beanAmount1, 10));
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
								}
							} else {
								et_bean_balance.setText(beanCount+"");
								if (cb_bean.isChecked()) {
									currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(beanCount, 10));
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
								}
							}
						}
					}else{
						// An empty field is rewritten as empty text, which leaves currentPay to
						// the watcher's empty-field branch.
						et_bean_balance.setText("");
					}
				}
			}
		});
		
		// Clamps the silver entry on focus loss to the smallest of the entry, useSilverBean and
		// surplus × 100, with surplus reduced by any gold beans entered.
		et_silver_bean_balance.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String number = et_silver_bean_balance.getText().toString().trim();
					String bean = et_bean_balance.getText().toString().trim();
					Integer newBean = 0;
					double surplus = 0;
					if (!TextUtils.isEmpty(bean)) {
						newBean = Integer.valueOf(bean);
						surplus = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(newBean, 10));
					} else {
						surplus = sumAmount1;
					}
					
					if (!TextUtils.isEmpty(number)) {
						int newcount = Integer.valueOf(number);
						// Example: useSilverBean 300 and surplus 9.50 give 300 < 950, so the else
						// branch runs and an entry of 400 becomes 300, giving currentPay 6.50.
						if (useSilverBean >= BigDecimalOperate.mul(surplus, 100)) {
							if (newcount > BigDecimalOperate.mul(surplus, 100)) {
								// This setText also runs the silver watcher, which recomputes
								// currentPay from the clamped count while the box is checked; the
								// display is then set to 0.00.
								et_silver_bean_balance.setText((int)BigDecimalOperate.mul(surplus, 100)+"");
								if (cb_silver_bean.isChecked()) {
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(0, 2));
								}
							} else {
								et_silver_bean_balance.setText(newcount+"");
								if (cb_silver_bean.isChecked()) {
									currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(newcount, 100));
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
								}
							}
						}else{
							if (newcount > useSilverBean) {
								et_silver_bean_balance.setText(useSilverBean+"");
								if (cb_silver_bean.isChecked()) {
									currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(useSilverBean, 100));
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
								}
							} else {
								et_silver_bean_balance.setText(newcount+"");
								if (cb_silver_bean.isChecked()) {
									currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(newcount, 100));
									tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
								}
							}
						}
					}else{
						et_silver_bean_balance.setText("");
					}
				}
			}
		});
		
		// Checking the gold box fills in as many gold beans as the balance and the remaining
		// amount allow. Unchecking it removes the gold beans and recomputes the silver fill
		// against the full total.
		cb_bean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_bean_balance.setEnabled(true);
					if (cb_silver_bean.isChecked()) {
						String silverBean = et_silver_bean_balance.getText().toString().trim();
						double surplus = 0;
						Integer newBean = 0;
						if (!TextUtils.isEmpty(silverBean)) {
							newBean = Integer.valueOf(silverBean);
							surplus = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(newBean, 100));
						} else {
							surplus = sumAmount1;
						}
						// Example: total 12.50 with 300 silver beans leaves 9.50, so 95 gold beans
						// are needed; a balance of 200 fills 95, giving currentPay 0.
						if (beanAmount1 > BigDecimalOperate.mul(surplus, 10)) {
							int sum = (int)BigDecimalOperate.mul(surplus, 10);
							et_bean_balance.setText(sum+"");
							currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(sum, 10));
						} else {
							et_bean_balance.setText(beanAmount1+"");
							currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(beanAmount1, 10));
						}
						
						tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
					} else {
						// Example without silver: total 12.50 needs 125 gold beans, so a balance
						// of 80 fills 80 and leaves 4.50 for the bank.
						if (beanAmount1 >= BigDecimalOperate.mul(sumAmount1, 10)) {
							int sum = (int)BigDecimalOperate.mul(sumAmount1, 10);
							et_bean_balance.setText(sum+"");
							currentPay = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(sum, 10));
						} else {
							et_bean_balance.setText(beanAmount1+"");
							currentPay = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(beanAmount1, 10));
						}
						tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
					}
				} else {
					et_bean_balance.setEnabled(false);
					if (cb_silver_bean.isChecked()) {
						// With gold gone, silver is refilled against the full total: up to total ×
						// 100, or useSilverBean when that is smaller.
						if (useSilverBean >= BigDecimalOperate.mul(sumAmount1, 100)) {
							et_silver_bean_balance.setText((int)BigDecimalOperate.mul(sumAmount1, 100)+"");
							currentPay = 0;
							tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
						} else {
							et_silver_bean_balance.setText(useSilverBean+"");
							currentPay = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(useSilverBean, 100));
							tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
						}
					} else {
						tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(sumAmount1, 2));
						
						myAccountMoney = "0";
						currentPay = sumAmount1;
					}
					// Clearing the text fires the gold watcher, which changes nothing because the
					// box is already unchecked.
					et_bean_balance.setText("");
				}
			}
		});
		
		// Checking the silver box fills in silver beans first and then tops up gold beans when
		// that box is checked. Unchecking it moves the silver share back onto gold beans or the
		// bank.
		cb_silver_bean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//当银豆选中时，直接将账号下所有可用银豆放入银豆编辑框（银豆数量超过金额时补齐），如果银豆无法支付完时，将无法支付的金额转为金豆支付
				if (isChecked) {
					et_silver_bean_balance.setEnabled(true);
					// Example: total 2.00 needs 200 silver beans; with useSilverBean 300, the
					// field gets 200, currentPay becomes 0 and any gold entry is zeroed.
					if (useSilverBean > BigDecimalOperate.mul(sumAmount1, 100)) {
						et_silver_bean_balance.setText((int)BigDecimalOperate.mul(sumAmount1, 100)+"");
						currentPay = 0;
						if (cb_bean.isChecked()) {
							et_bean_balance.setText("0");
						}
					} else {
						if (cb_bean.isChecked()) {
							et_silver_bean_balance.setText(useSilverBean+"");
							
							// Example: total 12.50 minus 300 silver beans leaves 9.50, which asks
							// for 95 gold beans if the balance allows.
							double surplus =  BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(useSilverBean, 100));
							
							if (beanAmount1 >= BigDecimalOperate.mul(surplus, 10)) {
								int sum = (int)BigDecimalOperate.mul(surplus, 10);
								et_bean_balance.setText(sum+"");
								currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(sum, 10));
							} else {
								et_bean_balance.setText(beanAmount1+"");
								currentPay = BigDecimalOperate.sub(surplus, BigDecimalOperate.div(beanAmount1, 10));
							}
						} else {
							et_silver_bean_balance.setText(useSilverBean+"");
							
							currentPay = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(useSilverBean, 100));

						}
					}

					tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
				} else {
					//当银豆不勾选时，无法选择金豆方式支付时，全额向下兼容到银行
					//当银豆不勾选时，可选择金豆支付时，将余额以金豆方式支付，余额无法以金豆支付完，向下兼容到银行支付剩余部分
					//当银豆不勾选时，直接全额以银行方式支付
					et_silver_bean_balance.setEnabled(false);
					if (cb_bean.isChecked()) {
						if (beanAmount1 >= BigDecimalOperate.mul(sumAmount1, 10)) {
							int sum = (int)BigDecimalOperate.mul(sumAmount1, 10);
							et_bean_balance.setText(sum+"");
							currentPay = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(sum, 10));
						} else {
							et_bean_balance.setText(beanAmount1+"");
							currentPay = BigDecimalOperate.sub(sumAmount1, BigDecimalOperate.div(beanAmount1, 10));
						}
						tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(currentPay, 2));
						myAccountMoney = "0";
					} else {
						tv_pay_balance.setText("￥" + FormatMathUtil.formatDouble(sumAmount1, 2));
						myAccountMoney = "0";
						currentPay = sumAmount1;
					}
					// Clearing the text fires the silver watcher, which ignores it because the box
					// is now unchecked.
					et_silver_bean_balance.setText("");
				}
			}
		});
	}
	
	
	private void initBitmapUtils() {
		// The same placeholder image is shown while loading and when loading fails.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}

	/**
	 * Bound by ViewUtils.inject through the annotation; iv_left closes the screen and btn_pay
	 * starts payment.
	 */
	@OnClick({ R.id.btn_pay, R.id.iv_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_pay:
			// The counts are fixed here, with 0 for an empty field; packetParams and the password
			// dialog use these values rather than rereading the fields.
			myAccountMoney = et_silver_bean_balance.getText().toString().trim();
			beanPay = et_bean_balance.getText().toString().trim();
			if (TextUtils.isEmpty(myAccountMoney)) {
				silverBeanCountPay = 0;
			}else{
				silverBeanCountPay = Integer.valueOf(myAccountMoney);
			}
			if (TextUtils.isEmpty(beanPay)) {
				beanCountPay = 0;
			}else{
				beanCountPay = Integer.valueOf(beanPay);
			}
			System.out.println("myAccountMoney1-------"
					+ silverBeanCountPay);
			System.out.println("currentPay-------" + currentPay);
			System.out.println("beanPay---" + beanPay);
			// Cleared on each press so that a mode chosen on an earlier press cannot carry over
			// when no branch below sets one.
			mode = null;
		
			if (cb_bank.isChecked()) {
				// A positive remainder means the bank pays part of the order: BOTH when gold beans
				// are also spent, otherwise BANK. Example: currentPay 6.50 with 0 gold beans gives
				// BANK.
				if (currentPay>0) {
					if (beanCountPay>0) {
						mode = PayMode.BOTH;
					} else {
						mode = PayMode.BANK;
					}
				}else{
					// With nothing left for the bank, silver beans together with a checked gold
					// box give BEAN, and silver alone gives SILVERBEAN; without silver beans, BEAN
					// needs a positive gold count.
					if (cb_silver_bean.isChecked()) {
						if (silverBeanCountPay>0) {
							if (cb_bean.isChecked()) {
								mode = PayMode.BEAN;
							}else{
								mode = PayMode.SILVERBEAN;
							}
						} else {
							if (cb_bean.isChecked()){
								if (beanCountPay>0) {
									mode = PayMode.BEAN;
								}
							}
						}
					}else{
						if (cb_bean.isChecked()){
							if (beanCountPay>0) {
								mode = PayMode.BEAN;
							}
						}
					}
				}
			} else {
				// Without the bank, the beans must cover everything; a positive remainder shows
				// "余额不足" and stops, and no box at all asks the user to choose a method.
				if (cb_silver_bean.isChecked() || cb_bean.isChecked()) {
					if (currentPay>0) {
						Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
						break;
					}else{
						if (cb_silver_bean.isChecked()) {
							if (silverBeanCountPay>0) {
								if (cb_bean.isChecked()) {
									if (beanCountPay>0) {
										mode = PayMode.BEAN;
									} else {
										mode = PayMode.SILVERBEAN;
									}
								} else {
									mode = PayMode.SILVERBEAN;
								}
							} 
						}else{
							if (cb_bean.isChecked()){
								if (beanCountPay>0) {
									mode = PayMode.BEAN;
								}
							}
						}
					}
				}else{
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
			// A null mode sends nothing, for example when currentPay is 0 but both bean counts are
			// 0.
			if (mode == null) {
				break;
			}
			// SILVERBEAN and BANK submit at once. BOTH and BEAN open the password dialog, and
			// packetParams then runs only from onGetData after the password check returns flag 1.
			switch (mode) {
			case SILVERBEAN:
				packetParams();
				break;
			case BANK:
				packetParams();
				break;
			case BOTH:
				alertDialog2();
				break;
			case BEAN:
				alertDialog2();
				break;
			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * Builds the order request from orderVo and the counts fixed in onClick, then encrypts it with
	 * DESPackageEntity and sends it as ORDERYUE; onClick must have run first so the counts are
	 * set.
	 */
	private void packetParams() {
		RedPackOrder entity = new RedPackOrder();
		entity.setRedEnvelopType("1");// 是否为红包，0否，1是
		entity.setGoodsId(String.valueOf(orderVo.getGoodsInfo().getId()));//金产品红包id
		entity.setGoodsCount(orderVo.getGoodsCount());//金产品红包数量
		entity.setIsUseGoldBeans("0");// 是否使用金豆
		entity.setGoldBeansCount(beanCountPay + "");
		entity.setIsUseSilverBeans("0");// 是否使用银豆
		entity.setSilverBeansCount(silverBeanCountPay + "");
		// The bank flag depends only on the sign of currentPay: "0" when a remainder is left for
		// the bank, "1" when the beans cover the total.
		if (currentPay > 0) {
			entity.setIsUseBankCard("0");
		} else {
			entity.setIsUseBankCard("1");
		}
		entity.setUserId(String.valueOf(getUserInfo().getUserid()));
		entity.setUserType("2");
		entity.setGoldBeansRedEnvelopType("0");// 是否为金豆红包，0否，1是
		entity.setRedEnvelopCounts("0");
		entity.setRedEnvelopGoldBeansCounts("0");

		String desContent = DESPackageEntity(entity);
		getServiceData(1, desContent);
	}
	/**
	 * 用于输入金豆后提交订单，显示输入支付密码的dialog
	 */
	private void alertDialog2() {
		// A new dialog is built on every call, including the retry path from onGetData.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogview = getLayoutInflater().inflate(R.layout.red_pack_shuru_code, null);
		builder.setView(dialogview);

		Button cancel = (Button) dialogview.findViewById(R.id.bt_zhifu_cancel);
		Button sure = (Button) dialogview.findViewById(R.id.bt_zhifu_sure);
		zhifu_inputcode = (EditText) dialogview.findViewById(R.id.et_zhifucode_content);
		TextView tv_dialog_hongbao_style = (TextView) dialogview.findViewById(R.id.tv_dialog_hongbao_style);
		TextView tv_dialog_pay_jingdou = (TextView) dialogview.findViewById(R.id.tv_dialog_pay_jingdou);
		tv_dialog_hongbao_style.setText("购买金产品红包");
		// The gold-bean count line is filled only when gold beans are spent.
		if (beanCountPay>0) {
			tv_dialog_pay_jingdou.setText("本次消耗金豆个数:" + beanCountPay);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden through the input field's window token before dismissing,
				// while that token is still valid.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(zhifu_inputcode.getWindowToken(), 0);
				dialog2.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(zhifu_inputcode.getWindowToken(), 0);
				MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
				entity.setUserid(getUserInfo().getUserid());
				String mcode = zhifu_inputcode.getText().toString().trim();
				// An empty password keeps the dialog open with a toast. Otherwise the MD5 of the
				// password bytes is wrapped with the user id and sent as ZHIFU.
				if (!TextUtils.isEmpty(mcode)) {
					entity.setVirtualPassword(MD5Util.getMD5(mcode.getBytes()));
					String desContent = DESPackageEntity(entity);
					getServiceData(0, desContent);
					dialog2.dismiss();
				} else {
					Toast.makeText(RedPacketProductOrderVoActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog2 = builder.create();
		// Only the two buttons close the dialog.
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.show();
	}
	/**
	 * Request codes: each is passed to GetEncryptServiceTask and comes back as the what argument
	 * of onGetData, which selects how the reply is parsed.
	 */
	private static final int ZHIFU = 0;
	private static final int ORDERYUE = 1;
	private static final int QUERYORDER = 2;
	protected static final int FIND = 3;
	/**
	 * Every branch wraps the encrypted payload with packageParams and posts it to its endpoint
	 * with this activity as the callback; an unknown code sends nothing.
	 */
	private void getServiceData(int what, String desContent) {

		switch (what) {
		case ZHIFU:
			String url_zhifu = "https://api.shop.example/otos/virtual/passwordlockValidation";
			RequestParams params_zhifu = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_zhifu,
					url_zhifu, this, true, ZHIFU, this);
			break;
		// 提交订单
		case ORDERYUE:
			String url_yue = "https://api.shop.example/otos/virtualPay/redEnvelopAddOrderReq";
			RequestParams params_yue = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_yue,
					url_yue, this, true, ORDERYUE, this);
			break;
		// 查询订单
		case QUERYORDER:
			String url = "https://api.shop.example/otos/virtualPay/getRedEnvelopOrderByOrderNo";
			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this,
					true, QUERYORDER, this);
			break;
		case FIND:
			String urlFind = "https://api.shop.example/otos/virtual/shortBreathVerificationCode";
			RequestParams paramsFind = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(paramsFind,
					urlFind, this, true, FIND, this);
			break;
		}
	}
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case ZHIFU:
			String content = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(content);
				int flag = jsonObject.getInt("flag");
				// Flag 1 means the password matched and the order is submitted; flag 3 offers
				// password recovery or a retry; flags 10 and -1 only show the server message; any
				// other flag is ignored.
				if (flag == 1) {
					// 支付密码验证通过
					packetParams();
				} else if (flag == 3) {
					String message = jsonObject.getString("message");
					new AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton("忘记密码",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
											entity.setUserid(getUserInfo()
													.getUserid());
											String desContent = DESPackageEntity(entity);
											// Password recovery asks the server for a verification
											// code for this user; the reply is handled in the FIND
											// branch.
											getServiceData(FIND, desContent);
										}
									})
							.setNegativeButton("重试",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											alertDialog2();
										}
									}).show();
				} else if (flag == 10 || flag == -1) {

					String message = jsonObject.getString("message");
					new AlertDialog.Builder(this)
							.setMessage(message)
							.setNegativeButton("取消",
									null).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ORDERYUE:
			try {
				String json = (String) obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int flag = jsonObject.getInt("flag");
					JSONObject data = null;
					if (jsonObject.has("data")) {
						data = jsonObject.getJSONObject("data");
					}
					// The order counts as created only when flag is 0 and data.returnCode is "0";
					// any other reply is silently ignored.
					if (flag == 0) {
						Gson gson = new Gson();
						if (data != null) {
							String code = data.getString("returnCode");
							if ("0".equals(code)) {
								RedPacketOrderInfo orderInfo = gson
										.fromJson(data.getJSONObject("orderInfo").toString(),
												RedPacketOrderInfo.class);
								// 各单子超量警告字符串
								String unionDayLimitWarnMsg = data.optString("unionDayLimitWarnMsg");
								String ccbDayLimitWarnMsg = data.optString("ccbDayLimitWarnMsg");
								// 限定值
								int unionDayOrderLimit = data.optInt("unionDayOrderLimit");
								int unionDaySumLimit = data.optInt("unionDaySumLimit");
								int ccbDaySumLimit = data.optInt("ccbDaySumLimit");
								int ccbDayOrderLimit = data.optInt("ccbDayOrderLimit");

								// Bean-only modes leave nothing for the bank, so the new order is
								// fetched and its detail shown. BANK and BOTH open the bank
								// payment choice screen with currentPay as payAmount and payType
								// 1.
								if (mode == PayMode.SILVERBEAN || mode == PayMode.BEAN) {
									RedPacketOrderInfo entity = new RedPacketOrderInfo();
									entity.setOrderNo(orderInfo.getOrderNo());
									String desContent = DESPackageEntity(entity);
									getServiceData(QUERYORDER, desContent);
								} else {
									Intent intent = new Intent();
									intent.putExtra("orderNo", orderInfo.getOrderNo());
									intent.putExtra("payAmount", String.valueOf(currentPay));
									intent.putExtra("type", "product");
									intent.putExtra("payType", 1);
									intent.putExtra("unionDayLimitWarnMsg", unionDayLimitWarnMsg);
									intent.putExtra("ccbDayLimitWarnMsg", ccbDayLimitWarnMsg);
									intent.putExtra("unionDayOrderLimit", unionDayOrderLimit);
									intent.putExtra("unionDaySumLimit", unionDaySumLimit);
									intent.putExtra("ccbDaySumLimit", ccbDaySumLimit);
									intent.putExtra("ccbDayOrderLimit", ccbDayOrderLimit);
									intent.setClass(this, RedPacketPayStyleSelectSActivity.class);
									startActivity(intent);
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
		case QUERYORDER:
			try {
				String json = (String) obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int flag = jsonObject.getInt("flag");
					JSONObject data = null;
					if (jsonObject.has("data")) {
						data = jsonObject.getJSONObject("data");
					}
					if (flag == 0) {
						Gson gson = new Gson();
						if (data != null) {
							String code = data.getString("returnCode");
							if ("0".equals(code)) {
								// Both orderInfo and goodsInfo must be present in data; a missing
								// key throws and is only printed, so no detail screen opens.
								RedPacketOrderInfo orderInfo = gson
										.fromJson(data.getJSONObject("orderInfo").toString(),
												RedPacketOrderInfo.class);
								Goods goodsInfo = gson
										.fromJson(data.getJSONObject("goodsInfo").toString(),
												Goods.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("orderInfo", orderInfo);
								bundle.putSerializable("goodsInfo", goodsInfo);
								bundle.putInt("type", 1);
								startActivity(RedPacketProductDetailOrderActivity.class, bundle);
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
		case FIND:
			String findjson = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(findjson);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				// Flag 1 opens the password recovery screen with the account telephone from data;
				// 0 shows the network message; -1 reports an unregistered number; other flags do
				// nothing.
				switch (flag) {
				case 1:
					if (data != null) {
						Gson gson = new Gson();
						MyAccount data_account = gson.fromJson(data.toString(),
								MyAccount.class);

						Bundle bundle = new Bundle();
						bundle.putString("telephone", data_account.getTelephone());
						startActivity(FindPayPwdActivity1.class, bundle);
					}
					break;
				case 0:
					Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT)
					.show();
					break;
				case -1:
					Toast.makeText(this,
							"手机号不存在，没有注册", Toast.LENGTH_SHORT)
					.show();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
}
