/*
 * Guide page shown in the main flipper. On construction it inflates its layout and asks the data
 * loader for a load, on each resume it hides the shared navigation bar, and goNext moves the
 * flipper to the tip view.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.elrotro.kh.system.DataLoader;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

/**
 * @category 引导页
 * 
 */
public class CoverView extends EViewBase implements View.OnClickListener
{
	private final static String TAG = "CoverView";

	private Button btn_next;
	private Context context;

	public CoverView(Context context, int mViewId)
	{
		super(context, mViewId);
		this.context = context;
		inflate(R.layout.view_cover);

		//初始化组件
		findById();

	}

	@Override
	public void onViewResume()
	{
		super.onViewResume();
		
		//初始化页面显示
		initDisplay();
	}

	/** 初始化页面显示 */
	private void initDisplay()
	{
		// This runs on every resume rather than once, so the bar is hidden each time this view
		// returns.
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.GONE);		//隐藏顶栏
	}

	/** 初始化组件 */
	private void findById()
	{
		DataLoader.getInstance().loadData(-2, (short) 12, null);
	}

	@Override
	public void onClick(View v)
	{
		// No view ids are matched, so every click falls to default and does nothing.
		switch (v.getId())
		{
		default:
			break;
		}
	}

	/** 下一步 */
	public void goNext(){
		MyApplication.mMainFlipper.startView(EViewID.VIEW_TIP);
	}
	
	
}
