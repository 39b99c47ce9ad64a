package com.o2o.customer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.net.GetEncryptServiceTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的奖品 with exchange: a prize not exchanged yet is sent to the user's phone after a
 * confirmation (phone credit goes to the bound number).
 */
public class WoDeJiangPingChangeActivity extends BaseActivity {

	private static final int QUERY = 0;
	private static final int EXCHANGE = 1;
	private static final String URL_EXCHANGE = "https://www.mall.example/otos/oto/act/exchangePrize";

	@ViewInject(R.id.lv_list)
	private ListView lv_list;
	@ViewInject(R.id.rl_nodata)
	private View rl_nodata;

	private WoDeJiangPingActivity.PrizeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodejiangping_new_activity);
		ViewUtils.inject(this);
		mAdapter = new WoDeJiangPingActivity.PrizeAdapter(this);
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.markSeen(position);
				final JSONObject prize = mAdapter.getItem(position);
				if (prize.optInt("state") == 1) {
					Toast.makeText(WoDeJiangPingChangeActivity.this, "该奖品已兑换", Toast.LENGTH_SHORT).show();
					return;
				}
				showAlertDialog(null, "将" + prize.optString("prizeName") + "兑换到手机" + getUserInfo().getTelepone() + "?", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								exchange(prize.optString("jifenFlowId"));
							}
						}, "取消", null);
			}
		});
		query();
	}

	private Map<String, Object> userEntity() {
		Map<String, Object> entity = new HashMap<String, Object>();
		entity.put("userid", getUserInfo().getUserid());
		return entity;
	}

	private void query() {
		new GetEncryptServiceTask().getEncryptServiceData(
				GetEncryptServiceTask.packageParams(DESPackageEntity(userEntity())),
				WoDeJiangPingActivity.URL_QUERY, this, true, QUERY, this);
	}

	private void exchange(String jifenFlowId) {
		Map<String, Object> entity = userEntity();
		entity.put("jifenFlowId", jifenFlowId);
		new GetEncryptServiceTask().getEncryptServiceData(
				GetEncryptServiceTask.packageParams(DESPackageEntity(entity)), URL_EXCHANGE, this, true, EXCHANGE, this);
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
			mAdapter.setPrizes(WoDeJiangPingActivity.PrizeAdapter.parse((String) obj));
			rl_nodata.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			lv_list.setVisibility(mAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
			break;
		case EXCHANGE:
			try {
				JSONObject result = new JSONObject((String) obj);
				Toast.makeText(this, result.optString("message", result.optInt("flag") == 1 ? "兑换成功" : "兑换失败"),
						Toast.LENGTH_SHORT).show();
				if (result.optInt("flag") == 1) {
					query();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		super.onGetData(obj, what);
	}
}
