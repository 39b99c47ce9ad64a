/*
 * Shows securities information items in two tabs. Each tab has its own pull-to-refresh list, data
 * list and adapter, and both load from one endpoint with firstLevel 3 and secondLevel 1 or 2. Tab
 * clicks, onRefresh and onLoadMore all go through getServiceData, and its request code picks the
 * branch of onGetData or onFailure that handles the reply. page_style and currentPage are shared
 * by both tabs, so a tab switch or refresh restarts paging at 1. First-page replies replace a
 * tab's rows and adapter, while MORE replies append rows.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.adapter.InformationsAdapter;
import com.o2o.customer.bean.SecuritiesInformationBean;
import com.o2o.customer.bean.SecuritiesInformationBean.Information;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StockMarketCalendarActivity extends BaseActivity implements IXListViewListener {

	/**
	 * Request codes for getServiceData that onGetData and onFailure switch on: 111 is the first
	 * tab's first page, 112 the second tab's first page, and 113 a further page of the active tab.
	 */
	private final static int CACLENDAR_S = 111;
	private static final int CACLENDAR_H = 112;
	private static final int MORE = 113;
	@ViewInject(R.id.lv_list1)
	private XListView mFirstListView;
	@ViewInject(R.id.lv_list2)
	private XListView mSecondListView;

	@ViewInject(R.id.bt_receive_one_managernotify)
	private Button bt_receive_one_managernotify;
	@ViewInject(R.id.bt_receive_three_managernotify)
	private Button bt_receive_three_managernotify;

	/**
	 * These lists are created once and then changed in place, so notifyDataSetChanged on the
	 * adapters built over them shows appended rows.
	 */
	private List<Information> mLists;
	private List<Information> mListh;
	private InformationsAdapter adapters;
	private InformationsAdapter adapterh;
	private SecuritiesInformationBean bean;
	
	private int page_style=1;//1 第一个列表  2 第二个列表
	private int currentPage =1;//初始页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stockmark_calender);
		ViewUtils.inject(this);
		
		mLists = new ArrayList<Information>();
		mListh = new ArrayList<Information>();
		getServiceData(CACLENDAR_S,true,"1");
		setListener();
	}

	/**
	 * pageNo is read from currentPage at call time, so callers must set or bump currentPage first.
	 * For example, the third page of the second tab sends firstLevel 3, secondLevel 2, pageNo 3
	 * and pageSize 10. isProgress is true only for tab loads.
	 */
	private void getServiceData(int what,boolean isProgress,String typeStyle) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("firstLevel", "3");
		params.addBodyParameter("secondLevel", typeStyle);
		params.addBodyParameter("pageNo", currentPage+"");
		params.addBodyParameter("pageSize","10");
		new GetServiceTask<String>().getServiceData4PostParse(params,
				"https://www.service.example/otos/stock/securitiesInfoReq", this, isProgress, what,this);

	}
	
	private void setListener() {
		mFirstListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i =new Intent(StockMarketCalendarActivity.this, InformationDetialActivity.class);
				// The list counts its pull-refresh header row as position 0, so position-1 indexes
				// mLists: tapping the first item reads mLists.get(0).
				i.putExtra("newsId", mLists.get(position-1).getNewsId());
				i.putExtra("disclaimer", mLists.get(position-1).getDisclaimer());
				startActivity(i);
				
			}
		});
		
		mSecondListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i =new Intent(StockMarketCalendarActivity.this, InformationDetialActivity.class);
				i.putExtra("newsId", mListh.get(position-1).getNewsId());
				i.putExtra("disclaimer", mListh.get(position-1).getDisclaimer());
				startActivity(i);
				
			}
		});

	}

	/**
	 * A tab button restarts paging at page 1, restyles both buttons and swaps the visible list
	 * right away, before the reply arrives.
	 */
	@OnClick({R.id.iv_left,R.id.bt_receive_one_managernotify,R.id.bt_receive_three_managernotify})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_receive_one_managernotify:
			page_style = 1;
			currentPage = 1;
			getServiceData(CACLENDAR_S,true,"1");
			changeOneTitle();
			mFirstListView.setVisibility(View.VISIBLE);
			mSecondListView.setVisibility(View.GONE);
		
			break;
		case R.id.bt_receive_three_managernotify:
			page_style = 2;
			currentPage = 1;
			getServiceData(CACLENDAR_H,true,"2");
			changeThreeTitle();
			mFirstListView.setVisibility(View.GONE);
			mSecondListView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case CACLENDAR_S:
			// Visibility is set again here because replies from onRefresh also land in this case.
			mFirstListView.setVisibility(View.VISIBLE);
			mSecondListView.setVisibility(View.GONE);
			String jsons = (String) obj;

			try {
				JSONObject ob = new JSONObject(jsons);
				String resCode = ob.getString("resCode");
				// Only resCode "0" changes the data, and other codes leave the rows as they were.
				// A "0" reply with a null resBody still clears the list and leaves the tab empty.
				if (resCode.equals("0")) {
					bean = GsonUtil.changeGsonToBean(jsons,
							SecuritiesInformationBean.class);
                   mLists.clear();
                   if (bean.getResBody() != null) {
                       mLists.addAll(bean.getResBody());
                   }
					// A fresh adapter is built for each first-page reply. Pull-load is enabled
					// only after adapters is assigned, and the MORE case needs that when it calls
					// notifyDataSetChanged.
					adapters = new InformationsAdapter(StockMarketCalendarActivity.this,mLists);
					mFirstListView.setAdapter(adapters);
					mFirstListView.setPullRefreshEnable(true);
					mFirstListView.setPullLoadEnable(true);
					mFirstListView.setXListViewListener(StockMarketCalendarActivity.this);
				} 
				// Runs for any resCode, so the refresh header is released; a JSONException
				// releases it in the catch.
				mFirstListView.stopRefresh();
				
			} catch (JSONException e) {
				mFirstListView.stopRefresh();
				e.printStackTrace();
			}
			break;
			
		case CACLENDAR_H:
			mSecondListView.setVisibility(View.VISIBLE);
			mFirstListView.setVisibility(View.GONE);
			String jsonh = (String) obj;
			try {
				JSONObject ob = new JSONObject(jsonh);
				String resCode = ob.getString("resCode");
				if (resCode.equals("0")) {
					bean = GsonUtil.changeGsonToBean(jsonh,
							SecuritiesInformationBean.class);
					mListh.clear();
					if (bean.getResBody() != null) {
						mListh.addAll(bean.getResBody());
					}
					adapterh = new InformationsAdapter(StockMarketCalendarActivity.this,mListh);
					mSecondListView.setAdapter(adapterh);
					mSecondListView.setPullRefreshEnable(true);
					mSecondListView.setPullLoadEnable(true);
					mSecondListView.setXListViewListener(StockMarketCalendarActivity.this);
					
				} 
				mSecondListView.stopRefresh();
				
			} catch (JSONException e) {
				mSecondListView.stopRefresh();
				e.printStackTrace();
			}
			break;
			
		// A MORE reply does not say which tab it belongs to, so page_style at the time it arrives
		// decides which list receives the rows.
		case MORE:
			String jsonm = (String) obj;

			try {
				JSONObject ob = new JSONObject(jsonm);
				String resCode = ob.getString("resCode");
				// A non-"0" code undoes the increment made in onLoadMore. If the second page
				// fails, currentPage drops back to 1 and the next pull asks for page 2 again.
				if (!resCode.equals("0")) {
					currentPage--;
					if(page_style ==1){
						mFirstListView.stopLoadMore();
					}else{
						mSecondListView.stopLoadMore();
					}
				}
				if (resCode.equals("0")) {
					bean = GsonUtil.changeGsonToBean(jsonm,
							SecuritiesInformationBean.class);
					if(page_style ==1){
						// An empty or missing page shows the end-of-data toast, and currentPage
						// stays advanced.
						if (bean.getResBody()==null || bean.getResBody().size() == 0) {
							showCustomToast("没有更多数据了");
						}else{
							mLists.addAll(bean.getResBody());
							adapters.notifyDataSetChanged();
						}
						
						mFirstListView.stopLoadMore();
					}else{
						if (bean.getResBody()==null || bean.getResBody().size() == 0) {
							showCustomToast("没有更多数据了");
						}else{
							mListh.addAll(bean.getResBody());
							adapterh.notifyDataSetChanged();
						}
						
						mSecondListView.stopLoadMore();
					}
					
					
				} 
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}
	
	@Override
	public void onFailure(int what) {
		switch (what) {
		case CACLENDAR_S:
			mFirstListView.stopRefresh();
			break;
		case CACLENDAR_H:
			mSecondListView.stopRefresh();
			break;
		case MORE:
			currentPage--;
			if(page_style ==1){
				mFirstListView.stopLoadMore();
			}else{
				mSecondListView.stopLoadMore();
			}
			break;
		default:
			break;
		}
		super.onFailure(what);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		if(page_style ==1){
			getServiceData(CACLENDAR_S,false,"1");
		}else{
			getServiceData(CACLENDAR_H,false,"2");
		}	
	}

	@Override
	public void onLoadMore() {
		currentPage ++;
		if(page_style ==1){
			getServiceData(MORE,false,"1");
		}else{
			getServiceData(MORE,false,"2");
		}
	}
	
	/**
	 * Selects the first tab: its button gets the pressed background and white text, and the other
	 * gets the plain background and grey text. The old background is cleared before the new
	 * resource is set.
	 */
	private void changeOneTitle(){
		bt_receive_one_managernotify.setBackgroundDrawable(null);
		bt_receive_one_managernotify.setBackgroundResource(R.drawable.fund_left_press);
		bt_receive_one_managernotify.setTextColor(Color.parseColor("#ffffff"));
		
		bt_receive_three_managernotify.setTextColor(Color.parseColor("#808080"));
		bt_receive_three_managernotify.setBackgroundDrawable(null);
		bt_receive_three_managernotify.setBackgroundResource(R.drawable.fund_right);
	}
	
	/**
	 * Does the same as changeOneTitle, with the second button shown as selected.
	 */
	private void changeThreeTitle(){
		bt_receive_three_managernotify.setTextColor(Color.parseColor("#ffffff"));
		bt_receive_three_managernotify.setBackgroundDrawable(null);
		bt_receive_three_managernotify.setBackgroundResource(R.drawable.fund_right_press);
		
		bt_receive_one_managernotify.setBackgroundDrawable(null);
		bt_receive_one_managernotify.setBackgroundResource(R.drawable.fund_left);
		bt_receive_one_managernotify.setTextColor(Color.parseColor("#808080"));
	}

	

}
