/*
 * Collects a name and ID-card number for a sign request to the manager whose id arrives as the
 * "friendId" extra, then sends it encrypted. Each text watcher shows its field's clear icon only
 * while the field has text. The next button runs checkNumber, which needs a non-empty name and an
 * ID that IDCardValidateUtils reports as "success" before the confirm popup from makePopupWindow
 * opens. Confirming there packs a CustomerSignManagerBean with DESPackageEntity and posts it
 * through GetEncryptServiceTask, passing this activity as the onResultListener whose onGetData
 * toasts and closes the screen.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.CustomerSignManagerBean;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.IDCardValidateUtils;

import java.text.ParseException;

/**
 * <p>
 * Title: CustomerSignManagerActivity.java
 * </p>
 * <p>
 * Description:申请签约
 * </p>
 */
public class CustomerSignManagerActivity extends DCMyBaseActivity implements onResultListener{

	@ViewInject(R.id.et_name)
	private EditText et_name;//姓名
	
	@ViewInject(R.id.et_identity_card)
	private EditText et_identity_card;//身份证号
	
	@ViewInject(R.id.iv_delete1)
	private ImageView iv_delete1;//删除1
	
	@ViewInject(R.id.iv_delete2)
	private ImageView iv_delete2;//删除2
	
	@ViewInject(R.id.linear_main)
	private LinearLayout linear_main;//主布局
	
	/**
	 * Manager user id sent with the request; onCreate replaces it with the "friendId" extra, or -1
	 * when the extra is absent, so a missing extra is sent as "-1".
	 */
	int friendId=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_real_info_add);
		// Injection must run before init, because the listeners attached in findView use the
		// injected EditText and ImageView fields, which stay null until then.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		friendId = intent.getIntExtra("friendId", -1);
		init();
	}
	
	@Override
	public void findView() {
		//--设置点击x删除1
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				// onTextChanged also fires for the setText("") calls in onClick, so clearing a
				// field through its delete icon hides that icon again.
				if(TextUtils.isEmpty(charSequence)){
					iv_delete1.setVisibility(View.INVISIBLE);
				}else{
					iv_delete1.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//--设置点击x删除2
		et_identity_card.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				if(TextUtils.isEmpty(charSequence)){
					iv_delete2.setVisibility(View.INVISIBLE);
				}else{
					iv_delete2.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	/**
	 * The xUtils OnClick annotation binds these four view ids to this method during
	 * ViewUtils.inject, which is why setListener registers nothing.
	 */
	@OnClick({ R.id.iv_left, R.id.iv_delete1,R.id.iv_delete2,R.id.btn_next})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_delete1:
			et_name.setText("");
			break;
		case R.id.iv_delete2:
			et_identity_card.setText("");
			break;
		case R.id.btn_next:
			checkNumber();
			break;

		default:
			break;
		}
	}

	/**
	 * The name is checked first and the ID only once the name is non-empty, so at most one error
	 * toast appears per tap. Any validator result other than "success" is shown to the user as the
	 * toast text.
	 */
	private void checkNumber() {
		String strName = et_name.getText().toString().trim();
		if(TextUtils.isEmpty(strName)){
			Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_LONG).show();
		}else{
			String strCard = et_identity_card.getText().toString().trim();
			try {
				String result = IDCardValidateUtils.IDCardValidate(strCard);
				if("success".equals(result)){
					PopupWindow popup = makePopupWindow(this);
					popup.showAtLocation(linear_main, Gravity.CENTER, 0, 0);
				}else{
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				}
			} catch (ParseException e) {
				// A ParseException is logged and the user is told the ID is invalid; the confirm
				// popup does not open.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "身份证号码无效", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds a new popup on each call that echoes the trimmed name and ID for confirmation; the
	 * confirm handler reads the EditTexts again, so the values sent are whatever the fields hold
	 * at that moment.
	 */
	public PopupWindow makePopupWindow(Context context) {
		final PopupWindow window = new PopupWindow(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.o2o_real_info_pop, null);
		window.setContentView(view);
		
		View tv_cancel = view.findViewById(R.id.tv_cancel);
		View tv_confirm = view.findViewById(R.id.tv_confirm);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_card = (TextView) view.findViewById(R.id.tv_card);
		
		tv_name.setText(et_name.getText().toString().trim());//姓名
		tv_card.setText(et_identity_card.getText().toString().trim());//身份证号
		
		tv_cancel.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		tv_confirm.setOnClickListener(new OnClickListener() {//确定
			@Override
			public void onClick(View v) {
				window.dismiss();
				CustomerSignManagerBean entity=new CustomerSignManagerBean();
				// Both ids are sent as strings, for example friendId 12 becomes "12".
				entity.setManagerUserId(String.valueOf(friendId));
				entity.setUserId(String.valueOf(getUserInfo().getUserid()));
				entity.setUserIDNo(et_identity_card.getText().toString().trim());
				entity.setUserName(et_name.getText().toString().trim());
				
				//加密打包
				String desContent=DESPackageEntity(entity);
				String url = "https://www.o2o-service.example/otos/userSign/customerApplySignReq";
				RequestParams params = GetEncryptServiceTask.packageParams(desContent);
				new GetEncryptServiceTask().getEncryptServiceData_LiuXi(params, url,
						CustomerSignManagerActivity.this, true, 0,CustomerSignManagerActivity.this);
			}
		});
		//--设置变量
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		// A transparent background drawable lets setOutsideTouchable close the popup when the user
		// taps outside it.
		ColorDrawable dw = new ColorDrawable(0);
		window.setBackgroundDrawable(dw);
		
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	@Override
	public void onGetData(Object obj, int what) {
		try {
			CommonUtil.showToast(this, "请求已经发出,请您耐心等待");
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int what) {
		
	}
}
