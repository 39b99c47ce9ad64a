/*
 * Lists the groups returned for a chosen group and member, ticking the box of each group whose
 * flag is 1, and lets the user create a new group from a popup. init reads the "group" and
 * "member" arguments and starts the MAIN request, and onGetData either shows the list or toasts
 * the server's error message. The popup's confirm button sends the NEWGROUP request with the name
 * typed in et_name. A response carrying a non-empty group name triggers a fresh MAIN request, so
 * the list is fetched again.
 */
package com.o2o.customer.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.GroupDetail;
import com.o2o.customer.bean.GroupMember;
import com.o2o.customer.bean.response.GroupDetailReponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

import java.util.List;

public class MoveToFragment extends BaseFragment {
	/**
	 * Request codes passed to GetServiceTask and returned as what in onGetData.
	 */
	private static final int MAIN = 0;
	protected static final int NEWGROUP = 1;
	private View view;
	@ViewInject(R.id.lv_group)
	private ListView mListView;
	@ViewInject(R.id.tv_add_new)
	private TextView tv_add_new;

	private List<GroupDetail> list_group;
	private GroupMember member;
	private Group group;


	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 47;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.o2o_move_to, null);
		ViewUtils.inject(this, view);

		init();

		return view;
	}

	/**
	 * getArguments must hold both serializable entries, because every later request reads group or
	 * member.
	 */
	private void init() {
		Bundle bundle = getArguments();
		group = (Group) bundle.getSerializable("group");
		member = (GroupMember) bundle.getSerializable("member");
		getServiceData(MAIN);

	}

	private void getServiceData(int what) {
		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			// The MAIN query combines the group's user id, the member's ids and the bank id from
			// the current user info.
			params.addQueryStringParameter("groupuserid",
					String.valueOf(group.getGroupuserid()));
			params.addQueryStringParameter("groupuserids",
					String.valueOf(member.getGroupuserids()));
			 params.addQueryStringParameter("bankId",
			 getUserInfo().getBANKDISTINGUISHID());
			String url = "https://api.service.example/otos/oto/inter/groupGroupInformationInfo";
			new GetServiceTask<GroupDetailReponse>().getServiceData(params,
					url, this, true, GroupDetailReponse.class, MAIN);
			break;
		case NEWGROUP:
			// Sends fixed values for maximum size, type, area, validation and user type. The name
			// comes from et_name, which showPop assigns before its confirm button can trigger this
			// case.
			RequestParams params2 = new RequestParams();
			params2.addQueryStringParameter("groupUserid",
					String.valueOf(getUserInfo().getUserid()));
			params2.addQueryStringParameter("groupName", 
					String.valueOf(et_name.getText().toString().trim()));
			params2.addQueryStringParameter("groupMaxNum",
					"300");
			params2.addQueryStringParameter("groupType", "1");
			params2.addQueryStringParameter("groupArrea", "北京");
			params2.addQueryStringParameter("groupValidation",
					"1");
			 params2.addQueryStringParameter("bankId",
					 getUserInfo().getBANKDISTINGUISHID());
			 params2.addQueryStringParameter("groupUserids",
					 String.valueOf(member.getGroupuserids()));
			 params2.addQueryStringParameter("usertype", "2");

			String url2 = "https://api.service.example/otos/oto/inter/customerManagerNotValidated";
			new GetServiceTask<Group>().getServiceData(params2,
					url2, this, true, Group.class, NEWGROUP);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			GroupDetailReponse result = (GroupDetailReponse) obj;
			// A code of -1 shows the server's message and leaves any earlier list and adapter in
			// place.
			if (result.getCode() == -1) {
				Toast.makeText(getContext().getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_LONG).show();
			} else {
				list_group = result.getGroupGroupDtil();
				MoveToAdapter mAdapter;
				mAdapter = new MoveToAdapter();
				mListView.setAdapter(mAdapter);
			}

			break;
		case NEWGROUP:
			// This local variable shadows the group field, so the MAIN reload below still uses the
			// group id from the arguments.
			Group group = (Group) obj;
			// An empty group name in the response counts as failure.
			if (TextUtils.isEmpty(group.getGroupName())) {
				Toast.makeText(getContext(),
						"新分组失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(),
						"新分组成功", Toast.LENGTH_SHORT).show();
				getServiceData(MAIN);
			}

			break;
		default:
			break;
		}
		super.onGetData(obj, what);
	}

	@OnClick(R.id.tv_add_new)
	public void onClick(View view) {
		showPop();
	}

	private void showPop() {
		// Each tap creates a new popup and a new et_name field, so NEWGROUP always reads the field
		// from the latest popup.
		final PopupWindow window = new PopupWindow(getContext());
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.o2o_move_to_pop, null);
		window.setContentView(contentView);
		View tv_cancel = contentView.findViewById(R.id.tv_cancel);
		et_name = (EditText) contentView.findViewById(R.id.et_name);
		View tv_query_manager = contentView
				.findViewById(R.id.tv_query_manager);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		tv_query_manager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				
				getServiceData(NEWGROUP);

			}
		});

		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// A transparent background combined with outside-touchable lets a touch outside the popup
		// close it.
		ColorDrawable dw = new ColorDrawable(0);
		window.setBackgroundDrawable(dw);
		// 设置可获取焦点
		window.setFocusable(true);
		// 设置可触摸
		window.setTouchable(true);
		// 设置点击外部可消失
		window.setOutsideTouchable(true);

		// Anchored to the fragment's root view and centred, with the size taken from the window
		// dimensions in GlobalParams.
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	private EditText et_name;
	private class MoveToAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_group.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the GroupDetail at that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View
						.inflate(getContext(), R.layout.o2o_moveto_item, null);
				holder.cb_staus = (CheckBox) convertView
						.findViewById(R.id.cb_staus);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			}
			GroupDetail groupDetail = list_group.get(position);
			// The box is ticked only when getFlag() is exactly 1; every other value leaves it
			// unticked.
			holder.cb_staus.setChecked(groupDetail.getFlag() == 1);
			holder.tv_name.setText(groupDetail.getGroupName());
			return convertView;
		}

		class ViewHolder {
			CheckBox cb_staus;
			TextView tv_name;
		}

	}
}
