/*
 * Shows another user's profile and the actions available on it. onCreate reads the friend id,
 * block flag and group id from the intent, then posts an encrypted profile request. The reply
 * reaches onGetData, which fills the views and stores usertype, headimage, relname, myRemarkName,
 * appStatus and isSigned in fields. onClick later reads those fields to open the settings,
 * dynamics, avatar, chat or signing screens, or to send a friend request whose reply also arrives
 * in onGetData. onActivityResult updates the remark label from the settings screen's reply.
 */
package com.o2o.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.CongYeBean;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.entity.NewVerifyBean;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendInformationActivity extends BaseActivity {

	@ViewInject(R.id.iv_right)
	private RelativeLayout iv_right;

	/**
	 * Name passed to the chat screen; it starts as the intent extra and is replaced by relname
	 * once the profile arrives.
	 */
	private String friendName;

	/**
	 * Id of the profiled user, or -1 when the intent lacks it.
	 */
	private int friendId;

	/**
	 * Logged-in user's id, sent as the requester in profile queries.
	 */
	private int myId;

	@ViewInject(R.id.linear_zige)
	private RelativeLayout linear_zige;

	@ViewInject(R.id.tv_username)
	private TextView tv_username;

	@ViewInject(R.id.tv_work_number)
	private TextView mTvWorkNumber;

	@ViewInject(R.id.tv_address)
	private TextView mTvAddress;

	@ViewInject(R.id.bt_request_qianyue)
	private Button bt_request_qianyue;

	@ViewInject(R.id.tv_introduce)
	private TextView mTvIntroduce;

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;

	@ViewInject(R.id.tv_zhuanchang)
	private TextView tv_zhuanchang;

	@ViewInject(R.id.linear_zhuanchang)
	private LinearLayout linear_zhuanchang;

	@ViewInject(R.id.tv_beizhu)
	private TextView tv_beizhu;

	EditText et_beizhu;

	@ViewInject(R.id.btn_send_messgae)
	private Button btn_send_messgae;

	@ViewInject(R.id.tv_zige)
	private TextView tv_zige;

	@ViewInject(R.id.person_dongtai)
	private RelativeLayout person_dongtai;

	private String flag;

	@ViewInject(R.id.iv_head_portrait)
	private ImageView iv_head_portrait;

	private BitmapUtils bitmapUtils;

	/**
	 * Server-relative avatar path, prefixed with the service host when displayed or opened; it
	 * stays null until a profile reply contains headimage.
	 */
	private String headimage = null;

	@OnClick({ R.id.iv_left, R.id.iv_right, R.id.btn_send_messgae,
			R.id.person_dongtai, R.id.iv_head_portrait, R.id.bt_request_qianyue })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();

			break;

		case R.id.iv_right:// 资料设置
		{
			Intent inright = new Intent();
			String recName;
			// With no remark name, the real name is sent and also saved in relname2, so
			// onActivityResult can tell whether the returned name is only that real name.
			if(TextUtils.isEmpty(myRemarkName)){
				recName = relname;
				relname2 = relname;
			}else{
				recName = myRemarkName;
			}
			inright.putExtra("recName", recName);
			inright.putExtra("friendId", friendId);
			inright.putExtra("isBind", isBind);

			inright.putExtra("groupid", groupid);
			inright.setClass(FriendInformationActivity.this,
					ZiLiaoSheZhiActivity.class);
			// Request code 0 is not checked on return; onActivityResult reacts only to result
			// codes.
			startActivityForResult(inright, 0);
		}
			break;

		case R.id.person_dongtai:// 个人动态
		{
			Bundle bundle = new Bundle();
			// The remark name wins over the real name, the same rule as the settings case.
			String recName = TextUtils.isEmpty(myRemarkName) ? relname
					: myRemarkName;
			bundle.putInt("myId", getUserInfo().getUserid());
			bundle.putInt("usertype", usertype);
			bundle.putString("recName", recName);
			bundle.putInt("friendId", friendId);
			bundle.putString("headImg", headimage);
			startActivity(PersonalDynamicActivity.class, bundle);
		}

			break;
		case R.id.iv_head_portrait:// 查看头像
			Intent intent2 = new Intent();
			intent2.setClass(FriendInformationActivity.this,
					ImageActivity.class);
			intent2.putExtra("url", "https://www.service-host.example" + headimage);
			intent2.putExtra("type", "product");
			startActivity(intent2);

			break;
		case R.id.btn_send_messgae:
			// The button acts as add-friend or send-message depending on the label onGetData last
			// set.
			String str = btn_send_messgae.getText().toString().trim();
			if ("加好友".equals(str)) {
				// Sends the add-friend request; its reply is routed to onGetData with what 500.
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("friendUserid",
						String.valueOf(getUserInfo().getUserid()));
				params.addQueryStringParameter("otherid",
						String.valueOf(friendId));
				params.addQueryStringParameter("bankId", getUserInfo()
						.getBANKDISTINGUISHID());
				new GetServiceTask()
						.getServiceData(
								params,
								"https://www.service-host.example/otos/oto/inter/addFriend",
								FriendInformationActivity.this, true,
								UserInviteFriendResponse.class,
								500);
			} else {
				Intent intent = new Intent(FriendInformationActivity.this,
						ChatMessageActivitySecond.class);
				intent.putExtra("friendId", friendId);
				intent.putExtra("myId", getUserInfo().getUserid());
				intent.putExtra("friendName", friendName);
				intent.putExtra("headImg", headimage);
				intent.putExtra("usertype", usertype);
				// Brings an existing chat screen forward instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Sets this pair's messages in the local chat database to read state 0 as the chat
				// opens.
				ChatDBModel.updateReadState(this, friendId, getUserInfo()
						.getUserid(), 0);
			}

			break;
		case R.id.bt_request_qianyue:// 请求客户签约

			// Confirmation dialog; only its sign button continues to CustomerSignManagerActivity,
			// and it dismisses itself after starting it.
			final Dialog dd = new Dialog(FriendInformationActivity.this,
					R.style.dialog);
			dd.setContentView(R.layout.customer_sign_pop);

			dd.findViewById(R.id.bt_sign).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intentreq = new Intent();
							intentreq.putExtra("friendId", friendId);
							intentreq
									.setClass(FriendInformationActivity.this,
											CustomerSignManagerActivity.class);
							startActivity(intentreq);
							dd.dismiss();
						}
					});
			dd.show();

			break;
		default:
			break;
		}
	}

	/** 是否被屏蔽 **/
	boolean isBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置页面
		setContentView(R.layout.o2o_friend_information);
		// Binds the annotated fields and click handlers, so the layout must already be set.
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
		// Runs last so the views and image loader exist before the profile request can answer.
		initDate();
	}

	private void initDate() {
		Intent intent = getIntent();
		// Missing extras fall back to -1 for ids and false for isBind, and these values are passed
		// unchanged to later screens.
		friendId = intent.getIntExtra("friendId", -1);
		System.out.println("freindinformation-friendid-:" + friendId);
		myId = (getUserInfo().getUserid());
		System.out.println("freindinformation-myId-:" + myId);
		friendName = intent.getStringExtra("friendName");
		System.out.println("freindinformation-friendName-:" + friendName);
		isBind = intent.getBooleanExtra("isBind", false);
		System.out.println("isBind-------------:" + isBind);

		groupid = intent.getIntExtra("groupid", -1);
		gotoNetWork();
	}

	/**
	 * Expertise labels; profile expertise codes are 1-based indexes into this array.
	 */
	private String[] gerenzhuanchang = new String[] { "贵金属", "理财", "基金",
			"保险", "外汇" };

	/**
	 * Friend's user type from the profile; type 1 enables the specialty, qualification and signing
	 * views.
	 */
	int usertype = 0;

	/**
	 * Builds a request for friendId's profile as seen by myId, packs it with DESPackageEntity and
	 * posts it. Its what is 0, so onGetData skips its switch cases and only the shared parsing
	 * block after the switch handles the reply.
	 */
	private void gotoNetWork() {
		NewVerifyBean entity = new NewVerifyBean();
		entity.setUserId(myId);
		entity.setUserType(2);
		entity.setUserIdShow(friendId);
		String desContent = DESPackageEntity(entity);
		String url = "https://www.service-host.example/otos/userRelation/userInformationReq";
		RequestParams params = GetEncryptServiceTask
				.packageParams(desContent);
		new GetEncryptServiceTask()
				.getEncryptServiceData_LiuXi(params, url,
						FriendInformationActivity.this, true, 0,
						FriendInformationActivity.this);
	}

	/**
	 * Copied from the profile's top-level isSigned; the request-sign button needs it to be 1.
	 */
	int isSigned = 1;

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {

		// Reply to the profile reload issued after add-friend code 4: it records type and avatar
		// and turns the button into send-message before the shared block parses the same data
		// again.
		case 100:

			try {
				String data = (String) obj;
				JSONObject jsd = new JSONObject(data);

				JSONObject job = jsd.getJSONObject("user");
				if (job.has("usertype")) {
					usertype = job.getInt("usertype");
				}

				if (job.has("headimage")) {
					headimage = job.getString("headimage");
				}

				btn_send_messgae.setText("发消息");

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 500:// 请求加好友
			UserInviteFriendResponse result = (UserInviteFriendResponse) obj;
			int code = result.getCode();
			// Codes 2, 3 and 6 only show the server message; code 1 means the invitation went out,
			// so the button is relabelled and disabled to block repeats.
			if (code == 3 || code == 2 || code == 6) {
				Toast.makeText(FriendInformationActivity.this,
						result.getMessage(), Toast.LENGTH_LONG).show();
			} else if (code == 1) {
				btn_send_messgae.setText("邀请好友已经发送");
				btn_send_messgae.setClickable(false);
			} else if (code == 4) {
				Toast.makeText(FriendInformationActivity.this,
						result.getMessage(), Toast.LENGTH_LONG).show();
				// Code 4: after the message, reloads the profile with no progress display, and the
				// answer returns with what 100.
				NewVerifyBean entity = new NewVerifyBean();
				entity.setUserId(myId);
				entity.setUserType(2);
				entity.setUserIdShow(friendId);
				String desContent = DESPackageEntity(entity);
				String url = "https://www.service-host.example/otos/userRelation/userInformationReq";
				RequestParams params = GetEncryptServiceTask
						.packageParams(desContent);
				new GetEncryptServiceTask()
						.getEncryptServiceData_LiuXi(params, url,
								FriendInformationActivity.this, false, 100,
								FriendInformationActivity.this);
			} else {
				// 请求出现非法异常
				Toast.makeText(FriendInformationActivity.this,
						result.getErrorMsg(), Toast.LENGTH_LONG).show();
			}

			break;

		default:
			break;
		}
		// Runs after the switch for every callback. It expects obj to be the JSON profile string
		// with a user object; otherwise the outer catch runs and only hides phone and remark when
		// appStatus is still 1.
		try {
			String data = (String) obj;
			JSONObject jsd = new JSONObject(data);

			JSONObject job = jsd.getJSONObject("user");

			// ******************************设置单位数电话*********************************************
			if (job.has("telepone")) {
				String worknumber = job.getString("telepone");
				// An empty phone number leaves the view text untouched.
				if (!TextUtils.isEmpty(worknumber)) {
					worknumber = "手机号:" + worknumber;
					mTvWorkNumber.setText(worknumber);
				}
			}

			// ************************************用户类型
			// *************************************************************************
			if (job.has("usertype")) {
				usertype = job.getInt("usertype");
				System.out.println("customer-usertype-:" + usertype);
				// Only type 1 reveals the specialty and qualification rows; other types keep the
				// layout's default visibility.
				if (usertype == 1) {
					linear_zhuanchang.setVisibility(View.VISIBLE);
					linear_zige.setVisibility(View.VISIBLE);
				}
			}
			
			if(jsd.has("isSigned")){
				isSigned = jsd.getInt("isSigned");
			}

			// ***********************************设置基本信息 ****************************************
			if (job.has("city")) {
				String city = job.getString("city");
				mTvAddress.setText(city);
			}

			// ******************************设置个人简介*********************************************
			if (job.has("introduction")) {
				String introduction = job.getString("introduction");
				mTvIntroduce.setText(introduction);
			}

			// ******************************设置真是名字*********************************************
			if (job.has("relname")) {
				// Also kept for the settings and dynamics screens, which use it when no remark
				// name exists.
				relname = job.getString("relname");
				tv_username.setText("昵称:" + relname);
				// *********设置消息页面中好友的名字***************************************
				friendName = relname;
			}

			// ******************************设置头像*********************************************
			if (job.has("headimage")) {
				headimage = job.getString("headimage");
				bitmapUtils.display(iv_head_portrait,
						"https://www.service-host.example" + headimage);
			}

			// ******************************设置专长
			// *********************************************
			if (job.has("expertise")) {
				String expertise = job.getString("expertise");
				if (!TextUtils.isEmpty(expertise)) {
					StringBuilder sb = new StringBuilder();
					// Codes are separated by underscores, mapped through gerenzhuanchang with a
					// 1-based index and joined by dashes, so "1_3" gives 贵金属-基金. A code outside 1
					// to 5, or one that is not a number, throws, and the outer catch then skips
					// every step below.
					String array[] = expertise.split("_");
					for (int i = 0; i < array.length; i++) {
						int num = Integer.parseInt(array[i]);
						sb.append(gerenzhuanchang[num - 1]);
						if (i != array.length - 1) {
							sb.append("-");
						}
					}
					tv_zhuanchang.setText(sb.toString());
				}
			} else {
				// A missing key hides the row, while an empty value leaves it as it was.
				linear_zhuanchang.setVisibility(View.GONE);
			}

			// ******************************设置行业资格*********************************************
			try {
				// Inner try: a missing or malformed qualifications array does not stop the friend
				// and remark steps that follow.
				String qualificationsJson = jsd.getJSONArray("qualifications").toString();
				ArrayList<CongYeBean> plist = (ArrayList<CongYeBean>) JSON
						.parseArray(qualificationsJson, CongYeBean.class);
				if (plist.size() > 0) {
					final StringBuilder sb = new StringBuilder();
					final StringBuilder sImage = new StringBuilder();
					// Names and photo paths are joined with commas in the same order, so the nth
					// name matches the nth photo; items A and B give "A,B".
					for (int i = 0; i < plist.size(); i++) {
						sImage.append(plist.get(i).quaPhoto);
						sb.append(plist.get(i).quaName);
						if (i != plist.size() - 1) {
							sb.append(",");
							sImage.append(",");
						}
					}
					tv_zige.setText(sb.toString());
					// The click handler captures the built strings, which the detail screen
					// receives as congyename and congyeimage.
					linear_zige.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.putExtra("congyename", sb.toString());
							intent.putExtra("congyeimage", sImage.toString());
							intent.setClass(FriendInformationActivity.this,
									CongYeZiGeActivity.class);
							startActivity(intent);
						}
					});
				} else {
					linear_zige.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// **********************************设置加好友 0:已经是好友1:
			// 不是好友********************************************************
			if (jsd.has("isFriend")) {
				// 0 means already friends and 1 means not; without the key, appStatus keeps its
				// default of 1 and the profile is shown as a non-friend.
				appStatus = jsd.getInt("isFriend");
				System.out.println("isFriend--:" + appStatus);
			}
			
			try{
				// Separate try, so a missing remarkName object only skips the remark label.
				JSONObject markJob = jsd.getJSONObject("remarkName");
				if(markJob.has("myRemarkName")){
					myRemarkName = markJob.getString("myRemarkName");
					System.out.println("myRemarkName--:" + myRemarkName);
					if(!TextUtils.isEmpty(myRemarkName)){
						tv_beizhu.setVisibility(View.VISIBLE);
						tv_beizhu.setText(myRemarkName);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Non-friends lose phone, remark, settings and dynamics; the button becomes
			// send-message for type 1 and add-friend for any other type.
			if (appStatus == 1) {
				// 屏蔽消息
				mTvWorkNumber.setVisibility(View.GONE);
				tv_beizhu.setVisibility(View.GONE);
				if (usertype == 1) {
					// 理财师进入消息
					btn_send_messgae.setText("发消息");
				} else {
					// 客户进入加好友
					btn_send_messgae.setText("加好友");
				}
				// 屏蔽资料
				iv_right.setVisibility(View.GONE);
				// 屏蔽动态
				person_dongtai.setVisibility(View.GONE);
			} else if (appStatus == 0 && isSigned == 1 && usertype == 1) {
				// 如果是理财师且是好友就显示跟请求签约界面
				bt_request_qianyue.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (appStatus == 1) {
				// 屏蔽消息
				mTvWorkNumber.setVisibility(View.GONE);
				tv_beizhu.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Friend state from isFriend; the default of 1 keeps private rows hidden until a reply says
	 * otherwise.
	 */
	int appStatus = 1;
	/**
	 * Remark name this user gave the friend; empty means none, and relname is used instead.
	 */
	String myRemarkName = "";
	String relname = "";
	/**
	 * Real name as last sent to the settings screen when no remark was set; it stays empty
	 * otherwise.
	 */
	String relname2 = "";
	/**
	 * Group id from the intent, -1 if absent, forwarded to the settings screen.
	 */
	int groupid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 20897 carries the possibly changed remark name back from settings. The label
		// shows only when that name is non-empty and differs from relname2, so a returned real
		// name hides it.
		if (resultCode == 20897) {
			if (data != null) {
				myRemarkName = data.getStringExtra("recName");
				
				if (!TextUtils.isEmpty(myRemarkName) && !relname2.equals(myRemarkName)) {
					tv_beizhu.setVisibility(View.VISIBLE);
					tv_beizhu.setText(myRemarkName);
				} else {
					tv_beizhu.setVisibility(View.GONE);
				}
			}
		}
		// Result code 2022 from a child screen also closes this profile.
		if (resultCode == 2022) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
