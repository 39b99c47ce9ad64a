/*
 * Shows a referral campaign screen: the user's invite code, ranking and invite count, this week's
 * leaderboard, and a paged list of a past week's winners. Data first comes from the launching
 * intent's "MainData" and "WinnerData" JSON strings. Later it comes from server responses that
 * arrive in onGetData under the MAIN, WINNER or QUERY codes. The MAIN and WINNER paths each swap
 * in a new list for one of two inner adapters, toggle an empty-state label, and refresh the view.
 * The week fields currentWeek and currentWinnerWeek, which those parsers set, drive the left/right
 * paging buttons through initBTN.
 */
package com.o2o.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.GlamorousQueryResponse;
import com.o2o.customer.entity.InviteFriendEntity;
import com.o2o.customer.entity.QueryWinnerEntity;
import com.o2o.customer.entity.WeekEntity;
import com.o2o.customer.entity.WinnerEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.view.custom.InnerListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 赢话费
public class GlamorousEventsActivity extends BaseActivity {

	@ViewInject(R.id.sv_main)
	private ScrollView mScrollView;
	@ViewInject(R.id.btn_toleft)
	private ImageButton btn_toleft;
	@ViewInject(R.id.btn_toright)
	private ImageButton btn_toright;
	@ViewInject(R.id.iv_tip)
	private ImageView iv_tip;// 提示广告
	@ViewInject(R.id.tv_ranking)
	private TextView tv_ranking;// 邀请排名
	@ViewInject(R.id.tv_invitation_code)
	private TextView tv_invitation_code;// 邀请码
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;// 邀请人数
	@ViewInject(R.id.tv_current_work_state)
	private TextView tv_current_work_state;
	@ViewInject(R.id.tv_winner_state)
	private TextView tv_winner_state;
	@ViewInject(R.id.lv_current_work)
	private InnerListView lv_current_work;// 当周上榜
	@ViewInject(R.id.lv_winner)
	private InnerListView lv_winner;// 获奖名单
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;// 头像
	@ViewInject(R.id.tv_winner_title)
	private TextView tv_winner_title;// 获奖名单标题
	@ViewInject(R.id.layout_winner_list)
	private LinearLayout layout_winner_list;
	/**
	 * Both adapters read list_current_week and list_winner on every call, so the parsers can swap
	 * in new list objects and then just call notifyDataSetChanged.
	 */
	private CurrentWeekAdapter currentAdapter;
	private WinnerListAdapter winnerListAdapter;

	private List<InviteFriendEntity> list_current_week = new ArrayList<InviteFriendEntity>();
	private List<QueryWinnerEntity> list_winner = new ArrayList<QueryWinnerEntity>();

