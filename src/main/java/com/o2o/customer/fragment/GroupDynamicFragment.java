/*
 * Shows a paged list of group activity entries for the signed-in user and keeps it current through
 * pull-to-refresh and load-more gestures. getServiceData sends the user's bank id, the user id and
 * a 20-row index window. onGetData receives the parsed reply, tagged MAIN or MORE, and either
 * replaces the list with a fresh adapter or appends to it. currentPage is shared state: a MAIN
 * request resets it to zero, onLoadMoring advances it before requesting, and a failed MORE reply
 * rolls it back.
 */
package com.o2o.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.bean.GroupDynamic;
import com.o2o.customer.bean.response.GroupDynamicReponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.List;

public class GroupDynamicFragment extends BaseFragment implements RefreshListView.OnRefreshListener{
	
	/**
	 * Request tags are passed to the network task and handed back to onGetData to pick the reply
	 * branch.
	 */
	private static final int MAIN = 0;
	private static final int MORE = 1;
	
	@ViewInject(R.id.lv_group_dynamic)
	private RefreshListView lv_group_dynamic;
	
	private List<GroupDynamic> list_group_dynamic;
	private GroupDynamicAdapter mAdapter;
	
	private int unit = 20;
	private int currentPage = 0;
	private SharedPreferences sp;
	
	@Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 40;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_group_dynamic, null);
		ViewUtils.inject(this,view);
		init();
		return view;
	}
	
	private void init() {
		getServiceData(GroupDynamicFragment.MAIN);
	}

	private void getServiceData(int what) {
		
		switch (what) {
		case GroupDynamicFragment.MAIN:
			// A full reload always restarts from the first window, so page 0 with unit 20 asks for
			// beginindex 0 and endindex 19.
			currentPage = 0;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params.addQueryStringParameter("recervid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("beginindex", String.valueOf(unit*currentPage));
			params.addQueryStringParameter("endindex", String.valueOf((1+currentPage)*unit-1));
			new GetServiceTask<GroupDynamicReponse>().getServiceData(params, "https://www.service.example/otos/oto/inter/queryGetGroupDic", this, true, GroupDynamicReponse.class, GroupDynamicFragment.MAIN);
			break;
		case GroupDynamicFragment.MORE:
			RequestParams params1 = new RequestParams();
			params1.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params1.addQueryStringParameter("recervid", String.valueOf(getUserInfo().getUserid()));
			// currentPage has already been advanced by onLoadMoring, so page 1 asks for rows 20
			// through 39.
			params1.addQueryStringParameter("beginindex", String.valueOf(unit*currentPage));
			params1.addQueryStringParameter("endindex", String.valueOf((1+currentPage)*unit-1));
			new GetServiceTask<GroupDynamicReponse>().getServiceData(params1, "https://www.service.example/otos/oto/inter/queryGetGroupDic", this, true, GroupDynamicReponse.class, GroupDynamicFragment.MORE);
			break;

		default:
			break;
		}
		
		
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		
		switch (what) {
		case GroupDynamicFragment.MAIN:
			GroupDynamicReponse result = (GroupDynamicReponse) obj;
			if(result.getCode()==-1){
				Toast.makeText(getContext().getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_LONG).show();
			}else {
				list_group_dynamic = result.getQueryGroupDic();
				if(list_group_dynamic!=null){
					// The refresh listener is attached only here, so pull and load-more gestures
					// work only after the first reply that carries a non-null list.
					mAdapter = new GroupDynamicAdapter();
					lv_group_dynamic.setAdapter(mAdapter);
					lv_group_dynamic.setOnRefreshListener(this);
				}
			}
			
			// The steps from here run for every MAIN reply, whether it succeeded or not: the
			// refresh time goes into the "date" preferences, FindFragment is asked to refresh if
			// UIManager still holds it, and a broadcast is sent.
			sp = getContext().getSharedPreferences("date", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("groupDynamicDate", CommonUtil.getLastTime());
			edit.commit();
			FindFragment findFragment = (FindFragment)UIManager.getInstance().getTargetFragment("FindFragment");
			if (findFragment != null){
				// Any exception from refreshPop is only printed, so the broadcast and hiding the
				// header still happen.
				try {
					findFragment.refreshPop(null, 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			Intent intent = new Intent();
			intent.setAction("com.o2o.customer.refresh");
			getContext().sendBroadcast(intent);
			lv_group_dynamic.hideHeaderView();
			
			break;
		case GroupDynamicFragment.MORE:
			GroupDynamicReponse more = (GroupDynamicReponse) obj;
			if(more.getCode()==-1){
				Toast.makeText(getContext().getApplicationContext(), more.getErrorMsg(), Toast.LENGTH_LONG).show();
				// Undoes the increment from onLoadMoring so the next load-more asks for the same
				// window again.
				currentPage=currentPage-1;
			}else {
				List<GroupDynamic> list_more = more.getQueryGroupDic();
				// New rows are appended to the list the adapter reads, so notifyDataSetChanged is
				// enough and no new adapter is built.
				list_group_dynamic.addAll(list_more);
				// Moves to the first new row: with 20 rows and 20 more, size becomes 40 and the
				// selection is 40 - 20 + 1 = 21.
				lv_group_dynamic.setSelection(list_group_dynamic.size()-list_more.size()+1);
				mAdapter.notifyDataSetChanged();
			}
			// The footer is hidden whether the load succeeded or failed.
			lv_group_dynamic.hideFooterView();
			break;

		default:
			break;
		}
		
		super.onGetData(obj, what);
	}
	
	private class GroupDynamicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_group_dynamic.size();
		}

		@Override
		public Object getItem(int position) {
			return list_group_dynamic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder holder;
			
			// Reuses a recycled row with its cached holder; otherwise inflates the layout once and
			// stores the holder as the view's tag.
			if(convertView!=null){
				holder = (ViewHoder) convertView.getTag();
			}else {
				holder = new ViewHoder();
				convertView = View.inflate(getContext(), R.layout.o2o_group_dynamic_item, null);
				holder.iv_group = (ImageView) convertView.findViewById(R.id.iv_group);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				
				convertView.setTag(holder);
			}
			
			GroupDynamic groupDynamic = list_group_dynamic.get(position);
			holder.tv_name.setText(groupDynamic.getGroupName());
			holder.tv_date.setText(groupDynamic.getDynamicDate());
			holder.tv_content.setText(groupDynamic.getDynamicContent());
			
			return convertView;
		}
		
		class ViewHoder{
			ImageView iv_group;
			TextView tv_name;
			TextView tv_date;
			TextView tv_content;
		}
	}

	@Override
	public void onDownPullRefresh() {
		getServiceData(GroupDynamicFragment.MAIN);
	}

	@Override
	public void onLoadMoring() {
		// Advances the page before the request; a failed reply decrements it again in onGetData.
		currentPage=currentPage+1;
		getServiceData(GroupDynamicFragment.MORE);
	}
}
