/*
 * Shows a paged, pull-to-refresh list of stores for the item whose id arrives in the "id" intent
 * extra, filtered by the current city id. onCreate resolves that city id and reads the extras, and
 * findView binds the list and asks for page 1. Each page request carries pageNo = allPage + 1, and
 * onGetData parses the JSON reply, appends the rows to the list that the adapter shares, and
 * advances allPage. Tapping a row's phone icon posts an access record and then opens a call
 * confirmation dialog. Two drop-down popups let the user pick a brand label and a city from an
 * index sorted by pinyin.
 */
package com.o2o.customer.credit.anju;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.adapter.SortAdapterTwo;
import com.o2o.customer.bean.RegionInfo;
import com.o2o.customer.bean.SortModel;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.AnJuMengDianBean;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.PinyinComparator;
import com.o2o.customer.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GetServiceTask reports replies through onGetData and onFailure, tagged with the request code it
 * was given; XListView calls onRefresh and onLoadMore when the list is pulled.
 */
public class AnJuMengDianListActivity extends DCFragBaseActivity
		implements
			onResultListener,XListView.IXListViewListener {
	@ViewInject(R.id.tv_brandname)
	private TextView tv_brandname;
	@ViewInject(R.id.list_md)
	private XListView list_md;
	private MengDianAdapter mAdapter;
	LayoutInflater inflatermm;
	ImageView selecter_cc;
	TextView title_tt;
	private PaixuAdapter paixuadapter;
	/**
	 * Index of the chosen row in the brand popup. It starts at 0, the "全部品牌" row, and PaixuAdapter
	 * highlights the row equal to it.
	 */
	private int paixuItem = 0;
	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;
	@ViewInject(R.id.tv_region)
	private TextView city;
	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	private List<String> paixulist;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapterTwo adapter;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	/**
	 * Position in sortListView counting the header row, so 0 means the header ("全部城市") and any
	 * city sits at adapter index cityItemPostion - 1.
	 */
	private int cityItemPostion = 0;
	private List<RegionInfo> citysList;
	/**
	 * parameterid is -1 when the intent has no "id" extra; cityId stays 0 when the city lookup in
	 * onCreate fails.
	 */
	int parameterid = 0,cityId=0;
	/**
	 * Request code given to GetServiceTask and matched again in onGetData.
	 */
	private static final int SHOW_LIST = 1;
	ArrayList<AnJuMengDianBean> mengDianListContent = new ArrayList<AnJuMengDianBean>();
	String titlename;
	/**
	 * Number of successful page replies so far; the next request asks for page allPage + 1, and
	 * onRefresh resets it to 0.
	 */
	private int allPage = 0;

	public AnJuMengDianListActivity() {
		pinyinComparator = new PinyinComparator();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_anju_mengdianliebiao);
		inflatermm = LayoutInflater.from(this);
		ViewUtils.inject(this);
		try {
			// Takes the part of CITYNAME before "市", e.g. "深圳市" gives "深圳". If there is no "市",
			// indexOf returns -1 and substring throws, so the catch leaves cityId at 0.
			int index = GlobalParams.CITYNAME.indexOf("市");
			String substring = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(substring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		parameterid = intent.getIntExtra("id", -1);
		titlename = intent.getStringExtra("titlename");
		tv_brandname.setText(titlename);
		paixu.setText(titlename);
		System.out.println("parameterid--:" + parameterid);
		// The city list loaded here feeds filledData each time the city popup opens.
		citysList = RegionDAO.getProvencesOrCity(2);
		characterParser = CharacterParser.getInstance();
		init();
	}

	/**
	 * @FunctionName getServiceData 
	 * @Description 从接口获取数据
	 * @param what 
	 * 					1、获取门店列表
	 */
	private void getServiceData(int what,int pageNo,boolean isShowProgress) {
		// Only SHOW_LIST sends a request; other codes do nothing. The reply comes back
		// asynchronously to onGetData with the same code.
		switch (what) {
			case SHOW_LIST :{
				RequestParams phparams = new RequestParams();
				phparams.addBodyParameter("housingId", String.valueOf(parameterid));
				phparams.addBodyParameter("localCity", String.valueOf(cityId));
				phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
				new GetServiceTask<>().getServiceData4PostParse(phparams, "https://www.app.example/otos/housing/merchantlist.json", this, isShowProgress, SHOW_LIST, this);
				}
				break;
			default :break;
		}
	}

	@Override
	public void findView() {
		// The adapter holds mengDianListContent itself, not a copy; onGetData appends to that list and
		// only needs notifyDataSetChanged.
		mAdapter = new MengDianAdapter(mengDianListContent);
		list_md.setAdapter(mAdapter);
		list_md.setPullRefreshEnable(true);
		list_md.setPullLoadEnable(true);
        list_md.setXListViewListener(this);
        list_md.setEmptyView(findViewById(R.id.list_empty));
        // allPage is still 0 here, so this asks for page 1.
        getServiceData(SHOW_LIST,allPage+1,true);
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	@Override
	@OnClick({R.id.iv_left, R.id.ll_paixu})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left :
				finish();
				break;
			case R.id.ll_paixu :
				showpaixuPop(v);
				break;
		}
	}

	/* 
	 * 地区选择
	 */
	public void shownolocationPop(View v) {
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		View view = View.inflate(this, R.layout.sort_adapter_two, null);
		// The header row resets the choice to "all cities" (position 0) and closes the popup.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityItemPostion = 0;
				city.setText("全部城市");
				window.dismiss();
			}
		});
		title_tt = (TextView) view.findViewById(R.id.title_tt);
		selecter_cc = (ImageView) view.findViewById(R.id.selecter_cc);
		View contentView = View.inflate(this, R.layout.pop_mengdian_city, null);
		window.setContentView(contentView);
		sideBar = (SideBar) contentView.findViewById(R.id.sidrbar);
		dialog = (TextView) contentView.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection gives -1 when no city starts with that letter. Otherwise
				// the +1 skips the header, e.g. the first "B" city at adapter index 3 is list row
				// 4.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + 1);
				} else {
					sortListView.setSelection(0);
				}
			}
		});

		sortListView = (ListView) contentView
				.findViewById(R.id.country_lvcountry);
		// Android's ListView only accepts a header added before setAdapter on older versions, so
		// this has to come before the setAdapter call below.
		sortListView.addHeaderView(view);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the header, so only positions above 0 map to adapter item position - 1.
				// The popup closes either way.
				cityItemPostion = position;
				if (position > 0) {
					adapter.setCurrentPostion(position - 1);
					System.out.println("oi--:" + position);
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplication(),
							((SortModel) adapter.getItem(position - 1))
									.getName(), Toast.LENGTH_SHORT).show();
					city.setText(((SortModel) adapter.getItem(position - 1))
							.getName());
				}
				window.dismiss();
			}
		});
		// The sorted city list is rebuilt from citysList each time the popup opens.
		SourceDateList = filledData(citysList);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapterTwo(this, SourceDateList);
		sortListView.setAdapter(adapter);
		if (cityItemPostion != Integer.MAX_VALUE) {
			System.out.println("cityItemPostion--:" + cityItemPostion);
			// Restores the last choice: with a city chosen, the header is grayed and its check
			// hidden; otherwise the header is orange and the adapter has no selected row (-1).
			if (cityItemPostion > 0) {
				adapter.setCurrentPostion(cityItemPostion - 1);
				adapter.notifyDataSetChanged();
				sortListView.setSelection(cityItemPostion);
				title_tt.setTextColor(getResources().getColor(R.color.gray));
				selecter_cc.setVisibility(View.INVISIBLE);
			} else {
				title_tt.setTextColor(getResources()
						.getColor(R.color.delicious_orange));
				selecter_cc.setVisibility(View.VISIBLE);
				adapter.setCurrentPostion(-1);
				adapter.notifyDataSetChanged();
				sortListView.setSelection(0);
			}
		}

		// Measured with unspecified specs. The window then takes the screen width and is 500 dp
		// tall.
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(DensityUtil.dip2px(this, 500.0f));
		// A transparent background drawable is set along with outside-touchable so that taps
		// outside the popup dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);
		// Scales Y from 0 to 1 around the top edge (pivotY 0) while alpha goes from 0.5 to 1 over
		// 200 ms; X scale stays 1, so pivotX has no effect.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
	}

	/* 
	 * 排序
	 */
	public void showpaixuPop(View v) {
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		View contentView = View.inflate(this,
				R.layout.view_delicioue_shaixuan, null);
		window.setContentView(contentView);
		// Binds the annotated fields against the popup's view tree so that lvpaixu is the list
		// inside this popup. It must run before lvpaixu is used below.
		ViewUtils.inject(this, contentView);
		// The gray backdrop fills the popup, which is as tall as the window, so a tap on it closes
		// the popup.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});
		contentView.measure(0, 0);
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);
		// The four labels are rebuilt on every open; the adapter reads them at draw time.
		paixulist = new ArrayList<String>();
		paixulist.add("全部品牌");
		paixulist.add("一汽");
		paixulist.add("大众");
		paixulist.add("丰田");
		paixuadapter = new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		// Scrolls to the last chosen row; PaixuAdapter colors it orange.
		if (paixuItem != Integer.MAX_VALUE) {
			lvpaixu.setSelection(paixuItem);
		}
		lvpaixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A choice only stores the index and updates the label; no store request is sent
				// from here.
				paixuItem = arg2;
				paixu.setText(paixulist.get(arg2));
				window.dismiss();
			}
		});
	}

	private class PaixuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 before the first popup has filled paixulist.
			return paixulist == null ? 0 : paixulist.size();
		}
		@Override
		public Object getItem(int postion) {
			return paixulist.get(postion);
		}
		@Override
		public long getItemId(int postion) {
			return postion;
		}
		@Override
		public View getView(final int postion, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AnJuMengDianListActivity.this,
						R.layout.paixuitem, null);
				holder.tvPaixu = (TextView) convertView
						.findViewById(R.id.textItem);
				holder.ivXuan = (ImageView) convertView
						.findViewById(R.id.selecter_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvPaixu.setText(paixulist.get(postion));
			// Only the row equal to paixuItem is orange with its check shown; the others are reset
			// to gray because rows are recycled.
			if (paixuItem == postion) {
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
	 * Maps each region to a SortModel whose sort letter is the first letter of the name's pinyin
	 * in upper case, e.g. "beijing" gives "B". A first letter outside A–Z becomes "#".
	 */
	private List<SortModel> filledData(List<RegionInfo> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * Wraps the list it is given, so changes to mengDianListContent show after
	 * notifyDataSetChanged.
	 */
	private class MengDianAdapter extends BaseAdapter {
		private ArrayList<AnJuMengDianBean> mengDianList;
		public MengDianAdapter(ArrayList<AnJuMengDianBean> mengDianList) {
			this.mengDianList = mengDianList;
		}
		public ArrayList<AnJuMengDianBean> getList() {
			return mengDianList;
		}
		/**
		 * Appends without notifying; the caller must call notifyDataSetChanged.
		 */
		public void addMore(ArrayList<AnJuMengDianBean> more) {
			for (AnJuMengDianBean mengDian : more) {
				mengDianList.add(mengDian);
			}
		}
		@Override
		public int getCount() {
			return mengDianList.size();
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
			View view = convertView;
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in the tag; only new rows are inflated.
			if (convertView == null) {
				view = inflatermm.inflate(R.layout.mengdianmingdan_item, parent,
						false);
				holder = new ViewHolder();
				holder.text_name = (TextView) view.findViewById(R.id.md_name);
				holder.text_adrress = (TextView) view
						.findViewById(R.id.md_address);
				holder.iv_md_phone_call = (ImageView) view
						.findViewById(R.id.iv_md_phone_call);
				holder.line = (ImageView) view.findViewById(R.id.anju_line);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final AnJuMengDianBean mengDian = mengDianList
					.get(position);
			holder.text_name.setText(mengDian.getMerchantname());
			holder.text_adrress.setText(mengDian.getAddress());
			holder.line.setVisibility(View.GONE);
			// A new listener is set on each bind so that a recycled row calls the store now shown
			// in it, not the one it showed before.
			holder.iv_md_phone_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posts record type "6" with this screen's id and the store's hmid before the
					// dialog opens, so the record is sent even if the call is cancelled.
					getservicerecord("6", String.valueOf(parameterid),
							String.valueOf(mengDian.getHmid()), "1");
					callphone(mengDian.getPhone());
				}
			});
			return view;
		}
		final class ViewHolder {
			public TextView text_name;
			public TextView text_adrress;
			public ImageView iv_md_phone_call, line;
		}
	}

	/**
	 * Opens a centered dialog at 80% of the display width showing the number. "呼叫" starts
	 * ACTION_CALL, which on Android needs the CALL_PHONE permission; "取消" only closes the dialog.
	 */
	public void callphone(final String phonenum) {
		// 对话框
		final Dialog phoneDialog = new Dialog(this);
		phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		phoneDialog.setContentView(R.layout.deliciousphonedialog);
		phoneDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		phoneDialog.getWindow().setGravity(Gravity.CENTER);
		// Touches outside do not close the dialog; only its two buttons do.
		phoneDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = phoneDialog.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = phoneDialog.getWindow()
				.getAttributes();
		params.width = (int) (display.getWidth() * 0.8);
		dialogWindow.setAttributes(params);
		TextView titleView = (TextView) phoneDialog
				.findViewById(R.id.publicdialog_title);
		titleView.setText(phonenum);
		Button okButton = (Button) phoneDialog
				.findViewById(R.id.publicdialog_OKBT);
		Button cancelButton = (Button) phoneDialog
				.findViewById(R.id.publicdialog_NOBT);
		okButton.setText("呼叫");
		cancelButton.setText("取消");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + phonenum));
				startActivity(intent);
				phoneDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneDialog.dismiss();
			}
		});
		phoneDialog.show();
	}

	@Override
	public void onRefresh() {
		// Resets the page counter and clears the shared list before asking for page 1 again, so
		// old rows do not mix with the new first page.
		allPage = 0;
        mengDianListContent.clear();
        mAdapter.notifyDataSetChanged();
        getServiceData(SHOW_LIST,allPage+1,true);
	}

	@Override
	public void onLoadMore() {
		// allPage only grows when a reply succeeds, so a failed page is asked for again on the
		// next pull.
		getServiceData(SHOW_LIST,allPage+1,true);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch(what){
			case SHOW_LIST:{
				// Stops both indicators, whichever gesture started the request.
				list_md.stopRefresh();
				list_md.stopLoadMore();
				String content = (String) obj;
				try {
					JSONObject jsonResult = new JSONObject(content);
					// A reply with no resCode reads as -1 and goes to the error branch.
					int resCode = jsonResult.optInt("resCode", -1);
					if (resCode == 0) {
						// The page counts as loaded even if resBody turns out empty. After two
						// pages, an empty third reply makes allPage 3, so the next pull asks for
						// page 4.
						this.allPage++;
						// getJSONArray throws when resBody is missing; the catch below then leaves
						// the list unchanged.
						JSONArray data = jsonResult.getJSONArray("resBody");
						if (data != null) {
							String dataString = data.toString();
							ArrayList<AnJuMengDianBean> listContent = (ArrayList<AnJuMengDianBean>) JSON.parseArray(dataString,AnJuMengDianBean.class);
							// An empty page leaves the list as it is and shows a "no more data"
							// toast.
							if (listContent.size() > 0) {
								mengDianListContent.addAll(listContent);
								mAdapter.notifyDataSetChanged();
							} else {
								CommonUtil.showToast(this, "没有更多数据……");
							}
						}
					} else {
						// The server's resMsg is shown as a toast; getString throws if it is
						// missing, and the catch handles that too.
						String msg = jsonResult.getString("resMsg");
						CommonUtil.showToast(this, msg);
						mengDianListContent.size();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		// A failure can arrive before the list view is bound, hence the null check.
		if(list_md != null){
			list_md.stopRefresh();
			list_md.stopLoadMore();
		}
	}

	/**
	 * 统计访问记录
	 * @param record 记录场合
	 * @param contentType 内容的id
	 * @param stores 被拨打的门店的id
	 * @param toCall 拨打方式
	 */
	public void getservicerecord(String record,String contentType, String stores, String toCall) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("stores", stores);
		phparams.addBodyParameter("toCall", toCall);
		new GetServiceTask<>().getServiceData4PostParse(phparams, "https://www.app.example/otos/AccessRecord/Record", this, false, 10, this);
	}
}
