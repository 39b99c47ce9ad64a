/*
 * Shows a chat group's member grid and lets the current user rename the group, set their own
 * display name in it, add or remove members, or leave or delete the group. On create it reads the
 * group id, name and owner id from the intent and queries the member list. onGetData receives
 * every server reply by its request code: -1 is the member list, -2 is a delete, -3 is a leave,
 * and any other value is a member removal keyed by grid position. The shared list holds the
 * members with the owner moved to index 0, and MyAdapter renders it plus one trailing add cell.
 * Comparing groupuserid with the logged-in user's id decides what is offered: the owner may
 * rename, delete and long-press into removal mode, while others may only leave. Child screens
 * report back through onActivityResult, which reloads members or updates the name, and exitBack
 * hands the name and remark back to the caller.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;
import com.o2o.customer.bean.GroupInformationInfo;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组信息界面
 *
 */
public class GroupInformationActivity extends BaseActivity {

    @ViewInject(R.id.tv_shownamegroup)
    private TextView tv_shownamegroup;
    @ViewInject(R.id.iv_left)
    private ImageView mImgLeft;
    /**
     * Looked up with findViewById in initEvent rather than injected, so it stays null until
     * initEvent runs.
     */
    private GridView gv;
    @ViewInject(R.id.ll_name)
    private LinearLayout mllayout;
    @ViewInject(R.id.group_name)
    private TextView mGroupName;
    @ViewInject(R.id.btn_delete_exit)
    private Button mBtnExit;
    /**
     * Shows the member count against the group limit as "count/limit".
     */
    @ViewInject(R.id.groupMaxNum)
    private TextView groupMaxNum;
    /**
     * Visible only to the owner, marking the name row as editable.
     */
    @ViewInject(R.id.group_name_arrow)
    private ImageView group_name_arrow;
    @ViewInject(R.id.rl_setting_groupremark)
    private RelativeLayout rl_setting_groupremark;

    /**
     * Removal mode for the grid: when true, close icons show on every member except the current
     * user. The owner's long press toggles it, and each member-list load or successful removal
     * resets it to false.
     */
    private boolean flag;
    private MyAdapter adapter;
    /**
     * Members in display order with the owner at index 0. The adapter adds one cell after the last
     * member, and onItemClick relies on index 0 being the owner.
     */
    private List<GroupInformationInfo> list = new ArrayList<GroupInformationInfo>();
    /**
     * Member captured for each pending removal request, keyed by the request code.
     */
    private Map<Integer, GroupInformationInfo> pendingRemovals = new HashMap<Integer, GroupInformationInfo>();
    /**
     * Created in initEvent with a default photo for both loading and failure.
     */
    BitmapUtils bitmapUtils;
    /**
     * Read from the intent, defaulting to -1 when the extra is absent.
     */
    private int groupId;
    private String groupName;
    String myGroupRemarkName;
    /**
     * Set from a 3083 result and passed back by exitBack; stays null if no remark result arrived.
     */
    String newRemarkName;
    /**
     * Owner's user id, read from the intent with a default of -1. Every owner-only branch compares
     * it with the logged-in user's id.
     */
    int groupuserid;

    /**
     * Renaming opens only for the owner. The bottom button deletes the group for the owner and
     * leaves it for anyone else, matching the label initDate set.
     */
    @OnClick({R.id.iv_left, R.id.ll_name, R.id.rl_setting_groupremark, R.id.btn_delete_exit})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                exitBack();
                break;
            case R.id.ll_name:
                if (groupuserid == getUserInfo().getUserid()) {
                    Intent intent = new Intent(GroupInformationActivity.this,
                            ChangeGroupNameActivity.class);
                    intent.putExtra("groupName", mGroupName.getText().toString().trim());
                    intent.putExtra("groupId", groupId + "");
                    // Request code 1 is shared with the remark screen; onActivityResult separates
                    // the two by result code 3083.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rl_setting_groupremark:
                Intent in=new Intent();
                // Passed as an int here, while the rename screen receives the id as a string.
                in.putExtra("groupId", groupId);
                in.putExtra("groupuserid", groupuserid);
                in.putExtra("show_name",tv_shownamegroup.getText().toString().trim());
                in.setClass(this, SettingRemarkGroupActivity.class);
                startActivityForResult(in, 1);
                break;
            case R.id.btn_delete_exit:
                if (groupuserid == getUserInfo().getUserid()) {
                    gotoNetWork(1);// 删除该群
                } else {
                    gotoNetWork(2);//退出该群
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.o2o_group_information);
        // Injection has to happen before initDate, which writes to the injected button and name
        // view.
        ViewUtils.inject(this);
        // Registers the screen with the application object, whose exit() the delete and leave
        // handlers call on success.
        MyApplication.getInstance().addActivity(GroupInformationActivity.this);
        initDate();
        initEvent();
    }

