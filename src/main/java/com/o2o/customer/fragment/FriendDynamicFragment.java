/*
 * Shows a friend-circle feed as a list: a header row with the user's cover image and avatar, then
 * one row per dynamic with its text, its pictures or a shared product card, and up to five
 * comments. At start the list is filled from JSON cached in shared preferences. A paged server
 * request then replaces that data. Every request is sent with one of the integer codes declared
 * below, and its reply comes back to onGetData with the same code, which updates list_dynamic,
 * currentPage and the adapter. The XListView's pull gestures call onRefresh and onLoadMore.
 * Tapping the header starts a pick, crop and upload chain: onActivityResult passes the picture to
 * getPacketServiceData, and the server's reply arrives as CHANGE_BG.
 */
package com.o2o.customer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.FriendDynamicCommentActivity;
import com.o2o.customer.activity.ImageActivity;
import com.o2o.customer.activity.ImagesActivity;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.PersonalDynamicActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.activity.PublishDynamicActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.bean.Comment;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.PersonalDynamicBg;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.FriendDynamicReponse;
import com.o2o.customer.bean.response.PersonalDynamicResponse;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.entity.RegistInfoEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.FileUtils;
import com.o2o.customer.utils.PhotoUtils;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CircleImageView;
import com.o2o.customer.view.custom.CustomGridView;
import com.o2o.customer.view.custom.CustomListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the XListView listener, so pull-to-refresh and load-more gestures call back
 * into onRefresh and onLoadMore. Network replies come back through the onGetData and onFailure
 * overrides.
 */
public class FriendDynamicFragment extends BaseFragment implements XListView.IXListViewListener {

