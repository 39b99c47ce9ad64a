/*
 * Shows the account-opening notice screen. The constructor inflates the layout, wires the next
 * button and picks the notice text once from the CmsKHOper.b_video flag. Each onViewResume then
 * makes the shared navigation bar visible with this screen's title. The next button hands control
 * to the login view through the shared flipper. The single-step bank list is loaded at
 * construction, and initGridView turns it into grid rows, shortening each bank name with
 * dealBanName.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.bean.QueryBankBeanSC;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TipView extends EViewBase implements View.OnClickListener {
	private List<QueryBankBeanSC> bankBeansSingleStep;
	private SimpleAdapter gridAdapter;
	private ArrayList<HashMap<String, Object>> mList;

	private Button btn_next;
	private TextView text_service_time;
	private GridView gridView;
	private Context context;
	private final static String TAG = "TipView";

	public TipView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_tip);
		findById();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("开户需知", 0, 0);
	}

	private void findById() {

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		text_service_time = (TextView) findViewById(R.id.text_service_time);
		// 第三方存管银行列表
		bankBeansSingleStep = MyApplication.getSingleStepBankList(
				MyApplication.getBankListFromLocal(), 0);
		// This is read only at construction, so a later change to b_video does not alter the text
		// unless the view is built again.
		if (CmsKHOper.b_video)
		{
			text_service_time.setText(getResources().getString(R.string.cover_txt));
		}else
			text_service_time.setText(getResources().getString(R.string.cover_txt1));

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			goNext();
		}
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_LOGIN);
	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.bank_list);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mList = new ArrayList<HashMap<String, Object>>();
		// One map is built per bank, in list order, so grid position i matches bankBeansSingleStep
		// index i; an empty bank list gives an empty grid.
		for (int i = 0; i < bankBeansSingleStep.size(); i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("radioIcon", 0);
			map.put("radioText",
					dealBanName(bankBeansSingleStep.get(i).bankName));
			mList.add(map);
		}

		// the icon column is not bound to any view
		gridAdapter = new SimpleAdapter(
				context,
				mList,
				R.layout.threepart_grid_item,
				new String[] { "radioIcon", "radioText" },
				new int[] { 0, R.id.item_radiotext });
		// The adapter is attached only when the layout actually contains the bank_list grid.
		if (gridView != null) {
			gridView.setAdapter(gridAdapter);
		}
	}

	// 处理第三方存管银行名
	public String dealBanName(String bankname) {
		// The longer phrase is removed first, so a name ending in 第三方存管 loses the whole phrase.
		// Removing 三方存管 first would leave a stray 第 behind.
		return bankname.replace("第三方存管", "").replace("三方存管", "");
	}
}
