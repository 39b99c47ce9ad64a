/*
 * Shows a paged, pull-to-refresh list of custom offers for the user's city. onCreate resolves the
 * user id and city id, then calls the base-class init(); findView binds DingZhiAdapter to the
 * shared dingZhiListContent list and requests page 1. Each reply arrives in onGetData under
 * SHOW_LIST, which appends the parsed SiRenDingZhi items and advances allPage. onRefresh clears
 * the list and restarts at page 1, while onLoadMore asks for allPage + 1. Tapping a row's image
 * opens DingZhiYouHuiDetailActivity with that item's id, content type and URL.
 */
package com.o2o.customer.credit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.SiRenDingZhi;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/** <p><b>标  题：</b> 优惠-私人订制</p>
 * @name SiRenDingZhiActivity 
 */
public class SiRenDingZhiActivity extends DCFragBaseActivity implements
		onResultListener,XListView.IXListViewListener{
	
	/**
	 * The pull-to-refresh list, fed by hAdapter and backed by dingZhiListContent.
	 */
	@ViewInject(R.id.list_home_chd) private XListView list_home_chd;
	
	/**
	 * Request code given to GetServiceTask; onGetData switches on the same value to recognise the
	 * list reply.
	 */
	private static final int SHOW_LIST = 1;
	int myid= 0;
	/**
	 * Stays 0 when the city lookup in onCreate throws, and 0 is then sent as localCity.
	 */
	int cityId = 0;
	
	LayoutInflater inflatermm;
	DingZhiAdapter hAdapter;
	BitmapUtils bitmapUtils;//加載圖片（已進行緩存）
	
	/**
	 * Counts pages answered with resCode 0; every request asks for allPage + 1, so after two good
	 * replies the next load asks for page 3.
	 */
	private int allPage = 0; //已加载的页数

	/**
	 * The adapter holds this same list reference, so changes made here reach the rows once
	 * notifyDataSetChanged is called.
	 */
	ArrayList<SiRenDingZhi> dingZhiListContent = new ArrayList<SiRenDingZhi>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		
		setContentView(R.layout.credit_sirendingzhi);
		inflatermm = LayoutInflater.from(this);
		myid = getUserInfo().getUserid();
		ViewUtils.inject(this);
		
		try {
			// The city name is cut before "市", so "北京市" gives index 2 and "北京". Without that
			// character indexOf returns -1 and substring throws, leaving cityId at 0.
			int index=GlobalParams.CITYNAME.indexOf("市");
			String localCity = GlobalParams.CITYNAME.substring(0,index);
			cityId = RegionDAO.getCityOnId(localCity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initBitmapUtils();
		init();
	}
	
	/**
	 * Builds the POST body with a fixed page size of 10. Only findView passes isShowProgress as
	 * true; the refresh and load-more paths pass false.
	 */
	private void getServiceData(int what,int pageNo,boolean isShowProgress){
		switch (what) {
		case SHOW_LIST: {
			
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId", String.valueOf(myid));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("pageSize", "10");
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
			new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://www.app-server.example/otos/vipCustom/getVipCustomList", this, isShowProgress, SHOW_LIST, this);
					
			break;
		}

		default:
			break;
		}
	}
	
	/**图片控件使用**/
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.credit_hd_item_image);// 默认背景图片  
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.credit_hd_item_image);
	}
	
	@Override
	public void findView() {
		// The adapter is built on dingZhiListContent itself, not a copy, so onGetData and
		// onRefresh change the displayed data directly.
		hAdapter = new DingZhiAdapter(dingZhiListContent);
		list_home_chd.setAdapter(hAdapter);
		
		list_home_chd.setPullRefreshEnable(true);
		list_home_chd.setPullLoadEnable(true);
		list_home_chd.setXListViewListener(this);

		getServiceData(SHOW_LIST, (allPage + 1), true);
	}

	@Override
	public void getData() {
		
	}

	@Override
	public void setListener() {

		
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left://左键事件
			this.finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		
		
		case SHOW_LIST: {
			// Both indicators are stopped before parsing, so they end even if the reply is
			// malformed or reports an error.
			list_home_chd.stopRefresh();
			list_home_chd.stopLoadMore();
			
			String content=(String)obj;
			System.out.println("siren--"+content);
			try {
				JSONObject jsd = new JSONObject(content);
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					// The page counter advances on any successful reply, including one whose
					// resBody is empty.
					allPage++;
					
					JSONArray data = jsd.getJSONArray("resBody");
					if (null != data) {	
						String s1 = data.toString();
						ArrayList<SiRenDingZhi> listContent = (ArrayList<SiRenDingZhi>) JSON.parseArray(s1, SiRenDingZhi.class);
						if (listContent.size() > 0) {
							dingZhiListContent.addAll(listContent);
							
							hAdapter.notifyDataSetChanged();
						}else {
							// An empty page leaves the list unchanged, but allPage has already
							// advanced, so the next load-more asks for the following page.
							CommonUtil.showToast(this, "没有更多数据……");
						}
					}
				} else {
					// When resMsg is missing, getString throws; the catch below swallows it and no
					// toast appears.
					String msg = jsd.getString("resMsg");
					CommonUtil.showToast(this, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		}
		
	

		default:
			break;
		}

	}

	@Override
	public void onFailure(int what) {

	}
	
	private class DingZhiAdapter  extends BaseAdapter{
		
		private ArrayList<SiRenDingZhi> al_goldBean;
		
		public DingZhiAdapter(ArrayList<SiRenDingZhi> al) {
			al_goldBean = al;
		}
		
		public ArrayList<SiRenDingZhi> getList() {
			return al_goldBean;
		}
		
		@Override
		public int getCount() {
			return al_goldBean.size();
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
			
			ViewHolder holder;

			// initialize the view
			if (convertView == null) {
				convertView = inflatermm.inflate( R.layout.credit_home_hd_item_dingzhi, parent, false);
				holder = new ViewHolder();
				holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);				
				holder.text1 = (TextView)convertView.findViewById(R.id.text1);
				holder.text2 = (TextView)convertView.findViewById(R.id.text2);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows are bound straight from the shared list, so the position must stay within the
			// size reported by getCount.
			final SiRenDingZhi bean = al_goldBean.get(position);
			
			holder.text1.setText(bean.getTitle());
			
			// Dates are expected as three '-'-separated parts (year, month, day), joined with
			// 年/月/日. A null value or fewer than three parts throws, and the text stays empty.
			String time = "";
			try {
				String startTime = bean.getBeginTime();
				String endTime = bean.getEndTime();
				
				String [] split = startTime.split("-");
				String [] split2 = endTime.split("-");
				
				String stime = split[0]+"年"+split[1]+"月"+split[2]+"日";
				String etime = split2[0]+"年"+split2[1]+"月"+split2[2]+"日";
				time = stime+"-"+etime;
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.text2.setText(time);
			
			// getPicUrl is appended to a fixed server prefix; bitmapUtils shows the placeholder
			// image while loading or on failure.
			bitmapUtils.display(holder.iv_image, "https://www.app-server.example/otoserve"+bean.getPicUrl());
			// A new listener is set on every bind, so a recycled row opens the item at its current
			// position rather than the old one.
			holder.iv_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int contentType = bean.getContentType();
					int id = bean.getId();
					String contentUrl = bean.getContentUrl();
					// A null or empty URL becomes "", so the detail screen always receives a
					// non-null contentUrl extra.
					if (TextUtils.isEmpty(contentUrl)) {
						contentUrl = "";
					}
					
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("contentType", contentType);
					intent.putExtra("contentUrl", contentUrl);
					intent.setClass(SiRenDingZhiActivity.this,
							DingZhiYouHuiDetailActivity.class);
					startActivity(intent);
					
				}
			});
			
			return convertView;
		}
		
		private class  ViewHolder {
			public ImageView iv_image;
			public TextView text1,text2;
			
		}

	}

	@Override
	public void onRefresh() {
		// Resets paging before clearing, so the request below asks for page 1 and its reply
		// refills an empty list.
		allPage = 0;
		dingZhiListContent.clear();
		hAdapter.notifyDataSetChanged();
		getServiceData(SHOW_LIST, (allPage + 1), false);
	}

	@Override
	public void onLoadMore() {
		// Requests the next unloaded page; the reply is appended after the existing rows.
		getServiceData(SHOW_LIST, (allPage + 1), false);
	}

	

}
