/*
 * Shows a paged, sortable list of funds loaded from a remote service, with a row of category
 * buttons and three sort toggles. All query state lives in currentUrl: a category token after
 * "minfo/", a page field after "<category>_0_", a page size of 20, a sort column token and "asc"
 * or "desc". Clicks rewrite that string through replaceUrl1 or replaceUrl2 and refetch it through
 * GetServiceTask. Each request carries a code (NORMAL_FIRST, NORMAL, PULL or MORE) that returns in
 * onGetData and decides whether list_data is replaced or appended to before FundAdapter is
 * notified. keeptitle and keepwhat record the chosen tab and sort so init can redraw them when the
 * view is rebuilt, and isConn with adapter keeps the first load from being repeated.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.MapActivity;
import com.o2o.customer.bean.FundDetail;
import com.o2o.customer.bean.response.FundDataResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.List;

/**
 * Implements RefreshListView.OnRefreshListener so the list calls onDownPullRefresh on a pull and
 * onLoadMoring when more rows are wanted; onCreateView registers it.
 */
public class FundFragment extends BaseFragment implements RefreshListView.OnRefreshListener {

    private static final String TAG = "FundFragment";
    @ViewInject(R.id.lv_fund)
    private RefreshListView mListView;
    @ViewInject(R.id.iv_net_staus)
    private ImageView iv_net_staus;
    @ViewInject(R.id.iv_rate_staus)
    private ImageView iv_rate_staus;
    @ViewInject(R.id.iv_net1_staus)
    private ImageView iv_net1_staus;
    @ViewInject(R.id.iv_fund_collect)
    private ImageView iv_fund_collect;

    @ViewInject(R.id.hscroll_fund)
    private HorizontalScrollView hscroll_fund;

    @ViewInject(R.id.fund_all)
    private Button fund_all;
    @ViewInject(R.id.fund_zqx)
    private Button fund_zqx;

    @ViewInject(R.id.fund_bbx)
    private Button fund_bbx;

    @ViewInject(R.id.fund_gpx)
    private Button fund_gpx;

    @ViewInject(R.id.fund_hhx)
    private Button fund_hhx;

    @ViewInject(R.id.fund_zsx)
    private Button fund_zsx;

    @ViewInject(R.id.fund_QDII)
    private Button fund_QDII;
    private FundAdapter adapter;

    /**
     * Sort-state codes stored in keepwhat and read back by init. Because an int field starts at 0,
     * an unset keepwhat equals NETDESC, which matches the "net_desc" segment of the first request,
     * so the net column shows the falling icon by default.
     */
    private static final int NETASC = 1;
    private static final int NETDESC = 0;
    private static final int RATEASC = 3;
    private static final int RATEESC = 2;
    private static final int NET1ASC = 5;
    private static final int NET1ESC = 4;

    String url = "http://fund.ijijin.cn/interface/Net/minfo/all_0_1_20_net_desc_0_0.shtml";
    /**
     * Set to true when the NORMAL_FIRST response arrives. From then on init reuses the existing
     * adapter instead of issuing the first request again.
     */
    private boolean isConn;
    private String currentUrl;
    private int all_count;// 数据总数
    /**
     * Reset to 1 by every new query, pull refresh and column or tab change, and pre-incremented by
     * onLoadMoring for each extra page it requests.
     */
    private int count = 1;// 页数
    /**
     * Set to true by onDownPullRefresh and by each accepted onLoadMoring. Nothing in this class
     * sets it back to false, so after the first pull or load-more, every getServiceData call sets
     * conflict to true.
     */
    private boolean isPullOrMore;
    /**
     * While true, onGetData drops PULL and MORE payloads and only hides the header or footer, so a
     * late page cannot mix into a list that a newer query replaced. onDownPullRefresh and
     * onLoadMoring clear it before they send their own requests.
     */
    private boolean conflict;
    private int keepwhat;
    /**
     * Request codes passed to GetServiceTask and handed back as the what argument of onGetData and
     * onFailure.
     */
    private static final int MORE = 1;
    private static final int PULL = 2;
    private static final int NORMAL = 0;
    private static final int NORMAL_FIRST = 3;

