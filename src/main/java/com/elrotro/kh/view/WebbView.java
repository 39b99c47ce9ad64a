/*
 * Hosts a WebView that shows either the online risk questionnaire or a local agreement page from
 * the app's assets, chosen by the view id. JavaScript is on, and every link loads inside the same
 * WebView except the fixed close address given to the questionnaire as its return URL. Reaching
 * that address calls savePage, which sends request 2006; handleMessage then opens the market
 * screen when the result code has bit 1 or bit 2 set. The navigation bar shows the title worked
 * out in initData and a refresh button.
 */
package com.elrotro.kh.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.MDictionary;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebbView extends EViewBase implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "WabbView";

	private Context context;
	private WebView webView;

	private String filename = null;
	/**
	 * Passed to the questionnaire as r_url. shouldOverrideUrlLoading compares each navigation to
	 * it as an exact string, so the trailing slash matters.
	 */
	private String closeUrl = "http://close/";
	private String title = "";
	
	/**
	 * View id from the constructor; initData uses it to decide which page to load.
	 */
	private int mId;

	public WebbView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_web);
		mId = mViewId;
		findById();
		// Must come after findById, which looks up the WebView that initData configures.
		initData();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
	}

	public void initData() {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		if(mId == EViewID.VIEW_RISK_EXAMINE)//风险测评问卷
		{
			title = "风险测评";
			String parm = null;
			try {
				// Entry 5 is URL-encoded as UTF-8 before it goes into the query string, and null
				// becomes an empty value. Entry 7 is appended without encoding.
				String khxm = StoreViewDatas.getEntryData(5);
				if (khxm == null) {
					khxm = "";
				} else {
					khxm = URLEncoder.encode(khxm, "utf-8");
				}
				parm = "&zjhm=" + StoreViewDatas.getEntryData(7)+ "&khxm=" + khxm + "&r_url=" + closeUrl;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String url = "";
			// The flag picks between two fixed base addresses. Both carry the same fixed query
			// parameters followed by parm.
			if(CmsKHOper.b_test)
				url ="http://203.0.113.10:8080/mobilewj/index.html?btype=4&stype=1&op=2&showtitle=false&zjlb=0&khlb=0" + parm;
			else
				url = "http://survey.example/mobilewj/index.html?btype=4&stype=1&op=2&showtitle=false&zjlb=0&khlb=0" + parm;
			
			webView.loadUrl(url);
		}else{
			// Other view ids index the agreement tables from 500. For example, mId 503 reads entry
			// 3 of the name and file-name arrays, and the asset loaded is that file name plus
			// .html.
			int position = mId - 500;
			title = MDictionary.AGREEMENT_NAME[position];

			// A title containing these words gets a suffix, and a title containing both words gets
			// both suffixes.
			if(title.contains("三方"))
			{
				title += "协议书";
			}
			
			if(title.contains("交通"))
			{
				title += "和确认函";
			}
			
			filename = MDictionary.AGREEMENT_VALUE[position] + ".html";
			webView.loadUrl("file:///android_asset/html/" + filename);
		}
		
	}
	
	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav(title, 1, 1);
		MyApplication.mMainFlipper.mNavBar.setNormalBtnText("刷新");
		// The shared nav bar's button gets a new listener on each resume, so it reloads this page.
		MyApplication.mMainFlipper.mNavBar.setNormalOnClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh();	
			}
		});
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	private void findById() {
		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps navigation inside this WebView. The close
				// address is never loaded; instead it saves and moves on.
				if (url.equals(closeUrl)) {
					savePage();
				} else {
					webView.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

	}

	public void savePage() {
		showProgressDialog("正在保存数据，请稍候...", false);
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_RISK_EXAMINE);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			if (msg.arg1 == 2006) {// 保存客户信息
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				// With bit 1 set, the reply is parsed and stored before moving on. With bit 2 set,
				// it moves on without parsing. Otherwise the reply text is shown as an error and
				// the screen stays.
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 2) != 0) {
					goNext();
				} else {
					showAlertDialog("保存数据失败," + res.jsonSC);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("保存数据失败," + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			goNext();
		}
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_MARKET);
	}

	public void refresh() {
		webView.reload();
	}

}
