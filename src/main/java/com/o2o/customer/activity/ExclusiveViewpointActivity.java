/*
 * Shows a paged list of information items loaded from the server, and opens a detail screen when
 * an item is tapped. onCreate asks for page 1 under the EXCLUSIVEVIEW code, and the reply comes
 * back through onGetData. EXCLUSIVEVIEW replies replace the list and attach a new adapter. MORE
 * replies append to the same list and notify that adapter. Pull-to-refresh resets currentPage to
 * 1, and pull-up raises it by one. mList is the one list shared by the adapter and the item click
 * handler.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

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
 * 独家观点
 * 
 */
public class ExclusiveViewpointActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Request code for a full reload. It is passed as `what` and echoed back to onGetData and
	 * onFailure.
	 */
	private static final int EXCLUSIVEVIEW = 101;
	/**
	 * Request code for appending the next page. It is handled separately so the reply adds to the
	 * list instead of replacing it.
	 */
	private static final int MORE = 102;
	@ViewInject(R.id.lv_viewpoint)
	private XListView lv_viewpoint;
	private SecuritiesInformationBean bean;
	private List<SecuritiesInformationBean.Information> mList;
	private InformationsAdapter adapter;
	/**
	 * Page number, starting at 1, sent as pageNo. onRefresh resets it, onLoadMore increments it,
	 * and onFailure decrements it after a failed MORE.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exclusive_viewpoint);
		ViewUtils.inject(this);
		mList = new ArrayList<SecuritiesInformationBean.Information>();
		getServiceData(EXCLUSIVEVIEW, true);
		setListener();
	}

	/**
	 * pageNo is read from currentPage at call time, so callers must update currentPage first. The
	 * page size is fixed at 10, and isProgress is true only for the first load from onCreate.
	 */
	private void getServiceData(int what, boolean isProgress) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("firstLevel", "1");
		params.addBodyParameter("pageNo", currentPage + "");
		params.addBodyParameter("pageSize", "10");
		new GetServiceTask<SecuritiesInformationBean>()
				.getServiceData4PostParse(
						params,
						"https://api.service.example/otos/stock/securitiesInfoReq",
						this, isProgress, what, this);
	}

	private void setListener() {
		lv_viewpoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position - 1 skips the list header
				Intent intent = new Intent(ExclusiveViewpointActivity.this,
						InformationDetialActivity.class);
				// Both extras come from the same mList entry, the list the adapter was built on.
				intent.putExtra("newsId", mList.get(position - 1).getNewsId());
				intent.putExtra("disclaimer", mList.get(position - 1)
						.getDisclaimer());
				startActivity(intent);
			}
		});
	}

	@OnClick({ R.id.iv_leftph })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_leftph:
			this.finish();
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case EXCLUSIVEVIEW:
			String json = (String) obj;

			try {
				JSONObject jsonObject = new JSONObject(json);
				String resCode = jsonObject.getString("resCode");
				// Only resCode "0" changes the list. Any other code leaves it as it was, but
				// stopRefresh below still runs.
				if (resCode.equals("0")) {
					bean = GsonUtil.changeGsonToBean(json,
							SecuritiesInformationBean.class);
					// Clearing before addAll makes a refresh replace the entries rather than
					// duplicate them. A null body leaves the list empty.
					mList.clear();
					if (bean.getResBody() != null) {
						mList.addAll(bean.getResBody());
					}
					// The pull features and the listener are only switched on here, after the
					// first successful reload. The MORE branch calls notifyDataSetChanged on this
					// adapter.
					adapter = new InformationsAdapter(this, mList);
					lv_viewpoint.setAdapter(adapter);
					lv_viewpoint.setPullRefreshEnable(true);
					lv_viewpoint.setPullLoadEnable(true);
					lv_viewpoint.setXListViewListener(this);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Sits outside the try, so the refresh indicator stops even when the JSON fails to
			// parse or resCode is not "0".
			lv_viewpoint.stopRefresh();

			break;
		case MORE:
			String moreJson = (String) obj;

			try {
				JSONObject moreObject = new JSONObject(moreJson);
				String resCode = moreObject.getString("resCode");
				if (resCode.equals("0")) {
					bean = GsonUtil.changeGsonToBean(moreJson,
							SecuritiesInformationBean.class);
					// A null or empty page is read as the end of the data and only shows a toast.
					if (bean.getResBody() != null
							&& bean.getResBody().size() != 0) {
						mList.addAll(bean.getResBody());
						adapter.notifyDataSetChanged();
					} else {
						showCustomToast("没有更多数据了");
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
		super.onGetData(obj, what);
	}

	@Override
	public void onFailure(int what) {
		if (what == MORE) {
			// Undoes the increment from onLoadMore, so the next pull asks for the same page again.
			// Example: page 3 fails, so currentPage goes back to 2.
			currentPage--;
			lv_viewpoint.stopLoadMore();
		} else if (what == EXCLUSIVEVIEW) {
			lv_viewpoint.stopRefresh();
		}
		super.onFailure(what);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		getServiceData(EXCLUSIVEVIEW, false);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		getServiceData(MORE, false);
	}
}
