/*
 * Drives the bottom tab bar of a FragmentActivity through one shared instance. init binds the four
 * tab icons, the badge views and the bar and content layouts from the activity, then attaches the
 * click handlers. When a click gets past the 300 ms debounce, its handler resets every icon,
 * highlights its own, and asks UIManager to show the matching fragment. As an Observer, update
 * takes an Integer state and either highlights a tab and shows the bar with 49dp of bottom
 * padding, or hides the bar with no padding. Every view field stays null until init runs, so init
 * must come first.
 */
package com.o2o.customer.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o2o.customer.GlobalParams;
import com.o2o.customer.MainActivity;
import com.o2o.customer.R;
import com.o2o.customer.fragment.FindFragment;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.chat.ChatListFragment1;
import com.o2o.customer.utils.DensityUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 底部tab栏管理器
 */
public class BottomManager implements Observer{

	/**
	 * Created eagerly, so every caller gets the same instance, which keeps the views from the most
	 * recent init call.
	 */
	private static BottomManager manager = new BottomManager();

	/**
	 * Debounce window in milliseconds: clicks at 1000 and 1200 ms are 200 ms apart, below 300, so
	 * the second click is ignored.
	 */
	private static final long CLICKTIME = 300;

	private ImageView chat;// 信息
	private ImageView find;// 发现
	private ImageView friends;// 好友
	private ImageView home;// 首页
	private TextView tv_new_friend_count;// 新朋友数量
	private TextView tv_new_find_count;// 新发现数量
	private TextView tv_chat_count; // 聊天数量
	
	/**
	 * One timestamp is shared by all four tabs, so a click on any tab also blocks clicks on the
	 * others within the window. It starts at 0, so the first click always passes.
	 */
	private long currentClickTime;// 当前点击的时间
	private Context context;
	private LinearLayout o2o_tab_bottom; // 底部tab页面
	private RelativeLayout o2o_tab_middle; // 内容页面
	
	/**
	 * Values for the what argument of refreshPop.
	 */
	public static final int FRIEND = 0;
	public static final int FIND = 1;

	private BottomManager() {
	}

	public static BottomManager getInstance() {
		return manager;
	}

	/**
	 * Sets the chat, friends, home and find icons to their normal drawables (indexes 0, 1, 3 and
	 * 4, never 2). Callers then mark exactly one icon as pressed.
	 */
	private void initBtnImage() {
		chat.setImageResource(getImageId(0, false));
		friends.setImageResource(getImageId(1, false));
		home.setImageResource(getImageId(3, false));
		find.setImageResource(getImageId(4, false));
	}

	/**
	 * Index mapping: 0 chat, 1 friends, 2 add, 3 home, 4 find. Any other index returns -1.
	 */
	private int getImageId(int index, boolean pressed) {

		int id = -1;

		switch (index) {
		case 0:
			id = pressed ? R.drawable.tab_bottom_chat_press
					: R.drawable.tab_bottom_chat_normal;
			break;
		case 1:
			id = pressed ? R.drawable.tab_bottom_friends_press
					: R.drawable.tab_bottom_friends_normal;
			break;
		case 2:
			id = pressed ? R.drawable.tab_bottom_add_press
					: R.drawable.tab_bottom_add_normal;
			break;
		case 4:
			id = pressed ? R.drawable.tab_bottom_find_press
					: R.drawable.tab_bottom_find_normal;
			break;
		case 3:
			id = pressed ? R.drawable.home_press : R.drawable.home;
			break;
		default:
			break;
		}

		return id;
	}

	/**
	 * Only chat is marked pressed here, and the other icons keep the drawables set by the layout.
	 */
	public void init(FragmentActivity fragmentActivity) {
		context = fragmentActivity;
		findByid(fragmentActivity);
		setListener();
		chat.setImageResource(getImageId(0, true));
	}

	/**
	 * 隐藏底部tab栏
	 */
	public void hiddenBottom() {
		o2o_tab_bottom.setVisibility(View.GONE);
		// Also hides a static view held by MainActivity, so that view must already be assigned.
		MainActivity.iv_test_center.setVisibility(View.GONE);
	} 
	
