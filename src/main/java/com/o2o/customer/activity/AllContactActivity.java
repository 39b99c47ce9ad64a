/*
 * Shows the device's phone contacts in a letter-indexed list, marking the ones whose numbers the
 * server returns in its phone string and friend list, and giving each row a profile or invite
 * action. On start it shows the list cached in shared preferences, then reads contacts on a
 * background thread, posts their numbers to the address-list endpoint and passes the parsed reply
 * to onGetData. onGetData routes each reply by request code, sorts and tags the contacts, writes
 * them back to the cache and rebuilds the adapter. The shared fields phones and friendPhones drive
 * sorting, section headers and row buttons, and the search box filters the contacts list on every
 * edit.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milanor.letterlistview.letter.LetterBaseListAdapter;
import com.milanor.letterlistview.letter.LetterListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Contact;
import com.o2o.customer.bean.InviteFriend;
import com.o2o.customer.bean.response.InviteMessageResponse;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.engine.ContactInfosProvider;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Implements TextWatcher so each edit in the search box calls filterData directly.
 */
public class AllContactActivity extends BaseActivity implements
		TextWatcher{

	/**
	 * Set by ViewUtils.inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.lv_contact)
	private LetterListView mListView;

	/**
	 * Device contacts, set by getContacts on a background thread and null until then; after a MAIN
	 * reply it is the same list object as SourceDateList, sorted and state-tagged in place.
	 */
	private List<Contact> contacts;

	private BitmapUtils bitmapUtils;
	
	/**
	 * Request codes passed as what to the network helpers and handed back to onGetData and
	 * onFailure to route replies; PULL sends its request under MAIN, so its reply is handled as
	 * MAIN.
	 */
	private static final int PULL=2;
	private static final int MAIN=0;
	private static final int ADD=1;
	private static final int INVITE=3;

	/**
	 * Comma-joined numbers for the address-list request; it starts null, so MAIN's first append
	 * produces a leading "null" that the later replace strips, while PULL resets it to "" first.
	 */
	private String phoneNumList;

	/** 字符解析对象 */
	private CharacterParser characterParser;

	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;

	/**
	 * What the adapter currently shows: the cached list from initData, the contacts list after
	 * MAIN, or a subset built by filterData.
	 */
	private List<Contact> SourceDateList = new ArrayList<Contact>();
	/**
	 * Raw phone string from the server reply, tested with String.contains and searched by
	 * findOtherId for the id that follows each number.
	 */
	private String phones;
	/**
	 * Friend numbers joined with a trailing comma, e.g. friends 111 and 222 give "111,222,";
	 * matched by substring.
	 */
	private String friendPhones;
	private ContactAdatper mAdapter;
	private List<InviteFriend> friendly;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	
	/**
	 * Form fields for the MAIN post, kept in a field so the anonymous task's doInBackground can
	 * read them.
	 */
	private Map<String,String> map ;
	
	/**
	 * contacts must be set before getServiceData runs because MAIN builds its number list from it,
	 * so the request starts in onPostExecute on the UI thread.
	 */
	private void getContacts(){
		
		new AsyncTask<Void,Void,Void>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				contacts = ContactInfosProvider.getPhoneContacts(AllContactActivity.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				getServiceData(MAIN, "");
			}
			
		}.execute();
		
	}
	/**
	 * Only code 0 (MAIN, which PULL also reports under) logs a failure; other codes are ignored.
	 */
	@Override
	public void onFailure(int what) {
		switch (what) {
		case 0:
			System.out.println("allconstant----fail");

			break;

		default:
			break;
		}

	}
	/**
	 * Posts params as a UTF-8 form body and returns the response; network and protocol errors
	 * propagate to the caller.
	 */
	private static HttpResponse sendPOSTRequestHttpClient(String path,Map<String,String> params)throws Exception
	{
		//封装参数
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		if(params!=null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pair.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		// 使用 URL实体转换工具， 这里需要设置  编码格式
		UrlEncodedFormEntity uee = new UrlEncodedFormEntity(pair,"utf-8");
		//HttpPost对象设置参数
		HttpPost post = new HttpPost(path);
		post.setEntity(uee);
		//创建httpclient对象
		DefaultHttpClient dhc = new DefaultHttpClient();
		try {
			//执行请求
			HttpResponse response = dhc.execute(post);
			if (response.getEntity() != null) {
				// BufferedHttpEntity reads the body into memory, so it stays readable after the
				// finally block shuts the connection manager down; the caller's
				// EntityUtils.toString depends on that.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		} finally {
			dhc.getConnectionManager().shutdown();
		}
	}
	/**
	 * otherId carries the friend id for ADD and the phone number for INVITE; MAIN and PULL ignore
	 * it.
	 */
	private void getServiceData(int what,String otherId){
		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			if(contacts!=null)
				for (Contact item : contacts) {
					// A null number appends "null,", which the replace below also removes, e.g.
					// "123,null,456," becomes "123,,456,".
					phoneNumList += item.getPhoneNumber() + ",";
				}
			// With no contacts phoneNumList is still null, so only the status text is updated.
			if (!TextUtils.isEmpty(phoneNumList)) {
				phoneNumList = phoneNumList.replace("null", "");
			
				 map=new HashMap<String,String>();
				// Drops the trailing comma: "123,456," is sent as "123,456".
				map.put("phoneNumList",phoneNumList.substring(0, phoneNumList.length()-1));
				map.put("userId",getUserInfo().getUserid()+"")	;
			
				try {
					new AsyncTask<Void,Void,HttpResponse>(){
						@Override
						protected void onPreExecute() {
							PromptManager.showProgressDialog(AllContactActivity.this);
							super.onPreExecute();
						}
						@Override
						protected HttpResponse doInBackground(Void... params) {
							HttpResponse response = null;
							try {
								response =  AllContactActivity.sendPOSTRequestHttpClient("https://www.o2o-service.example/otos/AddressList/AddrFriends", map);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return response;
						}
						@Override
						protected void onPostExecute(HttpResponse response) {
							PromptManager.clearListDialog();
							// A null response, from an exception in doInBackground, or a non-200
							// status is dropped silently after the dialog closes.
							if (response != null && response.getStatusLine().getStatusCode()==200) {
								try {
									String content = EntityUtils.toString(response.getEntity());
									if(content.length()>2){
										// Drops the first character and the last two before
										// parsing, e.g. a 20-character body parses characters 1 to
										// 17; bodies of two characters or fewer are skipped.
										String jsonStr = content.substring(1, content.length()-2);
										Gson gson = new Gson();
										UserInviteFriendResponse result = gson.fromJson(jsonStr, UserInviteFriendResponse.class);
										AllContactActivity.this.onGetData(result, MAIN);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The status text shows only when there are no contacts.
				if(contacts!=null&&contacts.size()>0){
					tv_staus.setVisibility(View.GONE);
				}else{
					tv_staus.setVisibility(View.VISIBLE);
				}
			}
			break;
		case ADD:
			RequestParams params_add = new RequestParams();
			// Sends the user's id, the target id and the user's bank id; onGetData shows the reply
			// as a toast.
			params_add.addQueryStringParameter("friendUserid",
					getUserInfo().getUserid() + "");
			params_add.addQueryStringParameter("otherid", otherId);
			params_add.addQueryStringParameter("bankId",getUserInfo().getBANKDISTINGUISHID());
			new GetServiceTask<UserInviteFriendResponse>().getServiceData4Post(
					params_add, "https://www.o2o-service.example/otos/oto/inter/addFriend", this, true,
					UserInviteFriendResponse.class, ADD, this);
			break;
			case PULL:
				RequestParams params_pull = new RequestParams();
				// Reset so a repeated pull does not accumulate; unlike MAIN, the loop does not
				// check contacts, so it must already be non-null.
				phoneNumList="";
				for (Contact item : contacts) {
					phoneNumList += item.getPhoneNumber() + ",";
				}
				if (!TextUtils.isEmpty(phoneNumList)) {
					phoneNumList = phoneNumList.replace("null", "");
					params_pull.addQueryStringParameter("phoneNumList",phoneNumList.substring(0, phoneNumList.length()-1));
					params_pull.addQueryStringParameter("userId",getUserInfo().getUserid()+"");
					// Reports under MAIN so onGetData re-sorts and re-caches exactly as on the
					// first load.
					new GetServiceTask<UserInviteFriendResponse>().getServiceData4Post(
                        params_pull,"https://www.o2o-service.example/otos/AddressList/AddrFriends",this,false,UserInviteFriendResponse.class,MAIN,this);
					
				}else{
					if(contacts!=null&&contacts.size()>0){
						tv_staus.setVisibility(View.GONE);
					}else{
						tv_staus.setVisibility(View.VISIBLE);
					}
				}
				break;
			case INVITE:
				RequestParams param = new RequestParams();
				// Asks for the invite text for this number; onGetData then opens an SMS to
				// currentPhone, which the row click sets before calling this.
				param.addQueryStringParameter("sysType","2");
				param.addQueryStringParameter("versionType","2");
				param.addQueryStringParameter("telepone",otherId);
				param.addQueryStringParameter("userid",getUserInfo().getUserid()+"");
				new GetServiceTask<InviteMessageResponse>().getServiceData(
						param,"https://www.o2o-service.example/otos/Message/queryShortMessage",this,true,InviteMessageResponse.class,INVITE,this);
				break;
		default:
			break;
		}	
		
	}
	/**
	 * Number of the contact whose invite button was tapped last, read when the INVITE reply
	 * arrives.
	 */
	private String currentPhone;
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			UserInviteFriendResponse result = (UserInviteFriendResponse) obj;
			// Adopts the contacts list itself, so sort and setState below also change contacts,
			// and later filters see that order and those states.
			SourceDateList = contacts;
			phones=result.getPhone();
			friendly=result.getFriendly();
			String friendPhonesStr="";
			for(InviteFriend item:friendly){
				friendPhonesStr+=item.getTelepone()+",";
			}
			friendPhones=friendPhonesStr;
			sort();
			for(Contact item:SourceDateList){
				// State 2 when the number is in both phones and friendPhones, 1 when only in
				// phones, 0 otherwise; the adapter picks section headers from it, and a number
				// inside a longer listed number also matches.
				if(item.getPhoneNumber()!=null&&phones.contains(item.getPhoneNumber())){
					item.setState(friendPhones.contains(item.getPhoneNumber())?2:1);
				}else{
					item.setState(0);
				}
			}
			Gson gson = new Gson(); 
			// Caches the tagged list and the raw reply so initData can show them on the next
			// launch before the network answers.
			SharePreferencesUtils.saveContactsData(this,gson.toJson(SourceDateList),gson.toJson(result));
			mAdapter.setContainerList(SourceDateList);
			mAdapter.notifyDataSetChanged();
			break;
		case ADD:
			UserInviteFriendResponse response = (UserInviteFriendResponse) obj;
			int code = response.getCode();
			// Codes 1, 2, 3 and 6 show the reply's message; any other code shows its error
			// message.
			if (code == 1 || code == 3
					|| code == 2
					|| code == 6) {
				Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), response.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		case INVITE:
			InviteMessageResponse result_msg = (InviteMessageResponse) obj;
			String msg="";
			// Without a message list the SMS opens with an empty body.
			if(result_msg!=null&&result_msg.getMsgList()!=null&&!result_msg.getMsgList().isEmpty()) {
				msg = result_msg.getMsgList().get(0).getContent();
			}
			Uri smsToUri = Uri.parse("smsto:"+currentPhone);
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body", msg);
			startActivity(mIntent);
			break;
		}
		super.onGetData(obj, what);
	}
	/**
	 * For each occurrence of phone, checks that a non-digit follows the number with at least one
	 * more character after it, takes the text up to the next comma and returns it if it is all
	 * digits; otherwise it searches again from the next index. E.g. phones
	 * "13800001111:42,13900002222:57" and phone "13900002222": the match starts at 15, char 26 is
	 * ':', no comma follows, so "57" is returned. Returns null when nothing qualifies.
	 */
	private static String findOtherId(String phones, String phone) {
		int at = phones.indexOf(phone);
		// The length check stops an empty phone, which indexOf finds at every index, from looping
		// endlessly.
		while (at != -1 && phone.length() > 0) {
			int end = at + phone.length();
			if (end + 1 < phones.length() && !Character.isDigit(phones.charAt(end))) {
				int comma = phones.indexOf(',', end + 1);
				String id = comma == -1 ? phones.substring(end + 1) : phones.substring(end + 1, comma);
				if (id.length() > 0 && TextUtils.isDigitsOnly(id)) {
					return id;
				}
			}
			at = phones.indexOf(phone, at + 1);
		}
		return null;
	}
	/**
	 * Scores each contact +1 if its number is in phones and -3 if it is in friendPhones, puts
	 * higher scores first and breaks ties by the name's pinyin. Order: only in phones (1), neither
	 * (0), friend also in phones (-2), friend not in phones (-3). E.g. lhs scoring 1 against rhs
	 * scoring -2 returns -3, so lhs comes first. Needs phones, friendPhones and characterParser
	 * set.
	 */
	private void sort(){
		Collections.sort(SourceDateList, new Comparator<Contact>() {
			@Override
			public int compare(Contact lhs, Contact rhs) {
				int value1=0,value2=0,value_1=0,value_2=0;
				if(lhs.getPhoneNumber()!=null&&friendPhones.contains(lhs.getPhoneNumber()))value1=-3;
				if(rhs.getPhoneNumber()!=null&&friendPhones.contains(rhs.getPhoneNumber()))value2=-3;
				if(lhs.getPhoneNumber()!=null&&phones.contains(lhs.getPhoneNumber()))value_1=1;
				if(rhs.getPhoneNumber()!=null&&phones.contains(rhs.getPhoneNumber()))value_2=1;
				value1=value1+value_1;
				value2=value2+value_2;
				if(value1==value2){
					String before = lhs.getName();
					String after = rhs.getName() ;
					String before_sp = characterParser.getSelling(before);
					String after_sp = characterParser.getSelling(after);
					return before_sp.compareTo(after_sp);
				}else{
					return value2-value1;
				}
			}
	    }); 	
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// A fresh list, so the clear below never empties contacts, which SourceDateList may point
		// to.
		SourceDateList = new ArrayList<Contact>();

		// An empty filter restores the full contacts list, and nothing is updated while contacts
		// is null.
		if (TextUtils.isEmpty(filterStr)) {
			SourceDateList = contacts;
			if (SourceDateList != null &&mAdapter!=null) {
				mAdapter.setContainerList(SourceDateList);
				mAdapter.notifyDataSetChanged();
			}

		} else if (contacts != null) {
			SourceDateList.clear();
			for (Contact item : contacts) {
				String name = item.getName();
				String phoneNumber = item.getPhoneNumber();
				// Matches on a substring of the name, a pinyin prefix of the name, or a substring
				// of the number.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					SourceDateList.add(item);
				}else if(phoneNumber.indexOf(filterStr.toString())!=-1|| phoneNumber.contains(filterStr)){
					SourceDateList.add(item);
				}
			}
		}
		// While contacts is null, a non-empty filter leaves SourceDateList empty and the list
		// shows nothing.
		if (SourceDateList != null &&mAdapter!=null) {
			mAdapter.setContainerList(SourceDateList);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_all_contact);
		ViewUtils.inject(this);

		initBitmapUtils();
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		// sort in initData uses characterParser, so the parser is created first.
		initData();
	}

	/**
	 * Shows the list cached from the last MAIN reply at once, then starts the live load.
	 */
	private void initData() {
		Gson gson = new Gson();
		String adData = SharePreferencesUtils.getContactsData(this);
		String phoneData = SharePreferencesUtils.getContactsPhoneData(this);
		Type type = new TypeToken<ArrayList<Contact>>() {
		}.getType();
		// If either cache entry is missing or parses to null, no sorting or states are applied; a
		// parsed list is still shown as stored.
		SourceDateList = gson.fromJson(adData, type);
		UserInviteFriendResponse result = gson.fromJson(phoneData, UserInviteFriendResponse.class);
		if(SourceDateList!=null&&result!=null){
			phones=result.getPhone();
			friendly=result.getFriendly();
			String friendPhonesStr="";
			for(InviteFriend item:friendly){
				friendPhonesStr+=item.getTelepone()+",";
			}
			friendPhones=friendPhonesStr;
			sort();
			for(Contact item:SourceDateList){
				if(phones.contains(item.getPhoneNumber())){
					item.setState(friendPhones.contains(item.getPhoneNumber())?2:1);
				}else{
					item.setState(0);
				}
			}
		}
		// The adapter constructor reads SourceDateList, so it is built after the cache is loaded.
		mAdapter = new ContactAdatper();
		mListView.setAdapter(mAdapter);

		/** 过滤框增加监听事件 */
		mClearEditText.addTextChangedListener(this);

		// Started last so the cached list is already on screen while contacts load.
		getContacts();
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
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
	}

	@OnClick({ R.id.iv_left})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Letter-indexed adapter over Contact rows with header rows mixed in; list and letterMap are
	 * inherited storage.
	 */
	class ContactAdatper extends LetterBaseListAdapter<Contact> {

		/**
		 * Fills from whatever SourceDateList holds at construction, which is the cached list.
		 */
		public ContactAdatper() {

			if (SourceDateList != null) {
				setContainerList(SourceDateList);
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItemString(Contact t) {
			return t.getName();
		}

		/**
		 * Builds a header row; the two state markers become their full labels, any other letter is
		 * its own label.
		 */
		@Override
		public Contact create(char letter) {
			String letter_name;
			if(letter=='未'){
				letter_name="未添加";
			}else if(letter=='已'){
				letter_name="已添加";
			}else{
				letter_name=letter+"";
			}
			return new Contact(true,letter_name);
		}

		@Override
		public boolean isLetter(Contact t) {
			return t.isLetter();
		}

		@Override
		protected void setContainerList(List<Contact> dataList) {
			if (!this.list.isEmpty()) {
				this.list.clear();
			}

			if (!this.letterMap.isEmpty()) {
				this.letterMap.clear();
			}

			char currentLetter = ' ';
			int position = 0;

			for (int i = 0; i < dataList.size(); i++) {
				Contact t = dataList.get(i);
				char letter = this.getHeaderLetter(t);
				if(t.getState()==1){
					letter='未';
				}else if(t.getState()==2){
					letter='已';
				}
				if (currentLetter != letter && letter != ' ') {
					currentLetter = letter;

					Contact letterTitleT = this.create(currentLetter);
					if (letterTitleT != null) {
						this.list.add(letterTitleT);
					}

					this.letterMap.put(currentLetter, position);
					position++;

				}

				this.list.add(t);
				position++;
			}
		}

		
		@Override
		public View getLetterView(int position, View view, ViewGroup parent) {

			// Header views are plain TextViews, created once and then reused.
			if (view == null) {
				view = new TextView(AllContactActivity.this);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
				view.setBackgroundColor(getResources().getColor(
						android.R.color.white));
			}

			((TextView) view).setText(list.get(position).getName());

			return view;
		}
		
		

		@Override
		public View getContainerView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(AllContactActivity.this,
						R.layout.o2o_all_contact_item, null);
				holder.tv_nickname = (TextView) view
						.findViewById(R.id.tv_nickname);
				holder.tv_btn_name = (TextView) view
						.findViewById(R.id.tv_btn_name);
				holder.tv_phonenumber = (TextView) view
						.findViewById(R.id.tv_phonenumber);
				holder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
				holder.layout_button = (LinearLayout) view.findViewById(R.id.layout_button);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final Contact contact = list.get(position);

			holder.tv_nickname.setText(contact.getName());
			holder.tv_phonenumber.setText(contact.getPhoneNumber());
			// the user id follows the phone number, separated by one character
			final String otherId = (phones != null && contact.getPhoneNumber() != null) ? findOtherId(phones, contact.getPhoneNumber()) : null;
			// A number with an id after it in phones gets a profile button, shown as added when
			// friendPhones has it and as add otherwise; every other row gets an invite button.
			if (otherId != null) {
				if (friendPhones != null && friendPhones.contains(contact.getPhoneNumber())) {
					holder.iv_add.setVisibility(View.GONE);
					holder.tv_btn_name.setText("已添加");
					holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_already_add));
				}else{
					holder.iv_add.setVisibility(View.VISIBLE);
					holder.tv_btn_name.setText("添加");
					holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_add));
				}
				final String friendIdStr = otherId;
				holder.layout_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AllContactActivity.this, FriendInformationActivity.class);
						// findOtherId returns only digits, passed here as an int extra.
						intent.putExtra("friendId", Integer.parseInt(friendIdStr));
						startActivity(intent);
					}
				});
			} else {
				holder.iv_add.setVisibility(View.GONE);
				holder.tv_btn_name.setText("邀请");
				holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_invite));
				//邀请
				holder.layout_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Saved before the request because the INVITE reply handled later in
						// onGetData carries only the message text.
						currentPhone = contact.getPhoneNumber();
						getServiceData(INVITE, contact.getPhoneNumber());
					}
				});
			}
			return view;
		}

		class ViewHolder {
			TextView tv_nickname;
			TextView tv_btn_name;
			TextView tv_phonenumber;
			ImageView iv_add;
			LinearLayout layout_button;
		}

	}

	
}
