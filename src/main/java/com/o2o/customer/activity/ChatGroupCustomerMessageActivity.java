/*
 * Runs a group chat screen: it loads one group's stored messages through ChatDBModel, shows them
 * with ChatGroupCustomerMessageAdapter, and sends text, @-mentions, photos and hold-to-talk voice
 * clips. Each send first gets a server-time string from getServerTime inside an AsyncTask, then
 * packs a ChatInfo and passes it to HomeFragment. Photos and voice files are uploaded first, and
 * the upload reply in onGetData triggers the send. A ContentObserver appends new messages from
 * other members, and refreshData rebuilds the list from the database after own sends and on
 * resume. mDataArrays, tempTime and playMap are shared by all of these paths, and exitBack saves
 * or clears the draft before finishing.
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
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.o2o.customer.adapter.ChatGroupCustomerMessageAdapter;
import com.o2o.customer.adapter.MenuAdapter;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.bean.UpLoadImgInfo;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.MessageTimeProcess;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.framework.CMProgressMonitor;
import com.o2o.customer.framework.ServiceLocater;
import com.o2o.customer.iremark.IRemarkService;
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
 * 主聊天界面
 */
public class ChatGroupCustomerMessageActivity extends BaseActivity implements AbsListView.OnScrollListener {

    public static final int PHOTORESOULT = 0;

