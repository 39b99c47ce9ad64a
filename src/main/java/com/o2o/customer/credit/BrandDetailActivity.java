/*
 * Shows the details of one brand, passed in as "titlename" and "brandId" extras, and routes the
 * user to related screens. onCreate reads those extras and the user and city ids. findView posts
 * one detail request, and onGetData fills the title, the expandable description, the HTML offer
 * text and the li_shijiaall block from its first record. That record's id is stored in mengdianid,
 * which the tab and li_shijia clicks then forward to the next activities. Two of those clicks also
 * post an access record through getservicerecord.
 */
package com.o2o.customer.credit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.widget.ExpandableTextView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class BrandDetailActivity extends DCFragBaseActivity implements
		onResultListener {
	/**
	 * Request code given to GetServiceTask and matched again in onGetData to route the detail
	 * response.
	 */
	private static final int SHOW_DETAIL = 1;
	private static final int UPDATE_QIPAO = 2;
	@ViewInject(R.id.iv_zhedie_image)
	private ImageView iv_zhedie_image;
	@ViewInject(R.id.tv_expand_text)
	private ExpandableTextView tv_expand_text;
	@ViewInject(R.id.rl_showmoretext)
	private RelativeLayout rl_showmoretext;
	@ViewInject(R.id.tv_lowtext)
	private WebView tv_lowtext;
	@ViewInject(R.id.tv_brand_title)
	private TextView tv_brand_title;
	@ViewInject(R.id.tv_shijiadesc)
	private TextView tv_shijiadesc;
	@ViewInject(R.id.li_shijiaall)
	private LinearLayout ll_shijia;
	String titlename;
	String brandId;
	LayoutInflater inflatermm;
	/**
	 * All three ids start at 0; mengdianid is replaced only by a successful detail response, so a
	 * tap before that response arrives forwards 0.
	 */
	int myid=0;
	int cityId=0;
	int mengdianid=0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_brand_detail);
		inflatermm = LayoutInflater.from(BrandDetailActivity.this);
		myid=getUserInfo().getUserid();
		// Fills every @ViewInject field, so it has to come before the first use of tv_lowtext and
		// the other views below.
		ViewUtils.inject(this);
		tv_lowtext.getSettings().setJavaScriptEnabled(true);
		tv_expand_text.setImage(iv_zhedie_image);
		Intent intent = getIntent();
		titlename = intent.getStringExtra("titlename");
		brandId = intent.getStringExtra("brandId");
		tv_brand_title.setText(titlename);
		try {
			// Takes the text before "市" as the city name, e.g. "X市" gives "X"; without "市",
			// indexOf returns -1, substring throws, and cityId stays 0.
			int index = GlobalParams.CITYNAME.indexOf("市");
			String city = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(city);
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
	}

	/**
	 * Only SHOW_DETAIL builds a request; the reply arrives later in onGetData with the same code,
	 * because this activity is passed as the listener.
	 */
	private void getServiceData(int what,String brandId) {
		switch (what) {
		case SHOW_DETAIL:
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId", String.valueOf(myid));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			phparams.addBodyParameter("brandId", brandId);
			new GetServiceTask<String>().getServiceData4PostParse(
					phparams, "https://www.carservice.example/otos/car/branddetail.json",
					BrandDetailActivity.this, true, SHOW_DETAIL,
					BrandDetailActivity.this);
			break;
		default:
			break;
		}

	}

	@Override
	public void findView() {
		getServiceData(SHOW_DETAIL,brandId);
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {
		// The rl_showmoretext row, not the text itself, toggles the description between its folded
		// and full form.
		rl_showmoretext.setOnClickListener(new TextClickListener());
	}

	@Override
	@OnClick(value = { R.id.bt_tab1_detail, R.id.bt_tab2_detail,
			R.id.bt_tab3_detail, R.id.iv_left, R.id.li_shijia })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_tab1_detail:// 查看门店
			intent = new Intent(BrandDetailActivity.this, MendDianMingDanActivity.class);
			intent.putExtra("id", mengdianid);
			intent.putExtra("titlename", titlename);
			startActivity(intent);
			break;
		case R.id.bt_tab2_detail:// 贷款分期
			getservicerecord("4",String.valueOf(mengdianid),"1");
			intent = new Intent(BrandDetailActivity.this, ApplyFenQi.class);
			intent.putExtra("titlename", titlename);
			startActivity(intent);
			break;
		case R.id.bt_tab3_detail:// 我的申请
			getservicerecord("11","","");
			startActivity(ApplyCreditActivity.class);
			break;
		case R.id.li_shijia:// 试驾预约
			Intent intentshijia = new Intent(BrandDetailActivity.this, ShiJiaActivity.class);
			intentshijia.putExtra("brandId", mengdianid);
			startActivity(intentshijia);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the widget's public trim flag, picks the matching arrow image, then redraws the text
	 * so its length follows the new state.
	 */
	private class TextClickListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			tv_expand_text.trim = !tv_expand_text.trim;
			if (tv_expand_text.trim) {
				iv_zhedie_image.setBackgroundDrawable(null);
				iv_zhedie_image
						.setImageResource(R.drawable.textexpand_default);
			} else {
				iv_zhedie_image.setBackgroundDrawable(null);
				iv_zhedie_image.setImageResource(R.drawable.textexpand_zhankai);
			}
			// 按折叠状态重新显示文字
			tv_expand_text.setText();
			tv_expand_text.requestFocusFromTouch();
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {// 根据不同请求来解析不同的返回结果
		case SHOW_DETAIL:
			String content = (String) obj;
			try {
				JSONObject jsd = new JSONObject(content);
				// A missing or non-numeric resCode becomes -1, so only an explicit 0 fills the
				// screen.
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					JSONArray data = jsd.getJSONArray("resBody");
					JSONObject jsobj=(JSONObject) data.get(0);
					// Read before the getString calls, so mengdianid is still updated when a later
					// key is missing and the JSONException skips the rest.
					mengdianid=jsobj.optInt("id", -1);
					String description = jsobj.getString("description");
					String youhui_info = jsobj.getString("youhui_info");
					System.out.println("description--:" + jsobj);
					titlename = jsobj.getString("name");
					tv_brand_title.setText(titlename);
					// Descriptions under 70 characters hide the fold arrow.
					if (description.length() < 70) {
						iv_zhedie_image.setVisibility(View.GONE);
					}
					String status = jsobj.getString("status");
					// Status "1" shows the li_shijiaall block with its text, "2" hides it, and any
					// other value leaves its layout visibility unchanged.
					if("1".equals(status)){
						ll_shijia.setVisibility(View.VISIBLE);
						tv_shijiadesc.setText(jsobj.getString("shijiadesc"));
					}else if("2".equals(status)){
						ll_shijia.setVisibility(View.GONE);
					}
					tv_expand_text.setText(description);
					// youhui_info is rendered as UTF-8 HTML with no base URL.
					tv_lowtext.loadDataWithBaseURL(null, youhui_info,
							"text/html", "utf-8", null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int what) {
			    
	}

	/**
	 * Posts an access record of the given recordType, and it is called before the matching
	 * startActivity. The city is looked up again through CommonUtil instead of using cityId. The
	 * user id is sent twice, as "userId" and "userid".
	 */
	public void getservicerecord(String record,String contentType,String installment){
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("installment", installment);
		// Code 10 falls to the default branch of onGetData, so any reply is ignored.
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.carservice.example/otos/AccessRecord/Record",
				BrandDetailActivity.this, false, 10,BrandDetailActivity.this);
	}
}
