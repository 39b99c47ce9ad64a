/*
 * Shows the client managers of one bank outlet and lets the user start a chat with any of them.
 * onCreate reads the outlet from the "nearnet" extra and titles the screen with its name. Unless
 * the outlet's count is zero, it requests the managers by mechNum; the reply fills managerList,
 * which MyAdapter draws with name, expertise text and avatar. Pulling down repeats that request.
 * Tapping a consult icon stores the manager in currentOne and sends an add-friend request, whose
 * reply opens the chat screen or shows the server's error.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.BranchBankManager;
import com.o2o.customer.bean.response.BranchBankReponse;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.MapResponse;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.List;

/**
 * 
 * 下级分行
 */
@SuppressWarnings("unused")
public class BranchBankActivity extends BaseActivity implements RefreshListView.OnRefreshListener {
	/**
	 * Request codes returned as what to onGetData; the ISFRIEND and ADDFRIEND replies both read
	 * currentOne, so it must be set before either is sent.
	 */
	protected static final int ADDFRIEND = 2;
	private static final int ISFRIEND = 1;
	private static final int MAIN = 0;
	@ViewInject(R.id.lv_branch_bank)
	private RefreshListView lv_branch_bank;
	private MapResponse data;
	private List<BranchBankManager> managerList;
	@ViewInject(R.id.rl_tip)
	private RelativeLayout rl_tip;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private View view;
	private BitmapUtils bitmapUtils;
	private MyAdapter mAdapter;
	private BranchBankManager currentOne;

	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * 活动创建(请加载布局文件)
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_branch_bank);
		ViewUtils.inject(this);
		data = (MapResponse) getIntent().getExtras().getSerializable("nearnet");
		// Strips a fixed prefix from the outlet name so only the rest of the name is shown.
		tv_title.setText(data.getOutletsName().replace("中国建设银行股份有限公司", ""));
		initBitmapUtils();
		init();

	}

	private void init() {
		// A zero count shows the tip and sends no request, so the list never gets an adapter.
		if (data.getCount() == 0) {
			rl_tip.setVisibility(View.VISIBLE);
		} else {
			rl_tip.setVisibility(View.GONE);
			getServiceData(MAIN);
		}
	}

	/**
	 * Checks each digit 1 to 5 with contains, so order and repeats in code don't matter, other
	 * characters are ignored, and labels come out in 1-to-5 order. Example: "531" gives " 贵金属  基金
	 * 外汇"; null or empty gives "".
	 */
	public String parseExpertise(String code) {
		String str = "";
		if (!TextUtils.isEmpty(code)) {
			StringBuffer sbf = new StringBuffer();
			if (code.contains("1")) {
				sbf.append(" 贵金属 ");
			}
			if (code.contains("2")) {
				sbf.append(" 理财");
			}
			if (code.contains("3")) {
				sbf.append(" 基金");
			}

			if (code.contains("4")) {
				sbf.append(" 保险");
			}
			if (code.contains("5")) {
				sbf.append(" 外汇");
			}
			str = sbf.toString();
		}
		return str;
	}

	/**
	 * 访问服务器获取数据
	 * 
	 * @param what
	 */
	private void getServiceData(int what) {
		switch (what) {
		case MAIN:
			// 访问服务器获取数据
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mechNum", data.getMechNum());
			new GetServiceTask<BranchBankReponse>().getServiceData(params, "https://www.service.example/otos/Outlets/queryManaByOl", this, true, BranchBankReponse.class, MAIN);
			break;
		case ISFRIEND:
			// 查询是不是我的好友
			params = new RequestParams();
			// friendUserid carries the current user's id and otherid the selected manager's, the
			// same pairing ADDFRIEND uses.
			params.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());

			new GetServiceTask<CommonResponse>().getServiceData(params, "https://www.service.example/otos/oto/inter/determineWhetherFriends", this, true, CommonResponse.class, ISFRIEND);
			break;
		case ADDFRIEND:

			params = new RequestParams();
			params.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());

			new GetServiceTask<UserInviteFriendResponse>().getServiceData(params, "https://www.service.example/otos/oto/inter/AddBuddyNeedVerify", this, true, UserInviteFriendResponse.class, ADDFRIEND);

			break;
		}
	}

	/**
	 * 加密接口(别忘了super.onGetData(obj, what);)
	 * 
	 * @param obj
	 *            服务器返回结果
	 * @param what
	 *            访问服务器时的常量标识码
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			BranchBankReponse result = (BranchBankReponse) obj;
			// A null list keeps any earlier adapter; a non-null one gets a fresh adapter each
			// time. The header is hidden on both paths so a pull-down refresh always ends.
			managerList = result.getManagerList();
			if (managerList != null) {
				mAdapter = new MyAdapter();

				lv_branch_bank.setAdapter(mAdapter);
				lv_branch_bank.setOnRefreshListener(this);
			}
			lv_branch_bank.hideHeaderView();
			break;
		case ISFRIEND:
			CommonResponse commonResult = (CommonResponse) obj;
			boolean flag = commonResult.isFlag();
			// A true flag means they are already friends, so the chat opens at once; otherwise the
			// popup offers to send ADDFRIEND.
			if (flag) {
				Intent i = new Intent(BranchBankActivity.this, ChatMessageActivitySecond.class);
				i.putExtra("friendId", currentOne.getUserid());
				i.putExtra("friendName", currentOne.getRelname());
				startActivity(i);
			} else {
				showPop();
			}
			break;
		case ADDFRIEND:
			UserInviteFriendResponse inviteResult = (UserInviteFriendResponse) obj;
			int code = inviteResult.getCode();
			// Codes 1, 2, 3 and 6 all open the chat with currentOne; any other code shows the
			// server's error message.
			if (code == 1 || code == 3 || code == 2 || code == 6) {
				Intent i = new Intent(BranchBankActivity.this, ChatMessageActivitySecond.class);
				i.putExtra("friendId", currentOne.getUserid());
				i.putExtra("friendName", currentOne.getRelname());
				startActivity(i);
			} else {
				// error
				Toast.makeText(getApplicationContext(), inviteResult.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		}
		super.onGetData(obj, what);
	}

	private void showPop() {

		final PopupWindow window = new PopupWindow(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.o2o_query_manager_pop, null);
		window.setContentView(contentView);
		View tv_cancel = contentView.findViewById(R.id.tv_cancel);
		View tv_query_manager = contentView.findViewById(R.id.tv_query_manager);

		tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		tv_query_manager.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				getServiceData(ADDFRIEND);
			}
		});

		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// A transparent background with outside touch enabled lets a tap outside the popup dismiss
		// it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter is only created after managerList was checked non-null.
			return managerList.size();
		}

		@Override
		public Object getItem(int position) {
			return managerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(BranchBankActivity.this, R.layout.o2o_branch_bank_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_skill = (TextView) convertView.findViewById(R.id.tv_skill);
				holder.iv_consult = (ImageView) convertView.findViewById(R.id.iv_consult);
				holder.iv_head_branch = (ImageView) convertView.findViewById(R.id.iv_head_branch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BranchBankManager manager = managerList.get(position);
			holder.tv_name.setText(manager.getRelname());
			holder.tv_skill.setText(parseExpertise(manager.getExpertise()));
			// The avatar URL is the server base plus the manager's headimage path; the default
			// head image shows while loading and on failure.
			bitmapUtils.display(holder.iv_head_branch, "https://www.service.example" + manager.getHeadimage());

			holder.iv_consult.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stored before sending so the ADDFRIEND reply knows which manager's chat to
					// open.
					currentOne = manager;
					getServiceData(ADDFRIEND);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_skill;
			ImageView iv_consult;
			ImageView iv_head_branch;
		}

	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	@Override
	public void onDownPullRefresh() {
		getServiceData(MAIN);
	}

	@Override
	public void onLoadMoring() {
		// There is no paging, so loading more only closes the footer.
		lv_branch_bank.hideFooterView();
	}

}
