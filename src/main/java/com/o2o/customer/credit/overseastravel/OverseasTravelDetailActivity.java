/*
 * Shows the details of one overseas tour. onCreate injects the views, sets up the WebView, reads
 * the tour id from the launching intent and posts a request. The reply reaches onGetData with the
 * same request code. When the reply's resCode is "0", onGetData puts the tour name in the title
 * and loads the HTML content into the WebView. The back key steps through the WebView's history
 * before it closes the screen.
 */
package com.o2o.customer.credit.overseastravel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseasTravelDetailActivity extends BaseActivity{
	
	@ViewInject(R.id.tv_title) private TextView title;
	@ViewInject(R.id.wv_boutique_single) private WebView mWebView;
	
	private String tourId;
	
	private final static int OVER_DETAIL = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   		// Window features must be requested before content is added, so this call has to come
   		// before setContentView.
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.overseastraveldetail);
		// Fills the @ViewInject fields, so it must run before initWebView uses mWebView.
		ViewUtils.inject(this);
		initWebView();
		// The id is read from the "brandId" extra and sent to the server as "tourId".
		tourId = getIntent().getStringExtra("brandId");
		getServiceData(OVER_DETAIL);
	}

	@OnClick({R.id.overtravel_detail_back})
    public void OnClick(View v){
    	switch(v.getId()){
    		case R.id.overtravel_detail_back:
    			finish();
    			break;
    	}
    }
	/**
	 * Only OVER_DETAIL starts a request; any other code does nothing. Passing this as the callback
	 * delivers the reply to onGetData with the same what value.
	 */
	protected void getServiceData(final int what) {
    	switch(what){
    			case OVER_DETAIL:
    				RequestParams params = new RequestParams("UTF-8");
					params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
					params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
					params.addBodyParameter("appType", GlobalParams.APPTYPE);
					params.addBodyParameter("tourId",tourId);
					GetServiceTask<Object> serviceTask = new GetServiceTask<Object>();
					serviceTask.getServiceData4PostParse(params, "https://api.example/otos/OverseasTour/getOverseasTourContent",
																	this, true, what, this);
    	}
    }	
	
	@Override
	public void onGetData(Object obj, int what) {
		JSONObject result;
			switch(what){
				case OVER_DETAIL:
					try {
						String stringobj = (String)obj;
						result = new JSONObject(stringobj);
						// Going through String.valueOf makes both a numeric 0 and the string "0"
						// pass the check below.
						String resCode = String.valueOf(result.get("resCode"));
						if("0".equals(resCode)){
							// resBody must be a JSON object for this cast to work.
							JSONObject resbody = (JSONObject) result.get("resBody");
							title.setText(String.valueOf(resbody.get("tourName")));
							mWebView.loadDataWithBaseURL(null, String.valueOf(resbody.get("content")), "text/html", "utf-8", null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		// The superclass handler runs for every reply, whether or not the parse succeeded.
		super.onGetData(obj, what);
	}

	private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load clicked links itself instead of handing them
            // to another app.
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and only reaches the default handling, which closes
        // the screen, once there is no page to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
