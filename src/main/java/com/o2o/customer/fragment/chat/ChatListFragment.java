/*
 * Shows the signed-in user's chat list: a consult entry from shared preferences followed by the
 * rows ChatDBModel returns for the user. The same rebuild runs three ways: once in onCreateView,
 * again whenever the chat list content URI changes (through MessageObserver), and on a search,
 * where rows are kept only if their name matches the search text. Every rebuild rewrites
 * mDataArrays in place and then calls generateContent. The title bar's right button opens a popup
 * whose two icons start group creation or switch to the add friends screen.
 */
package com.o2o.customer.fragment.chat;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.NewConsultInfo;
import com.o2o.customer.bean.ProductConsultInfo;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.fragment.AddFriendsFragment;
import com.o2o.customer.fragment.BaseFragment;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表界面
 */
public class ChatListFragment extends BaseFragment {

	@ViewInject(R.id.lv_chat_main)
	protected ListView lv_chat_main;
	/**
	 * Rows for the list, rewritten in place by each rebuild; initData and the observer put the
	 * consult entry at index 0 before the database rows.
	 */
	protected List<ChatListInfo> mDataArrays = new ArrayList<ChatListInfo>();
	private MessageObserver msgObserver;

	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	private View contentView;
	private PopupWindow popupWindow;

	@ViewInject(R.id.iv_friend)
	private ImageView iv_friend;
	@ViewInject(R.id.iv_group)
	private ImageView iv_group;

	@ViewInject(R.id.iv_chat_search)
	private ImageView iv_search;

	@ViewInject(R.id.et_chat)
	private EditText et_chat;

	/**
	 * Set by a search click and cleared once the search box is emptied, so emptying the box
	 * reloads the full list only after a search.
	 */
	private Boolean isRefresh = false;

	private Boolean isFirst = true;

	BitmapUtils bitmapUtils;
	DisplayMetrics metric;

