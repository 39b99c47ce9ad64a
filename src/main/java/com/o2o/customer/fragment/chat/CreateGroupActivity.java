/*
 * Lets a customer pick contacts from a downloaded list and create a group chat with them. On start
 * it requests the customer list, and the code-0 reply fills both result (the rows shown) and
 * tempList (the full backup). The search button narrows result from tempList by name, or by what
 * CharacterParser.getSelling returns for the name. Tapping a row toggles it in the adapter's
 * checkedMap and in checkedList, which backs the horizontal avatar strip. The confirm button joins
 * the picked user ids and posts the create request, and the code-1 reply opens the group chat
 * screen.
 */
package com.o2o.customer.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.adapter.CheckedImgAdapter;
import com.o2o.customer.adapter.CreateGroupAdapter;
import com.o2o.customer.bean.CheckedImg;
import com.o2o.customer.bean.CreateGroupCustomerInfo;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.view.custom.HorizontalListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupActivity extends BaseActivity implements  OnItemClickListener {
	
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_chat_search)
	private ImageView iv_search;
	@ViewInject(R.id.btn_sure)
	private Button mBtnSure;
	@ViewInject(R.id.lv_create_group)
	private ListView mCreateGroup;
	@ViewInject(R.id.imgList)
	private HorizontalListView checkedContack;
	@ViewInject(R.id.et_chat)
	private EditText et_chat;
	
	private CreateGroupAdapter mCreateAdapter;//创建群聊lv适配器
	private CheckedImgAdapter mCheckAdapter;//头像滑动listView适配器
	/**
	 * Rows currently shown; the filter clears and refills this list in place, and nothing
	 * reassigns it after initData.
	 */
	private List<CreateGroupCustomerInfo> result;//存放客户对象
	/**
	 * Full downloaded list; the filter reads from it and never changes it.
	 */
	private List<CreateGroupCustomerInfo> tempList;//存放客户对象
	
	
	/**
	 * Picked avatars in pick order, plus one placeholder entry (id and name "default", userId
	 * "none") kept last while fewer than maxCount people are picked.
	 */
	private ArrayList<CheckedImg> checkedList;//存放选中对象
	/**
	 * Threshold for the placeholder: it is dropped once the strip passes maxCount entries and
	 * comes back when the strip falls to maxCount-1 entries.
	 */
	private int maxCount = 5;//滑动
	/**
	 * Count of real picks, not counting the placeholder; shown on the confirm button and used to
	 * spot the last id when joining.
	 */
	private int countChecked = 0;//记录已选人数
	/**
	 * Set by the search button so that emptying the search box afterwards restores the full list
	 * once.
	 */
	private Boolean isRefresh = false;//记录筛选后清空输入时是否需要刷新

	@OnClick({ R.id.iv_left,R.id.btn_sure, R.id.iv_chat_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_sure:
			//将checkedList中的useid拼接为一个string字符串，
			if(countChecked>0){
				StringBuffer sb = new StringBuffer();
				// The placeholder is skipped by its "none" userId. While it exists it sits after
				// every real pick, so the real entries fill indices 0..countChecked-1 and only the
				// last of them gets no comma; e.g. [a, b, default] with countChecked 2 gives
				// "a,b".
				for (int i=0 ;i< checkedList.size() ;i++) {
					if(!(checkedList.get(i).userId).equals("none")){
					if (i < countChecked-1) {
						sb.append(checkedList.get(i).userId+",");
					}else{
						//最后一个人不要逗号。
						sb.append(checkedList.get(i).userId);
					}
					}
				}

				// Kind 1 posts the create-group request; its answer arrives in onGetData with code
				// 1.
				gotoNetWork(1,sb);
			}else{
				//选中人数是0.不让执行创建群聊。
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
	
	/**筛选**/
	private void filterData() {
		String content = et_chat.getText().toString().trim();
		// Blank or whitespace-only input does nothing, and the current rows stay.
		if (!TextUtils.isEmpty(content)) {
			System.out.println("conent--:"+content);
			notifyChangeAfterFilter(content);
		}
	}
	
	private void notifyChangeAfterFilter(String content){
		CharacterParser characterParser = CharacterParser
				.getInstance();
		List<CreateGroupCustomerInfo> list = tempList;
		// result is cleared and refilled from tempList, so successive searches never narrow an
		// already narrowed list.
		result.clear();
		for (int i = 0; i < list.size(); i++) {
			// A customer matches when the name contains the text anywhere, or when getSelling of
			// the name starts with it. The empty string matches everyone, since indexOf("") is 0;
			// the TextWatcher relies on this to restore the full list.
			if (list.get(i).getRelname().indexOf(content) != -1
					|| characterParser.getSelling(list.get(i).getRelname()).startsWith(content)) {
				result.add(list.get(i));
			}
			Log.e("notifyChangeAfterFilter","result="+result.size());
		}
		mCreateAdapter.notifyDataSetChanged();
		mCreateGroup.setAdapter(mCreateAdapter);
		mCheckAdapter.notifyDataSetChanged();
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
			// Acts only when the box becomes empty after a search; clearing isRefresh stops later
			// edits that empty the box from refiltering.
			if((s+"").equals("")&&isRefresh){
				notifyChangeAfterFilter("");
				isRefresh = false;
			}
		}
	};
	
	/**默认图像添加**/
	private void initCheckedList(){
		// Seeds the strip with the placeholder; addToCheckedList inserts picks in front of it, so
		// it has to be the only entry at first.
		CheckedImg img = new CheckedImg();
		img.id = "default";
		img.name = "default";
		img.url = "none";
		img.userId = "none";
		checkedList.add(img);
	}
	
	private void gotoNetWork(int kind,StringBuffer sb){
		RequestParams params = new RequestParams();
		
		// Kind 0 loads the customers for the current user and bank, decoded through the TypeToken
		// as a list of CreateGroupCustomerInfo, with response code 0.
		if(kind ==0){
			params.addQueryStringParameter("userId",getUserInfo().getUserid()+"");
			params.addQueryStringParameter("bankId",getUserInfo().getBANKDISTINGUISHID());
			Type type = new TypeToken<ArrayList<CreateGroupCustomerInfo>>(){}.getType();
			GetServiceTask<List<CreateGroupCustomerInfo>> task = new GetServiceTask<List<CreateGroupCustomerInfo>>();
			task.getServiceDataOther(params, "https://service.example/otos/oto/inter/getGroupUserQueryAll", this, true,Default.class, 0, type,this);
		}else{
			//在这里发请求，创建群聊
			params.addQueryStringParameter("groupUserid", getUserInfo().getUserid()+"");
			// Apart from the creator, the bank and the joined member ids, every group field sent
			// is a fixed value.
			params.addQueryStringParameter("groupName", "群聊");
			params.addQueryStringParameter("groupMaxNum", "300");
			params.addQueryStringParameter("groupType","2");
			params.addQueryStringParameter("groupArrea", "北京");
			params.addQueryStringParameter("groupValidation", "0");
			params.addQueryStringParameter("groupUserids", sb.toString());
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params.addQueryStringParameter("usertype", "2");
			GetServiceTask<Group> task = new GetServiceTask<Group>();
			task.getServiceData4Post(params, "https://service.example/otos/oto/inter/getCustomerAddGroup", this, true,Group.class, 1, this);
		}

	}

	@Override
	public void onGetData(Object obj, int what) {
		switch(what){
		case 0:
			List<CreateGroupCustomerInfo> cList = (List<CreateGroupCustomerInfo>) obj;
			for(int i=0;i<cList.size();i++){
				// Entries with an empty user id are dropped; each kept entry goes into both the
				// shown list and the backup.
				if(!TextUtils.isEmpty(cList.get(i).getUserid())){
					result.add(cList.get(i));
					tempList.add(cList.get(i));
				}
			}
			mCreateAdapter.setData();
			mCreateAdapter.notifyDataSetChanged();
			mCheckAdapter.notifyDataSetChanged();
			break;
		case 1:
			// This local result shadows the customer-list field inside this case; the new group's
			// id, name and owner id become extras for the chat screen.
			Group result = (Group) obj;
			//用groupidid 创建群聊界面。
			int gId=result.getGroupid();
			String gName = result.getGroupName();
			Intent intent =new Intent(this,ChatGroupCustomerMessageActivity.class);
			intent.putExtra("groupId", gId);
			System.out.println("groupidididid-"+result.getGroupid());
			intent.putExtra("groupName", gName);
			intent.putExtra("groupuserid", result.getGroupuserid());
			System.out.println("creat group ididid---:"+result.getGroupuserid());
			

			startActivity(intent);
			break;
		}
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_create_group);
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		// initData must run before the request so that the lists and adapters exist when onGetData
		// fills them.
		initData();
		initEvent();
		gotoNetWork(0,new StringBuffer());		
	}

	private void initEvent() {
		et_chat.addTextChangedListener(watcher);
	}

	private void initData() {
		countChecked=0;
		result = new ArrayList<CreateGroupCustomerInfo>();
		tempList = new ArrayList<CreateGroupCustomerInfo>();
		mCreateAdapter = new CreateGroupAdapter(this,result);
		mCreateGroup.setAdapter(mCreateAdapter);
		mCreateGroup.setOnItemClickListener(this);
		// In a layout preview only the view is looked up again; on a device the pick list, the
		// placeholder and the strip's adapter and click handler are set up.
		if(checkedContack.isInEditMode()){
			checkedContack = (HorizontalListView) findViewById(R.id.imgList);
		}else{
			checkedList = new ArrayList<CheckedImg>();
			initCheckedList();
			mCheckAdapter = new CheckedImgAdapter(this, checkedList);
			checkedContack.setAdapter(mCheckAdapter);
			checkedContack.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					CheckedImg img = checkedList.get(position);
					Map<Integer,Boolean> checkedMap = mCreateAdapter.getCheckedMap();
					// Tapping an avatar unselects that person in checkedMap, keyed by the numeric
					// id, and drops them from the strip; tapping the placeholder only refreshes
					// the strip.
					if(!img.id.equals("default")){
						checkedMap.put(Integer.parseInt(img.id),false);
						mCreateAdapter.notifyDataSetChanged();
						removeById(img.id);
					}

					mCheckAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	/**
	 * 根据id移除项目
	 * @param {_id} 项目id
	 */
	private void removeById(String _id) {
		// The id must be in checkedList; a lookup result of -1 would make remove(int) throw.
		checkedList.remove(findCheckedPositionById(_id));
		// After a removal, a strip down to maxCount-1 entries with no placeholder gets one
		// appended; e.g. five picks [a..e] minus c become [a, b, d, e, default].
		if(checkedList.size()==maxCount-1){
			if(findCheckedPositionByName("default")==-1){
				CheckedImg img = new CheckedImg();
				img.id = "default";
				img.name = "default";
				img.url = "none";
				img.userId = "none";
				checkedList.add(img);
			}

		}
		// Pre-decrement, so the label shows the count after the removal.
		mBtnSure.setText("确定(" + (--countChecked) + ")");
	}

	private void addToCheckedList(String _name,String _id,String _touxiang,String _userId){
		CheckedImg picked = new CheckedImg();
		picked.name = _name;
		picked.id= _id;
		picked.url = _touxiang;
		picked.userId = _userId;
		//未满maxCount个时新项插在default之前，超过maxCount个时需要把default从
		//checkdList中取消。
		if(checkedList.size()<maxCount){
			// Below maxCount entries the placeholder is last, so inserting at size-1 keeps it
			// last.
			checkedList.add(checkedList.size()-1,picked);
		}else{
			checkedList.add(picked);
		}

		// Trace with maxCount 5: [a, b, c, d, default] plus e is appended as [a, b, c, d, default,
		// e], which reaches maxCount+1, so the placeholder is removed here and the strip becomes
		// [a, b, c, d, e].
		if(checkedList.size()==maxCount+1){
			if((findCheckedPositionByName("default"))!=-1){
				checkedList.remove(findCheckedPositionByName("default"));
			}

		}else if(checkedList.size() == maxCount-1){
			if(findCheckedPositionByName("default")==-1){
				CheckedImg img = new CheckedImg();
				img.id = "default";
				img.name = "default";
				img.url = "none";
				img.userId = "none";
				checkedList.add(img);
			}
		}
		// Pre-increment, so the label and countChecked agree after the add.
		mBtnSure.setText("确定(" + (++countChecked) + ")");
	}

	/**
	 * Returns the index of the first entry with this name, or -1; every caller looks up the
	 * placeholder.
	 */
	private int findCheckedPositionByName(String name){
		int i = -1;
		for(CheckedImg m:checkedList){
			i++;
			if(name.equals(m.name)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the first entry with this id, or -1 when none matches.
	 */
	private int findCheckedPositionById(String id){
		for(int i=0;i<checkedList.size();i++){
			if(id.equals(checkedList.get(i).id)){
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		ArrayList<HashMap<String, Object>> list = mCreateAdapter.getData();
		Map<Integer,Boolean> checkedMap = mCreateAdapter.getCheckedMap();
		HashMap<String,Object> map = list.get(position);
		// The row must be a LinearLayout whose first child is a LinearLayout whose first child is
		// the CheckBox; the box's current state decides whether this tap selects or unselects.
		LinearLayout layout =  (LinearLayout) view;
		LinearLayout layout2 =  (LinearLayout) layout.getChildAt(0);
		
		String _id = ""+map.get("id");
		String _name = ""+ map.get("name");
		// The avatar path from the row data is appended to the service host to form the image URL.
		String _touxiang = "https://service.example"+map.get("url");
		String _userId = ""+map.get("userId");
		CheckBox ckb = (CheckBox) layout2.getChildAt(0);
		if(ckb.isChecked()){
			// checkedMap keys are the row id parsed as an int, so a non-numeric id throws
			// NumberFormatException here.
			checkedMap.put(Integer.parseInt(_id), false);
			removeById(_id);
			mCheckAdapter.notifyDataSetChanged();
		}else{
			checkedContack.setSelection(mCreateAdapter.getCount()-1);
			checkedMap.put(Integer.parseInt(_id), true);
			addToCheckedList(_name, _id, _touxiang,_userId);
			mCheckAdapter.notifyDataSetChanged();
			// Scrolls the strip to its last entry so the newest avatar is in view.
			checkedContack.setSelection(mCheckAdapter.getCount()-1);
		}
		mCreateAdapter.notifyDataSetChanged();
	}

}
