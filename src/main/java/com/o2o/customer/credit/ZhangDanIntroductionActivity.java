/*
 * Shows a bill introduction text fetched from the server and offers a purchase button. onCreate
 * resolves the user and city ids and calls the base-class init(). getData posts the request with
 * request code 0, and onGetData puts the "value" of the first resBody element into tv_content.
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
import com.o2o.customer.utils.CommonUtil;

import org.json.JSONObject;

/** <p><b>标  题：</b> 帐单介绍</p>
 * @name ZhangDanIntroductionActivity 
 */
public class ZhangDanIntroductionActivity extends DCFragBaseActivity implements
		onResultListener {
	
	@ViewInject(R.id.tv_content) private TextView tv_content;
	
	int cityId = 0;
	int myid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.what_introducti_zhangdan);
		ViewUtils.inject(this);
		
		myid = getUserInfo().getUserid();
		
		try {
			// The city name is cut before "市"; without that character substring throws and cityId
			// stays 0.
			int index=GlobalParams.CITYNAME.indexOf("市");
			String localCity = GlobalParams.CITYNAME.substring(0,index);
			cityId = RegionDAO.getCityOnId(localCity);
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
		// modelId and typeId are fixed values that select which text the server returns; the reply
		// comes back under request code 0.
		RequestParams  phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(myid));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(cityId));
		phparams.addBodyParameter("modelId", "8");
		phparams.addBodyParameter("typeId", "1");
		
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.app-server.example/otos/basic/carinfo",
				this, true, 0, this);
	}

	@Override
	public void setListener() {

	}

	@OnClick({ R.id.iv_left, R.id.btn_goto_jianhang})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 左键事件
			this.finish();
			break;
			
		// Purchasing is handed entirely to CommonUtil.payProduct.
		case R.id.btn_goto_jianhang://去建设银行购买
			CommonUtil.payProduct(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		//账单内容
		case 0:
			
			String content=(String)obj;
			try {
				JSONObject jsd = new JSONObject(content);
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					
					// Only the first element of resBody is used. An empty array throws and is
					// caught, which leaves the text view unchanged.
					JSONObject  data = jsd.getJSONArray("resBody").getJSONObject(0);
					String info =  data.optString("value", "");
					tv_content.setText(info);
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

}
