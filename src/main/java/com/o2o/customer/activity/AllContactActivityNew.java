/*
 * Shows the phone's address book in a letter-grouped list and marks each contact as already a
 * friend, registered on the service, or neither, with an add or invite button on each row. On
 * start, a cached contact list and server response are read from shared preferences, sorted and
 * shown at once. The device contacts are then read on a background task, their numbers are posted
 * to the server, and the MAIN response rebuilds the list and refreshes the cache. The comparator
 * and the row views both search the comma-joined strings phones and friendPhones, so these must be
 * set before sort() or a list refresh. Typing in the search box refilters on every change, and
 * tapping invite fetches message text and opens the SMS app for currentPhone.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milanor.letterlistview.letter.LetterBaseListAdapter;
import com.milanor.letterlistview.letter.LetterListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Contact;
import com.o2o.customer.bean.InviteFriend;
import com.o2o.customer.bean.response.InviteMessageResponse;
import com.o2o.customer.bean.response.UserInviteFriendResponse;
import com.o2o.customer.engine.ContactInfosProvider;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通讯录页面
 */
public class AllContactActivityNew extends BaseActivity implements TextWatcher {

    private BitmapUtils bitmapUtils;
    //获取通讯录好友
    private static final int MAIN = 0;
    //加好友
    private static final int ADD = 1;
    //重新获取通讯录好友
    private static final int PULL = 2;
    //邀请短信
    private static final int INVITE = 3;
    /**
     * ListView
     */
    @ViewInject(R.id.lv_contact)
    private LetterListView mListView;
    /**
     * 搜索栏
     */
    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;
    /**
     * 当前显示的联系人
     */
    private List<Contact> SourceDateList = new ArrayList<>();
    /**
     * Friend records from the last MAIN response; their phone numbers are joined into
     * friendPhones.
     */
    private List<InviteFriend> friendly;
    /**
     * Device contacts read by getContacts on a background thread; null until that task finishes.
     * After a MAIN response SourceDateList points at this same list, so sorting and state changes
     * apply to both.
     */
    private List<Contact> contacts;
    private CharacterParser characterParser;
    /**
     * 通讯录手机号列表,以逗号分隔
     */
    private String phoneNumList;
    /**
     * Server string from the MAIN response, searched with contains() for each contact number; the
     * row adapters also read the text after a number, up to the next comma, as the id passed to
     * the add screen.
     */
    private String phones;
    /**
     * Comma-joined friend numbers, e.g. friends "111" and "222" give "111,222,"; a contact whose
     * number is found here is shown as already added.
     */
    private String friendPhones;
    /**
     * 当前选择的通讯录手机号
     */
    private String currentPhone;

    private ContactAdatper mAdapter;