	/**
	 * Request codes: getServiceData passes them to the network task, and onGetData switches on
	 * them as the 'what' argument.
	 */
	private final static int MAIN = 0;
	private final static int WINNER = 1;
	private final static int QUERY = 2;
	/**
	 * Phase number of the winner week now shown. It comes from the response's weekDate.phaseNumer,
	 * and the left/right buttons request this value minus or plus one.
	 */
	private int currentWinnerWeek;
	/**
	 * Current campaign phase from data.stagesNumber, or -1 when the response has no data object;
	 * initBTN compares currentWinnerWeek against it.
	 */
	private int currentWeek;
	private int friendsNumber;// 邀请好友数量
	private String inviteCode;
	private BitmapUtils bitmapUtils;
	/**
	 * Starts false and is set once in the WINNER branch of onGetData.
	 */
	private boolean firstWinnerLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glamorous_events);
		ViewUtils.inject(this);

		// bitmapUtils must exist before initData, which loads the user's head image through it.
		initBitmapUtils();
		initImagePath();
		lv_current_work.setParentScrollView(mScrollView);
		lv_winner.setParentScrollView(mScrollView);
		// Both paging buttons stay disabled until a winner response with weekDate runs initBTN.
		btn_toleft.setEnabled(false);
		btn_toright.setEnabled(false);
		initData();
	}

	/**
	 * Copies the pic drawable to IMAGE_PATH + FILE_NAME as a full-quality JPEG, only if that file
	 * does not already exist, so share() has a local image path. Any Throwable, such as
	 * unavailable external storage, leaves TEST_IMAGE null, and share() then passes null as the
	 * image path.
	 */
	private void initImagePath() {
		try {
			TEST_IMAGE = IMAGE_PATH + FILE_NAME;
			FileUtils.createDirFile(IMAGE_PATH);
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.pic);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	/**
	 * The QUERY request is sent before the screen is filled; its response only opens a dialog when
	 * the returned code is not 1.
	 */
	private void initData() {

		getServiceData(QUERY, "");

		bitmapUtils.display(iv_head, "https://www.mall.example"
				+ getUserInfo().getHeadimage());
		// 动态获取图片高度
		LayoutParams layoutParams = iv_tip.getLayoutParams();
		// The banner height is 18/64 of the screen width with integer division: a 1080 px wide
		// screen gives 1080 * 18 / 64 = 303 px (303.75 truncated).
		layoutParams.height = GlobalParams.windowWidth * 18 / 64;
		layoutParams.width = GlobalParams.windowWidth;
		iv_tip.setLayoutParams(layoutParams);

		// The adapters are created and attached before initBundleData because both parsers call
		// notifyDataSetChanged on them.
		currentAdapter = new CurrentWeekAdapter();
		winnerListAdapter = new WinnerListAdapter();
		lv_current_work.setAdapter(currentAdapter);
		lv_winner.setAdapter(winnerListAdapter);

		initBundleData();
	}

	/**
	 * parseMainData runs first so currentWeek is set before pareseWinData calls initBTN, which
	 * compares the two week numbers.
	 */
	private void initBundleData() {
		String mainData = getIntent().getExtras().getString("MainData");
		String winnerData = getIntent().getExtras().getString("WinnerData");

		parseMainData(mainData);
		pareseWinData(winnerData);
	}

	/**
	 * Same parsing as the WINNER branch of onGetData, minus the flag check and the one-time scroll
	 * to top. A missing or malformed querytheWinners array throws JSONException, which is printed,
	 * and the rest of the update is skipped.
	 */
	private void pareseWinData(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			// The server's message becomes the empty-list text; the Chinese fallback is used only
			// when the key is absent.
			String message = jsonObject.optString("message", "还没有人中奖，快抓紧机会哦~");
			JSONObject data = null;
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONObject("data");
			}

			Gson gson = new Gson();

			if (data != null) {
				String querytheWinnersStr = data.getJSONArray("querytheWinners")
						.toString();

				Type type = new TypeToken<ArrayList<QueryWinnerEntity>>() {
				}.getType();
				list_winner = gson.fromJson(querytheWinnersStr, type);

				JSONObject weekDataJson = data.optJSONObject("weekDate");
				if (weekDataJson != null) {
					WeekEntity weekData = gson.fromJson(
							weekDataJson.toString(), WeekEntity.class);
					String title = formatWeekTitle(weekData.getWeeks(),
							weekData.getStartphaseDate(),
							weekData.getStopphaseDate());
					tv_winner_title.setText(title);
					currentWinnerWeek = weekData.getPhaseNumer();
					initBTN();
				}
				// An empty winner list hides the list and shows the message in tv_winner_state
				// instead.
				if (list_winner.size() == 0) {
					tv_winner_state.setText(message);
					tv_winner_state.setVisibility(View.VISIBLE);
					lv_winner.setVisibility(View.GONE);
				} else {
					tv_winner_state.setVisibility(View.GONE);
					lv_winner.setVisibility(View.VISIBLE);
				}
				winnerListAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the invite code, ranking, invite count and current-week leaderboard from the intent's
	 * MainData JSON; the WINNER request in the MAIN branch of onGetData is not made here.
	 */
	private void parseMainData(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject data = null;
			if (jsonObject.has("data")) {
				data = jsonObject.getJSONObject("data");
			}

			String message = jsonObject.optString("message", "暂时无人上榜！");
			Gson gson = new Gson();
			// -1 marks a response without data; currentWeek takes this value as well.
			final int stagesNumber = data != null ? data.optInt("stagesNumber", -1) : -1;
			currentWeek = stagesNumber;
			if (data != null) {
				// getJSONObject throws when invitecode is missing, so the leaderboard and counters
				// are not updated for that response.
				JSONObject invitecode = data.getJSONObject("invitecode");
				inviteCode = invitecode.optString("inviteCode");

				JSONArray weekActivities = data.optJSONArray("weekactivities");

				String weekactivityStr = null;
				if (weekActivities != null) {
					weekactivityStr = weekActivities.toString();
				}
				// When weekactivities is absent, list_current_week keeps its earlier contents
				// rather than being cleared.
				if (!TextUtils.isEmpty(weekactivityStr)) {
					Type type = new TypeToken<ArrayList<InviteFriendEntity>>() {
					}.getType();
					list_current_week = gson.fromJson(weekactivityStr, type);

				}
				if (list_current_week.size() == 0) {
					tv_current_work_state.setText(message);
					tv_current_work_state.setVisibility(View.VISIBLE);
					lv_current_work.setVisibility(View.GONE);

				} else {
					tv_current_work_state.setVisibility(View.GONE);
					lv_current_work.setVisibility(View.VISIBLE);
				}
				currentAdapter.notifyDataSetChanged();

				friendsNumber = data.optInt("friendsNumber", 0);
				int currentanking = data.optInt("currentanking", 0);
				tv_invitation_code.setText(inviteCode);
				tv_ranking.setText(currentanking + "");
				tv_amount.setText("" + friendsNumber);
				// The underline shows that the count is tappable; the listener below opens
				// InviteFriendActivity with the phase and friend count.
				tv_amount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

				tv_amount.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(GlamorousEventsActivity.this,
								InviteFriendActivity.class);
						// stagesNumber is a final local captured when this response was parsed, so
						// the extra carries that phase even if currentWeek changes later.
						intent.putExtra("stagesNumber", stagesNumber);
						intent.putExtra("friendsNumber", friendsNumber);
						startActivity(intent);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Enables the paging buttons from the displayed winner week and the current phase, since
	 * winners exist only up to currentWeek - 1. Example: currentWinnerWeek 1 and currentWeek 2
	 * disable both buttons; 4 and 5 enable only left; 2 and 5 enable both.
	 */
	private void initBTN() {
		if (currentWinnerWeek == 1) {
			btn_toleft.setEnabled(false);
			if (currentWeek <= 2) {
				btn_toright.setEnabled(false);
			} else {
				btn_toright.setEnabled(true);
			}
		} else {
			if (currentWinnerWeek == currentWeek - 1) {
				btn_toleft.setEnabled(true);
				btn_toright.setEnabled(false);
			} else {
				btn_toright.setEnabled(true);
				btn_toleft.setEnabled(true);
			}
		}
	}

	/**
	 * Picks the endpoint and request type from 'what'. MAIN and WINNER send desContent through
	 * GetEncryptServiceTask.packageParams; QUERY sends empty RequestParams and expects a
	 * GlamorousQueryResponse object. Unknown codes send nothing.
	 */
	private void getServiceData(int what, String desContent) {
		RequestParams params;
		String url;
		switch (what) {
		case MAIN:
			url = "https://www.mall.example/otos/oto/act/initializationDatashow";
			params = GetEncryptServiceTask.packageParams(desContent);
			// The literal 0 here equals MAIN, so the response comes back under the MAIN case of
			// onGetData.
			new GetEncryptServiceTask().getEncryptServiceData(params, url,
					this, true, 0, this);
			break;
		case WINNER:
			url = "https://www.mall.example/otos/oto/act/querytheWinners";
			params = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url,
					this, true, WINNER, this);

			break;
		case QUERY:
			url = "https://www.mall.example/otos/oto/act/queryJudgeactivity";
			params = new RequestParams();
			new GetServiceTask<GlamorousQueryResponse>().getServiceDataOther(
					params, url, this, false, GlamorousQueryResponse.class,
					QUERY, null, this);
			break;

		default:
			break;
		}

	}

	/**
	 * Receives each network result keyed by request code: MAIN and WINNER deliver raw JSON
	 * strings, QUERY delivers a parsed GlamorousQueryResponse. super.onGetData is called after
	 * every case.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		String json;
		Gson gson;
		JSONObject jsonObject;
		JSONObject data;
		JSONObject invitecode;
		JSONArray weekActivities;
		String message;
		switch (what) {
		case MAIN:
			json = (String) obj;
			try {
				jsonObject = new JSONObject(json);
				// 缺少flag时抛出异常，终止解析
				jsonObject.getInt("flag");
				data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}

				message = jsonObject.optString("message", "暂时无人上榜！");
				gson = new Gson();
				final int stagesNumber = data != null ? data.optInt("stagesNumber", -1) : -1;
				currentWeek = stagesNumber;
				// Asks for the previous phase's winners only when one exists: stagesNumber 3
				// requests phase 2, while 1 or -1 (no data) requests nothing.
				if (stagesNumber - 1 > 0) {
					WinnerEntity entity = new WinnerEntity();
					entity.setStagesNumber(stagesNumber - 1);
					// DESPackageEntity turns the entity holding the wanted phase into the
					// desContent string that getServiceData packages.
					String desContent = DESPackageEntity(entity);
					getServiceData(WINNER, desContent);
				}
				if (data != null) {
					// A missing invitecode object throws here and skips the rest of this branch;
					// the WINNER request above has already been sent by then.
					invitecode = data.getJSONObject("invitecode");
					inviteCode = invitecode.optString("inviteCode");

					weekActivities = data.optJSONArray("weekactivities");
					String weekactivityStr = null;
					if (weekActivities != null) {
						weekactivityStr = weekActivities.toString();
					}
					// Without weekactivities the previous leaderboard list stays in place.
					if (!TextUtils.isEmpty(weekactivityStr)) {
						Type type = new TypeToken<ArrayList<InviteFriendEntity>>() {
						}.getType();
						list_current_week = gson.fromJson(weekactivityStr, type);

					}
					if (list_current_week.size() == 0) {
						tv_current_work_state.setText(message);
						tv_current_work_state.setVisibility(View.VISIBLE);
						lv_current_work.setVisibility(View.GONE);

					} else {
						tv_current_work_state.setVisibility(View.GONE);
						lv_current_work.setVisibility(View.VISIBLE);
					}
					currentAdapter.notifyDataSetChanged();

					friendsNumber = data.optInt("friendsNumber", 0);
					int currentanking = data.optInt("currentanking", 0);
					tv_invitation_code.setText(inviteCode);
					tv_ranking.setText(currentanking + "");
					tv_amount.setText("" + friendsNumber);
					tv_amount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

					// 按钮事件
					tv_amount.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(GlamorousEventsActivity.this,
									InviteFriendActivity.class);
							intent.putExtra("stagesNumber", stagesNumber);
							intent.putExtra("friendsNumber", friendsNumber);
							startActivity(intent);
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case WINNER:
			json = (String) obj;
			try {
				jsonObject = new JSONObject(json);
				// 缺少flag时抛出异常，终止解析
				jsonObject.getInt("flag");
				message = jsonObject.optString("message", "还没有人中奖，快抓紧机会哦~");
				data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}

				gson = new Gson();

				// Without data, nothing on screen changes, including the buttons and title.
				if (data != null) {
					String querytheWinnersStr = data.getJSONArray(
							"querytheWinners").toString();

					Type type = new TypeToken<ArrayList<QueryWinnerEntity>>() {
					}.getType();
					list_winner = gson.fromJson(querytheWinnersStr, type);

					JSONObject weekDataJson = data.optJSONObject("weekDate");
					// Title, currentWinnerWeek and the buttons update only when weekDate is
					// present; otherwise the old week number stays, and paging works from it.
					if (weekDataJson != null) {
						WeekEntity weekData = gson.fromJson(
								weekDataJson.toString(), WeekEntity.class);
						String title = formatWeekTitle(weekData.getWeeks(),
								weekData.getStartphaseDate(),
								weekData.getStopphaseDate());
						tv_winner_title.setText(title);
						currentWinnerWeek = weekData.getPhaseNumer();
						initBTN();
					}
					if (list_winner.size() == 0) {
						tv_winner_state.setText(message);
						tv_winner_state.setVisibility(View.VISIBLE);
						lv_winner.setVisibility(View.GONE);

					} else {
						tv_winner_state.setVisibility(View.GONE);
						lv_winner.setVisibility(View.VISIBLE);
					}
					winnerListAdapter.notifyDataSetChanged();
					// firstWinnerLoaded becomes true after the first winner response. Only
					// that first load scrolls back to the top, so later page flips keep the scroll
					// position.
					if (firstWinnerLoaded == false) {
						mScrollView.smoothScrollTo(0, 0);
						firstWinnerLoaded = true;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case QUERY:
			GlamorousQueryResponse response = (GlamorousQueryResponse) obj;
			// Any code other than 1 shows the server's strCode text in a dialog; code 1 shows
			// nothing.
			if (response.getCode() != 1) {
				showPop(response.getStrCode());
			}
			break;
		default:
			break;
		}

		super.onGetData(obj, what);
	}

	/**
	 * Shows content in a modal dialog that closes through its cancel button; touches outside are
	 * ignored, though the back key can still cancel it as a Dialog does by default.
	 */
	public void showPop(String content) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.pop_query_activity);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		tv_content.setText(content);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Builds a title such as week + "(3月5日 - 3月11日)". Date.getMonth is zero-based, hence the + 1.
	 * The dates are parsed with the deprecated Date(String) constructor, so the server strings
	 * must be in a form that constructor accepts.
	 */
	private String formatWeekTitle(String week, String startphaseDate,
			String stopphaseDate) {
		Date start = new Date(startphaseDate);
		int startMonth = start.getMonth() + 1;
		int startDate = start.getDate();

		Date stop = new Date(stopphaseDate);
		int stopMonth = stop.getMonth() + 1;
		int stopDate = stop.getDate();
		return week + "(" + startMonth + "月" + startDate + "日 - "
				+ stopMonth + "月" + stopDate + "日)";
	}

	/**
	 * Bound by xUtils annotation to the back icon, the guide, prize and invite buttons, and both
	 * paging arrows.
	 */
	@OnClick({ R.id.iv_left, R.id.btn_activity_explain, R.id.btn_my_prize,
			R.id.btn_invite_friend, R.id.btn_toleft, R.id.btn_toright })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_activity_explain:
			String url = "https://www.mall.example/gold_frontend/html/activity-guide.html";
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("isHeader", true);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.btn_my_prize:
			Intent intent2 = new Intent();
			intent2.setClass(this, WoDeJiangPingActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_invite_friend:
			// inviteCode is set only after a MAIN parse that has an invitecode object; before
			// that, the invite button does nothing.
			if (!TextUtils.isEmpty(inviteCode)) {
				share();
			}
			break;
		// Requests the winners of the phase before the one shown; currentWinnerWeek changes only
		// when that response arrives with weekDate, and the button states come from initBTN.
		case R.id.btn_toleft: {
			WinnerEntity entity = new WinnerEntity();
			entity.setStagesNumber(currentWinnerWeek - 1);
			String desContent = DESPackageEntity(entity);
			getServiceData(WINNER, desContent);
		}
			break;
		case R.id.btn_toright: {
			WinnerEntity entity = new WinnerEntity();
			entity.setStagesNumber(currentWinnerWeek + 1);
			String desContent = DESPackageEntity(entity);
			getServiceData(WINNER, desContent);
		}
			break;
		}
	}

	/**
	 * Opens the OnekeyShare panel with the invite code built into the title link, text, URL and
	 * site URL. An extra SMS entry closes the panel and opens AllContactActivity. ShareSDK.initSDK
	 * is called before the share object is used. The image path is TEST_IMAGE from initImagePath
	 * and may be null.
	 */
	public void share() {
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		Bitmap logo = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_sms);
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				oks.closeWindow();// 关闭分享界面
				startActivity(AllContactActivity.class);
			}
		};
		oks.setCustomerLogo(logo, "短信", listener);
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle("呼朋唤友赢话费");
		// titleUrl标题链接
		oks.setTitleUrl("http://www.mall.example/gold_frontend/goods/shareToFriends.action?inviteCode="
				+ inviteCode);
		// text是分享文本
		oks.setText("朋友们，话费重磅来袭，我的邀请码：" + inviteCode + "，快来助我一臂之力。");
		// imagePath是图片的本地路径
		oks.setImagePath(TEST_IMAGE);
		// url分享链接
		oks.setUrl("http://www.mall.example/gold_frontend/goods/shareToFriends.action?inviteCode="
				+ inviteCode);
		// comment是我对这条分享的评论
		oks.setComment("这个app非常棒！！！");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.mall.example/gold_frontend/goods/shareToFriends.action?inviteCode="
				+ inviteCode);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Computed once when the class loads, from the external storage root at that time;
	 * initImagePath creates this directory.
	 */
	public static final String IMAGE_PATH = Environment
			.getExternalStorageDirectory() + File.separator
			+ "o2ocustomer" + File.separator + "Images" + File.separator;
	private static final String FILE_NAME = "pic_o2o.jpg";
	/**
	 * Local path of the share image, or null when initImagePath failed.
	 */
	private String TEST_IMAGE;

	/**
	 * Leaderboard rows for the current week; the rank shown is the list position plus one.
	 */
	private class CurrentWeekAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_current_week.size();
		}

		@Override
		public Object getItem(int position) {
			return list_current_week.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: the row layout is inflated and looked up once, then recycled
			// rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(GlamorousEventsActivity.this,
						R.layout.listitem_current_work, null);
				holder.tv_position = (TextView) convertView
						.findViewById(R.id.tv_position);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_telephone = (TextView) convertView
						.findViewById(R.id.tv_telephone);
				holder.tv_amount = (TextView) convertView
						.findViewById(R.id.tv_amount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InviteFriendEntity entity = list_current_week.get(position);
			holder.tv_position.setText((position + 1) + "");
			holder.tv_name.setText(entity.getRelname());
			holder.tv_telephone.setText(entity.getOmitTelepone());
			holder.tv_amount.setText(entity.getCountNumber() + "");

			return convertView;
		}

		class ViewHolder {

			TextView tv_position;
			TextView tv_name;
			TextView tv_telephone;
			TextView tv_amount;

		}

	}

	/**
	 * Winner rows for the shown phase, each with a head image loaded through bitmapUtils and its
	 * default placeholders.
	 */
	private class WinnerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_winner.size();
		}

		@Override
		public Object getItem(int position) {
			return list_winner.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(GlamorousEventsActivity.this,
						R.layout.listitem_winner, null);

				holder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_telephone = (TextView) convertView
						.findViewById(R.id.tv_telephone);
				holder.tv_amount = (TextView) convertView
						.findViewById(R.id.tv_amount);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QueryWinnerEntity entity = list_winner.get(position);
			holder.tv_name.setText(entity.getRelname());
			// getTelepone is shown as-is inside the "(尾号...)" prefix, so it is expected to already
			// be the phone's tail digits.
			holder.tv_telephone.setText("(尾号" + entity.getTelepone() + ")");
			// The head image path is appended to the same host prefix that initData uses for the
			// user's own head image.
			bitmapUtils.display(holder.iv_head, "https://www.mall.example"
					+ entity.getHeadimage());
			holder.tv_amount.setText(entity.getCountNumber() + "");

			return convertView;
		}

		class ViewHolder {

			ImageView iv_head;
			TextView tv_name;
			TextView tv_telephone;
			TextView tv_amount;

		}

	}

}
