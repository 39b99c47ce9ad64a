/*
 * Pages through news groups from queryNewsByGroup, ten per request, filtered by
 * GlobalParams.LOCATION_PROVINCE_ID. Each non-empty reply appends its groups to list, advances
 * tarPage and resets the new-consult count in SharePreferencesUtils. The list's load-more callback
 * fetches the next page. ConsultAdapter draws one row per group. A group with more than one item
 * shows the head title over a stacked sub-list with thin dividers. A single-item group shows its
 * title, summary and the part of its time before the first space. Tapping the head or any sub-item
 * opens WebZXActivity with the detail URL and share extras.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.QueryNewsGroup;
import com.o2o.customer.bean.QueryNewsInfo;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ConsultActivity extends BaseActivity  implements RefreshListView.OnRefreshListener,View.OnClickListener{
	
	@ViewInject(R.id.lv_consult)
	private RefreshListView lv_consult;
	
	/**
	 * Each inner list is one group; element 0 is its head, drawn at the top of the row.
	 */
	private List<List<QueryNewsInfo>> list=new ArrayList<List<QueryNewsInfo>>();
	private ConsultAdapter cAdapter;
	
	LayoutInflater inflater;
	DisplayMetrics metric;
	
	/**
	 * Page number for the next request; it starts at 1 and rises only after a reply that added
	 * data.
	 */
	private int tarPage = 1;
	
	private BitmapUtils bitmapUtils;
	
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	
	@Override
	@OnClick(value={R.id.iv_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_consult);
		
		// Screen metrics drive the divider size in getView: full screen width and one
		// density-scaled pixel high.
		metric = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		ViewUtils.inject(this);
		
		// The adapter is set and the first request is sent here, while bitmapUtils and inflater,
		// which getView needs, are created in initEvent right after.
		initDate();
		initEvent();
	}
	private void initEvent() {
		lv_consult.setOnRefreshListener(this);
		// onDownPullRefresh does nothing, so new pages come only through onLoadMoring.
		lv_consult.setNeedPull(false);
		bitmapUtils = new BitmapUtils(this);
		inflater=LayoutInflater.from(this);
	}
	private void initDate() {
		cAdapter=new ConsultAdapter();
		lv_consult.setAdapter(cAdapter);
		gotoNetWork();
	}
	private void gotoNetWork() {
		RequestParams params = new RequestParams();
		// start is the page number, not an item offset: the second request sends start=2, size=10.
		params.addQueryStringParameter("start",tarPage+"");
		params.addQueryStringParameter("size", "10");
		params.addQueryStringParameter("provinceId", String.valueOf(GlobalParams.LOCATION_PROVINCE_ID));
		GetServiceTask<QueryNewsGroup> serviceTask = new GetServiceTask<QueryNewsGroup>();
		serviceTask.getServiceData(params, "https://www.service.example/otos/Message/queryNewsByGroup", this,true, QueryNewsGroup.class, 0);
	}
	@SuppressLint("InflateParams")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case 0:
			QueryNewsGroup gInfo = (QueryNewsGroup) obj;
			if(gInfo!=null){
				if(gInfo.getGroupList()!=null){
					// A page counts as data only when it has groups and the first group's head is
					// non-null. For example, three groups grow list by three and move tarPage from
					// 1 to 2.
					if(gInfo.getGroupList().size()>0&&gInfo.getGroupList().get(0).get(0)!=null){
						for(int i=0;i<gInfo.getGroupList().size();i++){
							list.add(gInfo.getGroupList().get(i));
						}
						cAdapter.notifyDataSetChanged();
						tarPage++;
						// Successful loading clears the stored count of new consult items.
						SharePreferencesUtils.getNewConsultInfo(getApplicationContext()).setCount(0);
					}else{
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					// The footer is hidden in every outcome so the load-more state ends even when
					// nothing was added.
					lv_consult.hideFooterView();
				}else{
					Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					lv_consult.hideFooterView();
				}
			}else{
				lv_consult.hideFooterView();
			}
			break;

		default:
			break;
		}
	}
	
	private class ConsultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			// Type 0 for a group of two or more items, type 1 for a single item; it must stay
			// within the 2 types declared above.
			return list.get(position).size()>1?0:1;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the group.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int currentPosition, View convertView,ViewGroup parent) {
			final int type_item = getItemViewType(currentPosition);
			ViewHolder viewHolder;
			// A recycled view comes from a row of the same type, so its stored holder matches the
			// layout.
			if(convertView!=null){
				viewHolder=(ViewHolder)convertView.getTag();
			}else{
				viewHolder=new ViewHolder();
				// Both types inflate the same layout and fill the same holder; they differ only in
				// the visibility set further down.
				switch (type_item) {
					case 0:
						convertView=View.inflate(getApplicationContext(),R.layout.jianhangzixun_item, null);
						viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
						viewHolder.iv_consult=(ImageView) convertView.findViewById(R.id.iv_consult);
						//一条消息
						viewHolder.llzixun_singletile=(TextView) convertView.findViewById(R.id.llzixun_singletile);
						viewHolder.llzixun_singletime=(TextView) convertView.findViewById(R.id.llzixun_singletime);
						//多条消息
						viewHolder.tv_moretile=(TextView) convertView.findViewById(R.id.tv_moretile);
						
						viewHolder.tv_single_summary=(TextView) convertView.findViewById(R.id.tv_single_summary);
						//一条消息的布局
						viewHolder.llzixun_titletile=(LinearLayout) convertView.findViewById(R.id.llzixun_titletile);
						viewHolder.relative_moretile=(RelativeLayout) convertView.findViewById(R.id.relative_moretile);
						viewHolder.llzixun_single=(LinearLayout) convertView.findViewById(R.id.llzixun_single);
						viewHolder.llzixun_more=(LinearLayout) convertView.findViewById(R.id.llzixun_more);
						viewHolder.ll_zixun=(LinearLayout) convertView.findViewById(R.id.ll_zixun);
						break;
					case 1:
						convertView=View.inflate(getApplicationContext(),R.layout.jianhangzixun_item, null);
						viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
						viewHolder.iv_consult=(ImageView) convertView.findViewById(R.id.iv_consult);
						//一条消息
						viewHolder.llzixun_singletile=(TextView) convertView.findViewById(R.id.llzixun_singletile);
						viewHolder.llzixun_singletime=(TextView) convertView.findViewById(R.id.llzixun_singletime);
						//多条消息
						viewHolder.tv_moretile=(TextView) convertView.findViewById(R.id.tv_moretile);
						
						viewHolder.tv_single_summary=(TextView) convertView.findViewById(R.id.tv_single_summary);
						//一条消息的布局
						viewHolder.llzixun_titletile=(LinearLayout) convertView.findViewById(R.id.llzixun_titletile);
						viewHolder.relative_moretile=(RelativeLayout) convertView.findViewById(R.id.relative_moretile);
						viewHolder.llzixun_single=(LinearLayout) convertView.findViewById(R.id.llzixun_single);
						viewHolder.llzixun_more=(LinearLayout) convertView.findViewById(R.id.llzixun_more);
						viewHolder.ll_zixun=(LinearLayout) convertView.findViewById(R.id.ll_zixun);
						break;
				}
				convertView.setTag(viewHolder);
			}
			final QueryNewsInfo headInfo = list.get(currentPosition).get(0);
			viewHolder.tv_time.setText(headInfo.getSupdateTime());
			bitmapUtils.display(viewHolder.iv_consult, "https://www.service.example/otoserve" + headInfo.getImagePath());
			// The whole row opens the head item; the share extras are wrapped in String.valueOf,
			// so a null title or summary becomes the text "null".
			viewHolder.ll_zixun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = headInfo.getDetailUrl();
					Intent intent=new Intent(ConsultActivity.this,WebZXActivity.class);
					intent.putExtra("url", "https://www.service.example/otoserve" + url);
					intent.putExtra("isHeader", true);
					intent.putExtra("isShare", true);
					intent.putExtra("sharename", String.valueOf(headInfo.getTitle()));
					intent.putExtra("sharecontent", String.valueOf(headInfo.getSummary()));
					intent.putExtra("sharepicurl", "https://www.service.example/otoserve" + headInfo.getImagePath());
					startActivity(intent);
				}
			});
			switch (type_item) {
				case 0:
					//显示多条消息
					viewHolder.relative_moretile.setVisibility(View.VISIBLE);
					viewHolder.llzixun_titletile.setVisibility(View.GONE);
					viewHolder.llzixun_single.setVisibility(View.GONE);
					
					viewHolder.tv_moretile.setText(headInfo.getTitle());
					// Cleared first because a recycled row still holds the previous group's
					// sub-items.
					viewHolder.llzixun_more.removeAllViews();
					List<QueryNewsInfo> groupItems = list.get(currentPosition);
					// Starts at 1 since the head is already shown. A group of three adds items 1
					// and 2 with one divider between them.
					for(int i=1;i<groupItems.size();i++){
						View view = inflater.inflate(R.layout.o2o_consult_item1111, null);
						ImageView iv = (ImageView) view.findViewById(R.id.iv_more_item);
						TextView tv=(TextView) view.findViewById(R.id.tv_more_item);
						final QueryNewsInfo info = groupItems.get(i);
						tv.setText(info.getTitle());
						bitmapUtils.display(iv,"https://www.service.example/otoserve" + info.getImagePath());
						
						viewHolder.llzixun_more.addView(view);
						
						// A divider follows every sub-item except the last.
						if(i!=groupItems.size()-1){
							View vline=new View(ConsultActivity.this);
							// Height is 1 times density, truncated to int: 3 pixels at density
							// 3.0, 1 pixel at 1.5.
							ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(metric.widthPixels,(int)(1*metric.density));
							vline.setLayoutParams(params);
							vline.setBackgroundResource(R.drawable.newzixunline);
							viewHolder.llzixun_more.addView(vline);
						}
						
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String url = info.getDetailUrl();
								Intent intent=new Intent(ConsultActivity.this,WebZXActivity.class);
								intent.putExtra("url", "https://www.service.example/otoserve" + url);
								intent.putExtra("isHeader", true);
								intent.putExtra("isShare", true);
								// The share fields and the URL both come from info.
								intent.putExtra("sharename", String.valueOf(info.getTitle()));
								intent.putExtra("sharecontent", String.valueOf(info.getSummary()));
								intent.putExtra("sharepicurl", "https://www.service.example/otoserve" + info.getImagePath());
								startActivity(intent);
							}
						});
					}
					break;
				case 1:
					//显示一条消息
					viewHolder.relative_moretile.setVisibility(View.GONE);
					viewHolder.llzixun_titletile.setVisibility(View.VISIBLE);
					viewHolder.llzixun_single.setVisibility(View.VISIBLE);

					viewHolder.llzixun_singletile.setText(headInfo.getTitle());
					viewHolder.tv_single_summary.setText(headInfo.getSummary());
					//截取字符串
					String supdateTime = headInfo.getSupdateTime();
					// Keeps the text before the first space of the time. A null time throws, and
					// the catch leaves the field empty.
					try {
						String[] split = supdateTime.split(" ");
						viewHolder.llzixun_singletime.setText(split[0]);
					} catch (Exception e) {
						e.printStackTrace();
						viewHolder.llzixun_singletime.setText("");
					}
					break;

				default:
					break;
			}
			return convertView;
		}
	}
	

	/**
	 * Holds one row's views; it is stored as the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder{
		//显示时间
		public TextView tv_time;
		//显示新闻图片
		public ImageView iv_consult;
		
		//一条消息的布局
		public TextView llzixun_singletile;
		public TextView llzixun_singletime;
		public LinearLayout llzixun_titletile;
		
		//多条信息的布局
		public TextView tv_moretile;
		public RelativeLayout relative_moretile;
		public LinearLayout llzixun_single;
		public LinearLayout llzixun_more;
		public LinearLayout ll_zixun;
		public TextView tv_single_summary;
	}


	@Override
	public void onDownPullRefresh() {
	}
	
	@Override
	public void onLoadMoring() {
		// Requests the current tarPage. After an empty reply it was not advanced, so the same page
		// is asked for again.
		gotoNetWork();
	}
	
}
