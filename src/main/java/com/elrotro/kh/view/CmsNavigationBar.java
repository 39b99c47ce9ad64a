/*
 * Top navigation bar that inflates its layout into itself and wires the back button to step the
 * app's main flipper back. Callers can set the title, show or hide each button, and give the right
 * button its text and click handler.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

public class CmsNavigationBar extends FrameLayout{
	private Context mContext;
	private View mView;
	
	private Button mBackButton;
	private Button mRightButton;
	
	private TextView mTitle;
	
	public CmsNavigationBar(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public CmsNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView(){
		// The null check keeps the layout from being inflated a second time.
		if(mView == null){
			//生成层级结构
			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
			mView = mLayoutInflater.inflate(R.layout.navigation_bar, this, true);
			//按钮-常有的有普通按钮、返回按钮
			mBackButton = (Button)mView.findViewById(R.id.nav_back);
			mBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The back button does nothing while the shared flipper is unset.
					if(MyApplication.mMainFlipper != null){
						MyApplication.mMainFlipper.back();
					}
				}
			});
			
			//按钮2： 只有普通按钮
			mRightButton = (Button)mView.findViewById(R.id.nav_right);
			
			//标题
			mTitle = (TextView)mView.findViewById(R.id.nav_title);
		}
		
	}
	
	/**
	 * 设置顶部标题栏
	 * @param title  : 标题文字
	 * @param leftState  : 左边按妞状态
	 * @param rightState ：右边按妞状态
	 */
	public void setNav(String title, int leftState, int rightState){
		if(mTitle != null){
			mTitle.setText(title);
		}
		
		// Any nonzero state shows the button; 0 hides it with GONE, so it also takes no space.
		if(leftState == 0){
			mBackButton.setVisibility(View.GONE);
		}else{
			mBackButton.setVisibility(View.VISIBLE);
		}
		
		if(rightState == 0){
			mRightButton.setVisibility(View.GONE);
		}else{
			mRightButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 为右侧button添加点击事件
	 * @param listener
	 */
	public void setNormalOnClick(OnClickListener listener){
		// The right button has no click handler until this is called.
		mRightButton.setOnClickListener(listener);
	}
	
	public void setNormalBtnText(String text){
		mRightButton.setText(text);
	}
	
}
