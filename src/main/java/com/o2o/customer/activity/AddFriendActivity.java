/*
 * Lists the members of a group and returns the one the user taps, formatted as an "@name-"
 * mention, to the calling screen. onCreate reads the current user's real name before calling init.
 * onGetData uses that name to drop matching members from the server list. The rest are appended to
 * mainList, the same list the adapter renders and the click handler indexes by position. Tapping a
 * row sets result 5433 with the mention text, the plain name and the member's groupuserids, then
 * finishes.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.GroupInformationInfo;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友
 */
public class AddFriendActivity extends DCMyBaseActivity implements onResultListener{
	/**
	 * Request code for the member-list query, checked in onGetData.
	 */
	private static final int MAIN = 0;
	private int groupId;
	MyAdapter adapter;
	BitmapUtils bitmapUtils;
	/**
	 * This instance is handed to MyAdapter, so filling it and calling notifyDataSetChanged is
	 * enough to refresh the list.
	 */
	ArrayList<GroupInformationInfo> mainList = new ArrayList<GroupInformationInfo>();
	LayoutInflater inflater;
	String localname = null;
	ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_friend);
		inflater = LayoutInflater.from(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
		// Must be set before init, because onGetData compares every member's real name against it.
		localname = getUserInfo().getRelname();
		System.out.println("localname--:"+localname);
		init();
	}

	@Override
	public void findView() {
		// The group to list; -1 if the caller passed no groupId.
		groupId = getIntent().getIntExtra("groupId", -1);
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new MyAdapter(mainList);
		lv_list.setAdapter(adapter);
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupInformationInfo gBean = mainList.get(position);
				String remarkName = gBean.getRemarkName();
				String relname;
				// The remark name wins when it is non-empty, otherwise the real name is used.
				// getView applies the same rule, so the returned name matches the row text.
				if (TextUtils.isEmpty(remarkName)) {
					relname = gBean.getRelname();
				} else {
					relname = gBean.getRemarkName();
				}
				
				Intent intent = new Intent();
				// For a member named Li this yields "@Li-"; "and_name" carries the bare name.
				intent.putExtra("addname", "@"+relname+"-");
				intent.putExtra("and_name", relname);
				intent.putExtra("and_groupids", gBean.getGroupuserids());
				// The caller is handed the result code 5433 with these extras, and this screen
				// closes.
				setResult(5433, intent);
				finish();

			}
		});
	}

	@Override
	public void getData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("groupids", groupId + "");
		params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
		System.out.println("bankId---infor--"+getUserInfo().getBANKDISTINGUISHID());
		// The response is parsed as a list of GroupInformationInfo.
		Type type = new TypeToken<ArrayList<GroupInformationInfo>>() {
		}.getType();
		new GetServiceTask<Default>().getServiceDataOther(
				params, "https://www.app.example/otos/oto/inter/queryGroupMemberList", this, true,
				Default.class, MAIN, type, this);

	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_left:
			exitBack();
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			List<GroupInformationInfo> list = (List<GroupInformationInfo>) obj;
			ArrayList<GroupInformationInfo> passlist = new ArrayList<GroupInformationInfo>();
			for (int i = 0; i < list.size(); i++) {
				GroupInformationInfo g = list.get(i);
				String customerName = g.getRelname();
				// Filtering compares real names, so every member whose real name equals the
				// current user's is left out, not just the user's own entry.
				if (localname.equals(customerName)) {
					continue;
				}
				passlist.add(g);
			}
			// Results are appended rather than replacing existing rows.
			mainList.addAll(passlist);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int what) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back is routed through exitBack and reported as handled; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBack();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Holds the same list as mainList, not a copy.
		 */
		ArrayList<GroupInformationInfo> list;

		private class ViewHolder {
			public TextView text_name;
			public ImageView image;
		}

		public MyAdapter(ArrayList<GroupInformationInfo> list) {
			this.list = list;
		}

		public void addMore(ArrayList<GroupInformationInfo> list) {
			for (GroupInformationInfo member : list) {
				this.list.add(member);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new row only when no recycled view is offered. The ViewHolder kept in the
			// tag avoids repeated findViewById calls on reused rows.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.add_and_friend_item, parent, false);
				holder = new ViewHolder();
				holder.text_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_header);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GroupInformationInfo gbean = list.get(position);
			String remarkName = gbean.getRemarkName();
			if (TextUtils.isEmpty(remarkName)) {
				holder.text_name.setText(gbean.getRelname());
			} else {
				holder.text_name.setText(gbean.getRemarkName());
			}
			// The avatar URL is the host plus the member's relative head image path; the default
			// head image shows while loading or on failure.
			bitmapUtils.display(holder.image,
					"https://www.app.example" + gbean.getHeadimage());
			return convertView;
		}
	}

	private void exitBack() {

		finish();
	}
}
