/*
 * Shows another user's profile, fetched by the user id passed in the intent, and lets the viewer
 * either message that user or send a friend request. onCreate sets up the image loader, injects
 * views and then calls initData, which reads the intent and starts the profile query. onGetData
 * fills the views from the first Person returned. It then wires btn_add based on the intent's
 * type. A tap in add mode sends the add-friend POST, and its result comes back to onGetData under
 * ADD.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.net.GetServiceTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//查看用户信息
public class AddContactFriendActivity extends BaseActivity {
	/**
	 * Request codes handed to GetServiceTask and matched again in onGetData, so the profile query
	 * and the add-friend request share one callback.
	 */
	private static final int MAIN = 0;
	private static final int ADD = 1;
	@ViewInject(R.id.iv_header)
	private ImageView iv_header;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.tv_area)
	private TextView tv_area;

	@ViewInject(R.id.tv_info)
	private TextView tv_info;

	@ViewInject(R.id.btn_add)
	private Button btn_add;

	/**
	 * Read from the intent extra "type", defaulting to -1; only the value 1 turns the button into
	 * "send message", every other value gives "add friend".
	 */
	private int type;
	/**
	 * 用户id
	 */
	private String id;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_friend);
		initBitmapUtils();
		// Views must be injected before initData starts the request, because onGetData writes into
		// them.
		ViewUtils.inject(this);
		initData();

	}

	private void initData() {
		type = getIntent().getIntExtra("type", -1);
		id = getIntent().getExtras().getString("id");
		getServiceData(MAIN);
	}

	// 获取数据data
	private void getServiceData(int what) {
		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userid", id);
			params.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			
			// The profile response is parsed as a list of Person; only its first element is read.
			Type type = new TypeToken<ArrayList<Person>>() {
			}.getType();
			new GetServiceTask<Default>().getServiceData(params, "https://www.app.example/otos/oto/inter/getUserQueryAll", this, true, 
					Default.class, MAIN, type, this);
			break;
		case ADD:
			RequestParams param1 = new RequestParams();
			param1.addQueryStringParameter("friendUserid", getUserInfo()
					.getUserid() + "");
			// The current user is sent as friendUserid and the viewed user as otherid.
			param1.addQueryStringParameter("otherid", id);
			param1.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			
			new GetServiceTask<UserInviteFriendResponse>().getServiceData4Post(param1, "https://www.app.example/otos/oto/inter/addFriend", this, true, 
					UserInviteFriendResponse.class, ADD, this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			// The query asks for a single userid, so only index 0 is used.
			final Person person = ((List<Person>) obj).get(0);
			tv_area.setText(person.getCity());
			tv_info.setText(person.getIntroduction());
			tv_name.setText(person.getRelname());
			// The server returns a relative path, which is appended to the host to form the avatar
			// URL.
			bitmapUtils.display(iv_header, "https://www.app.example" +
					  person.getHeadimage());
			if (type == 1) {
				btn_add.setText("发消息");
				btn_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(AddContactFriendActivity.this,
								ChatMessageActivitySecond.class);
						intent.putExtra("friendId", id);
						// Both ids are passed so the chat screen knows which conversation to open.
						intent.putExtra("myId", getUserInfo().getUserid());
						intent.putExtra("friendName", person.getRelname());
						intent.putExtra("headImg", person.getHeadimage());
						intent.putExtra("usertype", person.getUsertype());
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						// After the chat opens, the stored read state for this friend/user pair is
						// updated. Integer.parseInt requires the id extra to be numeric.
						ChatDBModel.updateReadState(AddContactFriendActivity.this,
								Integer.parseInt(id), getUserInfo()
										.getUserid(), 0);

					}
				});
			} else {
				btn_add.setText("添加好友");
				btn_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getServiceData(ADD);
					}
				});
			}
			break;
		case ADD:
			UserInviteFriendResponse response1 = (UserInviteFriendResponse) obj;
			int code = response1.getCode();
			// Codes 1, 2, 3 and 6 show the server's message. Any other code shows getErrorMsg
			// instead and then falls into default, which only breaks.
			if (code == 1) {
				Toast.makeText(getApplicationContext(), response1.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (code == 3) {
				Toast.makeText(getApplicationContext(), response1.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (code == 2) {
				Toast.makeText(getApplicationContext(), response1.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (code == 6) {
				Toast.makeText(getApplicationContext(), response1.getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			}
			Toast.makeText(getApplicationContext(), response1.getErrorMsg(),
					Toast.LENGTH_LONG).show();
		default:
			break;
		}

		// The base class receives every result, whichever branch ran.
		super.onGetData(obj, what);
	}

	// 左上角的按钮，返回
	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		// The same default head image is used both while loading and when loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
}
