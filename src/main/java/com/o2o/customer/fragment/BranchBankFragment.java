/*
 * Lists the account managers of one bank outlet and lets the user start a chat with one of them.
 * The outlet arrives as a MapResponse argument. If its count is nonzero, the fragment requests the
 * outlet's managers, and onGetData fills a pull-to-refresh list from the reply. Tapping a row's
 * consult icon records that manager in currentOne and sends an add-friend request; the code in
 * that reply decides between opening ChatMessageActivitySecond and showing the server's error. A
 * friendship-check reply can instead show a popup whose confirm button sends the same add-friend
 * request, and all requests share getServiceData and onGetData, told apart by the what code.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.bean.response.BranchBankManager;
import com.o2o.customer.bean.response.BranchBankReponse;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.MapResponse;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.List;

public class BranchBankFragment extends BaseFragment implements RefreshListView.OnRefreshListener {

	/**
	 * Request code for the add-friend call; together with MAIN and ISFRIEND it routes each reply
	 * in onGetData back to the branch that sent the request.
	 */
	protected static final int ADDFRIEND = 2;
	private View view;
	/**
	 * Outlet passed in under "nearnet"; it supplies the title, the manager count checked in init
	 * and the mechNum query value.
	 */
	private MapResponse data;
	@ViewInject(R.id.lv_branch_bank)
	private RefreshListView lv_branch_bank;
	private List<BranchBankManager> managerList;
	@ViewInject(R.id.rl_tip)
	private RelativeLayout rl_tip;
	private BitmapUtils bitmapUtils;
	private static final int MAIN = 0;
	private static final int ISFRIEND = 1;
	
	/**
	 * Manager whose consult icon was tapped last. The ISFRIEND and ADDFRIEND requests and their
	 * replies read it, so it must be set before either request is sent, and a reply uses whichever
	 * manager was stored most recently.
	 */
	private  BranchBankManager currentOne;

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();

	}

	@Override
	public void rightClick() {

	}

	@Override
	public int getSimpleId() {
		return 30;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate and used without a check, so the fragment must be created
		// with a "nearnet" argument holding a MapResponse.
		data = (MapResponse) getArguments().getSerializable("nearnet");
		// Removes the fixed institution text from the outlet name so only the branch part shows in
		// the title.
		TitleManager.getInstance().setTitleText(data.getOutletsName().replace("示例机构", ""));
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.o2o_branch_bank, null);
		ViewUtils.inject(this, view);
		initBitmapUtils();
		init();
		return view;
	}

	private void init() {
		// A zero count shows the empty tip and sends no request, so the list never gets an adapter
		// and pull-to-refresh is never hooked up.
		if (data.getCount() == 0) {
			rl_tip.setVisibility(View.VISIBLE);
		} else {
			rl_tip.setVisibility(View.GONE);
			getServiceData(MAIN);
		}
	}

	/**
	 * Tests for each digit 1 to 5 anywhere in the code and appends one label per digit found,
	 * always in digit order, so "51" and "15" both give the precious-metals label followed by the
	 * foreign-exchange label. Repeated digits add nothing, other characters are ignored, and null
	 * or empty input gives "".
	 */
	public String parseExpertise(String code) {
		String skill = "";
		
		if (TextUtils.isEmpty(code)) {
			return skill;
		}
		StringBuffer sb=new StringBuffer();
		
		if (code.contains("1")) {
			sb.append(" 贵金属 ");
		}
		if (code.contains("2")) {
			sb.append(" 理财规划");
		}
		if (code.contains("3")) {
			sb.append(" 基金");
		}
		if (code.contains("4")) {
			sb.append(" 保险");
		}
		if (code.contains("5")) {
			sb.append(" 外汇");
		}
		skill=sb.toString();
		return skill;
	}

	/**
	 * Sends one of three GET requests chosen by what and passes the same what on, so onGetData can
	 * tell the replies apart. ISFRIEND and ADDFRIEND both send the logged-in user's id,
	 * currentOne's id and the user's bank id.
	 */
	private void getServiceData(int what) {
		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mechNum", data.getMechNum());
			new GetServiceTask<BranchBankReponse>().getServiceData(params,
					"https://www.bankapp.example/otos/Outlets/queryManaByOl", this, true,
					BranchBankReponse.class, what);
			break;
		case ISFRIEND:
			 params = new RequestParams();
			params.addQueryStringParameter("friendUserid",
					String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
			params.addQueryStringParameter("bankId",
					getUserInfo().getBANKDISTINGUISHID());
			new GetServiceTask<CommonResponse>().getServiceData(params,
					"https://www.bankapp.example/otos/oto/inter/determineWhetherFriends", this, true,
					CommonResponse.class, what);
			break;
		case ADDFRIEND:
			 params = new RequestParams();
			params.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("otherid", String.valueOf(currentOne.getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			
			new GetServiceTask<UserInviteFriendResponse>().getServiceData(params, "https://www.bankapp.example/otos/oto/inter/AddBuddyNeedVerify", this, true, UserInviteFriendResponse.class, what);

		}
	}
	
	
	@Override
	public void onGetData(Object obj, int what) {
		
		switch(what){
		case MAIN:
		// Every MAIN reply, including one from pull-to-refresh, replaces managerList and builds a
		// fresh adapter.
		BranchBankReponse result = (BranchBankReponse) obj;
		managerList = result.getManagerList();
		// Only a non-null list gets an adapter and the refresh listener, so a first reply without
		// a list leaves pull-to-refresh unregistered.
		if (managerList != null) {
			mAdapter = new MyAdapter();
			lv_branch_bank.setAdapter(mAdapter);
			lv_branch_bank.setOnRefreshListener(this);
		}
		// Runs whatever the reply held, so a pull-to-refresh header is always closed.
		lv_branch_bank.hideHeaderView();
		break;
		case ISFRIEND:
			CommonResponse response=(CommonResponse) obj;
			// True opens the chat with currentOne straight away; false offers the add-friend popup
			// instead.
			boolean flag = response.isFlag();
			if(flag){
				Intent intent =new Intent(getContext(),ChatMessageActivitySecond.class);
				intent.putExtra("friendId", currentOne.getUserid());
				intent.putExtra("friendName", currentOne.getRelname());
			    startActivity(intent);
			}else{
				  showPop();
			}
			break;
		case ADDFRIEND:
			UserInviteFriendResponse userInviteFriendResponse = (UserInviteFriendResponse) obj;
			
			int code = userInviteFriendResponse.getCode();
			// Codes 1, 2, 3 and 6 all open the chat with currentOne; any other code shows the
			// server's errorMsg as a long toast.
			if (code == 1 || code == 3 || code == 2 || code == 6) {
				Intent intent =new Intent(getContext(),ChatMessageActivitySecond.class);
				intent.putExtra("friendId", currentOne.getUserid());
				intent.putExtra("friendName", currentOne.getRelname());
			    startActivity(intent);
			} else {
				Toast.makeText(getContext().getApplicationContext(),
						userInviteFriendResponse.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		}
		// Called after every branch, so the base class sees each reply.
		super.onGetData(obj, what);
	}
	
	/**
	 * Full-window popup offering to add currentOne. The confirm button dismisses it and sends the
	 * ADDFRIEND request, whose reply then leads to the chat or a toast as above; cancel only
	 * dismisses.
	 */
	private void showPop(){
		PopupWindow window = new PopupWindow(getContext());
		View root = LayoutInflater.from(getContext()).inflate(
				R.layout.o2o_query_manager_pop, null);
		window.setContentView(root);
		View tv_cancel = root.findViewById(R.id.tv_cancel);
		View tv_query_manager = root.findViewById(R.id.tv_query_manager);
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				
			}
		});
		tv_query_manager.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				getServiceData(ADDFRIEND);
			}
		});
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// PopupWindow needs a background drawable before touches outside it can dismiss it; a
		// fully transparent one adds no visible look of its own.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		// Anchored on the root view created in onCreateView, so the popup can only be shown once
		// that view exists.
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	private MyAdapter mAdapter;

	/**
	 * Any row whose head image is still loading or fails to load shows the default head portrait.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/**
	 * Rows read managerList directly; onGetData creates this adapter only when that list is
	 * non-null.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.o2o_branch_bank_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_skill = (TextView) convertView
						.findViewById(R.id.tv_skill);
				holder.iv_consult = (ImageView) convertView
						.findViewById(R.id.iv_consult);
				holder.iv_head_branch=(ImageView) convertView
						.findViewById(R.id.iv_head_branch);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BranchBankManager branchBankManager = managerList.get(position);
			holder.tv_name.setText(branchBankManager.getRelname());
			holder.tv_skill.setText(parseExpertise(branchBankManager
					.getExpertise()));
			// The reply gives the head image as a path, which is appended to the server host to
			// form the full image URL.
			bitmapUtils.display(holder.iv_head_branch, "https://www.bankapp.example"+branchBankManager
					.getHeadimage());
			// Set again on every bind, so a recycled row's icon targets the manager it shows now
			// and not the one it showed before.
			holder.iv_consult.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the tapped manager for the reply handler, then sends the add-friend
					// request directly rather than the friendship check.
					currentOne=branchBankManager;
					getServiceData(ADDFRIEND);	
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_consult;
			ImageView iv_head_branch;
			TextView tv_skill;
		}
	}

	@Override
	public void onDownPullRefresh() {
		// Refreshing repeats the first MAIN request; onGetData then rebuilds the adapter and hides
		// the header.
		getServiceData(MAIN);

	}

	@Override
	public void onLoadMoring() {
		// There is no paging here: the footer is hidden at once and nothing more is loaded.
		lv_branch_bank.hideFooterView();

	}

}
