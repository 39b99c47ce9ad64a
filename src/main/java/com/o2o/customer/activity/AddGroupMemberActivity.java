/*
 * Lets the user pick contacts to add to an existing group, then sends the picks to a service.
 * Start-up reads the group's current member ids into haveExist, wires the contact list and the
 * strip of chosen avatars, and requests every contact. The response fills result, which is shown,
 * and tempList, which is the full copy the search filters from. Tapping a row or an avatar keeps
 * the adapter's checked map, checkedList, and the count on the confirm button in step. Confirm
 * joins the chosen user ids and posts them, and the reply's errorMsg is handed back to the caller.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.adapter.CheckedImgAdapter;
import com.o2o.customer.adapter.CreateGroupAdapter;
import com.o2o.customer.bean.CheckedImg;
import com.o2o.customer.bean.CreateGroupCustomerInfo;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.view.custom.HorizontalListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @说明 为群组添加成员
 */
public class AddGroupMemberActivity extends BaseActivity implements
		OnItemClickListener {

	private Context mContext;
	private CreateGroupAdapter mCreateAdapter;
	@ViewInject(R.id.lv_create_group)
	private ListView mCreateGroup;
	/**
	 * Cap on the chosen-avatar strip. The strip ends in a placeholder entry while fewer than this
	 * many contacts are chosen.
	 */
	private int maxCount = 5;
	@ViewInject(R.id.btn_sure)
	private Button mBtnSure;
	@ViewInject(R.id.imgList)
	private HorizontalListView checkedContack;
	/**
	 * Number of real contacts chosen; it is shown as "确定(n)" on the confirm button.
	 */
	private int countChecked = 0;

	/**
	 * Chosen contacts in order, plus one placeholder whose id and name are "default" and whose
	 * userId is "none".
	 */
	private ArrayList<CheckedImg> checkedList;

	private CheckedImgAdapter mCheckAdapter;

	/**
	 * The rows the contact list shows. Filtering rebuilds it from tempList, which keeps every
	 * contact the service returned.
	 */
	private List<CreateGroupCustomerInfo> result;
	private List<CreateGroupCustomerInfo> tempList;
	@ViewInject(R.id.iv_chat_search)
	private ImageView iv_search;
	@ViewInject(R.id.et_chat)
	private EditText et_chat;
	/**
	 * Set when the search icon is tapped, so that clearing the search text afterwards restores the
	 * full list only once.
	 */
	private Boolean isRefresh = false;
	private String userIds;
	private int groupId;
	/**
	 * Ids of current members, taken from the "userIds" extra. They are left out of the contact
	 * list.
	 */
	private ArrayList<String> haveExist = new ArrayList<String>(); // 不能查询到的用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_add_member);
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		initData();
		initEvent();
		gotoNetWork(0, new StringBuffer());
	}

	private void initEvent() {
		// 监听edittext改变
		et_chat.addTextChangedListener(watcher);

	}

	private void initData() {
		Intent intent = getIntent();
		userIds = intent.getStringExtra("userIds");
		// The extra is expected to end in a comma. For example, "7,12,15," trims to "7,12,15" and
		// splits into 7, 12 and 15.
		int index = userIds.lastIndexOf(",");
		String last = userIds.substring(0, index);
		System.out.println("add last---:" + last);
		groupId = intent.getIntExtra("groupId", -1);
		groupuserid = intent.getIntExtra("groupuserid", -1);
		System.out.println("群主ID--:" + groupuserid);
		String[] split = last.split(",");
		// If groupuserid is not the current user's id, every id goes into haveExist. Otherwise the
		// first one (7 in the example) is skipped and only 12 and 15 are excluded.
		if (groupuserid != getUserInfo().getUserid()) {
			for (int i = 0; i < split.length; i++) {
				haveExist.add(split[i]);
			}
		} else {
			for (int i = 1; i < split.length; i++) {
				haveExist.add(split[i]);
			}
		}
		System.out.println("haveExist--:" + haveExist);

		countChecked = 0;
		result = new ArrayList<CreateGroupCustomerInfo>();
		tempList = new ArrayList<CreateGroupCustomerInfo>();
		mCreateAdapter = new CreateGroupAdapter(this, result);
		mCreateGroup.setAdapter(mCreateAdapter);
		mCreateGroup.setOnItemClickListener(this);

		// In a layout preview the strip is only looked up. At run time it gets its adapter, the
		// starting placeholder, and a tap handler.
		if (checkedContack.isInEditMode()) {
			checkedContack = (HorizontalListView) findViewById(R.id.imgList);
		} else {
			checkedList = new ArrayList<CheckedImg>();
			initCheckedList();
			mCheckAdapter = new CheckedImgAdapter(getApplicationContext(),
					checkedList);
			checkedContack.setAdapter(mCheckAdapter);
			checkedContack.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CheckedImg img = checkedList.get(position);
					Map<Integer, Boolean> checkedMap = mCreateAdapter
							.getCheckedMap();

					// Tapping the placeholder does nothing. Tapping a real avatar unchecks its row
					// in the contact adapter and removes it from the strip.
					if (!img.id.equals("default")) {
						checkedMap.put(Integer.parseInt(img.id), false);
						mCreateAdapter.notifyDataSetChanged();
						removeById(img.id);
					}
					mCheckAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	@OnClick({ R.id.iv_left, R.id.btn_sure, R.id.iv_chat_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_sure:
			// Placeholders are skipped and each other userId gets a trailing comma, except the
			// last entry. For example, [a, b, placeholder] gives "a,b,", and gotoNetWork trims
			// that to "a,b".
			if (checkedList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < checkedList.size(); i++) {
					if (checkedList.get(i).userId.equals("none")) {
						continue;
					}
					if (i != checkedList.size() - 1) {
						sb.append(checkedList.get(i).userId + ",");
					} else {
						sb.append(checkedList.get(i).userId);
					}
				}
				gotoNetWork(1, sb);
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

	private void filterData() {
		String content = et_chat.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			notifyChangeAfterFilter(content);

		}
	}

	/**
	 * A contact is kept when its relname contains the text, or when characterParser.getSelling of
	 * the relname starts with it. An empty string matches every name, so passing "" restores the
	 * full list.
	 */
	private void notifyChangeAfterFilter(String content) {
		CharacterParser characterParser = CharacterParser.getInstance();
		List<CreateGroupCustomerInfo> list = tempList;
		result.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getRelname().indexOf(content) != -1
					|| characterParser.getSelling(list.get(i).getRelname())
							.startsWith(content)) {
				result.add(list.get(i));
			}

		}
		mCreateAdapter.notifyDataSetChanged();
		mCreateGroup.setAdapter(mCreateAdapter);

		mCheckAdapter.notifyDataSetChanged();
	}

	private void initCheckedList() {
		CheckedImg img = new CheckedImg();
		img.id = "default";
		img.name = "default";
		img.url = "none";
		img.userId = "none";
		checkedList.add(img);
	}

	int groupuserid;
	/**
	 * With kind 0, it requests every contact for this user and bank, parsed as a list of
	 * CreateGroupCustomerInfo, and the result comes back to onGetData with code 0. Any other kind
	 * posts the chosen ids for groupId, and the reply comes back with code 10.
	 */
	private void gotoNetWork(int kind, StringBuffer sb) {
		RequestParams params = new RequestParams();
		if (kind == 0) {
			params.addQueryStringParameter("userId", "" + getUserInfo().getUserid());
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			Type type = new TypeToken<ArrayList<CreateGroupCustomerInfo>>() {
			}.getType();
			GetServiceTask<Default> getServiceTask = new GetServiceTask<Default>();
			getServiceTask.getServiceDataOther(params, "https://www.service.example/otos/oto/inter/getGroupUserQueryAll", this,
					true, Default.class, 0, type, this);
		} else {
			String msb=sb.toString();
			if(msb.length()>0){
				// 去掉末尾多余的逗号
				String last = msb.endsWith(",") ? msb.substring(0, msb.lastIndexOf(",")) : msb;
				System.out.println("gowork last--:" + last);
				params.addQueryStringParameter("groupuserids", last);
				params.addQueryStringParameter("appStatus", "1");
				params.addQueryStringParameter("groupids", groupId+"");
				params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
				params.addQueryStringParameter("sendId", getUserInfo().getUserid() + "");
				new GetServiceTask<Object>().getServiceData4PostParse(params, "https://www.service.example/otos/oto/inter/addGroupMenberCusterString", AddGroupMemberActivity.this, true, 10, this);
			}else{
				Toast.makeText(getApplicationContext(), "没有可添加的好友", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case 0:
			List<CreateGroupCustomerInfo> cList = (List<CreateGroupCustomerInfo>) obj;
			for (int i = 0; i < cList.size(); i++) {
				// Entries with an empty userid, or a userid already in haveExist, are dropped.
				// Each kept entry goes into both the shown list and the filter source.
				if (!TextUtils.isEmpty(cList.get(i).getUserid())
						&& !haveExist.contains(cList.get(i).getUserid())) {
					result.add(cList.get(i));
					tempList.add(cList.get(i));
				}
			}

			mCreateAdapter.setData();
			mCreateAdapter.notifyDataSetChanged();

			mCheckAdapter.notifyDataSetChanged();
			break;
		case 10:
			try {
				// The reply is read as a JSON array. The errorMsg of its first object goes back to
				// the caller as "tellback" with result code 0. If parsing fails, the stack trace
				// is printed and the screen stays open.
				String datagroup=(String) obj;
				System.out.println("datagroup"+datagroup);
				JSONArray replyArray=new JSONArray(datagroup);
				JSONObject replyObject=(JSONObject) replyArray.get(0);
				String tellback=replyObject.optString("errorMsg", "");
				Intent intent=new Intent();
				intent.putExtra("tellback", tellback);
				setResult(0, intent);
				finish();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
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

			// Reacts only when the box is emptied after a search has run. It then refills the list
			// with every contact and clears the flag.
			if (("" + s).equals("")) {
				if (isRefresh) {
					notifyChangeAfterFilter("");
					isRefresh = false;
				}
			}

		}
	};

	/**
	 * Removes the avatar with this id and lowers the button count. If the strip drops to maxCount
	 * - 1 entries with no placeholder, one is appended. For example, five chosen with one removed
	 * gives four, so the placeholder comes back.
	 */
	private void removeById(String _id) {
		checkedList.remove(findCheckedPositionById(_id));

		// 列表未满且没有默认项时，补回默认项
		if (checkedList.size() == (maxCount - 1)
				&& findCheckedPositionByName("default") == -1) {
			CheckedImg img = new CheckedImg();
			img.id = "default";
			img.name = "default";
			img.url = "none";
			img.userId = "none";
			checkedList.add(img);
		}
		mBtnSure.setText("确定(" + (--countChecked) + ")");
	}

	/**
	 * While the strip holds fewer than maxCount entries, the new contact goes just before the
	 * trailing placeholder. Otherwise it is appended. For example, [a, b, c, d, placeholder] has 5
	 * entries, so e is appended, giving 6 = maxCount + 1, and the placeholder is then dropped.
	 */
	private void addToCheckedList(String _name, String _id, String _touxiang,
			String _userId) {
		CheckedImg newImg = new CheckedImg();
		newImg.name = _name;
		newImg.id = _id;
		newImg.url = _touxiang;
		newImg.userId = _userId;
		if (checkedList.size() < maxCount) {
			checkedList.add(checkedList.size() - 1, newImg);
		} else {
			checkedList.add(newImg);
		}

		// 删除默认
		if (checkedList.size() == (maxCount + 1)) {
			if (findCheckedPositionByName("default") != -1) {
				checkedList.remove(findCheckedPositionByName("default"));
			}
		} else if (checkedList.size() == (maxCount - 1)
				&& findCheckedPositionByName("default") == -1) {
			CheckedImg img = new CheckedImg();
			img.id = "default";
			img.name = "default";
			img.url = "none";
			img.userId = "none";
			checkedList.add(img);
		}
		mBtnSure.setText("确定(" + (++countChecked) + ")");
	}

	/**
	 * Returns the index of the first entry whose name equals the given one, or -1 if none does.
	 */
	private int findCheckedPositionByName(String name) {
		int i = -1;
		for (CheckedImg m : checkedList) {
			i++;
			if (name.equals(m.name)) {
				return i;
			}
		}
		return -1;
	}

	private int findCheckedPositionById(String id) {
		for (int i = 0; i < checkedList.size(); i++) {
			if (id.equals(checkedList.get(i).id)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayList<HashMap<String, Object>> list = mCreateAdapter.getData();

		Map<Integer, Boolean> checkedMap = mCreateAdapter.getCheckedMap();
		HashMap<String, Object> map = list.get(position);
		LinearLayout layout = (LinearLayout) ((LinearLayout) view)
				.getChildAt(0);
		String _id = map.get("id") + "";
		String _name = map.get("name") + "";
		String _touxiang = "https://www.service.example" + map.get("url");
		String _userId = map.get("userId") + "";
		CheckBox ckb = (CheckBox) layout.getChildAt(0);
		// The row's first CheckBox tells which way the tap goes. A checked row is unchecked and
		// removed; an unchecked row is checked, added, and the strip scrolls to its last entry.
		if (ckb.isChecked()) {
			checkedMap.put(Integer.parseInt(_id), false);
			removeById(_id);
			mCheckAdapter.notifyDataSetChanged();
		} else {
			checkedContack.setSelection(mCreateAdapter.getCount() - 1);
			checkedMap.put(Integer.parseInt(_id), true);
			addToCheckedList(_name, _id, _touxiang, _userId);
			mCheckAdapter.notifyDataSetChanged();
			checkedContack.setSelection(mCheckAdapter.getCount() - 1);
		}
		// notify change
		mCreateAdapter.notifyDataSetChanged();
	}

}
