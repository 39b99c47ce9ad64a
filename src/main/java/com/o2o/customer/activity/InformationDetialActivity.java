package com.o2o.customer.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.SecuritiesInformationBean;
import com.o2o.customer.bean.SecuritiesInformationBean.Information;
import com.o2o.customer.net.GetServiceTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证券资讯详情: fetches the article "newsId" and shows its title, time and HTML text; the
 * disclaimer button shows the "disclaimer" the list passed in.
 */
public class InformationDetialActivity extends BaseActivity {

	private static final int DETAIL = 1;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.wv_content)
	private WebView wv_content;

	private String disclaimer;
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information_detial);
		ViewUtils.inject(this);
		tv_title.setText("资讯详情");
		String newsId = getIntent().getStringExtra("newsId");
		disclaimer = getIntent().getStringExtra("disclaimer");

		RequestParams params = new RequestParams();
		params.addBodyParameter("newsId", newsId);
		new GetServiceTask<String>().getServiceData4PostParse(params,
				"https://www.service.example/otos/stock/securitiesInfoReq", this, true, DETAIL, this);
	}

	@OnClick({ R.id.iv_left, R.id.btn_mianze })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_mianze:
			showDisclaimer(v);
			break;
		}
	}

	private void showDisclaimer(View parent) {
		View contentView = View.inflate(this, R.layout.pop_disclaimer, null);
		TextView tv_disclaimer = (TextView) contentView.findViewById(R.id.tv_disclaimer);
		tv_disclaimer.setText(TextUtils.isEmpty(disclaimer) ? "" : disclaimer);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case DETAIL:
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				if ("0".equals(jsonObject.getString("resCode"))) {
					SecuritiesInformationBean bean = new Gson().fromJson(json, SecuritiesInformationBean.class);
					if (bean.getResBody() != null && bean.getResBody().size() > 0) {
						Information information = bean.getResBody().get(0);
						String html = "<html><body><h3>" + information.getTitle() + "</h3><p>"
								+ information.getPublishTime() + "</p><div>" + information.getContent()
								+ "</div></body></html>";
						wv_content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					}
				} else {
					showCustomToast(jsonObject.optString("resMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
