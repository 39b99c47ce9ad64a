/*
 * Shows the claim screen for a silver-bean red pack and, on a tap, submits the claim to an address
 * supplied by the caller. It then routes the server's flag to the result screen. onCreate copies
 * the red-pack id, claim address, description and activity start and end strings from the intent.
 * findView shows the description and starts the spinning background, and onClick builds the
 * encrypted request. onGetData turns the reply into an intent for
 * RedPackJumpActivitySecondJieYinDou or a toast.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.RedPackLuckyReceive;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;

import org.json.JSONObject;

/**领取银豆链接执行后第一个显示:在该页面领取直接调用银豆领取地址接口进行领取 领取后跳转到结果页面*/
public class RedPackJumpSaYinDouActivity extends DCMyBaseActivity implements onResultListener {

	RelativeLayout rl__click_chaihongbao; // 点击领取银豆
	RelativeLayout rl_sunlien;
    TextView tv_who_send_jinhongbao;    
    TextView tv_receive_jindou_random_sayindou;
    TextView tv_receive_jindou_random;

	/** 红包id */
	String id;
	/** 银豆领取地址 */
	String address;
	String descr;
	
	/**
	 * Both activity strings are forwarded unchanged in the claim request and are not parsed here.
	 */
	String activitieStartStr;
	String activitieEndStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_pack_jump_sayindou);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		address = it.getStringExtra("address");
		descr = it.getStringExtra("descr");
		
		activitieStartStr = it.getStringExtra("activitieStartStr");
		activitieEndStr = it.getStringExtra("activitieEndStr");
		
		init();

	}

	@Override
	public void findView() {

		tv_receive_jindou_random_sayindou = (TextView) findViewById(R.id.tv_receive_jindou_random_sayindou);
		tv_receive_jindou_random_sayindou.setText(descr);
		findViewById(R.id.iv_left).setOnClickListener(this);

		rl_sunlien = (RelativeLayout) findViewById(R.id.rl_sunlien);
		// The same centre-pivot full turn as on the result screen: 5000 ms per turn, and repeat
		// count -1 means it never stops.
		RotateAnimation an = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		an.setDuration(5000);// 设置动画的持续时间
		an.setRepeatCount(-1);// 设置重复次数
		rl_sunlien.startAnimation(an);

		rl__click_chaihongbao = (RelativeLayout) findViewById(R.id.rl__click_chaihongbao);
		rl__click_chaihongbao.setOnClickListener(this);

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
		case R.id.rl__click_chaihongbao:

			RedPackLuckyReceive entity1 = new RedPackLuckyReceive();
			// The user id is sent as text and userType as the fixed string "2". getUserInfo() is
			// dereferenced directly, which relies on a logged-in user, as the note says.
			entity1.setReceiveUserid(String.valueOf(getUserInfo().getUserid()));// 用户已经登录  传入userid
			entity1.setUserType("2");
			entity1.setRedId(id);
			entity1.setActivitieStartStr(activitieStartStr);
			entity1.setActivitieEndStr(activitieEndStr);
			String desContent1 = DESPackageEntity(entity1);
			// With a null or empty address no request is made, so the tap does nothing and
			// onGetData is never called.
			if (!TextUtils.isEmpty(address)) {
				String url_query1 = address;
				RequestParams params_query1 = GetEncryptServiceTask.packageParams(desContent1);
				GetEncryptServiceTask task_query1 = new GetEncryptServiceTask();
				// RECEIVE_YINDOU (0) is the request code returned to onGetData with the reply.
				task_query1.getEncryptServiceData(params_query1, url_query1, this, true, RECEIVE_YINDOU,
						this);
			}
			break;
		}
	}

	/**
	 * 领取银豆
	 */
	private final static int RECEIVE_YINDOU = 0;
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case RECEIVE_YINDOU:
			String content = (String) obj;
			try {
				System.out.println("jieyindou--:" + content);
				JSONObject jsonObject = new JSONObject(content);
				int flag = jsonObject.getInt("flag");
				// On success only sliverCount is passed, so the result screen reads haveleft as
				// its default -1 and keeps the layout's own visibilities.
				if (flag == 1) {
					JSONObject jdata = jsonObject.getJSONObject("data");
					//领取的银豆数量
					String beanCount = jdata.getString("silver");
					System.out.println("beanCount--:"+beanCount);
					Intent it = new Intent();
					it.putExtra("sliverCount", beanCount);
					it.setClass(this, RedPackJumpActivitySecondJieYinDou.class);
					startActivity(it);
				}
				
				/**2代表银豆没有了 */
				else if(flag == -2){
					//没有银豆了
					Intent it = new Intent();
					// Server flag -2 becomes haveleft 2, the value the result screen tests for;
					// -3, -6 and -7 are passed through unchanged.
					it.putExtra("haveleft", 2);
					it.setClass(this, RedPackJumpActivitySecondJieYinDou.class);
					startActivity(it);
				}
				/**-3代表来晚了 */
				else if(flag == -3){
					Intent it = new Intent();
					it.putExtra("haveleft", -3);
					it.setClass(this, RedPackJumpActivitySecondJieYinDou.class);
					startActivity(it);
				}
				/**-6代表活动下线*/
				else if(flag == -6){
					Intent it = new Intent();
					it.putExtra("haveleft", -6);
					it.setClass(this, RedPackJumpActivitySecondJieYinDou.class);
					startActivity(it);
				}else if(flag == -4){
					//异常,领取银豆
					String desc = "网络异常,领取银豆失败……";
					// For flag -4 the user stays on this screen with a long toast; any flag not
					// handled here does nothing.
					Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
				}
				/**-7代表活动未开始*/
				else if(flag == -7){
					Intent it = new Intent();
					it.putExtra("haveleft", -7);
					it.setClass(this, RedPackJumpActivitySecondJieYinDou.class);
					startActivity(it);
				}
				
			} catch (Exception e) {
				// A malformed reply, or a flag 1 reply without data.silver, ends up here; it is
				// only logged, and the user stays on this screen.
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onFailure(int what) {

	}

}
