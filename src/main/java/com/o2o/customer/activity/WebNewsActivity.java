/*
 * Shows one news article in a WebView. The "NewsId" extra and the server base from the "url" extra
 * are sent to a news endpoint. The title, time and body in the response are then wrapped in a
 * generated HTML page sized to the screen width. Links tapped inside that page open in the same
 * WebView, and the back key steps through its history before the activity closes.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.NewsResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebNewsActivity extends Activity {

	private WebView wv_boutique;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_webview_news_acitivity1);
		wv_boutique = (WebView) findViewById(R.id.wv_boutique);
		
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebSettings settings = wv_boutique.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		wv_boutique.setHorizontalScrollBarEnabled(false);
		wv_boutique.setVerticalScrollBarEnabled(false);
		// Wide viewport is turned off so that the fixed width in the generated meta viewport tag
		// decides the layout.
		settings.setUseWideViewPort(false);

		Intent intent = getIntent();
		String newsId = intent.getStringExtra("NewsId");
		url = intent.getStringExtra("url");
		getServiceData(newsId);
		wv_boutique.setWebViewClient(new MyWebViewClient());
	}

	private void getServiceData(String newsId) {
		// The field is changed in place, so the request goes to the base address with the news
		// page path appended.
		url = url +"/newsContent1.aspx";
		RequestParams params = new RequestParams();
		// The server receives the device id, the fixed equipment type "2" and the article id; a
		// null NewsId is passed through as it is.
		params.addQueryStringParameter("EquipmentID",
				CommonUtil.getDeviceId(this));
		params.addQueryStringParameter("EquipmentType", "2");
		params.addQueryStringParameter("NewsId", newsId);

		new GetServiceTask<NewsResponse>().getServiceDataOther(params, url, new onResultListener() {
			@Override
			public void onFailure(int what) {
				Toast.makeText(WebNewsActivity.this, R.string.netstart_none,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onGetData(Object obj, int what) {
				NewsResponse result = (NewsResponse) obj;
				// The UTF-8 default encoding and the mime type match the loadDataWithBaseURL call
				// below, so Chinese text in the body renders correctly.
				wv_boutique.getSettings().setDefaultTextEncodingName("UTF-8");
				String mimeType = "text/html; charset=UTF-8";
				// The content width is windowWidth divided by Density, minus 20. For example, 1080
				// and 3.0 give 340, which is used for the body, the rule line, the text block and
				// every image.
				float width = (GlobalParams.windowWidth / GlobalParams.Density) - 20;

				// The page is built from the title in bold, the time and a source label floated
				// left, a blue rule, then the article body. The viewport meta tag fixes the scale
				// at 1.0 and disables user zoom.
				String newStr = "<html><head><meta name=\"viewport\" content=\"width="
						+ width
						+ "; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\"/><style type=\"text/css\">body { width:"
						+ width
						+ "; font-size: 16;margin-top:20px; font-family: \"Microsoft YaHei\";background-color:#f3f3f3;font-color:#555555;} div{ word-wrap:break-word; word-break:normal;} </style></head><body><script>function click(){window.location=\"pinglun\";} function kk(vals){ document.getElementById(\"pinlun\").innerHTML=\"评论(\"+vals+\")\";}</script>"
						+ "<div style=\"margin-top:9px;color:#3C3C3C;padding-top:0px;padding-left:0px;font-size:20px;font-weight:bold;color:#000000;\">"
						+ result.getNewsTitle()
						+ "&nbsp;"
						+ "</div>"
						+ "<label style=\"float:left;margin-top:4px;margin-right:0px;color:#4F4F4F;font-size: 14px;\">  &nbsp;&nbsp;"
						+ "&nbsp;"
						+ result.getNewsTime()
						+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" 
						+ "</label>"
						+ "<label style=\"float:left;margin-top:4px;color:#4F4F4F;margin-left:"+DensityUtil.dip2px(WebNewsActivity.this, 20)+"px;font-size: 14px;\">"
						+ "来源：24k99&nbsp;" 
						+ "</label>"
						+ "</br><hr style=\"margin-left:0px; width="+width+"; height:1px;border:none;border-top:1px solid #156dbb;\">"
						+ "<div style=\"padding-top:0px;font-size:16px;width:"
						+ width
						+ ";color:#000000;line-height:18pt;top:0px;margin-top:0px;padding-left:0px;\">&nbsp;&nbsp;"
						+ "&nbsp;&nbsp;"
						+ "&nbsp;&nbsp;"
						+ result.getNewsContent() + "</div></body></html>";
				// Every &quot; entity in the whole page, the server content included, becomes a
				// real double quote.
				newStr  = newStr.replace("&quot;", "\"");
				// A width style is added to each img tag so that images shrink to the text column
				// and keep their aspect ratio.
				newStr = newStr.replace("<img", "<img style=\"width:"+width+";height:auto;\"");
				// A null base URL means the page has no origin for resolving relative links or
				// images.
				wv_boutique.loadDataWithBaseURL(null, newStr, mimeType, "UTF-8", null);
			}
		}, true, NewsResponse.class, 0, null, this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed while WebView history exists; otherwise default handling closes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_boutique.canGoBack()) {
			wv_boutique.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this WebView, and returning true stops a second load by the
			// system.
			view.loadUrl(url);
			return true;
		}
	}
}
