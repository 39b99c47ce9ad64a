/*
 * Shows a housing detail page for the housingId passed in as the "brandId" extra. onCreate reads
 * the extras, enables JavaScript on the WebView and resolves the city id, then calls the
 * base-class init(). findView posts the detail request. onGetData fills the title, the collapsible
 * description and the HTML offer block, and stores the returned id in mengdianid. The three tab
 * buttons use that id or log an access record through getservicerecord before opening the next
 * screen.
 */
package com.o2o.customer.credit.anju;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.credit.ApplyCreditActivity;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.widget.ExpandableTextView;

import org.json.JSONObject;

/**
 * <p>
 * <b>标 题：</b> 房产详情
 * </p>
 * 
 * @name AnJuDetailActivity
 */
@SuppressLint("SetJavaScriptEnabled")
public class AnJuDetailActivity extends DCFragBaseActivity implements
		onResultListener {

	private static final int SHOW_DETAIL = 1;
	private static final int UPDATE_QIPAO = 2;

	@ViewInject(R.id.rl_showmoretext) private RelativeLayout rl_showmoretext;
	@ViewInject(R.id.iv_zhedie_image) private ImageView iv_zhedie_image;
	@ViewInject(R.id.tv_expand_text) private ExpandableTextView tv_expand_text;
	@ViewInject(R.id.tv_lowtext) private WebView tv_lowtext;
	@ViewInject(R.id.tv_brand_title) private TextView tv_brand_title;

	/**
	 * titlename first holds the intent extra and is replaced by the server's name once the detail
	 * loads; tab 1 passes it on.
	 */
	String titlename, brandId;

	int myid = 0;
	int cityId = 0;
	/**
	 * Holds 0 until the detail reply arrives, and -1 if the reply lacks "id". Tabs pressed earlier
	 * send that value.
	 */
	int mengdianid = 0;

	LayoutInflater inflatermm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.credit_anju_detail);
		inflatermm = LayoutInflater.from(this);
		myid = getUserInfo().getUserid();
		ViewUtils.inject(this);

		// The offer HTML from youhui_info is rendered in this WebView, so scripts in it run.
		tv_lowtext.getSettings().setJavaScriptEnabled(true);
		// 文字展开的图片
		tv_expand_text.setImage(iv_zhedie_image);

		Intent intent = getIntent();
		titlename = intent.getStringExtra("titlename");
		brandId = intent.getStringExtra("brandId");
		tv_brand_title.setText(titlename);

		try {
			int index = GlobalParams.CITYNAME.indexOf("市");
			String localCity = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(localCity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		init();
	}

	/**
	 * The brandId extra is sent under the key housingId; a null extra is passed through as is.
	 */
	private void getServiceData(int what, String brandId) {
		switch (what) {
		case SHOW_DETAIL: {
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId", String.valueOf(myid));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity", String.valueOf(cityId));
			phparams.addBodyParameter("housingId", brandId);
			new GetServiceTask<String>().getServiceData4PostParse(phparams,"https://www.app-server.example/otos/housing/housingdetail.json", this, true, SHOW_DETAIL, this);

			break;
		}

		default:
			break;
		}
	}

	@Override
	public void findView() {
		getServiceData(SHOW_DETAIL, brandId);
	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {
		rl_showmoretext.setOnClickListener(new TextClickListener());
	}

	@OnClick({ R.id.iv_left, R.id.bt_tab1_detail, R.id.bt_tab2_detail,R.id.bt_tab3_detail })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 左键事件
			this.finish();
			break;

		case R.id.bt_tab1_detail:
			Intent intent = new Intent(this, AnJuMengDianListActivity.class);
			intent.putExtra("id", mengdianid);
			intent.putExtra("titlename", titlename);
			startActivity(intent);
			break;

		case R.id.bt_tab2_detail:
			// The access record uses type "6" with the store id as contentType and installment
			// "1", then opens the installment screen without waiting for the reply.
			getservicerecord("6", String.valueOf(mengdianid), "1");
			Intent intent2 = new Intent(this, AnJuApplyFenQi.class);
			startActivity(intent2);	
			break;
			
		case R.id.bt_tab3_detail:
			// Record type "11" is sent with empty contentType and installment before the credit
			// application opens.
			getservicerecord("11", "", "");
			startActivity(ApplyCreditActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOW_DETAIL:
			String content = (String) obj;
			try {
				JSONObject jsd = new JSONObject(content);
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {

					// Only the first resBody element is read; a missing description, youhui_info
					// or name throws, and the rest of the view is skipped.
					JSONObject jsobj = (JSONObject) jsd.getJSONArray("resBody").get(0);
					mengdianid = jsobj.optInt("id", -1);
					String description = jsobj.getString("description");
					String youhui_info = jsobj.getString("youhui_info");
					String name = jsobj.getString("name");

					titlename = name;
					tv_brand_title.setText(name);

					// Descriptions shorter than 70 characters hide the fold icon, since there is
					// nothing to expand.
					if (description.length() < 70) {
						iv_zhedie_image.setVisibility(View.GONE);
					}

					tv_expand_text.setText(description);

					// The HTML is loaded with a null base URL and UTF-8 encoding.
					tv_lowtext.loadDataWithBaseURL(null, youhui_info,"text/html", "utf-8",null);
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

	// 展开收起
	private class TextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Flips the view's trim flag and swaps the icon to match. The background is cleared
			// first so only the new image shows, then the view is asked to set its text again.
			tv_expand_text.trim = !tv_expand_text.trim;
			if (tv_expand_text.trim) {
				iv_zhedie_image.setBackgroundDrawable(null);
				iv_zhedie_image.setImageResource(R.drawable.textexpand_default);
			} else {
				iv_zhedie_image.setBackgroundDrawable(null);
				iv_zhedie_image.setImageResource(R.drawable.textexpand_zhankai);
			}

			tv_expand_text.setText();
			tv_expand_text.requestFocusFromTouch();
		}

	}

	/**
	 * Posts an access record with request code 10 and no progress dialog. onGetData has no case
	 * for 10, so the reply is ignored. The user id is sent under both "userId" and "userid", and
	 * the city comes from CommonUtil.getCityId rather than the cityId field.
	 */
	public void getservicerecord(String record, String contentType, String installment) {

		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("installment", installment);

		new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://www.app-server.example/otos/AccessRecord/Record",this, false, 10, this);
	}
}
