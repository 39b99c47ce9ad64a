/*
 * Lets the user tick customer managers, friends and groups and send each of them a chat message
 * that carries the product passed in through the intent extras. onCreate reads the extras and
 * requests the contact lists. onGetData stores the response and attaches ShareFriendsAdapter,
 * which lays out three sections, each led by a header row. Ticking a checkbox adds that entry to a
 * *_check list, and typing in the filter field rebuilds the *_show lists. The share button opens a
 * dialog whose send button turns the product into JSON, fetches the server time off the UI thread,
 * then sends one ChatInfo per ticked recipient through HomeFragment.sendData and closes the
 * activity.
 */
package com.o2o.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.FriendResponse;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.custom.CombineImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 分享好友
 * 
 */
public class ShareFriendsActivity extends BaseActivity implements
		AbsListView.OnScrollListener, TextWatcher {
	/**
	 * Holds every row in order: manager header, managers, friend header, friends, group header,
	 * groups.
	 */
	@ViewInject(R.id.lv_share_friends)
	private ListView mListView;
	@ViewInject(R.id.iv_manager)
	private ImageView iv_manager;
	@ViewInject(R.id.iv_friends)
	private ImageView iv_friends;
	@ViewInject(R.id.iv_group)
	private ImageView iv_group;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;

	/**
	 * The list_* lists hold the response as received. The *_show lists are what the adapter draws:
	 * either those same list objects or filtered copies. The *_check lists hold the rows the user
	 * has ticked.
	 */
	private List<Person> list_manager, list_friends, list_manager_show,
			list_friends_show, list_friends_check;
	private List<Group> list_groups, list_groups_show, list_groups_check;
	private BitmapUtils bitmapUtils;
	private ShareFriendsAdapter adapter;
	private View view;

	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	/**
	 * Reassigned each time a dialog is built, so the send callback reads the input box of the
	 * latest dialog.
	 */
	private EditText et_content;

	private CharacterParser characterParser;
	/**
	 * The runtime class of data follows productType and isOpen. A null type with isOpen false
	 * means MoneyProductFix, and with isOpen true means MoneyProductOpen. Either of the two type
	 * strings tested in share means NobleMetalShare.
	 */
	private Serializable data;
	private boolean isOpen;
	private String productType;
	/**
	 * Product JSON built in the send click and read later in onPostExecute when each ChatInfo is
	 * packed.
	 */
	private String msg_pro;

	/**
	 * The check lists are created here so they exist before any row is bound or filterData clears
	 * them.
	 */
	public ShareFriendsActivity() {
		list_friends_check = new ArrayList<Person>();
		list_groups_check = new ArrayList<Group>();
		list_manager_check = new ArrayList<Person>();
	}

	private List<Person> list_manager_check;

	@OnClick({ R.id.iv_group, R.id.iv_right, R.id.iv_friends, R.id.iv_manager,
			R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// 返回
			finish();
			break;
		case R.id.iv_right:
			// 分享
			share();
			break;

		// Jumps to the group header at managers + 1 + friends + 1; with 2 managers and 3 friends
		// that is position 7. It does nothing until onGetData has set the show lists.
		case R.id.iv_group:// 群
			if (list_manager_show == null || list_friends_show == null) {
				break;
			}
			mListView.setSelection(list_manager_show.size() + 1
					+ list_friends_show.size() + 1);
			break;

		case R.id.iv_manager:// 客户经理
			// The manager header is always row 0.
			mListView.setSelection(0);

			break;
		case R.id.iv_friends:// 好友
			if (list_manager_show == null) {
				break;
			}
			// The friend header sits just after the managers, at managers + 1; with 2 managers
			// that is row 3.
			mListView.setSelection(list_manager_show.size() + 1);
			break;

		default:
			break;
		}
	}

	private class ShareFriendsAdapter extends BaseAdapter {

		private static final int TYPE_PERSON = 0;
		private static final int TYPE_GROUP = 1;
		private static final int TYPE_MAX_COUNT = TYPE_GROUP + 1;

		@Override
		public int getCount() {
			// Each of the three sections adds one header row. The show lists are assigned before
			// this adapter is created in onGetData.
			return list_friends_show.size() + 1 + list_manager_show.size() + 1
					+ list_groups_show.size() + 1;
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
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Header positions also fall in these ranges; the group header gets TYPE_GROUP, but
			// getView handles all three headers before it checks the type.
			return position < list_manager_show.size() + 1
					+ list_friends_show.size() + 1 ? TYPE_PERSON : TYPE_GROUP;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			ViewHolder holder;
			// Header rows are new TextViews on every call and never come from convertView.
			if (position == 0) {
				TextView tv = new TextView(ShareFriendsActivity.this);
				view = tv;
				tv.setText("我的客户经理：" + list_manager_show.size() + "个");
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(Color.GRAY);
			} else if (position == list_manager_show.size() + 1) {
				TextView tv = new TextView(ShareFriendsActivity.this);
				view = tv;
				tv.setBackgroundColor(Color.GRAY);
				tv.setTextColor(Color.WHITE);
				tv.setText("我的好友：" + list_friends_show.size() + "个");
			} else if (position == list_manager_show.size() + 1
					+ list_friends_show.size() + 1) {
				TextView tv = new TextView(ShareFriendsActivity.this);
				view = tv;
				tv.setBackgroundColor(Color.GRAY);
				tv.setTextColor(Color.WHITE);
				tv.setText("我的群：" + list_groups_show.size() + "个");
			} else {

				int type = getItemViewType(position);
				if (type == TYPE_PERSON) {

					// A recycled convertView may be one of the header TextViews rather than an
					// inflated item row, so the instanceof test makes such a view be replaced by a
					// fresh inflation.
					if (convertView == null
							|| !(convertView instanceof LinearLayout)) {
						holder = new ViewHolder();
						convertView = View.inflate(ShareFriendsActivity.this,
								R.layout.o2o_share_friends_item, null);
						holder.cb_staus = (CheckBox) convertView
								.findViewById(R.id.cb_staus);
						holder.tv_name = (TextView) convertView
								.findViewById(R.id.tv_name);
						holder.iv_header = (ImageView) convertView
								.findViewById(R.id.iv_header);
						convertView.setTag(holder);

					} else {
						holder = (ViewHolder) convertView.getTag();
					}
				} else {
					// Group rows are inflated fresh on every call, so their holder never comes
					// from convertView.
					holder = new ViewHolder();
					convertView = View.inflate(ShareFriendsActivity.this,
							R.layout.o2o_share_friends_item_group, null);
					holder.cbiv_header = (CombineImageView) convertView
							.findViewById(R.id.cbiv_header);
					holder.cb_staus = (CheckBox) convertView
							.findViewById(R.id.cb_staus);
					holder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					convertView.setTag(holder);
				}

				// Manager rows start at position 1, so index = position - 1; position 2 maps to
				// index 1.
				if (position < list_manager_show.size() + 1) {// 经理

					final Person manager = list_manager_show.get(position - 1);
					holder.tv_name.setText(manager.getRelname());
					// detach the recycled row's listener before restoring the state
					holder.cb_staus.setOnCheckedChangeListener(null);
					if (list_manager_check.contains(manager)) {
						holder.cb_staus.setChecked(true);
					} else {
						holder.cb_staus.setChecked(false);
					}

					// The listener keeps the manager bound to this row, so ticking or unticking
					// updates list_manager_check for that exact object.
					holder.cb_staus
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										list_manager_check.add(manager);
									} else {
										list_manager_check.remove(manager);
									}
								}
							});

					// Headimage is appended to a fixed base string; BitmapUtils shows the default
					// head while loading and if loading fails.
					bitmapUtils.display(holder.iv_header, "https://www.sharebank.example"
							+ manager.getHeadimage());

				} else if (position < list_manager_show.size() + 1
						+ list_friends_show.size() + 1) {// 好友

					// Subtracts the manager header, the managers and the friend header; with 2
					// managers, position 4 maps to friend index 4 - 1 - 2 - 1 = 0.
					final Person friend = list_friends_show.get(position - 1
							- list_manager_show.size() - 1);
					holder.tv_name.setText(friend.getMarkName());
					bitmapUtils.display(holder.iv_header, "https://www.sharebank.example"
							+ friend.getHeadimage());
					// detach the recycled row's listener before restoring the state
					holder.cb_staus.setOnCheckedChangeListener(null);
					if (list_friends_check.contains(friend)) {
						holder.cb_staus.setChecked(true);
					} else {
						holder.cb_staus.setChecked(false);
					}
					holder.cb_staus
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										list_friends_check.add(friend);
									} else {
										list_friends_check.remove(friend);
									}
								}
							});
				} else {

					// Subtracts all rows before the first group; with 2 managers and 3 friends,
					// position 8 maps to 8 - 1 - 2 - 1 - 3 - 1 = 0.
					final Group group = list_groups_show.get(position - 1
							- list_manager_show.size() - 1
							- list_friends_show.size() - 1);
					holder.tv_name.setText(group.getGroupName());
					List<String> groupUserHeadList = group
							.getGroupUserHeadList();
					// The combined head is only set when the group lists at least one member head.
					if (groupUserHeadList != null
							&& groupUserHeadList.size() > 0) {
						holder.cbiv_header.setImages(groupUserHeadList);
						holder.cbiv_header.displayImage(bitmapUtils);
					}

					// The tick state is restored from list_groups_check by contains, so it depends
					// on how Group compares for equality.
					if (list_groups_check.contains(group)) {
						holder.cb_staus.setChecked(true);
					} else {
						holder.cb_staus.setChecked(false);
					}
					holder.cb_staus
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if (isChecked) {
										list_groups_check.add(group);
									} else {
										list_groups_check.remove(group);
									}
								}
							});

				}

				view = convertView;
			}

			return view;
		}

		/**
		 * cbiv_header is only filled for group rows and iv_header only for person rows.
		 */
		class ViewHolder {

			CombineImageView cbiv_header;
			CheckBox cb_staus;
			TextView tv_name;
			ImageView iv_header;
		}

	}

	/**
	 * Builds a dialog from the share layout and fills its summary according to productType and
	 * isOpen, as described for data. Its send button does the actual sending.
	 */
	private void share() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.o2o_share_friend_pop, null);

		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(contentView);

		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tv_profit = (TextView) contentView
				.findViewById(R.id.tv_profit);
		TextView tv_start = (TextView) contentView.findViewById(R.id.tv_start);
		TextView tv_date = (TextView) contentView.findViewById(R.id.tv_date);
		et_content = (EditText) contentView.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) contentView
				.findViewById(R.id.iv_close);
		ImageView iv_send = (ImageView) contentView.findViewById(R.id.iv_send);
		ImageView ccb_logo = (ImageView) contentView
				.findViewById(R.id.ccb_logo);
		if (productType == null) {
			if (!isOpen) {
				// 固收
				MoneyProductFix product = (MoneyProductFix) data;

				tv_title.setText(product.getPctname());
				tv_profit.setText("预期收益率: " + product.getExpannualyield());
				tv_start.setText("起点金额: " + product.getInvestlowestval());
				tv_date.setText("理财期限: " + product.getInvestdays());

			} else {
				// 开闭式
				MoneyProductOpen openpro = (MoneyProductOpen) data;
				tv_title.setText(openpro.getPctname());
				tv_profit.setText("预期收益率: " + openpro.getExpannualyield());
				tv_start.setText("起点金额: " + openpro.getFirstlowestval());
				tv_date.setText("理财期限: " + openpro.getSubredemtime());
			}
		} else {
			// Both type strings take the same path: only tv_start gets the title, and the image
			// URL is loaded into ccb_logo.
			if (productType.equals("nobleHhhhmetalhh")) {
				// 贵金属
				NobleMetalShare product = (NobleMetalShare) data;

				tv_title.setText("");
				tv_profit.setText("");
				tv_start.setText(product.getTitle());
				tv_date.setText("");

				bitmapUtils.display(ccb_logo, product.getImageUrl());

			} else if (productType.equals("nobleHhhhadverthh")) {
				// 广告
				NobleMetalShare product = (NobleMetalShare) data;

				tv_title.setText("");
				tv_profit.setText("");
				tv_start.setText(product.getTitle());
				tv_date.setText("");

				bitmapUtils.display(ccb_logo, product.getImageUrl());
			}
		}

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Gson gson = new GsonBuilder().disableHtmlEscaping().create();
				// Chooses the class to serialize by the same rules the dialog used to fill its
				// fields.
				if (productType == null) {
					if (isOpen) {
						// 开闭式
						MoneyProductOpen openpro = (MoneyProductOpen) data;
						msg_pro = gson.toJson(openpro);

					} else {// 固收式：
						MoneyProductFix product = (MoneyProductFix) data;
						msg_pro = gson.toJson(product);
					}
				} else {
					if (productType.equals("nobleHhhhmetalhh")) {
						NobleMetalShare nobleMetal = (NobleMetalShare) data;
						msg_pro = gson.toJson(nobleMetal);
					} else if (productType.equals("nobleHhhhadverthh")) {
						NobleMetalShare nobleMetal = (NobleMetalShare) data;
						msg_pro = gson.toJson(nobleMetal);
					}
				}

				// doInBackground fetches the server time; onPostExecute runs on the UI thread and
				// does the sends only when a usable time came back.
				new AsyncTask<Void, Void, String>() {

					@Override
					protected void onPostExecute(String result) {
						try {
							// An empty or null result covers a failed request, a timeout and a
							// missing serverDate field.
							if (TextUtils.isEmpty(result)) {
								Toast.makeText(getApplicationContext(), R.string.netstart_none, Toast.LENGTH_SHORT).show();
							} else {
								// The value returned by checkSendTime becomes the send time of
								// every message; an empty value is reported as a server-time
								// failure and nothing is sent.
								String s = CommonUtil.checkSendTime(result);
								System.out.println(s + "哈哈哈哈");
								if (!TextUtils.isEmpty(s)) {
									// Friends and managers are sent with receive_type 0 and
									// sendData mode 0 plus their own name, while groups use
									// receive_type 1, mode 2 and the group name. All three loops
									// send the same trimmed text and product JSON.
									for (Person item : list_friends_check) {
										HomeFragment.sendData(
												packagChatInfo(et_content.getText().toString().trim(),msg_pro,"NULL", null, item.getUserid(), 0, 1, s), 0, item.getRelname(), "", item.getHeadimage());

									}
									for (Person item : list_manager_check) {
										HomeFragment.sendData(
												packagChatInfo(et_content.getText().toString().trim(),msg_pro,"NULL", null, item.getUserid(), 0, 1, s), 0, item.getRelname(), "", item.getHeadimage());

									}

									for (Group item : list_groups_check) {
										HomeFragment.sendData(
												packagChatInfo(et_content.getText().toString().trim(),msg_pro,"NULL", null, item.getGroupid(), 1, 1, s), 2, "", item.getGroupName(), item.getHeadimage());
									}

									Toast.makeText(getApplicationContext(), "发送成功",
											Toast.LENGTH_LONG).show();
									dialog.dismiss();
									// The activity only finishes after every ticked recipient has
									// been passed to sendData.
									finish();
								}else{
									Toast.makeText(getApplicationContext(), R.string.getServerTime_fail, Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected String doInBackground(Void... params) {
						String mresult = null;
						// The request runs on the application's shared executor, and this
						// background thread waits for it, so the whole send has a single time
						// limit.
						Future<String> future = MyApplication.getExecuteService().submit(new Callable<String>() {
							@Override
							public String call() {
								String content = null;
								try {
									ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
									// Posts with no parameters; only the serverDate field of the
									// JSON reply is kept, defaulting to an empty string.
									content = AddHttpUtils.postByHttpClient(ShareFriendsActivity.this, "https://www.sharebank.example/otos/chat/accessServerTime", alist);
									JSONObject jo = new JSONObject(content);
									content = jo.optString("serverDate", "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								return content;
							}
						});
						try {
							// Waits at most 5 seconds; a timeout or any other failure leaves
							// mresult null, which onPostExecute treats like an empty result.
							mresult = future.get(5, TimeUnit.SECONDS);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return mresult;
					}
				}.execute();

			}
		});

		dialog.show();

	}

	/**
	 * Fills a ChatInfo from the arguments and the stored user. Note that the message_type argument
	 * goes to send_type, while the message_type field is always 0.
	 */
	private ChatInfo packagChatInfo(String msg, String msg_pro, String image,
			byte[] imgBytes, int receive_id, int receive_type, int message_type, String currentTime) {

		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setImage(image);
		mChatInfo.setMessage(msg);
		mChatInfo.setProduct_info(msg_pro);
		mChatInfo.setReceive_id(receive_id);
		mChatInfo.setReceive_type(receive_type);
		mChatInfo.setSend_type(message_type);
		// The sender id comes from getUserInfo, while the name and head image are read from
		// SharePreferencesUtils.getUserInfo.
		mChatInfo.setSender_id(getUserInfo().getUserid());
		mChatInfo.setSender_type(0);
		mChatInfo.setSend_time(currentTime);
		mChatInfo.setSender_name(SharePreferencesUtils
				.getUserInfo(ShareFriendsActivity.this).getRelname());
		mChatInfo.setSender_headimage(SharePreferencesUtils
				.getUserInfo(ShareFriendsActivity.this).getHeadimage());
		mChatInfo.setMessage_type(0);
		mChatInfo.setVoice("NULL");
		// Image bytes are only set when given; every caller here passes null.
		if (imgBytes != null) {
			mChatInfo.setImgBytes(imgBytes);
		}

		return mChatInfo;
	}

	/**
	 * Builds a PopupWindow from the same share layout and fills it from MoneyProductFix or
	 * MoneyProductOpen by isOpen alone. Its send button only shows a toast and dismisses the
	 * popup.
	 */
	private PopupWindow makePopupWindow(Context context) {
		final PopupWindow window = new PopupWindow(context);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.o2o_share_friend_pop, null);
		window.setContentView(contentView);

		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
		TextView tv_profit = (TextView) contentView
				.findViewById(R.id.tv_profit);
		TextView tv_start = (TextView) contentView.findViewById(R.id.tv_start);
		TextView tv_date = (TextView) contentView.findViewById(R.id.tv_date);
		et_content = (EditText) contentView.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) contentView
				.findViewById(R.id.iv_close);
		ImageView iv_send = (ImageView) contentView.findViewById(R.id.iv_send);

		if (!isOpen) {
			// 固收
			MoneyProductFix product = (MoneyProductFix) data;

			tv_title.setText(product.getPctname());
			tv_profit.setText("预期收益率: " + product.getExpannualyield());
			tv_start.setText("起点金额: " + product.getInvestlowestval());
			tv_date.setText("理财期限: " + product.getInvestdays());

		} else {
			// 开闭式
			MoneyProductOpen openpro = (MoneyProductOpen) data;
			tv_title.setText(openpro.getPctname());
			tv_profit.setText("预期收益率: " + openpro.getExpannualyield());
			tv_start.setText("起点金额: " + openpro.getFirstlowestval());
			tv_date.setText("理财期限: " + openpro.getSubredemtime());
		}

		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		iv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "发送成功",
						Toast.LENGTH_LONG).show();
				window.dismiss();
			}
		});

		// Passing 0 for both measure specs means UNSPECIFIED with size 0, so the content is
		// measured at its natural size.
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);

		// A background drawable has to be set for outside touches to dismiss a PopupWindow on
		// older Android versions; a fully transparent one keeps it invisible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		return window;

	}

	String urlPath = "https://www.sharebank.example/otos/Message/checkVersionInfo";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run after setContentView so the annotated ids resolve against the
		// inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o2o_share2friends);
		view = View.inflate(this, R.layout.o2o_share2friends, null);
		ViewUtils.inject(this);
		initBitmapUtils();
		// The contact request starts before the extras are read; data, isOpen and productType are
		// only needed once the user opens the dialog.
		init();
		characterParser = CharacterParser.getInstance();

		Bundle bundle = getIntent().getExtras();
		// Expects extras to be present with keys "data", "isOpen" and "type"; type may be absent,
		// which leaves productType null.
		data = bundle.getSerializable("data");
		isOpen = bundle.getBoolean("isOpen");
		productType = bundle.getString("type");
	}


	private void init() {
		getServiceData();
	}

	/**
	 * Sends the user id and bank id as query parameters. GetServiceTask parses the reply into
	 * FriendResponse and hands it back through onGetData.
	 */
	private void getServiceData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userid",
				String.valueOf(getUserInfo().getUserid()));
		params.addQueryStringParameter("bankId", getUserInfo()
				.getBANKDISTINGUISHID());
		new GetServiceTask<FriendResponse>().getServiceData(params,
				"https://www.sharebank.example/otos/oto/inter/queryStringCustomerManageGroup", ShareFriendsActivity.this, true,
				FriendResponse.class, 0, ShareFriendsActivity.this);
	}

	SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());


	@Override
	public void onGetData(Object obj, int what) {
		// The show lists start as the same objects as the full lists, so an unfiltered view reads
		// the response data directly.
		FriendResponse result = (FriendResponse) obj;

		list_friends = result.getFriend();
		list_groups = result.getGroup();
		list_manager = result.getManage();

		list_friends_show = list_friends;
		list_groups_show = list_groups;
		list_manager_show = list_manager;

		// The watcher is attached before setting the text. An empty string sends filterData down
		// its empty branch, which points the show lists back at the full lists while the adapter
		// is still null.
		mClearEditText.addTextChangedListener(this);
		mClearEditText.setText("");

		adapter = new ShareFriendsAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		super.onGetData(obj, what);
	}

	private void initBitmapUtils() {

		bitmapUtils = new BitmapUtils(this);
		// 加载中显示的默认图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		// 加载失败时显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/**
	 * Labels tv_status with the section of the first visible row. With 2 managers and 3 friends,
	 * rows 7 and up show groups, rows 3–6 show friends and rows 0–2 show managers.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > list_manager_show.size() + 1
				+ list_friends_show.size()) {
			tv_status.setText("我的群：" + list_groups_show.size() + "个");
		} else if (firstVisibleItem > list_manager_show.size()) {
			tv_status.setText("我的好友：" + list_friends_show.size() + "个");
		} else {
			tv_status.setText("我的客户经理：" + list_manager_show.size() + "个");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit re-runs the filter on the whole current text.
		filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Every call empties all three tick lists first, so changing the filter drops the earlier
	 * selection.
	 */
	private void filterData(String filterStr) {
		list_manager_check.clear();
		list_friends_check.clear();
		list_groups_check.clear();

		list_manager_show = new ArrayList<Person>();
		list_friends_show = new ArrayList<Person>();
		list_groups_show = new ArrayList<Group>();

		// An empty filter restores the full lists themselves rather than copies.
		if (TextUtils.isEmpty(filterStr)) {
			list_manager_show = list_manager;
			list_friends_show = list_friends;
			list_groups_show = list_groups;

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			list_groups_show.clear();
			for (Group group : list_groups) {
				String name = group.getGroupName();
				// A group matches if its name contains the filter, or if
				// characterParser.getSelling of the name starts with it.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					list_groups_show.add(group);
				}
			}
			list_friends_show.clear();
			// Friends are matched on getMarkName, as their rows show it, or on getRelname when
			// it is empty.
			for (Person person : list_friends) {
				String name = TextUtils.isEmpty(person.getMarkName()) ? person
						.getRelname() : person.getMarkName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					list_friends_show.add(person);
				}
			}
			list_manager_show.clear();
			// Managers are matched on getRelname, the same name their rows show.
			for (Person person : list_manager) {
				String name = person.getRelname();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					list_manager_show.add(person);
				}
			}

			// The adapter is null until onGetData creates it, so edits made before data arrives
			// only change the lists.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

}
