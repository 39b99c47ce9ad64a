/*
 * Shows one of three legal texts from AboutString: the privacy policy, the service agreement or
 * the disclaimer. Which one depends on the Integer "what" argument the caller supplies. init runs
 * in onCreateView after view injection and sets both the shared title bar text and tv_content. The
 * back action returns to the previous screen through UIManager.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.search.AboutString;
import com.o2o.customer.view.TitleManager;
import com.o2o.customer.view.UIManager;

/**
 * 设置 隐私政策及服务协议 免责说明
 * 
 */
public class ServiceProtocolFragment extends BaseFragment {
	 
    @ViewInject(R.id.tv_content)
	private TextView tv_content;
 

	@Override
	public void rightClick() {

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
 
	@Override
	public int getSimpleId() {
		return 49;
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.o2o_protocol, null);
		ViewUtils.inject(this,view);
		init();
		return view;
	}
 
	
	/**
	 * 初始化,根据传递过来的what参数 设置页面
	 */
	private void init(){
		// The arguments must contain an Integer under "what"; if it is absent, unboxing null
		// throws. For example, 1 selects the service agreement, while a value outside 0 to 2
		// leaves both the title and the content unchanged.
		int data = (Integer) getArguments().get("what");
		switch (data) {
		case 0://隐私政策
			TitleManager.getInstance().setTitleText("隐私政策");
			tv_content.setText(AboutString.getPrivatyInfo());
			break;
		case 1://服务协议
			TitleManager.getInstance().setTitleText("服务协议");
			tv_content.setText(AboutString.getServiceInfo());
			break;
		case 2://免责声明
			TitleManager.getInstance().setTitleText("免责声明");
			tv_content.setText(AboutString.getStatementInfo());
			break;
		}
	}
}
