/*
 * Runs the branch-office selection screen, where the user picks a province, then a city, then a
 * branch from cascading dialogs, or taps one of the nearest branches listed by distance. initData
 * loads the branch list and loadAllYYB groups it into a province, city and branch tree that the
 * dialogs and the three selection indices read from. onViewResume fills in a starting choice from
 * the registration option, a stored branch code or GPS, and starts a background distance query
 * whose result reaches handler and rebuilds the nearest list. Pressing next saves the choice and
 * sends request 2006; its reply may chain request 2040 before moving on to the ID upload view.
 */
package com.elrotro.kh.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrotro.kh.CmsKHMoblieActivity;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.Mapping;
import com.elrotro.kh.oper.bean.City;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.oper.bean.LocationBean;
import com.elrotro.kh.oper.bean.Province;
import com.elrotro.kh.oper.bean.SalesBeanSC;
import com.elrotro.kh.oper.bean.SignAgreementCS;
import com.elrotro.kh.system.CmsNetWork;
import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 营业部选择界面
 */
public class DepartmentView extends EViewBase implements View.OnClickListener {

	private Button btn_next;
	private CmsKHEditText mDropDown_Province;
	private CmsKHEditText mDropDown_City;
	private CmsKHEditText mDropDown_Yyb;
	/**
	 * Province tree built by loadAllYYB; each province holds its cities and each city holds its
	 * branches, and every index below points into it.
	 */
	public List<Province> provinceList;


	private static final String TAG = "DepartmentView";
	/**
	 * Selected positions in provinceList, in that province's cityList and in that city's yybList;
	 * -1 means nothing is chosen at that level, and choosing a higher level resets the lower ones.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int yybIndex = -1;
	/**
	 * Branch locations with distances, first from MyApplication and later replaced by the
	 * worker-thread query; rows in the nearest list map to entries from index 0 in order.
	 */
	public List<LocationBean> location;
	/**
	 * Flat branch list that loadAllYYB groups, and that checkOption, setDefaultValue and
	 * selectNearest search by salesNum.
	 */
	public List<SalesBeanSC> yybList;
	/**
	 * Upper bound on rows in the nearest-branch list; fewer are shown when location holds fewer
	 * entries.
	 */
	public final int nearstNum = 3;
	private LinearLayout dep_area;
	private ListView listView;
	private Context context;
	private SimpleAdapter listAdapter;

	private ArrayList<HashMap<String, Object>> mList;
	/**
	 * Base of the distance query; setDistence appends the longitude here and then the lat
	 * parameter.
	 */
	private String location_url = "http://map.example:8978/baidu/baidumap?lon=";
	private static final int INIT_LOCATION_LIST = 1000;
	public TextView dep_distence_tip;

