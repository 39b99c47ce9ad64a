/*
 * Shows a paged, pull-to-refresh list of activities for the user's city and routes taps either to
 * a detail screen or, for content type "3", through a chain of two encrypted requests. findView
 * binds the adapter to carListContent and asks for the first page. Each successful page is
 * appended to that list in onGetData, and allPage counts the pages loaded. onRefresh resets both,
 * and onLoadMore asks for page allPage+1. A type "3" tap sends MAIN, whose response may send
 * WINNER, and the WINNER handler reads mainObj stored by MAIN, so the two responses must arrive in
 * that order.
 */
package com.o2o.customer.activity;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.WonderfulActivityData;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.entity.WinnerEntity;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.NSharedPreferences;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindWouderfulActivity extends DCFragBaseActivity implements
		onResultListener, XListView.IXListViewListener {

	@ViewInject(R.id.list_home_chd)
	private XListView list_home_chd;

	@ViewInject(R.id.tv_brand_title)
	private TextView title;

	LayoutInflater inflatermm;
	BitmapUtils bitmapUtils;

	/**
	 * myid comes from the logged-in user and cityId from the region lookup; if the lookup fails,
	 * cityId stays 0 and 0 is sent as localCity.
	 */
	int myid = 0, cityId = 0;

	/**
	 * Parsed MAIN response, kept so the later WINNER response can forward it together with its own
	 * data.
	 */
	private JSONObject mainObj;

	/**
	 * Request codes passed to the network tasks and handed back to onGetData as what, which picks
	 * the branch that parses the response.
	 */
	private static final int SHOW_LIST = 1;
	private static final int MAIN = 3;
	private static final int WINNER = 4;

	/**
	 * Pages loaded with resCode 0; the next request is always for page allPage+1.
	 */
	private int allPage = 0;
	/**
	 * Shared by reference with the adapter, so adding to or clearing this list and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	ArrayList<WonderfulActivityData> carListContent = new ArrayList<WonderfulActivityData>();

	DingZhiAdapter hAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findwonderful);

		inflatermm = LayoutInflater.from(this);
		myid = getUserInfo().getUserid();
		ViewUtils.inject(this);
		title.setText("精彩活动");

		try {
			// The city name is cut before the first "市", so "北京市" gives "北京" for the lookup; if
			// the character is absent, indexOf returns -1, substring throws, and the catch leaves
			// cityId at 0.
			int num = GlobalParams.CITYNAME.indexOf("市");
			String cityName = GlobalParams.CITYNAME.substring(0, num);
			cityId = RegionDAO.getCityOnId(cityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initBitmapUtils();
		init();
	}

	/**
	 * Only SHOW_LIST builds a request, with a fixed page size of 10; any other code sends nothing.
	 * The response comes back to onGetData under SHOW_LIST.
	 */
	private void getServiceData(int what, int pageNo, boolean isShowProgress) {

		switch (what) {
		case SHOW_LIST:
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId", String.valueOf(myid));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("pageSize", "10");
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
			phparams.addBodyParameter("provinceId",
					String.valueOf(GlobalParams.LOCATION_PROVINCE_ID));

			new GetServiceTask<String>().getServiceData4PostParse(phparams,
					"https://www.service.example/otos/coolActivity/getActivityList",
					this, isShowProgress, SHOW_LIST, this);
			break;

		}
	}

	/**
	 * desContent is the output of DESPackageEntity, which packageParams wraps; both codes show
	 * progress and report to onGetData under the same code.
	 */
	public void getServiceData1(int what, String desContent) {
		switch (what) {
		case MAIN:
			String url;
			url = "https://www.service.example/otos/oto/act/initializationDatashow";
			RequestParams phparams = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(phparams, url,
					this, true, MAIN, this);
			break;

		case WINNER:
			String url1;
			url1 = "https://www.service.example/otos/oto/act/querytheWinners";
			RequestParams phparams1 = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(phparams1, url1,
					this, true, WINNER, this);

			break;
		}
	}

	/**
	 * The same drawable is shown while an image loads and when loading fails.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);

		bitmapUtils
				.configDefaultLoadingImage(R.drawable.credit_hd_item_image);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.credit_hd_item_image);
	}

	@Override
	public void findView() {
		hAdapter = new DingZhiAdapter(carListContent);
		list_home_chd.setAdapter(hAdapter);

		list_home_chd.setPullRefreshEnable(true);
		list_home_chd.setPullLoadEnable(true);
		list_home_chd.setXListViewListener(this);
		// Only this first request shows the progress dialog; refresh and load-more pass false and
		// rely on the list header and footer instead.
		getServiceData(SHOW_LIST, allPage + 1, true);// allPage
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}

	@OnClick(value = { R.id.iv_left })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOW_LIST:
			// Both indicators are stopped before parsing, so the header and footer clear even when
			// the body is bad or the catch is reached.
			list_home_chd.stopRefresh();
			list_home_chd.stopLoadMore();

			String content = (String) obj;
			System.out.println("siren--"+content);
			try {
				JSONObject jsd = new JSONObject(content);
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					
					// The counter goes up before the body is read, so a page that comes back empty
					// still advances it.
					allPage++;

					
					JSONArray data=jsd.getJSONArray("resBody");
					if (data != null) {
						String ja = data.toString();
						ArrayList<WonderfulActivityData> listContent = (ArrayList<WonderfulActivityData>) JSON
								.parseArray(ja, WonderfulActivityData.class);
						// An empty array leaves the list as it is and shows a "no more data"
						// toast.
						if (listContent.size() > 0) {
							carListContent.addAll(listContent);
							hAdapter.notifyDataSetChanged();
						} else {
							CommonUtil.showToast(this, "没有更多数据……");
						}
					}
				} else {
					String msg = jsd.getString("resMsg");
					CommonUtil.showToast(this, msg);
					carListContent.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MAIN:
			String strmain = (String) obj;
			try {
				mainObj = new JSONObject(strmain);
				JSONObject data = null;
				if (mainObj.has("data")) {
					data = mainObj.getJSONObject("data");
				}
				// If the data object or the field is missing, stagesNumber is -1.
				int stagesNumber = data != null ? data.optInt("stagesNumber", -1) : -1;
				// Only a stage number of 2 or more sends a WINNER query, and that query is for the
				// previous stage: 3 asks for stage 2. Otherwise the flag is set, and the events
				// screen opens only if a data object exists.
				if (stagesNumber - 1 > 0) {
					WinnerEntity winnerEntity = new WinnerEntity();
					winnerEntity.setStagesNumber(stagesNumber - 1);
					String desContent1 = DESPackageEntity(winnerEntity);
					getServiceData1(WINNER, desContent1);
				} else {
					// 记录精彩活动已被点击
					NSharedPreferences sp = NSharedPreferences
							.getInstance(this);
					// The flag changes once, from 0 to 1; later taps find it already set and leave
					// it.
					if (sp.get("huo_dong_new", 0) == 0) {
						sp.update("huo_dong_new", 1);
					}
					if (data != null) {
						Bundle bundle = new Bundle();
						bundle.putString("MainData", mainObj.toString());
						startActivity(GlamorousEventsActivity.class, bundle);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case WINNER:
			String strwin = (String) obj;
			JSONObject winObj = null;
			try {
				winObj = new JSONObject(strwin);
				JSONObject data = null;
				if (winObj.has("data")) {
					data = winObj.getJSONObject("data");
				}
				// With no data object the user gets the no-network toast and stays on this list.
				if (data != null) {
					// 记录精彩活动已被点击
					NSharedPreferences sp = NSharedPreferences
							.getInstance(this);
					if (sp.get("huo_dong_new", 0) == 0) {
						sp.update("huo_dong_new", 1);
					}
					Bundle bundle = new Bundle();
					bundle.putString("WinnerData", winObj.toString());
					// mainObj was stored by the earlier MAIN response; this line depends on that
					// response having been handled first.
					bundle.putString("MainData", mainObj.toString());
					startActivity(GlamorousEventsActivity.class, bundle);
				} else {
					Toast.makeText(this, R.string.netstart_none,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onFailure(int what) {

	}

	@Override
	public void onRefresh() {
		// Paging is reset and the rows are emptied before page 1 is asked for again, so refreshed
		// results do not pile onto old ones.
		allPage = 0;
		carListContent.clear();
		hAdapter.notifyDataSetChanged();
		getServiceData(SHOW_LIST, allPage + 1, false);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last successful one; a failed or non-zero response leaves
		// allPage unchanged, so the next pull asks for the same page.
		getServiceData(SHOW_LIST, allPage + 1, false);
	}

	/**
	 * The adapter reads straight from the list it was given; getItem and getItemId both return the
	 * position.
	 */
	private class DingZhiAdapter extends BaseAdapter {

		private ArrayList<WonderfulActivityData> al_goldBean;

		public DingZhiAdapter(ArrayList<WonderfulActivityData> al_goldBean) {
			this.al_goldBean = al_goldBean;
		}

		public ArrayList<WonderfulActivityData> getList() {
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
			ViewHolder holder = null;
			// A row is inflated only when there is no view to recycle; its ViewHolder rides in the
			// tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = inflatermm.inflate(
						R.layout.credit_home_hd_item_dingzhi, parent, false);
				holder = new ViewHolder();

				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.text1 = (TextView) convertView.findViewById(R.id.text1);
				holder.text2 = (TextView) convertView.findViewById(R.id.text2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final WonderfulActivityData bean = al_goldBean.get(position);
			holder.text1.setText(bean.getTitle());
			String date = "";
			try {
				String startTime = bean.getStartTime();
				String endTime = bean.getEndTime();
				// Times are expected as three dash-separated parts, so "yyyy-MM-dd" becomes
				// "yyyy年MM月dd日". A null time or fewer than three parts throws, and the catch
				// leaves the date blank.
				String[] middleS = startTime.split("-");
				String[] middleE = endTime.split("-");
				String starttime = middleS[0] + "年" + middleS[1] + "月"
						+ middleS[2] + "日";
				String endtime = middleE[0] + "年" + middleE[1] + "月"
						+ middleE[2] + "日";
				date = starttime + "-" + endtime;

			} catch (Exception e) {
				date = "";
				e.printStackTrace();
			}

			holder.text2.setText(date);
			// The picture path from the bean is appended to a fixed server prefix.
			bitmapUtils.display(holder.iv_image, "https://www.service.example/otoserve"
					+ bean.getPicUrl());

			// A new listener is set at each bind, so a recycled row always acts on the bean it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String contentType = bean.getContentType();
					int id = bean.getId();
					String contentUrl = bean.getContentUrl();
					// A null or empty URL becomes "" before it is put in the intent.
					if (TextUtils.isEmpty(contentUrl)) {
						contentUrl = "";
					}
					// Type "3" stays on this screen and starts the MAIN request for the current
					// user. Any other type opens the detail screen with the id, the type as an
					// int, the URL and the share fields.
					if ("3".equals(contentType)) {
						RedPacketEntity entity = new RedPacketEntity();
						entity.setUserid(getUserInfo().getUserid());
						String desContent1 = DESPackageEntity(entity);
						getServiceData1(MAIN, desContent1);
					} else {
						Intent intent = new Intent();
						intent.putExtra("id", id);
						intent.putExtra("contentType",
								Integer.parseInt(contentType));
						intent.putExtra("contentUrl", contentUrl);
						intent.putExtra("sharename",
								String.valueOf(bean.getTitle()));
						intent.putExtra("sharecontent",
								String.valueOf(bean.getRemark()));
						intent.putExtra("sharepicurl",
								"https://www.service.example/otoserve"
										+ bean.getSharePicUrl());
						intent.setClass(FindWouderfulActivity.this,
								FindWouderfulDetailActivity.class);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public ImageView iv_image;
			public TextView text1, text2;
		}
	}

}
