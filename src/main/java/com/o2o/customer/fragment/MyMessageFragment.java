package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的消息: the friend requests sent to the user. A row shows who asks; "接受" makes them
 * friends (addFriend), a tap on the row opens their profile.
 */
public class MyMessageFragment extends BaseFragment {

	private static final int MAIN = 0;
	private static final int ACCEPT = 1;

	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;

	private List<Person> requests = new ArrayList<Person>();
	private RequestAdapter adapter;
	private BitmapUtils bitmapUtils;
	private Person accepting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_new_message, null);
		ViewUtils.inject(this, view);
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
		adapter = new RequestAdapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getContext(), FriendInformationActivity.class);
				intent.putExtra("friendId", requests.get(position).getUserid());
				startActivity(intent);
			}
		});
		getServiceData(MAIN, null);
		return view;
	}

	private void getServiceData(int what, Person person) {
		RequestParams params = new RequestParams();
		if (what == MAIN) {
			params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			Type type = new TypeToken<ArrayList<Person>>() {
			}.getType();
			new GetServiceTask<List<Person>>().getServiceDataOther(params,
					"https://www.service.example/otos/oto/inter/queryNewFriendList", this,
					true, Default.class, MAIN, type);
		} else {
			accepting = person;
			params.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("otherid", String.valueOf(person.getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			new GetServiceTask<UserInviteFriendResponse>().getServiceData4Post(params,
					"https://www.service.example/otos/oto/inter/addFriend", this, true,
					UserInviteFriendResponse.class, ACCEPT, getContext());
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			requests.clear();
			requests.addAll((List<Person>) obj);
			adapter.notifyDataSetChanged();
			tv_staus.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case ACCEPT:
			UserInviteFriendResponse response = (UserInviteFriendResponse) obj;
			int code = response.getCode();
			if (code == 1 || code == 2 || code == 3 || code == 6) {
				Toast.makeText(getContext().getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
				requests.remove(accepting);
				adapter.notifyDataSetChanged();
				tv_staus.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
			} else {
				Toast.makeText(getContext().getApplicationContext(), response.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		super.onGetData(obj, what);
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public void rightClick() {
	}

	@Override
	public int getSimpleId() {
		return 33;
	}

	private class RequestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return requests.size();
		}

		@Override
		public Object getItem(int position) {
			return requests.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.o2o_new_message_item, null);
			}
			final Person person = requests.get(position);
			ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			TextView tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			Button btn_ok = (Button) convertView.findViewById(R.id.btn_ok);
			tv_nickname.setText(person.getRelname());
			tv_content.setText("请求添加你为好友");
			iv_head.setImageResource(R.drawable.head_port_default);
			if (person.getHeadimage() != null) {
				bitmapUtils.display(iv_head, "https://www.service.example" + person.getHeadimage());
			}
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getServiceData(ACCEPT, person);
				}
			});
			return convertView;
		}
	}
}
