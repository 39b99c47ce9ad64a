package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.R;
import com.o2o.customer.activity.WoDeJiangPingActivity;
import com.o2o.customer.activity.WoDeJiangPingChangeActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.view.UIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的奖品 page of the main screen (from the service menu): the user's prizes; a tap leads to the
 * exchange screen.
 */
public class MyPrizeFragment extends BaseFragment {

	private static final int QUERY = 0;

	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.rl_nodata)
	private View rl_nodata;

	private WoDeJiangPingActivity.PrizeAdapter mAdapter;

	@Override
	public int getSimpleId() {
		return 56;
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public void rightClick() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myprize, null);
		ViewUtils.inject(this, view);
		mAdapter = new WoDeJiangPingActivity.PrizeAdapter(getContext());
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mAdapter.markSeen(position);
				startActivity(new Intent(getContext(), WoDeJiangPingChangeActivity.class));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Map<String, Object> entity = new HashMap<String, Object>();
		entity.put("userid", getUserInfo().getUserid());
		new GetEncryptServiceTask().getEncryptServiceData(
				GetEncryptServiceTask.packageParams(DESPackageEntity(entity)), WoDeJiangPingActivity.URL_QUERY,
				this, true, QUERY, getContext());
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case QUERY:
			mAdapter.setPrizes(WoDeJiangPingActivity.PrizeAdapter.parse((String) obj));
			rl_nodata.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			break;
		}
		super.onGetData(obj, what);
	}
}