    /**
     * Tab codes stored in keeptitle. They do not overlap the sort codes 0 to 5. The default 0
     * matches no case, so init highlights no tab until one has been clicked.
     */
    private static final int ALL = 6;
    private static final int ZQX = 11;
    private static final int BBX = 7;
    private static final int GPX = 8;
    private static final int HHX = 9;
    private static final int QDII = 10;
    private static final int ZSX = 12;
    private int keeptitle;
    /**
     * Root of the inflated layout. It is returned from onCreateView and also passed to
     * PromptManager.connectManager.
     */
    private View view;

    @Override
    public void rightClick() {

    }

    @Override
    public void leftClick() {
        UIManager.getInstance().goBack();
    }

    @Override
    public int getSimpleId() {
        return 28;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts a new query: copies isPullOrMore into conflict, resets the page counter and requests
     * url with code NORMAL. currentUrl takes the new url so later toggles, refreshes and load-more
     * requests build on it.
     */
    private void getServiceData(String url) {
        conflict = isPullOrMore;
        count = 1;
        GetServiceTask<FundDataResponse> task = new GetServiceTask<FundDataResponse>();
        task.getServiceDataOther(url, this, true, FundDataResponse.class,
                NORMAL);
        currentUrl = url;
    }

    /**
     * Applies a response according to its request code. FundAdapter reads the list_data field on
     * each call, so assigning the new list and notifying is enough to redraw. PULL and MORE call
     * the adapter without a null check and need the NORMAL_FIRST response to have created it
     * already.
     */
    @Override
    public void onGetData(Object obj, int what) {
        switch (what) {
            // First load only: builds the adapter and attaches it, then sets isConn so init will
            // not fetch again when the view is recreated.
            case NORMAL_FIRST:
                FundDataResponse result1 = (FundDataResponse) obj;
                list_data = result1.getData().getData();
                all_count = result1.getData().getCount();
                adapter = new FundAdapter();
                mListView.setAdapter(adapter);
                isConn = true;
                adapter.notifyDataSetChanged();
                break;
            case NORMAL:
                FundDataResponse result = (FundDataResponse) obj;
                list_data = result.getData().getData();
                all_count = result.getData().getCount();
                // A tab or sort click can be answered before the NORMAL_FIRST response has created
                // the adapter, so the notify is skipped in that case.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mListView.hideFooterView();
                mListView.hideHeaderView();
                break;
            case PULL:
                FundDataResponse result2 = (FundDataResponse) obj;
                if (!conflict) {
                    list_data = result2.getData().getData();
                    all_count = result2.getData().getCount();
                    adapter.notifyDataSetChanged();
                }
                mListView.hideHeaderView();
                break;
            case MORE:
                FundDataResponse result3 = (FundDataResponse) obj;
                // Appends the new page to the list from earlier responses. For example, with 20
                // rows loaded and 20 more arriving, the size is 40 and the selection is set to 40
                // - 20 + 1 = 21.
                if (!conflict) {
                    List<FundDetail> list_more = result3.getData().getData();
                    all_count = result3.getData().getCount();
                    list_data.addAll(list_more);
                    mListView.setSelection(list_data.size()
                            - list_more.size() + 1);
                    adapter.notifyDataSetChanged();
                }
                mListView.hideFooterView();
                break;
            default:
                break;
        }
        // The base class sees the response only after the list and its indicators have been
        // updated.
        super.onGetData(obj, what);
    }

    @Override
    public void onFailure(int what) {
        mListView.hideHeaderView();
        mListView.hideFooterView();
        super.onFailure(what);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the list layout and the popup layout, then injects annotated fields from both,
        // so each @ViewInject field is looked up in either view. init runs after injection because
        // it uses mListView and the tab buttons.
        view = inflater.inflate(R.layout.o2o_fund,
                null);
        popView = inflater.inflate(R.layout.o2o_fund_pop_item, null);
        ViewUtils.inject(this, view);
        ViewUtils.inject(this, popView);
        init();
        // Every branch of the switch is empty and the listener returns false, so the
        // HorizontalScrollView still handles all touches itself.
        hscroll_fund.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return false;
            }
        });
        // Registered after init, so pull and load-more callbacks go to this fragment.
        mListView.setOnRefreshListener(this);
        return view;
    }

    /**
     * On the first call, requests page 1 with code NORMAL_FIRST. On later calls it only reattaches
     * the adapter kept in the fragment, since the rebuilt list view has none. It then redraws the
     * remembered tab and sort icon; color2normal resets the whole group first so exactly one item
     * is highlighted.
     */
    private void init() {
        if (!isConn) {
            String url = "http://fund.ijijin.cn/interface/Net/minfo/all_0_1_20_net_desc_0_0.shtml";
            GetServiceTask<FundDataResponse> task = new GetServiceTask<FundDataResponse>();
            task.getServiceDataOther(url, this, true, FundDataResponse.class,
                    NORMAL_FIRST);
            currentUrl = url;
        } else {
            mListView.setAdapter(adapter);
        }
        switch (keeptitle) {
            case ALL:
                color2normal(1);
                setColorAndBackGround(fund_all,
                        R.drawable.fund_left_press, Color.WHITE);
                break;
            case ZQX:
                color2normal(1);
                setColorAndBackGround(fund_zqx,
                        R.drawable.fund_middle_press, Color.WHITE);
                break;
            case BBX:
                color2normal(1);
                setColorAndBackGround(fund_bbx,
                        R.drawable.fund_middle_press, Color.WHITE);
                break;
            case GPX:
                color2normal(1);
                setColorAndBackGround(fund_gpx,
                        R.drawable.fund_middle_press, Color.WHITE);
                break;
            case HHX:
                color2normal(1);
                setColorAndBackGround(fund_hhx,
                        R.drawable.fund_middle_press, Color.WHITE);
                break;

            case QDII:
                color2normal(1);
                setColorAndBackGround(fund_QDII,
                        R.drawable.fund_right_press, Color.WHITE);
                break;
            case ZSX:
                color2normal(1);
                setColorAndBackGround(fund_zsx,
                        R.drawable.fund_middle_press, Color.WHITE);
                break;
            default:
                break;
        }
        switch (keepwhat) {
            case NETDESC:
                color2normal(2);
                iv_net_staus.setImageResource(R.drawable.fund_fall);
                break;
            case NETASC:
                color2normal(2);
                iv_net_staus.setImageResource(R.drawable.fund_raise);
                break;
            case RATEESC:
                color2normal(2);
                iv_rate_staus.setImageResource(R.drawable.fund_fall);
                break;
            case RATEASC:
                color2normal(2);
                iv_rate_staus.setImageResource(R.drawable.fund_raise);
                break;
            case NET1ESC:
                color2normal(2);
                iv_net1_staus.setImageResource(R.drawable.fund_fall);
                break;
            case NET1ASC:
                color2normal(2);
                iv_net1_staus.setImageResource(R.drawable.fund_raise);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_pay, R.id.btn_rate, R.id.btn_net1, R.id.tv_pay_consult,
            R.id.tv_nearSite, R.id.fund_all, R.id.fund_gpx, R.id.fund_zsx,
            R.id.fund_zqx, R.id.fund_hhx, R.id.fund_bbx, R.id.fund_QDII,
            R.id.btn_net})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                // Records the pay action with PromptManager before starting the payment flow.
                PromptManager.collectPayCount(getContext(), "4");
                CommonUtil.payProduct(getContext());
                break;
            case R.id.btn_rate:
                // For each sort toggle: if currentUrl already sorts by this column, the direction
                // is flipped with String.replace; otherwise replaceUrl1 moves the sort to this
                // column and keeps the current direction. For example, from "net_desc", clicking
                // rate gives "rate_desc" with the falling icon, and clicking rate again gives
                // "rate_asc".
                color2normal(2);
                if (currentUrl.contains("rate")) {
                    if (currentUrl.contains("desc")) {
                        iv_rate_staus.setImageResource(R.drawable.fund_raise);
                        // String.replace changes every occurrence of "desc" in the URL, so the
                        // direction token must appear only once.
                        currentUrl = currentUrl.replace("desc", "asc");
                        getServiceData(currentUrl);
                        keepwhat = RATEASC;
                    } else {
                        iv_rate_staus.setImageResource(R.drawable.fund_fall);
                        currentUrl = currentUrl.replace("asc", "desc");
                        getServiceData(currentUrl);
                        keepwhat = RATEESC;
                    }
                } else {
                    if (currentUrl.contains("desc")) {
                        iv_rate_staus.setImageResource(R.drawable.fund_fall);
                        String url = replaceUrl1("rate");
                        getServiceData(url);
                        keepwhat = RATEESC;
                    } else {
                        iv_rate_staus.setImageResource(R.drawable.fund_raise);
                        String url = replaceUrl1("rate");
                        getServiceData(url);
                        keepwhat = RATEASC;
                    }
                }
                break;
            case R.id.btn_net1:
                color2normal(2);
                if (currentUrl.contains("net1")) {
                    if (currentUrl.contains("desc")) {
                        iv_net1_staus.setImageResource(R.drawable.fund_raise);
                        currentUrl = currentUrl.replace("desc", "asc");
                        getServiceData(currentUrl);
                        keepwhat = NET1ASC;
                    } else {
                        iv_net1_staus.setImageResource(R.drawable.fund_fall);
                        currentUrl = currentUrl.replace("asc", "desc");
                        getServiceData(currentUrl);
                        keepwhat = NET1ESC;
                    }
                } else {

                    if (currentUrl.contains("desc")) {
                        iv_net1_staus.setImageResource(R.drawable.fund_fall);
                        String url = replaceUrl1("net1");
                        getServiceData(url);
                        keepwhat = NET1ESC;
                    } else {
                        iv_net1_staus.setImageResource(R.drawable.fund_raise);
                        String url = replaceUrl1("net1");
                        getServiceData(url);
                        keepwhat = NET1ASC;
                    }
                }
                break;
            case R.id.tv_pay_consult:
                PromptManager.connectManager(getContext(), view);
                break;
            case R.id.tv_nearSite:
                Intent intent = new Intent(getContext(), MapActivity.class);
                // The radius is passed to MapActivity as the string "3000", not as a number.
                intent.putExtra("radius", "3000");
                startActivity(intent);
                break;
            case R.id.fund_all:
                // Each tab click clears all tab highlights, presses this button, rebuilds the URL
                // with this category through replaceUrl2 and fetches it. keeptitle is set so init
                // can restore the highlight later.
                color2normal(1);
                setColorAndBackGround(fund_all,
                        R.drawable.fund_left_press, Color.WHITE);
                String url = replaceUrl2("all");
                getServiceData(url);
                keeptitle = ALL;
                break;
            case R.id.fund_gpx:
                color2normal(1);
                setColorAndBackGround(fund_gpx,
                        R.drawable.fund_middle_press, Color.WHITE);
                String url_gpx = replaceUrl2("gpx");
                getServiceData(url_gpx);
                keeptitle = GPX;
                break;
            case R.id.fund_zsx:
                color2normal(1);
                setColorAndBackGround(fund_zsx,
                        R.drawable.fund_middle_press, Color.WHITE);
                String url_zsx = replaceUrl2("zsx");
                getServiceData(url_zsx);
                keeptitle = ZSX;
                break;
            case R.id.fund_zqx:
                color2normal(1);
                setColorAndBackGround(fund_zqx,
                        R.drawable.fund_middle_press, Color.WHITE);
                String url_zqx = replaceUrl2("zqx");
                getServiceData(url_zqx);
                keeptitle = ZQX;
                break;
            case R.id.fund_hhx:
                color2normal(1);
                setColorAndBackGround(fund_hhx,
                        R.drawable.fund_middle_press, Color.WHITE);
                String url_hhx = replaceUrl2("hhx");
                getServiceData(url_hhx);
                keeptitle = HHX;
                break;
            case R.id.fund_bbx:
                color2normal(1);
                setColorAndBackGround(fund_bbx,
                        R.drawable.fund_middle_press, Color.WHITE);
                String url_bbx = replaceUrl2("bbx");
                getServiceData(url_bbx);
                keeptitle = BBX;
                break;
            case R.id.fund_QDII:
                color2normal(1);
                setColorAndBackGround(fund_QDII,
                        R.drawable.fund_right_press, Color.WHITE);
                String url_QDII = replaceUrl2("QDII");
                getServiceData(url_QDII);
                keeptitle = QDII;
                break;
            case R.id.btn_net:
                color2normal(2);
                // "net1" contains "net", so the second check is needed to tell a URL sorted by net
                // from one sorted by net1.
                if (currentUrl.contains("net") && !currentUrl.contains("net1")) {
                    if (currentUrl.contains("desc")) {
                        iv_net_staus.setImageResource(R.drawable.fund_raise);
                        currentUrl = currentUrl.replace("desc", "asc");
                        getServiceData(currentUrl);
                        keepwhat = NETASC;
                    } else {
                        iv_net_staus.setImageResource(R.drawable.fund_fall);
                        currentUrl = currentUrl.replace("asc", "desc");
                        getServiceData(currentUrl);
                        keepwhat = NETDESC;
                    }
                } else {
                    if (currentUrl.contains("desc")) {
                        iv_net_staus.setImageResource(R.drawable.fund_fall);
                        String url1 = replaceUrl1("net");
                        getServiceData(url1);
                        keepwhat = NETDESC;
                    } else {
                        iv_net_staus.setImageResource(R.drawable.fund_raise);
                        String url1 = replaceUrl1("net");
                        getServiceData(url1);
                        keepwhat = NETASC;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the category token of currentUrl for type and resets the page field. A "QDII" token is
     * replaced whole, because the three-character prefix used in the other branch would not cover
     * its four letters.
     */
    private String replaceUrl2(String type) {
        count = 1;
        String prefix;
        String suffix;
        String url;
        if (currentUrl.contains("QDII")) {
            url = currentUrl.replace("QDII", type);
        } else {
            // The prefix is the three characters after "minfo/", and pageField is the text between
            // "<prefix>_0_" and the next "_". For example, "all_0_3_20_..." gives prefix "all" and
            // pageField "3". replaceFirst takes pageField as a regular expression and rewrites its
            // first match anywhere in the URL to "1".
            prefix = currentUrl.split("minfo/")[1].substring(0, 3);
            suffix = currentUrl.split(prefix + "_0_")[1];
            int start = suffix.indexOf("_");
            String pageField = suffix.substring(0, start);
            url = currentUrl.replace(prefix, type).replaceFirst(pageField, "1");
        }
        return url;
    }

    /**
     * Moves the sort to the column named by type and keeps the asc or desc token. "rate" is
     * checked first, and "net1" before "net", because replacing "net" inside "net1" would leave a
     * stray "1". For example, "net1_desc" with type "rate" becomes "rate_desc".
     */
    private String replaceUrl1(String type) {
        String url;
        count = 1;
        if (currentUrl.contains("rate")) {
            url = currentUrl.replace("rate", type);
        } else if (currentUrl.contains("net")) {
            if (currentUrl.contains("net1")) {
                url = currentUrl.replace("net1", type);
            } else {
                url = currentUrl.replace("net", type);
            }
        } else {
            // Reached only when the URL contains neither "rate" nor "net", and then it cannot
            // contain "net1" either, so the URL comes back unchanged.
            url = currentUrl.replace("net1", type);
        }
        return url;
    }

    // 恢复为未选中的颜色和背景
    private void color2normal(int i) {
        // Case 1 resets all seven tab buttons, using separate drawables for the left and right end
        // buttons. Case 2 resets the three sort icons to the neutral image. Callers then highlight
        // the one item that was chosen.
        switch (i) {
            case 1:
                setColorAndBackGround(fund_all, R.drawable.fund_left,
                        Color.BLACK);
                setColorAndBackGround(fund_gpx, R.drawable.fund_middle,
                        Color.BLACK);
                setColorAndBackGround(fund_hhx, R.drawable.fund_middle,
                        Color.BLACK);
                setColorAndBackGround(fund_zqx, R.drawable.fund_middle,
                        Color.BLACK);
                setColorAndBackGround(fund_bbx, R.drawable.fund_middle,
                        Color.BLACK);
                setColorAndBackGround(fund_zsx, R.drawable.fund_middle,
                        Color.BLACK);
                setColorAndBackGround(fund_QDII, R.drawable.fund_right,
                        Color.BLACK);
                break;
            case 2:
                iv_net_staus.setImageResource(R.drawable.fund_normal);
                iv_net1_staus.setImageResource(R.drawable.fund_normal);
                iv_rate_staus.setImageResource(R.drawable.fund_normal);
                break;
            default:
                break;
        }

    }

    private void setColorAndBackGround(final Button b, final int draw,
                                       final int color) {
        b.setBackgroundResource(draw);
        b.setTextColor(color);
    }

    /**
     * Binds list_data to rows. It reads the outer field on each call, so onGetData can replace the
     * list without building a new adapter.
     */
    private class FundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while no response has arrived and list_data is still null.
            return list_data == null ? 0 : list_data.size();
        }

        @Override
        public Object getItem(int position) {
            return list_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: the row layout is inflated and its views looked up only once
            // per recycled row, then kept in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(),
                        R.layout.o2o_fund_item, null);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_net = (TextView) convertView.findViewById(R.id.tv_net);
                holder.tv_rate = (TextView) convertView
                        .findViewById(R.id.tv_rate);
                holder.tv_net1 = (TextView) convertView
                        .findViewById(R.id.tv_net1);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.tv_date1 = (TextView) convertView
                        .findViewById(R.id.tv_date1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FundDetail fundDetail = list_data.get(position);
            holder.tv_name.setText(fundDetail.getName());
            // Each tap builds a new PopupWindow around the single shared popView and stores it in
            // popUpWindow. dismisPopupWindow therefore reaches only the most recent one. The
            // collect listener is replaced on each tap so it captures this row's fundDetail.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    tv_pop_content.setText(fundDetail.getName());
                    iv_fund_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext().getApplicationContext(), "collect" + fundDetail.getName(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    popUpWindow = new PopupWindow(popView,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    v.getLocationInWindow(location);
                    // A transparent background together with setOutsideTouchable lets a touch
                    // outside the popup dismiss it.
                    popUpWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    popUpWindow.setOutsideTouchable(true);
                    // The popup's left edge sits at a quarter of GlobalParams.windowWidth, and its
                    // top is level with the tapped name, taken from getLocationInWindow.
                    popUpWindow.showAtLocation(parent,Gravity.LEFT | Gravity.TOP, GlobalParams.windowWidth/4,
                            location[1] );
                    //popupWindow出现时的缩放动画
                    AlphaAnimation aa = new AlphaAnimation(0.5f,1.0f) ;
                    aa.setDuration(500) ;
                    // Scales from half size to full size, pivoting on the left edge and the
                    // vertical middle, while alpha rises from 0.5 to 1 over the same 500 ms.
                    // AnimationSet(false) lets each animation keep its own interpolator.
                    ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.0f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    sa.setDuration(500);

                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(sa);
                    set.addAnimation(aa);

                    popView.startAnimation(set);
                }
            });
            holder.tv_net.setText(fundDetail.getNet());
            String rate = fundDetail.getRate();
            // A "-" that is not the "---" placeholder marks a negative rate and turns it green.
            // Non-negative rates and the placeholder are red. For example, "-1.2" is green, while
            // "2.3" and "---" are red.
            if (rate.contains("-")) {
                if (rate.contains("---")) {
                    holder.tv_rate.setTextColor(Color.RED);
                } else {
                    holder.tv_rate.setTextColor(Color.GREEN);
                }
            } else {
                holder.tv_rate.setTextColor(Color.RED);
            }
            holder.tv_rate.setText(rate + "%");
            holder.tv_net1.setText(fundDetail.getNet1());
            holder.tv_date.setText(fundDetail.getDate());
            holder.tv_date1.setText(fundDetail.getDate1());
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_net;
            TextView tv_rate;
            TextView tv_net1;
            TextView tv_date;
            TextView tv_date1;
        }
    }

    /**
     * The current rows, shared by onGetData and FundAdapter. A MORE response appends to this same
     * list.
     */
    private List<FundDetail> list_data;
    /**
     * Inflated once in onCreateView and reused by every popup. tv_pop_content is injected from it.
     */
    private View popView;
    @ViewInject(R.id.tv_pop_content)
    private TextView tv_pop_content;
    private PopupWindow popUpWindow;

    /**
     * Refetches currentUrl with code PULL. conflict is cleared first so onGetData applies the
     * result, and count returns to 1 because the refreshed list starts over at the first page.
     */
    @Override
    public void onDownPullRefresh() {
        conflict = false;
        isPullOrMore = true;
        GetServiceTask<FundDataResponse> task = new GetServiceTask<FundDataResponse>();
        task.getServiceDataOther(currentUrl, this, false,
                FundDataResponse.class, PULL);
        count = 1;
    }

    @Override
    public void onLoadMoring() {
        String prefix;
        String suffix;
        String url;
        // Clears conflict so the MORE response requested below is applied instead of dropped.
        if (conflict) {
            conflict = false;
        }
        // 20 is the page size that appears as "_20_" in the URL. count pages are loaded, so the
        // next page starts past the total once count * 20 >= all_count. For example, with
        // all_count 45: at count 2, 40 >= 45 is false and page 3 loads; at count 3, 60 >= 45 stops.
        if (count * 20 >= all_count) {
            // When every page is already loaded, the footer is hidden, a toast says there is
            // nothing more, and count stays unchanged.
            mListView.hideFooterView();
            Toast.makeText(getContext().getApplicationContext(), "没有更多内容了", Toast.LENGTH_SHORT)
                    .show();

        } else {
            isPullOrMore = true;
            // The category token is four characters for QDII and three for the other categories,
            // and it anchors the "<prefix>_0_" split that locates the page field.
            if (currentUrl.contains("QDII")) {
                prefix = currentUrl.split("minfo/")[1].substring(0, 4);
            } else {
                prefix = currentUrl.split("minfo/")[1].substring(0, 3);
            }
            suffix = currentUrl.split(prefix + "_0_")[1];
            int start = suffix.indexOf("_");
            String pageField = suffix.substring(0, start);
            // count is pre-incremented, so the first "more" asks for page 2. currentUrl is not
            // reassigned here, so pageField is always the page held in currentUrl, not the page just
            // requested.
            url = currentUrl.replaceFirst(pageField, String.valueOf(++count));
            // Sent with code MORE, so onGetData appends the page to list_data rather than
            // replacing it.
            GetServiceTask<FundDataResponse> task = new GetServiceTask<FundDataResponse>();
            task.getServiceDataOther(url, this, false,
                    FundDataResponse.class, MORE);
        }
    }

    /**
     * Clears the reference after dismissing, so repeated calls, such as from onStop, do nothing.
     */
    private void dismisPopupWindow() {
        if (popUpWindow != null && popUpWindow.isShowing()) {
            popUpWindow.dismiss();
            popUpWindow=null;
        }
    }
    @Override
    public void onStop() {
        // Dismisses the popup before the base class stops, so it does not remain on screen after
        // the fragment is no longer visible.
        dismisPopupWindow();
        super.onStop();
    }
}
