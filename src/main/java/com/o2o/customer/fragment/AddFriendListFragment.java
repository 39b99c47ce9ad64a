/*
 * Lists the people found by a friend search. The Person list arrives as a serialized argument
 * under "person", which AddFriendsFragment puts there. Each row shows a head image and a real
 * name, and tapping a row opens FriendInformationActivity with that person's name and user id.
 * Rows are recycled through a holder kept in the view's tag, and head images load asynchronously
 * through one BitmapUtils.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.activity.FriendInformationActivity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.view.UIManager;

import java.util.List;

public class AddFriendListFragment extends BaseFragment {

	/**
	 * Set once in init from the fragment arguments. The adapter reads it for the row count and the
	 * rows, and the click listener reads it for the tapped person.
	 */
	private List<Person> list_person;
	@ViewInject(R.id.lv_friends)
	private ListView mListView;
	private BitmapUtils bitmapUtils;

	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 52;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_friend_list, null);
		ViewUtils.inject(this, view);

		// Builds bitmapUtils before init attaches the adapter, so it exists when rows are first
		// drawn.
		initBitmapUtils();
		init();
		return view;
	}

	private void init() {
		list_person = (List<Person>) getArguments().get("person");
		FriendListAdapter mAdapter = new FriendListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getContext(), FriendInformationActivity.class);
				// The position indexes list_person directly, because getCount returns its size, so
				// the tapped row and the person always match.
				intent.putExtra("friendName", list_person.get(position).getRelname());
				intent.putExtra("friendId", list_person.get(position).getUserid());
				getContext().startActivity(intent);
			}
		});
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		// 加载中显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		// 加载失败的显示图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
	
	private class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_person.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHoder {
			ImageView iv_header;
			TextView tv_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When Android hands back a recycled row, the holder stored as its tag is reused,
			// which skips inflation and findViewById. A new row gets a holder and tag only once.
			ViewHoder holder = null;
			if (convertView != null) {
				holder = (ViewHoder) convertView.getTag();
			} else {
				holder = new ViewHoder();
				convertView = View.inflate(getContext(),
						R.layout.add_friend_list_item, null);
				holder.iv_header = (ImageView) convertView.findViewById(
						R.id.iv_header);
				holder.tv_name = (TextView) convertView.findViewById(
						R.id.tv_name);
				convertView.setTag(holder);
			}

			Person person = list_person.get(position);
			// The head image path is appended to the fixed host prefix. The default head drawable
			// shows while the image loads and if loading fails.
			bitmapUtils.display(holder.iv_header, "https://www.o2o-host.example" + person.getHeadimage());
			holder.tv_name.setText(person.getRelname());

			return convertView;
		}

	}
}
