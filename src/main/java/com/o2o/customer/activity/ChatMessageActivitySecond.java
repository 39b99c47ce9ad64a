/*
 * Runs a one-to-one chat screen between the signed-in user (myId) and one friend (friendId). It
 * loads the stored conversation from the local chat database into mDataArrays, which it shares
 * with ChatMessageAdapter together with playMap and animationMap. It sends text with emoticon
 * tokens, gallery or camera images, recorded voice clips, or opens the red packet flow. Each send
 * first runs getServerTime on a background thread, then builds a ChatInfo with one of the packag*
 * builders, hands it to HomeFragment or the database, and reloads the list with refreshData.
 * Network replies arrive in onGetData, keyed by the request code passed with each request. A
 * ContentObserver appends incoming messages while the screen is open.
 */
package com.o2o.customer.activity;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.adapter.ChatMessageAdapter;
import com.o2o.customer.adapter.MenuAdapter;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.UpLoadImgInfo;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageTimeProcess;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
import com.o2o.customer.iremark.bean.FriendRelationResult;
import com.o2o.customer.iremark.bean.QueryRemarkNameBean;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.Expressions;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.utils.SoundMeter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天View
 */
public class ChatMessageActivitySecond extends BaseActivity implements AbsListView.OnScrollListener {


	/**
	 * Request codes passed as the "what" argument of network tasks and dispatched in onGetData;
	 * PHOTORESOULT is instead the activity request code for the crop screen handled in
	 * onActivityResult.
	 */
	public static final int CHECKRELATION = 10;
	public static final int ADDFRIEND = 99;
	public static final int BEAN = 111;
	public static final int PHOTORESOULT = 0;