    /**
     * 加载手机通讯录
     */
    private void getContacts() {
        // 获取本地通讯录的列表
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread; contacts is only read once onPostExecute has run.
                contacts = ContactInfosProvider.getPhoneContacts(AllContactActivityNew.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the UI thread after the read, so the request always sees
                // the freshly loaded contacts.
                getServiceData(MAIN, "");
            }
        }.execute();
    }

    /**
     * 获取接口数据
     */
    private void getServiceData(int type, String telepone) {
        // Builds the request for the given action and sends it; the response comes back to
        // onGetData with the action id passed as the request code.
        RequestParams params;
        switch (type) {
            case MAIN:
                params = new RequestParams();
                if (contacts != null) {
                    for (Contact c : contacts) {
                        // phoneNumList starts as null, so the first concatenation writes the text
                        // "null" in front; the replace below removes it, together with "null" from
                        // any contact without a number.
                        phoneNumList = phoneNumList + c.getPhoneNumber() + ",";
                    }
                }
                if (!TextUtils.isEmpty(phoneNumList)) {
                    phoneNumList = phoneNumList.replace("null", "");

                    // Drops the trailing comma: contacts "111" and "222" build "111,222," and send
                    // "111,222". No request is sent when no number was collected.
                    params.addQueryStringParameter("phoneNumList", phoneNumList.substring(0, phoneNumList.length() - 1));
                    params.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));

                    GetServiceTask<Object> task = new GetServiceTask<Object>();
                    task.getServiceData4Post(params, "https://www.service.example/otos/AddressList/AddrFriends",
                            AllContactActivityNew.this, false,
                            UserInviteFriendResponse.class, MAIN, this);
                }
                break;
            // Sends the current user id as friendUserid and the given value as otherid.
            case ADD:
                params = new RequestParams();
                params.addQueryStringParameter("friendUserid", String.valueOf(getUserInfo().getUserid()));
                params.addQueryStringParameter("otherid", telepone);
                params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
                GetServiceTask<Object> task_add = new GetServiceTask<Object>();
                task_add.getServiceData4Post(params, "https://www.service.example/otos/oto/inter/addFriend",
                        AllContactActivityNew.this, true,
                        UserInviteFriendResponse.class, ADD, this);
                break;
            case PULL:
                params = new RequestParams();
                // Starting from an empty string gives no "null" prefix and no numbers left over
                // from an earlier call.
                phoneNumList = "";
                for (Contact c : contacts) {
                    phoneNumList = phoneNumList + c.getPhoneNumber() + ",";
                }
                if (!TextUtils.isEmpty(phoneNumList)) {
                    phoneNumList = phoneNumList.replace("null", "");

                    params.addQueryStringParameter("phoneNumList", phoneNumList.substring(0, phoneNumList.length() - 1));
                    params.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));

                    // Reports back with code MAIN, so the response goes through the same list
                    // rebuild in onGetData.
                    GetServiceTask<Object> task_pull = new GetServiceTask<Object>();
                    task_pull.getServiceData4Post(params, "https://www.service.example/otos/AddressList/AddrFriends",
                            AllContactActivityNew.this, false,
                            UserInviteFriendResponse.class, MAIN, this);
                }
                break;
            case INVITE:
                // Asks for the invitation text for the given number; the INVITE branch of
                // onGetData reads currentPhone to address the SMS.
                params = new RequestParams();
                params.addQueryStringParameter("sysType", "2");
                params.addQueryStringParameter("versionType", "2");

                params.addQueryStringParameter("telepone", telepone);

                params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));

                GetServiceTask<Object> task_invite = new GetServiceTask<Object>();
                task_invite.getServiceData(params, "https://www.service.example/otos/Message/queryShortMessage",
                                        AllContactActivityNew.this, true, InviteMessageResponse.class,
                                        INVITE, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetData(Object obj, int what) {
        UserInviteFriendResponse result;
        int code;
        switch (what) {
            case MAIN:
                result = ((UserInviteFriendResponse) obj);
                //result是通过接口返回的有注册信息的手机号,通过result里面的friendly中的phone与phones做比较,有的就给状态上的加一

                SourceDateList = contacts;
                // SourceDateList now points at the contacts list itself, so the in-place sort
                // below also reorders contacts.
                phones = result.getPhone();
                friendly = result.getFriendly();
                String friendPhones = "";
                for (InviteFriend f : friendly) {
                    friendPhones = friendPhones + f.getTelepone() + ",";
                }
                // Stored in the field before sort() because the comparator reads
                // this.friendPhones.
                this.friendPhones = friendPhones;
                sort();

                // State 2 means the number is in both strings (friend), 1 registered only, 0 not
                // registered; setContainerList uses 1 and 2 to pick the '未' and '已' group headers.
                for (Contact c : SourceDateList) {
                    if (phones.contains(c.getPhoneNumber())) {
                        c.setState(friendPhones.contains(c.getPhoneNumber()) ? 2 : 1);
                    } else {
                        c.setState(0);
                    }
                }

                //保存手机信息
                Gson gson = new Gson();
                // Cached so the next onCreate can show this list before the device contacts are
                // read again.
                String phoneInfos = gson.toJson(SourceDateList);
                String result_phone = gson.toJson(result);
                SharePreferencesUtils.saveContactsData(this, phoneInfos, result_phone);

                // setContainerList rebuilds the header rows; notifyDataSetChanged then redraws
                // them.
                mAdapter.setContainerList(SourceDateList);
                mAdapter.notifyDataSetChanged();
                break;
            case ADD:
                result = ((UserInviteFriendResponse) obj);
                code = result.getCode();
                // Codes 1, 2, 3 and 6 show the server message; any other code shows the error
                // text.
                if (code == 1
                        || code == 3
                        || code == 2
                        || code == 6) {
                    Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), result.getErrorMsg(),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case INVITE:
                InviteMessageResponse result_msg = ((InviteMessageResponse) obj);
                String msg = "";
                // Falls back to an empty body when the reply or its message list is null or empty;
                // only the first message is used.
                if(result_msg != null && result_msg.getMsgList() != null && !result_msg.getMsgList().isEmpty()){
                    msg = result_msg.getMsgList().get(0).getContent();
                }

                // currentPhone is set by the invite click just before the request; the SMS app
                // opens with it as recipient and msg prefilled.
                Uri smsToUri = Uri.parse("smsto:" + currentPhone);
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                mIntent.putExtra("sms_body", msg);
                startActivity(mIntent);
                break;
            default:
                break;
        }

        // The base handler runs after every branch.
        super.onGetData(obj, what);
    }

    /**
     * 排序
     */
    private void sort() {
        // 先按好友/注册状态,再按拼音排序源数据
        Collections.sort(SourceDateList, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {

                // Score: friend −3, registered +1, summed, and rhs − lhs puts higher scores first.
                // Registered non-friend scores 1, unregistered 0, registered friend −2, friend not
                // in phones −3. Example: A registered only (1) vs B a registered friend (−2)
                // returns −2 − 1 = −3, so A comes first.
                int lhs_value = 0;
                int rhs_value = 0;

                int accountLhs = 0;
                int accountRhs = 0;
                if (friendPhones.contains(lhs.getPhoneNumber())) {
                    lhs_value -= 3;
                } else {
                    lhs_value = 0;
                }
                if (friendPhones.contains(rhs.getPhoneNumber())) {
                    rhs_value -= 3;
                } else {
                    rhs_value = 0;
                }

                if (phones.contains(lhs.getPhoneNumber())) {
                    accountLhs = 1;
                } else {
                    accountLhs = 0;
                }

                if (phones.contains(rhs.getPhoneNumber())) {
                    accountRhs = 1;
                } else {
                    accountRhs = 0;
                }

                lhs_value = lhs_value + accountLhs;
                rhs_value = rhs_value + accountRhs;

                if (lhs_value == rhs_value) {
                    String nameLhs = lhs.getName();
                    String nameRhs = rhs.getName();
                    // Equal scores are ordered by the getSelling form of the names, so rows in the
                    // same group follow that spelling.
                    String sortStringA = characterParser.getSelling(nameLhs);
                    String sortStringB = characterParser.getSelling(nameRhs);
                    return sortStringA.compareTo(sortStringB);
                } else {
                    return rhs_value - lhs_value;
                }
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Empty text restores the whole contacts list; otherwise keeps contacts whose name
        // contains the text, whose getSelling form starts with it, or whose number contains it, in
        // the order of contacts, which after a MAIN response is the sorted order.
        SourceDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            SourceDateList = contacts;
            // Returns while contacts is not yet loaded, leaving the list on screen as it was.
            if (SourceDateList == null || mAdapter == null) {
                return;
            }
            mAdapter.setContainerList(SourceDateList);
            mAdapter.notifyDataSetChanged();
        } else if (contacts != null) {
            SourceDateList.clear();
            for (Contact sortModel : contacts) {
                String name = sortModel.getName();
                String phone = sortModel.getPhoneNumber();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    SourceDateList.add(sortModel);
                } else if(phone.indexOf(filterStr.toString()) != -1
                        || phone.contains(filterStr)){
                    SourceDateList.add(sortModel);
                }
            }
            if (SourceDateList == null || mAdapter == null) {
                return;
            }
            mAdapter.setContainerList(SourceDateList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_contact);

        // Fills the @ViewInject fields and binds @OnClick; must run before initData, which uses
        // mListView and mClearEditText.
        ViewUtils.inject(this);

        initBitmapUtils();

        // Set before initData because sort() there calls characterParser.
        characterParser = CharacterParser.getInstance();

        initData();
    }

    private void initData() {
        Gson gson = new Gson();
        // The two JSON strings written by onGetData(MAIN) through saveContactsData.
        String adData = SharePreferencesUtils.getContactsData(this);
        String phoneData = SharePreferencesUtils.getContactsPhoneData(this);

        Type type = new TypeToken<ArrayList<Contact>>() {}.getType();
        SourceDateList = gson.fromJson(adData, type);
        // The adapter constructor passes SourceDateList to setContainerList, which calls size() on
        // it, so an empty list replaces a missing cache.
        if (SourceDateList == null) {
            SourceDateList = new ArrayList<>();
        }

        UserInviteFriendResponse result = gson.fromJson(phoneData, UserInviteFriendResponse.class);

        // Without a cached response, phones and friendPhones stay unset and the cached list is not
        // sorted.
        if(SourceDateList != null && result != null){

            phones = result.getPhone();
            friendly = result.getFriendly();
            String friendPhones = "";
            for (InviteFriend f : friendly) {
                friendPhones = friendPhones + f.getTelepone() + ",";
            }
            this.friendPhones = friendPhones;

            sort();
        }

        for (Contact c : SourceDateList) {
            if (phones.contains(c.getPhoneNumber())) {
                c.setState(friendPhones.contains(c.getPhoneNumber()) ? 2 : 1);
            } else {
                c.setState(0);
            }
        }

        // Created after the cached list is sorted and tagged, so its first build already groups
        // the rows.
        mAdapter = new ContactAdatper();
        mListView.setAdapter(mAdapter);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(this);

        // The refresh starts last; its MAIN response replaces the cached rows.
        getContacts();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refilters with the full current text on each edit.
        filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /********************************************************************************************************
     * 联系人列表适配器 S
     ********************************************************************************************************/

    class ContactAdatper extends LetterBaseListAdapter<Contact> {
        /**
         * Letter-grouped adapter over the inherited list and letterMap; entries are either headers
         * made by create() or contacts.
         */
        public ContactAdatper() {
            super();
            setContainerList(SourceDateList);
        }


        @Override
        public View getContainerView(int position, View convertView,
                                     ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(AllContactActivityNew.this,
                        R.layout.o2o_all_contact_item, null);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tv_btn_name =
                        (TextView) convertView.findViewById(R.id.tv_btn_name);
                holder.tv_phonenumber = (TextView)convertView.findViewById(R.id.tv_phonenumber);
                holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.layout_button = (LinearLayout) convertView.findViewById(R.id.layout_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Contact contact = list.get(position);
            holder.tv_nickname.setText(contact.getName());
            holder.tv_phonenumber.setText(contact.getPhoneNumber());

            // Registered contact. The id is read by splitting phones on the number (quoted so it
            // matches literally), taking the text after the first occurrence, skipping its first
            // character and reading up to the next comma. Example: phones "111:42,222:7" and
            // number "111" give ":42,222:7" and id "42"; for "222" the rest is ":7" and the id
            // "7".
            if (phones != null && phones.contains(contact.getPhoneNumber())) {
                String str = phones.split(Pattern.quote(contact.getPhoneNumber()))[1];
                final String s;
                if (str.contains(",")) {
                    s = str.substring(1, str.indexOf(","));
                } else {
                    s = str.substring(1);
                }

                // Sent as "type" with the id to AddContactFriendActivity: 1 when already a friend,
                // 0 when not.
                final int i;
                if (friendPhones != null && friendPhones.contains(contact.getPhoneNumber())) {
                    holder.iv_add.setVisibility(View.GONE);
                    holder.tv_btn_name.setText("已添加");
                    holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_already_add));
                    i = 1;
                } else {
                    i = 0;
                    holder.iv_add.setVisibility(View.VISIBLE);
                    holder.tv_btn_name.setText("添加");
                    holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_add));
                }
                holder.layout_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", i);
                        bundle.putString("id", s);
                        startActivity(AddContactFriendActivity.class, bundle);
                    }
                });
            } else {
                holder.iv_add.setVisibility(View.GONE);

                holder.tv_btn_name.setText("邀请");
                holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_invite));
                // Not registered: tapping asks for the invitation text, and currentPhone is set
                // first because onGetData(INVITE) takes the SMS recipient from it.
                holder.layout_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPhone = contact.getPhoneNumber();
                        getServiceData(INVITE, contact.getPhoneNumber());
                    }
                });
            }


            return convertView;
        }

        @Override
        public View getLetterView(int position, View convertView,
                                  ViewGroup parent) {
            // Header views are plain TextViews reused across header rows; the text is the header
            // entry's name, which create() set to the letter.
            if (convertView == null) {
                TextView textView = new TextView(AllContactActivityNew.this);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundColor(getResources().getColor(
                        android.R.color.white));

                convertView = textView;
            }
            ((TextView) convertView).setText(list.get(position).getName());

            return convertView;
        }


        @Override
        public Contact create(char letter) {
            // Header entry: a Contact flagged as letter with the letter as its name, e.g. '未'
            // gives a header named "未".
            return new Contact(true, letter + "");
        }

        @Override
        public String getItemString(Contact t) {
            return t.getName();
        }

        @Override
        protected void setContainerList(List<Contact> dataList) {
            // Rebuilds list and letterMap from scratch, inserting a header entry before each run
            // of rows that share a group letter.
            if (!list.isEmpty())
                list.clear();
            if (!letterMap.isEmpty())
                letterMap.clear();

            Contact tl;
            char letter = ' ', l;
            int i, size = dataList.size(), j = 0;
            Contact t;
            for (i = 0; i < size; i++) {
                t = dataList.get(i);
                l = getHeaderLetter(t);
                // 未添加/已添加的联系人单独分组
                if (t.getState() == 1) {
                    // Registered non-friends fall under '未' and friends under '已' whatever their
                    // name; these groups stay together because sort() places each state's rows
                    // next to each other.
                    l = '未';
                } else if (t.getState() == 2){
                    l = '已';
                }

                // A header is added only when the letter differs from the previous row's and is
                // not ' '. j counts header and contact rows, so letterMap holds each header's list
                // position. Example: A, B (state 1) then C (state 0, letter 'C') give [未, A, B,
                // C-header, C] and {未→0, C→3}; a letter that recurs later gets a second header and
                // the map keeps the later position.
                if (letter != l && l != ' ') {
                    letter = l;
                    tl = create(letter);
                    if (tl != null)
                        list.add(tl);
                    letterMap.put(letter, j);
                    j++;
                }
                list.add(t);
                j++;
            }
        }

        class ViewHolder {
            TextView tv_nickname, tv_btn_name, tv_phonenumber;
            ImageView iv_add;
            LinearLayout layout_button;
        }

        @Override
        public boolean isLetter(Contact t) {
            return t.isLetter();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
    /********************************************************************************************************
     * 联系人列表适配器 E
     ********************************************************************************************************/




    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(this);
        // The same placeholder is shown while loading and when a load fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
    }

    /**
     * Bound by ViewUtils.inject; the back arrow closes the screen.
     */
    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Plain adapter over SourceDateList with no header rows; its rows are built like
     * ContactAdatper's contact rows.
     */
    private class AllContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while SourceDateList is null.
            return SourceDateList == null ? 0 : SourceDateList.size();
        }

        @Override
        public Object getItem(int position) {
            return SourceDateList.get(position);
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
                convertView = View.inflate(AllContactActivityNew.this, R.layout.o2o_all_contact_item, null);
                holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.tv_btn_name =
                        (TextView) convertView.findViewById(R.id.tv_btn_name);
                holder.tv_phonenumber = (TextView)convertView.findViewById(R.id.tv_phonenumber);
                holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.layout_button = (LinearLayout) convertView.findViewById(R.id.layout_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Contact contact = SourceDateList.get(position);
            holder.tv_nickname.setText(contact.getName());
            holder.tv_phonenumber.setText(contact.getPhoneNumber());

            // Same id extraction and add or invite choice as in ContactAdatper.getContainerView.
            if (phones != null && phones.contains(contact.getPhoneNumber())) {
                String str = phones.split(Pattern.quote(contact.getPhoneNumber()))[1];
                final String s;
                if (str.contains(",")) {
                    s = str.substring(1, str.indexOf(","));
                } else {
                    s = str.substring(1);
                }

                final int i;
                if (friendPhones != null && friendPhones.contains(contact.getPhoneNumber())) {
                    holder.iv_add.setVisibility(View.GONE);
                    holder.tv_btn_name.setText("已添加");
                    holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_already_add));
                    i = 1;
                } else {
                    i = 0;
                    holder.iv_add.setVisibility(View.VISIBLE);
                    holder.tv_btn_name.setText("添加");
                    holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_add));
                }
                holder.layout_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", i);
                        bundle.putString("id", s);
                        startActivity(AddContactFriendActivity.class, bundle);
                    }
                });
            } else {
                holder.iv_add.setVisibility(View.GONE);

                holder.tv_btn_name.setText("邀请");
                holder.tv_btn_name.setTextColor(getResources().getColor(R.color.contact_invite));
                holder.layout_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPhone = contact.getPhoneNumber();
                        getServiceData(INVITE, contact.getPhoneNumber());
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_nickname, tv_btn_name, tv_phonenumber;
            ImageView iv_add;
            LinearLayout layout_button;
        }
    }
}
