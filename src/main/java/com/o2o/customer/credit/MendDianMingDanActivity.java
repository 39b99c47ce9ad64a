/*
 * Lists the stores for one brand, whose id and title arrive in the launching Intent, and lets the
 * user call a store or apply for a test drive there. Pages are fetched through GetServiceTask with
 * a request code, and the reply comes back to onGetData, which switches on that code.
 * Pull-to-refresh clears the shared carListContent and asks for page 1; load-more asks for page
 * allPage + 1. A row's test-drive click stores the store id and name in fields, then opens a form
 * whose submit posts the application; success posts an access record. The brand and city popups
 * only change their header labels and remembered indexes; neither starts a new request.
 */
package com.o2o.customer.credit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.o2o.customer.entity.BuyCarMengDian;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements onResultListener because every request here passes this activity as its callback, and
 * IXListViewListener to receive onRefresh and onLoadMore from the pull list.
 */
public class MendDianMingDanActivity extends DCFragBaseActivity implements
		onResultListener, XListView.IXListViewListener {
	@ViewInject(R.id.list_md)
	private XListView list_md;
	/**
	 * Request codes sent with each call and switched on in onGetData; the access-record posts use
	 * 10, which has no branch there, so their replies get no handling.
	 */
	private static final int SHOW_LIST = 1;
	private static final int SHIJIA_APPLAY = 3;
	/**
	 * Inflater used by MengDianAdapter rows; set in onCreate before init() runs.
	 */
	LayoutInflater inflatermm;
	
	@ViewInject(R.id.iv_paixu_staus)
	private ImageView paixustatus;
	@ViewInject(R.id.iv_region_staus)
	private ImageView citystatus;

	private TextView dialog;
	private SortAdapterTwo adapter;
	private SideBar sideBar;
	private ListView sortListView;
	/**
	 * Rebuilt and re-sorted from citysList each time the city popup opens.
	 */
	private List<SortModel> SourceDateList;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@ViewInject(R.id.paixu_list)
	private ListView lvpaixu;
	private PaixuAdapter paixuadapter;
	private List<String> paixulist;
	TextView title_tt;
	ImageView selecter_cc;
	private List<RegionInfo> citysList;

	@ViewInject(R.id.tv_paixu)
	private TextView paixu;
	@ViewInject(R.id.tv_region)
	private TextView city;
	
	/**
	 * Index into paixulist of the chosen brand row; PaixuAdapter colours the row whose position
	 * equals it.
	 */
	private int paixuItem = 0;
	/**
	 * List position in the city popup, counting the header row: 0 means the all-cities header, n >
	 * 0 means adapter index n - 1.
	 */
	private int cityItemPostion = 0;
	/**
	 * Brand id from the Intent extra "id", or -1 when the extra is missing; sent as brandId in the
	 * list, apply and record requests.
	 */
	int parameterid = 0;
	/**
	 * City id for the list request; stays 0 when the lookup in onCreate throws.
	 */
	int cityId = 0;
	private MengDianAdapter mAdapter;
	/**
	 * The same instance is handed to MengDianAdapter, so addAll and clear here show in the list
	 * once notifyDataSetChanged runs.
	 */
	ArrayList<BuyCarMengDian> carListContent = new ArrayList<BuyCarMengDian>();
	/**
	 * Count of pages that came back with resCode 0; the next request asks for allPage + 1, e.g.
	 * after two good pages load-more asks for page 3.
	 */
	private int allPage = 0; // 当前第几页
	/**
	 * userName and userPhone are set by the form in tijiao; merchantName and mendianid by a row's
	 * test-drive click; postShiJiaApply and the success record read them.
	 */
	private String userName = "";
	private String merchantName = "";
	private String userPhone = "";
	private String mendianid = "";
	String titlename;
	@ViewInject(R.id.tv_brandname)
	private TextView tv_brandname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_mengdianmingdan);
		inflatermm = LayoutInflater.from(MendDianMingDanActivity.this);
		// Binds the @ViewInject fields and @OnClick handler; it has to follow setContentView and
		// precede the use of tv_brandname below.
		ViewUtils.inject(this);
		pinyinComparator = new PinyinComparator();
		try {
			// Keeps the city name up to its first "市", e.g. "X市" gives "X". With no such character
			// indexOf returns -1, substring throws, the catch logs it and cityId stays 0.
			int index = GlobalParams.CITYNAME.indexOf("市");
			String cityStr = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(cityStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		// Read before init() so the first list request already carries the brand id.
		parameterid = intent.getIntExtra("id", -1);
		titlename = intent.getStringExtra("titlename");
		tv_brandname.setText(titlename);
		paixu.setText(titlename);
		System.out.println("parameterid--:" + parameterid);
		// Loaded once here and reused by every opening of the city popup.
		citysList = RegionDAO.getProvencesOrCity(2);
		characterParser = CharacterParser.getInstance();

		init();
	}

	/**
	 * Only SHOW_LIST builds a request; any other code does nothing. The reply reaches onGetData
	 * with what == SHOW_LIST.
	 */
	private void getServiceData(int what, int pageNo, boolean isShowProgress) {
		switch (what) {
		case SHOW_LIST:
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("brandId", String.valueOf(parameterid));
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
			System.out.println("localCity--:" + cityId);
			new GetServiceTask<BuyCarMengDian>().getServiceData4PostParse(
					phparams, "https://www.carshop.example/otos/car/merchantlist.json", this,
					isShowProgress, SHOW_LIST, this);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the test-drive application; localCity is derived from the city name through CommonUtil
	 * rather than taken from cityId. It must run after a row click and the form have filled
	 * merchantName, userName and userPhone. The reply is handled in the SHIJIA_APPLAY branch of
	 * onGetData.
	 */
	private void postShiJiaApply() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("localCity", String.valueOf(CommonUtil
				.getCityId(GlobalParams.CITYNAME)));
		params.addBodyParameter("appType", GlobalParams.APPTYPE);
		params.addBodyParameter("brandId", String.valueOf(parameterid));
		params.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("merchantName", merchantName);
		params.addBodyParameter("userPhone", userPhone);
		new GetServiceTask<BuyCarMengDian>().getServiceData4PostParse(params,
				"https://www.carshop.example/otos/car/applayShiJia.json",
				MendDianMingDanActivity.this, true, SHIJIA_APPLAY,
				MendDianMingDanActivity.this);
	}

	@Override
	public void findView() {
		mAdapter = new MengDianAdapter(carListContent);
		list_md.setAdapter(mAdapter);
		list_md.setPullRefreshEnable(true);
		list_md.setPullLoadEnable(true);
		list_md.setXListViewListener(this);
		list_md.setEmptyView(findViewById(R.id.list_empty));
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	@Override
	@OnClick({ R.id.iv_left, R.id.ll_paixu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_paixu:
			showpaixuPop(v);
			break;
		default:
			break;

		}
	}

	/**
	 * Builds the city picker: a header row for all cities above the pinyin-sorted city list, plus
	 * a letter sidebar that jumps within it. Header and arrow colours reflect cityItemPostion.
	 */
	public void shownolocationPop(View v) {
		citystatus.setImageResource(R.drawable.icon_blue_up);
		city.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);
		View view = View.inflate(this, R.layout.sort_adapter_two, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing the header resets the stored position to 0 and the label to the
				// all-cities text.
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
				// The adapter returns an index into the city data; adding 1 skips the header at
				// list position 0. Letters with no city return -1 and scroll to the top.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position + 1);
				} else {
					sortListView.setSelection(0);
				}
			}
		});

		sortListView = ((ListView) contentView
				.findViewById(R.id.country_lvcountry));
		sortListView.addHeaderView(view);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the header, so the adapter row is position - 1; position 0
				// stores 0 and only dismisses.
				cityItemPostion = position;
				if (position > 0) {
					adapter.setCurrentPostion(position - 1);
					System.out.println("oi--:" + position);
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplication(),
							((SortModel) adapter.getItem(position - 1))
									.getName(), Toast.LENGTH_SHORT).show();
					city.setText(((SortModel) adapter.getItem(position - 1)).getName());

				}

				window.dismiss();
			}
		});

		SourceDateList = filledData(citysList);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapterTwo(this, SourceDateList);
		sortListView.setAdapter(adapter);
		// Restores the last choice: a city row is marked and scrolled to while the header turns
		// gray, otherwise the header is highlighted and the adapter selection cleared with -1.
		if (cityItemPostion != Integer.MAX_VALUE) {
			System.out.println("cityItemPostion--:" + cityItemPostion);
			if (cityItemPostion > 0) {
				adapter.setCurrentPostion(cityItemPostion - 1);
				adapter.notifyDataSetChanged();
				sortListView.setSelection(cityItemPostion);
				title_tt.setTextColor(getResources().getColor(R.color.gray));
				selecter_cc.setVisibility(View.INVISIBLE);
			} else {
				title_tt.setTextColor(getResources().getColor(
						R.color.delicious_orange));
				selecter_cc.setVisibility(View.VISIBLE);
				adapter.setCurrentPostion(-1);
				adapter.notifyDataSetChanged();
				sortListView.setSelection(0);
			}
		}

		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		window.setWidth(GlobalParams.windowWidth);
		// Fixed 500 dp height converted to pixels for the current screen density.
		window.setHeight(DensityUtil.dip2px(this, 500));
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				citystatus.setImageResource(R.drawable.icon_gray_down);
				city.setTextColor(getResources().getColor(R.color.gray));
			}
		});
		window.setBackgroundDrawable(dw);
		// 背景设置为空才能点击空出关闭， 参数至少是ColorDrawable才会有效果
		window.setFocusable(true);
		// 设置点击窗口外边窗口消失
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		// Fades from half to full opacity and grows vertically from 0 to full height, pivoted at
		// the top edge, both over 200 ms; the horizontal scale stays 1 so the X pivot has no
		// effect.
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		// Drops the popup directly below the tapped header view.
		window.showAsDropDown(v, 0, 0);
	}

	// 弹出排序布局
	public void showpaixuPop(View v) {
		// Marks the brand header as open; the dismiss listener below restores the gray arrow and
		// text.
		paixustatus.setImageResource(R.drawable.icon_blue_up);
		paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
		final PopupWindow window = new PopupWindow(this);

		View contentView = View.inflate(this,
				R.layout.view_delicioue_shaixuan, null);
		window.setContentView(contentView);
		// Binds lvpaixu from this popup layout, so it must run before the adapter is set on
		// lvpaixu further down.
		ViewUtils.inject(this, contentView);

		// The gray backdrop fills the rest of the popup, so tapping it closes the popup.
		contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		window.setWidth(GlobalParams.windowWidth);
		// Full window height lets the gray backdrop cover the screen below the header.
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
		// 背景设置为空才能点击空出关闭， 参数至少是ColorDrawable才会有效果
		window.setFocusable(true);
		// 设置点击窗口外边窗口消失
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(200);

		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		sa.setDuration(200);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(sa);
		set.addAnimation(aa);
		contentView.startAnimation(set);
		window.showAsDropDown(v, 0, 0);

		// Rebuilt on each opening with a fixed first entry and three brand names; PaixuAdapter
		// reads this field.
		paixulist = new ArrayList<String>();
		paixulist.add("全部品牌");
		paixulist.add("一汽");
		paixulist.add("大众");
		paixulist.add("丰田");

		paixuadapter = new PaixuAdapter();
		lvpaixu.setAdapter(paixuadapter);
		// Scrolls back to the remembered entry from the previous opening.
		if (paixuItem != Integer.MAX_VALUE) {
			lvpaixu.setSelection(paixuItem);
		}

		lvpaixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the choice for the next opening's highlight and shows its text in the
				// header.
				paixuItem = position;
				paixu.setText(paixulist.get(position));
				window.dismiss();
			}
		});

	}

	/**
	 * Turns regions into SortModels for the city picker: the first pinyin letter of each name is
	 * upper-cased and used as its section, e.g. pinyin starting with "b" gives "B"; anything
	 * outside A-Z falls into "#".
	 */
	private List<SortModel> filledData(List<RegionInfo> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName())
					.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (pinyin.matches("[A-Z]")) {
				sortModel.setSortLetters(pinyin.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * Row adapter for the store list; it holds the activity's carListContent, not a copy.
	 */
	private class MengDianAdapter extends BaseAdapter {
		private ArrayList<BuyCarMengDian> mengDianList;

		public MengDianAdapter(ArrayList<BuyCarMengDian> mengDianList) {
			this.mengDianList = mengDianList;
		}

		public ArrayList<BuyCarMengDian> getList() {
			return mengDianList;
		}

		/**
		 * Appends in the given order; the caller still has to call notifyDataSetChanged.
		 */
		public void addMore(ArrayList<BuyCarMengDian> more) {
			for (BuyCarMengDian mengDian : more) {
				mengDianList.add(mengDian);
			}
		}

		@Override
		public int getCount() {
			return mengDianList.size();

		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the store; rows read the store from mengDianList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = inflatermm.inflate(R.layout.mengdianmingdan_item,
						parent, false);
				holder = new ViewHolder();
				holder.text_name = (TextView) view.findViewById(R.id.md_name);
				holder.text_adrress = (TextView) view
						.findViewById(R.id.md_address);
				holder.iv_md_phone_call = (ImageView) view
						.findViewById(R.id.iv_md_phone_call);
				holder.jiache = (RelativeLayout) view
						.findViewById(R.id.shijia_mendian);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final BuyCarMengDian buyCarMengDian = mengDianList.get(position);
			holder.text_name.setText(buyCarMengDian.getMerchantname());
			holder.text_adrress.setText(buyCarMengDian.getAddress());
			// "1" shows the test-drive button and "2" hides it; any other value leaves whatever
			// visibility the recycled row last had.
			if ("1".equals(buyCarMengDian.getIsshijia())) {
				holder.jiache.setVisibility(View.VISIBLE);
			} else if ("2".equals(buyCarMengDian.getIsshijia())) {
				holder.jiache.setVisibility(View.GONE);
			}
			// Listeners are set on every bind so each click uses the store now shown in this row,
			// not the one the recycled view showed before.
			holder.iv_md_phone_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posts an access record for the brand and store before the call dialog opens.
					getservicerecord("4", String.valueOf(parameterid),
							String.valueOf(buyCarMengDian.getMerchantid()), "1");
					callphone(buyCarMengDian.getPhone());
				}
			});
			holder.jiache.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the id and name for postShiJiaApply and the record sent after a
					// successful application, then opens the form.
					mendianid = String.valueOf(buyCarMengDian.getMerchantid());
					merchantName = buyCarMengDian.getMerchantname();
					tijiao();
				}
			});
			return view;
		}

		private class ViewHolder {
			public TextView text_adrress;
			public TextView text_name;
			public ImageView iv_md_phone_call;
			public RelativeLayout jiache;
		}
	}

	// 所有排序的adapter=====================================================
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(MendDianMingDanActivity.this,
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
			// Only the row equal to paixuItem is orange with its tick shown; the others are reset
			// to gray because views are recycled.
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
	 * Confirms before dialing: the number is shown, and only the call button fires ACTION_CALL,
	 * which needs the CALL_PHONE permission.
	 */
	public void callphone(final String phonenum) {
		final Dialog dialog = new Dialog(MendDianMingDanActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The dialog takes 80 percent of the display width, e.g. a 1080 px display gives 864 px.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8

		dialogWindow.setAttributes(p);
		TextView content = (TextView) dialog.findViewById(R.id.publicdialog_title);
		content.setText(phonenum);
		Button ok = (Button) dialog.findViewById(R.id.publicdialog_OKBT);
		Button no = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		ok.setText("呼叫");
		no.setText("取消");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phonenum));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onRefresh() {
		// The page counter is reset and the list emptied first, so the next request is page 1 and
		// the old rows vanish at once.
		allPage = 0;
		carListContent.clear();
		mAdapter.notifyDataSetChanged();
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	@Override
	public void onLoadMore() {
		// allPage only rises on resCode 0, so a page that failed is requested again on the next
		// load-more.
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOW_LIST:
			// Both indicators stop whatever the outcome, so the list never stays stuck loading.
			list_md.stopRefresh();
			list_md.stopLoadMore();
			String content = (String) obj;
			try {
				JSONObject jsd = new JSONObject(content);
				// A missing resCode reads as -1 and takes the error branch.
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {

					// Counts the page before looking at its rows, so an empty page still advances,
					// e.g. an empty page 3 leaves allPage at 3 and the next load asks for page 4.
					allPage++;
					// getJSONArray throws when resBody is missing; the catch below logs it and
					// nothing is added.
					final JSONArray data = jsd.getJSONArray("resBody");
					if (data != null) {
						String s1 = data.toString();
						// fastjson maps each array element onto BuyCarMengDian.
						ArrayList<BuyCarMengDian> listContent = (ArrayList<BuyCarMengDian>) JSON
								.parseArray(s1, BuyCarMengDian.class);

						if (listContent.size() > 0) {
							carListContent.addAll(listContent);
							mAdapter.notifyDataSetChanged();

						} else
							CommonUtil.showToast(this, "没有更多数据……");

					}

				} else {
					// getString throws when resMsg is missing, which the catch below swallows.
					String msg = jsd.getString("resMsg");
					CommonUtil.showToast(this, msg);
					if (carListContent.size() > 0) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case SHIJIA_APPLAY:
			String stringobj;
			try {
				stringobj = (String) obj;
				JSONObject shijiajo = new JSONObject(stringobj);

				// String.valueOf lets a numeric 0 and the string "0" both count as success; a
				// missing resCode throws and is logged.
				String resCode = String.valueOf(shijiajo.get("resCode"));
				if ("0".equals(resCode)) {
					// Uses mendianid from the row click that opened the form.
					tijiaosuccess();
					getserviceshijarecord("4", String.valueOf(parameterid),
							mendianid, "1");
				} else {
					CommonUtil.showToast(this, shijiajo.optString("resMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onFailure(int what) {
		// Stops both indicators so a failed request does not leave the list spinning.
		if (list_md != null){
			list_md.stopRefresh();
			list_md.stopLoadMore();
		}
		
	}

	/**
	 * Test-drive form in a dialog 90 percent of the screen width; the phone field starts filled
	 * with the user's stored number. Each field's clear icon shows only while it has text.
	 */
	public void tijiao() {
		final Dialog dialog = new Dialog(MendDianMingDanActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.shijiainfomation);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		dialogWindow.setAttributes(p);
		final EditText name = (EditText) dialog
				.findViewById(R.id.shijiain_name);
		final EditText phone = (EditText) dialog
				.findViewById(R.id.shijiain_phone);
		phone.setText(getUserInfo().getTelepone());

		final TextView error = (TextView) dialog
				.findViewById(R.id.shijiain_error);
		final ImageView namedelete = (ImageView) dialog
				.findViewById(R.id.shijiain_name_delete);
		final ImageView phonedelete = (ImageView) dialog
				.findViewById(R.id.shijiain_phone_delete);
		TextView ok = (TextView) dialog.findViewById(R.id.shijiain_tijiao);

		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					namedelete.setVisibility(View.VISIBLE);
				} else {
					namedelete.setVisibility(View.GONE);
				}
			}
		});
		namedelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name.setText("");
			}
		});
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					phonedelete.setVisibility(View.VISIBLE);
				} else {
					phonedelete.setVisibility(View.GONE);
				}
			}
		});
		phonedelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone.setText("");
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Spaces are removed before checking: an empty name together with a phone of fewer
				// than 11 characters gets the combined message, then the name alone, then the
				// phone, e.g. "138 0000" counts as 7 characters and fails.
				if (("".equals(name.getText().toString().replace(" ", "")))
						&& (phone.getText().toString().replace(" ", "").length() < 11)) {
					error.setVisibility(View.VISIBLE);
					error.setText("请输入姓名及正确的手机号码。");
					return;

				}
				if ("".equals(name.getText().toString().replace(" ", ""))) {
					error.setVisibility(View.VISIBLE);
					error.setText("请输入姓名。");
					return;
				}

				if ("".equals(phone.getText().toString().replace(" ", ""))
						|| (phone.getText().toString().replace(" ", "").length() < 11)) {
					error.setVisibility(View.VISIBLE);
					error.setText("请输入正确的手机号码。");
					return;
				}
				error.setVisibility(View.GONE);
				// Stores the text as typed, spaces included; only the checks above strip them.
				userName = name.getText().toString();
				userPhone = phone.getText().toString();
				// Posts the application and closes the form at once; the result shows later from
				// onGetData.
				postShiJiaApply();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Confirmation dialog shown from onGetData after the application reply reports success; its
	 * button only closes it.
	 */
	public void tijiaosuccess() {
		final Dialog dialog = new Dialog(MendDianMingDanActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.shijiasuccess);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9

		dialogWindow.setAttributes(p);
		TextView ok = (TextView) dialog.findViewById(R.id.shijiain_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Posts an access record for a phone call; the user id goes out under both "userId" and
	 * "userid", and no progress is shown.
	 */
	public void getservicerecord(String record, String contentType,
			String stores, String toCall) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("stores", stores);
		phparams.addBodyParameter("toCall", toCall);
		new GetServiceTask<>().getServiceData4PostParse(phparams,
				"https://www.carshop.example/otos/AccessRecord/Record", this, false, 10, this);
	}

	/**
	 * Same access-record post as getservicerecord, but with signUp in place of toCall; sent after
	 * a test-drive application succeeds.
	 */
	public void getserviceshijarecord(String record, String contentType,
			String stores, String signUp) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid",
				String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("stores", stores);
		phparams.addBodyParameter("signUp", signUp);
		new GetServiceTask<>().getServiceData4PostParse(phparams,
				"https://www.carshop.example/otos/AccessRecord/Record", this, false, 10, this);
	}
}
