package com.o2o.customer.credit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;

/**
 * Shows an advert page that was edited as HTML on the server ("editcontent"). "isHeader" says
 * whether the title bar is shown.
 */
public class ADEditHtmlActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_webview_acitivity);
		String editcontent = getIntent().getStringExtra("editcontent");
		boolean isHeader = getIntent().getBooleanExtra("isHeader", false);

		findViewById(R.id.rl_top).setVisibility(isHeader ? View.VISIBLE : View.GONE);
		findViewById(R.id.web_loading_indicator).setVisibility(View.GONE);
		findViewById(R.id.iv_share).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText("");
		findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView wv_boutique = (WebView) findViewById(R.id.wv_boutique);
		wv_boutique.getSettings().setJavaScriptEnabled(true);
		wv_boutique.loadDataWithBaseURL(null, editcontent == null ? "" : editcontent, "text/html", "utf-8", null);
	}
}
