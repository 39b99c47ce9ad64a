/*
 * Displays one of three static texts (privacy policy, service agreement or disclaimer), chosen by
 * the integer "what" extra in the launching intent. onCreate sets the layout, injects the views
 * and then calls init, which fills the title and body from AboutString.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.search.AboutString;

public class ServiceProtocolActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		ViewUtils.inject(this);
		init();
	}

	@OnClick(value = { R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void init() {
		// The caller must put "what" as an Integer; with no extras getExtras returns null and this
		// line throws, and a value outside 0–2 leaves the title and body as the layout defines
		// them.
		int what = (Integer) getIntent().getExtras().get("what");
		switch (what) {
		case 0:
			tv_title.setText("隐私政策");
			tv_content.setText(AboutString.getPrivatyInfo());
			break;
		case 1:
			tv_title.setText("服务协议");
			tv_content.setText(AboutString.getServiceInfo());
			break;
		case 2:
			tv_title.setText("免责声明");
			tv_content.setText(AboutString.getStatementInfo());
			break;
		}
	}
}
