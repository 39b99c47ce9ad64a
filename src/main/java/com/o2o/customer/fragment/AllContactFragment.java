package com.o2o.customer.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.bean.Contact;
import com.o2o.customer.bean.InviteFriend;
import com.o2o.customer.bean.response.InviteMessageResponse;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.engine.ContactInfosProvider;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 全部好友
 */
public class AllContactFragment extends BaseFragment implements
		RefreshListView.OnRefreshListener, TextWatcher {
	@ViewInject(R.id.lv_contact)
	private RefreshListView mListView;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	private List<Contact> contacts;
	private AllContactAdapter mAdapter = new AllContactAdapter();
	private BitmapUtils bitmapUtils;
	private static final int MAIN = 0;
	private static final int ADD = 1;
	private static final int PULL = 2;
	private static final int INVITE = 3;
	private String phones, phoneNumList ,currentPhone;
	private List<InviteFriend> friendly;
	private String friendPhones;

	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	/**
	 * 获取手机联系人
	 */
	private void getContacts() {
		// Reads the phone's contacts off the main thread. The server lookup starts in
		// onPostExecute, so it only ever sees a finished contacts list.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				contacts = ContactInfosProvider.getPhoneContacts(getContext());
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				getServiceData(MAIN, "");
			}
		}.execute();
	}

	/**
	 * 获取服务器数据
	 */
	private void getServiceData(int requestCode, String otherId) {
		switch (requestCode) {
		case MAIN:
			RequestParams req1 = new RequestParams();
			// When contacts is null, phoneNumList stays null, TextUtils.isEmpty is true, and no
			// request is sent.
			if(contacts!=null){
			for (Contact item : contacts) {
				phoneNumList += item.getPhoneNumber() + ",";
			}}
			if (!TextUtils.isEmpty(phoneNumList)) {
				// phoneNumList starts as null, so += adds the text "null" in front of the first
				// number. This strips it, and also strips any number that was itself null.
				phoneNumList = phoneNumList.replace("null", "");
				req1.addQueryStringParameter("phoneNumList",
						phoneNumList.substring(0, phoneNumList.length() - 1));
				req1.addQueryStringParameter("userId", getUserInfo().getUserid()+"");
				new GetServiceTask<UserInviteFriendResponse>().getServiceData4Post(
						req1, "https://www.service.example/otos/AddressList/AddrFriends", this, false,
						UserInviteFriendResponse.class, MAIN);
			}
			break;
		case ADD:
			RequestParams req2 = new RequestParams();
			req2.addQueryStringParameter("friendUserid",
					String.valueOf(getUserInfo().getUserid()));
			req2.addQueryStringParameter("otherid", otherId);
			req2.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			new GetServiceTask<UserInviteFriendResponse>().getServiceData4Post(
					req2, "https://www.service.example/otos/oto/inter/addFriend", this, true,
					UserInviteFriendResponse.class, ADD);
			break;
		case PULL:
			RequestParams req3 = new RequestParams();
			// Resets the list so a pull refresh sends each number only once.
			phoneNumList = "";
			if(contacts!=null){
			for (Contact item : contacts) {
				phoneNumList += item.getPhoneNumber() + ",";
			}}
			if (!TextUtils.isEmpty(phoneNumList)) {
				phoneNumList = phoneNumList.replace("null", "");
				req3.addQueryStringParameter("userId", getUserInfo().getUserid()+"");
				req3.addQueryStringParameter("phoneNumList",
						phoneNumList.substring(0, phoneNumList.length() - 1));
				// The reply is tagged MAIN rather than PULL, so onGetData handles a refresh
				// exactly like the first load.
				new GetServiceTask<UserInviteFriendResponse>().getServiceData4Post(
						req3, "https://www.service.example/otos/AddressList/AddrFriends", this, false,
						UserInviteFriendResponse.class, MAIN);
			}
			break;
		case INVITE:
			RequestParams req = new RequestParams();
			req.addQueryStringParameter("sysType", "2");
			req.addQueryStringParameter("versionType", "2");
			// The phone number being invited travels in otherId. The SMS target is kept separately
			// in currentPhone by the click handler.
			req.addQueryStringParameter("telepone", otherId);
			req.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<InviteMessageResponse>().getServiceData(req,
					"https://www.service.example/otos/Message/queryShortMessage", this, true,
					InviteMessageResponse.class, INVITE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int requestCode) {
		switch (requestCode) {
		case ADD:
			UserInviteFriendResponse result1 = (UserInviteFriendResponse) obj;
			int code = result1.getCode();
			// Codes 1, 2, 3 and 6 carry their text in getMessage. Every other code shows
			// getErrorMsg.
			if (code == 1 || code == 3 || code == 2 || code == 6) {
				Toast.makeText(getContext().getApplicationContext(),
						result1.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getContext().getApplicationContext(),
						result1.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		case MAIN:
			UserInviteFriendResponse result = (UserInviteFriendResponse) obj;
			// Shares the contacts list rather than copying it, so sort() below reorders contacts
			// itself.
			SourceDateList = contacts;
			phones = result.getPhone();
			friendly = result.getFriendly();
			String friendPhonesStr="";
			// Joins friend numbers with commas. sort() and getView test numbers against this
			// string by substring.
			for (InviteFriend item : friendly) {
				friendPhonesStr+=item.getTelepone()+",";
			}
			this.friendPhones = friendPhonesStr;
			sort();
			Gson gson = new Gson();
			//保存联系人资料及网络数据
			SharePreferencesUtils.saveContactsData(getContext(), gson.toJson(SourceDateList),gson.toJson(result));
			mAdapter.notifyDataSetChanged();
			// Ends the pull-to-refresh header for both the first load and a pull refresh.
			mListView.hideHeaderView();
			break;
		case INVITE:
			InviteMessageResponse result_msg = (InviteMessageResponse) obj;
			Uri smsToUri = Uri.parse("smsto:"+currentPhone);
			Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			mIntent.putExtra("sms_body", result_msg.getInviteCode());
			startActivity(mIntent);
			break;
		default:
			break;
		}
		super.onGetData(obj, requestCode);
	}
	
	private List<Contact> SourceDateList;
	private CharacterParser characterParser;
	/**
	 * 根据输入框中的值来过滤数据并更新listView
	 */
	private void filterData(String filterStr){
		// An empty filter points back at the full contacts list. Any other filter builds a new
		// list of matches.
		SourceDateList = new ArrayList<Contact>();
		if(TextUtils.isEmpty(filterStr)){
			SourceDateList = contacts;
			if(SourceDateList!=null&&mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
		}else{
			SourceDateList.clear();
			if(contacts!=null){
			for(Contact item:contacts){
				String name = item.getName();
				String phoneNumber = item.getPhoneNumber();
				// A contact matches if the name contains the filter or its getSelling form starts
				// with it. Otherwise it matches if the phone number contains the filter.
				if(name.indexOf(filterStr)!=-1||characterParser.getSelling(name).startsWith(filterStr)){
					SourceDateList.add(item);
				}else if(phoneNumber.indexOf(filterStr)!=-1||phoneNumber.contains(filterStr)){
					SourceDateList.add(item);
				}
			}}
		}
		if(SourceDateList!=null&&mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailure(int requestCode) {
		// Hides the refresh header on failure too, so a failed pull does not leave it showing.
		mListView.hideHeaderView();
		super.onFailure(requestCode);
	}

	@Override
	public int getSimpleId() {
		return 19;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// sort() and filterData() call characterParser, so it must be set before they run.
		characterParser = CharacterParser.getInstance();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Order: numbers not found in phones come first. Within each group, numbers found in
	 * friendPhones come first, then names by getSelling form. All lookups are substring matches on
	 * the joined strings.
	 */
	private void sort() {
		Collections.sort(SourceDateList, new Comparator<Contact>() {
			@Override
			public int compare(Contact lhs, Contact rhs) {
				int lhsRegistered, rhsRegistered;
				lhsRegistered = phones.contains(lhs.getPhoneNumber()) ? 1 : 0;
				rhsRegistered = phones.contains(rhs.getPhoneNumber()) ? 1 : 0;
				if (rhsRegistered == lhsRegistered) {
					int lhsFriend,rhsFriend;
					lhsFriend =friendPhones.contains(lhs.getPhoneNumber()) ? 1 : 0;
					rhsFriend =friendPhones.contains(rhs.getPhoneNumber()) ? 1 : 0;
					if(lhsFriend==rhsFriend){
						String lhsName = lhs.getName();
						String rhsName = rhs.getName();
						String lhsSpelling = characterParser.getSelling(lhsName);
						String rhsSpelling = characterParser.getSelling(rhsName);
						return lhsSpelling.compareTo(rhsSpelling);
					}else{
						// Reversed, so contacts with b == 1 (in friendPhones) sort first.
						return rhsFriend - lhsFriend;
					}
				} else {
					// Ascending on v, so contacts with v == 0 (not in phones) sort first.
					return lhsRegistered - rhsRegistered;
				}
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_all_contact, null);
		ViewUtils.inject(this, view);
		initBitmapUtils();
		initData();
		return view;
	}

	private void initData() {
		Gson gson = new Gson();
		String adData = SharePreferencesUtils.getContactsData(getContext());
		String phoneData = SharePreferencesUtils.getContactsPhoneData(getContext());
		Type type = new TypeToken<ArrayList<Contact>>(){}.getType();
		SourceDateList = gson.fromJson(adData, type);
		UserInviteFriendResponse result = gson.fromJson(phoneData, UserInviteFriendResponse.class);
		// Sorts only when both cached contacts and the cached response exist. Otherwise the list
		// shows whatever was restored, or nothing.
		if(SourceDateList!=null&&result!=null){
		phones = result.getPhone();
		friendly = result.getFriendly();
		String friendPhonesStr="";
		for (InviteFriend item : friendly) {
			friendPhonesStr+=item.getTelepone()+",";
		}
		friendPhones = friendPhonesStr;
		sort();}
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(AllContactFragment.this);
		mClearEditText.addTextChangedListener(AllContactFragment.this);
		mListView.hideHeaderView();
		// Starts a fresh contacts read and server match on top of the cached data.
		getContacts();
	}
	

	private class AllContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return SourceDateList == null ? 0 : SourceDateList.size();
		}

		@Override
		public Object getItem(int position) {
			return SourceDateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.o2o_all_contact_item, null);
				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.tv_phonenumber = (TextView) convertView
						.findViewById(R.id.tv_phonenumber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Contact contact = SourceDateList.get(position);
			holder.tv_nickname.setText(contact.getName());
			holder.tv_phonenumber.setText(contact.getPhoneNumber());
			if (phones != null && phones.contains(contact.getPhoneNumber())) {
				// the user id follows the phone number in the server's list
				String otherId = phones.split(Pattern.quote(contact.getPhoneNumber()))[1];
				if (otherId.contains(",")) {
					// Skips the one separator character and stops at the next comma, e.g.
					// ":17,139y:42" gives "17". For the last entry in the list, substring(1) gives
					// "42".
					otherId = otherId.substring(1, otherId.indexOf(","));
				} else {
					otherId = otherId.substring(1);
				}
				if (friendPhones != null
						&& (friendPhones.contains(contact.getPhoneNumber()))) {
					
				}
				final String capturedOtherId = otherId;
				holder.btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getServiceData(ADD, capturedOtherId);
					}
				});
			} else {
				holder.btn_add.setImageResource(R.drawable.btn_invite);
				holder.btn_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saved before the request because onGetData for INVITE addresses the SMS
						// to currentPhone.
						currentPhone = contact.getPhoneNumber();
						getServiceData(INVITE, contact.getPhoneNumber());
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head, btn_add;
			TextView tv_nickname, tv_phonenumber;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onDownPullRefresh() {
		getServiceData(PULL, "");
	}

	@Override
	public void onLoadMoring() {
		// Nothing is paged, so the footer is simply hidden.
		mListView.hideFooterView();
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
	}
}
