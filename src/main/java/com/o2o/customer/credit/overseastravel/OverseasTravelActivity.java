/*
 * Shows a paged list of tours fetched by POST, with two drop-down popups: one filters by area and
 * one switches the sort order. onCreate requests the first page together with the per-area counts.
 * onGetData parses each response by its request code and fills the lists that the three inner
 * adapters read directly. The area and sort choices are kept in statename, browseNum, stateItem
 * and paixuItem, and every later request (filter change, pull refresh, load more) sends them
 * again. Tapping a tour posts an access record and then opens the detail screen.
 */
package com.o2o.customer.credit.overseastravel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.bean.response.OverState;
import com.o2o.customer.bean.response.OverseasTravelData;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出境旅游
 */
public class OverseasTravelActivity extends BaseActivity implements
		IXListViewListener {

	/**
	 * Request codes are passed to GetServiceTask as "what" and come back in onGetData, which picks
	 * the parser branch by them. OVERSEAST_STATE is the first load, which also returns the area
	 * list.
	 */
	private static final int OVERSEAST_STATE = 0;
	/**
	 * Pull refresh reloads page 1 with the current filters. Its request is sent with OVERSEAST as
	 * the code, so the OVERSEAST branch of onGetData parses the reply.
	 */
	private static final int OVERSEAST_REFRESH = 1;
	private static final int OVERSEAST_MORE = 2;
	private static final int OVERSEAST = 3;
	/**
	 * The area rows for the area popup. Index 0 is always the "全部" entry built in onGetData, and
	 * the server's areas follow from index 1.
	 */
	private List<OverState> statelist;
	private OvearseasTAdapter ovearseasAdapter;
	/**
	 * The tours shown in lvOverseas. A filter change or refresh replaces it, and load-more appends
	 * to it.
	 */
	private List<OverseasTravelData> overseaslist;
	@ViewInject(R.id.lv_list)
	private XListView lvOverseas;
	@ViewInject(R.id.over_list)
	private ListView lvstate;
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	@ViewInject(R.id.tv_region)
	private TextView Statename;
	@ViewInject(R.id.iv_region_staus)
	private ImageView Statenamestatus;
	private StateAdapter stateadapter;
	@ViewInject(R.id.li_null)
	private LinearLayout contentnull;
	/**
	 * Index of the chosen area row. Index 0 means the "全部" entry, so no tourArea filter is sent.
	 */
	private int stateItem = 0;
	/**
	 * The 1-based page number sent as pageNo. Load-more raises it before the request, and
	 * onGetData lowers it again when that page brings nothing.
	 */
	private int currentDeliciousPage = 1;
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	private PaixuAdapter paixuadapter;
	private List<String> paixulist;
	/**
	 * Index of the chosen sort row, 0 or 1. StateAdapter and PaixuAdapter use these indexes to
	 * highlight the current row.
	 */
	private int paixuItem = 0;
	/**
	 * The tourArea filter value. An empty string asks for all areas.
	 */
	private String statename = "";
	/**
	 * Sent as browseNum. It is an empty string for the first sort option and "1" for the second.
	 */
	private String browseNum = "";
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.overseastravel);
		ViewUtils.inject(this);
		initBitmapUtils();
		// Starts the first load. onGetData later fills both the area list and the tour list from
		// this single response.
		getServiceData(OVERSEAST_STATE);
		lvOverseas.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView puts its pull header at position 0, so the data index is position-1.
				// For example, a tap on the first tour arrives as position 1 and reads
				// overseaslist.get(0).
				getservicerecord("5", String.valueOf(overseaslist.get(position-1).getId()));
				Intent intent = new Intent(OverseasTravelActivity.this,
						OverseasTravelDetailActivity.class);
				// The tour id and name are passed as strings under the keys brandId and tourName.
				intent.putExtra("brandId", String.valueOf(overseaslist.get(position-1).getId()));
				intent.putExtra("tourName", String.valueOf(overseaslist.get(position-1).getTourName()));
				startActivity(intent);
			}
		});
	}

	/**
	 * 配置图片的加载
	 * 
	 */
	private void initBitmapUtils() {
		// One BitmapUtils instance serves every row of OvearseasTAdapter. The same image is shown
		// while loading and when loading fails.
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.overseastravel_default);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.overseastravel_default);
	}

	/**
	 * xUtils binds this method to the four listed view ids. Ids outside the list never reach the
	 * switch.
	 */
	@OnClick({ R.id.ll_region, R.id.ll_paixu, R.id.overseastravel_back,
			R.id.overseastravel_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_region:
			showstatePop(v);
			break;
		case R.id.ll_paixu:
			showpaixuPop(v);
			break;
		case R.id.overseastravel_back:
			finish();
			break;
		case R.id.overseastravel_search:
			Intent intent = new Intent(this,OverseasTravelSearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the area popup under the tapped bar, and turns the arrow and label blue until the
	 * popup is dismissed.
	 */
	public void showstatePop(View v) {
		Statenamestatus.setImageResource(R.drawable.icon_blue_up);
		Statename.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this, R.layout.overstatelist, null);
		window.setContentView(contentView);
		// Injects the annotated fields against the newly inflated popup view, so lvstate points at
		// the list inside this popup. Without this call the adapter below would be set on a
		// different or unbound list.
		ViewUtils.inject(this, contentView);
		// The full-window translucent backdrop closes the popup on tap. The dismiss listener then
		// restores the gray arrow and text.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.measure(0, 0);
		// The popup covers the whole window using the stored window size, so the backdrop catches
		// every tap outside the list.
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Statenamestatus.setImageResource(R.drawable.icon_gray_down);
				Statename.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		// A transparent background drawable, together with focusable and outside-touchable, lets
		// back presses and outside touches dismiss the popup.
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);
		// Scales Y from 0 to 1 with the pivot at the top edge, so the list unrolls downward. X
		// stays at full size, and alpha rises from 0.5 to 1 over the same 200 ms.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// A new adapter is built on each opening, so it reads whatever statelist holds at that
		// moment. The list is empty if the first load has not finished.
		stateadapter = new StateAdapter();
		lvstate.setAdapter(stateadapter);
		// Scrolls the list so the row picked last time is visible when the popup reopens.
		if (stateItem != Integer.MAX_VALUE) {
			lvstate.setSelection(stateItem);
		}
		lvstate.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Saves the row so the adapter highlights it next time. Choosing row 0, "全部",
				// clears statename, and any other row sends that area's name.
				stateItem = arg2;
				Statename.setText(String.valueOf(statelist.get(arg2).getTourArea()));
				if (arg2 == 0) {
					statename = "";
				} else {
					statename = String.valueOf(statelist.get(arg2).getTourArea());
				}
				window.dismiss();
				// Reloads from page 1 with the new area and the current sort. Dismissing first
				// restores the header styling before the request starts.
				getServiceData(OVERSEAST);
			}
		});
	}

	/**
	 * Opens the sort popup. It works the same way as showstatePop, but uses a fixed two-entry list
	 * and updates browseNum instead of statename.
	 */
	public void showpaixuPop(View v) {
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_shaixuan, null);
		window.setContentView(contentView);
		// Binds lvpaixu to the list inside this popup's view before the adapter is attached.
		ViewUtils.inject(this, contentView);
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				paixustatus.setImageResource(R.drawable.icon_gray_down);
				paixu.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// The two labels are rebuilt on every opening. Their order must match the index checks in
		// the click handler below.
		paixulist = new ArrayList<String>();
		paixulist.add("最新发布");
		paixulist.add("人气最高");
		paixuadapter = new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		if (paixuItem != Integer.MAX_VALUE) {
			lvpaixu.setSelection(paixuItem); 
		}
		lvpaixu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				paixuItem = arg2;
				paixu.setText(paixulist.get(arg2));
				// Index 0 sends an empty browseNum and index 1 sends "1". Any other index would
				// keep the previous value.
				if (arg2 == 0) {
					browseNum = "";
				} else if (arg2 == 1) {
					browseNum = "1";
				}
				window.dismiss();
				getServiceData(OVERSEAST);
			}
		});
	}

	/**
	 * 参数： 登录后的用户id， 用户所在地，appType， province：省标识 <br>
	 * 弹框列表点击之后参数： <br>
	 * tourArea ： 相应点击区域名，选择全部时为空 <br>
	 * browseNum : 点击人气最高为1<br>
	 */
	protected void getServiceData(int what) {
		// All four cases post pageSize 10 and the same user, city, appType and province fields.
		// Only the first-load case leaves out tourArea and browseNum and uses the list endpoint
		// that also returns area data. The boolean argument is true only for the first load and
		// for filter changes.
		switch (what) {
		case OVERSEAST_STATE:
			currentDeliciousPage = 1;
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("userId", String.valueOf(getUserInfo()
					.getUserid()));
			params.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("province", "2");
			params.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params.addBodyParameter("pageSize", "10");
			GetServiceTask<List<OverseasTravelData>> task2 = new GetServiceTask<List<OverseasTravelData>>();
			task2.getServiceData4PostParse(params,
					"https://app.example/otos/OverseasTour/getOverseasTourList", this, true, OVERSEAST_STATE,
					OverseasTravelActivity.this);
			break;

		case OVERSEAST_REFRESH:
			currentDeliciousPage = 1;
			RequestParams params1 = new RequestParams("UTF-8");
			params1.addBodyParameter("userId", String.valueOf(getUserInfo()
					.getUserid()));
			params1.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params1.addBodyParameter("appType", GlobalParams.APPTYPE);
			params1.addBodyParameter("province", "2");
			params1.addBodyParameter("tourArea", statename);
			params1.addBodyParameter("browseNum", browseNum);
			params1.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params1.addBodyParameter("pageSize", "10");
			GetServiceTask<List<OverseasTravelData>> task1 = new GetServiceTask<List<OverseasTravelData>>();
			task1.getServiceData4PostParse(params1,
					"https://app.example/otos/OverseasTour/queryOverseasTourList", this, false,
					OVERSEAST, OverseasTravelActivity.this);
			break;
		case OVERSEAST_MORE:
			// The page is raised before the request. onGetData undoes this on an empty, error or
			// unparseable reply, so the next load-more asks for the same page again.
			currentDeliciousPage++;
			RequestParams params2 = new RequestParams("UTF-8");
			params2.addBodyParameter("userId", String.valueOf(getUserInfo()
					.getUserid()));
			params2.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params2.addBodyParameter("appType", GlobalParams.APPTYPE);
			params2.addBodyParameter("province", "2");
			params2.addBodyParameter("tourArea", statename);
			params2.addBodyParameter("browseNum", browseNum);
			params2.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params2.addBodyParameter("pageSize", "10");
			GetServiceTask<List<OverseasTravelData>> task3 = new GetServiceTask<List<OverseasTravelData>>();
			task3.getServiceData4PostParse(params2,
					"https://app.example/otos/OverseasTour/queryOverseasTourList", this, false, OVERSEAST_MORE,
					OverseasTravelActivity.this);
			break;
		case OVERSEAST:
			// A filter change always restarts at page 1 and replaces the whole list when the reply
			// arrives.
			currentDeliciousPage = 1;
			RequestParams params3 = new RequestParams("UTF-8");
			params3.addBodyParameter("userId", String.valueOf(getUserInfo()
					.getUserid()));
			params3.addBodyParameter("localCity",
					String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params3.addBodyParameter("appType", GlobalParams.APPTYPE);
			params3.addBodyParameter("province", "2");
			params3.addBodyParameter("tourArea", statename);
			params3.addBodyParameter("browseNum", browseNum);
			params3.addBodyParameter("pageNo",
					String.valueOf(currentDeliciousPage));
			params3.addBodyParameter("pageSize", "10");
			GetServiceTask<List<OverseasTravelData>> task4 = new GetServiceTask<List<OverseasTravelData>>();
			task4.getServiceData4PostParse(params3,
					"https://app.example/otos/OverseasTour/queryOverseasTourList", this, true, OVERSEAST,
					OverseasTravelActivity.this);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {

		// The response arrives as a JSON string. A resCode of "0" means success, and any other
		// code shows resMsg in a toast.
		switch (what) {
		case OVERSEAST_STATE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					// On the first load resBody is an object. ListNum is the count for the "全部"
					// row, AreaList and AreaNum are parallel arrays, and List holds the tours.
					// Other requests get resBody as the tour array itself.
					JSONObject resbody = (JSONObject) result.get("resBody");
					statelist = new ArrayList<OverState>();
					OverState allEntry = new OverState();
					allEntry.setAreaNum(String.valueOf(resbody.get("ListNum")));
					allEntry.setTourArea("全部");
					statelist.add(allEntry);
					JSONArray AreaList = (JSONArray) resbody.get("AreaList");
					JSONArray AreaNum = (JSONArray) resbody.get("AreaNum");
					if (AreaList != null) {
						// The i-th area name is paired with the i-th count. For example, AreaList
						// [{tourArea:A},{tourArea:B}] and AreaNum [{AreaNum:3},{AreaNum:5}] give
						// the rows 全部, A(3), B(5).
						for (int i = 0; i < AreaList.length(); i++) {
							OverState areaEntry = new OverState();
							areaEntry.setTourArea(String.valueOf(((JSONObject)AreaList.get(i)).get("tourArea")));
							areaEntry.setAreaNum(String.valueOf(((JSONObject)AreaNum.get(i))
									.get("AreaNum")));
							statelist.add(areaEntry);
						}
					}
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds OverseasTravelData objects rather than maps.
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<OverseasTravelData>>() {
					}.getType();
					overseaslist = gson.fromJson(resbody.getJSONArray("List")
							.toString(), type);
					if (overseaslist != null) {
						ovearseasAdapter = new OvearseasTAdapter();
						// An empty result hides the list and shows the empty-content view. The
						// adapter and the pull listener are attached only when at least one tour
						// came back.
						if (overseaslist.size() == 0) {
							lvOverseas.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
						} else {
							lvOverseas.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							lvOverseas.setAdapter(ovearseasAdapter);
							lvOverseas.setPullLoadEnable(true);
							// The refresh and load-more callbacks reach this activity only after
							// this registration, which happens on the first non-empty result.
							lvOverseas.setXListViewListener(this);
						}
						lvOverseas.stopRefresh();
					} else {
						if (ovearseasAdapter != null) {
							ovearseasAdapter.notifyDataSetChanged();
						}
						contentnull.setVisibility(View.VISIBLE);
						lvOverseas.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Appends one more page to the current list. Every exit path calls stopLoadMore so the
		// list footer leaves its loading state.
		case OVERSEAST_MORE:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<OverseasTravelData>>() {
					}.getType();
					List<OverseasTravelData> listmore = gson.fromJson(
							result.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							overseaslist.addAll(listmore);
							// Scrolls to the first new row, allowing for the header row. For
							// example, 10 old and 10 new items give size 20, and 20-10+1 = 11 is
							// the header plus index 10.
							lvOverseas.setSelection(overseaslist.size()-listmore.size()+1);
							ovearseasAdapter.notifyDataSetChanged();
						} else {
							// An empty page returns the counter to the last page that had data,
							// and a toast says there is no more data.
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(), "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
					currentDeliciousPage--;
				}
				lvOverseas.stopLoadMore();
			} catch (JSONException e) {
				e.printStackTrace();
				currentDeliciousPage--;
				lvOverseas.stopLoadMore();
			}
			break;
		// Handles replies to both filter changes and pull refreshes. A new adapter is set each
		// time, so the list scrolls back to the top.
		case OVERSEAST:
			try {
				String stringobj = (String) obj;
				JSONObject result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<OverseasTravelData>>() {
					}.getType();
					overseaslist = gson.fromJson(result.getJSONArray("resBody")
							.toString(), type);
					if (overseaslist != null) {
						ovearseasAdapter = new OvearseasTAdapter();
						if (overseaslist.size() == 0) {
							lvOverseas.setVisibility(View.GONE);
							contentnull.setVisibility(View.VISIBLE);
						} else {
							lvOverseas.setVisibility(View.VISIBLE);
							contentnull.setVisibility(View.GONE);
							lvOverseas.setAdapter(ovearseasAdapter);
							lvOverseas.setPullLoadEnable(true);
							lvOverseas.setXListViewListener(this);
						}
						lvOverseas.stopRefresh();
					} else {
						if (ovearseasAdapter != null) {
							ovearseasAdapter.notifyDataSetChanged();
						}
						contentnull.setVisibility(View.VISIBLE);
						lvOverseas.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							String.valueOf(result.getString("resMsg")),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Called after the try as well, so the refresh header stops even when parsing throws.
			lvOverseas.stopRefresh();
			break;
		}
		// Every code is passed on to the base class afterwards, including code 10 from
		// getservicerecord, which has no case here.
		super.onGetData(obj, what);
	}


	@Override
	public void onRefresh() {
		// Pull refresh keeps the current area and sort, and only resets the page to 1.
		getServiceData(OVERSEAST_REFRESH);
	}


	@Override
	public void onLoadMore() {
		// Asks for the next page using the same filters as the list on screen.
		getServiceData(OVERSEAST_MORE);
	}

	/**
	 * Reads overseaslist directly, so callers must call notifyDataSetChanged or set a new adapter
	 * after changing that list.
	 */
	private class OvearseasTAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter is safe to attach before any data
			// arrives.
			return overseaslist == null ? 0 : overseaslist.size();
		}

		@Override
		public Object getItem(int position) {
			return overseaslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OverseasTravelActivity.this,
						R.layout.overseastravelitem, null);
				holder.pic = (RelativeLayout) convertView
						.findViewById(R.id.overstateitem_pic);
				holder.statename = (TextView) convertView
						.findViewById(R.id.overstateitem_state);
				holder.tourName = (TextView) convertView
						.findViewById(R.id.overstateitem_adver);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Image paths from the server are relative and are joined to the server base before
			// loading. The loading and failure images come from initBitmapUtils.
			bitmapUtils.display(holder.pic,
					"https://app.example/otoserve"+overseaslist.get(position).getPicUrl());
			holder.statename.setText(overseaslist.get(position).getTourArea());
			holder.tourName.setText(overseaslist.get(position).getTourName());
			return convertView;
		}

		class ViewHolder {
			RelativeLayout pic;
			TextView statename;
			TextView tourName;
		}
	}

	/**
	 * Renders statelist rows with the area name and its count in a second text view.
	 */
	private class StateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return statelist == null ? 0 : statelist.size();
		}

		@Override
		public Object getItem(int position) {
			return statelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OverseasTravelActivity.this,
						R.layout.stateitem, null);
				holder.statename = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.statenum = (TextView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row at stateItem gets the highlight background and orange text. Other rows are
			// reset explicitly because convertView may be a recycled row that was highlighted
			// before.
			if (stateItem == position) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.jingdouzhifubackground));
				holder.statename.setTextColor(getResources().getColor(
						R.color.delicious_orange));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
				holder.statename.setTextColor(getResources().getColor(
						R.color.gray));
			}
			holder.statename.setText(String.valueOf(statelist.get(position).getTourArea()));
			holder.statenum.setText(String.valueOf(statelist.get(position).getAreaNum()));
			return convertView;
		}

		class ViewHolder {
			TextView statename;
			TextView statenum;
		}
	}

	/**
	 * Renders the two sort labels and shows the selector image only on the row at paixuItem.
	 */
	private class PaixuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paixulist == null ? 0 : paixulist.size();
		}

		@Override
		public Object getItem(int position) {
			return paixulist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OverseasTravelActivity.this,
						R.layout.paixuitem, null);
				holder.tvPaixu = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivXuan = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvPaixu.setText(paixulist.get(position));
			// Both branches set color and visibility, so a recycled view never keeps another row's
			// check mark.
			if (paixuItem == position) {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				holder.ivXuan.setVisibility(View.VISIBLE);
			} else {
				holder.tvPaixu.setTextColor(getResources().getColor(
						R.color.gray));
				holder.ivXuan.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvPaixu;
			ImageView ivXuan;
		}
	}
	
	/**
	 * Posts an access record with recordType set to record and contentType set to the tour id,
	 * then returns without waiting for a reply. Its request code 10 matches no case in onGetData,
	 * so only super.onGetData receives the reply.
	 */
	public void getservicerecord(String record,String contentType){
		RequestParams phparams = new RequestParams();
		 phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		 phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		 phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		 phparams.addBodyParameter("recordType", record);
		 phparams.addBodyParameter("contentType", contentType);
		 phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		 GetServiceTask<Object> task = new GetServiceTask<Object>();
			task.getServiceData4PostParse(phparams,
					"https://app.example/otos/AccessRecord/Record", this, false, 10,
					this);
	}
}
