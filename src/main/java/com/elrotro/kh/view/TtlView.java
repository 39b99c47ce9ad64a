/*
 * Runs the screen where the customer agrees or declines to open the idle-fund yield feature and
 * chooses how statements are sent. Agreement rows come from Mapping.agreementTTL and open
 * agreement views when tapped. The send type chosen in a dialog decides which extra fields are
 * shown. On next, checkSumbit classifies the form, and a confirmation dialog leads to saveTTL,
 * which posts request 2054. Its reply triggers savePage's 2006 request, whose reply refreshes
 * local customer data and moves on to the return-visit view. A separate password-dialog path posts
 * 2068 and, once acknowledged, also ends in saveTTL.
 */
package com.elrotro.kh.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.MDictionary;
import com.elrotro.kh.oper.Mapping;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.PassWordCheckCS;
import com.elrotro.kh.oper.bean.SetTtlCS;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.callback.PopDialogCallback;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewFlipper;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TtlView extends EViewBase implements View.OnClickListener,
		PopDialogCallback {
	private final static String TAG = "TtlView";
	private Context context;

	private Button btn_next;
	private CmsKHEditText ttl_sendemail;
	private CmsKHEditText ttl_sendrecommander;
	private CmsKHEditText ttl_sendtype;
	private TextView text_sendpapertip;

	/**
	 * Index into MDictionary.TTL_SENTTYPE_NAME. It is set to 0 in findById and afterwards only by
	 * the send-type dialog, then sent as sendType by saveTTL. setSendUI acts on 0, 1 and 2.
	 */
	private int selected_sentType = -1;
	private CheckBox chk1;
	private CheckBox chk2;
	private ListView listView;
	private SimpleAdapter listAdapter;
	private ArrayList<HashMap<String, Object>> mList;
	/**
	 * Agreement ids in Mapping.agreementTTL order. Row position in the list view equals the index
	 * here.
	 */
	private ArrayList<Integer> agreement = new ArrayList<Integer>();
	/**
	 * Holds the password last entered in the pop dialog; cleared on every resume.
	 */
	private String m_Pwd;

	public TtlView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_ttl);
		// This must run before findById, because findById ends in initListView, which builds its
		// rows from agreement.
		initAgreeMent();
		findById();

	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("开通天添利", 1, 0);
		m_Pwd = "";
	}

	private void findById() {

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		ttl_sendemail = (CmsKHEditText) findViewById(R.id.ttl_sendemail);
		ttl_sendrecommander = (CmsKHEditText) findViewById(R.id.ttl_sendrecommander);
		text_sendpapertip = (TextView) findViewById(R.id.text_sendpapertip);
		
		ttl_sendtype = (CmsKHEditText) findViewById(R.id.ttl_sendtype);
		ttl_sendtype.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press opens the dialog, so one tap shows one dialog. Returning false
				// lets the edit text still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideIM(v);
					setSendType();
				}
				return false;
			}
		});

		// Defaults to the first send type, so the email field and paper tip start hidden and the
		// field shows the first type's name.
		selected_sentType = 0;
		setSendUI(selected_sentType);
		ttl_sendtype.setText(MDictionary.TTL_SENTTYPE_NAME[selected_sentType]);
		chk1 = (CheckBox) findViewById(R.id.ttl_sign_check_agree1);
		chk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking one box clears the other, so at most one is checked, though both may be
				// unchecked; unchecking changes nothing.
				if (isChecked) {
					chk2.setChecked(false);
				}
			}
		});

		chk2 = (CheckBox) findViewById(R.id.ttl_sign_check_agree2);
		chk2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					chk1.setChecked(false);
				}
			}
		});

		TextView ttltext = (TextView) findViewById(R.id.text_1);
		ttltext.setText(Html
				.fromHtml("<b>天添利：</b>闲置资金收益增值服务；开市不影响股票交易，闭市资金余额自动参与天添利产品享受理财收益；零申赎费，符合<a href=\"http://www.broker.example/newscontroller/detail?id=78521236\">快速取款规则</a> 时当日可取现，预约后次日可取现。"));
		// Without this movement method the anchor inside the HTML would not respond to taps.
		ttltext.setMovementMethod(LinkMovementMethod.getInstance());

		initListView();

	}

	private void initAgreeMent() {
		for (int i = 0; i < Mapping.agreementTTL.length; i++) {
			// Each entry is converted to an Integer. The values later index
			// MDictionary.AGREEMENT_NAME and, offset by 500, select agreement views.
			agreement.add(Integer.valueOf(Mapping.agreementTTL[i]));
		}
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.ttl_sign_listview);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mList = new ArrayList<HashMap<String, Object>>();
		// Rows follow agreement order, so a clicked position pos maps straight to
		// agreement.get(pos) in showAgreement.
		for (int i = 0; i < agreement.size(); i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("listIcon", R.drawable.listicon);
			map.put("listText", MDictionary.AGREEMENT_NAME[agreement.get(i)]);
			mList.add(map);
		}

		listAdapter = new SimpleAdapter(
				context,
				mList,
				R.layout.sign_list_item,
				new String[] { "listIcon", "listText" },
				new int[] { R.id.item_listimg,
						R.id.item_listtext });
		if (listView != null) {
			listView.setAdapter(listAdapter);
			listView.requestFocus();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					showAgreement(arg2);
				}
			});
		}
	}

	public void showAgreement(int pos) {
		// For example, an agreement id of 3 opens view id 503.
		int viewid = agreement.get(pos) + 500;
		EViewFlipper.startAgreementView(viewid);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			MyApplication.hideInput();
				// State 1 means agree with valid input and 0 means decline. -1 means a toast has
				// already explained the problem, and no dialog opens.
				int state = checkSumbit();
				if (state > 0) {
					showAlertDialog(
							"您开通天添利理财功能的申请已提交。如需终止天添利理财功能可通过交易系统中“天添利开通\\终止”菜单进行设置， 如有疑问请咨询95000。",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the positive button saves; the negative one just closes
									// the dialog.
									saveTTL();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				} else if (state == 0) {
					showAlertDialog(
							"温馨提示：您取消开通天添利理财功能后，将放弃闲置资金收益增值服务。",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									saveTTL();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
				}

		}
	}

	private int checkSumbit() {
		// Stays -1 whenever a check fails or neither box is checked.
		int i = -1;
		if (chk1.isChecked()) {
			// Input is filtered and written back first, so the email checks below and saveTTL both
			// see the filtered text.
			ttl_sendemail.setText(Utils.fliterEmail(ttl_sendemail.getText()
					.toString()));
			ttl_sendrecommander.setText(Utils.fliterString(ttl_sendrecommander
					.getText().toString()));

			if (selected_sentType < 0) {
				Toast.makeText(context, "请选择对账单寄送方式。",
						Toast.LENGTH_SHORT).show();
			} else if (selected_sentType == 1) {
				if (!BusinessUtil.checkEmpty(ttl_sendemail.getText()
						.toString())) {
					Toast.makeText(context,
							"选择电子对账单时，Email不能为空！",
							Toast.LENGTH_SHORT).show();
				} else if (BusinessUtil.checkEmail(ttl_sendemail
						.getText().toString(), context)) {
					i = 1;
				}
			} else {
				// Other send types need no email, so agreeing is enough.
				i = 1;
			}
		} else if (chk1.isChecked() || chk2.isChecked()) {
			i = 0;
		} else {
			Toast.makeText(context, "请选择同意或者不同意",
					Toast.LENGTH_SHORT).show();
		}

		return i;

	}

	public void saveTTL() {
		SetTtlCS bean = new SetTtlCS();
		bean.sendType = String.valueOf(selected_sentType);
		bean.emial = ttl_sendemail.getText().toString();
		bean.recomander = ttl_sendrecommander.getText().toString();
		// checkSumbit runs again here, repeating its filtering and any toast. Its result becomes
		// connectFlag, and a flag of "1" selects the opening message over the saving one.
		bean.connectFlag = String.valueOf(checkSumbit());
		String msg;
		if (bean.connectFlag.equals("1"))
			msg = "正在开通天添利，请稍候...";
		else
			msg = "正在保存数据，请稍候...";
		showProgressDialog(msg, false);
		// The reply comes back through handleMessage with arg1 2054. The progress dialog stays
		// open across the 2006 request that may follow.
		DataLoader.getInstance().loadData(EViewID.VIEW_TTL, (short) 2054,
				JSON.toJSONString(bean));
	}

	// 保存信息到服务器，重新加载本地缓存
	public void savePage() {
		// The reply, routed back to this view with arg1 2006, is what closes the progress dialog.
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_TTL);
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_RETURN_VISIT);
	}

	private void setSendType() {
		setDialogValue("寄送方式",
				MDictionary.TTL_SENTTYPE_NAME, ttl_sendtype);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			// If either of the two low result bits is set, the save goes on to savePage. Otherwise
			// the dialog closes and the server's jsonSC text is shown.
			if (msg.arg1 == 2054) {
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 1) != 0) {
					savePage();
				} else if ((res.resultCode & 2) != 0) {
					savePage();
				} else {
					removeProgressDialog();
					showAlertDialog("保存天添利数据失败,请重试：" + res.jsonSC);
				}
			} else if (msg.arg1 == 2006) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// Bit 1 carries customer data, which is parsed and stored locally before moving
				// on; bit 2 moves on without it.
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC,
							CustomInfoSC.class);
					// 刷新本地数据
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 2) != 0) {
					goNext();
				} else {
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			} else if (msg.arg1 == 2068) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// Both accepted outcomes show the same notice, and pressing its button runs
				// saveTTL.
				if ((res.resultCode & 1) != 0) {
					showAlertDialog("您的天添利开通申请已提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									saveTTL();
								}
							});
					
				} else if ((res.resultCode & 2) != 0) {
					showAlertDialog("您的天添利开通申请已提交",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									saveTTL();
								}
							});
					
				} else
					showAlertDialog("密码验证失败," + res.jsonSC);
			}
		} catch (Exception e) {
			// Any exception in the branches above, such as a failed cast or JSON parse, ends in a
			// failure dialog carrying its message.
			e.printStackTrace();
			showAlertDialog("网络失败," + e.getMessage());
		}
	}

	private void setDialogValue(String title, final String[] datas,
			final CmsKHEditText editText) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
				.setTitle(title).setItems(datas,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								editText.setText(datas[item]);
								// The id check ties selected_sentType to the send-type field only;
								// any other field passed in just receives the text.
								if (R.id.ttl_sendtype == editText.getId()) {
									selected_sentType = item;
									setSendUI(selected_sentType);
								}
							}
						});
		dialog.show();
	}

	private void setSendUI(int index) {
		// Indexes other than 0, 1 and 2 leave both views as they were.
		switch (index) {
		case 0:
			ttl_sendemail.setVisibility(View.GONE);
			text_sendpapertip.setVisibility(View.GONE);
			break;
		case 1:
			ttl_sendemail.setVisibility(View.VISIBLE);
			text_sendpapertip.setVisibility(View.GONE);
			break;
		case 2:
			ttl_sendemail.setVisibility(View.GONE);
			text_sendpapertip.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// A view not attached to a window has no token, so the keyboard is left alone.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}

	}
	public void popCheckPwdDialog() {
		PopDialog popDialog = new PopDialog(context, R.style.UploadDialog,
				this, "");
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
		WindowManager.LayoutParams lp = popDialog.getWindow().getAttributes();
		// Integer arithmetic; on a 1080 by 1920 screen this gives 864 by 480. The attributes are
		// applied after show, once the window exists.
		lp.width = Utils.getScreenWidth() * 4 / 5;
		lp.height = Utils.getScreenHeight() * 1 / 4;
		popDialog.getWindow().setAttributes(lp);
	}

	public void checkPwd(String pwd) {
		PassWordCheckCS bean = new PassWordCheckCS();
		bean.passWord = pwd;
		showProgressDialog("正在验证密码", false);
		DataLoader.getInstance().loadData(EViewID.VIEW_TTL, (short) 2068,
				JSON.toJSONString(bean));
	}
	@Override
	public void btn1OnClick(String pwd) {
		// The password is kept and then sent as a 2068 check, whose reply handleMessage handles.
		m_Pwd=pwd;
		checkPwd(pwd);
		
	}

	@Override
	public void btn2OnClick() {
		
	}
}
