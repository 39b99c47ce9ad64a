/*
 * Main chat screen with a list of rows and a popup menu opened from the title bar's right button.
 * onCreateView inflates both the screen and the popup's content view and injects each, so
 * annotated fields in either layout are bound. onResume attaches an adapter with eight fixed rows,
 * and rightClick replaces any open popup with a new one positioned under the title bar using a
 * scale-and-fade entry. The popup is dismissed on stop and before each new show.
 */
package com.o2o.customer.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;

public class ChatFragment extends BaseFragment{
	
	
	@ViewInject(R.id.iv_chat_search)
	private ImageView iv_search;
	@ViewInject(R.id.iv_group)
	private ImageView iv_group;
	@ViewInject(R.id.iv_friend)
	private ImageView iv_friend;
	@ViewInject(R.id.et_chat)
	private EditText et_chat;
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	@ViewInject(R.id.lv_chat_main)
	private ListView lv_chat_main;
	private ChatAdapter mAdapter;
	private PopupWindow popupWindow;
	private View contentView;
	/**
	 * The group icon opens Chat4GroupFragment on the back stack, while the friend icon only shows
	 * a toast.
	 */
	@OnClick({R.id.iv_group,R.id.iv_friend})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_friend:
			Toast.makeText(getContext().getApplicationContext(), "iv_friend", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_group:
			UIManager.getInstance().changeFragment(Chat4GroupFragment.class, true, null);
			break;

		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_chat, null);
		// Inflated once and reused by every popup that showPopupWindow creates; it is re-measured
		// each time it is shown.
		contentView = View.inflate(getContext(), R.layout.o2o_chat_pop_item, null);
		ViewUtils.inject(this, view);
		ViewUtils.inject(this, contentView);
		return view;
	}
	@Override
	public void onResume() {
		getServiceData();
		// A new adapter is set on every resume, so the list is rebuilt each time the screen
		// returns to the foreground.
		mAdapter = new ChatAdapter();
		lv_chat_main.setAdapter(mAdapter);
		super.onResume();
	}
	private void getServiceData() {
		
	}
	@Override
	public void rightClick() {
		// Dismissing first means repeated taps replace the popup instead of stacking several.
		dismisPopupWindow();
		showPopupWindow();
	}

	private void showPopupWindow() {
		
		View view = TitleManager.getInstance().getRightView();
		// measure(0, 0) passes an UNSPECIFIED spec, giving each view its natural size even before
		// layout; the popup's width and height come from these measurements.
		contentView.measure(0, 0);
		view.measure(0, 0);
		ll_search.measure(0, 0);
		popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(),contentView.getMeasuredHeight());
		//默认显示在rightview的底部  所以 我这里需要重新决定 显示的位置
		int[] location = new int[2];
		view.getLocationInWindow(location);
		//设置背景色 
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//点击外部可以关闭PopupWindow
		popupWindow.setOutsideTouchable(true);
		int margin = DensityUtil.dip2px(getContext().getApplicationContext(), 5);
		// x aligns the popup's right edge with the anchor's right edge: anchor at 600 with width
		// 80 and popup width 300 gives 600-300+80=380, spanning 380 to 680. y is title height plus
		// search bar height, minus its top margin and 5dp, e.g. 120+100-20-10=190.
		popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, 
				location[0]-contentView.getMeasuredWidth()+view.getMeasuredWidth() ,TitleManager.getInstance().getTitleHeight()+ll_search.getMeasuredHeight()-((LinearLayout.LayoutParams)ll_search.getLayoutParams()).topMargin-margin);
		//弹出右键菜单，弹出的动画效果
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(500);
		// Pivot at the right edge (1.0) and top (0.0), so the menu grows out of its top-right
		// corner next to the anchor; AnimationSet(false) lets each animation keep its own
		// interpolator.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f);
		scaleAnimation.setDuration(500);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		contentView.startAnimation(animationSet);
	}
	
	
	/**
	 * The reference is cleared only when the popup is showing; a popup that is already closed
	 * keeps its reference until the next show replaces it.
	 */
	private void dismisPopupWindow()
	{
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow=null;
		}
	}
	
	
	@Override
	public void onStop() {
		dismisPopupWindow();
		super.onStop();
	}

	@Override
	public void leftClick() {
		Toast.makeText(getContext().getApplicationContext(), "chat_left", Toast.LENGTH_SHORT).show();
	}
	@Override
	public int getSimpleId() {
		return 0;
	}
	
	/**
	 * Reports eight rows whose item and id are just the position, and each getView call inflates
	 * the same static row layout.
	 */
	private class ChatAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 8;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			return View.inflate(getContext(), R.layout.o2o_chat_main_lv, null);
		}
		
	}
}
