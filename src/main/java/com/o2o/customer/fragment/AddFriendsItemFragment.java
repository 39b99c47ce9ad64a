/*
 * Shows one found person, passed under "personitem": head image, city, introduction and name.
 * Tapping the add button sends a friend request. onGetData reads the reply code: 1 turns the
 * button grey, sets the "sent" text and makes it unclickable; 2, 3 and 6 toast the server's
 * message; any other code toasts its error message.
 */
package com.o2o.customer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

public class AddFriendsItemFragment extends BaseFragment {

	/**
	 * Set from the arguments in init, then read again by onClick for the other person's user id.
	 */
	private Person person;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.btn_add)
	Button btn_add;
	@ViewInject(R.id.iv_header)
	ImageView iv_header;
	@ViewInject(R.id.tv_area)
	TextView tv_area;
	@ViewInject(R.id.tv_info)
	TextView tv_info;
	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@Override
	public void rightClick() {

	}
	
	@OnClick(value = { R.id.btn_add })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			RequestParams params = new RequestParams();
			// friendUserid carries the signed-in user's id and otherid carries the shown person's
			// id. The bank id comes from the same user info.
			params.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("otherid", String.valueOf(person.getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			new GetServiceTask<>().getServiceData(params, "https://www.o2o-host.example/otos/oto/inter/addFriend", this, true, UserInviteFriendResponse.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		UserInviteFriendResponse result = (UserInviteFriendResponse) obj;
		int code = result.getCode();
		if(code == 3 || code == 2 || code == 6) {
			Toast.makeText(getContext().getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
		}else if(code == 1){
			btn_add.setText("邀请好友已经发送");
			// The button is made unclickable so the same invitation cannot be sent again from this
			// screen.
			btn_add.setClickable(false);
			btn_add.setBackgroundResource(R.drawable.btn_long_gray);
			btn_add.setTextColor(Color.BLACK);
		}else{
			Toast.makeText(getContext().getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_LONG).show();
		}
		super.onGetData(obj, what);
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 57;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_add_friends_item, null);
		ViewUtils.inject(this, view);

		// This must come before init, which calls bitmapUtils.display for the head image.
		initBitmapUtils();
		init();

		return view;
	}

	private void init() {
		person = (Person) getArguments().get("personitem");
		bitmapUtils.display(iv_header, "https://www.o2o-host.example" + person.getHeadimage());
		tv_area.setText(person.getCity());
		tv_info.setText(person.getIntroduction());
		tv_name.setText(person.getRelname());
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		// 加载中显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		// 加载失败的显示图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
}