	/**
	 * Receives the parsed location list from setDistence's worker thread, so that location is
	 * replaced and the ListView rebuilt on this handler's thread rather than the worker.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_LOCATION_LIST:
				location = (List<LocationBean>)msg.obj;
				initListView();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Order matters: the layout must be inflated before findById looks views up, and initData then
	 * builds the tree that the resume logic reads.
	 */
	public DepartmentView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_department);
		findById();
		initData();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		// Prefill runs in priority order: checkOption may auto-submit a known branch code,
		// setDefaultValue tries the registration option or stored code, and GPS is used only when
		// setDefaultValue returns false.
		initDisplay();
		checkOption();
		if (!setDefaultValue()) {
			setGpsValue();
		}
		// When regType is "2" or "6" the nearest list and its tip are hidden and no distance query
		// is made.
		if (CmsKHOper.mOption.regType != null && (CmsKHOper.mOption.regType.equals("2") || CmsKHOper.mOption.regType.equals("6"))) {
			dep_distence_tip.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			dep_distence_tip.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			setDistence();
		}

	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("选择营业部", 1, 0);
	}

	/**
	 * Auto-selects when the option has a branch code but no province or city: every branch whose
	 * salesNum equals that code is saved under keys 31 to 34 and 97 and sent with request 2006,
	 * without touching the dropdowns or indices.
	 */
	private void checkOption() {
		if (CmsKHOper.mOption != null) {
			String branchcode = CmsKHOper.mOption.branchCode;
			String province = CmsKHOper.mOption.province;
			String city = CmsKHOper.mOption.city;
			if (BusinessUtil.checkEmpty(branchcode) && !BusinessUtil.checkEmpty(province) && !BusinessUtil.checkEmpty(city) && yybList != null) {
				for (int i = 0; i < yybList.size(); i++) {
					SalesBeanSC bean = yybList.get(i);
					if (branchcode.equals(bean.salesNum)) {
						String branch_code = bean.salesNum;
						String branch_name = bean.salesName;
						StoreViewDatas.putEntryData(31, branch_code);
						StoreViewDatas.putEntryData(32, branch_name);
						StoreViewDatas.putEntryData(33, branch_code);
						StoreViewDatas.putEntryData(34, branch_name);
						StoreViewDatas.putEntryData(97, bean.chargeMode);
						MyApplication.operater.insertData(MyApplication.user_id, 97, bean.chargeMode);
						MyApplication.operater.insertData(MyApplication.user_id, 33, branch_code);
						showProgressDialog("正在为您自动选择营业部，请稍候...",false);
						CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_DEPARTMENT);
					}
				}
			}
		}
	}

	/**
	 * Returns true when a starting choice was taken from the registration option or the stored
	 * branch code, so the caller skips GPS.
	 */
	private boolean setDefaultValue() {
		if (CmsKHOper.mOption != null) {
			String optionBranchCode = CmsKHOper.mOption.branchCode;
			String province = CmsKHOper.mOption.province;
			String city = CmsKHOper.mOption.city;
			// With a province and city in the option, the nested search sets each index it
			// matches; this path returns true even when nothing matches, which still blocks GPS.
			if (BusinessUtil.checkEmpty(province) && BusinessUtil.checkEmpty(city)) {
				for (int i = 0; i < provinceList.size(); i++) {
					Province p = provinceList.get(i);
					if (province.equals(p.name)) {
						provinceIndex = i;
						mDropDown_Province.setText(p.name);
						for (int j = 0; j < p.cityList.size(); j++) {
							City c = p.cityList.get(j);
							if (city.equals(c.name)) {
								cityIndex = j;
								mDropDown_City.setText(c.name);
								if (BusinessUtil.checkEmpty(optionBranchCode)) {
									for (int k = 0; k < c.yybList.size(); k++) {
										SalesBeanSC yyb = c.yybList.get(k);
										if (yyb.salesNum.equals(optionBranchCode)) {
											yybIndex = k;
											mDropDown_Yyb.setText(yyb.salesName);
											return true;
										}
									}
								}
								return true;
							}
						}
						return true;
					}
				}
				return true;
			}
		}
		// Fallback to the branch code stored under key 31; a failed checkEmpty on it returns false
		// so GPS is tried.
		String branchcode = StoreViewDatas.getEntryData(31);
		if (!BusinessUtil.checkEmpty(branchcode)) {
			return false;
		}
		if (yybList != null) {
			for (int i = 0; i < yybList.size(); i++) {
				SalesBeanSC bean = yybList.get(i);
				// Only the text fields are filled here, not the indices, so checkSumbit later
				// returns 0 and next goes straight on without saving again.
				if (branchcode.equals(bean.salesNum)) {
					mDropDown_Province.setText(bean.province);
					mDropDown_City.setText(bean.city);
					mDropDown_Yyb.setText(bean.salesName);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Selects province and, when present, city by exact name from the GPS lookup; the branch level
	 * is always left for the user.
	 */
	private void setGpsValue() {
		String GpsProvince = MyApplication.gpsManager.getProvince();
		String GpsCity = MyApplication.gpsManager.getCity();
		if (GpsProvince == null) {
			return;
		} else {
			for (int i = 0; i < provinceList.size(); i++) {
				Province p = provinceList.get(i);
				if (GpsProvince.equals(p.name)) {
					provinceIndex = i;
					mDropDown_Province.setText(p.name);
					for (int j = 0; j < p.cityList.size(); j++) {
						City c = p.cityList.get(j);
						if (GpsCity != null && GpsCity.equals(c.name)) {
							cityIndex = j;
							mDropDown_City.setText(c.name);
							return;
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Runs on a worker thread and hands the result to handler, which replaces location on the
	 * thread that built this view. Any network or parse failure is only
	 * printed, leaving the list as it was.
	 */
	public void setDistence() {
		new Thread() {
			@Override
			public void run() {
				try {
					double latitude = MyApplication.gpsManager.getLatitude();
					double longitude = MyApplication.gpsManager.getLongitude();
					String url = location_url + String.valueOf(longitude) + "&lat=" + String.valueOf(latitude);
					// Branches count as supplied only when the list is non-empty and its first
					// item does not print as "NULL"; the same test appears in initData and
					// initListView, and here it adds the limit parameter with -1.
					if (CmsKHOper.mOption.branches != null && CmsKHOper.mOption.branches.size() > 0 && !CmsKHOper.mOption.branches.get(0).toString().equals("NULL")) {
						url += "&limit=-1";
					}
					String json = CmsNetWork.httpGet(url);
					JSONObject jobj = JSON.parseObject(json);
					String data = jobj.getString("data");
					List<LocationBean> result = JSON.parseArray(data, LocationBean.class);
					// Marshals the result back through handler instead of touching views from this
					// worker thread.
					handler.obtainMessage(INIT_LOCATION_LIST, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void findById() {
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		mDropDown_Province = (CmsKHEditText)findViewById(R.id.drop_province);
		// Each dropdown opens its dialog on ACTION_DOWN only while enabled; returning false lets
		// the edit text still receive the event.
		mDropDown_Province.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.isEnabled() == true) {
						v.isEnabled();
						hideIM(v);
						setProvinceList();
					}

				}
				return false;
			}
		});

		mDropDown_City = (CmsKHEditText)findViewById(R.id.drop_city);
		mDropDown_City.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.isEnabled() == true) {
						hideIM(v);
						setCityList();
					}
				}
				return false;
			}
		});

		mDropDown_Yyb = (CmsKHEditText)findViewById(R.id.drop_department);
		mDropDown_Yyb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.isEnabled() == true) {
						hideIM(v);
						setYybList();
					}
				}
				return false;
			}
		});

		dep_area = (LinearLayout)findViewById(R.id.department_area);
		listView = (ListView)findViewById(R.id.dep_distence_listview);
		dep_distence_tip = (TextView)findViewById(R.id.dep_distence_tip);
	}

	private void initData() {
		// Uses the option's branches when supplied, otherwise the locally stored list; loadAllYYB
		// iterates yybList without a null check, so a list is needed here.
		if (CmsKHOper.mOption.branches != null && CmsKHOper.mOption.branches.size() > 0 && !CmsKHOper.mOption.branches.get(0).toString().equals("NULL")) {
			yybList = CmsKHOper.mOption.branches;
		} else {
			yybList = MyApplication.getYYBListFromLocal();
		}
		location = MyApplication.getYYBLocation();
		loadAllYYB();// 载入所有营业部
	}

	private void hideIM(View edt) {
		try {
			// Hides the soft keyboard before a dialog opens; a null window token (view not
			// attached) skips it, and failures are only logged.
			InputMethodManager im = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_next) {
			// 1 means all three levels were picked from the tree and must be saved; 0 means the
			// fields hold restored text only, so saving is skipped; -1 has already shown an alert.
			int state = checkSumbit();
			if (state == 1) {
				savePage();
			} else if (state == 0) {
				goNext();
			}
		}
	}

	/**
	 * Example: indices 0, 2 and -1 fail the first test; if all three texts are still filled it
	 * returns 0, otherwise it alerts and returns -1.
	 */
	private int checkSumbit() {
		if (provinceIndex >= 0 && cityIndex >= 0 && yybIndex >= 0) {
			return 1;
		} else if (BusinessUtil.checkEmpty(mDropDown_Province.getText().toString()) && BusinessUtil.checkEmpty(mDropDown_City.getText().toString())
				&& BusinessUtil.checkEmpty(mDropDown_Yyb.getText().toString())) {
			return 0;
		}
		showAlertDialog("请选择营业部。");
		return -1;

	}

	public void savePage() {
		showProgressDialog("正在保存数据，请稍候...", false);
		// Resolves the branch through the three indices, so it relies on checkSumbit having
		// returned 1.
		SalesBeanSC bean = provinceList.get(provinceIndex).cityList.get(cityIndex).yybList.get(yybIndex);
		String branch_code = bean.salesNum;
		String branch_name = bean.salesName;
		// Same writes as checkOption: keys 31 to 34 and 97 in StoreViewDatas, plus keys 97 and 33
		// for the current user through MyApplication.operater.
		StoreViewDatas.putEntryData(31, branch_code);
		StoreViewDatas.putEntryData(32, branch_name);
		StoreViewDatas.putEntryData(33, branch_code);
		StoreViewDatas.putEntryData(34, branch_name);
		StoreViewDatas.putEntryData(97, bean.chargeMode);
		MyApplication.operater.insertData(MyApplication.user_id, 97, bean.chargeMode);
		MyApplication.operater.insertData(MyApplication.user_id, 33, branch_code);
		// The reply is handled in handleMessage under arg1 2006; the progress dialog stays up
		// until then.
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_DEPARTMENT);
	}

	public void goNext() {
		// Moves to ID upload only after the collected data is saved with Mapping.custom110; a
		// failed save keeps the user here with an alert.
		if (CmsKHMoblieActivity.saveInfo2DB(Mapping.custom110)) {
			MyApplication.mMainFlipper.startView(EViewID.VIEW_IDCARD_UPLOAD);
		} else {
			showAlertDialog("数据库操作失败,请重试。");
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			// Reply to request 2006: bit 1 parses and applies the response, bit 2 skips parsing;
			// both continue to the agreement request when b_cert is set, otherwise straight to the
			// next view. For example resultCode 3 takes the bit 1 branch.
			if (msg.arg1 == 2006) {
				DataResponse res = (DataResponse)msg.obj;
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					if (CmsKHOper.b_cert) {
						send2040();
					} else {
						removeProgressDialog();
						goNext();
					}
				} else if ((res.resultCode & 2) != 0) {
					if (CmsKHOper.b_cert) {
						send2040();
					} else {
						removeProgressDialog();
						goNext();
					}
				} else {
					removeProgressDialog();
					showAlertDialog("保存数据失败," + res.jsonSC);
				}
			} else if (msg.arg1 == 2040) {
				removeProgressDialog();
				DataResponse res = (DataResponse)msg.obj;
				if ((res.resultCode & 1) != 0) {
					goNext();
				} else {
					showAlertDialog("电子协议签署失败," + res.jsonSC);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			removeProgressDialog();
			showAlertDialog("保存数据失败," + e.getMessage());
		}
	}

	/**
	 * Groups branches by province, then city. HashSet gives no fixed order, so the dialog order
	 * can change each time this runs. Cities are matched by province and name, so a city name
	 * found under two provinces keeps the branches of each apart.
	 */
	private void loadAllYYB() {
		Set<String> pList = new HashSet<String>();
		for (SalesBeanSC s : yybList) {
			pList.add(s.province);
		}

		if (provinceList == null) {
			provinceList = new ArrayList<Province>();
		} else {
			provinceList.clear();
		}

		Iterator<String> it = pList.iterator();
		while (it.hasNext()) {
			String name = it.next();
			Province p = new Province();
			p.name = name;
			provinceList.add(p);
		}

		for (Province p : provinceList) {
			Set<String> pcityList = new HashSet<String>();
			for (SalesBeanSC s : yybList) {
				if (s.province.equalsIgnoreCase(p.name)) {
					pcityList.add(s.city);
				}
			}
			Iterator<String> itcity = pcityList.iterator();
			if (p.cityList == null) {
				p.cityList = new ArrayList<City>();
			} else {
				p.cityList.clear();
			}
			while (itcity.hasNext()) {
				String name = itcity.next();
				City c = new City();
				c.name = name;
				p.cityList.add(c);
				if (c.yybList == null) {
					c.yybList = new ArrayList<SalesBeanSC>();
				} else {
					c.yybList.clear();
				}
				for (SalesBeanSC s : yybList) {
					if (s.province.equalsIgnoreCase(p.name) && s.city.equalsIgnoreCase(c.name)) {
						c.yybList.add(s);
					}
				}
			}
		}
	}

	private void setProvinceList() {
		if (provinceList != null) {
			String[] provinceNames = new String[provinceList.size()];
			for (int i = 0; i < provinceNames.length; i++) {
				provinceNames[i] = provinceList.get(i).name;
			}
			setDialogValue("省", provinceNames, mDropDown_Province);
		}
	}

	private void setCityList() {
		// Needs a chosen province; until one is picked a touch on the city field does nothing.
		if (provinceList != null && provinceIndex >= 0) {
			Province p = provinceList.get(provinceIndex);
			String[] cityNames = new String[p.cityList.size()];
			int i = 0;
			for (City c : p.cityList) {
				cityNames[i] = c.name;
				i++;
			}
			setDialogValue("市", cityNames, mDropDown_City);
		}
	}

	private void setYybList() {
		// Needs both a province and a city index; otherwise the branch dialog is not shown.
		if (provinceList != null && provinceIndex >= 0) {
			Province p = provinceList.get(provinceIndex);
			if (p.cityList != null && cityIndex >= 0) {
				City c = p.cityList.get(cityIndex);
				String[] yybNames = new String[c.yybList.size()];
				int i = 0;
				for (SalesBeanSC s : c.yybList) {
					yybNames[i] = s.salesName;
					i++;
				}
				setDialogValue("营业部", yybNames, mDropDown_Yyb);
			}
		}
	}

	/**
	 * Dialog item numbers equal list positions because the name arrays were filled in the same
	 * order as provinceList, cityList and yybList.
	 */
	private void setDialogValue(String title, final String[] datas, final CmsKHEditText editText) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title).setItems(datas, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				editText.setText(datas[item]);
				int id = editText.getId();
				// The touched field decides which index the item sets; picking a province clears
				// city and branch, picking a city clears the branch, so the indices never point
				// into a different parent.
				if (id == R.id.drop_province) {
					provinceIndex = item;
					cityIndex = -1;
					yybIndex = -1;
					mDropDown_City.setText("");
					mDropDown_Yyb.setText("");
				} else if (id == R.id.drop_city) {
					cityIndex = item;
					yybIndex = -1;
					mDropDown_Yyb.setText("");
				} else if (id == R.id.drop_department) {
					yybIndex = item;
				}
			}
		}).show();

	}

	// ///////////////////////以下是列表显示距离的代码////////////////////////////////////////
	/**
	 * 删除不在营业部列表中的value
	 */
	private void fliterLocation() {

		// For each branch in yybList, keeps the first location with the same code; locations with
		// no matching branch are dropped, and the result is then sorted by LocationBean's own
		// ordering.
		ArrayList<LocationBean> locationTemp = new ArrayList<LocationBean>();
		for (int i = 0; i < yybList.size(); i++) {
			String code = yybList.get(i).salesNum;
			for (int j = 0; j < location.size(); j++) {
				LocationBean l = location.get(j);
				if (l.code.equals(code)) {
					locationTemp.add(l);
					break;
				}
			}
		}
		location = locationTemp;
		Collections.sort(location);
	}

	private void initListView() {
		listView.setSelector(new ColorDrawable(0));
		mList = new ArrayList<HashMap<String, Object>>();
		// Filtering to the branch list is applied only when the option supplied branches.
		if (CmsKHOper.mOption.branches != null && CmsKHOper.mOption.branches.size() > 0 && !CmsKHOper.mOption.branches.get(0).toString().equals("NULL")) {
			fliterLocation();
		}
		for (int i = 0; i < nearstNum && i < location.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			LocationBean l = location.get(i);
			// Shortens the displayed name by replacing two fixed company-name forms with the short
			// form.
			String name = l.name.replaceAll("示例证券公司", "示例证券");
			name = name.replaceAll("示例证券股份有限公司", "示例证券");
			map.put("mapHeader", name);
			String body = "距您大约" + l.distince;
			// Only phone entries longer than two characters are joined with commas; the label is
			// added whenever the array is non-empty, even if no entry passes.
			if (l.phone != null && l.phone.length > 0) {
				body += "    联系电话：";
				for (int j = 0; j < l.phone.length; j++) {
					if (l.phone[j] != null && l.phone[j].length() > 2) {
						body += l.phone[j] + ",";
					}
				}
				// 去掉末尾多余的逗号
				if (body.endsWith(",")) {
					body = body.substring(0, body.length() - 1);
				}
			}
			map.put("mapBody", body);
			mList.add(map);
		}
		listAdapter = new SimpleAdapter(this.context, mList, R.layout.map_item, new String[] { "mapHeader", "mapBody" }, new int[] { R.id.mapitem_header, R.id.mapitem_body });
		if (listView != null) {
			listView.setAdapter(listAdapter);
			listView.requestFocus();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// The row position is the location index because rows were built from location
				// starting at 0.
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					selectNearest(arg2);
				}
			});
		}
	}

	/**
	 * Maps a tapped location back to a branch: its code gives province and city from yybList, then
	 * the same nested search as setDefaultValue sets all three indices so checkSumbit can return
	 * 1.
	 */
	public void selectNearest(int pos) {
		LocationBean l = location.get(pos);
		String province = "";
		String city = "";
		int i = 0;
		// If no branch has this code, province and city stay empty strings and the search below
		// selects nothing.
		for (i = 0; i < yybList.size(); i++) {
			SalesBeanSC y = yybList.get(i);
			if (l.code.equals(y.salesNum)) {
				province = y.province;
				city = y.city;
				break;
			}
		}
		for (i = 0; i < provinceList.size(); i++) {
			Province p = provinceList.get(i);
			if (province.equals(p.name)) {
				provinceIndex = i;
				mDropDown_Province.setText(p.name);
				for (int j = 0; j < p.cityList.size(); j++) {
					City c = p.cityList.get(j);
					if (city.equals(c.name)) {
						cityIndex = j;
						mDropDown_City.setText(c.name);
						if (BusinessUtil.checkEmpty(l.code)) {
							for (int k = 0; k < c.yybList.size(); k++) {
								SalesBeanSC yyb = c.yybList.get(k);
								if (yyb.salesNum.equals(l.code)) {
									yybIndex = k;
									mDropDown_Yyb.setText(yyb.salesName);
									return;
								}
							}
						}
						return;
					}
				}
			return;
			}
		}
		
	}
	
	/**
	 * Builds the agreement-signing request with fixed type and flag values, empty certificate and
	 * signature fields, and the agreement numbers from SignAgreementView for Mapping.agreementPre.
	 */
	public void send2040() {
		SignAgreementCS cs = new SignAgreementCS(); 
		cs.regisitID = CmsKHOper.Register_ID;
		cs.customType = "1";
		cs.certNO = "";
		cs.certType = "1";
		cs.UKEYID = "";
		cs.signPacket = "";
		cs.agreementNo = SignAgreementView.getAgreementNoSet(Mapping.agreementPre);
		cs.MD5signPacket = "";
		cs.signFlag = "1";
		// Sent under this view's id with code 2040 so that handleMessage's arg1 2040 branch reads
		// the reply.
		DataLoader.getInstance().loadData(EViewID.VIEW_DEPARTMENT, (short) 2040, JSON.toJSONString(cs));
	}
}
