/*
 * Drives the password step of account opening: the user enters a trading and a fund password, or
 * one shared password when the checkbox is ticked, and these are validated and stored before a
 * chain of server requests runs. Each request goes through DataLoader, tagged with this view's id
 * and a numeric code, and handleMessage dispatches each reply on msg.arg1 to the next step. A
 * successful open-account reply leads to savePage, whose 2006 reply opens the return-visit view.
 * The bank-status and third-party replies branch to savePage or to threeFail. State between steps
 * lives in integer-keyed StoreViewDatas entries, and outcomes are read from resultCode bit flags.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.ClientOpenAccountBeanCS;
import com.elrotro.kh.oper.bean.CustomBankBeanCS;
import com.elrotro.kh.oper.bean.CustomBankBeanSC;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.CustomeStateBeanSC;
import com.elrotro.kh.oper.bean.TextMessageBeanCS;
import com.elrotro.kh.oper.bean.ThreePartiesSaveBrokerConnBeanCS;
import com.elrotro.kh.oper.bean.ThreePartiesSaveBrokerConnBeanSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.callback.PopDialogCallback;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.NSharedPreferences;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SetPasswordView extends EViewBase implements View.OnClickListener,
		PopDialogCallback {
	private static final String TAG = "SetPasswordView";
	private Button btn_next;
	private EditText tradepwd1;
	private EditText tradepwd2;
	private EditText fundpwd1;
	private EditText fundpwd2;
	private CheckBox cb;
	private Context context;
	/**
	 * Preferences holding saved account-opening details; read to build the request sent after the
	 * open-account reply, and updated with the stock id that request returns.
	 */
	private NSharedPreferences sp;

	public SetPasswordView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		sp = NSharedPreferences.getInstance(context);
		// 读取已保存的开户信息
		sp.get("zhengquan_stockaccount", "");
		sp.get("zhengquan_kaihu_shengfenzheng", "");
		sp.get("zhengquan_kaihu_name", "");
		sp.get("zhengquan_telephone", "");
		// The layout must be inflated before findById, which looks up every widget in it.
		inflate(R.layout.view_setpwd);
		findById();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		// Resets the shared navigation bar on each resume, because that bar belongs to the main
		// flipper and other views change it.
		initDisplay();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("设置密码", 1, 0);
	}

	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tradepwd1 = (EditText) findViewById(R.id.edit_tradepwd1);
		tradepwd2 = (EditText) findViewById(R.id.edit_tradepwd2);
		fundpwd1 = (EditText) findViewById(R.id.edit_fundpwd1);
		fundpwd2 = (EditText) findViewById(R.id.edit_fundpwd2);
		cb = (CheckBox) findViewById(R.id.setpwd_check_same);
		// Ticking the box hides the fund password fields, so showFundPwd gets the inverse of the
		// checked state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showFundPwd(!isChecked);
			}
		});
	}

	private void showFundPwd(boolean on) {
		if (on) {
			fundpwd1.setVisibility(View.VISIBLE);
			fundpwd2.setVisibility(View.VISIBLE);
		} else {
			fundpwd1.setVisibility(View.GONE);
			fundpwd2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			btn1OnClick("");
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 0 when every check passes and -1 otherwise. The checks are joined with &&, so
	 * evaluation stops at the first one that fails. With the box ticked, only the trade pair is
	 * checked and the fund fields are ignored.
	 */
	public int checkSumbit() {
		// 检查交易密码、资金密码是否填写，密码是否一致或者安全性
		boolean b = false;
		if (cb.isChecked()) {// 资金密码和交易密码设置相同
			b = BusinessUtil.checkPwd(tradepwd1.getText().toString(), context)
					&& BusinessUtil.checkPwd(tradepwd2.getText().toString(),
							context)
					&& BusinessUtil.checkPwdEqule(tradepwd1.getText()
							.toString(), tradepwd2.getText().toString(),
							context)
					&& BusinessUtil.checkPwdPro(
							tradepwd1.getText().toString(), context, 6);
		} else {// 分别设置
			b = BusinessUtil.checkPwd(tradepwd1.getText().toString(), context)
					&& BusinessUtil.checkPwd(tradepwd2.getText().toString(),
							context)
					&& BusinessUtil.checkPwd(fundpwd1.getText().toString(),
							context)
					&& BusinessUtil.checkPwd(fundpwd2.getText().toString(),
							context)
					&& BusinessUtil.checkPwdEqule(tradepwd1.getText()
							.toString(), tradepwd2.getText().toString(),
							context)
					&& BusinessUtil.checkPwdEqule(
							fundpwd1.getText().toString(), fundpwd2.getText()
									.toString(), context)
					&& BusinessUtil.checkPwdPro(
							tradepwd1.getText().toString(), context, 6)
					&& BusinessUtil.checkPwdPro(
							fundpwd1.getText().toString(), context, 6);
		}
		if (b) {
			return 0;
		} else {
			return -1;
		}
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_RETURN_VISIT);
	}

	/**
	 * Stores the trimmed passwords under entries 62 and 63. With the box ticked, both entries get
	 * the trade password and anything typed in the hidden fund fields is dropped.
	 */
	public void saveLocalPage() {
		String tradePwd = tradepwd1.getText().toString().trim();
		String fundPwd = fundpwd1.getText().toString().trim();
		if (cb.isChecked()) {// 资金密码和交易密码设置相同
			fundPwd = tradePwd;
		}
		StoreViewDatas.putEntryData(62, tradePwd);
		StoreViewDatas.putEntryData(63, fundPwd);
	}

	/**
	 * Builds a single-query request (queryType "1") from entries 71 and 69. It sends code 2052
	 * only when BusinessUtil.checkEmpty accepts both values; otherwise no request goes out and the
	 * user is told to restart.
	 */
	public void checkBankState() {
		CustomBankBeanCS data = new CustomBankBeanCS();
		data.bankCode = StoreViewDatas.getEntryData(71);// 开户银行账号
		data.accountNo = StoreViewDatas.getEntryData(69);// 客户资金账户
		data.currency = "01";
		data.queryType = "1";// 单笔

		if (BusinessUtil.checkEmpty(data.bankCode)
				&& BusinessUtil.checkEmpty(data.accountNo)) {
			showProgressDialog("正在处理银行信息，请稍等...", false);
			DataLoader.getInstance().loadData(EViewID.VIEW_SETPASSWORD, (short) 2052,
					JSON.toJSONString(data));
		} else {
			showAlertDialog("资金账号或者银行招行为空，请退出程序重新进入。");
		}

	}

	public void checkCustomeState() {
		showProgressDialog("正在开立资金账户，请稍候...", false);
		// Sends code 1054 with no body; handleCustomStatsCheck processes the reply.
		DataLoader.getInstance().loadData(EViewID.VIEW_SETPASSWORD, (short) 1054, null);
	}

	public void sendOpenAccount() {
		showProgressDialog("正在保存开户数据，请稍候...", false);
		ClientOpenAccountBeanCS data = new ClientOpenAccountBeanCS();
		// The bean fills its own fields through setValues before it is serialized; handleMessage
		// handles the 2048 reply.
		data.setValues();
		DataLoader.getInstance().loadData(EViewID.VIEW_SETPASSWORD, (short) 2048,
				JSON.toJSONString(data));

	}

	/**
	 * Shows no progress dialog of its own; the 2050 branch of handleMessage removes whatever
	 * dialog is still showing.
	 */
	public void sentThreePart() {
		ThreePartiesSaveBrokerConnBeanCS data = new ThreePartiesSaveBrokerConnBeanCS();
		data.setValues();
		DataLoader.getInstance().loadData(EViewID.VIEW_SETPASSWORD, (short) 2050,
				JSON.toJSONString(data));
	}

	/**
	 * Builds an SMS request (code 1052) containing the account number from entry 69. Unless entry
	 * 70 is "1", instructions are appended: bank code "23" gets a short branch-or-online-banking
	 * line, and any other code gets the longer self-service text ending with the bank name.
	 * handleMessage has no branch for 1052.
	 */
	public void sent1052() {
		// 短信发送
		TextMessageBeanCS data = new TextMessageBeanCS();
		data.tellcode = "";
		data.phone = CmsKHOper.m_MobileNum;

		String msg = "感谢您选择示例证券！您的资金账号为"
				+ StoreViewDatas.getEntryData(69)
				+ "，目前您的资金账户未激活，请在后续开户步骤中自助完成回访问卷或联系我司95000人工回访，在成功回访前您的资金账户暂不能使用。";
		boolean b_conned = false;
		String threeState = StoreViewDatas.getEntryData(70);
		if (threeState != null && threeState.equals("1")) {
			b_conned = true;
		}
		if (!b_conned)// 没成功
		{
			String bankName = ThreePartView
					.dealBanName(StoreViewDatas.getEntryData(73));
			String bankCode = StoreViewDatas.getEntryData(74);
			if (bankCode.equals("23")) {
				msg += "请您尽快到" + bankName + "或通过银行网银办理三方存管联通业务。";
			} else {
				msg += "请您在交易日9：00-16：00登录 https://securities.example/sfcg 自助完成三方存管联通业务，如您未在两个交易日内办理，我司将为您进行三方存管预指定，届时，您需前往";
				msg += bankName + "或通过银行网银办理三方存管联通业务。";
			}
		}

		data.msg = msg;
		DataLoader.getInstance().loadData(EViewID.VIEW_SETPASSWORD, (short) 1052,
				JSON.toJSONString(data));
	}

	public void savePage() {
		showProgressDialog("正在保存数据，请稍候...", false);
		// Sends the 2006 save for the current registration id; the 2006 branch of handleMessage
		// advances to the next view on success.
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_SETPASSWORD);
	}

	/** 处理查询客户开户信息 */
	private void handleCustomStatsCheck(Message msg) {
		// Any exception here, from the cast, the parse or a null field, removes the dialog and
		// shows a generic retry message.
		try {
			DataResponse res = (DataResponse) msg.obj;
			if ((res.resultCode & 1) != 0) {
				CustomeStateBeanSC sc = JSON.parseObject(res.jsonSC,
						CustomeStateBeanSC.class);
				// The branch code is stored before the account test, so it is saved in both
				// branches.
				StoreViewDatas.putEntryData(33, sc.branch_code);
				// An account that is null, empty or shorter than 8 characters (e.g. "1234567")
				// counts as not opened. In that case sendOpenAccount runs and shows its own
				// progress dialog in place of the current one.
				if (sc.account == null || sc.account.equalsIgnoreCase("") || sc.account.length() < 8)// 未开户
				{
					sendOpenAccount();
				} else {
					removeProgressDialog();
					Toast.makeText(context, "该客户已经在柜台存在资金账号", Toast.LENGTH_LONG).show();
					Log.e(TAG, "Open Account:" + sc.account);
					// The existing account is saved both to StoreViewDatas and through operater,
					// under the same key 69.
					StoreViewDatas.putEntryData(69, sc.account);
					MyApplication.operater.insertData(MyApplication.user_id,
							69, sc.account);

					// Once the user dismisses this dialog, the flow continues with the bank-status
					// check.
					showAlertDialog("该客户之前已经开户成功,资金账号为："+sc.account+"。请直接进行下一步操作",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkBankState();
							
						}
					});
				}
			} else {
				removeProgressDialog();
				showAlertDialog(res.jsonSC);
				Log.e(TAG, "查询失败");
			}
		} catch (Exception e1) {
			removeProgressDialog();
			showAlertDialog("查询客户状态失败，请重试。");
			Log.e(TAG, e1.getMessage());
		}
	}

	/** 处理查询客户银行状态 */
	private void handleBankStatsCheck(Message msg) {
		try {
			DataResponse res = (DataResponse) msg.obj;
			if ((res.resultCode & 1) != 0) {
				CustomBankBeanSC sc = JSON.parseObject(res.jsonSC,
						CustomBankBeanSC.class);
				// An openFlag of "1" marks entry 70 as linked and skips the third-party request
				// entirely.
				if (sc.openFlag.equals("1")) {// 1:已开通
					removeProgressDialog();
					StoreViewDatas.putEntryData(70, "1");
					savePage();

				} else {// 没开通
					removeProgressDialog();
					sentThreePart();
				}

			}
			else if ((res.resultCode & 2) != 0) {
				sentThreePart();
			} else {
				removeProgressDialog();
				showAlertDialog(res.jsonSC);
				Log.e(TAG, "查询失败");
			}
		} catch (Exception e) {
			removeProgressDialog();
			showAlertDialog("查询银行状态失败，请重试。");
			Log.e(TAG, e.getMessage());
		}
	}

	private void threeFail(String replyText) {
		// When entry 74 equals "33", a PopDialog is shown with this view passed as its
		// PopDialogCallback; for any other value, the flow goes straight to btn2OnClick and saves.
		if (StoreViewDatas.getEntryData(74).equals("33")) {
			PopDialog popDialog = new PopDialog(context, R.style.UploadDialog,
					SetPasswordView.this, replyText);
			popDialog.setCanceledOnTouchOutside(true);
			popDialog.show();

			WindowManager.LayoutParams lp = popDialog.getWindow()
					.getAttributes();
			// Sized after show(), using multiply-then-divide integer maths; a 1080x1920 screen
			// gives 864x768.
			lp.width = Utils.getScreenWidth() * 4 / 5;
			lp.height = Utils.getScreenHeight() * 2 / 5;
			popDialog.getWindow().setAttributes(lp);
		} else {// 其他银行
			btn2OnClick();
		}
	}

	@Override
	public void btn1OnClick(String flag) {
		// 保存交易资金密码并提交开户
		MyApplication.hideInput();
		int state = checkSumbit();
		if (state == 0) {
			saveLocalPage();
			sendOpenAccount();
		}
	}

	@Override
	public void btn2OnClick() {
		savePage();
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			if (msg.arg1 == 1054)// 查询客户状态
			{
				handleCustomStatsCheck(msg);
			} else if (msg.arg1 == 2052)// 查询银行状态
			{
				handleBankStatsCheck(msg);
			} else if (msg.arg1 == 2048)// 保存开立资金账户数据
			{
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// Bit 1 means success. Bit 2 shows a pending-review message and then saves. Any
				// other result shows the server's text and stays on this view.
				if ((res.resultCode & 1) != 0) {// 暂时不用解析

					showAlertDialog(
							"请在后续开户步骤中自助完成回访问卷或联系我司95000人工回访，在成功回访后我司将尽快审核您的开户申请。",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Posts user details read from sp in the background. savePage
									// is called right after execute(), so it does not wait for
									// this response.
									new AsyncTask<Void, Void, String>(){

										@Override
										protected void onPostExecute(String result) {
											super.onPostExecute(result);
											try {
												JSONObject obj = new JSONObject(result);
												// A missing resCode counts as -1 and is ignored. On
												// 0, resBody is saved as the stock account; if
												// resBody is missing, the string "-1" is saved.
												int resCode = obj.optInt("resCode", -1);
												if (resCode == 0) {
													//获取交易账号
													int stockid = obj.optInt("resBody", -1);
													System.out.println("stockid--:"+stockid);
													sp.update("zhengquan_stockaccount", String.valueOf(stockid));
												}
												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										protected String doInBackground(Void... params) {
											String content=null;
											try {
												ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
												alist.add(new BasicNameValuePair("userId",GlobalParams.localUserid+""));//用户id
												alist.add(new BasicNameValuePair("userType","2"));//用户类型
												alist.add(new BasicNameValuePair("telephone",sp
														.get("zhengquan_telephone", "")));//注册手机号
												String systeType="1";
												alist.add(new BasicNameValuePair("sysType",systeType));//系统类型
												alist.add(new BasicNameValuePair("supplierId","1"));//供货商ID
												alist.add(new BasicNameValuePair("userName", sp
														.get("zhengquan_kaihu_name", "")));//姓名
												alist.add(new BasicNameValuePair("idNumber", sp
														.get("zhengquan_kaihu_shengfenzheng", "")));//身份证号
												content = AddHttpUtils
														.postByHttpClient(GlobalParams.MAIN, "https://api.example/otos/stock/openAccountReq", alist);
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Returns null when the post throws; onPostExecute
											// then fails to parse, and that error is caught there.
											return content;
										}}.execute();
									
									savePage();
								}
							});
				} else if ((res.resultCode & 2) != 0) {
					showAlertDialog("尊敬的客户，我司将尽快审核处理您的开户请求，并以短信方式告知您开户结果。",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							savePage();
							
						}
					});
				} else {
					showAlertDialog("保存天添利数据失败,请重试："
							+ res.jsonSC);
				}
			} else if (msg.arg1 == 2050)// 三方存管
			{
				removeProgressDialog();
				// Marks entry 70 as linked before saving, matching the bank check's already-open
				// case.
				DialogInterface.OnClickListener listenerSucc = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StoreViewDatas.putEntryData(70, "1");
						savePage();
					}

				};
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 1) != 0) {
					try {
						ThreePartiesSaveBrokerConnBeanSC data = JSON
								.parseObject(res.jsonSC,
										ThreePartiesSaveBrokerConnBeanSC.class);
						if (data != null) {
							// Either "000" or "00000" counts as success. Any other code, a null
							// bean, a parse error or a missing bit 1 all go to threeFail with the
							// raw reply.
							if (data.errorCode.equals("000")
									|| data.errorCode.equals("00000"))// 成功
							{
								showAlertDialog("三方存管成功", listenerSucc);
							} else {
								threeFail(res.jsonSC);

							}
						} else {
							threeFail(res.jsonSC);
						}
					} catch (Exception e1) {
						threeFail(res.jsonSC);
					}
				} else {
					threeFail(res.jsonSC);
				}
			} else if (msg.arg1 == 2006) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// On bit 1, the reply is parsed and passed to recive2006 before moving on; on bit
				// 2, the view advances without parsing anything.
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC,CustomInfoSC.class);
					
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 2) != 0) {
				goNext();
				} else {
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			showAlertDialog("登录失败," + e1.getMessage());
		}
	}

}
