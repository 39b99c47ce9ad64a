/*
 * Collects a real name and an ID card number and, after confirmation, sends them with the group
 * from the fragment arguments to the getSureAddGroupMenber endpoint. The next button runs
 * checkNumber, which requires a non-empty name and a card number for which IDCardValidateUtils
 * returns "success". Only then does it build a full-screen popup with makePopupWindow and show it
 * over the fragment's root view. The popup's confirm button dismisses it and sends the request,
 * and onGetData shows the outcome. Text watchers set in init show each clear icon only while its
 * field has text.
 */
package com.o2o.customer.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.IDCardValidateUtils;
import com.o2o.customer.view.UIManager;

import java.text.ParseException;

/**
 * 实名信息
 */
public class RealInfoFragment extends BaseFragment {

	/**
	 * Root view kept from onCreateView so that checkNumber has an anchor for showAtLocation.
	 */
	private View view;

	@ViewInject(R.id.et_name)
	private EditText et_name;

	@ViewInject(R.id.et_identity_card)
	private EditText et_identity_card;

	@ViewInject(R.id.iv_delete1)
	private ImageView iv_delete1;

	@ViewInject(R.id.iv_delete2)
	private ImageView iv_delete2;

	/**
	 * Read from the "group" argument in init; its group id and user id go into the confirm
	 * request.
	 */
	private Group group;

	@Override
	public void rightClick() {

	}

	/**
	 * xUtils binds this method to the two clear icons and the next button.
	 */
	@OnClick({R.id.iv_delete1, R.id.iv_delete2, R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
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

	private void checkNumber() {
		String name = et_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getContext().getApplicationContext(), "姓名不能为空",
					Toast.LENGTH_LONG).show();
		} else {
			String IDCard = et_identity_card.getText().toString().trim();
			String result;
			try {
				// Any returned string other than "success" is treated as the error text and shown
				// to the user.
				result = IDCardValidateUtils.IDCardValidate(IDCard);
				if ("success".equals(result)) {
					PopupWindow popupWindow = makePopupWindow(getContext());
					popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				} else {
					Toast.makeText(getContext().getApplicationContext(),
							result, Toast.LENGTH_LONG).show();
				}

			} catch (ParseException e) {
				// A ParseException from the validator is logged and the user is told the ID is invalid.
				e.printStackTrace();
				Toast.makeText(getContext().getApplicationContext(),
						"身份证号码无效", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Builds a new popup on each call, showing the trimmed name and card as they are now. The
	 * confirm listener reads both fields again when it is tapped.
	 */
	public PopupWindow makePopupWindow(Context context){
		final PopupWindow window = new PopupWindow(context);
		final View contentView = LayoutInflater.from(context).inflate(R.layout.o2o_real_info_pop, null);
		window.setContentView(contentView);

		View tv_cancel = contentView.findViewById(R.id.tv_cancel);
		View tv_confirm = contentView.findViewById(R.id.tv_confirm);

		TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
		TextView tv_card = (TextView) contentView.findViewById(R.id.tv_card);

		tv_name.setText(et_name.getText().toString().trim());
		tv_card.setText(et_identity_card.getText().toString().trim());

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				window.dismiss();
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();

				RequestParams params = new RequestParams();

				// The current user id goes in groupuserids and otherid, the group id in groupids
				// and the group's own user id in userid, along with name, card, bank id and
				// appStatus=1.
				params.addQueryStringParameter("groupuserids",
						String.valueOf(getUserInfo().getUserid()));
				params.addQueryStringParameter("groupids",
						String.valueOf(group.getGroupid()));
				params.addQueryStringParameter("name", et_name.getText()
						.toString().trim());
				params.addQueryStringParameter("card", et_identity_card
						.getText().toString().trim());
				params.addQueryStringParameter("name", et_name.getText()
						.toString().trim());
				params.addQueryStringParameter("userid",
						String.valueOf(group.getUserid()));
				params.addQueryStringParameter("bankId", getUserInfo()
						.getBANKDISTINGUISHID());
				params.addQueryStringParameter("otherid",
						String.valueOf(getUserInfo().getUserid()));
				params.addQueryStringParameter("appStatus", "1");

				// Sent through getServiceData with this fragment as the callback, so the reply
				// arrives in onGetData.
				new GetServiceTask<CommonResponse>().getServiceData(params,
						"https://app.example/otos/oto/inter/getSureAddGroupMenber", RealInfoFragment.this, true,
						CommonResponse.class, 0);

			}
		});

		// The popup fills the whole window with a transparent background. Setting a background
		// drawable together with focusable and outside-touchable lets a touch outside the content,
		// or the back key, dismiss it.
		window.setWidth(GlobalParams.windowWidth);
		window.setHeight(GlobalParams.windowHeight);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}



	@Override
	public void onGetData(Object obj, int what) {

		CommonResponse result = (CommonResponse) obj;

		if (result.getCode() == 1) {
			Toast.makeText(getContext().getApplicationContext(), "绑定客户经理成功",
					Toast.LENGTH_LONG).show();
			// The two goBack calls close this screen and the one beneath it.
			UIManager.getInstance().goBack();
			UIManager.getInstance().goBack();
		} else {
			Toast.makeText(getContext().getApplicationContext(), "绑定失败",
					Toast.LENGTH_LONG).show();
		}

		super.onGetData(obj, what);

	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 36;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.o2o_real_info, null);
		ViewUtils.inject(this, view);

		init();

		return view;
	}

	private void init() {
		// Requires arguments that hold a Serializable Group under "group"; if the fragment has no
		// arguments, getArguments returns null and this line throws.
		group = (Group) getArguments().getSerializable("group");

		// Each watcher sets its clear icon from whether the field is empty; INVISIBLE keeps the
		// icon's space in the layout while it is hidden.
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (TextUtils.isEmpty(s)) {
					iv_delete1.setVisibility(View.INVISIBLE);
				} else {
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

		et_identity_card.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (TextUtils.isEmpty(s)) {
					iv_delete2.setVisibility(View.INVISIBLE);
				} else {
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

}