    private View view;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_staus)
    private TextView tv_staus;


    /**
     * Adapter row 0 is the header, so a dynamic at list index i is shown at adapter row i + 1.
     */
    @ViewInject(R.id.lv_friend_dynamic)
    private XListView mListView;
    /**
     * Stays null until either cached JSON or the first server reply arrives. A MAIN reply replaces
     * it wholesale, a MORE reply appends to it, and a DELETE reply removes one entry.
     */
    private List<FriendDynamicReponse> list_dynamic;
    private FriendDynamicAdapter mAdapter;
    private BitmapUtils bitmapUtils;
    private BitmapUtils BGbitmapUtils;

    /**
     * Page size. A request for page p asks for the inclusive index range unit*p to unit*(p+1)-1,
     * so page 2 covers 40 to 59.
     */
    private int unit = 20;//每次获取20个数据
    /**
     * Holds the page that the next load-more will request. A MAIN reply sets it to 1 and each MORE
     * reply adds 1.
     */
    private int currentPage = 0;// 当前页，从0开始,


    @ViewInject(R.id.et_content)
    private EditText et_content;

    @ViewInject(R.id.rl_send)
    private RelativeLayout rl_send;

    /**
     * While true, the next touch on the root view or on the list hides rl_send and clears the
     * flag.
     */
    private boolean isShow;
    private SharedPreferences sp;
    /**
     * Adapter row of the dynamic whose comment icon or comment area was last tapped. After a MAIN
     * reply the list scrolls to one past this row.
     */
    int positions = 0;

    // 类变量
    private static final int PULL = 4;
    /**
     * Request codes. Each one is passed to the network tasks and is then switched on in onGetData
     * and onFailure. CHANGE_BG is also the startActivityForResult code for the gallery picker.
     * PULL is only a local alias: its request goes out under MAIN.
     */
    private static final int MAIN = 0;
    private static final int DELETE = 1;
    private static final int MORE = 2;
    protected static final int COMMENT = 3;
    private static final int CHANGE_BG = 5;
    public static final int COMMIT = 111;
    /**
     * The dynamic chosen in the delete dialog. It must be set before the DELETE request, because
     * both the request's dynamicId and the removal in the reply read this field rather than the
     * request argument.
     */
    private FriendDynamicReponse dele_dynamic;
    /**
     * Set when a COMMENT request succeeds and cleared by the next MAIN reply or parseData call,
     * which then scroll to currentPosition + 1.
     */
    private boolean isComment;
    /**
     * List index used by the COMMENT request to pick the dynamicId. Adding 1 converts it to the
     * adapter row, since the header takes row 0.
     */
    private int currentPosition;// 当前正在评论哪条动态

    public static final String IMAGE_UNSPECIFIED = "image/*";

    //晒一晒的pop PopupWindow
    private PopupWindow popComment = null;
    EditText et_connent;
    RelativeLayout rl_commit;
    Button btn_send;
    /**
     * Assigned only inside popupInputMethodWindow's posted runnable. The popup's dismiss listener
     * depends on that runnable having run.
     */
    InputMethodManager imm;
    /**
     * The trimmed popup text captured when send is pressed; getServiceData1 sends this field as
     * commentsContent.
     */
    String content;

    /**
     * 监听输入软键解是否弹出
     */
    Handler handler = new Handler();

    @Override
    public int getSimpleId() {
        return 38;
    }

    @Override
    public void rightClick() {
        // Request code 1 is shared with the comment activity. onActivityResult reloads the first
        // page when that code comes back with result code 1.
        Intent intent = new Intent();
        intent.setClass(getContext(), PublishDynamicActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * xUtils binds this to the btn_send inside the fragment's own layout. The popup's button with
     * the same id gets its own listener in initPopup.
     */
    @OnClick({R.id.btn_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Trimming first means input made only of spaces counts as empty and is rejected
                // with a toast.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    Toast.makeText(getContext(), "评论信息不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the trimmed text as a COMMENT request, which comments on the dynamic at
                // currentPosition.
                getServiceData(COMMENT, et_content.getText().toString().trim());
                break;

            default:
                break;
        }
    }

    @Override
    public void leftClick() {
        UIManager.getInstance().goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment can be recreated while the camera activity is in front. The capture path is
        // restored here because the PHOTOHRAPH result reads it.
        if (savedInstanceState != null) {
            mCameraImagePath = savedInstanceState.getString("mCameraImagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file path so the restore in onCreate can find it.
        outState.putString("mCameraImagePath", mCameraImagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in a field because init attaches a touch listener to it.
        view = inflater.inflate(R.layout.friend_dynamic, null);
        // Injection must run before init, because init and parseData use mListView and rl_send,
        // which are filled in here.
        ViewUtils.inject(this, view);        //私有的控件
        // Must run before init, because init may build the adapter straight from cached data, and
        // the adapter's rows load images through these loaders.
        initBitmapUtils();
        init();
        return view;
    }

    /**
     * 初始化晒一晒的评论
     */
    private void initPopup(View parent, final FriendDynamicReponse dynamicReponse) {
        // The popup and its views are created only on the first call. et_connent, rl_commit and
        // btn_send are assigned nowhere else.
        if (popComment == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = mLayoutInflater.inflate(R.layout.pop_comment, null);
            // Width fills the window and height wraps the comment bar. The true argument makes the
            // popup focusable, so its EditText can take keyboard input.
            popComment = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            et_connent = (EditText) popView.findViewById(R.id.et_connent);
            rl_commit = (RelativeLayout) popView.findViewById(R.id.rl_commit);
            btn_send = (Button) popView.findViewById(R.id.btn_send);

        }
        // 使其聚集
        popComment.setFocusable(true);
        // 不允许在外点击消失
        popComment.setOutsideTouchable(false);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ColorDrawable dw = new ColorDrawable(0x00);
        popComment.setBackgroundDrawable(dw);
        // Resize mode lets the keyboard push the bottom-anchored bar up instead of covering it.
        popComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The tapped comment icon only supplies the window to attach to. The bar itself is placed
        // at the bottom of that window.
        popComment.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // toggleSoftInput flips the keyboard state, so this relies on the keyboard being shown
        // when the popup closes. imm must already have been set by popupInputMethodWindow.
        popComment.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        /* 不拦截触摸事件 */
        popComment.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Replaced on every call, so the click captures the dynamicReponse passed this time rather
        // than one from an earlier popup.
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stored in the content field, not a local, because getServiceData1 reads it from
                // there.
                content = et_connent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    CommonUtil.showToast(getActivity(), "评论不能为空");
                } else {
                    // Sends the comment for the captured dynamic. On success the COMMIT case in
                    // onGetData clears the text, reloads the first page and dismisses the popup.
                    getServiceData1(COMMIT, dynamicReponse);
                }
            }
        });

    }


    /**
     * 提交评论
     */
    private void getServiceData1(int what, FriendDynamicReponse dynamicReponse) {
        // Handles only COMMIT. It sends the current user's id as commentsId, together with the
        // bank id, the text from content and the target dynamic's id. The reply returns under the
        // COMMIT code.
        RequestParams params;
        switch (what) {
            case COMMIT:
                params = new RequestParams();
                params.addQueryStringParameter("commentsId",
                        String.valueOf(getUserInfo().getUserid()));//当前用户ID
                params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                params.addQueryStringParameter("commentsContent", content);
                params.addQueryStringParameter("dynamicId", dynamicReponse.getDynamic().getId());
                String url = "https://www.app-server.example/otos/oto/inter/insertCommentst";
                new GetServiceTask<CommonResponse>().getServiceData(params, url,
                        this, true, CommonResponse.class, COMMIT);
                break;

            default:
                break;
        }
    }

    /**
     * 强制弹出输入法
     */
    private void popupInputMethodWindow() {

        // Posted with zero delay so the toggle runs after the click that opened the popup has
        // finished. initPopup must have run first, because rl_commit is only assigned there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm = (InputMethodManager) rl_commit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles rather than shows the keyboard, so the result depends on its current
                // state. The dismiss listener toggles it back.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    @Override
    public void onStop() {
        if (list_dynamic != null)
            list_dynamic.size();

        // Resets the host window to pan mode with the keyboard hidden before the fragment stops.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 键盘隐藏
        super.onStop();
    }

    private void init() {
        // 初始化
        String data = SharePreferencesUtils.getDynamicData(getContext());
        if (!TextUtils.isEmpty(data)) {
            Type type = new TypeToken<ArrayList<FriendDynamicReponse>>() {
            }.getType();
            // The cached JSON is a plain array, so Gson needs the explicit
            // ArrayList<FriendDynamicReponse> type token to rebuild the elements.
            parseData((List<FriendDynamicReponse>) new Gson().fromJson(data, type));
        }
        // currentPage++ passes 0 and leaves currentPage at 1, but the MAIN branch resets it to 0
        // before building the request. Trace: 0 is sent as index range 0 to 19, and the reply
        // raises currentPage to 1.
        getServiceData(MAIN, currentPage++);

        // Any touch on the root view hides the comment bar. Returning false keeps the touch going
        // to child views.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShow) {
                    rl_send.setVisibility(View.GONE);
                    isShow = false;
                }
                return false;
            }
        });

        // The list gets its own listener because touches handled by the list do not reach the root
        // view's listener. Returning false keeps scrolling working.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShow) {
                    rl_send.setVisibility(View.GONE);
                    isShow = false;
                }
                return false;
            }
        });
    }

    /**
     * Cover background from the latest MAIN or MORE reply. The header row shows the image only
     * when this is non-null.
     */
    private PersonalDynamicBg personalDynamicBg;

    /**
     * Used only for cached data at start. It swaps in a new adapter over the given list, enables
     * both pull gestures, and stops any refresh spinner.
     */
    private void parseData(List<FriendDynamicReponse> result) {
        list_dynamic = result;
        //XListview初始化
        mAdapter = new FriendDynamicAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        // Consumes the scroll request left by a successful comment; adding 1 converts the list
        // index to its adapter row.
        if (isComment) {
            isComment = false;
            mListView.setSelection(currentPosition + 1);
        }

        mListView.stopRefresh();
    }

    /**
     * Builds and sends one request per code, and each reply is routed back to onGetData under the
     * code named in the call. The meaning of obj depends on the code: an Integer page for MORE,
     * the comment String for COMMENT, and ignored for MAIN, PULL and DELETE.
     */
    private void getServiceData(int what, Object obj) {
        RequestParams params;
        switch (what) {
            // PULL falls through to MAIN and is sent under the MAIN code. A refresh therefore
            // always reloads page 0, and its reply is handled as MAIN.
            case PULL:// 刷新
            case MAIN:
                currentPage = 0;
                params = new RequestParams();
                params.addQueryStringParameter("rdUserid",
                        String.valueOf(getUserInfo().getUserid()));
                System.out.println(String.valueOf(getUserInfo().getUserid()));
                params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                // With currentPage reset to 0 this asks for index range 0 to 19.
                params.addQueryStringParameter("beginIndex", String.valueOf(unit * currentPage));
                params.addQueryStringParameter("lastIndex",
                        String.valueOf(unit * (currentPage + 1) - 1));

                Type type_main = new TypeToken<ArrayList<FriendDynamicReponse>>() {
                }.getType();

                String url_main = "https://www.app-server.example/otos/chat/friendscircle";

                // The reply is parsed into PersonalDynamicResponse, which carries both the
                // dynamics list and the cover image.
                new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(params, url_main,
                        this, false, PersonalDynamicResponse.class, MAIN, null);

                break;

            case MORE:
                // Cast directly, so obj must be an Integer. onLoadMore passes currentPage, which
                // points at the next page not yet loaded.
                int page = (Integer) obj;
                params = new RequestParams();
                params.addQueryStringParameter("rdUserid",
                        String.valueOf(getUserInfo().getUserid()));
                params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                // For page 1 the range is 20 to 39, and for page 3 it is 60 to 79.
                params.addQueryStringParameter("beginIndex", String.valueOf(unit * page));
                params.addQueryStringParameter("lastIndex",
                        String.valueOf(unit * (page + 1) - 1));

                Type type = new TypeToken<ArrayList<FriendDynamicReponse>>() {
                }.getType();

                String url_more = "https://www.app-server.example/otos/chat/friendscircle";

                new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(params, url_more, this, false,
                        PersonalDynamicResponse.class, MORE, null);
                break;

            // Reads the dynamic from dele_dynamic rather than obj, so that field must be set
            // first.
            case DELETE:
                params = new RequestParams();
                params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                params.addQueryStringParameter("dynamicId", dele_dynamic.getDynamic().getId());
                String url_delete = "https://www.app-server.example/otos/oto/inter/deleteFriendStringDynamic";
                new GetServiceTask<CommonResponse>().getServiceData(params, url_delete, this,
                        true, CommonResponse.class, DELETE);

                break;

            // The target dynamic is list_dynamic.get(currentPosition), so the list must hold an
            // entry at that index.
            case COMMENT:
                String content = (String) obj;
                params = new RequestParams();
                params.addQueryStringParameter("commentsId",
                        String.valueOf(getUserInfo().getUserid()));//当前用户ID
                params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                params.addQueryStringParameter("commentsContent", content);
                params.addQueryStringParameter("dynamicId", list_dynamic.get(currentPosition).getDynamic().getId());
                String url_comment = "https://www.app-server.example/otos/oto/inter/insertCommentst";
                new GetServiceTask<CommonResponse>().getServiceData(params, url_comment, this,
                        true, CommonResponse.class, COMMENT);
                break;


        }

    }

    /**
     * Dispatches a reply by the code its request was sent with. Handling MAIN or COMMIT can issue
     * a new MAIN request, whose reply comes back here.
     */
    @Override
    public void onGetData(Object obj, int what) {
        CommonResponse result;
        PersonalDynamicResponse result2;
        switch (what) {
            // The encrypted upload task hands back the raw JSON text rather than a parsed bean. A
            // flag of 1 means success.
            case CHANGE_BG:
                String json = (String) obj;
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // getInt throws when flag is missing. The catch below only logs it, so no
                    // toast appears in that case.
                    int flag = jsonObject.getInt("flag");
                    if (jsonObject.has("data")) {
                        jsonObject.getJSONObject("data");
                    }
                    if (flag == 1) {
                        Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        // Reloads the first page, so the header picks up the new cover from the
                        // reply's background field.
                        getServiceData(MAIN, currentPage++);
                    } else {
                        Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MAIN:
                // The MAIN request reset currentPage to 0, so this makes it 1, and the next
                // load-more asks for index range 20 to 39.
                currentPage++;
                result2 = (PersonalDynamicResponse) obj;
                // Replaces the whole list, dropping any pages appended by earlier MORE replies.
                list_dynamic = result2.getDynamicKey();
                personalDynamicBg = result2.getQueryDynamicKey();
                //存到SP
                SharePreferencesUtils.saveDynamicData(getContext(), new Gson().toJson(list_dynamic));
                // A new adapter resets the scroll position. setSelection then moves the list back
                // near the row that was last tapped.
                mAdapter = new FriendDynamicAdapter();
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(positions + 1);
                mListView.setPullRefreshEnable(true);
                mListView.setPullLoadEnable(true);
                mListView.setXListViewListener(this);

                // Records when the friend feed was last refreshed, under the key friendDynamicDate
                // in the "date" preferences.
                sp = getContext().getSharedPreferences("date", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("friendDynamicDate", CommonUtil.getLastTime());//保存好友动态刷新时间
                edit.commit();
                // If FindFragment is registered with UIManager, its popup is refreshed. Any
                // exception from that call is only logged, so the rest of the reply handling still
                // runs.
                FindFragment findFragment = (FindFragment) UIManager.getInstance().getTargetFragment("FindFragment");
                if (findFragment != null) {
                    try {
                        findFragment.refreshPop(null, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Broadcasts the refresh action to any receiver registered for it elsewhere in the
                // app.
                Intent intent = new Intent();
                intent.setAction("com.o2o.customer.refresh");
                getContext().sendBroadcast(intent);


                // Set by a successful COMMENT. It scrolls to the commented dynamic; adding 1
                // converts the list index to the adapter row.
                if (isComment) {
                    isComment = false;
                    mListView.setSelection(currentPosition + 1);
                }
                mListView.stopRefresh();
                break;
            case MORE:
                currentPage++;
                result2 = (PersonalDynamicResponse) obj;
                List<FriendDynamicReponse> list_more = result2.getDynamicKey();
                personalDynamicBg = result2.getQueryDynamicKey();
                // A single-element list whose comment list is null is treated as the end of the
                // data. It must not be appended, because getView calls size() on each entry's
                // comments.
                if (list_more.size() == 1 && list_more.get(0).getComment() == null) {
                    // 没有更多数据
                    if (getContext() != null)
                        Toast.makeText(getContext().getApplicationContext(), "没有更多数据了", Toast.LENGTH_LONG).show();
                    mListView.stopLoadMore();
                    return;
                }

                // currentPage has already advanced above, so the next load-more asks for the page
                // after this one.
                list_dynamic.addAll(list_more);
                // With 20 old and 20 new items, list_dynamic.size() is 40 and this selects
                // position 21.
                mListView.setSelection(list_dynamic.size() - list_more.size() + 1);
                mAdapter.notifyDataSetChanged();
                mListView.stopLoadMore();
                break;
            case DELETE:
                result = (CommonResponse) obj;
                if (result.getCode() == 1) {
                    Toast.makeText(getContext().getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
                    // Removes the dynamic that the dialog stored in dele_dynamic, found by
                    // List.remove's equals comparison.
                    list_dynamic.remove(dele_dynamic);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext().getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
                }
                break;
            case COMMENT:
                // Hides the input bar whether or not the comment succeeded.
                rl_send.setVisibility(View.GONE);
                result = (CommonResponse) obj;
                if (result.getCode() == 1) {
                    Toast.makeText(getContext().getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
                    et_content.setText("");
                    // Set before the reload so the MAIN reply scrolls to the commented dynamic.
                    // MAIN ignores its obj, so null is passed.
                    isComment = true;
                    getServiceData(MAIN, null);
                } else {
                    Toast.makeText(getContext().getApplicationContext(), "评论失败", Toast.LENGTH_LONG).show();
                }
                break;

            case COMMIT:// 提交评论信息
                CommonResponse result1 = (CommonResponse) obj;
                if (result1.getCode() == 1) {
                    CommonUtil.showToast(getActivity(), "评论成功");
                    Comment newComment = new Comment();
                    newComment.setCommentsContent(et_connent.getText().toString().trim());
                    newComment.setCommentsDate(CommonUtil.getCurTimeConsult());
                    newComment.setRelname(getUserInfo().getRelname());
                    et_connent.setText("");
                    // Reloads the first page so the new comment shows. Dismissing the popup also
                    // fires its dismiss listener, which toggles the keyboard.
                    getServiceData(MAIN, currentPage++);
                    popComment.dismiss();
                } else {
                    CommonUtil.showToast(getActivity(), "评论失败");
                }

                break;
        }
        // BaseFragment's handler runs after every case, including the early return skipped by MORE
        // at end of data.
        super.onGetData(obj, what);
    }

    @Override
    public void onFailure(int what) {
        // Only list loads stop a spinner here. A failed refresh arrives as MAIN, because PULL is
        // sent under the MAIN code. Other codes reach only the base handler.
        switch (what) {
            case MAIN:
                mListView.stopRefresh();
                break;
            case MORE:
                mListView.stopLoadMore();
                break;

        }
        super.onFailure(what);
    }

    /**
     * 初始化图片加载
     */
    private void initBitmapUtils() {
        // 加载网络图片的设置
        bitmapUtils = new BitmapUtils(getContext());
        // 设置默认显示的图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
        // 加载失败的图片路径
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);

        // 加载背景图片的设置
        BGbitmapUtils = new BitmapUtils(getContext());
        // 设置默认显示的图片
        BGbitmapUtils.configDefaultLoadingImage(R.drawable.bg_dynamic);
        // 加载失败的图片路径
        BGbitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_dynamic);

    }


    /**
     * Row 0 is always the header. Rows 1 to n show list_dynamic[row - 1]. When there is no usable
     * data the count is 2, the header plus a placeholder text row.
     */
    private class FriendDynamicAdapter extends BaseAdapter {
        /**
         * Reassigned each time row 0 is inflated, so they always refer to the latest header.
         */
        private CircleImageView civ_header;//头像
        private TextView tv_header_name;//名字

        @Override
        public int getCount() {
            // For 20 dynamics whose first entry has a dynamic, the count is 21 (20 plus the
            // header). A null list, an empty list, or a first entry without a dynamic gives 2.
            int result;
            if (list_dynamic == null) {
                result = 2;
            } else if (list_dynamic.size() > 0 && list_dynamic.get(0).getDynamic() != null) {
                result = list_dynamic.size() + 1;
            } else {//当第一页没有数据时：
                result = 2;
            }
            return result;
        }

        @Override
        public Object getItem(int position) {
            return list_dynamic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            // The header is inflated fresh on every call and is never recycled.
            if (position == 0) {
                // 加载头部
                view = View.inflate(getContext(), R.layout.listitem_dynamic_header, null);
                civ_header = (CircleImageView) view.findViewById(R.id.civ_header);
                civ_header.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("myId", getUserInfo().getUserid());
                        bundle.putString("headImg", getUserInfo().getHeadimage());
                        bundle.putBoolean("isSelf", true);
                        startActivity(PersonalDynamicActivity.class, bundle);
                    }
                });
                // Tapping anywhere on the header outside the avatar opens the cover picker. The
                // avatar's own listener handles taps on the avatar.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //添加图片
                        loadPic();
                    }
                });
                tv_header_name = (TextView) view.findViewById(R.id.tv_header_name);
                // The chat button is hidden because the header always shows the current user.
                view.findViewById(R.id.btn_chat).setVisibility(View.GONE);
                tv_header_name.setText(getUserInfo().getRelname());
                //背景
                if (personalDynamicBg != null) {
                    // Cover image paths are relative to the server's /otos path. Until the image
                    // loads, or if it fails, BGbitmapUtils shows bg_dynamic.
                    BGbitmapUtils.display(view, "https://www.app-server.example/otos" + personalDynamicBg.getImages());
                }
                //显示头像
                bitmapUtils.display(civ_header, "https://www.app-server.example" + getUserInfo().getHeadimage());
                // 设置	View的属性
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 320));
                view.setLayoutParams(layoutParams);

            } else if ((list_dynamic.size() == 0 || list_dynamic.get(0).getDynamic() == null) && position == 1) {
                // 添加内容
                TextView textView = new TextView(getContext());
                // 设置	View的属性
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 160));
                textView.setLayoutParams(layoutParams);
                textView.setText("好友动态暂无数据");
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.GRAY);
                view = textView;
            } else {
                ViewHolder holder = null;
                // Only a LinearLayout convertView is reused through its ViewHolder tag. Any other
                // view, such as the placeholder TextView, gets a freshly inflated item.
                if (convertView != null && convertView instanceof LinearLayout)
                    holder = (ViewHolder) convertView.getTag();
                else {
                    holder = new ViewHolder();
                    convertView = View.inflate(getContext(), R.layout.friend_dynamic_item, null);
                    holder.imageView_share = (ImageView) convertView.findViewById(R.id.imageView_share);//商品
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//名字
                    holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);//日期
                    holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);//删除
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);//标题

                    holder.tv_product_earing = (TextView) convertView.findViewById(R.id.tv_product_earing);//产品
                    holder.tv_product_title = (TextView) convertView.findViewById(R.id.tv_product_title);//产品
                    holder.tv_product_start = (TextView) convertView.findViewById(R.id.tv_product_start);//产品
                    holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);//分享的商品

                    holder.ll_lv = (LinearLayout) convertView.findViewById(R.id.ll_lv);//评论

                    holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);//传照片的
                    holder.lv_comment = (CustomListView) convertView.findViewById(R.id.lv_comment);//评论CommentListview
                    holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);//个人头像
                    holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);//评论

                    holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
                    holder.ll_bianji = (LinearLayout) convertView.findViewById(R.id.ll_bianji);
                    holder.ll_bg_dynamic_item = (LinearLayout) convertView.findViewById(R.id.ll_bg_dynamic_item);

                    convertView.setTag(holder);
                }
                // Subtracts 1 for the header row: adapter row 3 shows list index 2.
                final FriendDynamicReponse dynamicReponse = list_dynamic.get(position - 1);

                //用户头像
                bitmapUtils.display(holder.iv_head, "https://www.app-server.example" + dynamicReponse.getDynamic().getHeadimage());
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dynamic posted by the current user opens the user's own profile.
                        // Anyone else's opens the friend view, which gets the poster's id, user
                        // type, remark name and avatar.
                        if (dynamicReponse.getDynamic().getRdUserid() == getUserInfo().getUserid()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("myId", getUserInfo().getUserid());
                            bundle.putString("headImg", getUserInfo().getHeadimage());
                            bundle.putBoolean("isSelf", true);
                            startActivity(PersonalDynamicActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("myId", getUserInfo().getUserid());
                            bundle.putInt("usertype", dynamicReponse.getDynamic().getUsertype());
                            bundle.putString("recName", dynamicReponse.getDynamic().getMyRemarkName());
                            bundle.putInt("friendId", dynamicReponse.getDynamic().getRdUserid());
                            bundle.putString("headImg", dynamicReponse.getDynamic().getHeadimage());
                            startActivity(PersonalDynamicActivity.class, bundle);
                        }
                    }
                });

                // 删除动态
                holder.tv_delete.setVisibility(dynamicReponse.getDynamic().getRdUserid() == getUserInfo().getUserid() ? View.VISIBLE : View.GONE);
                // The delete control shows only on the current user's own dynamics. Confirming
                // stores the dynamic in dele_dynamic and sends DELETE, and the reply removes it
                // from the list.
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new android.app.AlertDialog.Builder(getContext()).setTitle(null)
                                .setMessage("确认删除动态吗?").setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Assigned before the request, because both getServiceData(DELETE)
                                // and the DELETE reply read this field.
                                dele_dynamic = dynamicReponse;
                                getServiceData(DELETE, dele_dynamic);

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                    }
                });


                // initPopup must run before popupInputMethodWindow, because the posted runnable
                // looks up the keyboard service through rl_commit, which initPopup creates.
                holder.iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records this row so the list can scroll back to it after the comment
                        // reloads the feed.
                        positions = position;
                        initPopup(v, dynamicReponse);
                        popupInputMethodWindow();
                    }
                });

                //跳转到好友评论界面
                holder.ll_bianji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        System.out.println("dianji " + "点击1");
                        positions = position;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", dynamicReponse);
                        intent.setClass(getContext(), FriendDynamicCommentActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);

                    }
                });

                // Tapping the item background opens the same comment screen, again with request
                // code 1.
                holder.ll_bg_dynamic_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positions = position;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", dynamicReponse);
                        intent.setClass(getContext(), FriendDynamicCommentActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
                //跳转到好友评论界面
                holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("dianji " + "点击2");
                        positions = position;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", dynamicReponse);
                        intent.setClass(getContext(), FriendDynamicCommentActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);

                    }
                });


                holder.tv_name.setText(dynamicReponse.getDynamic().getMyRemarkName());
                // The title source depends on the product type. Types 2 and 3 parse productContext
                // as a NobleMetalShare and show its remark; types 0 and 1 show rdTitle; any other
                // type leaves tv_title unchanged.
                if (dynamicReponse.getDynamic().getProductType() == 2) {
                    NobleMetalShare share = new Gson().fromJson(dynamicReponse.getDynamic().getProductContext(), NobleMetalShare.class);
                    holder.tv_title.setText(share.getRemark());
                } else if (dynamicReponse.getDynamic().getProductType() == 0 || dynamicReponse.getDynamic().getProductType() == 1) {
                    holder.tv_title.setText(dynamicReponse.getDynamic().getRdTitle());

                } else if (dynamicReponse.getDynamic().getProductType() == 3) {
                    NobleMetalShare share = new Gson().fromJson(dynamicReponse.getDynamic().getProductContext(), NobleMetalShare.class);
                    holder.tv_title.setText(share.getRemark());
                }


                // Removes every occurrence of the current year followed by a dash. A timestamp
                // from this year loses its year prefix, and timestamps from other years keep it.
                holder.tv_date.setText(dynamicReponse.getDynamic().getCreateTime().replace(Calendar.getInstance().get(Calendar.YEAR) + "-",""));
                // Declared final so the inline comment adapter below can read it. The list must be
                // non-null, because size() is called on it next.
                final List<Comment> comments = dynamicReponse.getComment();

                if (comments.size() > 0) {
                    holder.ll_lv.setVisibility(View.VISIBLE);
                    // A new adapter is built on every bind, so a recycled row never shows a
                    // previous dynamic's comments.
                    holder.lv_comment.setAdapter(new BaseAdapter() {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            ViewHolderComment viewHolderComment;
                            if (convertView == null) {
                                viewHolderComment = new ViewHolderComment();
                                convertView = View.inflate(getContext(),
                                        R.layout.o2o_comment_item, null);
                                viewHolderComment.tv_name = (TextView) convertView
                                        .findViewById(R.id.tv_name);
                                viewHolderComment.tv_content = (TextView) convertView
                                        .findViewById(R.id.tv_content);
                                //新加的一个日期
                                viewHolderComment.tv_date = (TextView) convertView
                                        .findViewById(R.id.tv_date);
                                convertView.setTag(viewHolderComment);
                            } else {
                                viewHolderComment = (ViewHolderComment) convertView.getTag();
                            }
                            Comment comment = comments.get(position);
                            String realName = comment.getRelname();
                            String replyName = comment.getReplyName();
                            // An empty relname shows as anonymous. With no replyName the row reads
                            // "name:". Otherwise it reads "name 回复 reply:" with the reply word
                            // colored.
                            if (TextUtils.isEmpty(comment.getRelname())) {
                                viewHolderComment.tv_name.setText("匿名:");
                            } else {
                                if (replyName == null) {
                                    viewHolderComment.tv_name.setText(realName + ":");
                                } else {
                                    String str = realName + " " + "回复" + " " + replyName + ":";
                                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);
                                    ForegroundColorSpan replySpan = new ForegroundColorSpan(getResources().getColor(R.color.black));
                                    // The span starts right after the name and covers three
                                    // characters: the space and the two-character reply word. For
                                    // a two-letter name that is index 2 to 5.
                                    mSpannableStringBuilder.setSpan(replySpan, realName.length(), realName.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    viewHolderComment.tv_name.setText(mSpannableStringBuilder);
                                }
                            }
                            viewHolderComment.tv_content.setText(comment.getCommentsContent());
                            viewHolderComment.tv_date.setText(CommonUtil.formatDate(comment.getCommentsDate()));
                            return convertView;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public Object getItem(int position) {
                            return comments.get(position);
                        }

                        @Override
                        public int getCount() {
                            // Caps the list at five rows. With 8 comments only the first 5 show,
                            // and the rest are reached through the comment screen.
                            return comments.size() < 5 ? comments.size() : 5;
                        }
                    });
                    // Tapping any comment row opens the full comment screen for this dynamic.
                    holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            System.out.println("dianji " + "点击3");
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", dynamicReponse);
                            intent.setClass(getContext(), FriendDynamicCommentActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);

                        }
                    });


                } else {
                    holder.ll_lv.setVisibility(View.GONE);
                }

                // 动态图片
                if (TextUtils.isEmpty(dynamicReponse.getDynamic().getProductContext())) {
                    holder.ll_product.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(dynamicReponse.getDynamic().getRdImage())) {
                        holder.ll_image.setVisibility(View.GONE);
                    } else {
                        holder.ll_image.setVisibility(View.VISIBLE);
                        // Clears views added when this recycled row was last bound, so grids and
                        // images do not pile up.
                        holder.ll_image.removeAllViews();
                        // A comma means several image paths, shown in a grid. A value with no
                        // comma is treated as a single image.
                        if (dynamicReponse.getDynamic().getRdImage().contains(",")) {
                            final String[] images = dynamicReponse.getDynamic().getRdImage().split(",");
                            CustomGridView gridView = new CustomGridView(getContext());
                            gridView.setGravity(Gravity.CENTER_VERTICAL);
                            // Available width is the screen width minus 48 dp. The grid's size and
                            // cell size are both derived from it.
                            final int width = GlobalParams.windowWidth - DensityUtil.dip2px(getContext(), 48);
                            // Four images get a two-column grid two thirds as wide as it is tall.
                            // With a width of 900 px that is 600 by 900. Any other count uses a
                            // 900 by 900 square with three columns.
                            if (images.length == 4) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 2 / 3, width);
                                gridView.setLayoutParams(params);
                                gridView.setNumColumns(2);
                            } else {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                                gridView.setLayoutParams(params);
                                gridView.setNumColumns(3);
                            }

                            gridView.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 5));
                            gridView.setVerticalSpacing(DensityUtil.dip2px(getContext(), 5));
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Passes every path joined with trailing commas (for example
                                    // "a,b,") together with the tapped index, so the viewer can
                                    // open at that picture.
                                    Intent intent = new Intent(getContext(), ImagesActivity.class);
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (String string : images) {
                                        stringBuffer.append(string);
                                        stringBuffer.append(",");
                                    }
                                    intent.putExtra("url", stringBuffer.toString());
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                }
                            });
                            gridView.setAdapter(new BaseAdapter() {

                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    ImageView imageView = new ImageView(getContext());
                                    // Cell side is (width - 20 dp) / 3. With width 900 px and 20
                                    // dp equal to 60 px, that is 280 px.
                                    int wid = (width - DensityUtil.dip2px(getContext(), 20)) / 3;
                                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wid, wid);
                                    imageView.setLayoutParams(layoutParams);
                                    // Dynamic image paths are relative to the server's /otos path,
                                    // as for the cover.
                                    bitmapUtils.display(imageView, "https://www.app-server.example/otos" + images[position]);
                                    System.out.println("url grid--:" + "https://www.app-server.example/otos" + images[position]);
                                    return imageView;
                                }

                                @Override
                                public long getItemId(int position) {
                                    return position;
                                }

                                @Override
                                public Object getItem(int position) {
                                    return images[position];
                                }

                                @Override
                                public int getCount() {
                                    return images.length;
                                }
                            });
                            holder.ll_image.setGravity(Gravity.CENTER);
                            holder.ll_image.addView(gridView);
                        } else {
                            ImageView imageView = new ImageView(getContext());
                            // A single image is shown as a square half the available width, for
                            // example 450 px when the width is 900 px.
                            int width = GlobalParams.windowWidth - DensityUtil.dip2px(getContext(), 48);
                            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(width / 2, width / 2);
                            imageView.setLayoutParams(params);
                            holder.ll_image.setGravity(Gravity.CENTER);
                            holder.ll_image.addView(imageView);
                            // Tapping around the single image opens the comment screen. Tapping
                            // the image itself opens the full-size viewer with the raw image path.
                            holder.ll_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", dynamicReponse);
                                    intent.setClass(getContext(), FriendDynamicCommentActivity.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 1);
                                }
                            });
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), ImageActivity.class);
                                    intent.putExtra("url", dynamicReponse.getDynamic().getRdImage());
                                    startActivity(intent);
                                }
                            });
                            bitmapUtils.display(imageView, "https://www.app-server.example/otos" + dynamicReponse.getDynamic().getRdImage());
                        }
                    }
                } else {
                    holder.ll_image.setVisibility(View.GONE);
                    holder.ll_product.setVisibility(View.VISIBLE);
                    String productContext = dynamicReponse.getDynamic().getProductContext();
                    Gson gson = new Gson();
                    int productType = dynamicReponse.getDynamic().getProductType();
                    // For type 1, the raw JSON is checked for the text "subredemtime". Without it
                    // the JSON is parsed as a fixed product, and with it as an open product. Each
                    // kind opens its own detail screen.
                    if (productType == 1) {
                        // 当类型为理财时 productContext(subredemtime)
                        if (!productContext.contains("subredemtime")) {
                            final MoneyProductFix productFix = gson.fromJson(productContext, MoneyProductFix.class);
                            // Clears any image this recycled row got from an earlier bind,
                            // including one loaded by bitmapUtils for a type 2 or 3 card.
                            holder.imageView_share.setImageDrawable(null);
                            holder.imageView_share.setImageResource(R.drawable.ccb_logo);
                            holder.tv_product_title.setText(productFix.getPctname());
                            holder.tv_product_earing.setText(productFix.getExpannualyield());
                            holder.tv_product_start.setText(productFix.getInvestlowestval());

                            holder.ll_product.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳转到商品详情
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", productFix);
                                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            // 开放式基金
                            final MoneyProductOpen productOpen = gson.fromJson(productContext, MoneyProductOpen.class);
                            holder.imageView_share.setImageDrawable(null);
                            holder.imageView_share.setImageResource(R.drawable.ccb_logo);
                            holder.tv_product_title.setText(productOpen.getPctname());
                            holder.tv_product_earing.setText(productOpen.getExpannualyield());
                            holder.tv_product_start.setText(productOpen.getFirstlowestval());

                            holder.ll_product.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 跳转到商品详情
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("data", productOpen);
                                    Intent intent = new Intent(getContext(), OpenProductDetailActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }

                    } else if (productType == 2) {
                        // The image URL from a type 2 share is used as given, with no server
                        // prefix.
                        final NobleMetalShare productShare = gson.fromJson(productContext, NobleMetalShare.class);
                        bitmapUtils.display(holder.imageView_share, productShare.getImageUrl());
                        holder.tv_product_title.setText("");
                        holder.tv_product_earing.setText(productShare.getTitle());
                        holder.tv_product_start.setText("");

                        holder.ll_product.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到网页
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                String url = productShare.getUrlNowBuyShare();
                                // The user's query parameters are appended only when the URL uses
                                // https and its host is the app server. Any other URL, or null, is
                                // passed to WebActivity unchanged.
                                if (url != null && "https".equals(Uri.parse(url).getScheme())
                                        && "www.app-server.example".equals(Uri.parse(url).getHost())) {
                                    url = url + "&u=" + getUserInfo().getTelepone() + "&p=" + getUserInfo().getPassword();
                                }
                                intent.putExtra("url", url);
                                System.out.println("url" + productShare.getUrlNowBuyShare() + "&u=" + getUserInfo().getTelepone());
                                startActivity(intent);
                            }
                        });


                    } else if (productType == 3) {
                        // Type 3 builds the same card as type 2, but the share URL is passed on
                        // with no added parameters.
                        final NobleMetalShare productShare = gson.fromJson(productContext, NobleMetalShare.class);
                        bitmapUtils.display(holder.imageView_share, productShare.getImageUrl());
                        holder.tv_product_title.setText("");
                        holder.tv_product_earing.setText(productShare.getTitle());
                        holder.tv_product_start.setText("");

                        holder.ll_product.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到网页
                                Intent intent = new Intent(getContext(), WebActivity.class);
                                intent.putExtra("url", productShare.getUrlNowBuyShare());
                                System.out.println("url" + productShare.getUrlNowBuyShare());
                                startActivity(intent);
                            }
                        });

                    }

                }
                // Returns the inflated or recycled item view for a dynamic row.
                view = convertView;
            }
            return view;
        }

        /**
         * Stored as the item view's tag, so a recycled LinearLayout row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_date;
            TextView tv_title;
            LinearLayout ll_lv;
            CustomListView lv_comment;
            //商品分享
            LinearLayout ll_product;
            ImageView imageView_share;
            TextView tv_product_title;
            TextView tv_product_earing;
            TextView tv_product_start;

            //自己添加的照片
            LinearLayout ll_image;

            ImageView iv_head;//头像
            TextView tv_delete;//删除
            ImageView iv_comment;//个人评论

            LinearLayout ll_bianji;//点击编辑
            LinearLayout ll_bg_dynamic_item;//点击编辑
            LinearLayout ll_comment;//点击编辑
        }

        /**
         * 处理评论lv
         */
        class ViewHolderComment {
            /**
             * Holder stored on each comment row's tag by the inline comment adapter.
             */
            TextView tv_name;
            TextView tv_content;
            TextView tv_date;//日期
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // A refresh resets to page 0 through the MAIN branch. Its reply replaces the list and
        // stops the spinner.
        getServiceData(PULL, null);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // currentPage already points at the next page. After the first load it is 1, so this
        // requests index range 20 to 39.
        getServiceData(MORE, currentPage);
    }


    /**
     * 选择封面图片：拍照或从相册选取
     */
    private void loadPic() {
        // Camera captures into a new file under IMAGE_PATH with request code PHOTOHRAPH. The
        // gallery picker uses CHANGE_BG. Both results are handled in onActivityResult.
        new AlertDialog.Builder(getContext()).setItems(new String[]{"拍照", "从手机相册中选取"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intentFromCapture.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,
                                ActivityInfo.SCREEN_ORIENTATION_USER);

                        // A random UUID name gives each capture its own file. The path is kept in
                        // mCameraImagePath and saved across recreation.
                        String mCameraFileName = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString() + ".jpg";
                        mCameraImagePath = mCameraFileName;
                        File file = FileUtils.createNewFile(mCameraFileName);
                        // EXTRA_OUTPUT is set only when the file was created. The PHOTOHRAPH
                        // result always reads the stored path.
                        if (file != null)
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        startActivityForResult(intentFromCapture, PHOTOHRAPH);
                        break;
                    case 1:
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                        intentFromGallery.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                        startActivityForResult(intentFromGallery, CHANGE_BG);//request_picture_get
                        break;
                    default:
                        break;
                }
            }
        }).setIcon(R.drawable.icon).setTitle("更换封面图片").setNegativeButton("取消", null).show();
    }

    /**
     * 调用系统裁剪图片功能
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 1:1 crop at 320 by 320 with return-data set. The
        // cropped bitmap returns in the "data" extra under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Written when a capture starts and read when its result returns. onSaveInstanceState keeps it
     * across recreation.
     */
    private String mCameraImagePath;
    /**
     * Equals Activity.RESULT_CANCELED, so a cancelled activity stops result handling early.
     */
    private static final int NONE = 0;
    public static final int PHOTOHRAPH = 8;// 拍照
    public static final int PHOTOZOOM = 6; // 缩放
    public static final int PHOTORESOULT = 7;// 结果
    private Bitmap photo;

    /**
     * Routes returns from the publish and comment screens, the camera, the crop activity and the
     * gallery. The picture paths end in getPacketServiceData. CHANGE_BG is only the request code
     * here; the upload reply comes through onGetData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("requestCode" + requestCode + "------resultCode" + resultCode);
        // Request code 1 with result code 1 comes from the publish or comment screen. It reloads
        // the first page, and is checked before the cancel test below.
        if (requestCode == 1 && resultCode == 1) {
            getServiceData(MAIN, currentPage++);
        }
        // Stops on cancel, so neither the crop nor the upload starts.
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // Comes before the data null check because the capture is read from mCameraImagePath
            // rather than from data.
            File picture = new File(mCameraImagePath);
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (data == null)
            return;

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            // Uploads only when the crop returned a bitmap in its extras. Otherwise nothing
            // happens.
            if (extras != null && extras.getParcelable("data") != null) {
                photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                getPacketServiceData(photo);
            }
        }

        // The gallery path resolves the picked URI to a file path, crops large images, and uploads
        // small ones directly.
        if (requestCode == CHANGE_BG && resultCode == Activity.RESULT_OK) {// request_picture_get
            // 此判断是为了处理部分机型打开相册返回值之后为空的异常
            if (data.getData() == null) {
                return;
            }
            // Stops with a toast when external storage is unavailable, since the upload first
            // writes a file under IMAGE_PATH.
            if (!FileUtils.isSdcardExist()) {
                Toast.makeText(getContext().getApplicationContext(), "SD卡不可用,请检查", Toast.LENGTH_LONG).show();
                return;
            }
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the picked content URI to a file path through the media DATA column. The
            // Activity cast requires the fragment to be attached.
            Cursor cursor = ((Activity) getContext()).managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(column_index);
                    Bitmap photo = PhotoUtils.getBitmapFromFile(path);
                    if (photo == null) {
                        Toast.makeText(getContext().getApplicationContext(), "图片不正确", Toast.LENGTH_LONG).show();
                    }
                    boolean isLargeImg = PhotoUtils.bitmapIsLarge(photo);
                    // A large image goes to the crop activity first, and its result comes back as
                    // PHOTORESOULT and is uploaded from there. A small image is uploaded directly
                    // when both path and bitmap are present.
                    if (isLargeImg) {// 本地图片较大时 先进行缩放
                        startPhotoZoom(Uri.fromFile(new File(path)));
                    } else {
                        if (path != null) {
                            if (photo != null)
                                getPacketServiceData(photo);
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), "图片不正确", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        // The base class sees every result after the handling above, except results stopped by an
        // earlier return.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 改变封面图片
     */
    private void getPacketServiceData(Bitmap bitmap) {

        // Writes the bitmap to temp.jpg, overwriting any earlier file. Sends the encrypted user id
        // along with the file as the multipart part "photo", and tags the request CHANGE_BG. Any
        // exception along the way shows an upload-failed toast.
        try {
            FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
            File file = new File(PhotoUtils.IMAGE_PATH, "temp.jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the file stream even when compress or flush throws.
                out.close();
            }
            RegistInfoEntity model = new RegistInfoEntity();
            model.setUserid(getUserInfo().getUserid() + "");//当前的用户id
            // The user id goes through DESPackageEntity and then packageParams. The photo is
            // attached separately as the request body.
            String desContent = DESPackageEntity(model);

            RequestParams params = GetEncryptServiceTask.packageParams(desContent);
            FileBody body = new FileBody(file);
            MultipartEntity bodyEntity = new MultipartEntity();
            bodyEntity.addPart("photo", body);
            params.setBodyEntity(bodyEntity);

            String url = "https://www.app-server.example/otos/chat/updateDynamicbackGroundImage";
            // The reply arrives in onGetData as a raw JSON string under CHANGE_BG, and a success
            // there reloads the feed.
            new GetEncryptServiceTask().getEncryptServiceData(params, url, this, true, CHANGE_BG,
                    getContext());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

}
