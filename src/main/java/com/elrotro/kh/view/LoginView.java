/*
 * Runs the phone-verification login screen. There are two modes: an SMS-code mode, and a
 * stored-key mode used when a key saved under overall-data slot 100 is present. The send-code
 * button issues request 2000 and starts a 60-second countdown thread that drives the button text
 * through the Handler. Login issues request 2002. On success, handleMessage stores the account,
 * requests customer info (2066), applies bank registration data, starts background loading of the
 * bank and branch lists, and opens the view named by the returned step. Shared static fields (the
 * code field, hint, KeyCode and valicode) let the static viewClear reset the screen without an
 * instance.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.db.bean.UnitBean;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.Mapping;
import com.elrotro.kh.oper.bean.BankRegInfoSC;
import com.elrotro.kh.oper.bean.LoginCS;
import com.elrotro.kh.oper.bean.LoginSC;
import com.elrotro.kh.oper.bean.SalesBeanSC;
import com.elrotro.kh.oper.bean.ValiCodeSC;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Log;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.callback.UpdateCallback;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.elrotro.kh.view.engine.UpdateManager;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.ArrayList;
import java.util.List;

public class LoginView extends EViewBase implements View.OnClickListener, UpdateCallback {
	private static final String TAG = "LoginView";

	private Button btn_next, btn_sendcode, btn_update;
	private TextView version_info;

	private CmsKHEditText mEdit_Mobile;
	private static CmsKHEditText mEdit_ValiCode;

	private static TextView codeSentHint;

	public UpdateManager mUpdater;

	public boolean b_showSpec = true;
	public String oldMobile = "";
	public String m_step = "";
	/**
	 * Key returned by request 2000, sent back with the typed code in request 2002. It is static so
	 * viewClear can reset it.
	 */
	private static String KeyCode = "";
	private static String valicode = "";

	/**
	 * Handler message codes for the countdown; they are compared only against msg.what.
	 */
	private static final int VALICODE_COUNTING_PROGRESS = 60000;
	private static final int VALICODE_COUNTING_END = 60001;
	private boolean b_Counting = false;

	private LinearLayout updateArea;

	private Context context;

	/**
	 * Receives the countdown thread's messages so that button updates run on the thread that owns
	 * this handler rather than on the counting thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case VALICODE_COUNTING_PROGRESS:
				String sec = msg.obj.toString();
				setValiCodeBtnText(sec);
				break;
			case VALICODE_COUNTING_END:
				setValiCodeBtnText(null);
				stopCounting();
				break;
			}
		};
	};

	public LoginView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_login);
		findById();

		// Starts each instance with an empty code field, a hidden hint and no KeyCode.
		viewClear();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		// Re-evaluates the mode on every resume, because a login may have stored or cleared the
		// key since the view was last shown.
		initDisplay();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("手机验证", 1, 0);

		m_step = "";

		setSpecMode();
	}

	/**
	 * 是否展示动态密码/验证码
	 * */
	public void setSpecMode() {
		// A key longer than one character selects stored-key mode and hides the code input. A
		// null, empty or one-character value keeps SMS-code mode.
		String encryptKey = MyApplication.operater.getOverallData(100);

		if (encryptKey != null && encryptKey.length() > 1) {
			b_showSpec = false;
		} else {
			b_showSpec = true;
		}

		setSpecInput();
	}

	public void setSpecInput() {
		if (b_showSpec) {
			mEdit_ValiCode.setVisibility(View.VISIBLE);
			btn_sendcode.setVisibility(View.VISIBLE);
		} else {
			mEdit_ValiCode.setVisibility(View.INVISIBLE);
			btn_sendcode.setVisibility(View.INVISIBLE);

			// 获取手机号，完成动态密码的登录
			String mobi = MyApplication.operater.getOverallData(101);
			mEdit_Mobile.setText(mobi);
		}
	}

	/**
	 * Precondition: a LoginView must already have run findById(), or mEdit_ValiCode and codeSentHint are
	 * null.
	 */
	public static void viewClear() {
		
		mEdit_ValiCode.setText("");
		codeSentHint.setVisibility(View.INVISIBLE);
		KeyCode = "";
		valicode = "";
	}

	private void findById() {

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
		btn_sendcode.setOnClickListener(this);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);

		version_info = (TextView) findViewById(R.id.version_info);
		String verstr = "当前版本:[" + UpdateManager.getVER(context) + "]";
		// Appends the edition label selected by the constant switch value to the version text.
		switch (14) {
		case 6:
			verstr += "(百度版本)";
			break;
		case 8:
			verstr += "(工行版本)";
			break;
		case 10:
			verstr += "(建行版本)";
			break;
		case 12:
			verstr += "(上海工行版本)";
			break;
		case 14:
			verstr += "(联龙博通版本)";
			break;
		case 16:
			verstr += "(农行版本)";
			break;
		case 18:
			verstr += "(中行版本)";
			break;
		case 20:
			verstr += "(交行版本)";
			break;
		case 22:
			verstr += "(招行版本)";
			break;
		default:
			break;
		}
		version_info.setText(verstr);

		mEdit_Mobile = (CmsKHEditText) findViewById(R.id.edit_mobile);

		// 移动电话
		mEdit_Mobile.setTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 修改手机号之后必须重新获取验证码
				if (s.length() == 11) {
					oldMobile = s.toString();

					// 已保存的手机号
					String mobi = MyApplication.operater.getOverallData(101);

					if (!s.toString().equals(mobi)) {
						if (!b_showSpec) {
							b_showSpec = true;
							setSpecInput();
						}
					}
					else {
						if (b_showSpec) {
							// This local shadows the static valicode field, so only the field text
							// is checked here.
							String valicode = mEdit_ValiCode.getText().toString().trim();

							if (valicode == null || valicode.length() <= 0) {
								b_showSpec = false;
								setSpecInput();
							}
						}
					}
				}
			}
		});

		mEdit_ValiCode = (CmsKHEditText) findViewById(R.id.edit_valicode);
		codeSentHint = (TextView) findViewById(R.id.text_3);

		updateArea = (LinearLayout) findViewById(R.id.login_update_area);
		// Both branches hide the update area.
		if (CmsKHOper.b_sjzq) {
			updateArea.setVisibility(View.GONE);
		} else {
			updateArea.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {
			MyApplication.hideInput();

			// checkSumbit validates the input before Login, which validates again and chooses the
			// mode.
			if (checkSumbit()) {
				Login();
			}
		} else if (id == R.id.btn_sendcode) {
			sendValiCode();

		} else if (id == R.id.btn_update) {
			updateSoftware();
		}
	}

	/* 校验手机号与验证码 */
	public boolean checkSumbit() {
		// 过滤非法字符
		mEdit_Mobile.setText(Utils.fliterString(mEdit_Mobile.getText().toString()));

		if (BusinessUtil.checkMobile(mEdit_Mobile.getText().toString().trim(), context)) {
			if (b_showSpec) {
				mEdit_ValiCode.setText(Utils.fliterString(mEdit_ValiCode.getText().toString()));

				if (BusinessUtil.checkValiCode(mEdit_ValiCode.getText().toString().trim(), context)) {
					return true;
				}
			} else {
				return true;
			}
		}
		return false;

	}

	/* 发送验证码 */
	public void sendValiCode() {

		// The unfiltered, untrimmed field text is validated and then saved as
		// CmsKHOper.m_MobileNum.
		String mobile = mEdit_Mobile.getText().toString();
		if (BusinessUtil.checkMobile(mobile, context)) {
			// 保存手机至工具类
			CmsKHOper.m_MobileNum = mobile;
			// 发送请求
			send2000(mobile);
			// 倒计时60秒
			startCounting();

			EditText edit_vc = mEdit_ValiCode.getEdit();

			edit_vc.setFocusable(true);
			edit_vc.requestFocus();

			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edit_vc, 0);
		}
	}

	/**
	 * 请求客户信息查询
	 * */
	public void send2066() {
		showProgressDialog("初始化中，请稍等...", false);
		DataLoader.getInstance().loadData(EViewID.VIEW_LOGIN, (short) 2066, null);
	}

	/**
	 * Remaps some target views before navigating. A video step goes to its tip view when
	 * CmsKHOper.b_video is set, a completed certificate step goes to certificate creation, and
	 * risk signing goes to the risk exam.
	 */
	public void goNext(int mViewID) {

		if (CmsKHOper.b_video && mViewID == EViewID.VIEW_VIDEO) {
			mViewID = EViewID.VIEW_VIDEO_TIP;
		}

		if (mViewID == EViewID.VIEW_CERTIFICTION_DONE) {
			mViewID = EViewID.VIEW_CERTIFICTION_CREATE;
		}

		if (mViewID == EViewID.VIEW_RISK_SIGN) {
			mViewID = EViewID.VIEW_RISK_EXAMINE;
		}

		MyApplication.mMainFlipper.startView(mViewID);
	}

	/**
	 * 发送手机短信验证码
	 * */
	public void send2000(String MobileNum) {
		showProgressDialog("发送验证码，请稍等...", false);
		// MobileNum is not used here, and the request carries a null payload.
		DataLoader.getInstance().loadData(EViewID.VIEW_LOGIN, (short) 2000, null);
	}

	/**
	 * Packs the login fields into a LoginCS, serialises it with fastjson, and sends it as request
	 * 2002.
	 */
	public void send2002(String key, String vali, String spec, String specmode, String encryptKey) {
		showProgressDialog("正在登录，请稍等...", false);
		LoginCS bean = new LoginCS();
		bean.keycode = key;
		bean.valicode = vali;
		bean.speccode = spec;
		bean.specmode = specmode;
		bean.encryptKey = encryptKey;

		DataLoader.getInstance().loadData(EViewID.VIEW_LOGIN, (short) 2002, JSON.toJSONString(bean));
	}

	/* 提交登录 */
	public void Login() {

		String tmp = mEdit_ValiCode.getText().toString();
		if (b_showSpec) {
			if (BusinessUtil.checkValiCode(tmp, context)) {
				valicode = tmp;

				// A code can only be submitted after a request-2000 response has filled KeyCode.
				// Otherwise the user is told to fetch a code first.
				if (BusinessUtil.checkEmpty(KeyCode)) {
					String mobile = mEdit_Mobile.getText().toString();
					if (BusinessUtil.checkMobile(mobile, context)) {
						// 保存手机至工具类
						CmsKHOper.m_MobileNum = mobile;

						// Specmode "1" is SMS-code login: it sends KeyCode and the typed code with
						// an empty encryptKey.
						send2002(KeyCode, valicode, MyApplication.getSpecCode(), "1", "");
					}
				} else {
					showAlertDialog("请先获取验证码，请重试。");
				}
			}
		} else {
			String mobile = mEdit_Mobile.getText().toString();
			if (BusinessUtil.checkMobile(mobile, context)) {
				// 保存手机至工具类
				CmsKHOper.m_MobileNum = mobile;

				String encryptKey = MyApplication.operater.getOverallData(100);
				// Specmode "2" is stored-key login: it sends empty key and code fields with the
				// key read from slot 100.
				send2002("", "", MyApplication.getSpecCode(), "2", encryptKey);
			}
		}

	}

	/**
	 * 回调
	 */
	@Override
	protected void handleMessage(Message msg) {

		try {

			// 获取短信
			if (msg.arg1 == 2000) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// Bit 0 of resultCode marks success, so any odd value counts as success.
				if ((res.resultCode & 1) != 0) {
					// 验证码测试
					if (CmsKHOper.b_test) {
						ValiCodeSC sc = JSON.parseObject(res.jsonSC, ValiCodeSC.class);
						KeyCode = sc.keyCode;
						valicode = sc.valiCode;
						mEdit_ValiCode.setText(valicode);
					} else {
						Log.d("KeyCode", res.jsonSC);
						KeyCode = res.jsonSC;
					}
					StoreViewDatas.putEntryData(1, KeyCode);
				} else {
					// Response text of at least two characters is shown as the server's reason.
					// Anything shorter gets a generic network or version message.
					if (res.jsonSC != null && res.jsonSC.length() >= 2) {
						showAlertDialog("验证码发送失败," + res.jsonSC);
					} else {
						showAlertDialog("验证码发送失败,请检查本地网络或版本是否过低，并退出程序重试。");
					}
				}

			} else if (msg.arg1 == 2002) {/* 提交验证码 */
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 1) != 0) {
					LoginSC sc = JSON.parseObject(res.jsonSC, LoginSC.class);

					// The chain continues only if the account is stored and saved to the database.
					// send2066 then continues the flow, and m_step is recorded for the 2066
					// handler to navigate with.
					if (dealLoginData(sc)) {
						if (CmsKHMoblieActivity.saveInfo2DB(Mapping.custom030)) {
							// 初始化请求
							send2066();
							m_step = sc.mobile_step;
						} else {
							showAlertDialog("数据库操作失败,请重试。");
						}
					} else {
						showAlertDialog("登录失败,本地数据库异常，请重试。");
					}
				} else {
					// A failed stored-key login falls back to SMS-code mode. Dismissing the dialog
					// shows the code inputs and blanks slots 100 and 101, so the next resume stays
					// in SMS-code mode.
					if (!b_showSpec) {
						b_showSpec = true;
						showAlertDialog("登录失败," + res.jsonSC, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								setSpecInput();
								clearSpec();
							}
						});
					} else {
						showAlertDialog("登录失败," + res.jsonSC);
					}
				}
			} else if (msg.arg1 == 2066) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// A failed or empty 2066 response skips the registration data but still loads the
				// lists and navigates.
				if ((res.resultCode & 1) != 0) {
					// 处理开户登记信息
					if (res.jsonSC != null && res.jsonSC.length() > 0) {
						BankRegInfoSC sc = JSON.parseObject(res.jsonSC, BankRegInfoSC.class);

						dealBankRegInof(sc);
					}
				}
				// 帐户信息请求结束，继续后台加载银行与营业部列表
				getBackGroundData();
				// m_step comes from a 2002 response that dealLoginData already checked as numeric,
				// so Integer.valueOf parses here. Any exception still falls to the catch and shows
				// a login-failure alert.
				goNext(Integer.valueOf(m_step));
			}

		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("登录失败," + e.getMessage());
		}

	}

	/**
	 * Overwrites the stored key and mobile with empty strings. setSpecMode treats that as no key.
	 */
	private void clearSpec() {
		UnitBean keyBean = new UnitBean(100, "");
		MyApplication.operater.insertOverallData(keyBean);
		UnitBean mobileBean = new UnitBean(101, "");
		MyApplication.operater.insertOverallData(mobileBean);
	}

	public boolean dealBankRegInof(BankRegInfoSC sc) {
		JSONObject json_regContent = null;

		// The literal text "NULL" in regContent is treated as absent, the same as an empty value,
		// and leaves json_regContent null.
		if (BusinessUtil.checkEmpty(sc.regContent)) {
			if (!sc.regContent.equals("NULL")) {
				json_regContent = JSON.parseObject(sc.regContent);
			}
		}

		// Types are matched on the last character of regType. Each recognised type records its
		// code in CmsKHOper.mOption even when there is no content to apply.
		if (sc.regType.endsWith("2")) {
			CmsKHOper.mOption.regType = "2";
			if (json_regContent == null) {
				return true;
			}

			String broker_code = json_regContent.getString("broker_code");
			if (BusinessUtil.checkEmpty(broker_code)) {
				if (!broker_code.equals("NULL")) {
					CmsKHOper.mOption.salesCode = broker_code.trim();

				}
			}

			// 根据dept_code查询该营业部的信息
			String dept_code = json_regContent.getString("dept_code");
			if (BusinessUtil.checkEmpty(dept_code)) {
				if (!dept_code.equals("NULL")) {
					// 营业部编号：去掉首位
					String broker_branchCode = dept_code.substring(1);
					List<SalesBeanSC> yybList = MyApplication.getYYBListFromLocal();
					SalesBeanSC scDefault = null;
					for (int i = 0; i < yybList.size(); i++) {
						SalesBeanSC sctemp = yybList.get(i);

						if (broker_branchCode.equals(sctemp.salesNum)) {
							scDefault = sctemp;
							break;
						}
					}

					if (scDefault != null) {
						CmsKHOper.mOption.province = scDefault.province;
						CmsKHOper.mOption.city = scDefault.city;
						CmsKHOper.mOption.branchCode = scDefault.salesNum;
					}

					return true;
				}
			}
		} else if (sc.regType.endsWith("3")) {
			CmsKHOper.mOption.regType = "3";
			if (json_regContent == null) {
				return true;
			}
			// 恢复返佣参数
			String userphone = json_regContent.getString("userphone");
			if (BusinessUtil.checkEmpty(userphone)) {
				if (!userphone.equals("NULL")) {
					CmsKHOper.mOption.bankMobile = userphone.trim();
				}
			}

			String commission = json_regContent.getString("commission");
			if (BusinessUtil.checkEmpty(commission)) {
				if (!commission.equals("NULL")) {
					CmsKHOper.mOption.chargesRate = commission.trim();
				}
			}

			String bankcode = json_regContent.getString("bankcode");
			if (BusinessUtil.checkEmpty(bankcode)) {
				if (!bankcode.equals("NULL")) {
					CmsKHOper.mOption.bankCode = bankcode.trim();
				}
			}
			String bankBranchs = json_regContent.getString("branchcode");
			if (BusinessUtil.checkEmpty(bankBranchs)) {
				if (!bankBranchs.equals("NULL")) {
					// 以"."分隔的多个营业部编号
					String[] list = bankBranchs.split("\\.");
					CmsKHOper.mOption.branches = new ArrayList<SalesBeanSC>();

					List<SalesBeanSC> yybList = MyApplication.getYYBListFromLocal();

					for (int i = 0; i < list.length; i++) {
						// 去掉首位
						String branchCode = list[i].substring(1);
						for (int j = 0; j < yybList.size(); j++) {
							SalesBeanSC sctemp = yybList.get(j);
							if (branchCode.equals(sctemp.salesNum)) {
								// 查到保存
								CmsKHOper.mOption.branches.add(sctemp);
								break;
							}
						}

						// The defaults are taken from the first collected branch, so later matches
						// never replace them.
						if (!CmsKHOper.mOption.branches.isEmpty()) {
							SalesBeanSC scDefault = CmsKHOper.mOption.branches.get(0);
							CmsKHOper.mOption.province = scDefault.province;
							CmsKHOper.mOption.city = scDefault.city;
							CmsKHOper.mOption.branchCode = scDefault.salesNum;
						}
					}

				}
			}

		} else if (sc.regType.endsWith("6")) {
			CmsKHOper.mOption.regType = "6";
			if (json_regContent == null) {
				return true;
			}

			// Type 6 reads the key branch_code, then matches the same way as type 2.
			String dept_code = json_regContent.getString("branch_code");

			if (BusinessUtil.checkEmpty(dept_code)) {
				if (!dept_code.equals("NULL")) {
					// 营业部编号：去掉首位
					String broker_branchCode = dept_code.substring(1);
					List<SalesBeanSC> yybList = MyApplication.getYYBListFromLocal();
					SalesBeanSC scDefault = null;
					for (int i = 0; i < yybList.size(); i++) {
						SalesBeanSC sctemp = yybList.get(i);
						if (broker_branchCode.equals(sctemp.salesNum)) {
							scDefault = sctemp;
							break;
						}
					}
					if (scDefault != null) {
						CmsKHOper.mOption.province = scDefault.province;
						CmsKHOper.mOption.city = scDefault.city;
						CmsKHOper.mOption.branchCode = scDefault.salesNum;
					}

					return true;
				}
			}
		}

		// Every path returns true, so the caller's failure branch depends only on exceptions
		// thrown here.
		return true;
	}

	/**
	 * 处理请求数据
	 * */
	private boolean dealLoginData(LoginSC sc) {
		// Clears the previous login's identifiers first, so a failed attempt leaves them null and
		// user_id at -1.
		CmsKHOper.Custom_ID = null;
		CmsKHOper.Register_ID = null;
		CmsKHOper.Mobile_Step = null;
		MyApplication.user_id = -1;

		// custom_id,暂做用户名处理。
		int userId = MyApplication.operater.insertAccount(sc.customID);
		MyApplication.user_id = userId;

		if (userId >= 0) {
			StoreViewDatas.initContainer();
			//载入用户数据
			MyApplication.operater.getDatas(userId);

			// mobile_step 必须是数字
			try {
				// A non-numeric mobile_step is rejected here because it is later passed to
				// Integer.valueOf to choose the next view.
				Integer.valueOf(sc.mobile_step);
			} catch (Exception e) {
				
				return false;
			}
		}else{
			return false;
		}

		// Full account JSON (longer than one character) sets all three identifiers and is parsed.
		// Otherwise only the customer id is set.
		if (sc.cust_info != null && sc.cust_info.length() > 1) {
			CmsKHOper.Custom_ID = sc.customID;
			CmsKHOper.Register_ID = sc.regisitID;
			CmsKHOper.Mobile_Step = sc.mobile_step;
			
			// 读取帐户json
			CustomInfoService.parseCusInfo(sc.cust_info);

		} else {
			CmsKHOper.Custom_ID = sc.customID;
		}

		// 存储手机号
		StoreViewDatas.putEntryData(61, CmsKHOper.m_MobileNum);

		StoreViewDatas.putEntryData(21, CmsKHOper.m_MobileNum);
		
		StoreViewDatas.putEntryData(31, sc.branch_code);
		StoreViewDatas.putEntryData(32, sc.branch_name);
		StoreViewDatas.putEntryData(33, sc.branch_code);
		StoreViewDatas.putEntryData(34, sc.branch_name);

		// A returned key longer than one character is persisted with the current mobile. This
		// enables stored-key mode on the next setSpecMode for that number.
		if (sc.encryptKey != null && sc.encryptKey.length() > 1) {

			// 存储加密密钥
			UnitBean keyBean = new UnitBean(100, sc.encryptKey);
			MyApplication.operater.insertOverallData(keyBean);
			// 存储手机号
			UnitBean mobileBean = new UnitBean(101, CmsKHOper.m_MobileNum);
			MyApplication.operater.insertOverallData(mobileBean);
		}

		return true;

	}

	private void getBackGroundData() {
		// Runs both list requests on a separate thread so navigation in the 2066 handler proceeds
		// without waiting. Their responses target id -2, not this view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getBankList();

				getYYBList();
			}
		}).start();
	}

	/**
	 * 获取银行列表
	 * */
	private void getBankList() {
		DataLoader.getInstance().loadData(-2, (short) 1022, null);
	}

	/**
	 * 获取营业部列表
	 * */
	private void getYYBList() {
		DataLoader.getInstance().loadData(-2, (short) 1018, null);
	}

	/***************************************************************************
	 * 倒计时 重新发送验证码
	 */
	private void startCounting() {
		codeSentHint.setVisibility(View.VISIBLE);

		// b_Counting prevents a second countdown while one is running. The hint is still shown on
		// every call.
		if (!b_Counting) {
			btn_sendcode.setEnabled(false);

			new Thread() {
				public void run() {
					try {
						b_Counting = true;

						// Sends 59 down to 0, one value per second, so the button reads "重新获取(59)"
						// through "重新获取(0)". It then sends the end message, which restores the
						// label and re-enables the button.
						int second = 60;
						while (second > 0) {
							second--;
							handler.sendMessage(handler.obtainMessage(VALICODE_COUNTING_PROGRESS, String.valueOf(second)));
							sleep(1000);
						}
						handler.sendEmptyMessage(VALICODE_COUNTING_END);
					} catch (Exception e) {
						e.printStackTrace();
						// On an interrupted sleep the flag is cleared, but no end message is sent,
						// so the button stays disabled.
						b_Counting = false;
					}
				}
			}.start();
		}
	}

	private void stopCounting() {
		b_Counting = false;
		btn_sendcode.setEnabled(true);
	}

	private void setValiCodeBtnText(String msg) {
		// A null value restores the default label in black. Any other value shows the remaining
		// seconds in grey.
		if (msg == null) {
			btn_sendcode.setText(getResources().getString(R.string.send_valicode));
			btn_sendcode.setTextColor(getResources().getColor(R.color.black));
		} else {
			String s = "重新获取(" + msg + ")";

			btn_sendcode.setText(s);
			btn_sendcode.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

	/**************************************** update *************************/
	/*
	 * 询问最新版本，并显示更新提示
	 */
	public void updateSoftware() {
		// A new UpdateManager is created per check. Its result arrives through
		// checkUpdateCompleted, which reads mUpdater.
		mUpdater = new UpdateManager(context, this);
		mUpdater.askLastVer();

		showProgressDialog("正在检查最新版本信息，请稍候...", true);
	}

	@Override
	public void checkUpdateCompleted(Boolean b_succeed, String errorMsg) {
		removeProgressDialog();
		// A null result is treated as failure, the same as false.
		if (!Boolean.TRUE.equals(b_succeed)) {
			showAlertDialog("检查更新失败," + errorMsg);
			return;
		}
		// 是否有更新内容
		mUpdater.checkUpdateInfo();

		// An update_type above zero means an update exists and the manager's notice dialog is
		// shown.
		if (mUpdater.update_type > 0) {
			mUpdater.showNoticeDialog(context);
		} else {
			showAlertDialog("当前版本已经是 最新版本。");
		}
	}

	@Override
	public void downloadProgressChanged(int progress) {
		// 进度条变化
	}

	@Override
	public void downloadCanceled() {
	}

	@Override
	public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
		// 更新完成
	}

	@Override
	public void finishApp() {
		
	}

}
