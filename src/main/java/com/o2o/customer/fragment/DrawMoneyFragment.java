/*
 * Offers two buttons: one passes the root view to PromptManager.connectManager, the other opens
 * MapActivity with a radius extra of "3000". It can also request binding to a customer manager. If
 * the reply carries an error message, a popup is shown; otherwise a chat opens with the first
 * default manager returned. The inflated root is kept in a field because both the connect prompt
 * and the error popup anchor to it.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.bean.BindMessage;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.UIManager;

public class DrawMoneyFragment extends BaseFragment{

	private final static int BIND = 0;
	
	/**
	 * Root layout from onCreateView, used as the anchor for popups. It is null until onCreateView
	 * runs.
	 */
	private View view;
	
	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
	
	@Override
	public int getSimpleId() {
		return 25;
	}
	
	@OnClick({ R.id.btn_order, R.id.btn_query})
	public void onClick(View view){
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_order:
			PromptManager.connectManager(getContext(), this.view);
			break;
		case R.id.btn_query:
			intent = new Intent(getContext(), MapActivity.class);
			// The radius is passed as a string extra, not a number.
			intent.putExtra("radius", "3000");
			startActivity(intent);
			break;
		default:
			break; 
		}
	}
	
	private void getServiceData(int what){
		switch (what) {
		case BIND:
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankid", String.valueOf(getUserInfo().getBANKDISTINGUISHID()));
			new GetServiceTask<BindMessage>().getServiceData(params, "https://www.service.example/otos/oto/inter/bindingCustomerManager", this, true, BindMessage.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case BIND:
			BindMessage result = (BindMessage)obj;
			// Any non-empty errMsg is treated as failure. Otherwise the first entry of
			// getDefaultManger supplies the chat partner's id and name.
			if (!TextUtils.isEmpty(result.getErrMsg())) {
				PopupWindow popupWindow = PromptManager.makePopupWindow(getContext());
				popupWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0);
			} else {
				Intent intent = new Intent(getContext(),
						ChatMessageActivitySecond.class);
				intent.putExtra("friendId", result.getDefaultManger().get(0).getUserid());
				intent.putExtra("friendName", result.getDefaultManger().get(0).getRelname());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		super.onGetData(obj, what);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before injection, so onClick can hand it to PromptManager.
		view = inflater.inflate(R.layout.o2o_draw_money, null);
		ViewUtils.inject(this, view);
		return view;
	}

	
}