	/**
	 * 显示底部tab栏
	 */
	public void showBottom(){
		o2o_tab_bottom.setVisibility(View.VISIBLE);
		MainActivity.iv_test_center.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		// 给四个按钮设置点击事件
		// 点击信息按钮时，发出一个广播，然后GlobalParams.home_tab_style设置成2
		chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click goes through only if at least CLICKTIME ms have passed since the last
				// accepted tab click.
				if (System.currentTimeMillis() - currentClickTime >= CLICKTIME) {

					 Intent intent=new Intent();
					 intent.setAction("refresh_tab_receiver");
					 context.sendBroadcast(intent);
					 // Chat sets the style only after the debounce check passes, while the other
					 // three tabs set it before the check.
					 GlobalParams.home_tab_style = 2;
					 
					 System.out.println("chatchatchatchatchat");
					initBtnImage();
					chat.setImageResource(getImageId(0, true));
					UIManager.getInstance().changeFragment(ChatListFragment1.class, true, null, true);
					currentClickTime = System.currentTimeMillis();
				}
			}
		});

		friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set even when the debounce check then rejects the click.
				GlobalParams.home_tab_style = 3;
				 
				if (System.currentTimeMillis() - currentClickTime >= CLICKTIME) {
					initBtnImage();
					friends.setImageResource(getImageId(1, true));
					UIManager.getInstance().changeFragment(FriendsFragment.class, true, null, true);
					currentClickTime = System.currentTimeMillis();
				}
			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GlobalParams.home_tab_style = 1;
				 
				if (System.currentTimeMillis() - currentClickTime >= CLICKTIME) {
					initBtnImage();
					home.setImageResource(getImageId(3, true));
					UIManager.getInstance().changeFragment(HomeFragment.class, true, null, true);
					currentClickTime = System.currentTimeMillis();
				}
			}
		});
		
		
		find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GlobalParams.home_tab_style = 4;
				 
				if (System.currentTimeMillis() - currentClickTime >= CLICKTIME) {
					initBtnImage();
					find.setImageResource(getImageId(4, true));
					UIManager.getInstance().changeFragment(FindFragment.class, true, null, true);
					currentClickTime = System.currentTimeMillis();
				}
			}
		});
	}

	private void findByid(FragmentActivity fragmentActivity) {
		this.chat = (ImageView) fragmentActivity.findViewById(R.id.btn_chat);
		this.find = (ImageView) fragmentActivity.findViewById(R.id.btn_find);
		this.friends = (ImageView) fragmentActivity
				.findViewById(R.id.btn_friends);
		this.home = (ImageView) fragmentActivity.findViewById(R.id.btn_home);
		this.tv_new_friend_count = (TextView) fragmentActivity
				.findViewById(R.id.tv_new_friend_count);
		this.tv_new_find_count = (TextView) fragmentActivity
				.findViewById(R.id.tv_new_find_count);
		
		this.tv_chat_count = (TextView) fragmentActivity.findViewById(R.id.tv_chat_count);	
		
		// o2o_tab_middle is the layout whose bottom padding update changes.
		o2o_tab_bottom = (LinearLayout) fragmentActivity.findViewById(R.id.o2o_tab_bottom);
		o2o_tab_middle = (RelativeLayout) fragmentActivity.findViewById(R.id.o2o_tab_middle);
		
	}

	/**
	 * 显示、隐藏新朋友或新发现的提示
	 */
	public void refreshPop(boolean flag, int what) {
		// Any what other than FRIEND or FIND changes nothing.
		switch (what) {
		case FRIEND:
			if(flag){
				tv_new_friend_count.setVisibility(View.VISIBLE);
			}else {
				tv_new_friend_count.setVisibility(View.GONE);
			}
			break;
		case FIND:
			if(flag){
				tv_new_find_count.setVisibility(View.VISIBLE);
			}else {
				tv_new_find_count.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * 隐藏、显示聊天小红点
	 */
	public void refreshChatCount(boolean flag){
		if(flag){
			tv_chat_count.setVisibility(View.VISIBLE);
		}else {
			tv_chat_count.setVisibility(View.GONE);
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		
		// data must be a non-null Integer, or the cast or the unboxing throws.
		Integer state = (Integer) data;
		switch (state) {
		case 0:
			// 49dp of bottom padding keeps the content from sitting under the visible bar.
			o2o_tab_middle.setPadding(0, 0, 0, DensityUtil.dip2px(context, 49));
			initBtnImage();
			chat.setImageResource(getImageId(0, true));
			showBottom();
			break;
			
		// States 1, 20 and 24 all highlight home.
		case 1:
		case 20:
		case 24:
			o2o_tab_middle.setPadding(0, 0, 0, DensityUtil.dip2px(context, 49));
			initBtnImage();
			home.setImageResource(getImageId(3, true));
			showBottom();
			break;
			
		case 2:
			o2o_tab_middle.setPadding(0, 0, 0, DensityUtil.dip2px(context, 49));
			initBtnImage();
			friends.setImageResource(getImageId(1, true));
			showBottom();
			break;
			
		// States 3 and 56 both highlight find.
		case 3:
		case 56:
			o2o_tab_middle.setPadding(0, 0, 0, DensityUtil.dip2px(context, 49));
			initBtnImage();
			find.setImageResource(getImageId(4, true));
			showBottom();
			break;
			
		// Each listed state hides the bar and removes the padding. States not listed, such as 33
		// or 37, fall through the switch and change nothing.
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 34:
		case 35:
		case 36:
		case 38:
		case 39:
		case 40:
		case 42:
		case 43:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 57:
			o2o_tab_middle.setPadding(0, 0, 0, 0);
			hiddenBottom();
			break;
			
		// State 58 has the same effect as the hidden-bar group above.
		case 58:
			o2o_tab_middle.setPadding(0, 0, 0, 0);
			hiddenBottom();
			break;
			
		}
	}
}
