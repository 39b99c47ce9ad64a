/*
 * Runs as a started Android service that polls a server for counts of new friend posts, friend
 * requests and new group members, and pushes them to the app's badges. On create it reads the user
 * id and registers a receiver for the refresh action, then fires one query; each refresh broadcast
 * fires another. A query first estimates the current server time in the background, then builds
 * the request on the main thread and hands it to GetServiceTask with this service as listener.
 * onGetData then updates the badges, using two flags to remember whether each badge was last
 * shown.
 */
package com.o2o.customer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.bean.CurrentData;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageTimeProcess;
import com.o2o.customer.fragment.FindFragment;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.NSharedPreferences;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.BottomManager;
import com.o2o.customer.view.UIManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class FriendDynamicService extends Service implements onResultListener {

	/**
	 * Pattern for the estimated server time; that text is saved in preferences and sent back as
	 * the date parameters.
	 */
	SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final int MAIN = 0;
	private String userid;
	private RefreshReceiver receiver;
	/**
	 * True while the last post count was nonzero; a zero result resets it.
	 */
	private boolean refresh;
	/**
	 * True while the last friend-plus-group total was nonzero; a zero total refreshes the badges
	 * only when this is set, so repeated zeros do nothing.
	 */
	private boolean friendrefresh;
	private Timer timer;
	NSharedPreferences sharesp;
	/**
	 * Binding is not offered, so the service only runs when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		sharesp=NSharedPreferences.getInstance(this);
		userid = SharePreferencesUtils.getUserInfo(getApplicationContext())
				.getUserid()
				+ "";
		receiver = new RefreshReceiver();
		// Each broadcast with this action makes RefreshReceiver run another query.
		IntentFilter filter = new IntentFilter("com.o2o.customer.refresh");
		registerReceiver(receiver, filter);
		getServiceData(MAIN);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Only MAIN does work: the time estimate in the background, then the request on the main
	 * thread, whose reply reaches onGetData tagged MAIN.
	 */
	private void getServiceData(int what) {

		switch (what) {
		case MAIN:
		{

			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// A null estimate (no stored record, or an exception) falls back to a fixed
					// old timestamp.
					if (TextUtils.isEmpty(result))
						result = "1999-10-1 10:11:11";
					System.out.println("service--www---:"+result);
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("userId", userid);
					params.addQueryStringParameter("bankId",SharePreferencesUtils.getUserInfo(
							getApplicationContext()).getBANKDISTINGUISHID());
			          params.addQueryStringParameter("beginIndex", "0");
					  params.addQueryStringParameter("lastIndex", "10");
					  
						// The request always sends the previously stored time; when
						// GlobalParams.dynamicFriendCount is 1 the new estimate replaces it and
						// the flag is cleared. E.g. stored T0, estimate T1: this request sends T0
						// and the next sends T1.
						String times =sharesp.get("friend_dynamic_time", "1999-10-1 10:11:11");
						if(GlobalParams.dynamicFriendCount==1){
							sharesp.update("friend_dynamic_time", result);
							GlobalParams.dynamicFriendCount=0;
						}
					params.addQueryStringParameter(
							"friendDynamicDate",times);
					params.addQueryStringParameter(
							"inviteMembersDate",times);
					params.addQueryStringParameter(
							"greateGroupDate",times);
					params.addQueryStringParameter("friendDate",times
							);
					params.addQueryStringParameter("usertype", SharePreferencesUtils
							.getUserInfo(getApplicationContext()).getUsertype()
							+ "");
					
					
					GetServiceTask<CurrentData> task = new GetServiceTask<CurrentData>();
					// Replies arrive at onGetData or onFailure on this service, with MAIN as the
					// request type.
					task.getServiceDataNoTip(
							params,
							"https://server.example/otos/oto/inter/monitorGroupFriendsAdd",
							FriendDynamicService.this, false,
							CurrentData.class, MAIN);
				}

				@Override
				protected String doInBackground(Void... params) {
					String content = null;
					try {
						// 根据服务器时间和本地计时差推算当前服务器时间
						MessageTimeProcess ms = ChatDBModel
								.queryServerTimeContent(ChatProvider.getDB(), 1);
						if (ms != null) {
							Long servertime = ms.getServertime();
							Long local_begin_time = ms.getLocal_begin_time();
							long currentTimeMillis = System
									.currentTimeMillis();
							// Server time now = recorded server time + local time elapsed since it
							// was recorded; e.g. server 10:00:00 recorded at local L, with now
							// L+90000 ms, gives 10:01:30.
							long resultTime = (currentTimeMillis - local_begin_time);
							long lastTime = (resultTime + servertime);
							content = mformat.format(new Date(lastTime));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return content;
				}
			}.execute();

			break;
		}
		default:
			break;
		}
	}

	@Override
	public synchronized void onGetData(Object object, int requsetType) {
		switch (requsetType) {
		case MAIN:
		{
			CurrentData cuData = (CurrentData) object;
			int newCircleCount=cuData.getFriendDynamicCount();
			boolean isZero=newCircleCount == 0;
			// A zero count with no badge shown only hides the posts badge; otherwise the flag is
			// updated and, if FindFragment exists, the count and head image go into GlobalParams.
			if (isZero && !refresh) {

				BottomManager.getInstance().refreshPop(!isZero, 1);
			}else{

				refresh = true;
				if (isZero)
					refresh = false;
				FindFragment findFragment = (FindFragment) UIManager
						.getInstance().getTargetFragment("FindFragment");
				try {
					if (findFragment != null) {
                       int count=cuData.getFriendDynamicCount();
						GlobalParams.dongtaicount=count;
                          // An exception here is caught below and also skips the refreshPop call.
                          GlobalParams.dongtaiurl=cuData.getFriendDynamic().getHeadimage();
					}
					BottomManager.getInstance().refreshPop(!isZero, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			int newFriendCount=cuData.getFriendlyCount();
			int newGroupCount=cuData.getNewGroupMemberCount();
			int allcount=newFriendCount+newGroupCount;
			
			boolean isZeroAll=allcount == 0;
			// Zero new friends and group members while no badge is shown: nothing to update.
			if (isZeroAll && !friendrefresh) {

			}else{
				
				friendrefresh = true;
				if (isZeroAll)
					friendrefresh = false;
				FriendsFragment friendsFragment = (FriendsFragment) UIManager
						.getInstance().getTargetFragment("FriendsFragment");
				try{
					System.out.println("ff--allcountallcountallcount");
					if (friendsFragment != null) {
						System.out.println("ff222--allcountallcountallcount");
						friendsFragment.refreshPop(allcount);
					}
					// Badge position 0 takes the friend-plus-group total, position 1 the post
					// count.
					BottomManager.getInstance().refreshPop(!isZeroAll, 0);
				}catch(Exception e){
					e.printStackTrace();
					
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Failures are ignored; the next refresh broadcast runs the query again.
	 */
	@Override
	public void onFailure(int requsetType) {

	}

	/**
	 * Packs the object under "data" and the count under "count" into an intent with the given
	 * action, then broadcasts it.
	 */
	public void sendBroadcast(String flag, Serializable seriaObject, int count) {

		Intent intent = new Intent();
		intent.setAction(flag);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", seriaObject);

		intent.putExtra("count", count);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
				getServiceData(MAIN);
		}

	}
}