	LinearLayout llmain;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_chat_list, null);
		
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		
		llmain = (LinearLayout)view.findViewById(R.id.linear_maincontent);
		
		// Inflated once and reused by every showPopupWindow call; it must exist before the
		// injection below so its views and click handlers can be bound.
		contentView = View.inflate(getActivity(), R.layout.o2o_chat_more, null);
		ViewUtils.inject(this, view);
		ViewUtils.inject(this, contentView);
		initData();
		
		initEvent();
		// Registered after initData, so changes that arrive later rebuild a list that has already
		// been filled.
		registContentObserver();
		return view;
	}

	private void initEvent() {
		et_chat.addTextChangedListener(watcher);
	}
	/**
	 * 聊天列表数据列表
	 */
	private void initData() {
		// Cleared first so that calling onCreateView again does not add duplicate rows.
		mDataArrays.clear();
		mDataArrays.add(addBankConsultToList());
		List<ChatListInfo> list = ChatDBModel.getChatListInfo(getActivity(),
				getUserInfo().getUserid());
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
					mDataArrays.add(list.get(i));
			}
		}
		generateContent();
	}

	/**
	 * Called after every change to mDataArrays; it does nothing here.
	 */
	protected void generateContent() {
	}

	/**
	 * 添加咨询项到List
	 * 
	 */
	private ChatListInfo addBankConsultToList() {
		// Returns null when no consult info is stored. Otherwise it returns a row with
		// receive_type 3, filled from the latest news item, or with an empty message, id 0 and
		// count 0 when there is no news item.
		ChatListInfo cInfo = null;
		ProductConsultInfo pInfo = SharePreferencesUtils
				.getNewConsultInfo(getContext());
		if (pInfo != null) {
			NewConsultInfo nInfo = pInfo.getNews();
			if (nInfo != null) {
				cInfo = new ChatListInfo();
				cInfo.setRelName("示例咨询");
				cInfo.setMessage(nInfo.getTitle());
				cInfo.setMy_id(nInfo.getId());
				cInfo.setNewMsgCounts(pInfo.getCount());
				cInfo.setReceive_type(3);
			} else {
				cInfo = new ChatListInfo();
				cInfo.setRelName("示例咨询");
				cInfo.setMessage("");
				cInfo.setMy_id(0);
				cInfo.setNewMsgCounts(0);
				cInfo.setReceive_type(3);
			}
		}
		return cInfo;
	}

	/**
	 * 添加咨询项到List
	 * 
	 */
	private ChatListInfo addBankConsultInfo() {
		// Produces the same row as addBankConsultToList, but creates the object before checking
		// the news item.
		ChatListInfo info = null;
		ProductConsultInfo pInfo = SharePreferencesUtils
				.getNewConsultInfo(getContext());
		if (pInfo != null) {
			NewConsultInfo nInfo = pInfo.getNews();
			info = new ChatListInfo();
			if (nInfo != null) {
				info.setRelName("示例咨询");
				info.setMessage(nInfo.getTitle());
				info.setMy_id(nInfo.getId());
				info.setNewMsgCounts(pInfo.getCount());
				info.setReceive_type(3);
			} else {
				info.setRelName("示例咨询");
				info.setMessage("");
				info.setMy_id(0);
				info.setNewMsgCounts(0);
				info.setReceive_type(3);
			}
		}
		return info;
	}

	private void registContentObserver() {
		// Removes any earlier observer so a second onCreateView leaves only one observer
		// registered.
		if (msgObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(msgObserver);
		}
		msgObserver = new MessageObserver(new Handler());
		// Passing true also delivers changes made to URIs below this one.
		getActivity().getContentResolver().registerContentObserver(
				ChatProvider.CONTENT_CHAT_LIST_URI, true, msgObserver);
	}

	/**
	 * The Handler passed in when it is created sets the thread that onChange runs on; each change
	 * reloads the rows and rebuilds the list the same way initData does.
	 */
	class MessageObserver extends ContentObserver {

		public MessageObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			List<ChatListInfo> list = ChatDBModel.getChatListInfo(getActivity(),
					getUserInfo().getUserid());

			mDataArrays.clear();
			mDataArrays.add(addBankConsultToList());
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
						mDataArrays.add(list.get(i));
				}
			}
			generateContent();
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
	}

	@Override
	public void leftClick() {
	}

	@Override
	public void rightClick() {
		// Dismissing first keeps at most one popup on screen, even when the button is tapped
		// twice.
		dismissPopupWindow();
		showPopupWindow();
	}

	@Override
	public int getSimpleId() {
		return 0;
	}

	@OnClick({R.id.iv_chat_search, R.id.iv_friend, R.id.iv_group })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_chat_search:
			// Marks that a search happened, so emptying the box later restores the full list.
			isRefresh = true;
			filterData();
			break;
		case R.id.iv_group:

			dismissPopupWindow();
			Intent intent = new Intent(getContext(), CreateGroupActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_friend:
			dismissPopupWindow();
			UIManager.getInstance().changeFragment(AddFriendsFragment.class,
					true, null);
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
			// 搜索框清空后恢复完整列表
			if (("" + s).equals("") && isRefresh) {
				// An empty string is found in every name by indexOf, so every row is kept.
				notifyChangeAfterFilter("");
				isRefresh = false;
			}
		}
	};

	private void filterData() {
		// Blank or whitespace-only input is ignored; the full list comes back only through the
		// text watcher.
		String content = et_chat.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			notifyChangeAfterFilter(content);
		}
	}

	private void notifyChangeAfterFilter(String content) {
		CharacterParser characterParser = CharacterParser.getInstance();
		List<ChatListInfo> list = ChatDBModel.getChatListInfo(getActivity(),
				getUserInfo().getUserid());
		if (list != null) {
			// The consult row is read from preferences again here and put ahead of the database
			// rows, so it is filtered like any other row.
			if (addBankConsultInfo() != null) {
				list.add(0, addBankConsultInfo());
			}

			mDataArrays.clear();
			for (ChatListInfo item : list) {
				String name;
				if (!TextUtils.isEmpty(item.getGroupName())) {
					name = item.getGroupName();
				} else {
					name = item.getRelName();
				}
				// A group name takes priority over relName. A row is kept if the text appears
				// anywhere in the name, or if getSelling of the name starts with the text.
				if (name.indexOf(content) != -1
						|| characterParser.getSelling(name).startsWith(content)) {
					mDataArrays.add(item);
				}
			}
			generateContent();
		}
	}

	/**
	 * 显示右上角下拉列表框
	 */
	private void showPopupWindow() {
		View view = TitleManager.getInstance().getRightView();
		// Measuring with spec 0 (unspecified) gives each view its natural size before layout,
		// which the popup size and position need.
		contentView.measure(0, 0);
		view.measure(0, 0);
		ll_search.measure(0, 0);
		popupWindow = new PopupWindow();
		popupWindow.setContentView(contentView);
		popupWindow = new PopupWindow(contentView,
				contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		int[] location = new int[2];

		view.getLocationInWindow(location);
		// The transparent background, together with outside touch, lets a tap outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
		popupWindow.setOutsideTouchable(true);
		int titleHeight = TitleManager.getInstance().getTitleHeight();
		int offset = DensityUtil
				.dip2px(getActivity().getApplicationContext(), 20);
		// x lines up the popup's right edge with the anchor's right edge; an anchor at 600 that is
		// 80 wide, with a 300 wide popup, gives x 380 and a right edge at 680. y sits 20dp below
		// the title height.
		popupWindow
				.showAtLocation(
						view,
						Gravity.LEFT | Gravity.TOP,
						location[0] - contentView.getMeasuredWidth()
								+ view.getMeasuredWidth(), titleHeight + offset);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(500);
		// Grows from half size to full size about the popup's top right corner, next to the
		// button, while fading in over 500 ms.
		ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(500);
		// false lets each animation keep its own interpolator.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
	}

	/**
	 * 移除右上角下拉列表框
	 */
	private void dismissPopupWindow() {
		// The reference is cleared only when a popup was showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissPopupWindow();
		// Matches the registration in onCreateView, so the observer stops rebuilding the list
		// after the fragment is destroyed.
		getActivity().getContentResolver().unregisterContentObserver(msgObserver);
	}
}
