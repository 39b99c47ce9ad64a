/*
 * Lets the user pick a custody bank in one of two modes, each with its own list taken from the
 * locally stored bank list: mode 1 (shown first) and mode 0. Tapping a grid item records its
 * position in mLastItme, swaps the radio icons and shows or hides the bank account and password
 * fields according to that bank's flags. "Next" validates the choice, writes it into
 * StoreViewDatas entries 71 to 75 and 64, and sends request 2006; handleMessage advances to the
 * sign-agreement view when bit 1 or bit 2 is set. On resume, if mode 1 has no banks and mode 0 has
 * exactly one, that bank is chosen and submitted with no user action.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.QueryBankBeanSC;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.Utils;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThreePartView extends EViewBase implements View.OnClickListener {
	private static final String TAG = "ThreePartView";

	private Button btn_next; // "下一步"按钮
	private Button btn_change_0;
	private Button btn_change_1;
	
	private TextView selectedBankText, passwordTipText;

	private GridView gridView; // 列表
	private CmsKHEditText mEdit_bankcode, mEdit_bankpwd;
	/**
	 * Both lists come from the same local bank list, filtered with selector 0 here and 1 for
	 * bankBeansSingleStep.
	 */
	private List<QueryBankBeanSC> bankBeansPrePoint;
	private List<QueryBankBeanSC> bankBeansSingleStep;

	/**
	 * Rows hold "radioIcon" and "radioText"; row positions match the current mode's bank list, so
	 * mLastItme indexes both.
	 */
	private ArrayList<HashMap<String, Object>> mList; // listView中的循环数据Model
	private SimpleAdapter gridAdapter; // listView数据适配器
	/**
	 * -1 means nothing is selected; checkSumbit refuses to submit in that state.
	 */
	private int mLastItme = -1;
	/**
	 * 1 selects bankBeansSingleStep and writes "33" to entry 74; 0 selects bankBeansPrePoint and
	 * writes "23".
	 */
	private int bankmode = 1;
	private Context context;

	public ThreePartView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_threepart);
		// Lists and grid are built once here; onViewResume only rechecks auto-selection and the
		// title.
		findById();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		checkOption();
		initDisplay();
	}
	
	private void initDisplay() {
		// 显示标题
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("选择三方银行", 1, 0);
	}

	/** 初始化按钮 */
	private void findById() {
		btn_next = (Button) findViewById(R.id.btn_next); // 下一步
		btn_next.setOnClickListener(this);
		btn_change_0 = (Button) findViewById(R.id.btn_banktype_0);
		btn_change_0.setOnClickListener(this);
		btn_change_1 = (Button) findViewById(R.id.btn_banktype_1);
		btn_change_1.setOnClickListener(this);
		
		selectedBankText = (TextView)findViewById(R.id.selected_bank_text1);
		passwordTipText = (TextView)findViewById(R.id.selected_bank_text2);
		mEdit_bankcode = (CmsKHEditText) findViewById(R.id.edit_bankcode);
		mEdit_bankpwd = (CmsKHEditText) findViewById(R.id.edit_bankpwd);
		
		bankBeansSingleStep = MyApplication.getSingleStepBankList(MyApplication.getBankListFromLocal(), 1);
		bankBeansPrePoint = MyApplication.getSingleStepBankList(MyApplication.getBankListFromLocal(), 0);
		bankmode = 1;
		btn_change_0.setText("预指定");
		btn_change_1.setText("一步式(推荐)");
		
		//添加列表
		initGridView();
	}
	
	public void checkOption() { //自动选择逻辑
		// Example: zero mode-1 banks and one mode-0 bank selects position 0 in mode 0 and saves at
		// once, without checkSumbit; with two mode-0 banks nothing happens and the user must
		// choose.
		if (bankBeansSingleStep != null 
				&& bankBeansSingleStep.size() == 0 
				&& bankBeansPrePoint != null 
				&& bankBeansPrePoint.size() == 1) { //一步式银行为空   只有一个预指定银行
			mLastItme = 0;
			bankmode = 0;
			showProgressDialog("正在为您自动选择银行，请稍候...", false);
			savePageLocal();
			CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_THREEPART);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			MyApplication.hideInput();
			if (checkSumbit())
				savePage();
			break;
		case R.id.btn_banktype_0:
			changeBankType(0);
			break;
		case R.id.btn_banktype_1:
			changeBankType(1);
			break;
		}
	}
	
	public void changeBankType(int mode) {
		bankmode = mode;
		// Old positions do not apply to the other list, so the selection is cleared and setAdapter
		// rebuilds every row with the unchecked icon.
		mLastItme = -1;
		if(bankmode == 0) {
			btn_change_0.setBackgroundResource(R.drawable.tab_selected);
			btn_change_0.setTextColor(getResources().getColor(R.color.white));
			btn_change_1.setBackgroundResource(R.drawable.tab_unselected);
			btn_change_1.setTextColor(getResources().getColor(R.color.text_grey));
			
			// Mode 0 hides the account fields entirely; mode 1 shows the account field, while the
			// password field stays invisible until a bank that needs it is tapped.
			selectedBankText.setVisibility(View.INVISIBLE);
			passwordTipText.setVisibility(View.GONE);
			mEdit_bankcode.setVisibility(View.GONE);
			mEdit_bankpwd.setVisibility(View.GONE);
		} else {
			btn_change_1.setBackgroundResource(R.drawable.tab_selected);
			btn_change_1.setTextColor(getResources().getColor(R.color.white));
			btn_change_0.setBackgroundResource(R.drawable.tab_unselected);
			btn_change_0.setTextColor(getResources().getColor(R.color.text_grey));
			
			selectedBankText.setVisibility(View.INVISIBLE);
			passwordTipText.setVisibility(View.INVISIBLE);
			mEdit_bankpwd.setVisibility(View.INVISIBLE);
			mEdit_bankcode.setVisibility(View.VISIBLE);
		}
		setAdapter();
	}

	/* 检查资料提交 */
	public boolean checkSumbit() {
		boolean bc = false;
		// With no selection it returns false without showing any message.
		if(mLastItme >= 0) {
			if(bankmode == 0) { //预指定
				QueryBankBeanSC sc = bankBeansPrePoint.get(mLastItme);  
				bc = true;
			} else { //一步式银行
				QueryBankBeanSC sc = bankBeansSingleStep.get(mLastItme);
				// The filtered text is written back before validation, so savePageLocal later
				// stores exactly the value that was checked.
				mEdit_bankcode.setText(Utils.fliterString(mEdit_bankcode.getText().toString()));
				if(BusinessUtil.checkBankCode(mEdit_bankcode.getText().toString().trim(), context)) {
					//银行账号
					if (mEdit_bankpwd.getVisibility() == View.VISIBLE) {
						mEdit_bankpwd.setText(Utils.fliterString(mEdit_bankpwd.getText().toString()));
						if (BusinessUtil.checkBankPWD(mEdit_bankpwd.getText().toString().trim(), context)) {
							bc = true;
						}
					} else {
						bc = true;
					}
				}
			}
		} 
		return bc;
	}
	
	public void savePageLocal() {
		// Requires mLastItme to be a valid position in the current mode's list. Entries 72 and 64
		// are written from the edit fields only when the current mode and bank ask for them.
		QueryBankBeanSC bank;
		if(bankmode == 0) {
			bank = bankBeansPrePoint.get(mLastItme);
			StoreViewDatas.putEntryData(74, "23");
		} else {
			bank = bankBeansSingleStep.get(mLastItme);
			StoreViewDatas.putEntryData(74, "33");
		}
		StoreViewDatas.putEntryData(71, bank.bankCode); //银行号
		StoreViewDatas.putEntryData(72, bankmode == 1 ? mEdit_bankcode.getText().toString().trim() : "");
		StoreViewDatas.putEntryData(73, bank.bankName);
		StoreViewDatas.putEntryData(75, "");
		
		StoreViewDatas.putEntryData(64, (bankmode == 1 && mEdit_bankpwd.getVisibility() == View.VISIBLE)
				? mEdit_bankpwd.getText().toString().trim() : "");
	}
	
	public void savePage() {
		// The dialog is removed when the 2006 reply reaches handleMessage.
		showProgressDialog("正在保存数据，请稍候...",false);
		savePageLocal();
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_THREEPART);
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_SIGN_AGREEMENT);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			if (msg.arg1 == 2006) {
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// Bit 1 is tested first: it parses and stores the returned customer info before
				// advancing; bit 2 alone advances directly.
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 2) != 0) {
					goNext();
				} else { 
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("保存数据失败," + e.getMessage());
		}
	}

	private void showArrow(boolean show) {
	}

	@SuppressWarnings("deprecation")
	private void setAdapter() {
		if (gridView != null) {
			// A fresh row list each time means every radio icon starts unchecked after a mode
			// switch.
			mList = new ArrayList<HashMap<String, Object>>();
			
			if(bankmode == 1) {
				for (int i = 0; i < bankBeansSingleStep.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("radioIcon", R.drawable.radiobtn_normal);
					map.put("radioText",
							dealBanName(bankBeansSingleStep.get(i).bankName));
					mList.add(map);
				}
			} else {
				for (int i = 0; i < bankBeansPrePoint.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("radioIcon", R.drawable.radiobtn_normal);
					map.put("radioText",
							dealBanName(bankBeansPrePoint.get(i).bankName));
					mList.add(map);
				}
			}
			gridAdapter = new SimpleAdapter(context, mList,
					R.layout.threepart_grid_item, new String[] { "radioIcon",
							"radioText" }, new int[] { R.id.item_radioimg,
							R.id.item_radiotext });
			gridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化银行列表GridView
	 * 
	 */
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.bank_list);
		gridView.setSelector(new ColorDrawable(0));

		// After the adapter is set, the first row is preselected when the list is not empty; e.g.
		// with three mode-1 banks, mLastItme becomes 0 and the fields for bank 0 are shown.
		if (gridView != null) {
			setAdapter();

			gridView.requestFocus();
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if (view.getLastVisiblePosition() == (view.getCount() - 1))
							showArrow(false);
						else
							showArrow(true);
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Tapping the already selected row does nothing; otherwise the old row's icon
					// is turned off before the new one is turned on.
					if (mLastItme != arg2) {
						if (mLastItme >= 0) {
							ChangeRadioIcon(gridAdapter, mLastItme, false);
						}
						System.out.println("setOnItemClickListenersetOnItemClickListener");
						mLastItme = arg2;
						ChangeRadioIcon(gridAdapter, arg2, true);	
						bankChange(arg2);
					}
				}
			});
			// 列表为空时不做默认选择
			if (!mList.isEmpty()) {
				mLastItme = 0;
				ChangeRadioIcon(gridAdapter, 0, true);			
				bankChange(0);
			}
		}
	}

	private void ChangeRadioIcon(SimpleAdapter adapter, int selectedItem,
			boolean on) {
		// 切换单选图标
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) adapter
				.getItem(selectedItem);
		if (on) {
			map.put("radioIcon", R.drawable.radiobtn_check);
		} else {
			map.put("radioIcon", R.drawable.radiobtn_normal);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void bankChange(int pos) {
		QueryBankBeanSC bank;
		if(bankmode == 0) {
			bank = bankBeansPrePoint.get(pos);
		} else {
			System.out.println("dddddddddddddddddddddd");
			bank = bankBeansSingleStep.get(pos);
		}
		String htmlTXT = "您已经选择<font color='red'>" 
				+ dealBanName(bank.bankName)
				+ "</font>为存管银行";
		selectedBankText.setText(Html.fromHtml(htmlTXT));
		selectedBankText.setVisibility(View.VISIBLE);
		
		if(bankmode == 0) {
			passwordTipText.setVisibility(View.GONE);
			mEdit_bankcode.setVisibility(View.GONE);
			mEdit_bankpwd.setVisibility(View.GONE);
		} else {
			// In mode 1 the fields change only when singleStep is "1"; for any other value their
			// visibility stays as it was.
			if(bank.singleStep.equals("1")) {
				mEdit_bankcode.setVisibility(View.VISIBLE);
				if(needPasswd(bank.businessSign)) {
					passwordTipText.setText("该银行需要输入密码方可开通");
					passwordTipText.setVisibility(View.VISIBLE);
					mEdit_bankpwd.setVisibility(View.VISIBLE);
				} else {
					passwordTipText.setVisibility(View.INVISIBLE);
					mEdit_bankpwd.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public static String dealBanName(String bankname) {
		// The longer suffix is removed first so "第三方存管" does not leave "第" behind; e.g. "X第三方存管"
		// becomes "X".
		return bankname.replace("第三方存管", "").replace("三方存管", "");
	}
	
	public static boolean needPasswd(String ywbz) {
		// True when the flag string contains "3" anywhere, e.g. "13" gives true; a null argument
		// throws NullPointerException.
		return ywbz.contains("3");
	}
}