    /**
     * Registered in registContentObserver and unregistered in onDestroy, so the same instance has
     * to be kept here for the unregister call to match.
     */
    private MessageObserver msgObserver; // 消息监听
    /**
     * The list the adapter is bound to in initData. getDisposeList appends into this same field
     * and returns it, so the adapter keeps seeing the same instance, and every reload must clear
     * it first to avoid duplicated rows.
     */
    private List<ChatInfo> mDataArrays = new ArrayList<ChatInfo>();
    private ChatGroupCustomerMessageAdapter mAdapter;
    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.et_sendmessage)
    private EditText mEditTextContent;
    @ViewInject(R.id.btn_send)
    private Button btn_send;
    @ViewInject(R.id.chatting_other)
    private ImageButton otherBtn; // 更多
    @ViewInject(R.id.chatting_biaoqing_btn)
    private ImageButton biaoqingBtn; // 显示表情框按钮的button
    @ViewInject(R.id.chatting_biaoqing_focuse_btn)
    private ImageButton biaoqingfocuseBtn; // 显示表情框按钮的button
    @ViewInject(R.id.chatting_keyboard_btn)
    private ImageButton keyboardBtn; // 显示键盘按钮的buttom
    @ViewInject(R.id.chatting_voice_btn)
    private ImageButton chatting_voice_btn;
    @ViewInject(R.id.bt_voice)
    private Button bt_voice;
    @ViewInject(R.id.btn_yuyin)
    private Button mYuYin;
    private Context mContext;
    private InputMethodManager inputManager;
    @ViewInject(R.id.gridview)
    private GridView mGridView;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.ll_menu)
    private LinearLayout ll_menu;
    @ViewInject(R.id.ll_pager)
    private LinearLayout ll_pager;
    /**
     * Send time of the last message that getDisposeList walked, or of the last message that
     * getDisposeInfo flagged. getDisposeInfo falls back to it when the last shown message has an
     * empty send time.
     */
    private String tempTime = "";
    /**
     * The five emoji pages in pager order: indexes 0 to 2 are small-emoji grids and 3 to 4 are
     * big-emoji grids. The tab handlers and onPageSelected depend on this order.
     */
    private ArrayList<GridView> grids;

    private int[] expressionImages;
    private String[] expressionImageNames;
    /**
     * Filled in initData from Expressions; MyAdapter and the big-emoji click handlers index this
     * array and the matching name array with the same position.
     */
    private int[] expressionImgsFromQieXi; // 切割出的表情图片
    private String[] expressionImgNamesFromQieXi; // 切割表情图片对应的名字
    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    private GridView gView4;
    private GridView gView5;
    /**
     * Every emoji name that deleteMethod accepts as a whole token, so one backspace can remove a
     * full bracketed name instead of a single character.
     */
    private String[] expressionNameSum; // 所有的表情名字
    @ViewInject(R.id.ll_pager_under1)
    private LinearLayout ll_pager_under1;
    @ViewInject(R.id.ll_pager_under2)
    private LinearLayout ll_pager_under2;
    @ViewInject(R.id.ll_point_group)
    private LinearLayout llPointGroup;
    /**
     * Index of the page dot that is currently enabled: 0 to 2 while a small-emoji page shows, and
     * 0 to 1 while a big-emoji page shows.
     */
    private int previousPosition = 0;
    /**
     * True while the third page dot is detached from llPointGroup because a big-emoji page is
     * showing. onPageSelected uses it to add the dot back exactly once when a small-emoji page is
     * selected again.
     */
    private boolean pagerType2 = false;
    @ViewInject(R.id.button_huodong)
    private Button button_huodong;
    @ViewInject(R.id.tv_title)
    private TextView tv_name;
    /**
     * Current user's id from getUserInfo. It filters the database queries and marks which observed
     * messages are own ones.
     */
    private int myId;
    private String myName;
    /**
     * Read from the intent extra "groupId" and left at -1 when the extra is missing. Every query,
     * draft and outgoing message is keyed by it.
     */
    private int groupId;
    private String groupName;
    /**
     * Group heads string attached to every outgoing ChatInfo. It comes from the local cache, or
     * stays "" until the remote query in initData completes.
     */
    String groupListHeads;

    private static final int RECORD_NO = 0;
    private static final int RECORD_ING = 1;
    private static final int RECORD_ED = 2;
    /**
     * Only RECORD_ING lets ACTION_UP and ACTION_CANCEL stop and process a clip. The DOWN handler
     * leaves it at RECORD_NO when there is no SD card, so the release then does nothing.
     */
    private int mRecord_State = RECORD_NO;

    /**
     * Single click dispatcher that xUtils binds to all the listed view ids. Each case either
     * switches which input area is visible or starts an action.
     */
    @OnClick({R.id.iv_left, R.id.iv_right, R.id.btn_send, R.id.chatting_voice_btn, R.id.chatting_keyboard_btn, R.id.chatting_biaoqing_btn, R.id.chatting_other, R.id.et_sendmessage, R.id.ll_pager_under1, R.id.ll_pager_under2, R.id.viewpager})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                CommonUtil.hiddenKeyBoard(this);
                exitBack();
                break;
            case R.id.iv_right:
                // isFriend is set from the CHECKRELATION reply in onGetData. It starts as true, so
                // this action works before that reply arrives.
                if (isFriend) {
                    Intent intent = new Intent(ChatGroupCustomerMessageActivity.this, GroupInformationActivity.class);
                    intent.putExtra("groupName", groupName);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("groupuserid", groupuserid);
                    // The screen started here returns with result code 2222. onActivityResult
                    // handles that code before it looks at the request code.
                    startActivityForResult(intent, 0);
                } else {
                    Toast.makeText(this, R.string.group_not_exist, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_send:
                if (isFriend) {
                    String typedText = mEditTextContent.getText().toString();
                    if (TextUtils.isEmpty(typedText)) {
                        Toast.makeText(ChatGroupCustomerMessageActivity.this, "输入内容不能为空……", Toast.LENGTH_SHORT).show();
                    } else {
                        // Send stays disabled while the server time is fetched, so a second tap
                        // cannot start a second send. onPostExecute turns it back on first, before
                        // any branch that can fail.
                        btn_send.setBackgroundDrawable(null);
                        btn_send.setBackgroundResource(R.drawable.btn_chat_sendunable);
                        btn_send.setEnabled(false);
                        final String message = mEditTextContent.getText().toString();
                        if (!TextUtils.isEmpty(message)) {
                            // doInBackground blocks on getServerTime for up to 5 seconds off the
                            // UI thread. All view and list work happens in onPostExecute on the UI
                            // thread.
                            new AsyncTask<Void, Void, String>() {

                                @Override
                                protected void onPostExecute(String result) {
                                    try {
                                        btn_send.setEnabled(true);
                                        btn_send.setBackgroundDrawable(null);
                                        btn_send.setBackgroundResource(R.drawable.btn_chat_send);
                                        // Empty or null means getServerTime failed or timed out.
                                        // The text stays in the box so the user can send again.
                                        if (TextUtils.isEmpty(result)) {
                                            Toast.makeText(getApplicationContext(), "网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // An empty return from CommonUtil.checkSendTime counts
                                            // as an unusable time, and the message is not sent.
                                            String s = CommonUtil.checkSendTime(result);
                                            if (TextUtils.isEmpty(s)) {
                                                Toast.makeText(getApplicationContext(), R.string.getServerTime_fail, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // The mention path is taken only when the text
                                                // starts with "@" + and_name + "-". For example,
                                                // with and_name "Li", the text "@Li-hi" matches,
                                                // while "hi @Li-" does not.
                                                if (isAndFriend(and_name,message)) {
                                                	// The sender name is the group remark when one is
                                                	// known, and the user's real name otherwise. The
                                                	// same rule is used in the packag* builders.
                                                	String sendname;
                                            		if(TextUtils.isEmpty(localRemarkName)){
                                            			sendname = getUserInfo().getRelname();
                                            		}else{
                                            			sendname = localRemarkName;
                                            		}
                                                    System.out.println("--is @ friend--");
                                                    // Only the first hyphen becomes two spaces. With a
                                                    // prefix already checked, "@Li-see-you" becomes "@Li
                                                    // see-you".
                                                    String chmessage = message.replaceFirst("-", "  ");
                                                    // The mention goes out with send_type 7 and the
                                                    // mentioned member id, through
                                                    // packagChatInfoAndFriend.
                                                    Boolean send = HomeFragment.sendData(packagChatInfoAndFriend(
                                                            chmessage, "NULL", null, ChatGroupCustomerMessageActivity.this, s, and_groupids, groupListHeads),
                                                            2, sendname,groupName,"");
                                                    if (send) {
                                                        mEditTextContent.setText("");
                                                        ll_menu.setVisibility(View.GONE);
                                                        // The list is reloaded from the database instead of
                                                        // appending the sent message here. The stored copy
                                                        // is therefore what shows, and the observer skips
                                                        // own messages.
                                                        refreshData();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), R.string.message_send_fail,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                	String sendname;
                                            		if(TextUtils.isEmpty(localRemarkName)){
                                            			sendname = getUserInfo().getRelname();
                                            		}else{
                                            			sendname = localRemarkName;
                                            		}
                                                    // A plain text message: imgUrl "NULL" makes
                                                    // packagChatInfo set message_type 0.
                                                    Boolean send = HomeFragment.sendData(
                                                            packagChatInfo(message, "NULL", null,
                                                            		ChatGroupCustomerMessageActivity.this, s, groupListHeads),
                                                            2, sendname,groupName,"");
                                                    if (send) {
                                                        mEditTextContent.setText("");
                                                        ll_menu.setVisibility(View.GONE);
                                                        refreshData();
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), R.string.message_send_fail,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Exceptions are only logged. The send button was already
                                        // re-enabled at the top of the try block.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                protected String doInBackground(Void... params) {
                                    return getServerTime();
                                }
                            }.execute();
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.group_not_exist, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.chatting_voice_btn:
                // Voice mode: the text field is replaced by the hold-to-talk button, and the
                // keyboard button becomes the way back.
                chatting_voice_btn.setVisibility(View.GONE);
                keyboardBtn.setVisibility(View.VISIBLE);
                mEditTextContent.setVisibility(View.GONE);
                bt_voice.setVisibility(View.VISIBLE);
                ll_menu.setVisibility(View.GONE);
                break;
            case R.id.chatting_keyboard_btn:
                // Back to text mode. This undoes the voice-mode swap and closes the bottom panel.
                keyboardBtn.setVisibility(View.GONE);
                ll_menu.setVisibility(View.GONE);
                biaoqingBtn.setVisibility(View.VISIBLE);
                otherBtn.setVisibility(View.VISIBLE);
                bt_voice.setVisibility(View.GONE);
                mEditTextContent.setVisibility(View.VISIBLE);
                chatting_voice_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.chatting_biaoqing_btn:
                // Emoji panel: the keyboard is hidden first so it does not cover ll_menu. Inside
                // ll_menu the pager is shown and the menu grid is hidden.
                CommonUtil.hiddenKeyBoard(ChatGroupCustomerMessageActivity.this);
                mGridView.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);
                ll_pager.setVisibility(View.VISIBLE);
                chatting_voice_btn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.GONE);
                mEditTextContent.setVisibility(View.VISIBLE);
                bt_voice.setVisibility(View.GONE);
                break;
            case R.id.chatting_other:
                // "More" panel: the same ll_menu container, but it shows the photo and red-packet
                // menu grid instead of the emoji pager.
                CommonUtil.hiddenKeyBoard(ChatGroupCustomerMessageActivity.this);
                ll_pager.setVisibility(View.GONE);
                ll_menu.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
                chatting_voice_btn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.GONE);
                mEditTextContent.setVisibility(View.VISIBLE);
                bt_voice.setVisibility(View.GONE);
                break;
            case R.id.et_sendmessage:
                // A tap on the text field closes any open panel, so the soft keyboard and the
                // panel are not shown together.
                ll_menu.setVisibility(View.GONE);
                keyboardBtn.setVisibility(View.GONE);
                biaoqingBtn.setVisibility(View.VISIBLE);
                otherBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_pager_under1:
                // Tab for small emojis: selects page 0 and highlights this tab. The colours are
                // the same ones onPageSelected uses for pages 0 to 2.
                ll_pager_under1.setBackgroundColor(Color.parseColor("#dddddd"));
                ll_pager_under2.setBackgroundColor(Color.parseColor("#e9e9e9"));
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_pager_under2:
                // Tab for big emojis: selects page 3, the first big-emoji grid, so onPageSelected
                // then detaches the third dot.
                ll_pager_under1.setBackgroundColor(Color.parseColor("#e9e9e9"));
                ll_pager_under2.setBackgroundColor(Color.parseColor("#dddddd"));
                mViewPager.setCurrentItem(3);
            	
                break;
        }
    }

    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int BEAN = 111;
    public static final int CHECKRELATION = 10;

    /**
     * Static handle to the live screen. onDestroy clears it only if it still points to that same
     * instance, so a newer instance is not cleared by an older one being destroyed.
     */
    public static ChatGroupCustomerMessageActivity instance = null;
    /**
     * Set by PhotoUtils.takePicture from the "more" menu. Request code 2 in onActivityResult reads
     * it and sets it back to null after the upload starts.
     */
    protected String mCameraImagePath;
    @ViewInject(R.id.iv_left)
    private ImageView mIvLeft;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    /**
     * Width in pixels used as the target width when the camera photo is compressed in
     * onActivityResult.
     */
    private int mScreenWidth;
    @ViewInject(R.id.ll_fasong)
    private RelativeLayout ll_fasong;
    @ViewInject(R.id.ll_yuyin)
    private LinearLayout ll_yuyin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.o2o_chat_message_second1);
        mContext = getApplicationContext();
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        initData();
        queryIsGroupMember();
        initComponent();
        initEvents();
        initViewPager();
        registContentObserver();
        instance = this;
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A second watcher, added after the one in initEvents. When the trimmed text is
            // exactly "@", it opens AddFriendActivity for this group, and the pick comes back with
            // result code 5433.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if ("@".equals(str)) {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", groupId);
                        intent.setClass(ChatGroupCustomerMessageActivity.this, AddFriendActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    /**
     * Y position where the finger pressed the voice button. ACTION_MOVE measures the drag from
     * here.
     */
    private float mStartY = 0;
    int mOffsetY;

    @ViewInject(R.id.tv_voice_daojishi)
    private TextView tv_voice_daojishi;

    private void initComponent() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels; // 屏幕宽度
    }

    private static final float MIN_TIME = 1.2f;
    private static final int MAX_TIME = 60;

    /**
     * Amplitude polling period in milliseconds for the volume indicator while recording.
     */
    private static final int POLL_INTERVAL = 300;

    private SoundMeter mSensor;

    /**
     * Starts the meter recording into filepath and schedules the first poll. mPollTask then keeps
     * rescheduling itself until stop removes it.
     */
    private void start(String filepath) {
        mSensor.start(filepath);
        voiceHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Pending callbacks are removed before the meter stops, so no poll reads from a stopped meter.
     * The volume image then goes back to its lowest level.
     */
    private void stop() {
        voiceHandler.removeCallbacks(mSleepTask);
        voiceHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.amp1);
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Reads the current amplitude, updates the image and posts itself again after POLL_INTERVAL.
     * This loop ends only when stop removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            voiceHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    @Override
    protected void onStop() {
        // Every MediaPlayer the adapter holds is stopped when the screen leaves the foreground.
        // The null check covers an adapter that has no map.
        HashMap<Integer, MediaPlayer> playerMap = mAdapter.getPlayerMap();
        if (playerMap != null) {
            Set<Map.Entry<Integer, MediaPlayer>> entries = playerMap.entrySet();
            Iterator<Map.Entry<Integer, MediaPlayer>> it = entries.iterator();

            Map.Entry<Integer, MediaPlayer> entry;
            while (it.hasNext()) {
                entry = it.next();
                MediaPlayer value = entry.getValue();
                value.stop();
            }
        }
        super.onStop();
    }

    /**
     * The amplitude is cut to an int, and each pair of values selects one of seven images: 0–1
     * amp1, 2–3 amp2 and so on up to 10–11 amp6, with any other value giving amp7. For example,
     * 5.8 becomes 5, which gives amp3.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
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
     * Drag distance that switches a recording to cancel: 150 scaled by GlobalParams.Density. At
     * density 2.0 that is 300 pixels.
     */
    int voice_Distance = (int) (150 * GlobalParams.Density);

    /**
     * Folder "llbtvoice" on external storage that holds recordings. Each file is named start time
     * + myId + ".amr", so the same name can be rebuilt later from startVoiceT.
     */
    File dirVoice;

    private void initEvents() {
        dirVoice = new File(Environment.getExternalStorageDirectory(), "/llbtvoice/");
        if (!dirVoice.exists()) {
            dirVoice.mkdirs();
        }
        // The scroll listener keeps ScrollState current. MessageObserver reads it to decide
        // whether to scroll to a new message.
        mListView.setOnScrollListener(this);
        // Swaps the "more" button for the send button while the trimmed text is not empty. Text of
        // spaces only counts as empty, so send stays hidden.
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
                if (hasFocus) {
                    ll_menu.setVisibility(View.GONE);
                }
            }
        });

        // Hold-to-talk flow: DOWN starts recording and the 60-second ticker, MOVE arms or disarms
        // cancel by drag distance, UP stops and sends or discards, and CANCEL always discards.
        bt_voice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time is the recording's start. It feeds the file name and the
                    // duration; for example, start 1000 and myId 42 give "100042.amr".
                    startVoiceT = System.currentTimeMillis();
                    mRecord_State = RECORD_NO;
                    // With no SD card the handler breaks before recording. mRecord_State stays
                    // RECORD_NO, so the matching UP does nothing.
                    if (!CommonUtil.haveSDCard()) {
                        CommonUtil.showToast(ChatGroupCustomerMessageActivity.this, "没有SD卡");
                        break;
                    }
                    mStartY = event.getY();
                    isSendVoice = true;
                    bt_voice.setBackgroundDrawable(null);
                    bt_voice.setBackgroundResource(R.drawable.up_over);
                    rl_half_touming.setVisibility(View.VISIBLE);
                    linear_voice.setVisibility(View.VISIBLE);
                    linear_huatong_and_volume.setVisibility(View.VISIBLE);
                    iv_voice_tanhao.setVisibility(View.GONE);
                    String newFileName = startVoiceT + String.valueOf(myId) + ".amr";
                    File recordFile = new File(dirVoice, newFileName);
                    start(recordFile.getAbsolutePath());
                    mRecord_State = RECORD_ING;
                    // Starts the one-second ticker that shows the countdown from second 50 and
                    // stops the recording at 60.
                    voiceTimeOutHandler.postDelayed(timeoutRunnable, 1000);
                    // Stops every voice message that is playing, so playback does not run while
                    // the user records.
                    Set<Map.Entry<Integer, MediaPlayer>> entries = playMap.entrySet();
                    Iterator<Map.Entry<Integer, MediaPlayer>> it = entries.iterator();

                    Map.Entry<Integer, MediaPlayer> entry;
                    while (it.hasNext()) {
                        entry = it.next();
                        MediaPlayer value = entry.getValue();
                        value.stop();
                    }
                    CommonUtil.hiddenKeyBoard(ChatGroupCustomerMessageActivity.this);
                    break;
                case MotionEvent.ACTION_UP:
                    // The ticker is cancelled and reset on every release, whether or not a
                    // recording was running.
                    voiceTimeOutHandler.removeCallbacks(timeoutRunnable);
                    timeOutCount = 0;
                    tv_voice_daojishi.setVisibility(View.GONE);
                    // If the ticker already stopped and handled the clip at 60 seconds, the
                    // release only clears the flag, so the clip is not stopped or sent twice.
                    if (isTimeOutVoice) {
                        isTimeOutVoice = false;
                    } else if (mRecord_State == RECORD_ING) {
                        mRecord_State = RECORD_NO;
                        stop();
                        endVoiceT = System.currentTimeMillis();
                        // Duration in seconds, rounded to 0 decimals by FormatMathUtil.round.
                        // voice_message becomes "duration-filename"; for example, 3.0 seconds
                        // gives "3-100042.amr".
                        double time = (endVoiceT - startVoiceT) / 1000.0;
                        System.out.println("time--:" + String.valueOf(time));
                        int round = (int) FormatMathUtil.round((time), 0);
                        System.out.println("round--:" + String.valueOf(round));
                        voice_message = round + "-" + startVoiceT + String.valueOf(myId) + ".amr";
                        // Under one second the file is deleted and a "too short" hint is shown.
                        // The overlay stays up for 800 ms so the hint can be read.
                        if (time < 1) {
                            String fileName = startVoiceT + String.valueOf(myId) + ".amr";
                            File voiceFile = new File(dirVoice, fileName);
                            if (voiceFile.exists()) {
                                voiceFile.delete();
                            }
                            button_huodong.setBackgroundDrawable(null);
                            button_huodong.setBackgroundResource(R.drawable.voice_text_bg);
                            button_huodong.setText("说话时间太短");
                            linear_huatong_and_volume.setVisibility(View.GONE);
                            iv_voice_tanhao.setVisibility(View.VISIBLE);
                            voiceHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    bt_voice.setBackgroundDrawable(null);
                                    bt_voice.setBackgroundResource(R.drawable.press_say);
                                    rl_half_touming.setVisibility(View.GONE);
                                    linear_voice.setVisibility(View.GONE);
                                }
                            }, 800);
                        } else {
                            bt_voice.setBackgroundDrawable(null);
                            bt_voice.setBackgroundResource(R.drawable.press_say);
                            rl_half_touming.setVisibility(View.GONE);
                            linear_voice.setVisibility(View.GONE);
                            // isSendVoice is armed on press and changed by MOVE events, so it
                            // reflects the last finger position seen before release.
                            if (isSendVoice) {
                                System.out.println("fasong fasong");
                                String fileName = startVoiceT + String.valueOf(myId) + ".amr";
                                File filesend = new File(dirVoice, fileName);
                                // The path is kept in sendpath because the upload reply, code 56
                                // in onGetData, passes it on to sendDataLocalVoice.
                                sendpath = filesend.getAbsolutePath();
                                File file = new File(sendpath);
                                RequestParams params = new RequestParams();
                                MultipartEntity mpEntity = new MultipartEntity();

                                FileBody fBody = new FileBody(file);
                                mpEntity.addPart("uploadImage", fBody);
                                params.setBodyEntity(mpEntity);
                                // The upload is tagged with code 56, so its reply is handled by
                                // the voice branch of onGetData and not by the image branch.
                                new GetServiceTask<UpLoadImgInfo>()
                                        .getServiceData4Post(
                                                params,
                                                "https://www.chatserver.example/otos/oto/inter/getChatUploadPictures",
                                                ChatGroupCustomerMessageActivity.this, false, UpLoadImgInfo.class, 56);
                            } else {
                                // Released after dragging past voice_Distance: the recorded file
                                // is deleted and nothing is sent.
                                String fileName = startVoiceT + String.valueOf(myId) + ".amr";
                                File voiceFile = new File(dirVoice, fileName);
                                if (voiceFile.exists()) {
                                    voiceFile.delete();
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // The system took the gesture away. Any running recording is stopped and its
                    // file deleted, without sending.
                    voiceTimeOutHandler.removeCallbacks(timeoutRunnable);
                    timeOutCount = 0;
                    tv_voice_daojishi.setVisibility(View.GONE);
                    isTimeOutVoice = false;
                    if (mRecord_State == RECORD_ING) {
                        mRecord_State = RECORD_NO;
                        stop();
                        File fcancel = new File(dirVoice, startVoiceT + String.valueOf(myId) + ".amr");
                        if (fcancel.exists()) {
                            fcancel.delete();
                        }
                        bt_voice.setBackgroundDrawable(null);
                        bt_voice.setBackgroundResource(R.drawable.press_say);
                        rl_half_touming.setVisibility(View.GONE);
                        linear_voice.setVisibility(View.GONE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The absolute value is used, so dragging down also cancels. With
                    // voice_Distance 300, a move from y 500 to y 180 gives 320 and arms cancel.
                    mOffsetY = (int) Math.abs(event.getY() - mStartY);
                    if (mOffsetY >= voice_Distance) {
                        button_huodong.setBackgroundDrawable(null);
                        button_huodong.setBackgroundResource(R.drawable.voice_text_bg);
                        button_huodong.setText("松开手指 取消发送");
                        isSendVoice = false;
                    } else {
                        button_huodong.setBackgroundDrawable(null);
                        button_huodong.setText("手指上滑 取消发送");
                        isSendVoice = true;
                    }
                    break;
                }
                // Returns false so the touch is not consumed and the button's own handling still
                // runs.
                return false;
            }
        });
    }

    private long startVoiceT, endVoiceT;
    String newFileName;
    String voice_message;
    private Handler voiceHandler = new Handler();
    private Handler voiceTimeOutHandler = new Handler();
    /**
     * Set by timeoutRunnable after it stops a clip at 60 seconds, so the next ACTION_UP ignores
     * the finished recording.
     */
    private boolean isTimeOutVoice = false;
    String sendpath;

    /**
     * Asks the server whether the user is a member of this group, sending userId, groupid and the
     * fixed bankId "01". The reply arrives in onGetData under CHECKRELATION.
     */
    public void queryIsGroupMember() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(myId));
        params.addBodyParameter("groupid", String.valueOf(groupId));
        params.addBodyParameter("bankId", "01");
        System.out.println("bankId--" + getUserInfo().getBANKDISTINGUISHID());
        new GetServiceTask<String>().getServiceData4PostParse(params,
                "https://www.chatserver.example/otos/oto/inter/whetherGroupMember", this, true, CHECKRELATION, this);

    }

    /**
     * 判断是否是好友
     */
    private boolean isFriend = true;
    String urlPath = "https://www.chatserver.example/otos/Message/checkVersionInfo";
    /**
     * One MediaPlayer per voice message, keyed by message _id and shared with the adapter.
     * refreshData and onDestroy release the players, and initData, refreshData and refreshData2
     * rebuild the map.
     */
    HashMap<Integer, MediaPlayer> playMap = new HashMap<Integer, MediaPlayer>();
    /**
     * Handed to the adapter and cleared on every reload, so no entries stay from list rows that
     * are gone.
     */
    HashMap<Integer, AnimationDrawable> animationMap = new HashMap<Integer, AnimationDrawable>();

    @Override
    protected void onResume() {
        GlobalParams.currentChatGroupId = groupId;
        NotificationManager mImnotification = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mImnotification.cancel(0);
        refreshData();
        super.onResume();
    }

    /**
     * Sets up the "more" menu grid and then the emoji pager. Both need the views that
     * ViewUtils.inject bound in onCreate.
     */
    private void initViewPager() {
        initMenuGridView1();
        initViewPager2();

    }

    /**
     * Builds five emoji pages: three small grids of 18 cells that use listItems slices 0–18, 18–36
     * and 36–54, and two big grids of 10 cells. The last cell of every page is a delete key.
     */
    private void initViewPager2() {
        LayoutInflater inflater = LayoutInflater.from(this);
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid_change1, null);
        gView2 = (GridView) inflater.inflate(R.layout.grid_change1, null);
        gView3 = (GridView) inflater.inflate(R.layout.grid_change1, null);
        gView4 = (GridView) inflater.inflate(R.layout.grid_change_bigexpression, null);
        gView5 = (GridView) inflater.inflate(R.layout.grid_change_bigexpression, null);

        // 普通表情的数据
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        // The three subList slices need expressionImages to hold at least 54 entries, or subList
        // throws.
        for (int i = 0; i < expressionImages.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages[i]);
            listItems.add(listItem);
        }

        final SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems.subList(0, 18),
                R.layout.o2o_singleexpression1, new String[] { "image" }, new int[] { R.id.image });
        // 大表情的数据
        List<Map<String, Object>> listItemsBigExpressions = new ArrayList<Map<String, Object>>();
        // Big-emoji names lose their first and last character, so a name "[ab]" shows as "ab".
        // Positions 9 and 19 get an empty name because those cells are delete keys.
        for (int i = 0; i < expressionImgsFromQieXi.length; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImgsFromQieXi[i]);
            if (i == 9 || i == 19) {
                listItem.put("imageName", "");
            } else {
                listItem.put("imageName", expressionImgNamesFromQieXi[i].substring(1,
                        expressionImgNamesFromQieXi[i].length() - 1));
            }
            listItemsBigExpressions.add(listItem);
        }

        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Cell 17 is delete. Other cells append the name at the page offset: 0 here, 18 on
                // gView2 and 36 on gView3, so gView2 cell 4 appends expressionImageNames[22].
                if (arg2 == 17) {
                    deleteMethod();
                } else {
                    mEditTextContent.append(expressionImageNames[arg2]);
                }
            }
        });
        // MyAdapter's offset picks the big emojis for the page: 0 shows 0 to 8 and 10 shows 10 to
        // 18, with cell 9 as delete on both pages.
        MyAdapter simpleAdapterBigExpression = new MyAdapter(0);
        gView4.setAdapter(simpleAdapterBigExpression);
        gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 9) {
                    deleteMethod();
                } else {
                    mEditTextContent.append(expressionImgNamesFromQieXi[arg2]);
                }
            }
        });
        SimpleAdapter simpleAdapter2 = new SimpleAdapter(this, listItems.subList(18, 36), R.layout.o2o_singleexpression1,
                new String[] { "image" }, new int[] { R.id.image });
        gView2.setAdapter(simpleAdapter2);
        gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 17) {
                    deleteMethod();
                } else {
                    mEditTextContent.append(expressionImageNames[arg2 + 18]);
                }
            }
        });
        MyAdapter simpleAdapterBigExpression1 = new MyAdapter(10);
        gView5.setAdapter(simpleAdapterBigExpression1);
        gView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 9) {
                    deleteMethod();
                } else {
                    mEditTextContent.append(expressionImgNamesFromQieXi[arg2 + 10]);
                }
            }
        });
        // gView3的处理
        SimpleAdapter simpleAdapter3 = new SimpleAdapter(this, listItems.subList(36, 54), R.layout.o2o_singleexpression1,
                new String[] { "image" }, new int[] { R.id.image });
        gView3.setAdapter(simpleAdapter3);
        gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Cell 16 of the third small page does nothing when tapped. Cell 17 is delete as
                // on the other pages.
                if (arg2 == 16) {
                    // 该位置不做处理
                } else if (arg2 == 17) {
                    deleteMethod();
                } else {
                    mEditTextContent.append(expressionImageNames[arg2 + 36]);
                }
            }
        });

        // The add order fixes the page indexes that the tab handlers and onPageSelected use.
        grids.add(gView1);
        grids.add(gView2);
        grids.add(gView3);
        grids.add(gView4);
        grids.add(gView5);

        // 填充ViewPager的数据适配器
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

        // Three dots are built: the small-emoji pages use all three, and the big-emoji pages use
        // two because pointView2 is detached.
        llPointGroup.removeAllViews();

        int pointSize = DensityUtil.dip2px(this, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
        params.leftMargin = pointSize;
        ImageView pointView = new ImageView(this);
        pointView.setLayoutParams(params);
        pointView.setEnabled(false);
        pointView.setImageResource(R.drawable.point_bg1);
        llPointGroup.addView(pointView);
        ImageView pointView1 = new ImageView(this);
        pointView1.setLayoutParams(params);
        pointView1.setEnabled(false);
        pointView1.setImageResource(R.drawable.point_bg1);
        llPointGroup.addView(pointView1);
        final ImageView pointView2 = new ImageView(this);
        pointView2.setLayoutParams(params);
        pointView2.setEnabled(false);
        pointView2.setImageResource(R.drawable.point_bg1);
        llPointGroup.addView(pointView2);
        // 设置小圆点默认是选中状态
        llPointGroup.getChildAt(previousPosition).setEnabled(true); // 0默认选中第一个
        mViewPager.setAdapter(mPagerAdapter);
        // The old dot is disabled before previousPosition changes. Pages 3–4 map to dots 0–1 and
        // detach the third dot. For example, moving from page 1 to page 4 disables dot 1 and then
        // enables dot 1 again.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                llPointGroup.getChildAt(previousPosition).setEnabled(false); // 将前一个点取消
                if (arg0 < 3) {
                    ll_pager_under1.setBackgroundColor(Color.parseColor("#dddddd"));
                    ll_pager_under2.setBackgroundColor(Color.parseColor("#e9e9e9"));
                    previousPosition = arg0; // 重置当前点
                    if (pagerType2) {
                        llPointGroup.addView(pointView2);
                        pagerType2 = false;
                    }
                    llPointGroup.getChildAt(previousPosition).setEnabled(true); // 将当前点选中
                } else if (arg0 < 5) {
                    ll_pager_under1.setBackgroundColor(Color.parseColor("#e9e9e9"));
                    ll_pager_under2.setBackgroundColor(Color.parseColor("#dddddd"));
                    previousPosition = arg0 - 3; // 重置当前点
                    llPointGroup.removeView(pointView2);
                    pagerType2 = true;
                    llPointGroup.getChildAt(previousPosition).setEnabled(true); // 将当前点选中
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

    @ViewInject(R.id.linear_voice)
    private LinearLayout linear_voice;
    @ViewInject(R.id.volume)
    private ImageView volume;
    @ViewInject(R.id.rl_half_touming)
    private RelativeLayout rl_half_touming;
    @ViewInject(R.id.iv_voice_tanhao)
    private ImageView iv_voice_tanhao;
    @ViewInject(R.id.linear_huatong_and_volume)
    private LinearLayout linear_huatong_and_volume;

    /**
     * Menu cells: 0 picks a gallery photo, 1 takes a camera photo and keeps its path in
     * mCameraImagePath, and 2 runs the red-packet check.
     */
    private void initMenuGridView1() {
        MenuAdapter menuAdapter = new MenuAdapter(this);
        mGridView.setAdapter(menuAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    PhotoUtils.selectPhoto(ChatGroupCustomerMessageActivity.this);
                    break;
                case 1:
                    mCameraImagePath = PhotoUtils.takePicture(ChatGroupCustomerMessageActivity.this);
                    break;
                case 2:
                    toRedPacket();
                    break;
                }
            }
        });
    }

    /**
     * Backspace for the emoji keys. When the text ends with "]", it looks back for a "[" whose
     * tail matches a known emoji name and removes the whole token, so "hi[ab]" becomes "hi" if
     * "[ab]" is known. Otherwise it removes one character, and empty text is left alone.
     */
    private void deleteMethod() {
        if (mEditTextContent.getText().toString() == null
                || TextUtils.isEmpty(mEditTextContent.getText().toString())) {
        } else {
            if (mEditTextContent.getText().toString().endsWith("]")) {
                for (int i = mEditTextContent.getText().toString().length() - 1; i >= 0; i--) {
                    if (mEditTextContent.getText().toString().charAt(i) == '[') {
                        String str = mEditTextContent.getText().toString()
                                .substring(i, mEditTextContent.getText().toString().length());
                        for (int j = 0; j < expressionNameSum.length; j++) {
                            if (str.equals(expressionNameSum[j])) {
                                // Deletes from the end one character at a time up to and including
                                // the matched "[", then returns, so the single-character delete
                                // below is skipped.
                                while (true) {
                                    if (!mEditTextContent.getText().toString().endsWith("[")) {
                                        mEditTextContent.getText().delete(mEditTextContent.getText().toString().length() - 1,
                                                mEditTextContent.getText().toString().length());
                                    } else {
                                        mEditTextContent.getText().delete(mEditTextContent.getText().toString().length() - 1,
                                                mEditTextContent.getText().toString().length());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            mEditTextContent.getText().delete(mEditTextContent.getText().toString().length() - 1,
                    mEditTextContent.getText().toString().length());
        }
    }

    /**
     * A single-page variant of the emoji setup. It uses the first 50 expressionImages and also
     * sets the same menu grid handlers as initMenuGridView1.
     */
    private void initViewPagerPre() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 50; i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("image", expressionImages[i]);
            listItems.add(listItem);
        }
        MenuAdapter menuAdapter = new MenuAdapter(this);
        mGridView.setAdapter(menuAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                    PhotoUtils.selectPhoto(ChatGroupCustomerMessageActivity.this);
                    break;
                case 1:
                    mCameraImagePath = PhotoUtils.takePicture(ChatGroupCustomerMessageActivity.this);
                    break;
                case 2:
                    toRedPacket();
                    break;
                }
            }
        });
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.o2o_singleexpression,
                new String[] { "image" }, new int[] { R.id.image });
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mEditTextContent.append(expressionImageNames[arg2]);
            }
        });

        grids.add(gView1);
        // 填充ViewPager的数据适配器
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
     * Needs the injected views, since it touches volume, btn_send, mEditTextContent and mListView.
     * It reads the intent extras, restores any draft, resolves the group heads, and builds the
     * first list and the voice players.
     */
    private void initData() {
        volume.setBackgroundResource(R.drawable.amp1);
        mSensor = new SoundMeter();
        btn_send.setBackgroundResource(R.drawable.btn_chat_send);

        // 初始化表情
        expressionImages = Expressions.expressionImgs100;
        expressionImageNames = Expressions.expressionImgNames100;
        expressionImgsFromQieXi = Expressions.expressionImgsFromQieXi;
        expressionImgNamesFromQieXi = Expressions.expressionImgNamesFromQieXi;
        expressionNameSum = Expressions.expressionNameSum;
        Intent intent = getIntent();
        head_list = intent.getStringExtra("head_list");
        groupId = intent.getIntExtra("groupId", -1);
        groupName = intent.getStringExtra("groupName");
        groupuserid = intent.getIntExtra("groupuserid", -1);
        // A missing group name falls back to "群聊" for the title and for outgoing messages.
        if (TextUtils.isEmpty(groupName)) {
            groupName = "群聊";
        }

        myId = getUserInfo().getUserid();
        // Loads the draft that exitBack saved for this group under type 1. If there is one, the
        // send button is shown as if the user had typed it.
        String draftContent = ChatDBModel.getDraftContentFromTable(this, groupId, myId, 1);
        if (!TextUtils.isEmpty(draftContent)) {
            mEditTextContent.setText(draftContent);
            otherBtn.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
            btn_send.setEnabled(true);
            btn_send.setBackgroundDrawable(null);
            btn_send.setBackgroundResource(R.drawable.btn_chat_send);
        }
        // queryGroupHeads
        String queryGroupHeads = ChatDBModel.queryGroupHeads(this, groupId, myId);
        // With no cached heads the value starts as "" and is filled later by the remote callback.
        // Messages sent before that callback carry an empty heads string.
        if (TextUtils.isEmpty(queryGroupHeads)) {
            groupListHeads = "";
            ServiceLocater.getService(IRemarkService.class).queryGroupHeads(groupId, "https://www.chatserver.example/otos/oto/inter/serchQueryGroup",
                    this, new CMProgressMonitor(this, false) {

                        @Override
                        protected void handleDone(Object returnVal) {
                            String needContent = (String) returnVal;
                            if (!TextUtils.isEmpty(needContent)) {
                                groupListHeads = needContent;
                            }
                        }

                        @Override
                        protected void handleFailed(Throwable cause) {
                            cause.printStackTrace();
                        }
                    });

        } else {
            groupListHeads = queryGroupHeads;
        }
        myName = getUserInfo().getRelname();
        tv_name.setText(groupName);
        List<ChatInfo> list = ChatDBModel.getChatCustomerInfoList(this, groupId, myId);
        // mDataArrays is still empty here, so getDisposeList fills it and returns the same
        // instance, which the adapter is then built on.
        mDataArrays = getDisposeList(list);
        mAdapter = new ChatGroupCustomerMessageAdapter(this, mDataArrays, getUserInfo().getRelname());
        mAdapter.setGroupId(groupId);
        mAdapter.setMyid(myId);

        playMap.clear();
        // Message type 5 is voice, and each voice message gets its own MediaPlayer keyed by _id
        // for the adapter to use.
        for (ChatInfo chat : list) {
            if (chat.getMessage_type() == 5) {
                MediaPlayer player = new MediaPlayer();
                playMap.put(chat.get_id(), player);
            }
        }

        mAdapter.setPlayMap(playMap);
        mAdapter.setAnimationMap(animationMap);
        mListView.setAdapter(mAdapter);
        // Selecting the position one past the last row scrolls the list to the newest message.
        mListView.setSelection(mDataArrays.size());

    }

    /**
     * The first message is added unflagged. Each later one is compared with the one before it
     * through CommonUtil.compareDate, and a false result marks it with setTimeFiveMinute(true).
     * For example, with A, B, C where only compareDate(C, B) is false, only C is marked. It
     * appends to mDataArrays, and an empty list leaves it unchanged.
     */
    private List<ChatInfo> getDisposeList(List<ChatInfo> list) {
        if (list.size() > 0) {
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
                    if (CommonUtil.compareDate(arrays[i], arrays[i - 1])) {
                        mDataArrays.add(list.get(i));
                    } else {
                        // 比较时间大于5分钟
                        list.get(i).setTimeFiveMinute(true);
                        mDataArrays.add(list.get(i));
                    }
                }
            }
        }
        return mDataArrays;
    }

    /**
     * Compares a new message with the last displayed one, using tempTime when that message has no
     * time, and marks the new one when compareDate returns false. It only marks and returns the
     * message, so the caller has to add it. An empty list returns it unmarked.
     */
    private ChatInfo getDisposeInfo(ChatInfo minfo) {
        if (mDataArrays.size() > 0) {
            String lastTime = mDataArrays.get(mDataArrays.size() - 1).getSend_time();
            String nextTime = minfo.getSend_time();
            if (TextUtils.isEmpty(lastTime)) {
                lastTime = tempTime;
            }
            if (!CommonUtil.compareDate(nextTime, lastTime)) {
                tempTime = minfo.getSend_time();
                minfo.setTimeFiveMinute(true);
            }
        }
        return minfo;
    }

    private void registContentObserver() {
        msgObserver = new MessageObserver(new Handler());
        // The Handler is created on the main thread in onCreate, so onChange runs on the UI thread
        // and can touch the adapter. true also reports changes under child URIs.
        getContentResolver().registerContentObserver(ChatProvider.CONTENT_CHAT_GROUP_CUSTOMER_URI, true, msgObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        GlobalParams.currentChatGroupId = -1;
        ChatDBModel.updateReadState(this, groupId, getUserInfo().getUserid(), 1);
        getContentResolver().unregisterContentObserver(msgObserver);
        releasePlayers();
    }

    String and_name = null;
    /**
     * Member id returned by the @ picker, or -1 when the extra is missing. packagChatInfoAndFriend
     * sends it as text in the voice field.
     */
    int and_groupids = 0; // 被@了的人id

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 群返回 */
        if (resultCode == 2222 && data != null) {
            groupName = data.getStringExtra("groupName");
            localRemarkName = data.getStringExtra("newRemarkName");
            System.out.println("backlocalname--:" + localRemarkName);
            if (!TextUtils.isEmpty(localRemarkName)) {
                // 插入备注
                ChatDBModel.updateGroupRemarkName(ChatProvider.getDB(), getUserInfo().getUserid(), groupId,
                        localRemarkName, 1);
            }
            tv_name.setText(groupName);
        }

        /** @返回 */
        if (resultCode == 5433 && data != null) {
            String addname = data.getStringExtra("addname");
            and_name = data.getStringExtra("and_name");
            and_groupids = data.getIntExtra("and_groupids", -1);
            if (!TextUtils.isEmpty(addname)) {
                atName = addname;
                System.out.println("addname--:" + addname);
                System.out.println("atName --:" + atName);
                System.out.println("atName length--:" + atName.length());
                mEditTextContent.setText(addname);
                mEditTextContent.setSelection(addname.length());
            }
        }

        switch (requestCode) {
        // Request 0 expects an inline bitmap in the "data" extra, as returned by the crop intent
        // from startPhotoZoom.
        case 0:
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    final Bitmap photo = extras.getParcelable("data");
                    if (photo != null) {

                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected void onPostExecute(String result) {
                                try {
                                    if (TextUtils.isEmpty(result)) {
                                        Toast.makeText(getApplicationContext(), R.string.netstart_none, Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        String s = CommonUtil.checkSendTime(result);
                                        if (TextUtils.isEmpty(s)) {
                                            Toast.makeText(getApplicationContext(), R.string.getServerTime_fail,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            // A local preview goes into the list at once, with
                                            // imgUrl "NULL" and the image bytes, then the file is
                                            // uploaded. The preview only lasts until the next
                                            // refreshData rebuilds the list from the database.
                                            String path = PhotoUtils.savePhotoToSDCard(photo);
                                            byte[] imgBytes = PhotoUtils.getByteFromBitmap(path);
                                            mDataArrays.add(getDisposeInfo(packagChatInfo("", "NULL", imgBytes,
                                                    ChatGroupCustomerMessageActivity.this, s, groupListHeads)));
                                            mAdapter.notifyDataSetChanged();
                                            mListView.setSelection(mDataArrays.size());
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
                            }
                        }.execute();
                    }

                }
            }
            break;
        case 2:
            if (resultCode == RESULT_OK) {
                // The camera photo is compressed to the screen width. Nothing happens when the
                // path or the bitmap is null.
                final Bitmap bitmap = PhotoUtils.CompressionPhoto(mScreenWidth, mCameraImagePath, 2);// 第二次压缩
                if (mCameraImagePath == null || bitmap == null) {
                } else {
                    new AsyncTask<Void, Void, String>() {

                        @Override
                        protected void onPostExecute(String result) {
                            try {
                                if (TextUtils.isEmpty(result)) {
                                    Toast.makeText(getApplicationContext(), R.string.netstart_none, Toast.LENGTH_SHORT).show();
                                } else {
                                    String s = CommonUtil.checkSendTime(result);
                                    if (TextUtils.isEmpty(s)) {
                                        Toast.makeText(getApplicationContext(), R.string.getServerTime_fail, Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        // The path is replaced with the saved compressed copy,
                                        // which is the one uploaded. It is then nulled so a later
                                        // result cannot reuse it.
                                        mCameraImagePath = PhotoUtils.savePhotoToSDCard(bitmap);
                                        byte[] imgBytes = PhotoUtils.getBitmapByte(bitmap);
                                        mDataArrays.add(getDisposeInfo(packagChatInfo("", "NULL", imgBytes, ChatGroupCustomerMessageActivity.this, s,
                                                groupListHeads)));
                                        mAdapter.notifyDataSetChanged();
                                        mListView.setSelection(mDataArrays.size());
                                        upLoadImage(mCameraImagePath);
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
                        }
                    }.execute();
                }
            }
            break;
        case 5:
            if (data == null) {
                return;
            }
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri uri = data.getData();
            if (uri != null) {
                if (FileUtils.isSdcardExist()) {

                    String[] proj = { MediaStore.Images.Media.DATA };

                    // Turns the gallery URI into a file path through the MediaStore DATA column.
                    // The cursor must be moved to the first row before it is read.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);

                    // 获得用户选择的图片的列索引
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            // 最后根据索引值获取图片路径
                            String path = cursor.getString(column_index);
                            // The bitmap is decoded before the path is checked for null. The later
                            // save and upload use this decoded bitmap and not the original file.
                            final Bitmap bitmap = PhotoUtils.getBitmapFromFile(path);
                            if (path != null) {
                                new AsyncTask<Void, Void, String>() {

                                    @Override
                                    protected void onPostExecute(String result) {
                                        try {
                                            if (TextUtils.isEmpty(result)) {
                                                Toast.makeText(getApplicationContext(), R.string.netstart_none,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                String s = CommonUtil.checkSendTime(result);
                                                if (TextUtils.isEmpty(s)) {
                                                    Toast.makeText(getApplicationContext(), R.string.getServerTime_fail,
                                                            Toast.LENGTH_SHORT).show();
                                                } else {
                                                    byte[] imgBytes = PhotoUtils.getBitmapByte(bitmap);
                                                    mDataArrays.add(getDisposeInfo(packagChatInfo("", "NULL", imgBytes,
                                                            ChatGroupCustomerMessageActivity.this, s, groupListHeads)));
                                                    mAdapter.notifyDataSetChanged();
                                                    mListView.setSelection(mDataArrays.size());
                                                    String newPath = PhotoUtils.savePhotoToSDCard(bitmap);
                                                    upLoadImage(newPath);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    protected String doInBackground(Void... params) {
                                        return getServerTime();
                                    }
                                }.execute();
                            }
                        }
                    }
                } else {
                    showCustomToast("SD卡不可用,请检查");
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Uploads one image as a multipart request, with the file under "uploadImage" and its file
     * name under "picName". The StringBody constructor declares UnsupportedEncodingException,
     * which is caught here.
     */
    private void upLoadImage(String imgUrl) {
        try {
            if (imgUrl == null) {
                Toast.makeText(this, "图片不正确", Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(imgUrl);
                RequestParams params = new RequestParams();
                MultipartEntity mpEntity = new MultipartEntity();

                FileBody fBody = new FileBody(file);
                mpEntity.addPart("uploadImage", fBody);
                mpEntity.addPart("picName", new StringBody(fBody.getFilename()));
                params.setBodyEntity(mpEntity);
                new GetServiceTask<UpLoadImgInfo>()
                        .getServiceData4Post(params, "https://www.chatserver.example/otos/oto/inter/getChatUploadPictures", this,
                                true, UpLoadImgInfo.class);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetData(Object obj, int what) {

        switch (what) {
        // Red-packet check reply: flag -1 opens the payment-password screen with request 1, and
        // any other flag opens the red-packet screen.
        case BEAN:
            String json = (String) obj;
            try {
                JSONObject jo = new JSONObject(json);
                int flag = jo.getInt("flag");
                if (flag == -1) {
                    Intent intent = new Intent();
                    intent.setClass(ChatGroupCustomerMessageActivity.this, MyAccountSetPasswordActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    startActivity(RedPacketActivity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        case CHECKRELATION:
            String data = (String) obj;
            // The first and last characters of the reply are removed before parsing, so "[{...}]"
            // becomes "{...}".
            String str = data.substring(1, data.length() - 1);
            try {
                JSONObject job = new JSONObject(str);
                if (job.has("flag")) {// 是否好友
                    // Only the string "true" keeps the user as a member; any other flag value
                    // disables the group actions. A missing flag leaves isFriend unchanged.
                    String flag = job.getString("flag");
                    if ("true".equals(flag)) {
                        isFriend = true;
                    } else {
                        isFriend = false;
                    }
                }
                // A missing queryGroupMember object throws here. The catch block logs it, and
                // isFriend has already been set by then.
                localRemarkName = job.getJSONObject("queryGroupMember").optString("remarkName", "");
                System.out.println("localRemarkName--:" + localRemarkName);
                if (!TextUtils.isEmpty(localRemarkName)) {
                    ChatDBModel.updateGroupRemarkName(ChatProvider.getDB(), getUserInfo().getUserid(), groupId,
                            localRemarkName, 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        // Voice upload reply, tagged 56. An empty URL means the upload failed. Otherwise the voice
        // message is sent with voice_message, "duration-filename", as its text and sendpath as the
        // local file.
        case 56:
            UpLoadImgInfo resultVoice = (UpLoadImgInfo) obj;
            final String voiceUrl = resultVoice.getUplodImage();
            if (TextUtils.isEmpty(voiceUrl)) {
                CommonUtil.showToast(this, "发送语音失败");
            } else {

                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(getApplicationContext(), "网络超时,请重新发送……", Toast.LENGTH_SHORT).show();
                            } else {
                            	String sendname;
                        		if(TextUtils.isEmpty(localRemarkName)){
                        			sendname = getUserInfo().getRelname();
                        		}else{
                        			sendname = localRemarkName;
                        		}
                                // Here the raw server-time result is used without
                                // CommonUtil.checkSendTime, unlike the text path.
                                Boolean send = HomeFragment.sendDataLocalVoice(packagChatInfoLocalVoice(voiceUrl,
                                        voice_message, "NULL", null, ChatGroupCustomerMessageActivity.this, result, groupListHeads),
                                        2, sendname, groupName,"",sendpath);
                                if (send) {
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
                    }
                }.execute();

            }
            break;

        default:
            // Image upload reply. It sends the text "[图片]" with the uploaded URL, so
            // packagChatInfo sets message_type 1. The sender name passed to sendData here is
            // always the real name.
            UpLoadImgInfo result = (UpLoadImgInfo) obj;
            final String imgUrl = result.getUplodImage();
            if (TextUtils.isEmpty(imgUrl)) {
                Toast.makeText(this, R.string.message_send_fail, Toast.LENGTH_SHORT).show();
                break;
            }
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPostExecute(String result) {
                    try {
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(getApplicationContext(), R.string.netstart_none, Toast.LENGTH_SHORT).show();
                        } else {
                            Boolean sendData = HomeFragment.sendData(
                                    packagChatInfo("[图片]", imgUrl, null, ChatGroupCustomerMessageActivity.this, result, groupListHeads),
                                    2, getUserInfo().getRelname(),groupName,"");
                            if (sendData) {
                                mEditTextContent.setText("");
                                ll_menu.setVisibility(View.GONE);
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
                }
            }.execute();
            break;
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 320×320. return-data makes the bitmap
     * come back inline, where request case 0 reads it.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 0);
    }

    /**
     * 封装发送消息的数据
     */
    private ChatInfo packagChatInfo(String msg, String imgUrl, byte[] imgBytes, Context context, String currentTime,
            String groupListHeads) {
        ChatInfo mChatInfo = new ChatInfo();
        mChatInfo.setImage(imgUrl);// 发送普通消息
        mChatInfo.setMessage(msg);// 发送普通消息
        mChatInfo.setProduct_info("NULL");// 先默认是NULL
        mChatInfo.setReceive_id(groupId);
        mChatInfo.setReceive_type(1);
        mChatInfo.setSend_type(0);
        mChatInfo.setSender_id(myId);
        mChatInfo.setSender_type(0);
        mChatInfo.setSend_time(currentTime);
        if(TextUtils.isEmpty(localRemarkName)){
        	mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(context).getRelname());
        }else{
        	mChatInfo.setSender_name(localRemarkName);
        }
        mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(context).getHeadimage());
        mChatInfo.setGroupheads(groupListHeads);
        if ("NULL".equals(imgUrl)) {
            mChatInfo.setMessage_type(0);
        } else {
            mChatInfo.setMessage_type(1);
        }
        mChatInfo.setVoice("NULL");
        mChatInfo.setGroupuserid(groupuserid);
        if (imgBytes != null) {
            mChatInfo.setImgBytes(imgBytes);
        }
        return mChatInfo;
    }

    /**
     * Same fields as packagChatInfo, but message_type is 5 and the voice field holds the uploaded
     * voice URL. msg carries "duration-filename".
     */
    private ChatInfo packagChatInfoLocalVoice(String voiceUrl, String msg, String imgUrl, byte[] imgBytes,
            Context context, String currentTime, String groupListHeads) {
        ChatInfo mChatInfo = new ChatInfo();
        mChatInfo.setImage(imgUrl);// 发送普通消息
        mChatInfo.setMessage(msg);// 发送普通消息
        mChatInfo.setProduct_info("NULL");// 先默认是NULL
        mChatInfo.setReceive_id(groupId);
        mChatInfo.setReceive_type(1);
        mChatInfo.setSend_type(0);
        mChatInfo.setSender_id(myId);
        mChatInfo.setSender_type(0);
        mChatInfo.setSend_time(currentTime);
        if(TextUtils.isEmpty(localRemarkName)){
        	mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(context).getRelname());
        }else{
        	mChatInfo.setSender_name(localRemarkName);
        }
        mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(context).getHeadimage());
        mChatInfo.setGroupheads(groupListHeads);
        mChatInfo.setMessage_type(5);
        mChatInfo.setVoice(voiceUrl);
        mChatInfo.setGroupuserid(groupuserid);

        if (imgBytes != null) {
            mChatInfo.setImgBytes(imgBytes);
        }
        return mChatInfo;
    }

    /**
     * A mention message: send_type 7, and the voice field carries the mentioned member id as text,
     * so 37 becomes "37" and a missing pick becomes "-1".
     */
    private ChatInfo packagChatInfoAndFriend(String msg, String imgUrl, byte[] imgBytes, Context context,
            String currentTime, int and_groupids, String groupListHeads) {
        ChatInfo mChatInfo = new ChatInfo();
        mChatInfo.setImage(imgUrl);// 发送普通消息
        mChatInfo.setMessage(msg);// 发送普通消息
        mChatInfo.setProduct_info("NULL");// 先默认是NULL
        mChatInfo.setReceive_id(groupId);
        mChatInfo.setReceive_type(1);
        mChatInfo.setSend_type(7);
        mChatInfo.setSender_id(myId);
        mChatInfo.setSender_type(0);
        mChatInfo.setSend_time(currentTime);
        if(TextUtils.isEmpty(localRemarkName)){
        	mChatInfo.setSender_name(SharePreferencesUtils.getUserInfo(context).getRelname());
        }else{
        	mChatInfo.setSender_name(localRemarkName);
        }
        mChatInfo.setSender_headimage(SharePreferencesUtils.getUserInfo(context).getHeadimage());
        mChatInfo.setGroupheads(groupListHeads);
        if ("NULL".equals(imgUrl)) {
            mChatInfo.setMessage_type(0);
        } else {
            mChatInfo.setMessage_type(1);
        }
        mChatInfo.setVoice(String.valueOf(and_groupids));
        mChatInfo.setGroupuserid(groupuserid);
        if (imgBytes != null) {
            mChatInfo.setImgBytes(imgBytes);
        }
        return mChatInfo;
    }

    /**
     * 监听内容增加
     */
    class MessageObserver extends ContentObserver {

        public MessageObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            ChatInfo cInfo = ChatDBModel.getChatGroupCustomer(mContext, groupId, myId);
            if (cInfo != null) {
                int sendId = cInfo.getSender_id();
                if (sendId != myId) {
                    // State 1 means the last row was visible, so the list follows the new message.
                    // In any other state the new row is added without moving the view.
                    if (ScrollState == 1) {
                        // A new voice message gets its own player before being shown, so the
                        // adapter can play it.
                        if (cInfo.getMessage_type() == 5) {
                            MediaPlayer player = new MediaPlayer();
                            playMap.put(cInfo.get_id(), player);
                        }
                        mDataArrays.add(getDisposeInfo(cInfo));
                        mAdapter.notifyDataSetChanged();
                        mListView.setSelection(mDataArrays.size());
                    } else {
                        if (cInfo.getMessage_type() == 5) {
                            MediaPlayer player = new MediaPlayer();
                            playMap.put(cInfo.get_id(), player);
                        }
                        mDataArrays.add(getDisposeInfo(cInfo));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 监听ListView滚动状态
     */
    private int ScrollState = -1;
    /**
     * Sets ScrollState: 0 when the first row is visible, 1 when the last row is visible, 2
     * otherwise. For example, first 5, visible 10, total 15 gives 1. A list that fits on screen
     * reports 0.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (view.getId()) {
        case R.id.listview:
            if (firstVisibleItem == 0) {
                ScrollState = 0;
            } else {
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    ScrollState = 1;
                } else {
                    ScrollState = 2;
                }
            }
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            PopupWindow popWindow = mAdapter.getPopWindow();
            if (popWindow != null) {
                popWindow.dismiss();
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            PopupWindow popWindow2 = mAdapter.getPopWindow();
            if (popWindow2 != null) {
                popWindow2.dismiss();
            }
            break;
        }
    }

    /**
     * Releases the old players before the map is cleared and refilled, clears mDataArrays because
     * getDisposeList appends to it, then scrolls to the newest message.
     */
    private void refreshData() {
        releasePlayers();
        List<ChatInfo> list = ChatDBModel.getChatCustomerInfoList(this, groupId, myId);
        mDataArrays.clear();
        mDataArrays = getDisposeList(list);
        
        playMap.clear();
        animationMap.clear();
        for (ChatInfo chat : list) {
            if (chat.getMessage_type() == 5) {
                MediaPlayer player = new MediaPlayer();
                playMap.put(chat.get_id(), player);
            }
        }
        mAdapter.setPlayMap(playMap);
        mAdapter.setAnimationMap(animationMap);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mDataArrays.size());
    }

    /**
     * The same reload as refreshData but without scrolling, so callers outside this screen can
     * refresh the list while keeping the user's position.
     */
    public void refreshData2() {
        releasePlayers();
        List<ChatInfo> list = ChatDBModel.getChatCustomerInfoList(this, groupId, myId);
        mDataArrays.clear();
        mDataArrays = getDisposeList(list);
        
        playMap.clear();
        animationMap.clear();
        for (ChatInfo chat : list) {
            if (chat.getMessage_type() == 5) {
                MediaPlayer player = new MediaPlayer();
                playMap.put(chat.get_id(), player);
            }
        }
        mAdapter.setPlayMap(playMap);
        mAdapter.setAnimationMap(animationMap);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Releases every player but leaves them in the map. refreshData and refreshData2 clear the map
     * right after calling it.
     */
    private void releasePlayers() {
        for (MediaPlayer player : playMap.values()) {
            player.release();
        }
    }

    /**
     * Pattern for server time estimated locally in getServerTime: yyyy-MM-dd_HH-mm-ss.
     */
    SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

    /**
     * 获取服务器时间
     */
    private String getServerTime() {
        String mresult = null;
        Future<String> future = MyApplication.getExecuteService().submit(new Callable<String>() {
            @Override
            public String call() {
                String content = null;
                try {
                    MessageTimeProcess dbtime = ChatDBModel.queryServerTimeContent(ChatProvider.getDB(), 1);
                    if (dbtime != null) {
                        Long servertime = dbtime.getServertime();
                        Long local_begin_time = dbtime.getLocal_begin_time();
                        long currentTimeMillis2 = System.currentTimeMillis();
                        long resultTime = currentTimeMillis2 - local_begin_time;
                        // If the local clock has not moved past the recorded start, the offset
                        // cannot be used, and the time is fetched from the server's "serverDate"
                        // instead.
                        if (resultTime <= 0) {
                            ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
                            content = AddHttpUtils.postByHttpClient(ChatGroupCustomerMessageActivity.this,
                                    "https://www.chatserver.example/otos/chat/accessServerTime", alist);
                            JSONObject job = new JSONObject(content);
                            content = job.optString("serverDate", "");
                        } else {
                            long lastTime = resultTime + servertime;
                            content = mformat.format(new Date(lastTime));
                            System.out.println("cecece--:" + content);
                        }
                    } else {
                        System.out.println("nulllnulllnulllnulllnulllnulllnulll");
                        ArrayList<BasicNameValuePair> alist = new ArrayList<BasicNameValuePair>();
                        content = AddHttpUtils.postByHttpClient(ChatGroupCustomerMessageActivity.this,
                                "https://www.chatserver.example/otos/chat/accessServerTime", alist);
                        JSONObject job = new JSONObject(content);
                        content = job.optString("serverDate", "");
                    }
                } catch (Exception e) {
                    content = null;
                    e.printStackTrace();
                }
                return content;
            }
        });
        try {
            mresult = future.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mresult;
    }

    /**
     * Group remark for the current user, set from the membership reply or the group info result.
     * When it is not empty it replaces the real name as sender name.
     */
    String localRemarkName;

    /**
     * Grid adapter for one big-emoji page of 10 cells. Cell 9 is the delete key, and the other
     * cells show the image and bracket-trimmed name at position1 + position. Every call inflates a
     * new view instead of reusing the old one.
     */
    public class MyAdapter extends BaseAdapter {

        int position1;

        public MyAdapter(int position1) {
            this.position1 = position1;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View view, ViewGroup parent) {
            if (position == 9) {
                view = View.inflate(ChatGroupCustomerMessageActivity.this, R.layout.o2o_singleexpression1_delete,
                        null);
                view.findViewById(R.id.image).setBackgroundResource(R.drawable.delete);
            } else {
                view = View.inflate(ChatGroupCustomerMessageActivity.this, R.layout.o2o_singleexpression_bigexpression,
                        null);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                TextView imageName = (TextView) view.findViewById(R.id.imageName);
                image.setBackgroundResource(expressionImgsFromQieXi[position1 + position]);
                imageName.setText(expressionImgNamesFromQieXi[position1 + position].substring(1,
                        expressionImgNamesFromQieXi[position1 + position].length() - 1));
                imageName.setText(expressionImgNamesFromQieXi[position1 + position].substring(1,
                        expressionImgNamesFromQieXi[position1 + position].length() - 1));
            }
            return view;
        }
    }

    /**
     * Mention prefix last inserted by the @ picker. onKeyDown compares the text against it.
     */
    String atName = null; // @某一个人

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBack();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            String message = mEditTextContent.getText().toString();
            StringBuilder sbb = new StringBuilder(message);
            sbb.append("-");
            message = sbb.toString();
            System.out.println("message--:" + message);
            System.out.println("atName--:" + atName);
            if (!TextUtils.isEmpty(atName)) {
                if (message.equals(atName)) {
                    mEditTextContent.setText("");
                }
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 退出
     */
    private void exitBack() {
        String msg = mEditTextContent.getText().toString().trim();
        /** 是否已经存在这个信息 */
        boolean havaData = ChatDBModel.isHaveDataInChatGroupCustomer(ChatProvider.getDB(), groupId, myId);
        if (!TextUtils.isEmpty(msg)) {
            if (havaData) {// 如果有数据显示草稿
                ChatDBModel.updateDraftContent(ChatProvider.getDB(), groupId, myId, 1, msg);
            } else {// 如果一条数据都没有，只加草稿
                // 插入Chat_info
                ContentValues values = new ContentValues();
                values.put("message", "");
                values.put("friend_id", String.valueOf(groupId));
                values.put("my_id", String.valueOf(myId));
                values.put("receive_type", "1000");
                values.put("group_name", groupName);
                values.put("groupheads", head_list);
                values.put("ishave_draft", "1");
                values.put("draft_content", msg);
                ChatProvider.getDB().insert("CHAT_GROUP_CUSTOMER_INFO", null, values);
                // 插入ListView
                ContentValues values2 = new ContentValues();
                values2.put("message", "");// 最后一次发送的信息内容
                values2.put("friend_id", String.valueOf(groupId));
                values2.put("my_id", String.valueOf(myId));
                values2.put("group_name", groupName);
                values2.put("groupheads", head_list);
                values2.put("receive_type", "1");
                values2.put("ishave_draft", "1");
                values2.put("draft_content", msg);
                ChatProvider.getDB().insert("CHAT_LIST_INFO", null, values2);
            }
        } else {
            ChatDBModel.clearDraft(ChatProvider.getDB(), groupId, myId, 1);
            boolean exist = ChatDBModel.isExistDataInGroupCustomer(ChatGroupCustomerMessageActivity.this, groupId, myId);
            if (!exist) {
                // 直接删掉聊天内容和备注等
                ChatDBModel.deleteGroupInfoFromDb(ChatGroupCustomerMessageActivity.this, groupId, myId);
            }
        }
        finish();

    }

    /**
     * Heads string from the intent. It is only written into the placeholder rows that exitBack
     * inserts.
     */
    String head_list = "";
    /**
     * Read from the intent, with -1 when missing. It is passed to the group info screen and set on
     * every outgoing ChatInfo.
     */
    int groupuserid;

    /**
     * 判断消息是否以"@某人-"开头
     */
    private boolean isAndFriend(String userName, String msgContent) {
        boolean flag = false;
        try {
            String msgHead = "@" + userName + "-";
            if (msgHead.equals(msgContent.substring(0, msgHead.length()))) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    boolean isSendVoice = false;

    /**
     * Uploads the current recording like the ACTION_UP path, tagged 56, and keeps sendpath for the
     * reply. timeoutRunnable uses it when the 60-second limit is reached.
     */
    private void sendVoice() {
        String fileName = startVoiceT + String.valueOf(myId) + ".amr";
        File filesend = new File(dirVoice, fileName);
        sendpath = filesend.getAbsolutePath();
        File file = new File(sendpath);
        RequestParams params = new RequestParams();
        MultipartEntity mpEntity = new MultipartEntity();

        FileBody fBody = new FileBody(file);
        mpEntity.addPart("uploadImage", fBody);
        params.setBodyEntity(mpEntity);
        new GetServiceTask<UpLoadImgInfo>()
                .getServiceData4Post(params, "https://www.chatserver.example/otos/oto/inter/getChatUploadPictures", this, false,
                        UpLoadImgInfo.class, 56);
    }

    /**
     * Seconds counted by timeoutRunnable for the current recording. It is reset to 0 on release,
     * on cancel and after the forced stop.
     */
    int timeOutCount = 0;
    /**
     * Runs once a second. From tick 50 it shows 60 − count, so tick 55 shows "5". At 0 it stops
     * recording, caps the duration at 60, and sends or deletes the clip by isSendVoice. It then
     * sets isTimeOutVoice and returns without posting itself again.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeOutCount++;
            if (timeOutCount >= 50) {
                int num = 60 - timeOutCount;
                tv_voice_daojishi.setVisibility(View.VISIBLE);
                tv_voice_daojishi.setText(String.valueOf(num));
                if (num == 0) {
                    stop();
                    long timeoutEndT = System.currentTimeMillis();
                    double time = (timeoutEndT - startVoiceT) / 1000.0;
                    int round = (int) FormatMathUtil.round((time), 0);
                    if (round > 60) {
                        round = 60;
                    }
                    System.out.println("roundaa--:" + String.valueOf(round));
                    voice_message = round + "-" + startVoiceT + String.valueOf(myId) + ".amr";
                    bt_voice.setBackgroundResource(R.drawable.press_say);
                    rl_half_touming.setVisibility(View.GONE);
                    linear_voice.setVisibility(View.GONE);
                    if (isSendVoice) {
                        sendVoice();
                        tv_voice_daojishi.setVisibility(View.GONE);
                        timeOutCount = 0;
                    } else {
                        timeOutCount = 0;
                        tv_voice_daojishi.setVisibility(View.GONE);
                        String fileName = startVoiceT + String.valueOf(myId) + ".amr";
                        File voiceFile = new File(dirVoice, fileName);
                        if (voiceFile.exists()) {
                            voiceFile.delete();
                        }
                    }
                    voiceTimeOutHandler.removeCallbacks(timeoutRunnable);
                    isTimeOutVoice = true;
                    mRecord_State = RECORD_NO;
                    return;
                }
            }
            voiceTimeOutHandler.postDelayed(timeoutRunnable, 1000);
        }
    };

    /**
     * Packs the user id and type into an entity, passes the DESPackageEntity output to
     * GetEncryptServiceTask, and posts it. The reply comes back under BEAN and decides between the
     * password and red-packet screens.
     */
    public void toRedPacket() {
        MyAccountSetPwdEntity entity = new MyAccountSetPwdEntity();
		entity.setUserid(getUserInfo().getUserid());
		entity.setUserType(getUserInfo().getUsertype());
		String desContent = DESPackageEntity(entity);
		String url = "https://www.chatserver.example/otos/virtual/queryvirtualAccountValidation";
		RequestParams params = GetEncryptServiceTask.packageParams(desContent);
		new GetEncryptServiceTask().getEncryptServiceData(params, url, this, true, BEAN, this);
    }
}
