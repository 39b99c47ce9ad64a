/*
 * Drives the discovery tab: it shows or hides the friend-dynamic badge and avatar, routes taps to
 * the friend feed, red packets, prizes and events, and handles replies to encrypted service
 * requests. getServiceData sends each request through GetEncryptServiceTask with a request id, and
 * onGetData handles each reply by that id. The red-packet path first checks for a payment
 * password; when none exists it opens the set-password screen and retries once that screen
 * returns. The events path turns a main-data reply into a winners request and keeps the main reply
 * in mainObj for the events screen.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.FindWouderfulActivity;
import com.o2o.customer.activity.GlamorousEventsActivity;
import com.o2o.customer.activity.MyAccountSetPasswordActivity;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.WoDeJiangPingChangeActivity;
import com.o2o.customer.bean.Dynamic;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.entity.WinnerEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.NSharedPreferences;
import com.o2o.customer.view.BottomManager;
import com.o2o.customer.view.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment {
	/**
	 * BEAN and GROUP share the value 1; refreshPop acts only on FRIEND and ignores every other
	 * flag.
	 */
	public static final int FRIEND = 0;
	public static final int BEAN = 1;
	public static final int GROUP = 1;
	@ViewInject(R.id.tv_friend_count)
	private TextView tv_friend_count;
	@ViewInject(R.id.iv_friend_default_photo)
	private ImageView friend_msg_photo;
	@ViewInject(R.id.iv_huodong_addnew)
	private ImageView iv_huodong_addnew;

	/**
	 * MAIN is both this fragment's getSimpleId value and the request id for event main data;
	 * WINNER is the follow-up winners request.
	 */
	private static final int MAIN = 3;
	private static final int WINNER = 4;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds the last main-data reply. The WINNER handler reads it, so a winners reply only works
	 * after a MAIN reply has been parsed.
	 */
	private JSONObject mainObj;

	/**
	 * When type is non-zero, newestDynamic must be a Dynamic, or the cast throws. bitmapUtils is created
	 * in onCreateView, so this must not run before the view exists.
	 */
	public void refreshPop(Object newestDynamic, int type, int flag) {
		switch (flag) {
		case FRIEND:
			if (type != 0) {
				Dynamic dynamic = (Dynamic) newestDynamic;
				friend_msg_photo.setVisibility(View.VISIBLE);
				tv_friend_count.setVisibility(View.VISIBLE);
				// The avatar URL is the service host followed by the relative head-image path
				// carried by the Dynamic.
				bitmapUtils.display(friend_msg_photo, "https://www.service.example" + dynamic.getHeadimage());
			} else {
				tv_friend_count.setVisibility(View.GONE);
				friend_msg_photo.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_discovery, null);
		ViewUtils.inject(this, view);
		initBitmapUtils();
		init();
		return view;
	}

	@Override
	public void onResume() {
		// An absent key reads as 1 here but as 0 in onGetData; when the stored value is anything
		// other than 1, the marker is left as the layout sets it.
		int huodong = NSharedPreferences.getInstance(getContext()).get("huo_dong_new", 1);
		if (huodong == 1) {
			iv_huodong_addnew.setVisibility(View.GONE);
		}
		// The badge follows the global unread count, which onClick resets to 0 when the feed is
		// opened.
		if (GlobalParams.dongtaicount > 0) {
			tv_friend_count.setVisibility(View.VISIBLE);
			friend_msg_photo.setVisibility(View.VISIBLE);
			bitmapUtils.display(friend_msg_photo, "https://www.service.example" + GlobalParams.dongtaiurl);
		} else {
			tv_friend_count.setVisibility(View.GONE);
			friend_msg_photo.setVisibility(View.GONE);
		}
		super.onResume();
	}

	private void init() {
		Intent intent = new Intent();
		intent.setAction("com.o2o.customer.refresh");
		getContext().sendBroadcast(intent);
	}

	@Override
	public int getSimpleId() {
		return MAIN;
	}

	@Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
	}

	@OnClick({ R.id.rl_activity, R.id.rl_prize, R.id.rl_red_packet, R.id.rl_friend_dynamic })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_friend_dynamic:
			// Clearing the count before switching means onResume hides the badge when the user
			// comes back from the feed.
			GlobalParams.dongtaicount = 0;
			BottomManager.getInstance().refreshPop(false, 1);
			UIManager.getInstance().changeFragment(FriendDynamicFragment.class, true, null);
			break;
		// 我的红包
		case R.id.rl_red_packet:
			toRedPacket();
			break;
		// 我的奖品
		case R.id.rl_prize:
			Intent intent = new Intent();
			intent.setClass(getContext(), WoDeJiangPingChangeActivity.class);
			getContext().startActivity(intent);
			break;
		// 精彩活动
		case R.id.rl_activity:
			RedPacketEntity redPacketEntity = new RedPacketEntity();
			redPacketEntity.setUserid(getUserInfo().getUserid());
			DESPackageEntity(redPacketEntity);
			Intent in = new Intent(getContext(), FindWouderfulActivity.class);
			getContext().startActivity(in);
			break;

		default:
			break;
		}
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/**
	 * 请求我的红包
	 */
	public void toRedPacket() {
		MyAccountSetPwdEntity payeePwd = new MyAccountSetPwdEntity();
		payeePwd.setUserid(getUserInfo().getUserid());
		payeePwd.setUserType(getUserInfo().getUsertype());
		String s_content = DESPackageEntity(payeePwd);

		// Request id 1 is the payment-password check, and its reply decides between the
		// set-password screen and the red-packet screen.
		getServiceData(1, s_content);
	}

	/**
	 * Wraps s_content into encrypted params and sends them to the endpoint for requestId, with
	 * progress shown in all three cases; any other id sends nothing.
	 */
	private void getServiceData(int requestId, String s_content) {
		String url;
		RequestParams param;
		switch (requestId) {
		// 判断是否设置支付密码
		case 1:
			boolean isSimple = true;
			url = "https://www.service.example/otos/virtual/queryvirtualAccountValidation";
			param = GetEncryptServiceTask.packageParams(s_content);
			new GetEncryptServiceTask().getEncryptServiceData(param, url, FindFragment.this, isSimple, 1, getContext());
			break;
		case MAIN:
			boolean showProgress = true;
			url = "https://www.service.example/otos/oto/act/initializationDatashow";
			param = GetEncryptServiceTask.packageParams(s_content);
			new GetEncryptServiceTask().getEncryptServiceData(param, url, FindFragment.this, showProgress, MAIN,
					getContext());
			break;
		case WINNER:
			boolean progress = true;
			url = "https://www.service.example/otos/oto/act/querytheWinners";
			param = GetEncryptServiceTask.packageParams(s_content);
			new GetEncryptServiceTask().getEncryptServiceData(param, url, FindFragment.this, progress, WINNER,
					getContext());
			break;
		}
	}

	@Override
	public void onGetData(Object result, int requestId) {
		switch (requestId) {
		// 判断是否设置支付密码返回
		case 1:
			String response = (String) result;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				// A flag of -1 opens the set-password screen with request code 1; a missing flag
				// throws JSONException, which is caught and opens nothing.
				int flag = jsonObject.getInt("flag");
				if (flag == -1) {
					Intent intent = new Intent();
					intent.setClass(getContext(), MyAccountSetPasswordActivity.class);

					startActivityForResult(intent, 1);
				} else {
					startActivity(RedPacketActivity.class);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case MAIN:
			String mainData = (String) result;
			try {
				mainObj = new JSONObject(mainData);
				int stagesNumber = -1;
				JSONObject data = null;
				if (mainObj.has("data")) {
					data = mainObj.getJSONObject("data");
				}
				if (data != null) {
					stagesNumber = data.optInt("stagesNumber", -1);
				}
				// Only a stage number of 2 or more requests winners for the previous stage:
				// stagesNumber 5 asks for stage 4, while 1, 0 or the default -1 go to the events
				// screen directly.
				if (stagesNumber - 1 > 0) {
					WinnerEntity winnerEntity = new WinnerEntity();
					winnerEntity.setStagesNumber(stagesNumber - 1);
					String no_stage = DESPackageEntity(winnerEntity);

					getServiceData(WINNER, no_stage);
				} else {
					NSharedPreferences shared = NSharedPreferences.getInstance(getContext());
					int huodongflag = shared.get("huo_dong_new", 0);
					// Storing 1 marks the activity as seen, which onResume reads to hide the new
					// marker.
					if (huodongflag == 0) {
						shared.update("huo_dong_new", 1);
					}
					// Without a data object the events screen is not opened and nothing else is
					// shown.
					if (data != null) {
						Bundle bundle = new Bundle();
						bundle.putString("MainData", mainObj.toString());
						startActivity(GlamorousEventsActivity.class, bundle);
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			break;
		case WINNER:
			String winnerData = (String) result;
			try {
				JSONObject winner = new JSONObject(winnerData);
				JSONObject winnerObj = null;
				if (winner.has("data")) {
					winnerObj = winner.getJSONObject("data");
				}
				if (winnerObj != null) {
					NSharedPreferences shared = NSharedPreferences.getInstance(getContext());
					int huodongflag = shared.get("huo_dong_new", 0);
					if (huodongflag == 0) {
						shared.update("huo_dong_new", 1);
					}
					Bundle bundle = new Bundle();
					bundle.putString("WinnerData", winner.toString());
					// The events screen receives both replies: the winners reply and the main
					// reply saved earlier in mainObj.
					bundle.putString("MainData", mainObj.toString());
					startActivity(GlamorousEventsActivity.class, bundle);
				} else {
					// A winners reply without a data object shows the same netstart_none toast
					// used for failures.
					Toast.makeText(getContext(), R.string.netstart_none, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Base handling runs after every reply, including replies that have already started an
		// activity.
		super.onGetData(result, requestId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from the set-password screen (request code 1) with result code 1 retries
		// the red-packet flow; any other result does nothing here.
		if (requestCode == 1 && resultCode == 1) {
			toRedPacket();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
