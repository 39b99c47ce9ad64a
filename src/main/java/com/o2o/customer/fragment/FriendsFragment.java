/*
 * Shows the user's managers, friends and groups in one sectioned, pull-to-refresh list with a
 * search box, and handles deleting contacts and unbinding the bound manager. On creation it first
 * rebuilds the list from the JSON cached in shared preferences, then requests fresh data. Each
 * response comes back to onGetData keyed by the request code that getServiceData passed along. The
 * *_show lists feed FriendAdapter and either alias the full lists or hold filtered copies built by
 * filterData. Row slide menus store the pending delete index and kind in fields that are read when
 * the delete response arrives, and the list view's tag holds the slide menu currently open.
 */
package com.o2o.customer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatGroupCustomerMessageActivity;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.bean.CurrentData;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.FriendResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CombineImageView;
import com.o2o.customer.view.custom.RefreshListView;
import com.o2o.customer.view.custom.SlideMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the refresh listener for pull-down reloads, and TextWatcher so that typing in the
 * search box reruns filterData.
 */
@SuppressLint("ShowToast")
public class FriendsFragment extends BaseFragment implements
		RefreshListView.OnRefreshListener, TextWatcher {

	/**
	 * Loads row head images; initBitmapUtils sets the default head image for both loading and
	 * failure.
	 */
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.friend_lv)
	private RefreshListView mListView;
	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;
	/**
	 * Display lists read by FriendAdapter. When no filter is active they are the full lists
	 * themselves, so removing from them also removes from the full lists.
	 */
	private List<Person> list_manager_show;// 经理 管理：集合现实的数据源
	private List<Group> list_groups_show;// 群组:集合集合市的数据源
	private List<Person> list_friends_show;// 好友：集合居现上的数据源
	private FriendAdapter adapter;// 适配器
	/**
	 * Full lists from the last response or from the cache; filterData always searches these.
	 */
	private List<Person> list_friends;// 好友
	private List<Group> list_groups;// 群
	private List<Person> list_manager;// 经理
	@ViewInject(R.id.tv_new_count)
	private TextView tv_new_count;// 新消息数量
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	/**
	 * Request codes passed to GetServiceTask and handed back to onGetData and onFailure to tell
	 * responses apart.
	 */
	private static final int MAIN = 0;
	protected static final int DELETE = 2;
	private static final int PULL = 5;
	/**
	 * Latest badge total, set by refreshPop and by the REFERSH_POP response.
	 */
	private int allCount;
	private static final int REFERSH_POP = 3;
	/**
	 * Index into the manager or friend display list, not a list view position. For example, with 2
	 * managers the friend row at list position 6 gives 6 - 1 - 2 - 1 = 2.
	 */
	private int currentDelPosition;// 当前要删除的位置
	private boolean whoisDelete;// 当前要删除的是谁----true为经理，false为好友
	Gson gson = new Gson();;
	/**
	 * Integer.MAX_VALUE means no saved scroll position. A profile click stores the first visible
	 * position here, and the next MAIN response scrolls back to it and resets the field.
	 */
	private int clickPostion = Integer.MAX_VALUE;
	protected static final int DELETE_AMD_GROUP = 4;
	protected static final int REMOVE = 1;
	/**
	 * REMOVE and DELETE_AMD_GROUP read the user id and group id of this list's first entry, so
	 * they need a non-empty list from an earlier load.
	 */
	private List<Person> defaultManagers;
	/**
	 * TYPE_DELETE covers the manager and friend sections (slide-menu rows) and TYPE_NORMAL covers
	 * the groups section; TYPE_MAX_COUNT gives getViewTypeCount its 2.
	 */
	private final static int TYPE_DELETE = 0;
	private final static int TYPE_NORMAL = 1;
	private final static int TYPE_MAX_COUNT = TYPE_NORMAL + 1;// if you have new
																// type add it
																// here

	@OnClick({ R.id.iv_new_friend, R.id.iv_friend, R.id.iv_group,
			R.id.iv_manager })
	public void onClick(View v) {
		// The jump buttons need the display lists, so before the first load only the new-friend
		// button does anything.
		if (v.getId() != R.id.iv_new_friend && (list_manager_show == null || list_friends_show == null)) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_new_friend:
			UIManager.getInstance().changeFragment(MyMessageFragment.class, true,
					null);
			break;
		case R.id.iv_friend:
			// The call adds one more to the adapter position of the friends header (managers + 1);
			// with 2 managers it selects 4.
			mListView.setSelection(list_manager_show.size() + 1 + 1);
			break;
		case R.id.iv_group:
			// The same extra one is added to the groups header position, managers + friends + 2:
			// with 2 managers and 3 friends it selects 8.
			mListView.setSelection(list_manager_show.size() + 1
					+ list_friends_show.size() + 1 + 1);
			break;
		case R.id.iv_manager:
			mListView.setSelection(0);
			break;
		}
	}

	/**
	 * Shows count on the new-item badge and hides the badge at zero; the REFERSH_POP response runs
	 * the same logic.
	 */
	public void refreshPop(int count) {
		allCount = count;
		if (count == 0) {
			tv_new_count.setVisibility(View.GONE);
		} else {

			tv_new_count.setVisibility(View.VISIBLE);
			tv_new_count.setText(String.valueOf(count));
		}
	}

	/**
	 * Builds and sends the request for the given code, except REFERSH_POP, which only broadcasts
	 * locally; obj carries the Person for the delete requests.
	 */
	private void getServiceData(int what, Object obj) {
		switch (what) {
		case MAIN:
			// 获取经理、好友和群
			RequestParams friendParams = new RequestParams();
			friendParams.addQueryStringParameter("userid",
					getUserInfo().getUserid() + "");
			
			friendParams.addQueryStringParameter("bankId",
					getUserInfo().getBANKDISTINGUISHID());
			
			// The response comes back to this fragment's onGetData tagged MAIN.
			new GetServiceTask<FriendResponse>().getServiceData(
					friendParams, "https://api.bankapp.example/otos/oto/inter/queryStringCustomerManageGroup", this, false,
					FriendResponse.class, MAIN);
			break;
		case REMOVE:
			Person currentManager = (Person) obj;
			RequestParams removeParams = new RequestParams();
			removeParams.addQueryStringParameter("groupuserids",
					getUserInfo().getUserid() + "");
			removeParams.addQueryStringParameter("userName",
					getUserInfo().getRelname());
			// The manager and group ids come from the first default manager.
			removeParams.addQueryStringParameter("mangerId",
					defaultManagers.get(0).getUserid()
							+ "");
			
			
			removeParams.addQueryStringParameter("bankId",
					getUserInfo().getBANKDISTINGUISHID());
			
			removeParams.addQueryStringParameter("groupid",
					defaultManagers.get(0).getGroupid() + "");
			new GetServiceTask<FriendResponse>().getServiceData(
					removeParams,
					"https://api.bankapp.example/otos/oto/inter/deleteRelation", this, true,
					FriendResponse.class, REMOVE);
			break;
		case DELETE:
			Person deletedPerson = (Person) obj;
			RequestParams PfriendParams = new RequestParams();
			PfriendParams.addQueryStringParameter("friendUserid",
					getUserInfo().getUserid() + "");
			
			PfriendParams.addQueryStringParameter("bankId",
					getUserInfo().getBANKDISTINGUISHID());
			
			PfriendParams.addQueryStringParameter("otherid",
					deletedPerson.getUserid() + "");

			new GetServiceTask<FriendResponse>().getServiceData(
					PfriendParams, "https://api.bankapp.example/otos/oto/inter/deletefriends", this, true,
					FriendResponse.class, DELETE);
			break;
		// Sets the global count to 1 and broadcasts the refresh action; nothing is sent to the
		// server in this branch.
		case REFERSH_POP:// 广播通知刷新好友提示
			GlobalParams.dynamicFriendCount = 1;
			Intent intent = new Intent();
			intent.setAction("com.o2o.customer.refresh");
			getContext().sendBroadcast(intent);
			break;
		// Used when deleting a bound manager. Besides the other user's id, it sends the default
		// manager's id and group id.
		case DELETE_AMD_GROUP:
			Person currentPerson = (Person) obj;
			RequestParams PfriendParams2 = new RequestParams();
			PfriendParams2.addQueryStringParameter("friendUserid",
					getUserInfo().getUserid() + "");

			PfriendParams2.addQueryStringParameter("userName",
					getUserInfo().getRelname());
			PfriendParams2.addQueryStringParameter("mangerId",
					defaultManagers.get(0).getUserid()
							+ "");
			
			PfriendParams2.addQueryStringParameter("bankId",
					getUserInfo().getBANKDISTINGUISHID());
			
			PfriendParams2.addQueryStringParameter("otherid",
					currentPerson.getUserid() + "");
			PfriendParams2.addQueryStringParameter("groupid",
					defaultManagers.get(0).getGroupid() + "");

			new GetServiceTask<FriendResponse>().getServiceData(
					PfriendParams2, "https://api.bankapp.example/otos/oto/inter/deleteRemovesGroup", this, true,
					FriendResponse.class, DELETE_AMD_GROUP);
			break;
		// A pull refresh calls the same endpoint and is tagged MAIN, so its result and its failure
		// go through the MAIN branches.
		case PULL:
			// 下拉刷新，获取经理、好友和群
			RequestParams mparams = new RequestParams();
			mparams.addQueryStringParameter("userid",
					getUserInfo().getUserid() + "");
			
			mparams.addQueryStringParameter("bankId",
					getUserInfo().getBANKDISTINGUISHID());
			
			new GetServiceTask<FriendResponse>().getServiceData(
					mparams, "https://api.bankapp.example/otos/oto/inter/queryStringCustomerManageGroup", this, false,
					FriendResponse.class, MAIN);
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(int what) {
		// Only a failed list load needs local cleanup: the pull header is collapsed. Pull
		// refreshes are tagged MAIN, so they land here too.
		switch (what) {
		case MAIN:
			if (mListView != null) {
				mListView.hideHeaderView();
			}
			break;
		default:
			break;
		}
		super.onFailure(what);
	}

	@Override
	public void onGetData(Object obj, int what) {
		// Each branch casts obj to the type that its request code returns.
		switch (what) {
		case MAIN:
			FriendResponse result = (FriendResponse) obj;
			// Caches the raw response so the next onCreateView can show it before the network
			// answers.
			SharePreferencesUtils.saveFriendListData(getContext(), gson.toJson(result));
			list_friends = result.getFriend();
			list_groups = result.getGroup();

			// 获取群组头像
			for (int i = 0; i < list_groups.size(); i++) {
				Group group = list_groups.get(i);
				//判断此用户的会话列表中是否有这个群组的头像
				if(ChatDBModel.isHaveGroupHeadsInChatListInfo(ChatProvider.getDB(),group.getGroupid(), getUserInfo().getUserid())) {
					//如果是有的，那么更新这个群的头像信息到本地
					List<String> headList = group.getGroupUserHeadList();
					String json = gson.toJson(headList);
					ChatDBModel.updateGroupHeads(ChatProvider.getDB(), group.getGroupid(), getUserInfo().getUserid(), json);
				}
			}
			list_manager = result.getManage();
			// showTip reads all three full lists, so it has to run after list_manager is assigned.
			showTip();
			//备注名字，存入数据库中
			for (Person item : list_manager) {
				if(!TextUtils.isEmpty(item.getMyRemarkName())) {
					CommonUtil.updatePersonRemarkName(getContext(), item.getUserid(),
							getUserInfo().getUserid(), item.getMyRemarkName());
				}
			}
			for (Person item : list_friends) {
				if(!TextUtils.isEmpty(item.getMyRemarkName())) {
					CommonUtil.updatePersonRemarkName(getContext(), item.getUserid(),
							getUserInfo().getUserid(), item.getMyRemarkName());
				}
			}
			// 设置适配器的数据源
			list_friends_show = list_friends;
			// Until a filter is typed, the display lists are the full lists themselves.
			list_groups_show = list_groups;
			list_manager_show = list_manager;
			// 把绑定的默认经理添加到最顶上
			defaultManagers = result.getDefaultManager();
			// The manager matching the default id gets the bind flag and is moved to index 0. For
			// managers [A, B, C] with C as default, the list becomes [C, A, B]. If nothing
			// matches, p stays null and the order is unchanged.
			if (defaultManagers.size() > 0) {
				int id = defaultManagers.get(0).getUserid();
				Person p = null;
				if (list_manager_show != null) {
					for (Person item : list_manager_show) {
						if (item.getUserid() == id) {
							p = item;
							p.setBind(true);
						}
					}
					list_manager_show.remove(p);// 移除这个绑定的
					if (p != null)
						list_manager_show.add(0, p);// 把这个默认的绑定的放在第一个
				}
			}
			// A new adapter replaces any earlier one, so the cached list drawn by init is swapped
			// out here.
			adapter = new FriendAdapter();
			mListView.setAdapter(adapter);
			mClearEditText.addTextChangedListener(this);
			// Any touch on the list closes the slide menu recorded in the list's tag. Returning
			// false lets the list still handle the touch.
			mListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 判断当前是否有显示的slide,如果有就还原其状态
					SlideMenu lastMenu = (SlideMenu) mListView.getTag();
					if (lastMenu != null) {
						lastMenu.hideMenu();
					}
					return false;
				}
			});
			// Returns to where the user was before opening a profile, then clears the saved
			// position.
			if (clickPostion != Integer.MAX_VALUE) {
				mListView.setSelection(clickPostion);
				clickPostion = Integer.MAX_VALUE;
			}
			mListView.hideHeaderView();
			mListView.setOnRefreshListener(this);
			PromptManager.clearListDialog();
			// After each load, tells the rest of the app to refresh the new-friend prompt.
			getServiceData(REFERSH_POP, "");
			break;
		case REFERSH_POP:// 新好友与新群成员的数量
			CurrentData data = (CurrentData) obj;
			int friendlyCount = data.getFriendlyCount();
			int msgCount = data.getNewGroupMemberCount();
			// The badge shows new friends plus new group members, so 2 + 3 shows 5; a total of
			// zero hides it.
			int allcount = friendlyCount + msgCount;
			allCount = allcount;
			if (allcount == 0) {
				tv_new_count.setVisibility(View.GONE);
			} else {
				tv_new_count.setVisibility(View.VISIBLE);
				tv_new_count.setText(String.valueOf(allcount));
			}
			break;
		case REMOVE:// 解除跟经理的关系
			// A code of "-1" means failure; any other code is treated as success.
			String code = ((FriendResponse) obj).getCode();
			if ("-1".equals(code)) {
				Toast.makeText(getContext().getApplicationContext(),
						"解除关系失败！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext().getApplicationContext(),
						"解除关系成功!", Toast.LENGTH_SHORT).show();
				SlideMenu lastMenu = (SlideMenu) mListView.getTag();
				if (lastMenu != null) {
					lastMenu.hideMenu();
				}
				// On load the bound manager was moved to index 0 of the full list, so clearing its
				// flag there redraws that row as unbound.
				list_manager.get(0).setBind(false);
				adapter.notifyDataSetChanged();
			}
			break;
		case DELETE:// 删除某个人
			String code2 = ((FriendResponse) obj).getCode();
			if ("-1".equals(code2)) {
				Toast.makeText(getContext().getApplicationContext(),
						"删除好友失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext().getApplicationContext(),
						"删除成功", Toast.LENGTH_SHORT).show();

				SlideMenu lastMenu = (SlideMenu) mListView.getTag();
				if (lastMenu != null) {
					lastMenu.hideMenu();
				}
				Person person = null;
				if (whoisDelete) {// 如果是经理
					// currentDelPosition and whoisDelete were set by the row's slide listener
					// before the confirm dialog. This indexes the displayed (possibly filtered)
					// list; the person is then also removed from the full list.
					person = list_manager_show.remove(currentDelPosition);
					if (list_manager_show != list_manager) {
						list_manager.remove(person);
					}
				} else {// 如果是好友
					person = list_friends_show.remove(currentDelPosition);
					if (list_friends_show != list_friends) {
						list_friends.remove(person);
					}
				}
				showTip();
				// The local friend record is deleted only after a success code, once the lists are
				// updated.
				adapter.notifyDataSetChanged();
				// 在本地删除信息
				ChatDBModel.deleteFriendInfoFromDb(getContext(),
						person.getUserid(), getUserInfo().getUserid());
			}
			break;
		case DELETE_AMD_GROUP:
			String code5 = ((FriendResponse) obj).getCode();
			if ("-1".equals(code5)) {
				Toast.makeText(getContext().getApplicationContext(),
						"删除好友失败！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext().getApplicationContext(),
						"删除好友成功", Toast.LENGTH_SHORT).show();

				SlideMenu lastMenu = (SlideMenu) mListView.getTag();
				if (lastMenu != null) {
					lastMenu.hideMenu();
				}

				// The person is read before removal so its id is still available for the database
				// delete.
				Person currentPerson = list_manager.get(currentDelPosition);

				// list_manager移除并且本地删除
				ChatDBModel.deleteFriendInfoFromDb(getContext(),
						currentPerson.getUserid(), getUserInfo().getUserid());

				list_manager.remove(currentDelPosition);
				// Clears the bind flag of whichever manager is now first; an empty list skips
				// this.
				if (list_manager.size() != 0) {
					list_manager.get(0).setBind(false);
				}
				showTip();
				adapter.notifyDataSetChanged();

			}
			break;
		default:
			break;
		}
		// The base class also sees every response.
		super.onGetData(obj, what);
	}

	/**
	 * Shows the empty-state text only when managers, friends and groups are all empty. It reads
	 * the full lists, so a filter with no matches leaves the text hidden.
	 */
	private void showTip() {
		if (list_friends.size() == 0 && list_groups.size() == 0
				&& list_manager.size() == 0) {
			tv_staus.setVisibility(View.VISIBLE);
		} else {
			tv_staus.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ViewUtils.inject fills the @ViewInject fields, so it must run before init, which uses
		// mListView and the search box.
		View view = inflater.inflate(R.layout.o2o_friend_main, null);
		setToMatch(view);
		ViewUtils.inject(this, view);
		// bitmapUtils has to exist before init, since init may build the adapter that draws rows.
		initBitmapUtils();
		init();
		// characterParser is needed only once text is typed, which can happen only after this
		// method returns.
		characterParser = CharacterParser.getInstance();
		return view;
	}

	/**
	 * 初始化头像工具
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/**
	 * 刷新当前状态
	 */
	public void refresh() {
		// Reloads from the server; the answer goes through the MAIN branch of onGetData.
		getServiceData(MAIN, null);
	}

	private void init() {
		// A cached response is shown at once, and the network request then replaces it.
		String data = SharePreferencesUtils.getFriendListData(getContext());
		if(!TextUtils.isEmpty(data)) {
			parseData(new Gson().fromJson(data, FriendResponse.class));
		}
		getServiceData(MAIN, null);
	}

	/**
	 * Does the same list set-up as the MAIN response, but without chat-database writes, scroll
	 * restoring or the refresh broadcast.
	 */
	private void parseData(FriendResponse result) {
		list_friends = result.getFriend();
		list_groups = result.getGroup();
		list_manager = result.getManage();
		showTip();

		// 设置适配器的数据源
		list_friends_show = list_friends;
		list_groups_show = list_groups;
		list_manager_show = list_manager;
		// 把绑定的默认经理添加到最顶上
		defaultManagers = result.getDefaultManager();
		if (defaultManagers.size() > 0) {
			int id = defaultManagers.get(0).getUserid();
			Person p = null;

			if (list_manager_show != null) {
				for (Person item : list_manager_show) {
					if (item.getUserid() == id) {
						p = item;
						p.setBind(true);
					}
				}
				list_manager_show.remove(p);// 移除这个绑定的
				if (p != null)
					list_manager_show.add(0, p);// 把这个默认的绑定的放在第一个

			}
		}
		adapter = new FriendAdapter();
		mListView.setAdapter(adapter);
		mClearEditText.addTextChangedListener(this);

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 判断当前是否有显示的slide,如果有就还原其状态
				SlideMenu lastMenu = (SlideMenu) mListView.getTag();
				if (lastMenu != null) {
					lastMenu.hideMenu();
				}
				return false;
			}
		});
		mListView.hideHeaderView();
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void rightClick() {
		// The title bar's right action opens the add-friends screen.
		UIManager.getInstance().changeFragment(AddFriendsFragment.class, true,
				null);

	}

	@Override
	public void leftClick() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used when opening a profile, so returning from a profile
		// reloads the list whatever the result code.
		if (requestCode == 1) {
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getSimpleId() {
		return 2;
	}

	// 显示解除专属经理对话框
	private void showRemove(final Person manager) {
		// Asks for confirmation before sending the unbind request; cancelling only dismisses the
		// dialog.
		new AlertDialog.Builder(getContext())
				.setMessage("确定解除专属客户经理?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						getServiceData(REMOVE, manager);
					}
				}).show();
	}

	@Override
	public void onPause() {
		// Clears UIManager's fragment stack whenever this screen pauses.
		UIManager.getInstance().clearStack();
		super.onPause();
	}

	@Override
	public void onDownPullRefresh() {
		getServiceData(PULL, null);
	}

	@Override
	public void onLoadMoring() {
		// There is no paging: a load-more gesture only hides the footer.
		mListView.hideFooterView();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Refilters on every change, using the full text of the box.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// 正在输入传递数据给过滤
		filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Flattens three sections into one list: a header at 0, managers at 1 to m, the friends header
	 * at m + 1, then friends, the groups header at m + f + 2, then groups.
	 */
	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Three headers plus all items, so 2 managers, 3 friends and 1 group give 9. When all
			// three lists are empty the total is 3, and 0 is returned so no bare headers show.
			int count = list_manager_show.size() + 1
					+ list_friends_show.size() + 1 + list_groups_show.size() + 1;
			if (count <= 3) {
				count = 0;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by their position.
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
			// Everything before the groups header, headers included, is TYPE_DELETE; with m = 2
			// and f = 3 that is positions 0 to 6.
			if (position < list_manager_show.size() + 1
					+ list_friends_show.size() + 1) {
				return TYPE_DELETE;
			} else {
				return TYPE_NORMAL;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			TextView textView;
			int type = getItemViewType(position);
			// 设置各个位置的显示数据
			if (position == 0) {
				// Header rows are built as new TextViews each time and never reused.
				textView = new TextView(getContext());
				textView.setText("我的客户经理："
						+ list_manager_show.size() + "个");
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(Color.GRAY);
				view = textView;
			} else if (position == list_manager_show.size() + 1) {
				textView = new TextView(getContext());
				textView.setBackgroundColor(Color.GRAY);
				textView.setTextColor(Color.WHITE);
				textView.setText("我的好友：" + list_friends_show.size() + "个");
				view = textView;
			} else if (position == list_manager_show.size() + 1
					+ list_friends_show.size() + 1) {
				textView = new TextView(getContext());
				textView.setBackgroundColor(Color.GRAY);
				textView.setTextColor(Color.WHITE);
				textView.setText("我的群：" + list_groups_show.size() + "个");
				view = textView;
			} else {

				if (type == TYPE_DELETE) {
					// Section headers share TYPE_DELETE, so a recycled header TextView fails this
					// check and the row layout is inflated instead.
					if (convertView == null || !(convertView instanceof RelativeLayout)) {
						holder = new ViewHolder();
						view = View.inflate(getContext(), R.layout.o2o_friend_main_manager_item, null);
						holder.slide_menu = (SlideMenu) view.findViewById(R.id.slide_menu);
						holder.tv_name = (TextView) holder.slide_menu.getChildAt(0).findViewById(R.id.tv_name);
						holder.iv_head = (ImageView) holder.slide_menu.getChildAt(0).findViewById(R.id.iv_header);
					} else {
						view = convertView;
						holder = (ViewHolder) view.getTag();
					}
				} else {
					// Group rows are inflated fresh every time; their holder gets no slide menu
					// and no head ImageView.
					holder = new ViewHolder();
					view = View.inflate(getContext(), R.layout.o2o_friend_main_manager_group, null);
					holder.cbiv_header = (CombineImageView) view.findViewById(R.id.cbiv_header);
					holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				}
				// The holder is stored on the view so a reused row can get it back.
				view.setTag(holder);
				
				// Manager rows start at position 1, hence position - 1.
				if (position < list_manager_show.size() + 1) {// 判断是否为经理
					final Person manager = list_manager_show
							.get(position - 1);
					final ViewHolder capturedHolder = holder;
					// 设置显示好友的名称
					if(!TextUtils.isEmpty(manager.getMyRemarkName())) {
						holder.tv_name.setText(manager.getMyRemarkName());
					}else {
						holder.tv_name.setText(manager.getRelname());
					}
					// 设置昵称是否是绑定显示
					holder.slide_menu.setBinding(manager.isBind());
					// 设置侧拉显示样式
					holder.slide_menu.setManager(!manager.isBind());

					bitmapUtils.display(holder.iv_head, "https://api.bankapp.example" + manager.getHeadimage());
					holder.slide_menu
							.setOnSlideListener(new SlideMenu.OnSlideListener() {

								@Override
								public void onSlide(View view, int status) {
									switch (status) {
									case SLIDE_DELETE:// 点击删除
										// Records which manager is being deleted; onGetData reads
										// this after the confirmed request returns.
										currentDelPosition = position - 1;
										whoisDelete = true;
										// A bound manager is deleted through DELETE_AMD_GROUP,
										// which also sends the default manager's ids; an unbound
										// one goes through plain DELETE.
										if (manager.isBind()) {
											showAlertDialog(
													null,
													"删除好友后，数据将不能恢复，是否确认删除?",
													"删除",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();
															getServiceData(DELETE_AMD_GROUP, manager);
														}
													},
													"取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();
														}
													});
										} else {
											showAlertDialog(
													null,
													"删除好友后，数据将不能恢复，是否确认删除?",
													"删除",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();
															getServiceData(
																	DELETE,
																	manager);
														}
													},
													"取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

															dialog.dismiss();
														}
													});
										}

										break;
									// The change action asks to unbind this manager.
									case SLIDE_CHANGE:
										// 点击解除关系
										showRemove(manager);
										break;
									case SLIDE_HEAD: {// 点击跳转
										Intent intent = new Intent(
												getContext(),
												FriendInformationActivity.class);
										intent.putExtra("myId",
												getUserInfo().getUserid());
										intent.putExtra("friendName",
												manager.getRelname());
										intent.putExtra("friendId",
												manager.getUserid());
										intent.putExtra("fromfriend", true);
										intent.putExtra("isBind",
												manager.isBind());
										intent.putExtra("groupid", manager.getGroupid());
										// Saves the first visible position so the list can scroll
										// back after the profile screen's result triggers a
										// reload.
										clickPostion = mListView.getFirstVisiblePosition();
										startActivityForResult(intent, 1);
									}
										break;
									case SLIDE_TOUCH:// 显示了SlideMenu
											// 判断当前是否有显示的slide,如果有就还原其状态
										SlideMenu lastMenu = (SlideMenu) mListView
												.getTag();
										// Keeps only one slide menu open: the previous one is
										// closed and this row's menu is recorded in the list's
										// tag.
										if (lastMenu != null
												&& lastMenu != capturedHolder.slide_menu) {
											lastMenu.hideMenu();
										}
										// 记录当前显示SlideMenu
										mListView
												.setTag(capturedHolder.slide_menu);
										break;
									default:
										break;
									}

								}
							});
				} else if (position < list_manager_show.size() + 1
						+ list_friends_show.size() + 1) {// 判断是否为好友
					// The friend index skips the managers and two headers: with 2 managers, list
					// position 4 maps to 0.
					final Person friend = list_friends_show
							.get(position - 1 - list_manager_show.size() - 1);
					final ViewHolder capturedHolder = holder;

					// 设置显示好友的名称
					if(!TextUtils.isEmpty(friend.getMyRemarkName())) {
						holder.tv_name.setText(friend.getMyRemarkName());
					}else {
						holder.tv_name.setText(friend.getRelname());
					}

					bitmapUtils.display(holder.iv_head, "https://api.bankapp.example" + friend.getHeadimage());
					// Friend rows are always drawn as not bound.
					holder.slide_menu.setManager(true);
					holder.slide_menu.setBinding(false);

					holder.slide_menu
							.setOnSlideListener(new SlideMenu.OnSlideListener() {

								@Override
								public void onSlide(View view, int status) {
									switch (status) {
									case SLIDE_DELETE:
										// 点击删除
										currentDelPosition = position - 1
												- list_manager_show.size() - 1;
										whoisDelete = false;
										showAlertDialog(null, "删除好友后，数据将不能恢复，是否确认删除?",
												"删除",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();
														getServiceData(DELETE,
																friend);
													}
												}, "取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {

														dialog.dismiss();
													}
												});
										// The menu closes as soon as the dialog opens; the delete
										// waits for the confirm button.
										capturedHolder.slide_menu.hideMenu();
										break;
									case SLIDE_CHANGE:
										// Friends have no change action.
										break;
									case SLIDE_HEAD: {
										// 点击跳转
										Intent intent = new Intent(
												getContext(),
												FriendInformationActivity.class);
										intent.putExtra("myId",
												getUserInfo().getUserid());
										intent.putExtra("friendName",
												friend.getRelname());
										intent.putExtra("friendId",
												friend.getUserid());

										clickPostion = mListView.getFirstVisiblePosition();
										startActivityForResult(intent, 1);

										break;
									}
									case SLIDE_TOUCH:
										// 显示了SlideMenu
										// 判断当前是否有显示的slide,如果有就还原其状态
										SlideMenu lastMenu = (SlideMenu) mListView
												.getTag();
										if (lastMenu != null
												&& lastMenu != capturedHolder.slide_menu) {
											lastMenu.hideMenu();
										}
										// 记录当前显示SlideMenu
										mListView
												.setTag(capturedHolder.slide_menu);
										break;
									default:
										break;
									}
								}
							});
				} else {
					// The group index skips both earlier sections and their three headers: with m
					// = 2 and f = 3, position 8 maps to 0.
					final Group group = list_groups_show
							.get(position - 1 - list_manager_show.size() - 1
									- list_friends_show.size() - 1);
					holder.tv_name.setText(group.getGroupName());
					List<String> list = group.getGroupUserHeadList();
					// Without head images, nothing is set on the combined header.
					if(list != null && list.size() > 0) {
						holder.cbiv_header.setImages(list);
						holder.cbiv_header.displayImage(bitmapUtils);
					}

					final ViewHolder capturedHolder = holder;
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SlideMenu lastMenu = (SlideMenu) mListView.getTag();
							// Group holders have no slide menu, so any open menu is closed.
							if (lastMenu != null && lastMenu != capturedHolder.slide_menu) {
								lastMenu.hideMenu();
							}
							Intent intent = new Intent(getContext(),
									ChatGroupCustomerMessageActivity.class);
							intent.putExtra("groupId", group.getGroupid());
							intent.putExtra("groupName", group.getGroupName());
							intent.putExtra("headImg", group.getHeadimage());
							intent.putExtra("groupuserid", group.getGroupuserid());
							List<String> headList = group.getGroupUserHeadList();
							String json = gson.toJson(headList);
							intent.putExtra("head_list", json);
							// Opening the group chat also marks its conversation as read in the
							// local database.
							getContext().startActivity(intent);
							// 设置这个群组会话为已读
							ChatDBModel.updateReadState(getContext(), group.getGroupid(), getUserInfo().getUserid(), 1);
						}
					});
				}
			}
			return view;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_head;
			SlideMenu slide_menu;
			CombineImageView cbiv_header;
		}
	}

	/** 字符转换工具类 */
	private CharacterParser characterParser;

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Clearing the box points the display lists back at the full lists. Otherwise each section
		// is rebuilt from its full list.
		System.out.println("filterStr" + filterStr);
		// 过滤开重新填充数据源
		list_manager_show = new ArrayList<Person>();
		list_friends_show = new ArrayList<Person>();
		list_groups_show = new ArrayList<Group>();
		String filterDateStr = filterStr;
		if (TextUtils.isEmpty(filterDateStr)) {
			list_manager_show = list_manager;
			list_friends_show = list_friends;
			list_groups_show = list_groups;
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			}
			return;
		}
		
		{
			list_groups_show.clear();
			// A name matches if it contains the typed text anywhere, or if
			// characterParser.getSelling of the name starts with it; both tests are
			// case-sensitive. Managers and friends are matched on their real name, not their
			// remark name, and entries with a null name never match.
			for (Group group : list_groups) {
				String name = group.getGroupName();
				if(name == null) {
					continue;
				}
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					list_groups_show.add(group);
				}
			}
		}

		{
			list_friends_show.clear();
			for (Person person : list_friends) {
				String name = person.getRelname();
				if(name == null) {
					continue;
				}
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					list_friends_show.add(person);
				}
			}
		}

		{
			list_manager_show.clear();
			for (Person person : list_manager) {
				String name = person.getRelname();
				if(name == null) {
					continue;
				}
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					list_manager_show.add(person);
				}
			}
		}

		// The adapter may not exist yet if nothing has loaded.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
