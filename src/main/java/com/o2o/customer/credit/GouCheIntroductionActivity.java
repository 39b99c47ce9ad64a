/*
 * Shows a block of text fetched from the server in a single TextView. onCreate resolves the user
 * id and a city id from the current city name, then calls init. getData posts those ids with fixed
 * modelId and typeId values, and onGetData shows the value field of the first entry in the reply.
 */
package com.o2o.customer.credit;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 购车须知页面
 */
public class GouCheIntroductionActivity extends DCFragBaseActivity implements onResultListener {
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	/**
	 * Stays 0 when the city name cannot be parsed or looked up, and 0 is then sent as localCity.
	 */
	int cityId=0;
	int myid=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.what_introduction_gouche);
		ViewUtils.inject(this);
		// 得到用户信息
		myid = getUserInfo().getUserid();
		// 得到城市id
		try {
			// Keeps the name up to the first 市 and looks up its id; for example, an index of 2
			// keeps the first two characters. Without that character indexOf returns -1 and
			// substring throws, as does a null name; the exception is caught and cityId stays 0.
			int index = GlobalParams.CITYNAME.indexOf("市");
			String cityName = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(cityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
	}

	@Override
	public void findView() {
		
	}

	@Override
	public void getData() {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(myid));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(cityId));
		phparams.addBodyParameter("modelId",String.valueOf(4));
		phparams.addBodyParameter("typeId", String.valueOf(1));
		// The reply is handled under request code 0 in onGetData.
		new GetServiceTask<String>().getServiceData4PostParse(
				phparams, "https://www.app-server.example/otos/basic/carinfo",
				GouCheIntroductionActivity.this, true, 0,
				GouCheIntroductionActivity.this);
	}

	@Override
	public void setListener() {
		
	}

	@OnClick({ R.id.iv_left })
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
		case 0:
			String content = (String) obj;
			try {
				JSONObject jsd = new JSONObject(content);
				int resCode=jsd.optInt("resCode", -1);
				if(resCode==0){
				// Only the first element is used. An empty array or a missing resBody throws, is
				// caught, and leaves the text unchanged; a missing value key shows an empty
				// string.
				JSONArray resBody = jsd.getJSONArray("resBody");
				JSONObject resbo=(JSONObject) resBody.get(0);
				String Datainfo=resbo.optString("value", "");
				tv_content.setText(Datainfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Failed requests are ignored, so the text stays as it was.
	 */
	@Override
	public void onFailure(int what) {
		
	}
}