    private void initEvent() {
        gv = (GridView) findViewById(R.id.gv);
        adapter = new MyAdapter();
        gv.setAdapter(adapter);
        // Only the owner can toggle removal mode. Returning true consumes the long press, so the
        // item click does not also fire.
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
                if (groupuserid == getUserInfo().getUserid()) {
                    flag = !flag;
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // For a member, the last cell is the add button and is ignored, and tapping one's
                // own entry opens nothing.
                if (groupuserid != getUserInfo().getUserid()) {
                    if (position != adapter.getCount() - 1) {
                        GroupInformationInfo gBean = list.get(position);
                        if (gBean.getGroupuserids() != getUserInfo().getUserid()) {
                            Intent intent = new Intent(GroupInformationActivity.this,
                                    FriendInformationActivity.class);
                            intent.putExtra("myId", getUserInfo().getUserid());
                            intent.putExtra("friendName", gBean.getRelname());
                            intent.putExtra("friendId",
                                    gBean.getGroupuserids());
                            startActivity(intent);
                        }
                    }
                } else {
                    // For the owner, position 0 is the owner's own entry after the reorder in
                    // onGetData, and the last cell is the add button; both are ignored.
                    if (position == 0 || position == adapter.getCount() - 1) {

                    } else {
                        GroupInformationInfo gBean = list.get(position);
                        Intent intent = new Intent(GroupInformationActivity.this,
                                FriendInformationActivity.class);
                        intent.putExtra("myId", getUserInfo().getUserid());
                        intent.putExtra("friendName", gBean.getRelname());
                        intent.putExtra("friendId",
                                gBean.getGroupuserids());
                        startActivity(intent);
                    }

                }
            }
        });
        bitmapUtils = new BitmapUtils(getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
    }

    /**
     * Reads the group extras, labels the bottom button by role and starts the member query.
     */
    private void initDate() {

        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        groupId = intent.getIntExtra("groupId", -1);
        groupuserid = intent.getIntExtra("groupuserid", -1);
        System.out.println("群主ID--:" + groupuserid);
        // For example, if the owner id is 42 and the logged-in id is 42, the button reads as
        // delete; otherwise it reads as leave.
        if (groupuserid == getUserInfo().getUserid()) {
            mBtnExit.setText("删除该群");
        } else {
            mBtnExit.setText("退出该群");
        }

        System.out.println("groupName--" + groupName);
        System.out.println("groupId--" + groupId);
        System.out.println("groupinformation groupuserid--"
                + String.valueOf(groupuserid));
        mGroupName.setText(groupName);
        gotoNetWork(0); // 查询群成员
    }

    /**
     * requestType 0 queries the members, with reply code -1. Type 1 deletes the group as owner,
     * with reply code -2. Type 2 removes the current user from it, with reply code -3. Any other
     * value sends nothing. Every request carries the user's bank id.
     */
    private void gotoNetWork(int requestType) {
        if (requestType == 0) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("groupids", groupId + "");
            params.addQueryStringParameter("bankId", getUserInfo()
                    .getBANKDISTINGUISHID());
            System.out.println("bankId---infor--" + getUserInfo()
                    .getBANKDISTINGUISHID());
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // can build GroupInformationInfo objects instead of plain maps.
            Type type = new TypeToken<ArrayList<GroupInformationInfo>>() {
            }.getType();
            GetServiceTask<List<GroupInformationInfo>> task = new GetServiceTask<List<GroupInformationInfo>>();
            task.getServiceDataOther(params, "https://www.o2o-service.example/otos/oto/inter/queryGroupMemberList",
                    GroupInformationActivity.this, true, Default.class, -1,
                    type, this);
        } else if (requestType == 1) { // 删除该群

            RequestParams params = new RequestParams();
            params.addQueryStringParameter("groupuserid", getUserInfo()
                    .getUserid() + "");
            params.addQueryStringParameter("groupid", groupId + "");
            // sendId carries the owner id in both the delete and the leave request.
            params.addQueryStringParameter("sendId", groupuserid + "");// 群主ID
            params.addQueryStringParameter("bankId", getUserInfo()
                    .getBANKDISTINGUISHID());
            GetServiceTask<CommonResponse> task = new GetServiceTask<CommonResponse>();
            task.getServiceData4Post(params, "https://www.o2o-service.example/otos/oto/inter/deleteGroup",
                    GroupInformationActivity.this, true,
                    CommonResponse.class, -2,
                    GroupInformationActivity.this);
        } else if (requestType == 2) {

            // Leaving uses the same endpoint as the close-icon removal in MyAdapter, with the
            // current user's id as the removed member.
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("groupuserids", getUserInfo()
                    .getUserid() + ""); // 退出人ID
            params.addQueryStringParameter("groupids", groupId + "");
            params.addQueryStringParameter("sendId", groupuserid + "");// 群主ID
            params.addQueryStringParameter("bankId", getUserInfo()
                    .getBANKDISTINGUISHID());
            GetServiceTask<CommonResponse> task = new GetServiceTask<CommonResponse>();
            task.getServiceData4Post(params, "https://www.o2o-service.example/otos/oto/inter/deletCloseGroup",
                    GroupInformationActivity.this, true,
                    CommonResponse.class, -3,
                    GroupInformationActivity.this);

        }

    }

    @Override
    public void onGetData(final Object obj, int what) {
        if (what == -1) { // 查询群成员
            final List<GroupInformationInfo> result = (List<GroupInformationInfo>) obj;
            // An empty result leaves the count label unchanged. For 8 members whose first entry
            // reports a limit of 50, the label reads "8/50".
            if (result.size() > 0) {
                groupMaxNum.setText(result.size() + "/"
                        + result.get(0).getGroupMaxNum());
            }
            if (groupuserid == getUserInfo().getUserid()) {
                group_name_arrow.setVisibility(View.VISIBLE);
            } else {
                group_name_arrow.setVisibility(View.INVISIBLE);
            }
            // Built on the background thread and appended to list only in onPostExecute, so list
            // is changed only on the main thread.
            final List<GroupInformationInfo> loaded = new ArrayList<GroupInformationInfo>();
            // 新开线程去完成相应的业务
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected String doInBackground(Void... params) {
                    String name = "";
                    GroupInformationInfo finditem = null;
                    // Copies every member in server order, remembers the owner's entry (the last
                    // match if repeated), and picks the current user's shown name: the remark name
                    // when non-empty, else the real name.
                    for (GroupInformationInfo groupInformationInfo : result) {
                        if (groupInformationInfo.getGroupuserids() == groupuserid) {
                            finditem = groupInformationInfo;
                        }
                        loaded.add(groupInformationInfo);
                        if (groupInformationInfo.getGroupuserids() == getUserInfo().getUserid()) {
                            if (TextUtils.isEmpty(groupInformationInfo.getRemarkName())) {
                                name = groupInformationInfo.getRelname();
                            } else {
                                name = groupInformationInfo.getRemarkName();
                            }
                        }
                    }
                    // Moves the owner to the front. If the owner is absent, server order is kept.
                    if (finditem != null) {
                        loaded.remove(finditem);
                        loaded.add(0, finditem);
                    }
                    return name;
                }

                @Override
                protected void onPostExecute(String name) {
                    // For this one fixed group name the arrow is hidden even from the owner.
                    if ("专属签约客户群".equals(groupName)) {
                        group_name_arrow.setVisibility(View.INVISIBLE);
                    }
                    // Appends rather than replaces, so every re-query clears list first, as
                    // onActivityResult does.
                    list.addAll(loaded);
                    tv_shownamegroup.setText(name);
                    flag = false;
                    adapter.notifyDataSetChanged();

                }
            };
            task.execute();

        } else if (what == -2) { // 删除该群
            CommonResponse cResponse = (CommonResponse) obj;
            // Code 1 means success and shows the server message; any other code shows its error
            // message instead.
            if (cResponse.getCode() == 1) {
                showCustomToast(cResponse.getMessage());

                // Refreshes the friends list only if a fragment is registered under that key.
                FriendsFragment targetFragment = (FriendsFragment) UIManager.getInstance().getTargetFragment("FriendsFragment");
                if (targetFragment != null) {
                    targetFragment.refresh();
                }

                // The local group record is deleted only when the server confirms.
                ChatDBModel.deleteGroupInfoFromDb(GroupInformationActivity.this, groupId, getUserInfo().getUserid());
                MyApplication.getInstance().exit();
            } else {
                showCustomToast(cResponse.getErrorMsg());
            }

        } else if (what == -3) { // 退出该群
            CommonResponse cResponse = (CommonResponse) obj;
            if (cResponse.getCode() == 1) {
                showCustomToast(cResponse.getMessage());
                FriendsFragment targetFragment = (FriendsFragment) UIManager.getInstance().getTargetFragment("FriendsFragment");
                if (targetFragment != null) {
                    targetFragment.refresh();
                }

                // As with delete, the local group record goes only after server confirmation, and
                // then the application exits.
                ChatDBModel.deleteGroupInfoFromDb(GroupInformationActivity.this, groupId, getUserInfo().getUserid());
                MyApplication.getInstance().exit();
            } else {
                showCustomToast(cResponse.getErrorMsg());
            }

        } else { // 删除该群成员

            // Reached for any request code other than -1, -2 and -3, which is the grid position
            // sent from the close icon.
            CommonResponse cResponse = (CommonResponse) obj;
            if (cResponse.getCode() == 1) {
                // what is the grid position captured when the close icon was tapped. The member
                // recorded for it at that time is removed.
                list.remove(pendingRemovals.remove(what));
                // Leaves removal mode after each successful removal.
                flag = false;

                // 群主放第一个位置，把群主ID与list.get(i).getGroupuserids()比较，相同位置互换即可。

                for (int i = 0; i < list.size(); i++) {
                    // Puts the owner back at index 0 if the removal shifted the entries.
                    if (list.get(i).getGroupuserids() == groupuserid) {
                        GroupInformationInfo owner = list.remove(i);
                        list.add(0, owner);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Renders one cell per member plus a trailing add cell.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, 3 members give 4 cells, and position 3 is the add button.
            return list.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the click handlers read members from list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 加约束：如果converView为null 或者不是LinearLayout
            ViewHoder holder;
            View view;
            // A recycled add-button ImageView fails the LinearLayout check, so a fresh member
            // layout is inflated and tagged before getTag is read.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                holder = new ViewHoder();
                convertView = View.inflate(getApplicationContext(),
                        R.layout.o2o_group_head_item, null);
                holder.iv_close = (ImageView) convertView
                        .findViewById(R.id.iv_close);
                holder.iv_head = (ImageView) convertView
                        .findViewById(R.id.iv_head);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }
            // The add cell is a new ImageView on each bind and ignores convertView.
            if (position == list.size()) {
                view = getAddImageView();
            } else {
                holder = (ViewHoder) convertView.getTag();
                final GroupInformationInfo gInfo = list.get(position);
                // In removal mode every member except the current user gets a close icon.
                if (flag && (getUserInfo().getUserid() != gInfo.getGroupuserids())) {
                    holder.iv_close.setVisibility(View.VISIBLE);
                } else {
                    // 显示隐藏关闭按钮.
                    holder.iv_close.setVisibility(View.GONE);
                }
                // The stored head image path is relative and is appended to the service host.
                bitmapUtils.display(holder.iv_head, "https://www.o2o-service.example" + gInfo.getHeadimage());
                String remarkName = gInfo.getRemarkName();
                if (TextUtils.isEmpty(remarkName)) {
                    holder.tv_content.setText(gInfo.getRelname());
                } else {
                    holder.tv_content.setText(remarkName);
                }
                // Rebound on each getView so the listener captures this cell's current position.
                holder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams params = new RequestParams();
                        params.addQueryStringParameter("sendId", groupuserid
                                + "");
                        params.addQueryStringParameter("groupids", groupId + "");
                        params
                                .addQueryStringParameter("groupuserids", list.get(position).getGroupuserids()
                                        + "");
                        params.addQueryStringParameter("bankId",
                                getUserInfo().getBANKDISTINGUISHID());
                        // Records the member before sending, so the reply removes the entry that
                        // was tapped even if list changes meanwhile.
                        pendingRemovals.put(position, list.get(position));
                        GetServiceTask<CommonResponse> task = new GetServiceTask<CommonResponse>();
                        // The position is passed as the request code, so it returns as what in
                        // onGetData's final branch.
                        task.getServiceData4Post(params,
                                "https://www.o2o-service.example/otos/oto/inter/deletCloseGroup",
                                GroupInformationActivity.this, true,
                                CommonResponse.class, position);

                    }
                });
                view = convertView;
            }
            return view;
        }

        class ViewHoder {
            ImageView iv_head;
            ImageView iv_close;
            TextView tv_content;
        }
    }

    /**
     * Builds the trailing add cell, 70 by 97 dp converted to pixels, with 20 px of left padding.
     */
    public ImageView getAddImageView() {
        ImageView imageView = new ImageView(getApplicationContext());
        int wid = Util.DensityUtil.dip2px(getApplicationContext(), 70);
        int hei = Util.DensityUtil.dip2px(getApplicationContext(), 97);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(wid, hei);
        imageView.setLayoutParams(params);
        imageView.setPadding(20, 0, 0, 0);
        imageView.setImageResource(R.drawable.add_picture_high);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins every member id with a trailing comma; members 12 and 34 give "12,34,".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getGroupuserids() + ",");
                }
                Intent in = new Intent(
                        GroupInformationActivity.this,
                        AddGroupMemberActivity.class);
                in.putExtra("userIds", sb.toString());
                in.putExtra("groupId", groupId);
                in.putExtra("groupuserid", groupuserid);
                // Request code 0 makes onActivityResult reload the members when this screen
                // returns.
                GroupInformationActivity.this.startActivityForResult(in, 0);
            }
        });
        return imageView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes back from the add-member screen and reloads whatever the result code.
        if (requestCode == 0) {
            System.out.println("onActivityResult--0");
            // The try block keeps a null data intent from stopping the reload below.
            try {
                String tellback = data.getStringExtra("tellback");
                if (!TextUtils.isEmpty(tellback)) {
                    Toast.makeText(getApplicationContext(), tellback, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared first because the member load appends to list.
            list.clear();
            gotoNetWork(0);
        }
        // With code 1 and any result but 3083, this is the rename screen. The new name is shown
        // and written to the local group record.
        if (requestCode == 1 && data != null && resultCode != 3083) {
            System.out.println("onActivityResult--1111");
            groupName = data.getStringExtra("groupName");
            mGroupName.setText(groupName);
            GroupInformationInfo gInfo = new GroupInformationInfo();
            gInfo.setGroupName(groupName);
            ChatDBModel.updateGroupNameToDb(getApplicationContext(), gInfo,
                    groupId, getUserInfo().getUserid());

        }
        // 3083 comes from the remark screen. Members are reloaded so the new shown name appears,
        // and the remark is kept for exitBack.
        if (resultCode == 3083) {
            list.clear();
            gotoNetWork(0);
            if (data != null) {
                newRemarkName = data.getStringExtra("newRemarkName");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitBack so the caller still receives the result; returning true stops
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns result code 2222 with the current group name and any new remark, then closes.
     */
    private void exitBack() {
        Intent intent = new Intent();
        intent.putExtra("groupName", groupName);
        intent.putExtra("newRemarkName", newRemarkName);
        setResult(2222, intent);
        this.finish();
    }
}
