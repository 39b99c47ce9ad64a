/*
 * Shows the result screen after a silver-bean claim and picks which views appear from the haveleft
 * extra. It also offers a button that queries the user's bean account and opens the account
 * screen. onCreate copies the extras into fields, and findView reads them to set texts, start a
 * spinning background and choose one of four layouts. A button click sends an encrypted request
 * with request code 0. The reply arrives in onGetData, which parses it into two counts and
 * forwards them to RedPacketBankingActivity.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.PromptManager;

import org.json.JSONObject;

/**领取银豆链接执行后第二个显示三种状态:1.看到银豆撒花2.领取银豆后显示领取到的银豆数量3.来晚了已经下线*/
public class RedPackJumpActivitySecondJieYinDou extends DCMyBaseActivity implements onResultListener {

	Button bt_chankan_detail;
	LinearLayout tv_have_no_yindou;
	LinearLayout ll_yindou_receive_count;
	TextView tv_yindou_meiyoule;
	TextView tv_yindou_meiyoule22;
	RelativeLayout rl_sunlien;

	String sliverCount;/** 领取到银豆的 数量*/
	int haveleft = 0;//  -1  代表领取的银豆  2代表没有银豆  -3代表来晚了  银豆被抢光  -6代表活动下线了  -7代表活动未开始  领取的太早
	TextView tv_receive_yindou_count_sayindou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_pack_jump_second_sayindou);
		Intent it = getIntent();
		sliverCount = it.getStringExtra("sliverCount");
		// If the caller passes only sliverCount, as a successful claim does, haveleft stays at the
		// default -1, which matches none of the branches in findView.
		haveleft = it.getIntExtra("haveleft", -1);
		init();

	}

	@Override
	public void findView() {

		tv_receive_yindou_count_sayindou = (TextView) findViewById(R.id.tv_receive_yindou_count_sayindou);
		tv_receive_yindou_count_sayindou.setText(sliverCount+"个银豆");
		findViewById(R.id.iv_left).setOnClickListener(this);
		tv_have_no_yindou = (LinearLayout) findViewById(R.id.tv_have_no_yindou);
		ll_yindou_receive_count = (LinearLayout) findViewById(R.id.ll_yindou_receive_count);
		tv_yindou_meiyoule = (TextView) findViewById(R.id.tv_yindou_meiyoule);
		tv_yindou_meiyoule22 = (TextView) findViewById(R.id.tv_yindou_meiyoule22);

		rl_sunlien = (RelativeLayout) findViewById(R.id.rl_sunlien);
		// Pivots at the view's centre (0.5 of its own width and height) and turns a full circle;
		// with a 5000 ms duration and repeat count -1 (Animation.INFINITE) it makes one turn every
		// five seconds without stopping.
		RotateAnimation an = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		an.setDuration(5000);// 设置动画的持续时间
		an.setRepeatCount(-1);// 设置重复次数
		rl_sunlien.startAnimation(an);

		bt_chankan_detail = (Button) findViewById(R.id.bt_chankan_detail);
		bt_chankan_detail.setOnClickListener(this);

		// Each branch hides the detail button and the receive-count row. Values 2 and -6 show the
		// same views, but -6 also overwrites both texts; -3 keeps only the first line; -7 also
		// hides tv_have_no_yindou. Any other value, including the default -1, leaves the layout as
		// inflated.
		if(this.haveleft == 2){
			tv_have_no_yindou.setVisibility(View.VISIBLE);
			bt_chankan_detail.setVisibility(View.GONE);
			ll_yindou_receive_count.setVisibility(View.GONE);
			tv_yindou_meiyoule.setVisibility(View.VISIBLE);
			tv_yindou_meiyoule22.setVisibility(View.VISIBLE);
		}else if(this.haveleft == -6){
			tv_have_no_yindou.setVisibility(View.VISIBLE);
			bt_chankan_detail.setVisibility(View.GONE);
			ll_yindou_receive_count.setVisibility(View.GONE);
			tv_yindou_meiyoule.setVisibility(View.VISIBLE);
			tv_yindou_meiyoule22.setVisibility(View.VISIBLE);
			tv_yindou_meiyoule.setText("活动已经下线!");
			tv_yindou_meiyoule22.setText("下期活动敬请期待……");
		}else if(this.haveleft == -3){
			tv_have_no_yindou.setVisibility(View.VISIBLE);
			bt_chankan_detail.setVisibility(View.GONE);
			ll_yindou_receive_count.setVisibility(View.GONE);
			tv_yindou_meiyoule.setVisibility(View.VISIBLE);
			tv_yindou_meiyoule22.setVisibility(View.GONE);
			tv_yindou_meiyoule.setText("来晚了,银豆已经被抢光了。");
		}else if(this.haveleft == -7){
			tv_have_no_yindou.setVisibility(View.GONE);
			bt_chankan_detail.setVisibility(View.GONE);
			ll_yindou_receive_count.setVisibility(View.GONE);
			tv_yindou_meiyoule.setVisibility(View.VISIBLE);
			tv_yindou_meiyoule22.setVisibility(View.GONE);
			tv_yindou_meiyoule.setText("抢早了,活动开始后再来吧!");
		}

	}

	@Override
	public void getData() {

	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_chankan_detail:
			// 跳转到账户资金界面   银豆账本 
			MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
			// Only the user id goes into the entity; it is DES-packaged and sent as request 0, and
			// the reply is handled in onGetData.
			entity.setUserid(getUserInfo().getUserid());
			String desContent = DESPackageEntity(entity);
			getServiceData(0, desContent);
			break;
		}
	}

	private void getServiceData(int arg, String desContent) {
		switch (arg) {
		case 0:
			// 查询银豆账户
			String url = "https://www.app.example/otos/goldRed/queryVirtualGoldRedEnvelope";
			RequestParams params = GetEncryptServiceTask.packageParams(desContent);
			GetEncryptServiceTask task_query = new GetEncryptServiceTask();
			// Passing this as the listener and 0 as the request code routes the reply to case 0 of
			// onGetData.
			task_query.getEncryptServiceData(params, url, this, true, 0, this);
			break;

		}
	}

	private final static int MAIN = 0;
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case 0:
			// Clears any PromptManager list dialog before parsing, so it is removed even if the
			// parsing below throws.
			PromptManager.clearListDialog();
			String jsonstring = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(jsonstring);
				int flag = jsonObject.getInt("flag");
				JSONObject dataObj = null;
				if (jsonObject.has("data")) {
					dataObj = jsonObject.getJSONObject("data");
				}
				// Flag 1 with data copies venosa and silverbean, and both fall back to "0" if
				// either key is missing. Flag -1 sets both to "0". Any other flag, or flag 1
				// without data, keeps the values from an earlier reply, which are null on the
				// first one.
				if (flag == 1) {
					if (dataObj != null) {
						try {
							beanCount = dataObj.getString("venosa");
							silverCount = dataObj.getString("silverbean");
						} catch (Exception e) {
							e.printStackTrace();
							beanCount = "0";
							silverCount = "0";
						}
					}
				} else if (flag == -1) {
					beanCount = "0";
					silverCount = "0";
				}
				// The account screen opens for every reply that has an integer flag, whatever its
				// value; invalid JSON or a missing flag makes getInt or the constructor throw, and
				// the outer catch only logs it.
				Bundle bundle = new Bundle();
				bundle.putString("beanCount", beanCount);
				bundle.putString("silverBeanCount", silverCount);
				bundle.putString("case", "silverBean");
				Intent intent = new Intent();
				intent.setClass(this, RedPacketBankingActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Written only in onGetData and kept across replies on the same activity instance.
	 */
	private String beanCount;
	private String silverCount;

	@Override
	public void onFailure(int what) {

	}

}
