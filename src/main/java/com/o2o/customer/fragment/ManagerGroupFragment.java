/*
 * Shows the members of one group, passed in the arguments under "group", and lets the user delete
 * a member or move one to another group by sliding its row open. The member-list and delete
 * requests share getServiceData and come back through onGetData, routed by MAIN and DELETE;
 * currentMember holds the chosen row between the delete request and its reply. The list view's tag
 * holds the SlideMenu that is currently open, so touching the list, tapping the title's right
 * button or opening another row closes it first. The right button also shows a popup anchored
 * under the title bar.
 */
package com.o2o.customer.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.GroupMember;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.SlideMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ManagerGroupFragment extends BaseFragment {
	@ViewInject(R.id.lv_group)
	private ListView mListView;
	/**
	 * Popup layout, inflated once in onCreateView and reused each time showPopupWindow runs.
	 */
	private View contentView;
	private PopupWindow popupWindow;
	private Group group;
	private List<GroupMember> list_member;
	private ManagerGroupAdapter mAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Member chosen for deletion; set by the row's slide listener before the DELETE request and
	 * removed from list_member when the reply succeeds.
	 */
	private GroupMember currentMember;
	private Bundle bundle;
	private static final int MAIN = 0;
	private static final int DELETE = 1;
	@Override
	public void rightClick() {
		// Closes the open row menu, if any, before the popup appears.
		SlideMenu slideMenu = (SlideMenu) mListView.getTag();
		if (slideMenu != null) {
			slideMenu.hideMenu();
		}
		
        showPopupWindow();
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
	 private void showPopupWindow() {
			
			View v = TitleManager.getInstance().getRightView();
			
			// measure(0, 0) passes an UNSPECIFIED spec, so the measured sizes are the views' own
			// wanted sizes, which are then used for the popup size and position.
			contentView.measure(0, 0);
			v.measure(0, 0);
			popupWindow = new PopupWindow();
			popupWindow.setContentView(contentView);
			//通过xml加载的布局没有宽高，需要自己指定啊测量后宽高
			popupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
			
			int[] location = new int[2];
			
			v.getLocationInWindow(location);
			
			//显示popupwindow,就必须给popupwindow设置背景,背景透明
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			//设置触摸外部可以关闭
			popupWindow.setOutsideTouchable(true);
			int offset = DensityUtil.dip2px(getActivity().getApplicationContext(), 10);
			
			//gravity:停靠， 以哪个点为基准来停靠,按照左上角为基准，重新设置x,y
			//x,相对于x起始坐标 向左移动本身的宽，然后在移动一个title的宽度
			popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0]-contentView.getMeasuredWidth()+v.getMeasuredWidth(), TitleManager.getInstance().getTitleHeight()+offset );
			
			//创建一个透明度动画
			AlphaAnimation aa = new AlphaAnimation(0.5F, 1);
			aa.setDuration(500);
			
			//创建一个缩放动画
			ScaleAnimation sa = new ScaleAnimation(0.5f, 1,0.5f,1,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
			// Pivot (1, 0) relative to the popup is its top-right corner, so it grows from half to
			// full size out of the corner nearest the anchor while fading from 0.5 to opaque, both
			// over 500 ms; AnimationSet(false) lets each animation keep its own interpolator.
			sa.setDuration(500);
			
			//创建一个动画集合
			AnimationSet as = new AnimationSet(false);
			as.addAnimation(sa);
			as.addAnimation(aa);
			contentView.startAnimation(as);
		}
	@Override
	public int getSimpleId() {
		return 46;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_manager_group, null);
		contentView = View.inflate(getActivity(), R.layout.sms_pop, null);
		ViewUtils.inject(this, view);
		initBitmapUtils();
		init();
		return view;
	}

	private void init() {
		// The arguments must carry a Group under "group"; both requests read its id, so it is read
		// before the first fetch, and the bundle is kept for the move action.
		bundle = getArguments();
		group = (Group) bundle.get("group");
		getServiceData(MAIN);
	}

	private void getServiceData(int what) {

		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			
			//传入群组Id
			params.addQueryStringParameter("groupids", String.valueOf(group.getGroupid()));
			// Both requests send the bank id of the stored user along with the group id.
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			
			String url = "https://www.app.example/otos/oto/inter/queryGroupMemberList";
			
			
			 // The TypeToken describes ArrayList<GroupMember>, the shape onGetData then casts the
			 // MAIN reply to.
			 Type type = new TypeToken<ArrayList<GroupMember>>() {
				}.getType();
			new GetServiceTask<Default>().getServiceDataOther(params, url, this,
					true, Default.class,MAIN,type);
			break;
		case DELETE:
			
			params = new RequestParams();
			
			//传入群组Id
			params.addQueryStringParameter("groupids", String.valueOf(group.getGroupid()));
			// currentMember must already be set when DELETE is requested; the slide listener
			// assigns it just before the call.
			params.addQueryStringParameter("groupuserids", String.valueOf(currentMember.getGroupuserids()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			
			url = "https://www.app.example/otos/oto/inter/deletCloseGroup"; 

			new GetServiceTask<CommonResponse>().getServiceData(params, url, this,
					true, CommonResponse.class,DELETE);
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			list_member = (List<GroupMember>) obj;
			// 列表中不显示当前用户自己
			GroupMember removeOne = null;
			for (GroupMember gm : list_member) {
				if (gm.getGroupuserids() == getUserInfo().getUserid()) {
					removeOne = gm;
				}
			}
			if (removeOne != null) {
				list_member.remove(removeOne);
			}
			mAdapter = new ManagerGroupAdapter();
			
			// The adapter is attached only when members remain and the first one has a group name;
			// otherwise the list is left without an adapter.
			if ((list_member.size() > 0)&&(list_member.get(0).getGroupName() != null)) {
				mListView.setAdapter(mAdapter);
				
				
				// Touching anywhere on the list closes the open row menu; returning false leaves
				// the touch to the list's normal scrolling and clicks.
				mListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						SlideMenu slideMenu = (SlideMenu) mListView.getTag();
						if (slideMenu != null) {
							slideMenu.hideMenu();
						}
						return false;
					}
				});
				
			}
			
			break;
		case DELETE:
			CommonResponse result = (CommonResponse) obj;
			
			// Code 1 means the member was deleted, so it is dropped from the local list and the
			// adapter refreshed rather than fetching the list again; any other code only shows a
			// failure toast.
			if (result.getCode() == 1) {
				list_member.remove(currentMember);
				SlideMenu slideMenu = (SlideMenu) mListView.getTag();
				if(slideMenu!=null)
				slideMenu.hideMenu();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(getContext().getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getContext().getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
			}
			
			break;

		default:
			break;
		}
		// The base class's onGetData still runs after either branch.
		super.onGetData(obj, what);
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		// 设置加载等待图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		// 设置加载失败图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);

	}
	
	/**
	 * Rows are built from list_member, the same list the delete reply edits, so
	 * notifyDataSetChanged shows removals straight away.
	 */
	private class ManagerGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_member.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position rather than the member; row data is read from
			// list_member directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView != null) {
				// Recycled rows reuse the holder stored in their tag; the name and head views are
				// looked up once, inside the first child of the SlideMenu.
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.o2o_manager_group_item, null);
				holder.slide_menu = (SlideMenu) convertView.findViewById(R.id.slide_menu);
				holder.tv_name = (TextView) holder.slide_menu.getChildAt(0).findViewById(R.id.tv_name);
				holder.iv_head = (ImageView) holder.slide_menu.getChildAt(0).findViewById(R.id.iv_header);
						
				convertView.setTag(holder);
			}
			final GroupMember member = list_member.get(position);
			
			holder.slide_menu.setBinding(true);
			holder.tv_name.setText(member.getRelname());
			bitmapUtils.display(holder.iv_head, "https://www.app.example"+member.getHeadimage());
			final ViewHolder capturedHolder = holder;
			// A new listener is set on every bind, so a recycled row acts on the member it now
			// shows and not on the one it showed before.
			holder.slide_menu.setOnSlideListener(new SlideMenu.OnSlideListener() {
				
				@Override
				public void onSlide(View view, int status) {
					switch (status) {
					case SLIDE_DELETE: // 删除
						currentMember = member;
						getServiceData(DELETE);
						break;
					case SLIDE_CHANGE: // 移动到其他群组
						// The selected member is added to the same arguments bundle that holds the
						// group, so MoveToFragment receives both.
						bundle.putSerializable("member", member);
						UIManager.getInstance().changeFragment(MoveToFragment.class, true, bundle);
						break;
					case SLIDE_TOUCH: // 菜单展开，收起上一个展开的菜单
						SlideMenu slideMenu = (SlideMenu) mListView.getTag();
						// Opening a row closes the row that was open before unless it is this same
						// row, then records this row as the open one in the list's tag.
						if (slideMenu != null && slideMenu != capturedHolder.slide_menu) {
							slideMenu.hideMenu();
						}
						mListView.setTag(capturedHolder.slide_menu);
						break;

					default:
						break;
					}
					
				}

	
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head;
			TextView tv_name;
			SlideMenu slide_menu;
		}
	}
}
