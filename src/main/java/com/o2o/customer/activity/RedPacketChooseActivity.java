/*
 * Lets the user pick one friend or one group to receive a gift packet, then places the order,
 * sends the packet as a chat message and reports the result to the server. initData reads the
 * extras and requests the friend and group lists. onGetData fills the lists and the adapter, whose
 * checkboxes set checkPosition. The right button opens alertSend, which builds an encrypted entity
 * for the current type and posts MAKE_ORDER. When the order succeeds, onGetData fetches the server
 * time in the background, sends the chat message, posts NOTICATION or GOLDBEANSEND, and finally
 * returns to RedPacketActivity.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.bean.response.FriendResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.RedPackSendAndLanguage;
import com.o2o.customer.entity.RedPacketProductSendEntity;
import com.o2o.customer.entity.RedPacketSendEntity;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：选择指定好友或群
 */
@SuppressLint("HandlerLeak")
public class RedPacketChooseActivity extends BaseActivity {
	@ViewInject(R.id.lv_friend)
	ListView mListView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_right)
	private RelativeLayout rl_right;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	/**
	 * Index of the selected row, or Integer.MAX_VALUE when nothing is selected. For types 3 and 5
	 * it indexes list_groups; for the other types it indexes list_friends. Both the confirm dialog
	 * and the order handler read it.
	 */
	private int checkPosition = Integer.MAX_VALUE;
	/**
	 * After a successful load this holds the friends followed by the managers, so one index covers
	 * both kinds of contact.
	 */
	private List<Person> list_friends;
	private List<Person> list_manager;
	private List<Group> list_groups;
	/**
	 * Used only by type 1. alertSend creates it; the MAKE_ORDER handler then adds the order id,
	 * the send time and the delivery state before it is encrypted again.
	 */
	private RedPacketProductSendEntity redPacketProductSendEntity;
	/**
	 * send, send3, send4 and send5 are assigned in alertSend for types 2, 3, 4 and 5. Each is the
	 * same object as data, cast and modified in place, and the MAKE_ORDER handler completes it.
	 */
	private RedPackSendAndLanguage send;
	private BitmapUtils bitmapUtils;
	/**
	 * Taken from the "type" extra. 3 and 5 work on groups; 1, 2 and 4 work on friends. Type 1
	 * sends a product and uses the product order endpoint.
	 */
	private int type;
	private RedPackSendAndLanguage send3;
	private Dialog mDialog;
	private RedPackSendAndLanguage send4;
	private RedPackSendAndLanguage send5;
	/**
	 * A RedPacketProduct for type 1, otherwise a RedPackSendAndLanguage. It is also embedded in
	 * the chat message's product JSON.
	 */
	private Serializable data;
	/**
	 * The blessing text from the extras. The dialog shows it, and it is stored as the packet's red
	 * name.
	 */
	private String message;
	/**
	 * Encrypted payload for the final server notification. The type branches write it, and the
	 * trailing switch or the group callbacks then read it.
	 */
	private String desContent;
	/**
	 * Request codes shared by getServiceData and onGetData. The friend and group list request uses
	 * 0, the same value as MAIN.
	 */
	private static final int MAIN = 0;
	private static final int NOTICATION = 1;
	private static final int GOLDBEANSEND = 2;
	private static final int MAKE_ORDER = 3;
	SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
			Locale.getDefault());
	/**
	 * Assigned when alertSend builds the dialog. The MAKE_ORDER handler reads its text, so that
	 * dialog must exist before an order result arrives.
	 */
	private EditText et_send_dialog_content;

	/**
	 * MAIN shows the shared progress dialog and NOTICATION closes it. Every other message code is
	 * ignored.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case MAIN:
				PromptManager.showProgressDialog(RedPacketChooseActivity.this);
				break;
			case NOTICATION:
				PromptManager.closeProgressDialog();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_choose);
		ViewUtils.inject(this);
		initBitmapUtils();
		initData();
	}

	/**
	 * getExtras is read directly, so the launching intent must carry extras. type decides both the
	 * title and which list is shown.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		type = bundle.getInt("type");
		if (type == 3 || type == 5) {
			tv_title.setText("请选择群");
		} else {
			tv_title.setText("请选择好友");
		}
		data = bundle.getSerializable("data");
		message = bundle.getString("message");
		getServiceData(0, "");
	}

	/**
	 * what selects the endpoint, and the response comes back to onGetData with the same what. Code
	 * 0 sends plain query parameters and parses the reply as a FriendResponse. The other codes
	 * wrap the already encrypted desContent with packageParams and return the raw JSON string.
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case 0://金豆领取前，获取自己的好友和群
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userid",
					String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			new GetServiceTask<FriendResponse>().getServiceData(
					params,
					"https://www.app-server.example/otos/oto/inter/queryStringCustomerManageGroup",
					this, true, FriendResponse.class, 0, this);
			break;
		case NOTICATION:// 子线程发送,通知服务器已发送
			RequestParams paramsNotify = GetEncryptServiceTask
					.packageParams(desContent);
			String url = "https://www.app-server.example/otos/goldRed/insertReceiveproduct";
			new GetEncryptServiceTask().getEncryptServiceData(paramsNotify, url,
					this, true, what, this);
			break;
		case GOLDBEANSEND:
			RequestParams paramsNotify1 = GetEncryptServiceTask
					.packageParams(desContent);
			String url1 = "https://www.app-server.example/otos/goldRed/insertReceiveBeansVenosa";
			new GetEncryptServiceTask().getEncryptServiceData(paramsNotify1,
					url1, this, true, what, this);
			break;
		case MAKE_ORDER:
			RequestParams params2 = GetEncryptServiceTask
					.packageParams(desContent);
			// For type 1 the order goes to the product endpoint; types 2 to 5 share the packet
			// endpoint.
			String url2 = "";
			System.out.println("tttttype--:" + type);
			switch (type) {
			case 1:
				// 生成福袋发送订单
				url2 = "https://www.app-server.example/otos/goldRed/generategoldproductorder";
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				// 生成福袋发送订单
				url2 = "https://www.app-server.example/otos/goldRed/fortunellavenosaordersgenerated";
				break;
			}
			new GetEncryptServiceTask().getEncryptServiceData(params2, url2,
					this, true, what, this);
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case 0://金豆领取前，获取自己的好友和群成功
			FriendResponse result = (FriendResponse) obj;
			list_friends = result.getFriend();
			// Missing lists are replaced by empty ones, so the adapter's getCount and the manager
			// merge never see null.
			if (list_friends == null) {
				list_friends = new ArrayList<Person>();
			}
			list_manager = result.getManage();
			list_groups = result.getGroup();
			if (list_groups == null) {
				list_groups = new ArrayList<Group>();
			}
			if (list_manager != null) {
				// Managers are appended after the friends, so a position past the last friend
				// selects a manager.
				list_friends.addAll(list_manager);
			}
			if (type == 3 || type == 5) {
				// The confirm button appears only when the first entry has a name. Otherwise a
				// hint asks the user to create a group or add a friend, and the button is hidden.
				if (list_groups != null && list_groups.size() > 0
						&& list_groups.get(0).getGroupName() != null) {
					tv_tip.setVisibility(View.GONE);
					rl_right.setVisibility(View.VISIBLE);
				} else {
					tv_tip.setVisibility(View.VISIBLE);
					tv_tip.setText("您还没有群，请您先去创建群");
					rl_right.setVisibility(View.GONE);
				}
			} else {
				if (list_friends != null && list_friends.size() > 0
						&& list_friends.get(0).getRelname() != null) {
					tv_tip.setVisibility(View.GONE);
					rl_right.setVisibility(View.VISIBLE);
				} else {
					tv_tip.setVisibility(View.VISIBLE);
					tv_tip.setText("您还没有好友，请您先去添加好友");
					rl_right.setVisibility(View.GONE);
				}
			}
			// The adapter is created only after the lists are set, because getCount reads them
			// straight away.
			ChooseAdapter mAdapter = new ChooseAdapter();
			mListView.setAdapter(mAdapter);
			break;
		case NOTICATION:
			String json = (String) obj;
			try {
				System.out.println("NOTICATION--:" + json);
				JSONObject jsonObject = new JSONObject(json);
				// Flag 1 shows success, 6 failure and -9 missing data. 2 and -1 are accepted
				// silently, and other values show nothing.
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
				} else if (flag == 2 || flag == -1) {
				} else if (flag == 6) {
					Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
				} else if (flag == -9) {
					Toast.makeText(this, "数据不存在", Toast.LENGTH_SHORT).show();
				}
				// Navigation happens whatever the flag was, unless the JSON cannot be parsed.
				// CLEAR_TOP brings an existing RedPacketActivity to the front with toSend set to
				// true.
				Intent intent = new Intent();
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, RedPacketActivity.class);
				intent.putExtra("toSend", true);
				

				// Types 4 and 5 pass type 3, and types 2 and 3 pass type 2. Type 1 adds no type
				// extra.
				if (type == 4 || type == 5) {
					intent.putExtra("type", 3);
				} else if (type == 3 || type == 2) {
					intent.putExtra("type", 2);
				}
				startActivity(intent);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case GOLDBEANSEND://金豆领取，通知成功
			String beanjson = (String) obj;
			try {
				System.out.println("beanjson--:" + beanjson);
				JSONObject jsonObject = new JSONObject(beanjson);
				// Same handling as NOTICATION, except that -1, -2 and -3 are the silent flags, and
				// any exception (not only a JSON error) stops the navigation.
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
				} else if (flag == -1 || flag == -2 || flag == -3) {
				} else if (flag == -9) {
					Toast.makeText(this, "数据不存在", Toast.LENGTH_SHORT).show();
				} else if (flag == 6) {
					Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, RedPacketActivity.class);
				intent.putExtra("toSend", true);
				if (type == 4 || type == 5) {
					intent.putExtra("type", 3);
				} else if (type == 3 || type == 2) {
					intent.putExtra("type", 2);
				}
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MAKE_ORDER:

			String json2 = (String) obj;
			System.out.println("json-MAKE_ORDER--:" + json2);
			try {
				JSONObject jsonObject = new JSONObject(json2);
				// Only flag 1 continues. Any other flag ends the flow here with no message,
				// although the server may already hold the order.
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					JSONObject data = jsonObject.getJSONObject("data");
					// The new order's id. It is attached to the chat entity and to the
					// notification entity, so the final report refers to this order.
					final String orderId = data.getString("id");
					// The server time is needed as the message send time. It is fetched off the
					// main thread, and onPostExecute then continues on the main thread with that
					// time.
					AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
						@Override
						protected String doInBackground(Void... params) {
							// mresult stays null if the call fails or takes too long, and
							// onPostExecute treats null as a network timeout.
							String mresult = null;
							Future<String> future = MyApplication
									.getExecuteService().submit(
											new Callable<String>() {
												@Override
												public String call() {

													String content = null;

													try {

														ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
														content = AddHttpUtils
																.postByHttpClient(
																		RedPacketChooseActivity.this,
																		"https://www.app-server.example/otos/chat/accessServerTime",
																		alist);
														// optString returns an empty string when serverDate
														// is missing. An unreadable body throws and leaves
														// the raw response text in content.
														content = new JSONObject(
																content)
																.optString(
																		"serverDate",
																		"");
													} catch (Exception e) {
														e.printStackTrace();
													}
													return content;
												}
											});
							try {
								// Waits at most five seconds. A timeout throws, the exception is
								// caught, and mresult stays null.
								mresult = future.get(5, TimeUnit.SECONDS);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return mresult;
						}

						@Override
						protected void onPostExecute(String result) {

							try {
								// An empty time stops the send after the order was made: no chat
								// message and no notification go out.
								if (TextUtils.isEmpty(result)) {
									Toast.makeText(getApplicationContext(),
											"网络超时,请重新发送……",
											Toast.LENGTH_SHORT).show();
								} else {
									String msg_pro = null;
									Gson gson = new Gson();
									Boolean isConn;
									// The chat payload wraps data, message and orderId, plus a
									// type string equal to the current type, serialized with Gson
									// as the message's product info.
									RedPacketSendEntity entity = new RedPacketSendEntity();
									entity.setData(RedPacketChooseActivity.this.data);
									entity.setMessage(message);
									entity.setId(orderId);
									switch (type) {
									case 1:
										// checkSendTime must return a non-empty value. If it
										// returns empty, the branch returns before the trailing
										// switch, so nothing is reported to the server.
										String result1 = CommonUtil
												.checkSendTime(result);
										if (TextUtils.isEmpty(result1)) {
											Toast.makeText(
													getApplicationContext(),
													R.string.getServerTime_fail,
													Toast.LENGTH_SHORT).show();
											return;
										}
										entity.setType("1");
										msg_pro = gson.toJson(entity);
										Person person = list_friends
												.get(checkPosition);
										String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPacketChooseActivity.this, person.getUserid(), getUserInfo().getUserid());
										// Friend messages use receive type 0 and send type 5 with
										// no group heads. The returned Boolean records whether the
										// send went through.
										isConn = HomeFragment.sendDataWithResult(
												packagChatInfo("",
														et_send_dialog_content.getText().toString().trim(),
														msg_pro, "NULL", null,
														person.getUserid(), 0, 5,
														result1, "", freindRemarkName),
														0,
														person.getRelname(),
														"",
														person.getHeadimage());
										redPacketProductSendEntity.setRedname(message);
										redPacketProductSendEntity.setId(orderId);
										redPacketProductSendEntity.setSendTime(result1);
										// The state becomes "1" when the message was sent and "-1"
										// otherwise. It is encrypted into desContent for the
										// notification below.
										if (isConn) {
											redPacketProductSendEntity
											.setSuccessfulState("1");
										} else {
											redPacketProductSendEntity
											.setSuccessfulState("-1");
										}
										desContent = DESPackageEntity(
												redPacketProductSendEntity);
										break;
									case 2:
										String result2 = CommonUtil
												.checkSendTime(result);
										if (TextUtils.isEmpty(result2)) {
											Toast.makeText(
													getApplicationContext(),
													R.string.getServerTime_fail,
													Toast.LENGTH_SHORT).show();
											return;
										}
										entity.setType("2");
										msg_pro = gson.toJson(entity);
										
										// Types 2 and 4 follow the type 1 steps but fill the
										// packet entity set in alertSend instead of the product
										// entity.
										Person person2 = list_friends
												.get(checkPosition);
										String freindRemarkName2 = ChatDBModel.queryChatInfoRemarkName(RedPacketChooseActivity.this, person2.getUserid(), getUserInfo().getUserid());
										
										isConn = HomeFragment.sendDataWithResult(
												packagChatInfo("",
														et_send_dialog_content.getText().toString().trim(),
														msg_pro, "NULL", null,
														person2.getUserid(), 0, 5,
														result2, "", freindRemarkName2),
														0,
														person2.getRelname(),
														"",
														person2.getHeadimage());
										send.setId(orderId);
										if (isConn) {
											send.setSuccessfulState("1");
										} else {
											send.setSuccessfulState("-1");
										}
										send.setSendTime(result2);
										System.out.println("send--:"
												+ send);
										desContent = DESPackageEntity(send);
										break;
									case 3:
										String result3 = CommonUtil
												.checkSendTime(result);
										if (TextUtils.isEmpty(result3)) {
											Toast.makeText(
													getApplicationContext(),
													R.string.getServerTime_fail,
													Toast.LENGTH_SHORT).show();
											return;
										}
										entity.setType("3");
										final String msg_pro3 = gson
												.toJson(entity);
										final Group group = list_groups
												.get(checkPosition);
										// Group types first fetch the group's member heads. Only a
										// non-empty answer lets the chat message go out, followed by
										// the GOLDBEANSEND notification; a failed query still sends
										// that notification, with state "-1".
										ServiceLocater.getService(IRemarkService.class).queryGroupHeads(group.getGroupid(),"https://www.app-server.example/otos/oto/inter/serchQueryGroup", RedPacketChooseActivity.this, new CMProgressMonitor(RedPacketChooseActivity.this,false) {
											@Override
											protected void handleDone(Object returnVal) {
												// A non-empty answer becomes the groupHeads of the
												// chat message, which is addressed to the group id
												// with receive type 1.
												String needContent = (String)returnVal;
												if(!TextUtils.isEmpty(needContent)){
													String groupRemarkName = ChatDBModel.queryGroupRemarkName(ChatProvider.getDB(), getUserInfo().getUserid(), group.getGroupid());
													Boolean isConn = HomeFragment.sendDataWithResult(
															packagChatInfo(needContent, et_send_dialog_content.getText().toString().trim(), msg_pro3,
																	"NULL", null,
																	group.getGroupid(), 1, 5,
																	result3, groupRemarkName, ""),
																	2,
																	"",
																	group.getGroupName(),
																	group.getHeadimage());
													send3.setId(orderId);
													if (isConn) {
														send3.setSuccessfulState("1");
													} else {
														send3.setSuccessfulState("-1");
													}
													System.out.println("send3 state--:" + send3.getSuccessfulState());
													send3.setSendTime(result3);
													desContent = DESPackageEntity(send3);
													getServiceData(GOLDBEANSEND,desContent);
												}
											}
											
											@Override
											protected void handleFailed(Throwable cause) {
												cause.printStackTrace();
												send3.setId(orderId);
												send3.setSuccessfulState("-1");
												send3.setSendTime(result3);
												desContent = DESPackageEntity(send3);
												getServiceData(GOLDBEANSEND,desContent);
											}
										});
										// The group types leave before the trailing switch sends
										// anything. Their notification is posted from handleDone
										// or handleFailed once the head query has finished.
										break;
									case 4:
										String result4 = CommonUtil
												.checkSendTime(result);
										if (TextUtils.isEmpty(result4)) {
											Toast.makeText(
													getApplicationContext(),
													R.string.getServerTime_fail,
													Toast.LENGTH_SHORT).show();
											return;
										}
										entity.setType("4");
										msg_pro = gson.toJson(entity);
										Person person4 = list_friends
												.get(checkPosition);
										
										String freindRemarkName4 = ChatDBModel.queryChatInfoRemarkName(RedPacketChooseActivity.this, person4.getUserid(), getUserInfo().getUserid());
										isConn = HomeFragment.sendDataWithResult(
												packagChatInfo("",
														et_send_dialog_content.getText().toString().trim(),
														msg_pro, "NULL", null,
														person4.getUserid(), 0, 5,
														result4, "", freindRemarkName4),
														0,
														person4.getRelname(),
														"",
														person4.getHeadimage());
										send4.setId(orderId);
										if (isConn) {
											send4.setSuccessfulState("1");
										} else {
											send4.setSuccessfulState("-1");
										}
										
										
										send4.setSendTime(result4);
										System.out.println("send4--:"
												+ send4);
										desContent = DESPackageEntity(send4);
										break;
									case 5:

										String result5 = CommonUtil
												.checkSendTime(result);
										if (TextUtils.isEmpty(result5)) {
											Toast.makeText(
													getApplicationContext(),
													R.string.getServerTime_fail,
													Toast.LENGTH_SHORT).show();
											return;
										}
										entity.setType("5");
										final String msg_pro5 = gson
												.toJson(entity);
										final Group group5 = list_groups
												.get(checkPosition);
										// Type 5 runs the same group flow as type 3, but fills
										// send5.
										ServiceLocater.getService(IRemarkService.class).queryGroupHeads(group5.getGroupid(),"https://www.app-server.example/otos/oto/inter/serchQueryGroup", RedPacketChooseActivity.this, new CMProgressMonitor(RedPacketChooseActivity.this,false) {
											@Override
											protected void handleDone(Object returnVal) {
												String needContent = (String)returnVal;
												if(!TextUtils.isEmpty(needContent)){
													String groupRemarkName = ChatDBModel.queryGroupRemarkName(ChatProvider.getDB(), getUserInfo().getUserid(), group5.getGroupid());
													System.out.println("groupRemarkName choose--:" + groupRemarkName);
													Boolean isConn = HomeFragment.sendDataWithResult(
															packagChatInfo(needContent, et_send_dialog_content.getText().toString().trim(), msg_pro5,
																	"NULL", null,
																	group5.getGroupid(), 1, 5,
																	result5, groupRemarkName, ""),
																	2,
																	"",
																	group5.getGroupName(),
																	group5.getHeadimage());
													send5.setId(orderId);
													if (isConn) {
														send5.setSuccessfulState("1");
													} else {
														send5.setSuccessfulState("-1");
													}
													send5.setSendTime(result5);
													desContent = DESPackageEntity(send5);
													getServiceData(GOLDBEANSEND,desContent);
												}
											}
											
											@Override
											protected void handleFailed(Throwable cause) {
												cause.printStackTrace();
												send5.setId(orderId);
												send5.setSuccessfulState("-1");
												send5.setSendTime(result5);
												desContent = DESPackageEntity(send5);
												getServiceData(GOLDBEANSEND,desContent);
											}
										});
										break;
									}
									// Type 1 reports through NOTICATION; types 2 and 4 report
									// through GOLDBEANSEND. Types 3 and 5 are absent because their
									// callbacks report on their own.
									switch (type) {
									case 1:
										getServiceData(NOTICATION, desContent);// 子线程发，通知服务器
										break;
										case 2:
										case 4:
										getServiceData(GOLDBEANSEND, desContent);// 子线程发，通知服务器
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					task.execute();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
		super.onGetData(obj, what);
	}

	/**
	 * The left button closes the screen. The right button opens the confirm dialog only when a row
	 * is selected; otherwise it shows a hint for a group or a friend.
	 */
	@OnClick({ R.id.iv_left, R.id.iv_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.iv_right:
			if (checkPosition == Integer.MAX_VALUE) {
				if (type == 3 || type == 5) {
					Toast.makeText(this, "请选择群", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "请选择指定好友", Toast.LENGTH_SHORT).show();
				}
			} else {
				alertSend();
			}
			break;
		}
	}

	/**
	 * Shows either list_groups or list_friends, depending on type. getItem returns the position
	 * itself rather than a list entry.
	 */
	private class ChooseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (type == 3 || type == 5) ? list_groups.size()
					: list_friends.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Group rows inflate a new view every time and show a CombineImageView. Friend rows
			// reuse convertView and its ViewHolder, and show a single ImageView.
			if (type == 3 || type == 5) {
				convertView = View.inflate(RedPacketChooseActivity.this,
						R.layout.listitem_redpacket_share_groups_item,
						null);
				holder = new ViewHolder();
				holder.cb_staus = (CheckBox) convertView
						.findViewById(R.id.cb_staus);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.cbiv_header = (CombineImageView) convertView
						.findViewById(R.id.cbiv_header);
				convertView.setTag(holder);
			} else {
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = View.inflate(RedPacketChooseActivity.this,
							R.layout.listitem_redpacket_share_friends_item,
							null);
					holder = new ViewHolder();
					holder.cb_staus = (CheckBox) convertView
							.findViewById(R.id.cb_staus);
					holder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.iv_header = (ImageView) convertView
							.findViewById(R.id.iv_header);
					convertView.setTag(holder);
				}
			}
			// The checkbox always mirrors checkPosition. If row 2 is checked and row 5 is tapped,
			// checkPosition becomes 5 and the redraw unchecks row 2. Tapping row 5 again resets it
			// to MAX_VALUE.
			if (position == checkPosition) {
				holder.cb_staus.setChecked(true);
			} else {
				holder.cb_staus.setChecked(false);
			}
			holder.cb_staus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == checkPosition) {
						checkPosition = Integer.MAX_VALUE;
					} else {
						checkPosition = position;
					}
					notifyDataSetChanged();
				}
			});
			if (type == 3 || type == 5) {
				Group group = list_groups.get(position);
				// A group's combined head image is set only when it has at least one member head;
				// otherwise the row keeps whatever the view shows by default.
				if (group.getGroupUserHeadList() != null
						&& group.getGroupUserHeadList().size() > 0) {

					holder.cbiv_header.setImages(group.getGroupUserHeadList());
					holder.cbiv_header.displayImage(bitmapUtils);
				}
				holder.tv_name.setText(group.getGroupName());
			} else {
				Person person = list_friends.get(position);
				// Friend rows show the mark name. The head image URL is the server base joined to
				// the person's relative head image path.
				holder.tv_name.setText(person.getMarkName());
				bitmapUtils
						.display(
								holder.iv_header,
								"https://www.app-server.example"
										+ person.getHeadimage());
			}

			return convertView;
		}

		class ViewHolder {
			CheckBox cb_staus;
			TextView tv_name;
			ImageView iv_header;
			CombineImageView cbiv_header;
		}
	}

	/**
	 * The same default head image is shown while loading and when loading fails.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	@SuppressLint("InflateParams")
	private void alertSend() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View dialogview = this.getLayoutInflater().inflate(
				R.layout.red_pack_send_hongbao_dialog, null);
		builder.setView(dialogview);
		Button btn_cancel = (Button) dialogview
				.findViewById(R.id.bt_jindou_send_dialog_cancel);
		Button btn_sure = (Button) dialogview
				.findViewById(R.id.bt_jindou_send_dialog_sure);
		et_send_dialog_content = (EditText) dialogview
				.findViewById(R.id.et_send_dialog_content);
		TextView tv_message = (TextView) dialogview
				.findViewById(R.id.tv_message);
		// The blessing from the extras is appended to a fixed greeting.
		tv_message.setText("我给你送金喜啦！,赶紧去查看! 祝:" + message);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (checkPosition == Integer.MAX_VALUE) {
					if (type == 3 || type == 5) {
						Toast.makeText(RedPacketChooseActivity.this, "请选择群",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RedPacketChooseActivity.this, "请选择指定好友",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 判断发送数据
					switch (type) {
					case 1:
						Person person = list_friends.get(checkPosition);
						// Type 1 expects a RedPacketProduct in data. The order covers the
						// product's current count with goodsType, numberCount and receivingState
						// all set to "1".
						RedPacketProduct product = (RedPacketProduct) data;
						redPacketProductSendEntity = new RedPacketProductSendEntity();
						redPacketProductSendEntity.setGoodsCount(product
								.getCurrentCount()
								+ "");
						redPacketProductSendEntity
								.setGoodsId(product.getGoodsId() + "");
						redPacketProductSendEntity.setGoodsType("1");
						redPacketProductSendEntity.setNumberCount("1");
						redPacketProductSendEntity
								.setReceiveUserid(person.getUserid() + "");
						redPacketProductSendEntity.setReceivingState("1");
						redPacketProductSendEntity.setRedname(message);
						redPacketProductSendEntity
								.setSendmessageContent(et_send_dialog_content.getText().toString().trim());
						redPacketProductSendEntity
								.setSendUserid(getUserInfo().getUserid() + "");
						String desContent = DESPackageEntity(redPacketProductSendEntity);
						getServiceData(MAKE_ORDER, desContent);
						break;
					case 2:
						Person person2 = list_friends.get(checkPosition);
						// The packet entity is data itself, updated in place. Friend types set the
						// receiver id and an empty group id; group types do the reverse.
						send = (RedPackSendAndLanguage) data;
						send.setSendUserid(getUserInfo().getUserid() + "");
						send.setReceiveUserid(person2.getUserid() + "");
						send.setSendmessageContent(et_send_dialog_content.getText().toString().trim());
						send.setGroupId("");
						String content = DESPackageEntity(send);
						getServiceData(MAKE_ORDER, content);
						break;
					case 3:
						Group group = list_groups.get(checkPosition);
						send3 = (RedPackSendAndLanguage) data;
						send3.setSendUserid(getUserInfo().getUserid() + "");
						send3.setReceiveUserid("");
						send3.setSendmessageContent(et_send_dialog_content.getText().toString().trim());
						send3.setGroupId(group.getGroupid() + "");
						content = DESPackageEntity(send3);
						getServiceData(MAKE_ORDER, content);
						break;
					case 4:
						System.out.println("type44--------:");
						Person person4 = list_friends.get(checkPosition);
						send4 = (RedPackSendAndLanguage) data;
						send4.setSendUserid(getUserInfo().getUserid() + "");
						send4.setReceiveUserid(person4.getUserid() + "");
						send4.setSendmessageContent(et_send_dialog_content.getText().toString().trim());
						send4.setGroupId("");
						content = DESPackageEntity(send4);
						getServiceData(MAKE_ORDER, content);
						break;
					case 5:
						System.out.println("type55--------:");
						Group group5 = list_groups.get(checkPosition);
						send5 = (RedPackSendAndLanguage) data;
						send5.setSendUserid(getUserInfo().getUserid() + "");
						send5.setReceiveUserid("");
						send5.setSendmessageContent(et_send_dialog_content.getText().toString().trim());
						send5.setGroupId(group5.getGroupid() + "");
						content = DESPackageEntity(send5);
						getServiceData(MAKE_ORDER, content);
						break;
					}
				}
			}
		});
		mDialog = builder.create();
		// Touches outside the dialog do not close it, so it ends only through the cancel or
		// confirm button.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();

	}

	/**
	 * Builds the outgoing ChatInfo. receivetype 1 marks a group message and any other value a
	 * friend message. The sender's real name and head image come from the stored user info.
	 */
	@SuppressWarnings("deprecation")
	private ChatInfo packagChatInfo(String groupHeads, String msg,
			String msg_pro, String imgUrl, byte[] imgBytes, int friendId,
			int receivetype, int sendtype, String currentTime, String groupRemarkName, String freindRemarkName) {
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setImage(imgUrl);
		mChatInfo.setMessage(msg);
		mChatInfo.setProduct_info(msg_pro);
		mChatInfo.setReceive_id(friendId);
		mChatInfo.setReceive_type(receivetype);
		mChatInfo.setSend_type(sendtype);
		mChatInfo.setSender_id(getUserInfo().getUserid());
		// The sender type is always 0, and the message type is also 0.
		mChatInfo.setSender_type(0);
		mChatInfo.setSend_time(currentTime);
		// In a group message the sender's name is the group remark name, or the real name when
		// that is empty. A friend message always uses the real name and records the friend's
		// remark name only when there is one.
		if(receivetype == 1){
			if(TextUtils.isEmpty(groupRemarkName)){//群备注名为空时使用真实姓名
				mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(
						RedPacketChooseActivity.this).getRelname());
			}else{
				mChatInfo.setSender_name(groupRemarkName);
			}
		}else{
			if (!TextUtils.isEmpty(freindRemarkName)) {
				mChatInfo.setRemarkname(freindRemarkName);
			}
			mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(
					RedPacketChooseActivity.this).getRelname());
		}
		
		mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(
				RedPacketChooseActivity.this).getHeadimage());
		mChatInfo.setMessage_type(0);
		mChatInfo.setVoice("NULL");
		mChatInfo.setGroupheads(groupHeads);
		// The image bytes are set only when given; every call in this activity passes null.
		if (imgBytes != null) {
			mChatInfo.setImgBytes(imgBytes);
		}
		return mChatInfo;
	}

}
