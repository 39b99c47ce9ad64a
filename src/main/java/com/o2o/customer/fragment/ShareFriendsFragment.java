/*
 * Share screen that lists the user's managers, friends and groups in one sectioned list and shows
 * a product card popup for sending. onCreateView inflates the view, fires the request and reads
 * the product and its isOpen flag from the arguments. onGetData stores the three lists, hooks up
 * the search box and attaches the adapter. The adapter, scroll, jump and filter code share one
 * position layout: a header at 0, the managers, a header, the friends, a header, then the groups.
 * filterData replaces the *_show lists the adapter reads.
 */
package com.o2o.customer.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Group;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.response.FriendResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.CharacterParser;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.view.UIManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享给好友界面
 */
public class ShareFriendsFragment extends BaseFragment implements AbsListView.OnScrollListener,TextWatcher{
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.lv_share_friends)
    private ListView mListView;
    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;
    private List<Person> list_manager;//管家
    /**
     * Full lists from the last server reply; filterData always filters from these, never from the
     * *_show lists.
     */
    private List<Person> list_friends;
    private List<Group> list_groups;
    private BitmapUtils bitmapUtils;
    private ShareFriendsAdapter adapter;
    /**
     * The adapter, the scroll handler and the jump buttons read these lists. With an empty filter
     * they are the same list objects as the full lists; otherwise they are new lists.
     */
    private List<Person> list_manager_show;//管家filter结果
    private List<Person> list_friends_show;//好友filter结果
    private List<Group> list_groups_show;//群filter结果
    private CharacterParser characterParser;//文字转拼音
    private View view;
    /**
     * Product passed in the arguments under "data". makePopupWindow casts it to MoneyProductOpen
     * when isOpen is true and to MoneyProductFix otherwise.
     */
    private Serializable data;
    private boolean isOpen;
	@Override
    public void rightClick() {
	    // Each call builds a fresh popup and centers it over the root view saved in onCreateView.
	    Toast.makeText(getContext().getApplicationContext(), "完成", Toast.LENGTH_LONG).show();
	    PopupWindow popupWindow = makePopupWindow(getContext());
	    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
	
	/**
	 * Points at the text box of the most recently built popup; each makePopupWindow call replaces
	 * it.
	 */
	private EditText et_content;
	private PopupWindow makePopupWindow(Context context) {
	    final PopupWindow window = new PopupWindow(context);
	    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.o2o_share_friend_pop,null);
	    window.setContentView(contentView);
	    
	    //初始化控件
	    TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_profit = (TextView) contentView.findViewById(R.id.tv_profit);
        TextView tv_start = (TextView) contentView.findViewById(R.id.tv_start);
        TextView tv_date = (TextView) contentView.findViewById(R.id.tv_date);
        et_content = (EditText) contentView.findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        ImageView iv_send = (ImageView) contentView.findViewById(R.id.iv_send);
        // The product type decides which getters fill the rows. The open product uses the first
        // lowest value and the redemption time; the fixed product uses the lowest investment value
        // and the day count.
        if(!isOpen){
        	MoneyProductFix product = (MoneyProductFix) data;
            tv_title.setText(product.getPctname()); 
            tv_profit.setText("预期收益率: " + product.getExpannualyield());
            tv_start.setText("起点金额: " + product.getInvestlowestval()); 
            tv_date.setText("理财期限: " + product.getInvestdays());
        }else{
        	MoneyProductOpen openpro = (MoneyProductOpen) data;
            tv_title.setText(openpro.getPctname()); 
            tv_profit.setText("预期收益率: " + openpro.getExpannualyield());
            tv_start.setText("起点金额: " + openpro.getFirstlowestval()); 
            tv_date.setText("理财期限: " + openpro.getSubredemtime());
        }
        //关闭按钮事件
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext().getApplicationContext(), "发送成功", Toast.LENGTH_LONG).show();
                window.dismiss();
            }
        });
	    //设置Content
	    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	    // The popup is sized to the stored window width and height, not to the measured content.
	    window.setWidth(GlobalParams.windowWidth);
	    window.setHeight(GlobalParams.windowHeight);
	    // A transparent background together with focusable and outside-touchable lets a touch
	    // outside the content, or the back key, dismiss the window.
	    ColorDrawable dw = new ColorDrawable(0);
	    window.setBackgroundDrawable(dw);
	    window.setFocusable(true);
	    window.setTouchable(true);
	    window.setOutsideTouchable(true);
	    return window;
    }
	
    @Override
    public void leftClick() {
	    UIManager.getInstance().goBack();
    }

    @Override
    public int getSimpleId() {
	    return 32;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    // The root is kept in a field because rightClick anchors the popup to it.
	    view = inflater.inflate(R.layout.o2o_share2friends, null);
	    ViewUtils.inject(this, view);
	    initBitmapUtils();
	    init();
	    characterParser = CharacterParser.getInstance();
	    // Arguments are required, since this line dereferences them. The "data" entry must match
	    // the isOpen flag, because makePopupWindow casts it that way.
	    Bundle bundle = getArguments();
	    data = bundle.getSerializable("data");
	    isOpen = bundle.getBoolean("isOpen");
	    return view;
    }
    
    private void init() {
    	getServiceData();
    }
    
    /**
     * 获取服务器数据
     */
    private void getServiceData(){
    	// Requests the manager, friend and group lists for this user and bank id. GetServiceTask
    	// parses the reply as FriendResponse, and onGetData receives it.
    	RequestParams params=new RequestParams();
    	params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
    	params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
    	String url="https://www.sharebank.example/otos/oto/inter/queryStringCustomerManageGroup";
		new GetServiceTask<FriendResponse>().getServiceData(params, url, this, true, FriendResponse.class);
    }

    /**
     * Jump buttons scroll to a section header. With m managers and f friends, the friend header is
     * at m + 1 and the group header at m + f + 2; for m = 2 and f = 3 these are 3 and 7. Before
     * the reply arrives the lists are null, so the click is ignored.
     */
    @OnClick({R.id.iv_manager,R.id.iv_friends,R.id.iv_group})
    public void onClick(View view){
    	if (list_manager_show == null || list_friends_show == null) {
    		return;
    	}
    	switch(view.getId()){
    	case R.id.iv_manager:
    		mListView.setSelection(0);
    		break;
    	case R.id.iv_friends:
    		mListView.setSelection(list_manager_show.size() + 1);
    		break;
    	case R.id.iv_group:
    		mListView.setSelection(list_manager_show.size()+1+list_friends_show.size()+1);
    		break;
    	}
    }
    
    /**
     * 获取服务器数据成功
     */
    @Override
    public void onGetData(Object obj, int what) {
        FriendResponse result = (FriendResponse) obj;
        list_friends = result.getFriend();
        list_groups = result.getGroup();
        list_manager = result.getManage();
	    list_friends_show = list_friends;
	    list_groups_show = list_groups;
	    list_manager_show = list_manager;
	    //初始化filter
	    mClearEditText.addTextChangedListener(this);
	    mClearEditText.setText("");
	    adapter = new ShareFriendsAdapter();
	    mListView.setAdapter(adapter);
        // The scroll listener is attached only now, because onScroll reads the *_show lists.
        mListView.setOnScrollListener(this);
        
        super.onGetData(obj, what);
    }

    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(getContext());
        // 设置加载中默认图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
        // 加载失败显示默认图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
    }

    /**
     * Each position maps to a header or an entry by the three *_show sizes, read at call time.
     * After filterData swaps the lists, notifyDataSetChanged is enough to redraw.
     */
    private class ShareFriendsAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Three header rows plus one row per entry: with 2 managers, 3 friends and 1 group the
            // list has 9 rows.
            return list_friends_show.size() + 1 + list_manager_show.size() + 1
                    + list_groups_show.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Header rows are new plain TextViews each time. The entry branch below rejects them
            // as convertView through the RelativeLayout check.
            if (position == 0) {
                TextView textView = new TextView(getContext());
                view = textView;
                textView.setText("我的客户经理："+list_manager_show.size()+"个");
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(Color.GRAY);
            } else if (position == list_manager_show.size() + 1) {
                TextView textView = new TextView(getContext());
                view = textView;
                textView.setBackgroundColor(Color.GRAY);
                textView.setTextColor(Color.WHITE);
                textView.setText("我的好友："+list_friends_show.size()+"个");
            } else if (position == list_manager_show.size() + 1 + list_friends_show.size() + 1) {
                TextView textView = new TextView(getContext());
                view = textView;
                textView.setBackgroundColor(Color.GRAY);
                textView.setTextColor(Color.WHITE);
                textView.setText("我的群："+list_groups_show.size()+"个");
            } else {
                ViewHolder holder;
                // A recycled view is reused only if it is a RelativeLayout. Rows are therefore
                // reused only when the item layout's root is a RelativeLayout; otherwise a new row
                // is inflated each time.
                if (convertView != null && convertView instanceof RelativeLayout) {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = View.inflate(getContext(), R.layout.o2o_share_friends_item, null);
                    holder = new ViewHolder();
                    holder.cb_staus = (CheckBox) view.findViewById(R.id.cb_staus);
                    holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    holder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
                    view.setTag(holder);
                }

                // Subtracting the rows before each section gives the list index. For m = 2 and f =
                // 3, position 4 is friend 4 - 1 - 2 - 1 = 0, and position 8 is group 8 - 1 - 2 - 1
                // - 3 - 1 = 0.
                if (position < list_manager_show.size() + 1) {
                    Person manager = list_manager_show.get(position - 1);
                    holder.tv_name.setText(manager.getRelname());
                    bitmapUtils.display(holder.iv_header, "https://app.example" + manager.getHeadimage());
                } else if (position < list_manager_show.size() + 1 + list_friends_show.size() + 1) {
                    Person friend = list_friends_show.get(position - 1 - list_manager_show.size() - 1);
                    holder.tv_name.setText(friend.getRelname());
                    bitmapUtils.display(holder.iv_header, "https://app.example" + friend.getHeadimage());
                } else {
                    Group group = list_groups_show.get(position - 1 - list_manager_show.size() - 1
                            - list_friends_show.size() - 1);
                    holder.tv_name.setText(group.getGroupName());
                    bitmapUtils.display(holder.iv_header, "https://app.example" + group.getHeadimage());
                }
            }
            return view;
        }
        class ViewHolder {
            CheckBox cb_staus;
            TextView tv_name;
            ImageView iv_header;
            }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        // The status bar names the section of the first visible row. Rows from m + f + 2 on are
        // groups, rows from m + 1 are friends, and the rest are managers; with m = 2 and f = 3
        // that means rows 0 to 2, 3 to 6, and 7 on.
        if (firstVisibleItem > list_manager_show.size() + 1 + list_friends_show.size()) {
            tv_status.setText("我的群：" + list_groups_show.size() + "个");
        } else if (firstVisibleItem > list_manager_show.size()) {
            tv_status.setText("我的好友：" + list_friends_show.size() + "个");
        } else {
            tv_status.setText("我的客户经理：" + list_manager_show.size() + "个");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    /**
     * Runs on every edit, so each keystroke rebuilds the three *_show lists from the full lists.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
	    filterData(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
    /**
     * filter实现
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
	    // Fresh lists are made on each call, so the full lists are never modified. On empty text
	    // the *_show lists point back at the full lists themselves.
	    list_manager_show = new ArrayList<Person>();
	    list_friends_show = new ArrayList<Person>();
	    list_groups_show = new ArrayList<Group>();
	    if (TextUtils.isEmpty(filterStr)) {
		    list_manager_show = list_manager;
		    list_friends_show = list_friends;
		    list_groups_show = list_groups;
	    } else {
		    list_groups_show.clear();
		    // 过滤出现包含filterStr的group
		    for (Group group : list_groups) {
		        String groupName = group.getGroupName();
			    // An entry matches if its name contains the filter text anywhere, or if the string
			    // characterParser.getSelling returns for the name starts with it. The order within
			    // each section is kept.
			    if (groupName.indexOf(filterStr) != -1
		                || characterParser.getSelling(groupName).startsWith(filterStr)) {
			        list_groups_show.add(group);
		        }
		    }
		    list_friends_show.clear();
		    // 过滤出现包含filterStr的好友
		    for (Person person : list_friends) {
		        String name = person.getRelname();
			    if (name.indexOf(filterStr) != -1
		                || characterParser.getSelling(name).startsWith(filterStr)) {
			        list_friends_show.add(person);
		        }
		    }
		    list_manager_show.clear();
		    // 过滤出现包含filterStr的客户经理
		    for (Person person : list_manager) {
		        String name = person.getRelname();
			    if (name.indexOf(filterStr) != -1
		                || characterParser.getSelling(name).startsWith(filterStr)) {
			        list_manager_show.add(person);
		        }
		    }
	    }
	    // The adapter is still null during the setText call in onGetData, so that pass only sets
	    // the lists.
	    if (adapter != null) {
		    adapter.notifyDataSetChanged();
	    }
    }
}
