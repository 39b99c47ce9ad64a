/*
 * Contact picker for creating a group chat that keeps its own row adapter and tracks the selection
 * as a list of customer objects. findView wires the views and a row click that toggles the
 * customer in checkList, updates the count on the confirm button and rebuilds the avatar row in
 * ll_content; getData requests the customer list. Downloaded customers fill mainList and tempList,
 * and any customer whose user id equals the friendId extra starts selected. Confirming joins the
 * selected user ids and posts the create request, whose answer opens the group chat screen.
 */
package com.o2o.customer.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.bean.CreateGroupCustomerInfo;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.search.CharacterParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivityModifyOne extends DCMyBaseActivity implements
		onResultListener {

	LayoutInflater inflater;
	// 上层的layout
	LinearLayout ll_content;
	// listview
	ListView lv_create_group;
	Button btn_sure;
	/**
	 * User id taken from the launching intent's "friendId" extra; -1 when the extra is missing.
	 */
	int friendId;

	BitmapUtils bitmapUtils;

	// 滑动的imageview转换数据的集合
	ArrayList<CreateGroupCustomerInfo> checkList;
	// 全部好友列表显示的集合,与tempList和listview数据来源
	ArrayList<CreateGroupCustomerInfo> mainList;
	// 备份的集合，当用户使用搜索的时候，筛选的结果在mainList中体现
	ArrayList<CreateGroupCustomerInfo> tempList;

	// 自定义适配器
	MyCreateAdapter mAdapter;

	// 获取编辑框的内容
	private EditText et_chat;
	// 获取搜索按钮
	private ImageView iv_chat_search;
	/**
	 * Set by the search button; lets the watcher restore the full list once when the box is then
	 * emptied.
	 */
	private Boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_create_group_modifyone);
		inflater = LayoutInflater.from(this);
		// The default photo is shown both while an avatar loads and when loading fails.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		mainList = new ArrayList<CreateGroupCustomerInfo>();
		checkList = new ArrayList<CreateGroupCustomerInfo>();
		tempList = new ArrayList<CreateGroupCustomerInfo>();
		friendId = getIntent().getIntExtra("friendId", -1);
		init();
	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		et_chat = (EditText) findViewById(R.id.et_chat);
		et_chat.addTextChangedListener(watcher);
		iv_chat_search = (ImageView) findViewById(R.id.iv_chat_search);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		iv_chat_search.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		lv_create_group = (ListView) findViewById(R.id.lv_create_group);
		mAdapter = new MyCreateAdapter();
		lv_create_group.setAdapter(mAdapter);
		lv_create_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Membership is tested with contains, so by equals on CreateGroupCustomerInfo; a
				// second tap on the same row removes the customer.
				CreateGroupCustomerInfo vo = mainList.get(position);
				if (checkList.contains(vo)) {
					checkList.remove(vo);
				} else {
					checkList.add(vo);
				}
				mAdapter.notifyDataSetChanged();
				btn_sure.setText("确定(" + checkList.size() + ")");
				// The avatar row is rebuilt from scratch on every tap, so its order always matches
				// checkList.
				ll_content.removeAllViews();
				for (CreateGroupCustomerInfo b : checkList) {
					ll_content.addView(createImageView(b.getHeadimage()));
				}
			}
		});
	}

	@Override
	public void getData() {
		// Kind 0 requests the customer list; the results arrive in onGetData with code 0.
		gotoNetWork(0, new StringBuffer());
	}

	/**
	 * Kind 0 loads the customers for the current user and bank as a list through the TypeToken
	 * (response code 0); any other kind posts a create-group request with fixed group settings and
	 * the given comma-separated member ids (response code 1).
	 */
	private void gotoNetWork(int kind, StringBuffer sb) {
		RequestParams params = new RequestParams();

		if (kind == 0) {
			params.addQueryStringParameter("userId", getUserInfo().getUserid()
					+ "");
			params.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			Type type = new TypeToken<ArrayList<CreateGroupCustomerInfo>>() {
			}.getType();
			GetServiceTask<List<CreateGroupCustomerInfo>> task = new GetServiceTask<List<CreateGroupCustomerInfo>>();
			task.getServiceDataOther(params,
					"https://service.example/otos/oto/inter/getGroupUserQueryAll", this, true,
					Default.class, 0, type, this);
		} else {
			// 在这里发请求，创建群聊
			params.addQueryStringParameter("groupUserid", getUserInfo()
					.getUserid() + "");
			params.addQueryStringParameter("groupName", "群聊");
			params.addQueryStringParameter("groupMaxNum", "300");
			params.addQueryStringParameter("groupType", "2");
			params.addQueryStringParameter("groupArrea", "北京");
			params.addQueryStringParameter("groupValidation", "0");
			params.addQueryStringParameter("groupUserids", sb.toString());
			params.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			params.addQueryStringParameter("usertype", "2");
			GetServiceTask<Group> task = new GetServiceTask<Group>();
			task.getServiceData4Post(params,
					"https://service.example/otos/oto/inter/getCustomerAddGroup", this, true,
					Group.class, 1, this);
		}

	}

	/** 筛选 **/
	private void filterData() {
		String content = et_chat.getText().toString().trim();
		// Blank or whitespace-only input leaves the shown rows as they are.
		if (!TextUtils.isEmpty(content)) {
			System.out.println("conent--:" + content);
			notifyChangeAfterFilter(content);
		}
	}

	private void notifyChangeAfterFilter(String content) {
		CharacterParser characterParser = CharacterParser.getInstance();
		// mainList is rebuilt from the unchanged tempList backup. A name matches if it contains
		// the text, or if getSelling of it starts with the text. The empty string matches every
		// name, which is how the watcher restores the full list.
		List<CreateGroupCustomerInfo> list = tempList;
		mainList.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getRelname().indexOf(content) != -1
					|| characterParser.getSelling(list.get(i).getRelname())
							.startsWith(content)) {
				mainList.add(list.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Inflates one avatar cell and loads the image from the service host plus the given path; the
	 * caller adds the cell to ll_content.
	 */
	public View createImageView(String url) {
		View view = inflater.inflate(R.layout.create_group_addimage, null);
		ImageView img = (ImageView) view.findViewById(R.id.content_img);
		bitmapUtils.display(img, "https://service.example" + url);
		return view;
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case 0:
			List<CreateGroupCustomerInfo> cList = (List<CreateGroupCustomerInfo>) obj;
			for (int i = 0; i < cList.size(); i++) {
				if (!TextUtils.isEmpty(cList.get(i).getUserid())) {
					mainList.add(cList.get(i));
					tempList.add(cList.get(i));
					// 如果恰好是朋友的userid，默认选中
					if (String.valueOf(friendId).equals(cList.get(i).getUserid())) {
						CreateGroupCustomerInfo bean = cList.get(i);
						checkList.add(bean);
						btn_sure.setText("确定(" + checkList.size() + ")");
						View img = createImageView(bean.getHeadimage());
						ll_content.addView(img);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		case 1:
			// Code 1: the created group's id, name and owner id are passed as extras to the group
			// chat screen.
			Group result = (Group) obj;
			// 用groupidid 创建群聊界面。
			int gId = result.getGroupid();
			String gName = result.getGroupName();
			Intent intent = new Intent(this,
					ChatGroupCustomerMessageActivity.class);
			intent.putExtra("groupId", gId);
			System.out.println("groupidididid-" + result.getGroupid());
			intent.putExtra("groupName", gName);
			intent.putExtra("groupuserid", result.getGroupuserid());
			System.out.println("creat group ididid---:"
					+ result.getGroupuserid());

			startActivity(intent);
			break;
		}

	}

	private class MyCreateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mainList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a customer; the row click reads mainList
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			public ImageView touxiang;
			public TextView name;
			public CheckBox checkBox;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			CreateGroupCustomerInfo usebean = mainList.get(position);
			// Rows are inflated once and then reused through convertView, with their child views
			// cached in the tag.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.o2o_create_group_item, null);
				viewHolder = new ViewHolder();
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.rb_check);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				viewHolder.touxiang = (ImageView) convertView
						.findViewById(R.id.iv_head_portrait);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 判断集合中是否包含该对象，如果包含则选中状态，反之
			if (checkList.contains(usebean)) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			bitmapUtils.display(viewHolder.touxiang, "https://service.example"
					+ mainList.get(position).getHeadimage());
			viewHolder.name.setText(mainList.get(position).getRelname());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_sure:
			// 将checkedList中的useid拼接为一个string字符串，
			if (checkList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				// Empty ids are skipped; every entry except the last gets a trailing comma, e.g.
				// ids 12 and 34 give "12,34".
				for (int i = 0; i < checkList.size(); i++) {
					if (!TextUtils.isEmpty(checkList.get(i).getUserid())) {
						if (i != checkList.size() - 1) {
							sb.append(checkList.get(i).getUserid() + ",");
						} else {
							// 最后一个人不要逗号。
							sb.append(checkList.get(i).getUserid());
						}
					}
				}
				gotoNetWork(1, sb);
			} else {
				// 选中人数是0.不让执行创建群聊。
			}
			break;
		case R.id.iv_chat_search:
			isRefresh = true;
			filterData();
			break;
		default:
			break;
		}
	}

	@Override
	public void setListener() {

	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only a box emptied after a search refilters, using "", which matches everyone;
			// isRefresh is then cleared.
			if ((s + "").equals("") && isRefresh) {
				notifyChangeAfterFilter("");
				isRefresh = false;
			}
		}
	};

	@Override
	public void onFailure(int what) {

	}
}
