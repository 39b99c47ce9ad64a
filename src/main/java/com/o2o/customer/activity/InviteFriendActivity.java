package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.entity.InviteFriendEntity;
import com.o2o.customer.net.GetEncryptServiceTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friends the user has invited in the current stage of the invite activity (extras
 * "stagesNumber" and "friendsNumber").
 */
public class InviteFriendActivity extends BaseActivity {

	private static final int QUERY = 0;

	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.rl_nofriend)
	private View rl_nofriend;

	private List<InviteFriendEntity> friends = new ArrayList<InviteFriendEntity>();
	private FriendAdapter mAdapter;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
		int stagesNumber = getIntent().getIntExtra("stagesNumber", -1);
		tv_amount.setText(String.valueOf(getIntent().getIntExtra("friendsNumber", 0)));
		mAdapter = new FriendAdapter();
		lv_list.setAdapter(mAdapter);

		Map<String, Object> entity = new HashMap<String, Object>();
		entity.put("userid", getUserInfo().getUserid());
		entity.put("stagesNumber", stagesNumber);
		new GetEncryptServiceTask().getEncryptServiceData(
				GetEncryptServiceTask.packageParams(DESPackageEntity(entity)),
				"https://www.mall.example/otos/oto/act/queryInviteFriends", this, true, QUERY, this);
	}

	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case QUERY:
			try {
				JSONObject data = new JSONObject((String) obj).optJSONObject("data");
				JSONArray array = data == null ? null : data.optJSONArray("friends");
				if (array != null) {
					friends = new Gson().fromJson(array.toString(), new TypeToken<ArrayList<InviteFriendEntity>>() {
					}.getType());
					tv_amount.setText(String.valueOf(friends.size()));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rl_nofriend.setVisibility(friends.size() == 0 ? View.VISIBLE : View.GONE);
			lv_list.setVisibility(friends.size() == 0 ? View.GONE : View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			break;
		}
		super.onGetData(obj, what);
	}

	private class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(InviteFriendActivity.this, R.layout.listitem_invite_friend, null);
			}
			InviteFriendEntity friend = friends.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(friend.getRelname());
			((TextView) convertView.findViewById(R.id.tv_telephone)).setText(friend.getOmitTelepone());
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_head),
					"https://www.mall.example" + friend.getHeadImage());
			return convertView;
		}
	}
}