    /**
     * MIME type set on the crop intent in startPhotoZoom.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Set to the live chat screen in onCreate; onDestroy clears it only while it still points at
	 * this object, so an older screen finishing late cannot null out a newer one.
	 */
	public static ChatMessageActivitySecond instance;
	// UI Widgets.
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.et_sendmessage)
	private EditText mEditTextContent;
	@ViewInject(R.id.btn_send)
	private Button btn_send;// 发送btn
	@ViewInject(R.id.tv_title)
	private TextView tv_name;
	@ViewInject(R.id.listview)
	private ListView mListView;

	@ViewInject(R.id.gridview)
	private GridView mGridView;
	/** 显示语音图标按钮 */
	@ViewInject(R.id.chatting_voice_btn)
	private ImageButton chatting_voice_btn;
	private ChatMessageAdapter mAdapter;// 消息视图的Adapter
	/**
	 * The adapter keeps this exact list object, so reload code must refill it in place rather than
	 * replace it.
	 */
	private List<ChatInfo> mDataArrays = new ArrayList<ChatInfo>();// 消息对象数组
	/**
	 * Send time of the last message loaded by getDisposeList; getDisposeInfo falls back to it when
	 * the last shown message has an empty send time.
	 */
	private String tempTime = "";

	/** 好友名称 */
	private String friendName;

	/**
	 * Read from the "friendId" intent extra (0 when absent); it keys every database query and is
	 * the receiver of each outgoing ChatInfo.
	 */
	private int friendId;

	/** 我的id */
	private int myId;

	private String myName;

	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;

	/**
	 * Pager pages in display order: indices 0 to 2 are the small emoticon grids and 3 to 4 are the
	 * big emoticon grids, which onPageSelected relies on.
	 */
	private ArrayList<GridView> grids;// 用来装GridView的ArrayList
	private String[] expressionImageNames;
	private int[] expressionImages;

	// ---大表情
	private String[] expressionImgNamesFromQieXi;
	private int[] expressionImgsFromQieXi;
	/**
	 * Names matched by deleteMethod when backspacing over a bracketed token.
	 */
	private String[] expressionNameSum;

	/** 默认的GridView */
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	/** 大表情的GridView */
	private GridView gView4;
	private GridView gView5;

	@ViewInject(R.id.ll_point_group)
	private LinearLayout llPointGroup;

	// 键盘切换 与 语音编辑切换
	@ViewInject(R.id.chatting_keyboard_btn)
	private ImageButton keyboardBtn;
	@ViewInject(R.id.bt_voice)
	private Button bt_voice;

	// 表情图标效果
	@ViewInject(R.id.chatting_biaoqing_btn)
	private ImageButton biaoqingBtn;
	@ViewInject(R.id.chatting_biaoqing_focuse_btn)
	private ImageButton biaoqingfocuseBtn;

	// 其它
	@ViewInject(R.id.chatting_other)
	private ImageButton otherBtn;
	// 底部表情/功能面板
	@ViewInject(R.id.ll_menu)
	private LinearLayout ll_menu;
	@ViewInject(R.id.ll_pager)
	private LinearLayout ll_pager;
	@ViewInject(R.id.ll_pager_under1)
	private LinearLayout ll_pager_under1;
	@ViewInject(R.id.ll_pager_under2)
	private LinearLayout ll_pager_under2;

	/** 第三个指示点是否已被移除（大表情页只显示两个点） */
	private boolean pagerType2 = false;

	/** 当前的points 指针位置 */
	private int previousPosition = 0;
	/**
	 * Application context, used by the observer and by onDestroy so that no Activity reference is
	 * needed for those queries.
	 */
	private Context mContext;

	private MessageObserver msgObserver;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;

	// 录制声音相关
	private SoundMeter mSensor;
	/**
	 * Y coordinate of the press on the voice button; ACTION_MOVE measures the finger's drift from
	 * it.
	 */
	private float mStartY = 0;

	@ViewInject(R.id.linear_voice)
	private LinearLayout linear_voice;
	@ViewInject(R.id.iv_voice_tanhao)
	private ImageView iv_voice_tanhao;
	@ViewInject(R.id.ll_yuyin)
	private LinearLayout ll_yuyin;
	@ViewInject(R.id.linear_huatong_and_volume)
	private LinearLayout linear_huatong_and_volume;
	@ViewInject(R.id.volume)
	private ImageView volume;
	@ViewInject(R.id.rl_half_touming)
	private RelativeLayout rl_half_touming;
	/**
	 * Screen width in pixels, used as the target width when compressing a camera photo.
	 */
	private int mScreenWidth;

	/*** 初始化录音状态为不在录音 */
	private int mRecord_State = RECORD_NO;
	/**
	 * mRecord_State is RECORD_ING only between a successful press and its release; release stops
	 * and uploads only in that state.
	 */
	private static final int RECORD_NO = 0; // 不在录音
	private static final int RECORD_ING = 1; // 正在录音
	private static final int RECORD_ED = 2; // 完成录音
	@ViewInject(R.id.button_huodong)
	private Button button_huodong;
	/**
	 * startVoiceT is the press time in milliseconds and also forms the clip file name, startVoiceT
	 * followed by myId and ".amr" inside dirVoice, which every path that records, deletes or
	 * uploads rebuilds identically.
	 */
	private long startVoiceT,endVoiceT;
	/**
	 * Milliseconds between amplitude reads by mPollTask.
	 */
	private static final int POLL_INTERVAL = 300;
	private Handler voiceHandler = new Handler();

	/**
	 * Absolute vertical drift of the current voice press, in pixels.
	 */
	int mOffsetY;
	/**
	 * Drift at which releasing cancels the clip: 150 times GlobalParams.Density, so 300 pixels
	 * when Density is 2.
	 */
	int voice_Distance=(int) (150*GlobalParams.Density);
	
	/**
	 * Stops recording when run; stop also removes it from voiceHandler.
	 */
	private Runnable mSleepTask = new Runnable()
	{	
		public void run()
		{
			stop();
		}
	};
	
	/**
	 * Reads the recorder amplitude, updates the meter and reposts itself every POLL_INTERVAL ms;
	 * the loop runs from start until stop removes it.
	 */
	private Runnable mPollTask = new Runnable()
	{
		public void run()
		{
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			voiceHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Posts timeoutRunnable once per second while a clip is recording.
	 */
	private Handler voiceTimeOutHandler = new Handler();
	/**
	 * Set when timeoutRunnable ends a clip on its own, so the following ACTION_UP only clears it
	 * instead of stopping or sending a second time.
	 */
	private boolean isTimeOutVoice = false;
	/**
	 * Longest clip in seconds; timeoutRunnable counts down to it and the stored duration is capped
	 * at it.
	 */
	private static final int MAX_TIME = 60;
	private static final float MIN_TIME = (float) 1.2;
	
	/**
	 * One MediaPlayer per voice message (message type 5), keyed by the message _id and handed to
	 * the adapter; releasePlayers releases and empties it.
	 */
	HashMap<Integer, MediaPlayer> playMap = new HashMap<Integer, MediaPlayer>();
	/**
	 * Shared with the adapter and emptied on each reload.
	 */
	HashMap<Integer, AnimationDrawable> animationMap = new HashMap<Integer, AnimationDrawable>();
	 
	/**
	 * Seconds counted by timeoutRunnable since the press; reset on release, cancel and auto-stop.
	 */
	int timeOutCount;
	
	// 录音超过50秒开始倒计时，到60秒自动结束录音
	private Runnable timeoutRunnable = new Runnable() {
		// Each tick adds one second; from 50 seconds a countdown of MAX_TIME minus the count is
		// shown, so at 55 it reads 5.
		public void run() {
			timeOutCount++;
			if (timeOutCount >= 50) {
				int num = MAX_TIME - timeOutCount;
				tv_voice_daojishi.setVisibility(View.VISIBLE);
				tv_voice_daojishi.setText(String.valueOf(num));
				// At 60 ticks the countdown reaches 0: recording stops here and this tick sends or
				// drops the clip itself.
				if (num == 0) {
					
					stop();
					long timeoutEndT = System.currentTimeMillis();
					double time = (double) (timeoutEndT - startVoiceT) / 1000;
					int round = (int) FormatMathUtil.round(time, 0);
					// The measured duration can round above 60 because the first tick is posted
					// one second after the press, so it is clamped.
					if (round>60) {
						round=60;
					}
					System.out.println("roundaa--:"+String.valueOf(round));
					// Message text for the clip: rounded seconds, a hyphen, then the file name; 12
					// seconds with startVoiceT 5000 and myId 42 gives "12-500042.amr".
					voice_message = String.valueOf(round) + "-" + startVoiceT + String.valueOf(myId)
							+ ".amr";
						bt_voice.setBackgroundResource(R.drawable.press_say);
						rl_half_touming.setVisibility(View.GONE);
						linear_voice.setVisibility(View.GONE);
					
					// isSendVoice holds the last drag decision: false means the finger was in the
					// cancel zone, so the recorded file is deleted instead of uploaded.
					if (isSendVoice == false) {
						timeOutCount = 0;
						tv_voice_daojishi.setVisibility(View.GONE);
						String fileName = new StringBuilder(String.valueOf(startVoiceT)).append(String.valueOf(myId)).append(".amr").toString();
						File voiceFile = new File(dirVoice, fileName);
						if (voiceFile.exists()) {
							voiceFile.delete();
						}
					} else {//发送
						sendVoice();
						tv_voice_daojishi.setVisibility(View.GONE);
						timeOutCount = 0;
					}
					// Ends the tick loop and flags the auto-stop for the coming ACTION_UP;
					// returning skips the repost at the end.
					voiceTimeOutHandler.removeCallbacks(timeoutRunnable);
					isTimeOutVoice = true;
					return;
				}
			}
			voiceTimeOutHandler.postDelayed(timeoutRunnable, 1000);
		};
	};
	
	/**
	 * Defaults to true until the relation query in onCreate answers; together with isSendMsg it
	 * picks the branch taken by the send button.
	 */
	private boolean isFriend = true;
	/** 是否可以发送消息 */
	boolean isSendMsg = true;
	
	String urlPath= "https://www.chat-service.example/otos/Message/checkVersionInfo";

	@ViewInject(R.id.tv_voice_daojishi)
	private TextView tv_voice_daojishi;

	/**
	 * Path returned by PhotoUtils.takePicture; onActivityResult request code 2 compresses that
	 * file and resets the field after upload.
	 */
	protected String mCameraImagePath;
	private long voiceTimeout;
	/**
	 * Friend's remark name, loaded from the database or the server, copied into each outgoing
	 * ChatInfo; set to "" while unknown.
	 */
	String freindRemarkName;
	/** 语音文件保存路径 */
	File dirVoice;
	String newFileName;

	/**
	 * Formats the estimated server time in getServerTime as year-month-day_hour-minute-second.
	 */
	SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
			Locale.getDefault());
	/**
	 * From the "songhaoli" extra; when true, initData hides the right icon and the whole bottom
	 * input bar.
	 */
	boolean songhaoli = false;
	/** 认证类型 */
	String managertype = "";
	/**
	 * From the "usertype" extra, -1 when absent; 1 forces managertype to the literal
	 * "managertype", which lets the send button add the friend without verification.
	 */
	int usertype = 0;
	/** 记录头像地址 */
	private String headImg;
	/**
	 * Absolute path of the last voice file uploaded; onGetData passes it to sendDataLocalVoice
	 * once the upload returns.
	 */
	String sendpath ;
	
	/**
	 * Text of the pending voice message, built when recording ends and read when the upload reply
	 * arrives.
	 */
	String voice_message;
	
	/**
	 * Views are injected before initData because initData writes to them and creates mAdapter,
	 * which the relation callback below uses.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.o2o_chat_message_second1);

		mContext = getApplicationContext();
		ViewUtils.inject(this);

		// initData must precede initViewPager, since it fills the emoticon arrays that the grids
		// index.
		initData();
		initComponent();
		initEvents();
		initViewPager();
		registContentObserver();
		
		instance = this;
		
		// Asks the server whether the two users are friends and whether this user may send; a null
		// result disables sending while isFriend keeps its previous value.
		ServiceLocater.getService(IRemarkService.class).queryFriendRelation(myId,friendId,
						"https://www.chat-service.example/otos/chat/getFriendlys",this,
				new CMProgressMonitor(ChatMessageActivitySecond.this,false) {
					@Override
				protected void handleDone(Object returnVal) {
					FriendRelationResult res = (FriendRelationResult) returnVal;
					if(res != null){
						isSendMsg = res.isSendMessage();
						mAdapter.setIsSendMsg(isSendMsg);
						isFriend = res.isFriend();
					}else{
						isSendMsg = false;
					}
				}
				@Override
				protected void handleFailed(Throwable cause) {
						cause.printStackTrace();
					}
				});
	}
	
	/**
	 * Reads the physical screen width once for later photo compression.
	 */
	private void initComponent() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
	}
	
	/**
	 * Starts writing the clip to the given path and schedules the first amplitude poll.
	 */
	private void start(String name)
	{
		mSensor.start(name);
		voiceHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Removes both runnables before stopping the sensor so that no poll reads a stopped recorder,
	 * then resets the meter to its lowest image.
	 */
	private void stop()
	{
		voiceHandler.removeCallbacks(mSleepTask);
		voiceHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		volume.setImageResource(R.drawable.amp1);
	}
	
	/**
	 * Stops every player the adapter holds so voice playback halts when the screen leaves view;
	 * the players are stopped, not released.
	 */
	@Override
	protected void onStop() {
		HashMap<Integer, MediaPlayer> playerMap = mAdapter.getPlayerMap();
		if (playerMap != null) {
			Set<Map.Entry<Integer, MediaPlayer>> entries = playerMap.entrySet();
			Iterator<Map.Entry<Integer, MediaPlayer>> it = entries.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, MediaPlayer> entry = it
						.next();
				MediaPlayer value = entry.getValue();
				value.stop();
			}
		}
		super.onStop();
	};
	
	/**
	 * Maps the integer part of the amplitude to seven meter images, two values per step: 0–1 amp1
	 * up to 10–11 amp6, and anything else, including 12 and above or negative values, amp7; 4.7
	 * truncates to 4 and shows amp3.
	 */
	private void updateDisplay(double signalEMA)
	{	
		switch((int)signalEMA)
		{
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);
			
			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}
	
	/**
	 * Bound ids with no case below fall to default and do nothing.
	 */
	@OnClick({R.id.chatting_voice_btn, R.id.chatting_keyboard_btn, R.id.chatting_biaoqing_btn, R.id.chatting_biaoqing_focuse_btn, R.id.chatting_other, R.id.btn_send, R.id.et_sendmessage, R.id.btn_yuyin,
			2131296268, R.id.viewpager, 2131297178, R.id.iv_left, R.id.iv_right, R.id.ll_pager_under1, R.id.ll_pager_under2, 2131297193})
	public void OnClick(View v) {
		switch(v.getId()){
		case R.id.iv_left:
			// Saves or clears the draft, then finishes.
			exitBack();
			break;
		case R.id.iv_right:
			 Intent intent = new Intent(ChatMessageActivitySecond.this, FriendInformationActivity.class);
			 intent.putExtra("myId", myId);
			 intent.putExtra("friendName", friendName);
			 intent.putExtra("friendId", friendId);
			 intent.putExtra("headImg", headImg);
		     startActivity(intent);
			break;
		// Three outcomes: friend and allowed sends normally; not allowed with no managertype
		// stores the message locally as refused; every other case goes to the add-friend flow.
		case R.id.btn_send:
			//判断两人关系
			if (isFriend
					&& isSendMsg) {  //是好友，正常发送消息
				String typedText = mEditTextContent.getText().toString();
				if (TextUtils.isEmpty(typedText)) {
					Toast.makeText(this, "输入内容不能为空……", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The button stays disabled until onPostExecute re-enables it, so a second tap
				// cannot send the same text while the server time is fetched.
				btn_send.setBackgroundDrawable(null);
				btn_send.setBackgroundResource(R.drawable.btn_chat_sendunable);
				btn_send.setEnabled(false);

				String message = mEditTextContent.getText().toString();
				if (!TextUtils.isEmpty(message)) {

					// doInBackground blocks for up to five seconds in getServerTime; onPostExecute
					// then runs on the UI thread, where the widgets may be touched.
					new AsyncTask<Void, Void, String>(){
						@Override
						protected void onPostExecute(String result) {
							try {
								btn_send.setEnabled(true);
								btn_send.setBackgroundDrawable(null);
								btn_send.setBackgroundResource(R.drawable.btn_chat_send);
								if (TextUtils.isEmpty(result)) {
									Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
											"网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
								} else {
									// checkSendTime yields an empty string when the fetched time
									// is unusable, which aborts the send.
									String sendTime = CommonUtil.checkSendTime(result);
									if (TextUtils.isEmpty(sendTime)) {
										Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
												R.string.getServerTime_fail,
												Toast.LENGTH_SHORT).show();
									} else {
										// Only a true result clears the input and reloads from the
										// database, so the new message appears through
										// refreshData.
										Boolean send = HomeFragment.sendData(
												packagChatInfo(message, "NULL",
														null, ChatMessageActivitySecond.this,
														sendTime,freindRemarkName,0), 0,
														friendName,"",headImg);
										if (send) {
											mEditTextContent.setText("");
											ll_menu.setVisibility(View.GONE);
											refreshData();
										} else {
											Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
													R.string.message_send_fail,
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						protected String doInBackground(Void... params) {
							return getServerTime();
						};

					}.execute();
				}

				break;

			//判断关系（陌生人）
			} else if (!isSendMsg && TextUtils.isEmpty(managertype)) {//陌生人不可以发送消息    
				
				// Not allowed to send and no managertype: the text is never handed to sendData; it
				// is stored locally and shown with a refused notice.
				String typedText = mEditTextContent.getText().toString();
				if (TextUtils.isEmpty(typedText)) {
					Toast.makeText(this, "输入内容不能为空……", Toast.LENGTH_SHORT).show();
					return;
				}
				btn_send.setBackgroundDrawable(null);
				btn_send.setBackgroundResource(R.drawable.btn_chat_sendunable);
				btn_send.setEnabled(false);

				String message = mEditTextContent.getText().toString();
				if (!TextUtils.isEmpty(message)) {

					new AsyncTask<Void, Void, String>(){
						@Override
						protected void onPostExecute(String result) {
							try {
								btn_send.setEnabled(true);
								btn_send.setBackgroundDrawable(null);
								btn_send.setBackgroundResource(R.drawable.btn_chat_send);
								
								if (TextUtils.isEmpty(result)) {
									Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
											"网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
								} else {
									String sendTime = CommonUtil
											.checkSendTime(result);
									if (TextUtils.isEmpty(sendTime)) {
										Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
												R.string.getServerTime_fail,
												Toast.LENGTH_SHORT).show();
									} else {
										CommonUtil.showToast(ChatMessageActivitySecond.this, "消息已发出,但被对方拒收了。");
										// Built with packagChatInfoToBlack, then inserted directly
										// into the database for this friend.
										ChatInfo info = packagChatInfoToBlack(
												message, "NULL", null,
												ChatMessageActivitySecond.this, sendTime,freindRemarkName,0);
										ChatDBModel.insertChatInfoToDb(ChatMessageActivitySecond.this, info,
												friendName,headImg,0);
										mEditTextContent.setText("");
										refreshData();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						protected String doInBackground(Void... params) {
							return getServerTime();
						};

					}.execute();
				}

				break;

			//判断关系（陌生人），加为好友的流程
			} else {    
				
				// Only plain strangers get the relation toast; the text is still checked and may
				// be sent after the add-friend reply.
				if (TextUtils.isEmpty(managertype)) {// 陌生人
					Toast.makeText(this, R.string.friend_person_relation,
							Toast.LENGTH_SHORT).show();
				}
				String typedText = mEditTextContent.getText().toString().trim();
				if (TextUtils.isEmpty(typedText)) {
					Toast.makeText(this, "输入内容不能为空……", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Only the literal "managertype" issues the add-buddy request; the reply reaches
				// onGetData under ADDFRIEND, which then sends the typed text.
				if ("managertype".equals(managertype)) {// 不需要验证直接加好友
					
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("friendUserid",
							String.valueOf(ChatMessageActivitySecond.this
									.getUserInfo().getUserid()));
					params.addQueryStringParameter("otherid",
							String.valueOf(friendId));
					params.addQueryStringParameter("bankId",
							getUserInfo().getBANKDISTINGUISHID());
					// 调接口
					new GetServiceTask<UserInviteFriendResponse>()
					.getServiceData(
							params,
							"https://www.chat-service.example/otos/oto/inter/AddBuddyNeedVerify",
							this, true, UserInviteFriendResponse.class,
							ADDFRIEND, this);
					
					
				}
				
				break;
			}
			
		// Switches the bottom bar to hold-to-talk mode and closes the bottom panel.
		case R.id.chatting_voice_btn:
			chatting_voice_btn.setVisibility(View.GONE);
			keyboardBtn.setVisibility(View.VISIBLE);
			mEditTextContent.setVisibility(View.GONE);
			bt_voice.setVisibility(View.VISIBLE);
			ll_menu.setVisibility(View.GONE);
			break;
		case R.id.chatting_keyboard_btn:
			
			// Back to text mode: input field and emoticon and other buttons shown, talk button
			// hidden.
			keyboardBtn.setVisibility(View.GONE);
			ll_menu.setVisibility(View.GONE);
			biaoqingBtn.setVisibility(View.VISIBLE);
			otherBtn.setVisibility(View.VISIBLE);
			bt_voice.setVisibility(View.GONE);
			mEditTextContent.setVisibility(View.VISIBLE);
			chatting_voice_btn.setVisibility(View.VISIBLE);
			break;
			
		// Opens the emoticon pager and hides the menu grid, forcing text mode.
		case R.id.chatting_biaoqing_btn: // 表情
			CommonUtil.hiddenKeyBoard(this);
			mGridView.setVisibility(View.GONE);
			ll_menu.setVisibility(View.VISIBLE);
			ll_pager.setVisibility(View.VISIBLE);
			chatting_voice_btn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.GONE);
			mEditTextContent.setVisibility(View.VISIBLE);
			bt_voice.setVisibility(View.GONE);
			break;
		// Opens the menu grid (gallery, camera, red packet) and hides the emoticon pager.
		case R.id.chatting_other: // 其他
			CommonUtil.hiddenKeyBoard(this);
			ll_pager.setVisibility(View.GONE);
			ll_menu.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.VISIBLE);
			chatting_voice_btn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.GONE);
			mEditTextContent.setVisibility(View.VISIBLE);
			bt_voice.setVisibility(View.GONE);
			break;
			
		// --------------点击输入框的情况
		case R.id.et_sendmessage:
			// Tapping the input closes the bottom panel and returns to text mode.
			ll_menu.setVisibility(View.GONE);
			keyboardBtn.setVisibility(View.GONE);
			biaoqingBtn.setVisibility(View.VISIBLE);
			otherBtn.setVisibility(View.VISIBLE);
			mEditTextContent.setFocusable(true);
			mEditTextContent.setFocusableInTouchMode(true);
			break;
			
		// --------------切换小表情/大表情页
		case R.id.ll_pager_under1:
			// Tab one jumps to page 0, the first small emoticon page; onPageSelected then applies
			// the same tab colours.
			ll_pager_under1.setBackgroundColor(Color.parseColor("#dddddd"));
			ll_pager_under2.setBackgroundColor(Color.parseColor("#e9e9e9"));
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_pager_under2:
			ll_pager_under1.setBackgroundColor(Color.parseColor("#e9e9e9"));
			ll_pager_under2.setBackgroundColor(Color.parseColor("#dddddd"));
			// Tab two jumps to page 3, the first big emoticon page.
			mViewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		// Marks this conversation as open; onDestroy resets the value to -1.
		GlobalParams.currentChatId = friendId;
		// Cancels the notification with id 0 and reloads the list so messages that arrived while
		// away appear.
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(0);
		refreshData();
		super.onResume();
	}

	// 初始化功能菜单和表情页
	private void initViewPager() {
		
		// The menu grid is built before the emoticon pages; the two are independent.
		initMenuGridView1();// 初始化最下面三个 功能列表
		initViewPager2();// 初始化表情的情况， 默认情况下是有表情的。
	}

	/**
	 * Builds five pages: three small grids of 18 cells taken from images 0–17, 18–35 and 36–53,
	 * then two big pages of 10 cells served by MyAdapter at offsets 0 and 10; expressionImages
	 * must hold at least 54 entries or subList throws.
	 */
	private void initViewPager2() {

		LayoutInflater inflater = LayoutInflater.from(this);

		// A fresh list replaces any earlier pages before the pager adapter is created.
		grids = new ArrayList<GridView>();

		gView1 = (GridView) inflater.inflate(R.layout.grid_change1, null);

		gView2 = (GridView) inflater.inflate(R.layout.grid_change1, null);

		gView3 = (GridView) inflater.inflate(R.layout.grid_change1, null);
		
		gView4 = (GridView) inflater.inflate(
				R.layout.grid_change_bigexpression, null);// 大表情
		gView5 = (GridView) inflater.inflate(
				R.layout.grid_change_bigexpression, null);// 大表情

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < expressionImages.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this,
				listItems.subList(0, 18), R.layout.o2o_singleexpression1,
				new String[] { "image" }, new int[] { R.id.image });
		
		List<Map<String, Object>> listItemsBigExpressions = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < expressionImgsFromQieXi.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImgsFromQieXi[i]);
			// Big emoticon labels strip the first and last character, turning "[name]" into
			// "name"; indices 9 and 19 are the delete cells of the two big pages and get an empty
			// label.
			if ( (i!=9) && (i!=19)) {
				listItem.put("imageName", expressionImgNamesFromQieXi[i].substring(1, expressionImgNamesFromQieXi[i].length()-1));
			}else {
				listItem.put("imageName","");
			}
				
			listItemsBigExpressions.add(listItem);
		}
		
		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Cell 17, the last of 18, is backspace; any other cell appends the emoticon's
				// text token, not an image, to the input.
				if (arg2 == 17) {
					deleteMethod();
				} else {
					mEditTextContent.append(expressionImageNames[arg2]);
				}
			}
		});
		
		//大表情
		MyAdapter simpleAdapterBigExpression = new MyAdapter(0);
		// First big page: cells 0–8 append names 0–8 and cell 9 is backspace.
		gView4.setAdapter(simpleAdapterBigExpression);
		gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 9) {
					deleteMethod();
				} else {
					mEditTextContent.append(expressionImgNamesFromQieXi[arg2]);
				}
			}
		});
		
		// Second small page covers images 18–35, so a tapped cell adds 18 to reach its name.
		SimpleAdapter simpleAdapter2 = new SimpleAdapter(this,
				listItems.subList(18, 36), R.layout.o2o_singleexpression1,
				new String[] { "image" }, new int[] { R.id.image });
		gView2.setAdapter(simpleAdapter2);
		gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 17) {
					deleteMethod();
				} else {
					mEditTextContent.append(expressionImageNames[arg2 + 18]);
				}
			}
		});
		
		//大表情
		MyAdapter simpleAdapterBigExpression1 = new MyAdapter(10);
		// Second big page: MyAdapter offset 10, so cell 3 shows and appends entry 13.
		gView5.setAdapter(simpleAdapterBigExpression1);
		gView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 9) {
					deleteMethod();
				} else {
					mEditTextContent.append(expressionImgNamesFromQieXi[arg2 + 10]);
				}
			}
		});

		SimpleAdapter simpleAdapter3 = new SimpleAdapter(this,
				listItems.subList(36, 54), R.layout.o2o_singleexpression1,
				new String[] { "image" }, new int[] { R.id.image });
		gView3.setAdapter(simpleAdapter3);
		gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Third page: cell 16 does nothing, cell 17 is backspace, cells 0–15 append names
				// 36–51.
				if (arg2 == 16) {
					// 该位置不响应点击
				} else if (arg2 == 17) {
					deleteMethod();
				} else {
					mEditTextContent.append(expressionImageNames[arg2 + 36]);
				}
			}
		});
		
		
		
		
		// Adding order fixes page indices 0 to 4, which the tab buttons and onPageSelected assume.
		grids.add(gView1);
		grids.add(gView2);
		grids.add(gView3);
		grids.add(gView4);
		grids.add(gView5);

		// Pages are the prebuilt GridViews: instantiateItem adds the same view and returns it as
		// the key, destroyItem removes it, and isViewFromObject is identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));

				return grids.get(position);
			}

		};
		/*
		 * 小表情页显示三个指示点，大表情页只显示两个点，
		 * 切换时移除或重新添加第三个点
		 */
		llPointGroup.removeAllViews();

		// Indicator dots are 5 dp squares with a 5 dp left margin; all share one params object.
		int pointSize = DensityUtil.dip2px(this, 5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
		params.leftMargin = pointSize;
		
		ImageView ivPoint1 = new ImageView(this);
		ivPoint1.setLayoutParams(params);
		ivPoint1.setEnabled(false);

		ivPoint1.setImageResource(R.drawable.point_bg1);
		llPointGroup.addView(ivPoint1);
		
		ImageView ivPoint2 = new ImageView(this);
		ivPoint2.setLayoutParams(params);
		ivPoint2.setEnabled(false);

		ivPoint2.setImageResource(R.drawable.point_bg1);
		llPointGroup.addView(ivPoint2);
		
		//第三个点，只在小表情页显示
		ImageView ivPoint3 = new ImageView(this);
		ivPoint3.setLayoutParams(params);
		ivPoint3.setEnabled(false);

		ivPoint3.setImageResource(R.drawable.point_bg1);
		llPointGroup.addView(ivPoint3);

		
		// previousPosition is 0 at first, so the first dot starts enabled.
		llPointGroup.getChildAt(previousPosition).setEnabled(true);
		
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The old dot is disabled before any removal, because previousPosition may still
				// be 2 and point at the third dot about to be removed.
				llPointGroup.getChildAt(previousPosition).setEnabled(false);

				if (arg0 < 3) {
					ll_pager_under1.setBackgroundColor(Color.parseColor("#dddddd"));
					ll_pager_under2.setBackgroundColor(Color.parseColor("#e9e9e9"));
					previousPosition = arg0;
					// Returning from a big page re-adds the third dot at the end, where it is
					// child 2 again.
					if (pagerType2) {
						llPointGroup.addView(ivPoint3);
						pagerType2 = false;
					}
					llPointGroup.getChildAt(previousPosition).setEnabled(true);

				} else if (arg0 < 5) {

					ll_pager_under1.setBackgroundColor(Color.parseColor("#e9e9e9"));
					ll_pager_under2.setBackgroundColor(Color.parseColor("#dddddd"));
					// Big pages map to dots 0 and 1: selecting page 4 enables dot 1 with only two
					// dots shown.
					previousPosition = arg0 - 3;
					llPointGroup.removeView(ivPoint3);
					pagerType2 = true;
					
					
					llPointGroup.getChildAt(previousPosition).setEnabled(true);

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		
	}

	/**
	 * Backspace for big emoticons: if the text ends in "]", each '[' is tried from the end and the
	 * suffix starting there is matched against the big names; on a match characters are deleted up
	 * to and including that '['; with no match, or when the text does not end in "]", one
	 * character is deleted.
	 */
	private void deleteMethodBigExpression() {
		// Empty input returns at once, so the single-character delete below never runs on length
		// 0.
		if (mEditTextContent.getText().toString() == null
				|| TextUtils.isEmpty(mEditTextContent.getText().toString())) {
			return;
		}

		if (mEditTextContent.getText().toString().endsWith("]")) { // 如果尾部带“]”执行删除表情的功能
			for (int i = mEditTextContent.getText().toString().length() - 1; i >= 0; i--) {
				if (mEditTextContent.getText().toString().charAt(i) != '[') {
					continue;
				}
				String str = mEditTextContent.getText().toString()
						.substring(i, mEditTextContent.getText().toString().length());
				for (int j = 0; j < expressionImgNamesFromQieXi.length; j++) {
					if (str.equals(expressionImgNamesFromQieXi[j])) {
						// Example: "hi[x]" where "[x]" is a known name finds '[' at index 2,
						// deletes "]" and "x" until the text ends in "[", then deletes it, leaving
						// "hi".
						while (!mEditTextContent.getText().toString().endsWith("[")) {
							mEditTextContent.getText().delete(
									mEditTextContent.getText().toString().length() - 1,
									mEditTextContent.getText().toString().length());
						}

						// 还要删除一次
						mEditTextContent.getText().delete(
								mEditTextContent.getText().toString().length() - 1,
								mEditTextContent.getText().toString().length());
						return;
					}
				}
			}
		}

		// 普通文本的删除，1个字符
		mEditTextContent.getText().delete(
				mEditTextContent.getText().toString().length() - 1,
						mEditTextContent.getText().toString().length());

	}
	
	/**
	 * Same backspace as deleteMethodBigExpression, but the suffix is matched against
	 * expressionNameSum; every grid's delete cell calls this one.
	 */
	private void deleteMethod() {
		if (mEditTextContent.getText().toString() == null
				|| TextUtils.isEmpty(mEditTextContent.getText().toString())) {
			return;
		}

		if (mEditTextContent.getText().toString().endsWith("]")) { // 如果尾部带“]”执行删除表情的功能
			for (int i = mEditTextContent.getText().toString().length() - 1; i >= 0; i--) {
				if (mEditTextContent.getText().toString().charAt(i) != '[') {
					continue;
				}
				String str = mEditTextContent.getText().toString()
						.substring(i, mEditTextContent.getText().toString().length());
				for (int j = 0; j < expressionNameSum.length; j++) {
					if (str.equals(expressionNameSum[j])) {
						while (!mEditTextContent.getText().toString().endsWith("[")) {
							mEditTextContent.getText().delete(
									mEditTextContent.getText().toString().length() - 1,
									mEditTextContent.getText().toString().length());
						}

						// 还要删除一次
						mEditTextContent.getText().delete(
								mEditTextContent.getText().toString().length() - 1,
								mEditTextContent.getText().toString().length());
						return;
					}
				}
			}
		}

		// 普通文本的删除，1个字符
		mEditTextContent.getText().delete(
				mEditTextContent.getText().toString().length() - 1,
						mEditTextContent.getText().toString().length());

	}

	/**
	 * 最下面的3个功能的gridView：相册、拍照、红包
	 */
	private void initMenuGridView1() {

		// Positions 0, 1 and 2 open the gallery, the camera and the red packet check; their
		// results come back through onActivityResult or onGetData.
		MenuAdapter menuAdapter = new MenuAdapter(this);
		mGridView.setAdapter(menuAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 1相册 2拍照 3红包

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					PhotoUtils.selectPhoto(ChatMessageActivitySecond.this);
					break;
				case 1:
					// The camera path is kept so that onActivityResult can find the captured file.
					mCameraImagePath = PhotoUtils.takePicture(ChatMessageActivitySecond.this);
					break;
				case 2:
					toRedPacket();
					break;
				default:
					break;
				}
			}
		});
	}

	// 单页表情面板的初始化
	private void initViewPager1() {

		// One-page emoticon panel listing every image with no delete cell; it replaces grids and
		// the pager adapter, discarding the five pages built by initViewPager2 if called after it.
		LayoutInflater inflater = LayoutInflater.from(this);

		grids = new ArrayList<GridView>();

		gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < expressionImages.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.o2o_singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gView1.setAdapter(simpleAdapter);
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mEditTextContent.append(expressionImageNames[arg2]);
			}
		});
		grids.add(gView1);
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return grids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(grids.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));

				return grids.get(position);
			}

		};

		mViewPager.setAdapter(mPagerAdapter);

	}

	/**
	 * Reads intent extras and the signed-in user, restores the draft, resolves the remark name,
	 * then loads the conversation and builds mAdapter; it needs injected views and must run before
	 * initEvents and initViewPager.
	 */
	private void initData() {
		
		// The meter and sensor exist before any recording can start.
		volume.setBackgroundResource(R.drawable.amp1);
		mSensor=new SoundMeter();
		btn_send.setBackgroundResource(R.drawable.btn_chat_send);

		// 表情
		expressionImages = Expressions.expressionImgs100;
		expressionImageNames = Expressions.expressionImgNames100;

		expressionImgsFromQieXi = Expressions.expressionImgsFromQieXi;
		expressionImgNamesFromQieXi = Expressions.expressionImgNamesFromQieXi;

		expressionNameSum = Expressions.expressionNameSum;
		
		Intent intent = getIntent();
		songhaoli = intent.getBooleanExtra("songhaoli", false);
		if (songhaoli) {
			mIvRight.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.GONE);
		}
		// A null extra counts as empty for TextUtils.isEmpty, the same as a stranger.
		managertype = intent.getStringExtra("managertype");
		friendId = intent.getIntExtra("friendId", 0);
		usertype = intent.getIntExtra("usertype",-1 );
		if (usertype == 1) {
			managertype = "managertype";
		}
		/** 好友名称 */
		friendName = intent.getStringExtra("friendName");
		System.out.println("friendName---:"+friendName);
		// 头像
		headImg = intent.getStringExtra("headImg");
		System.out.println("second--headImg---:"+headImg);
		// myId must be known before the draft and message queries below, which filter on it.
		myId = this.getUserInfo().getUserid();
		// 读取草稿
		String draftContent = ChatDBModel.getDraftContentFromTable(this,
				friendId, myId,0);
		// The text watcher is attached later in initEvents, so the send button is shown here by
		// hand for a restored draft.
		if (!TextUtils.isEmpty(draftContent)) {
			mEditTextContent.setText(draftContent);
			otherBtn.setVisibility(View.GONE);
			btn_send.setVisibility(View.VISIBLE);
			btn_send.setEnabled(true);
			btn_send.setBackgroundDrawable(null);
			btn_send.setBackgroundResource(R.drawable.btn_chat_send);
		}
		// A cached remark name is used at once; otherwise the server is asked and a non-empty
		// answer is written back to both chat tables so the next open finds it locally.
		freindRemarkName = ChatDBModel.queryChatInfoRemarkName(this, friendId, myId);
		if (TextUtils.isEmpty(freindRemarkName)) {
			freindRemarkName = "";
			ServiceLocater.getService(IRemarkService.class).queryRemarkName
							(myId, friendId,"https://www.chat-service.example/otos/chat/queryFriendlyQuserMark",
							this,new CMProgressMonitor(ChatMessageActivitySecond.this,false) {
								@Override
								protected void handleDone(Object returnval) {
									// The reply is applied on the UI thread, since it updates the
									// title and the adapter.
									runOnUiThread(new Runnable() {
										public void run() {
											QueryRemarkNameBean result=(QueryRemarkNameBean)returnval;
											if (result != null) {
												freindRemarkName = result.getRemarkName();
											}
											// With no remark name the title falls back to the
											// friend's name.
											if (TextUtils.isEmpty(freindRemarkName)) {
												tv_name.setText(friendName);
												mAdapter.setFreindRemarkName(freindRemarkName);
											}else{
												mAdapter.setFreindRemarkName(freindRemarkName);
												tv_name.setText(freindRemarkName);
												ChatDBModel.updateChatInfoRemarkName(
														ChatMessageActivitySecond.this,
														friendId,myId, freindRemarkName);
												ChatDBModel.updateChatListInfoRemarkName(ChatMessageActivitySecond.this,
														friendId,myId, freindRemarkName);
											}
										}
									});
								}
							
								@Override
								protected void handleFailed(Throwable cause) {
									cause.printStackTrace();
								}
							});
		}else {
			tv_name.setText(freindRemarkName);
		}
		myName = this.getUserInfo().getRelname();
		

		List<ChatInfo> list = ChatDBModel.getChatInfoList(this,
				friendId, myId);
		// mDataArrays is still empty here, so getDisposeList fills it with every stored message in
		// order and flags time breaks.
		mDataArrays = getDisposeList(list);

		mAdapter = new ChatMessageAdapter(this, mDataArrays);
		mAdapter.setFriendName(friendName);
		mAdapter.setHeadImg(headImg);
		mAdapter.setFriendId(friendId);
		mAdapter.setMyId(myId);


		// One player per stored voice message, keyed by message id, before the adapter first
		// draws.
		playMap.clear();
		for (ChatInfo chat : list) {
			if (chat.getMessage_type() == 5) {
				playMap.put(chat.get_id(), new MediaPlayer());
			}
		}
		mAdapter.setPlayMap(playMap);

		mAdapter.setAnimationMap(animationMap);
		// 设置数据适配器
		mListView.setAdapter(mAdapter);
		// Moves the list to its end so the newest message shows.
		mListView.setSelection(mDataArrays.size());

	}

	/**
	 * 处理list集合
	 */
	private List<ChatInfo> getDisposeList(List<ChatInfo> list) {

		// Appends every item of list to mDataArrays and returns mDataArrays itself, so callers
		// must clear it first; an empty list leaves both mDataArrays and tempTime unchanged.
		String[] arrays = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				arrays[i] = list.get(i).getSend_time();
				tempTime = arrays[i];
				mDataArrays.add(list.get(i));
			}
			if (i > 0) {
				arrays[i] = list.get(i).getSend_time();
				if (i == list.size() - 1) {
					tempTime = arrays[i];
				}
				// The first message is never flagged; a later one gets setTimeFiveMinute(true)
				// when compareDate against the previous send time returns false.
				if (CommonUtil.compareDate(arrays[i], arrays[i - 1])) {
					mDataArrays.add(list.get(i));
				} else {
					list.get(i).setTimeFiveMinute(true);
					mDataArrays.add(list.get(i));
				}
			}
		}
		return mDataArrays;

	}

	/**
	 * 处理单个chatinfo
	 */
	private ChatInfo getDisposeInfo(ChatInfo minfo) {
		// With nothing shown yet the message is returned unflagged.
		if (mDataArrays.size() > 0) {
			String lastTime = mDataArrays.get(mDataArrays.size() - 1)
					.getSend_time();
			String nextTime = minfo.getSend_time();
			// An empty send time on the last shown message falls back to tempTime.
			if (TextUtils.isEmpty(lastTime)) {
				lastTime = tempTime;
			}
			// When compareDate of new against last is false, the message is flagged and becomes
			// the new reference time.
			if (!CommonUtil.compareDate(nextTime, lastTime)) {
				tempTime = minfo.getSend_time();
				minfo.setTimeFiveMinute(true);
			}
		}
		return minfo;
	}

	private void registContentObserver() {
		// The Handler is created on the main thread, so onChange runs there; true also watches
		// URIs under the chat URI. onDestroy unregisters it.
		msgObserver = new MessageObserver(new Handler());
		getContentResolver().registerContentObserver(
				ChatProvider.CONTENT_CHAT_URI, true, msgObserver);
	}

	private void initEvents() {
		
		// Voice clips live in the "llbtvoice" folder of external storage, created if absent.
		dirVoice = new File(Environment.getExternalStorageDirectory(),"llbtvoice".concat("/"));
		if (!dirVoice.exists()) {
			dirVoice.mkdirs();
		}

		// Scroll callbacks keep ScrollState current for the observer and dismiss the adapter's
		// popup.
		mListView.setOnScrollListener(this);
		
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only text counts as empty, so the send button appears only for real
				// content and otherwise gives way to the other button.
				String str = s.toString().trim();
				if (!TextUtils.isEmpty(str)) {
					otherBtn.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
					btn_send.setEnabled(true);
					btn_send.setBackgroundDrawable(null);
					btn_send.setBackgroundResource(R.drawable.btn_chat_send);
				} else {
					btn_send.setVisibility(View.GONE);
					otherBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 // Focusing the input closes the bottom panel.
				 if (hasFocus) {
					 ll_menu.setVisibility(View.GONE);
				 }
			}
		});
		
		bt_voice.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false at the end leaves the Button's own touch handling in charge,
				// which keeps MOVE and UP events arriving for this gesture.
				switch (event.getAction()) {
				// A cancelled touch clears isSendVoice and falls through to ACTION_UP, which then
				// stops the recorder and deletes the clip.
				case MotionEvent.ACTION_CANCEL:
					isSendVoice = false;
				case MotionEvent.ACTION_UP:
					// Every release ends the countdown and hides its label, whatever happens next.
					voiceTimeOutHandler.removeCallbacks(timeoutRunnable);
					timeOutCount = 0;
					tv_voice_daojishi.setVisibility(View.GONE);
					// The clip was already finished by timeoutRunnable, so only the flag is
					// cleared.
					if (isTimeOutVoice) {
						isTimeOutVoice=false;
						break;
					}
					// Nothing was recorded by the press (no SD card): nothing to stop or send.
					if (mRecord_State != RECORD_ING) {
						break;
					}
					// State is reset before stop so a stray second release is ignored by the check
					// above.
					mRecord_State = RECORD_NO;
					stop();
					endVoiceT = System.currentTimeMillis();
					// Duration in seconds; under 1.0 the clip is discarded, otherwise it is
					// rounded by FormatMathUtil.round(time, 0) for the message text.
					double time = (double) (endVoiceT-startVoiceT)/1000;
					System.out.println("time--:"+String.valueOf(time));
					int round = (int) FormatMathUtil.round(time, 0);;
					System.out.println("round--:"+String.valueOf(round));
					voice_message = String.valueOf(round) + "-" + startVoiceT + String.valueOf(myId)
							+ ".amr";
					//按着时间＜1秒
					if (time<1.0) {
						
						// The short clip's file is deleted and a "too short" hint is shown in the
						// overlay.
						String shortFileName = new StringBuilder(String.valueOf(startVoiceT)).append(String.valueOf(myId)).append(".amr").toString();
						File shortVoiceFile = new File(dirVoice, shortFileName);
						if (shortVoiceFile.exists()) {
							shortVoiceFile.delete();
						}
						button_huodong.setBackgroundDrawable(null);
						button_huodong.setBackgroundResource(R.drawable.voice_text_bg);
						button_huodong.setText("说话时间太短");

						linear_huatong_and_volume.setVisibility(View.GONE);
						iv_voice_tanhao.setVisibility(View.VISIBLE);
						
						// The overlay stays up for 800 ms so the hint can be read, then closes.
						voiceHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								bt_voice.setBackgroundDrawable(null);
								bt_voice.setBackgroundResource(R.drawable.press_say);
								rl_half_touming.setVisibility(View.GONE);
								linear_voice.setVisibility(View.GONE);
								
							}
						}, 800);
						
					}else {
						// The overlay closes at once for a clip of one second or longer.
						bt_voice.setBackgroundDrawable(null);
						bt_voice.setBackgroundResource(R.drawable.press_say);
						rl_half_touming.setVisibility(View.GONE);
						linear_voice.setVisibility(View.GONE);

						// isSendVoice is armed on press and keeps the value set by the last
						// ACTION_MOVE; a cancelled touch clears it.
						if (isSendVoice) {//下面确定发送
							System.out.println("fasong fasong");
							
							String fileName = new StringBuilder(String.valueOf(startVoiceT)).append(String.valueOf(myId)).append(".amr").toString();
							File sendFile = new File(dirVoice, fileName);
							sendpath = sendFile.getAbsolutePath();
							File file = new File(sendpath);
							RequestParams params = new RequestParams();
							MultipartEntity mpEntity  = new MultipartEntity(); //文件传输
							FileBody fBody = new FileBody(file);  
							mpEntity.addPart("uploadImage", fBody);
							params.setBodyEntity(mpEntity);
							 // Uploads the clip with request code 56; onGetData then sends the
							 // voice message once the server returns the file URL.
							 new GetServiceTask<UpLoadImgInfo>()
							 .getServiceData4Post(params, "https://www.chat-service.example/otos/oto/inter/getChatUploadPictures", ChatMessageActivitySecond.this, false,UpLoadImgInfo.class ,56);

						}else {//上面取消发送
							String fileName = new StringBuilder(String.valueOf(startVoiceT)).append(String.valueOf(myId)).append(".amr").toString();
							File voiceFile = new File(dirVoice, fileName);
							if (voiceFile.exists()) {
								voiceFile.delete();
							}
						}
						
					}
					
					break;
				case MotionEvent.ACTION_DOWN:
					// Reset before the SD check so a press without storage leaves the release path
					// with nothing to stop.
					mRecord_State = RECORD_NO;
					// With no SD card nothing is recorded; the toast explains and the state stays
					// RECORD_NO.
					if (!CommonUtil.haveSDCard()) {
						CommonUtil.showToast(ChatMessageActivitySecond.this, "没有SD卡");
						return false;
					}
					
					// The press time names the file and anchors both the duration and the drift
					// measurement.
					startVoiceT = System.currentTimeMillis();
					mStartY = event.getY();
					// Armed as send; ACTION_MOVE may clear it.
					isSendVoice = true;
					bt_voice.setBackgroundDrawable(null);
					bt_voice.setBackgroundResource(R.drawable.up_over);
					rl_half_touming.setVisibility(View.VISIBLE);
					linear_voice.setVisibility(View.VISIBLE);
					
					linear_huatong_and_volume.setVisibility(View.VISIBLE);
					iv_voice_tanhao.setVisibility(View.GONE);
					
					String newFileName = new StringBuilder(String.valueOf(startVoiceT)).append(String.valueOf(myId)).append(".amr").toString();
					File voiceFile = new File(dirVoice, newFileName);
		
					// Recording starts before the state becomes RECORD_ING.
					start(voiceFile.getAbsolutePath());
					mRecord_State = RECORD_ING;
					// The first countdown tick fires one second after the press.
					voiceTimeOutHandler.postDelayed(timeoutRunnable, 1000);
					
					//按下时停止正在播放的语音
					Set<Map.Entry<Integer, MediaPlayer>> entries = playMap.entrySet();
					Iterator<Map.Entry<Integer, MediaPlayer>> it = entries.iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, MediaPlayer> entry = it.next();
						MediaPlayer value = entry.getValue(); 
						value.stop();
					}
					CommonUtil.hiddenKeyBoard(ChatMessageActivitySecond.this);

					
					break;
					
				case MotionEvent.ACTION_MOVE:
				
					// Distance is absolute, so dragging downward past voice_Distance also switches
					// to cancel.
					mOffsetY = (int) Math.abs(event.getY() - mStartY);
					Log.e("mOffsetY",String.valueOf(mOffsetY));  
					
					// Beyond the threshold the hint switches to release-to-cancel and the clip
					// will be dropped; moving back inside re-arms sending.
					if (mOffsetY>=voice_Distance) {
						
						button_huodong.setBackgroundDrawable(null);
						button_huodong.setBackgroundResource(R.drawable.voice_text_bg);
						button_huodong.setText("松开手指 取消发送");
						isSendVoice = false;
					}else {
						button_huodong.setBackgroundDrawable(null);
						button_huodong.setText("手指上滑 取消发送");
						isSendVoice = true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the open-conversation marker set in onResume.
		GlobalParams.currentChatId = -1;
		// Updates the counts and marks the conversation read for this user.
		ChatDBModel.CheckCountsFromCursor(mContext, friendId,
				myId,0);
		ChatDBModel.updateReadState(this, friendId,
				getUserInfo().getUserid(),0);
	
		// The observer is unregistered here and players are released, since playMap holds native
		// players.
		getContentResolver().unregisterContentObserver(msgObserver);
		releasePlayers();
		if (instance == this) {
			instance = null;
		}
	}

	private void releasePlayers() {
		// Release then clear, so the map never keeps released players.
		for (MediaPlayer player : playMap.values()) {
			player.release();
		}
		playMap.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request codes: PHOTORESOULT returns a cropped bitmap in extras "data", 2 returns the
		// camera capture at mCameraImagePath, and 5 returns a gallery Uri. Each path checks the
		// server time before saving the bitmap and uploading it.
		switch (requestCode) {
		case PHOTORESOULT:
			// 裁剪结果
			if (resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					final Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// A valid server time is required before the photo is saved and uploaded,
						// as for every other send.
						new AsyncTask<Void, Void, String>(){
							@Override
							protected void onPostExecute(String result) {
								try {
									
									if (TextUtils.isEmpty(result)) {
										Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
												"网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
									} else {
										String sendTime = CommonUtil
												.checkSendTime(result);
										if (TextUtils.isEmpty(sendTime)) {
											Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
													R.string.getServerTime_fail,
													Toast.LENGTH_SHORT).show();
										} else {
											// The cropped bitmap is written to a file so it can go
											// in a multipart upload.
											String path = PhotoUtils.savePhotoToSDCard(photo);
											upLoadImage(path);
											
											
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							@Override
							protected String doInBackground(Void... params) {
								return getServerTime();
							};
							
						}.execute();
					}
				}
			}
			break;
		case 2:
			// 拍照
			if (resultCode == RESULT_OK) {

				// Compresses the captured file to the screen width with argument 2.
				Bitmap bitmap = PhotoUtils.CompressionPhoto(mScreenWidth,mCameraImagePath,2);
				if (mCameraImagePath != null && bitmap != null) {
					final Bitmap photo=bitmap;
					new AsyncTask<Void, Void, String>(){
						@Override
						protected void onPostExecute(String result) {
							try {
								
								if (TextUtils.isEmpty(result)) {
									Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
											"网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
								} else {
									String sendTime = CommonUtil
											.checkSendTime(result);
									if (TextUtils.isEmpty(sendTime)) {
										Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
												R.string.getServerTime_fail,
												Toast.LENGTH_SHORT).show();
									} else {
										mCameraImagePath = PhotoUtils.savePhotoToSDCard(photo);
							        	upLoadImage(mCameraImagePath);

							   	       // Cleared once the capture has been uploaded.
							   	       mCameraImagePath = null;
							        
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						protected String doInBackground(Void... params) {
							return getServerTime();
						};
						
					}.execute();
				}
			}
			break;
		case 5:// 相册照片
			if (intent != null) {
				if (resultCode == RESULT_OK) {
					if (intent.getData() != null) {
						if (!FileUtils.isSdcardExist()) {
							showCustomToast("SD卡不可用,请检查");
							return;
						}
						// The Uri is resolved to a file path through the MediaStore DATA column.
						Uri uri = intent.getData();
						String[] proj = { MediaColumns.DATA };
						Cursor cursor = managedQuery(uri, proj, null, null,
								null);
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaColumns.DATA);
							if (cursor.getCount() > 0 && cursor.moveToFirst()) {
								String path = cursor.getString(column_index);
								final Bitmap bitmap = PhotoUtils.getBitmapFromFile(path);
								// Only an existing path is uploaded; otherwise a "bad image" toast
								// is shown.
								if (path != null) {
									new AsyncTask<Void, Void, String>(){
										@Override
										protected void onPostExecute(String result) {
											try {
												
												if (TextUtils.isEmpty(result)) {
													Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
															"网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
												} else {
													String sendTime = CommonUtil
															.checkSendTime(result);
													if (TextUtils.isEmpty(sendTime)) {
														Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
																R.string.getServerTime_fail,
																Toast.LENGTH_SHORT).show();
													} else {
														String path = PhotoUtils.savePhotoToSDCard(bitmap);
														upLoadImage(path);
														
													}
												}
												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										
										@Override
										protected String doInBackground(Void... params) {
											return getServerTime();
										};
										
									}.execute();
								} else {
									Toast.makeText(getApplicationContext(),
											"图片不正确", Toast.LENGTH_LONG).show();
								}

							}
						}
					}
				}
			}
			break;
		}
	}
	
	
	private void upLoadImage(String imgUrl){
		try {
			
			// A null path, as from a failed save, shows a toast and sends nothing.
			if (imgUrl==null) {
				Toast.makeText(this, "图片不正确", Toast.LENGTH_SHORT).show();
			}else {
				
				File file = new File(imgUrl);
				RequestParams params = new RequestParams();
				// Multipart body with the file under "uploadImage" and its file name under
				// "picName"; request code 0 routes the reply to onGetData's default branch.
				MultipartEntity mpEntity  = new MultipartEntity(); //文件传输
				FileBody fBody = new FileBody(file);  
				mpEntity.addPart("uploadImage", fBody);
				mpEntity.addPart("picName", new StringBody(fBody.getFilename())); 
				params.setBodyEntity(mpEntity);
				new GetServiceTask<UpLoadImgInfo>()
				.getServiceData4Post(params, "https://www.chat-service.example/otos/oto/inter/getChatUploadPictures", this,true,
						UpLoadImgInfo.class ,0);
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onGetData(Object obj, int what) {
		// Dispatches network replies by request code: relation check, voice upload (56), add
		// friend, red packet check, and by default image upload.
		switch (what) {
			case CHECKRELATION://查询双方关系
			
				String relationData = (String) obj;
				// The first and last characters are dropped before parsing, so a reply of
				// "[{...}]" becomes "{...}"; a missing "flag" leaves isFriend unchanged.
				String relationJson = relationData.substring(1, relationData.length() - 1);
				System.out.println("relation---:"+relationJson);
				Log.e("relation",relationJson);
			    JSONObject job;
				try {
					job = new JSONObject(relationJson);
					if (job.has("flag")) {
						String flag = job.getString("flag");
						if ("true".equals(flag)) {
							isFriend = true;
							System.out.println("----is friend----");
						}else {
							isFriend = false;
							System.out.println("-----not friend------");
						}
					}
					 
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 56://语音上传
				
				// An empty URL means the voice upload failed.
				UpLoadImgInfo resultVoice = (UpLoadImgInfo) obj;
				String voiceUrl = resultVoice.getUplodImage();
				if (TextUtils.isEmpty(voiceUrl)) {
					CommonUtil.showToast(this, "发送语音失败");
				}else{
					
				new AsyncTask<Void, Void, String>(){
					@Override
					protected void onPostExecute(String result) {
						try {
							if (TextUtils.isEmpty(result)) {
								Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
										"网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
							} else {
							
								// The fetched time is used as is here, without checkSendTime; the
								// message text is voice_message, the voice field holds the
								// uploaded URL, and sendpath gives the local file.
								Boolean sendData = HomeFragment.sendDataLocalVoice(packagChatInfo_havevoice(voiceUrl,voice_message,"",
												null, ChatMessageActivitySecond.this, result, freindRemarkName,5), 0,
												friendName,"",headImg,sendpath);
								if (sendData) {
									refreshData();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					protected String doInBackground(Void... params) {
						return getServerTime();
					};
					
				}.execute();
				}
				
				break;

			case ADDFRIEND://加好友
				
				UserInviteFriendResponse addFriendResult = (UserInviteFriendResponse) obj;
				System.out.println("result2-----:"+addFriendResult.toString());
				System.out.println("getcode-----:"+addFriendResult.getCode());
				int code= addFriendResult.getCode();
				
				// Codes 1, 2, 3 and 6 count as success: the user becomes a friend and the typed
				// text is sent.
				if ( (1==code) || (3==code) || (2==code) || (6==code)) {
					
					isFriend = true;//变成好友
					
					// The text is read again, since the input may have changed while the add
					// request was in flight.
					String typedText = mEditTextContent.getText().toString();
					if (TextUtils.isEmpty(typedText)) {
						Toast.makeText(this, "输入内容不能为空……", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					btn_send.setBackgroundDrawable(null);
					btn_send.setBackgroundResource(R.drawable.btn_chat_sendunable);
					btn_send.setEnabled(false);

					String message = mEditTextContent.getText().toString();
					if (!TextUtils.isEmpty(message)) {

						new AsyncTask<Void, Void, String>(){
							@Override
							protected void onPostExecute(String result) {
								try {
									btn_send.setEnabled(true);
									btn_send.setBackgroundDrawable(null);
									btn_send.setBackgroundResource(R.drawable.btn_chat_send);
									if (TextUtils.isEmpty(result)) {
										Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
												R.string.netstart_none,
												Toast.LENGTH_SHORT).show();
									} else {
										String sendTime = CommonUtil
												.checkSendTime(result);
										if (TextUtils.isEmpty(sendTime)) {
											Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
													R.string.getServerTime_fail,
													Toast.LENGTH_SHORT).show();
										} else {
											// The message is added directly with its time flag
											// applied through getDisposeInfo, instead of reloading
											// from the database.
											mDataArrays
													.add(getDisposeInfo(packagChatInfo(
															message, "NULL",
															null, ChatMessageActivitySecond.this,
															sendTime,freindRemarkName,0)));
											mAdapter.notifyDataSetChanged();
											mListView
													.setSelection(mDataArrays
															.size());
											mEditTextContent.setText("");
											HomeFragment.sendData( // 发送给好友的信息
													packagChatInfo(message,
															"NULL", null,
															ChatMessageActivitySecond.this, sendTime,freindRemarkName,0),
													0, friendName,"",headImg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							@Override
							protected String doInBackground(Void... params) {
								return getServerTime();
							};
							
						}.execute();
					}
					
				
				}else {
					// Other codes show the server's error message.
					Toast.makeText(getApplicationContext(), addFriendResult.getErrorMsg(), Toast.LENGTH_LONG).show();	
				}
				
				break;
			case BEAN://查询红包信息
				String countStr =(String)obj;
				try {
					JSONObject jsonObj = new JSONObject(countStr);
					// Flag -1 opens the password setup screen for result with code 1; any other
					// flag opens the red packet screen.
					int flag = jsonObj.getInt("flag");
					if (flag == -1) {
						Intent intent = new Intent();
						intent.setClass(ChatMessageActivitySecond.this,MyAccountSetPasswordActivity.class);
						startActivityForResult(intent, 1);
					} else {
						startActivity(RedPacketActivity.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default :

				// Default branch: image upload reply with the stored image URL.
				UpLoadImgInfo result = (UpLoadImgInfo) obj;
				String imgUrl = result.getUplodImage();
				if (TextUtils.isEmpty(imgUrl)) {
					CommonUtil.showToast(this, "图片上传失败");
				}else {
					
					new AsyncTask<Void, Void, String>(){
						@Override
						protected void onPostExecute(String result) {
							try {

								if (TextUtils.isEmpty(result)) {
									Toast.makeText(ChatMessageActivitySecond.this.getApplicationContext(),
											"网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
								} else{
									// Allowed users send a type 1 message whose text is the image
									// placeholder and whose image is the URL.
									if (isSendMsg) {
										Boolean sendData = HomeFragment.sendData(
												packagChatInfo("[图片]", // 表示图片
														imgUrl,
														null,
														ChatMessageActivitySecond.this, result,freindRemarkName,1),
												0, friendName,"",headImg);
										if (sendData) {
											refreshData();
											mEditTextContent.setText("");
											ll_menu.setVisibility(View.GONE);
										} 
									}else {
										// When sending is not allowed the image message is stored
										// locally, marked with packagChatInfoToBlack, and a
										// refused notice is shown.
										CommonUtil.showToast(ChatMessageActivitySecond.this, "图片已发出,但被对方拒收了。");
										ChatInfo info = packagChatInfoToBlack("[图片]", imgUrl, null, ChatMessageActivitySecond.this, result,freindRemarkName,1);
										ChatDBModel.insertChatInfoToDb(ChatMessageActivitySecond.this, info,friendName,headImg,0);
										refreshData();
									}
									
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						protected String doInBackground(Void... params) {
							return getServerTime();
						};
						
					}.execute();
				}
				break;
		}

	}

	/**
	 * 调用系统自带的图片裁剪工具，裁剪为320x320
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// "return-data" true makes the crop screen put the bitmap into extras "data", which
		// onActivityResult reads for PHOTORESOULT.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	private ChatInfo packagChatInfo(String msg, String imgUrl, byte[] imgBytes,
			Context context, String currentTime,String freindRemarkName,int message_type) {
		// Outgoing message from myId to friendId with all type fields 0, product and voice set to
		// the string "NULL", and sender name and head image read from saved user info; imgBytes is
		// set only when non-null.
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setImage(imgUrl);
		mChatInfo.setMessage(msg);
		mChatInfo.setProduct_info("NULL");
		mChatInfo.setReceive_id(friendId); 
		mChatInfo.setReceive_type(0);
		mChatInfo.setSend_type(0);
		mChatInfo.setSender_id(myId);
		mChatInfo.setSender_type(0);
		mChatInfo.setSend_time(currentTime);
		mChatInfo.setRemarkname(freindRemarkName);
		mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(context).getRelname());
		mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(context).getHeadimage());
		mChatInfo.setMessage_type(message_type);
		mChatInfo.setVoice("NULL");
		if (imgBytes != null) {
			mChatInfo.setImgBytes(imgBytes);
		}
		return mChatInfo;
	}
	private ChatInfo packagChatInfo_havevoice(String voiceUrl,String msg, String imgUrl, byte[] imgBytes,
			Context context, String currentTime,String freindRemarkName,int message_type) {
		// Same fields as packagChatInfo, except that voice carries the uploaded voice URL.
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setImage(imgUrl);
		mChatInfo.setMessage(msg);
		mChatInfo.setProduct_info("NULL");
		mChatInfo.setReceive_id(friendId); // 给谁发就是谁的id
		mChatInfo.setReceive_type(0);
		mChatInfo.setSend_type(0);
		mChatInfo.setSender_id(myId);
		mChatInfo.setSender_type(0);
		mChatInfo.setSend_time(currentTime);
		mChatInfo.setRemarkname(freindRemarkName);
		mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(context).getRelname());
		mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(context).getHeadimage());
		mChatInfo.setMessage_type(message_type);
		mChatInfo.setVoice(voiceUrl);
		if (imgBytes != null) {
			mChatInfo.setImgBytes(imgBytes);
		}
		return mChatInfo;
	}

	private ChatInfo packagChatInfoToBlack(String msg, String imgUrl,
			byte[] imgBytes, Context context, String currentTime,String freindRemarkName,int message_type) {
		// Same fields as packagChatInfo, except that voice is "10000"; it is used only for
		// messages stored locally after a refusal.
		ChatInfo mChatInfo = new ChatInfo();
		mChatInfo.setImage(imgUrl);
		mChatInfo.setMessage(msg);
		mChatInfo.setProduct_info("NULL");
		mChatInfo.setReceive_id(friendId);
		mChatInfo.setReceive_type(0);
		mChatInfo.setSend_type(0);
		mChatInfo.setSender_id(myId);
		mChatInfo.setSender_type(0);
		mChatInfo.setSend_time(currentTime);
		mChatInfo.setRemarkname(freindRemarkName);
		mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(context).getRelname());
		mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(context).getHeadimage());
		mChatInfo.setMessage_type(message_type);
		mChatInfo.setVoice("10000");
		if (imgBytes != null) {
			mChatInfo.setImgBytes(imgBytes);
		}
		return mChatInfo;
	}


	// 滚动监听 -------------------
	private int ScrollState = -1;

	/**
	 * 记录列表位置：0=顶部，1=底部，2=中间
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		switch (view.getId()) {
		case R.id.listview:
			// ScrollState starts at -1; a first visible item of 0 wins over the bottom test, so a
			// short list that fits the screen reports 0, not 1.
			if (firstVisibleItem == 0) {
				// 置顶
				ScrollState = 0;
			} else if (visibleItemCount + firstVisibleItem == totalItemCount) {
				// 置底
				ScrollState = 1;
			} else {
				ScrollState = 2;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 3种状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging both dismiss the adapter's popup; idle does nothing.
		switch (scrollState) {

		case SCROLL_STATE_IDLE://静止
			break;
		case SCROLL_STATE_TOUCH_SCROLL://触发移动滚动时
			PopupWindow popWindow = mAdapter.getPopWindow();
			if (popWindow != null) {
				popWindow.dismiss();
			}
			break;
		case SCROLL_STATE_FLING://手指离开屏幕，但是列表还在滚动时
			PopupWindow popWindow2 = mAdapter.getPopWindow();
			if (popWindow2 != null) {
				popWindow2.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {

		// Reloads the whole conversation from the database and scrolls to the newest message.
		List<ChatInfo> list = ChatDBModel.getChatInfoList(
				ChatMessageActivitySecond.this, friendId, myId);
		// Cleared first because getDisposeList appends to this same list, which the adapter holds.
		mDataArrays.clear();
		mDataArrays = getDisposeList(list);
		
		// Old players are released, then one new player is created per voice message in the
		// reloaded list.
		releasePlayers();
		animationMap.clear();
		for (ChatInfo chat : list) {
			if (chat.getMessage_type() == 5) {
				playMap.put(chat.get_id(), new MediaPlayer());
			} 
		}
		mAdapter.setPlayMap(playMap);

		mAdapter.setAnimationMap(animationMap);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mDataArrays.size());

	}

	public void refreshData2() {
		// Same reload as refreshData but keeps the current scroll position.
		List<ChatInfo> list = ChatDBModel.getChatInfoList(
				ChatMessageActivitySecond.this, friendId, myId);
		mDataArrays.clear();
		mDataArrays = getDisposeList(list);
		
		releasePlayers();
		animationMap.clear();
		for (ChatInfo chat : list) {
			if (chat.getMessage_type() == 5) {
				playMap.put(chat.get_id(), new MediaPlayer());
			} 
		}
		mAdapter.setPlayMap(playMap);

		mAdapter.setAnimationMap(animationMap);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Estimates the server clock on the app executor and waits up to five seconds; it returns null
	 * on timeout or error, so callers treat an empty result as a network failure.
	 */
	private String getServerTime() {
		String mresult = null;
		Future<String> future = MyApplication.getExecuteService().submit(new Callable<String>(){
			
			@Override
			public String call(){
				String content = null;
				try {
					// A stored server time plus the local time elapsed since it was recorded gives
					// the estimate: stored time X with local_begin_time 1000 and now 6000 yields X
					// plus 5000 ms.
					MessageTimeProcess dbtime = ChatDBModel.queryServerTimeContent(ChatProvider.getDB(),1);
					if (dbtime!=null) {
						Long servertime = dbtime.getServertime();
						Long local_begin_time = dbtime.getLocal_begin_time();
						Long endtime = System.currentTimeMillis();
						Long resultTime = endtime-local_begin_time;
						// With zero or negative elapsed time, meaning the local clock did not
						// advance since recording, the server is asked directly and "serverDate"
						// is read, or "" if missing.
						if (resultTime <= 0) {
							ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
							content = AddHttpUtils.postByHttpClient(ChatMessageActivitySecond.this,"https://www.chat-service.example/otos/chat/accessServerTime", alist);
							JSONObject job = new JSONObject(content);
							content = job.optString("serverDate","");
						}else {
							Long lastTime = servertime+resultTime;
							Date date = new Date(lastTime);
							content = mformat.format(date);
							System.out.println("cecece--:"+content);
						}
					}else {
						System.out.println("nulllnulllnulllnulllnulllnulllnulll");
						//db为空
						ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
						content = AddHttpUtils.postByHttpClient(ChatMessageActivitySecond.this,"https://www.chat-service.example/otos/chat/accessServerTime", alist);
						JSONObject job = new JSONObject(content);
						content = job.optString("serverDate","");
					}
				} catch (Exception e) {
					content = null;
					e.printStackTrace();
				}

				return content;
			}
		});

		try {
			// The wait blocks its caller, so this runs only from doInBackground.
			mresult = future.get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mresult;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitBack so that the draft is saved or cleared before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出聊天：有输入内容时保存草稿，否则清除草稿
	 */
	private void exitBack() {
		CommonUtil.hiddenKeyBoard(this);
		// The draft is trimmed, so whitespace-only input counts as empty.
		String msg = mEditTextContent.getText().toString().trim();
		boolean haveDataInChatInfo = ChatDBModel.isHaveDataInChatInfo(ChatProvider.getDB(), friendId, myId);
		if (!TextUtils.isEmpty(msg)) {
			if (haveDataInChatInfo) {
				ChatDBModel.updateDraftContent(ChatProvider.getDB(), friendId, myId, 0, msg);
			} else {
				// 没有聊天记录时先插入占位记录再保存草稿
				ContentValues values = new ContentValues();
				// With no stored rows for this friend, placeholder rows (empty message,
				// receive_type "1000") are inserted into CHAT_INFO and CHAT_LIST_INFO so the draft
				// has a row to update.
				values.put("message", "");
				values.put("friend_id", String.valueOf(friendId));
				values.put("my_id", String.valueOf(myId));
				values.put("receive_type", "1000");
				values.put("relname", friendName);
				values.put("head_img", headImg);
				ChatProvider.getDB().insert("CHAT_INFO", null, values);
				ContentValues listValues = new ContentValues();
				listValues.put("message", "");
				listValues.put("friend_id", String.valueOf(friendId));
				listValues.put("my_id", String.valueOf(myId));
				listValues.put("relname", friendName);
				listValues.put("head_img", headImg);
				ChatProvider.getDB().insert("CHAT_LIST_INFO", null, listValues);
				ChatDBModel.updateDraftContent(ChatProvider.getDB(), friendId, myId, 0, msg);
			}
		} else {
			if (haveDataInChatInfo) {
				ChatDBModel.clearDraft(ChatProvider.getDB(), friendId, myId, 0);
			}
			// With no draft and no real messages left, the friend's entries are removed from the
			// database.
			boolean exist = ChatDBModel.isExistDataInChatInfo(this, friendId, myId);
			if (!exist) {
				ChatDBModel.deleteFriendInfoFromDb(this, friendId, myId);
			}
		}
		finish();
	}

	/**
	 * Reacts to any change under the chat URI by reading the latest ChatInfo for this pair of
	 * users.
	 */
	class MessageObserver extends ContentObserver {

		public MessageObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Log.e("onChange", "onChange");
			ChatInfo cInfo = ChatDBModel.getChatInfo(mContext,
					friendId, myId);

			// Only a record with message text is considered; a null record or empty text clears
			// the shown list.
			if (cInfo != null && !TextUtils.isEmpty(cInfo.getMessage())) {

				int sendId = cInfo.getSender_id();

				// The user's own messages are skipped because every send path already reloads or
				// appends them.
				if (sendId != myId) {
					// 列表在底部时滚动到最新消息
					if (ScrollState == 1) {
						mDataArrays.add(getDisposeInfo(cInfo));
						if (cInfo.getMessage_type() == 5) {
							playMap.put(cInfo.get_id(), new MediaPlayer());
						} 
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mDataArrays.size());
					} else {
						if (cInfo.getMessage_type() == 5) {
							playMap.put(cInfo.get_id(), new MediaPlayer());
						} 
						mDataArrays.add(getDisposeInfo(cInfo));
						mAdapter.notifyDataSetChanged();
					}

				}
			} else {
				mDataArrays.clear();
				mAdapter.notifyDataSetChanged();
			}

		}

	}

	// 录音部分-----------------------------------------------------------------------------------------
	boolean isSendVoice =false; //触摸移动到某个区域后，改为false-当等于false是，就不用发送
	
	private void sendVoice() {
		
		// Uploads the same file the press recorded, under request code 56, as the release path
		// does.
		String fileName = new StringBuilder(String.valueOf(startVoiceT)).append(String.valueOf(myId)).append(".amr").toString();
		File sendFile = new File(dirVoice, fileName);
		sendpath = sendFile.getAbsolutePath();
		File file = new File(sendpath);
		RequestParams params = new RequestParams();
		MultipartEntity mpEntity  = new MultipartEntity(); //文件传输
		FileBody fBody = new FileBody(file);  
		mpEntity.addPart("uploadImage", fBody);
		params.setBodyEntity(mpEntity);
		 new GetServiceTask<UpLoadImgInfo>()
		 .getServiceData4Post(params, "https://www.chat-service.example/otos/oto/inter/getChatUploadPictures", ChatMessageActivitySecond.this, false,UpLoadImgInfo.class ,56);

	}
	
	public void toRedPacket(){
    	
    	// Builds the account check for the red packet: user id and type, packaged by
    	// DESPackageEntity and sent as an encrypted request whose reply is BEAN.
    	MyAccountSetPwdEntity entity=new MyAccountSetPwdEntity();
    	
    	entity.setUserid(this.getUserInfo().getUserid());
    	entity.setUserType(this.getUserInfo().getUsertype());
    	
    	
    	
    	String desContent = DESPackageEntity(entity);
		String url = "https://www.chat-service.example/otos/virtual/queryvirtualAccountValidation";
		RequestParams params = GetEncryptServiceTask
		.packageParams(desContent);
		new GetEncryptServiceTask().getEncryptServiceData(
				params, url, this,true, BEAN,this);
    }
	
	/**
	 * Serves one big emoticon page of ten cells starting at index position1: cells 0–8 show entry
	 * position1 + position, and cell 9 is the delete cell.
	 */
	public class MyAdapter extends BaseAdapter {
		int position1;
		
		public MyAdapter(int position) {
			this.position1 = position;
		}
		
		@Override
		public int getCount() {
			// Always ten cells, matching the delete index 9 used by the click handlers.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Cell 9 uses the delete layout and icon.
			if (position == 9) {
				View view = View.inflate(ChatMessageActivitySecond.this,
						R.layout.o2o_singleexpression1_delete, null);
				view.findViewById(R.id.image).setBackgroundResource(
						R.drawable.delete);
				return view;
			} else {

				View view = View.inflate(ChatMessageActivitySecond.this, R.layout.o2o_singleexpression_bigexpression,
						null);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				TextView imageName = (TextView) view
						.findViewById(R.id.imageName);

				// With offset 10, cell 3 shows image and name 13.
				image.setBackgroundResource(expressionImgsFromQieXi[position1 + position]);
				
				// The label drops the first and last characters of the name, as in initViewPager2.
				imageName.setText(expressionImgNamesFromQieXi[position1 + position].substring(1,expressionImgNamesFromQieXi[position1 + position].length() - 1));
				imageName.setText(expressionImgNamesFromQieXi[position1 + position].substring(1,expressionImgNamesFromQieXi[position1 + position].length() - 1));
				
				return view;
			}
		}

	}
}
