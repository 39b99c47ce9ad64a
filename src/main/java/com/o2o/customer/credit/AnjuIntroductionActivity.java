/*
 * Shows a text fetched from the server on a title-less screen with a back button. onCreate reads
 * the user id and resolves the current city to a numeric id, then calls the base class init().
 * getData posts these with the app type and fixed model and type ids under request code 0, with
 * this activity as listener. onGetData parses that reply and shows it in tv_content.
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

import org.json.JSONObject;

public class AnjuIntroductionActivity extends DCFragBaseActivity implements onResultListener {
	
	int cityId = 0;
	int myid = 0;

	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.what_introduction_anju);
		ViewUtils.inject(this);
		
    	myid = AnjuIntroductionActivity.this.getUserInfo().getUserid();
		// The city name is cut before its first "市", e.g. "广州市" gives index 2 and "广州"; without
		// that character indexOf returns -1, substring throws, the error is logged and cityId
		// stays 0.
		try {
			int index = GlobalParams.CITYNAME.indexOf("市");
			String substring = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(substring);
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
		
		phparams.addBodyParameter("modelId", "6");
		phparams.addBodyParameter("typeId", "1");
		GetServiceTask<Object> task = new GetServiceTask<Object>();
		task.getServiceData4PostParse(phparams, "https://www.service.example/otos/basic/carinfo", this, true, 0,this);
	}

	@Override
	public void setListener() {
		
	}

	@Override
	@OnClick({R.id.iv_left})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
			case 0:
				String content=(String)obj;
				try {
					JSONObject jsd=new JSONObject(content);
					int resCode = jsd.optInt("resCode", -1);
					if (resCode == 0) {
						// Shows the "value" of the first resBody object, or "" if that key is
						// absent; a missing or empty array throws and is only logged, leaving the
						// text unchanged.
						String info =((JSONObject) jsd.getJSONArray("resBody").get(0)).optString("value", "");
						tv_content.setText(info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onFailure(int what) {
		
	}
}
