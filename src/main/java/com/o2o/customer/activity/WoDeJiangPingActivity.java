package com.o2o.customer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.SharePreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的奖品: the prizes the user has won in the activities, newest first. A prize not looked at yet
 * carries a "new" mark until it is tapped.
 */
public class WoDeJiangPingActivity extends BaseActivity {

	public static final String URL_QUERY = "https://www.mall.example/otos/oto/act/queryMyPrize";
	private static final int QUERY = 0;

	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.rl_nodata)
	private View rl_nodata;

	private PrizeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodejiangping);
		ViewUtils.inject(this);
		mAdapter = new PrizeAdapter(this);
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.markSeen(position);
			}
		});
		Map<String, Object> entity = new HashMap<String, Object>();
		entity.put("userid", getUserInfo().getUserid());
		new GetEncryptServiceTask().getEncryptServiceData(
				GetEncryptServiceTask.packageParams(DESPackageEntity(entity)), URL_QUERY, this, true, QUERY, this);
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
			mAdapter.setPrizes(PrizeAdapter.parse((String) obj));
			rl_nodata.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			lv_list.setVisibility(mAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
			break;
		}
		super.onGetData(obj, what);
	}

	/**
	 * Rows of prizes (the JSON objects of the answer's data.prizes): name, stage and date, a
	 * "new" mark while unseen and "已兑换" once exchanged. Also used by the other prize screens.
	 */
	public static class PrizeAdapter extends BaseAdapter {

		private final Context context;
		private List<JSONObject> prizes = new ArrayList<JSONObject>();

		public PrizeAdapter(Context context) {
			this.context = context;
		}

		/** The prizes of an answer {"flag":1,"data":{"prizes":[…]}}; none when it has none. */
		public static List<JSONObject> parse(String json) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			try {
				JSONObject data = new JSONObject(json).optJSONObject("data");
				JSONArray array = data == null ? null : data.optJSONArray("prizes");
				for (int i = 0; array != null && i < array.length(); i++) {
					list.add(array.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		public void setPrizes(List<JSONObject> prizes) {
			this.prizes = prizes;
			notifyDataSetChanged();
		}

		public void markSeen(int position) {
			SharePreferencesUtils.saveMyPrize(context, getItem(position).optString("jifenFlowId"), 1);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return prizes.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return prizes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.activity_wodejiangping_item, null);
			}
			JSONObject prize = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(prize.optString("prizeName"));
			((TextView) convertView.findViewById(R.id.tv_content)).setText("第" + prize.optInt("stagesNumber") + "期");
			((TextView) convertView.findViewById(R.id.tv_date)).setText(prize.optString("createDate"));
			((TextView) convertView.findViewById(R.id.tv_status)).setText(prize.optInt("state") == 1 ? "已兑换" : "未兑换");
			boolean seen = SharePreferencesUtils.getMyPrize(context, prize.optString("jifenFlowId")) == 1;
			convertView.findViewById(R.id.tv_new).setVisibility(seen ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
