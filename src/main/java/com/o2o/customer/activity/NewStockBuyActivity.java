/*
 * Shows a paged list of securities information items fetched from the server ten per page, with
 * pull-to-refresh and load-more. currentPage is shared state: a refresh resets it to 1, load-more
 * raises it before asking, and a failed load-more lowers it again. Both requests come back through
 * onGetData as a raw JSON string, told apart by the EXCLUSIVEVIEW and MORE codes.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.adapter.InformationsAdapter;
import com.o2o.customer.bean.SecuritiesInformationBean;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新股申购
 * 
 */
public class NewStockBuyActivity extends BaseActivity implements
		XListView.IXListViewListener {
	
	@ViewInject(R.id.lv_viewpoint)private XListView lv_viewpoint;
	@ViewInject(R.id.tv_title)private TextView tv_title;

	/**
	 * Request codes: EXCLUSIVEVIEW replaces the whole list with the page asked for, and MORE
	 * appends the next page.
	 */
	private static final int EXCLUSIVEVIEW = 101;
	private static final int MORE = 102;
	private int currentPage = 1;
	
	private SecuritiesInformationBean bean;
	private InformationsAdapter adapter;
	private List<SecuritiesInformationBean.Information> mList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exclusive_viewpoint);
		ViewUtils.inject(this);
		tv_title.setText("新股申购");
		mList = new ArrayList<SecuritiesInformationBean.Information>();
		
		getServiceData(EXCLUSIVEVIEW, true);
		setListener();
	}

	private void getServiceData(int MethodCode, boolean isShow) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("firstLevel", "4"); // 代表企金专享--新股申购
		// The page sent is whatever currentPage holds when this is called, so callers must set it
		// first.
		params.addBodyParameter("pageNo", currentPage + "");
		params.addBodyParameter("pageSize", "10");
		new GetServiceTask<SecuritiesInformationBean>().getServiceData4PostParse(params,"https://www.service-host.example/otos/stock/securitiesInfoReq" , this, isShow,
				MethodCode, NewStockBuyActivity.this);
	}

	private void setListener() {
		lv_viewpoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(NewStockBuyActivity.this,InformationDetialActivity.class);
				// XListView counts its header row in the position, so the tapped row at position 1
				// maps to mList index 0.
				intent.putExtra("newsId", mList.get(position-1).getNewsId());
				intent.putExtra("disclaimer",mList.get(position-1).getDisclaimer());
				startActivity(intent);
			}
		});
	}

	@OnClick({ R.id.iv_leftph })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftph:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int MethodCode) {
		switch (MethodCode) {
		case EXCLUSIVEVIEW:
			String jsonStr = (String) obj;
			try {
				JSONObject json = new JSONObject(jsonStr);
				// resCode is compared as text, and a missing key throws JSONException, which skips
				// stopRefresh. The adapter and the pull listeners are set up only after a
				// successful page, so load-more cannot start before the adapter exists.
				if (json.getString("resCode").equals("0")) {
					bean=GsonUtil.changeGsonToBean(jsonStr,SecuritiesInformationBean.class);
					mList.clear();
					if (bean.getResBody()!=null) {
						mList.addAll(bean.getResBody());
					}
					
					adapter=new InformationsAdapter(NewStockBuyActivity.this, mList);
					lv_viewpoint.setAdapter(adapter);
					lv_viewpoint.setPullRefreshEnable(true);
					lv_viewpoint.setPullLoadEnable(true);
					lv_viewpoint.setXListViewListener(this);
					
				} 
				lv_viewpoint.stopRefresh();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case MORE:
			String moreJsonStr = (String) obj;
			try {
				JSONObject moreJson = new JSONObject(moreJsonStr);
				if (moreJson.getString("resCode").equals("0")) {
					bean=GsonUtil.changeGsonToBean(moreJsonStr,SecuritiesInformationBean.class);
					// An empty or absent page ends paging with a toast; otherwise rows are
					// appended to the same list the adapter holds. stopLoadMore sits after the
					// try, so the footer resets even on bad JSON.
					if (bean.getResBody()==null||bean.getResBody().size()==0) {
						showCustomToast("没有更多数据了");
					} else {
						mList.addAll(bean.getResBody());
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lv_viewpoint.stopLoadMore();
			break;
		default:
			break;
		}
		super.onGetData(obj, MethodCode);
	}

	@Override
	public void onFailure(int MethodCode) {
		// Undoes the increment from onLoadMore so that the next attempt asks for the same page
		// again. For example, if page 3 fails, currentPage goes back to 2, and the next load-more
		// asks for 3 again.
		if (MethodCode == MORE) {
			currentPage-=1;
			lv_viewpoint.stopLoadMore();
		}
		super.onFailure(MethodCode);
	}

	@Override
	public void onRefresh() {
		currentPage=1;
		getServiceData(EXCLUSIVEVIEW, false);
	}

	@Override
	public void onLoadMore() {
		currentPage+=1;
		getServiceData(MORE, false);
	}
	
}
