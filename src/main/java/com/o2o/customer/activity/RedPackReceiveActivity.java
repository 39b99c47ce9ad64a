/*
 * Shows the red-packet detail screen as a three-page ViewPager of pull-to-refresh lists: received
 * gold-product packets, gold-bean packets and silver-bean packets. getData builds the three pages
 * and fires one page-1 request per list. Each reply reaches onGetData, which parses the JSON with
 * Gson, appends rows to the list its adapter reads, and records the current and total page count
 * for that list. page_style records the visible tab (1 to 3 for pager pages 0 to 2) and is the
 * only thing onRefresh and onLoadMore use to pick a list, so every tab change must update it.
 * Tapping a row opens a detail screen. Tapping a claimable row's button starts a receive screen
 * for a result, and onActivityResult writes the returned bean back at the position it was sent
 * with, minus one.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.bean.RedPacketProductSend;
import com.o2o.customer.bean.ThumbnailPic;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.entity.RedPackReceiveJinDouBean;
import com.o2o.customer.entity.RedPackReceiveRequestBean;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * The activity is both the result listener for its own requests and the XListView listener of all
 * three lists. One onRefresh/onLoadMore pair therefore serves every tab and cannot tell which list
 * was pulled; it goes by page_style alone.
 */
public class RedPackReceiveActivity extends DCMyBaseActivity implements onResultListener,XListView.IXListViewListener {

    /**
     * Request codes: each is passed as the tag of one request in getServiceData and is the key
     * onGetData and onFailure switch on, so each reply updates only its own list, counter and
     * placeholder.
     */
    private final static int PRODUCT_RECEIVE = 1;// 红包明细】（进出金福红包）（/otos/goldRed/queryRedpacketsreceivedgoldproducts）
    private final static int BEAN_RECEIVE = 2;//【红包明细】(进出金豆)  /otos/goldRed/queryReceivefortunellavenosaredlist
    private final static int BEAN_RECEIVE_YINDOU = 3;//【红包明细】(进出银豆)  /otos/goldRed/queryReceiveTheSilverBean

    /**
     * Set in onCreate before init() and used by the three page builders and by every adapter's
     * getView to inflate rows.
     */
    LayoutInflater inflater;
    List<View> listViews;
    ViewPager mPager;

    /**
     * Tab buttons, left to right, for pager pages 0, 1 and 2; their selected and unselected looks
     * are set only by the three change*Title methods.
     */
    Button bt_receive_one,bt_receive_two,bt_receive_three;
    /**
     * Placeholders shown in place of a list when a reply brings an empty page; each is looked up
     * in its own page's inflated view by the matching get...View method.
     */
    LinearLayout ll_have_no_goldbean_receive,ll_have_no_product_receive,ll_have_no_yindoubean_receive;
    /**
     * The totalPages fields hold the server's page count per list and stay 0 until the first
     * successful reply. page_style starts at 1 to match pager page 0, which is shown first. myid
     * is the signed-in user's id, passed to every remark-name lookup.
     */
    int totalPages,totalPages_bean,totalPages_yindou,page_style=1,myid;
    private static final Object workLock = new Object();
    /**
     * Pages received so far per list. Requests always ask for this value plus one, so 0 means the
     * next request is page 1. Each is raised by one in onGetData whenever a reply of its kind
     * arrives and set back to 0 by onRefresh.
     */
    private int currentPage = 0,currentPage_bean =0,currentPage_yindou =0;

    /**
     * One XListView per page; all three share the same child layout and the same id within it, so
     * each is found inside its own inflated page view.
     */
    private XListView productListView, goldBeanListView,yindouBeanListView;
    LGoldBeanAdapter goldBeanAdapter;
    LProductAdapter productAdapter;
    LYinDouBeanAdapter yindouBeanAdapter;
    /**
     * Backing list for product rows. The adapter is given this same instance, so adding or
     * clearing here and then calling notifyDataSetChanged is how rows change; row clicks and
     * onActivityResult also index into it directly.
     */
    ArrayList<RedPacketProductSend> main_productList = new ArrayList<RedPacketProductSend>();

    /**
     * Gold-bean and silver-bean rows share one bean type but are kept in separate lists, each
     * bound to its own adapter.
     */
    ArrayList<RedPackReceiveJinDouBean> main_beanList = new ArrayList<RedPackReceiveJinDouBean>();
    ArrayList<RedPackReceiveJinDouBean> main_yindouList = new ArrayList<RedPackReceiveJinDouBean>();

    /**
     * Tab to open first, read from the launching intent; -1 when the caller gave none.
     */
    int select_style = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.red_pack_receive);
        inflater = LayoutInflater.from(this);
        // Read here, before init(); getData later switches on it to choose the opening tab.
        select_style = getIntent().getIntExtra("select_style", -1);
        // Read once; every row bind and row click passes it to ChatDBModel with the sender id to
        // find the remark name this user gave that sender.
        myid = getUserInfo().getUserid();
        init();

    }
    @Override
    public void findView() {
        // The back arrow finishes the activity; the three tab buttons all go through onClick,
        // which tells them apart by view id.
        findViewById(R.id.iv_left).setOnClickListener(this);
        bt_receive_one = (Button)findViewById(R.id.bt_receive_one);
        bt_receive_two = (Button)findViewById(R.id.bt_receive_two);
        bt_receive_one.setOnClickListener(this);
        bt_receive_two.setOnClickListener(this);
        bt_receive_three = (Button)findViewById(R.id.bt_receive_three);
        bt_receive_three.setOnClickListener(this);
    }
    @Override
    public void setListener() {

    }
    @Override
    public void getData() {

        // The page order added here, product then gold bean then silver bean, is what pager
        // indexes 0, 1, 2 and page_style 1, 2, 3 assume in every other method.
        mPager = (ViewPager)findViewById(R.id.vPager);
        listViews = new ArrayList<View>();
        listViews.add(getProductView());
        listViews.add(getGoldBeanView());
        listViews.add(getYinDouBeanView());
        // The pager adapter keeps these three prebuilt views for the life of the activity, so each
        // list and its scroll state survive tab switches.
        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        // Keeps page_style and the tab look in step when the user swipes instead of tapping a tab
        // button.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // All three lists are loaded up front, each asking for page 1 because every counter starts
        // at 0, so switching tabs later shows data without a new request.
        getServiceData(PRODUCT_RECEIVE, currentPage+1);
        getServiceData(BEAN_RECEIVE, currentPage_bean + 1);
        getServiceData(BEAN_RECEIVE_YINDOU, currentPage_yindou + 1);
        // Only 1, 2 or 3 choose a tab; any other value, including the -1 default, leaves pager
        // page 0 showing and does not restyle the tab buttons.
        switch (select_style) {
            case 1:
                selectOneTab();
                break;
            case 2:
                selectTwoTab();
                break;
            case 3:
                selectThreeTab();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates one page and wires its list. The three page builders use the same layout and differ
     * only in which list view field, adapter and empty placeholder they set. The adapter is bound
     * to main_productList itself, so later additions show after notifyDataSetChanged.
     */
    public View getProductView() {
        View view = inflater.inflate(R.layout.red_pack_receive_child_view, null);
        productListView = (XListView) view.findViewById(R.id.lv_list_receive_fresh);

        productAdapter = new LProductAdapter(main_productList);
        productListView.setAdapter(productAdapter);
        // Pull-up loading is on and this activity is the listener, so pulling this list reaches
        // onLoadMore, which picks the list to extend by page_style, not by which view was pulled.
        productListView.setPullLoadEnable(true);
        productListView.setXListViewListener(this);
        ll_have_no_product_receive = (LinearLayout)view.findViewById(R.id.ll_have_no_product_receive);
        return view;
    }
    /**
     * Same steps as getProductView for the gold-bean page, bound to main_beanList.
     */
    public View getGoldBeanView() {
        View view = inflater.inflate(R.layout.red_pack_receive_child_view, null);
        goldBeanListView = (XListView) view.findViewById(R.id.lv_list_receive_fresh);

        goldBeanAdapter = new LGoldBeanAdapter(main_beanList);
        goldBeanListView.setAdapter(goldBeanAdapter);
        goldBeanListView.setPullLoadEnable(true);
        goldBeanListView.setXListViewListener(this);
        ll_have_no_goldbean_receive = (LinearLayout)view.findViewById(R.id.ll_have_no_goldbean_receive);
        return view;
    }
    /**
     * Same steps for the silver-bean page, bound to main_yindouList.
     */
    public View getYinDouBeanView() {
        View view = inflater.inflate(R.layout.red_pack_receive_child_view, null);
        yindouBeanListView = (XListView) view.findViewById(R.id.lv_list_receive_fresh);

        yindouBeanAdapter = new LYinDouBeanAdapter(main_yindouList);
        yindouBeanListView.setAdapter(yindouBeanAdapter);
        yindouBeanListView.setPullLoadEnable(true);
        yindouBeanListView.setXListViewListener(this);
        ll_have_no_yindoubean_receive = (LinearLayout)view.findViewById(R.id.ll_have_no_yindoubean_receive);
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.bt_receive_one:
                page_style = 1;
                changeOneTitle();
                mPager.setCurrentItem(0);
                break;
            case R.id.bt_receive_two:
                page_style = 2;
                changeTwoTitle();
                mPager.setCurrentItem(1);
                break;
            case R.id.bt_receive_three:
                page_style = 3;
                mPager.setCurrentItem(2);
                changeThreeTitle();
                break;
        }
    }
    /**
     * The same three steps as the first tab button, used by getData when select_style asks for
     * this tab at start.
     */
    private void selectOneTab() {
        page_style = 1;
        changeOneTitle();
        mPager.setCurrentItem(0);
    }
    private void selectTwoTab() {
        page_style = 2;
        changeTwoTitle();
        mPager.setCurrentItem(1);
    }
    private void selectThreeTab() {
        page_style = 3;
        mPager.setCurrentItem(2);
        changeThreeTitle();
    }

    /**
     * Marks the first button as selected: white text and its pressed left-edge background, while
     * the other two get grey text and their normal backgrounds. Each background is cleared to null
     * before the resource is set. Each of the three change*Title methods sets all three buttons,
     * so after any call only one tab looks selected.
     */
    private void changeOneTitle() {
        bt_receive_one.setBackgroundDrawable(null);
        bt_receive_one.setBackgroundResource(R.drawable.fund_left_press);
        bt_receive_one.setTextColor(Color.parseColor("#ffffff"));
        bt_receive_two.setTextColor(Color.parseColor("#808080"));
        bt_receive_two.setBackgroundDrawable(null);
        bt_receive_two.setBackgroundResource(R.drawable.tab_title_bg_wite);
        bt_receive_three.setTextColor(Color.parseColor("#808080"));
        bt_receive_three.setBackgroundDrawable(null);
        bt_receive_three.setBackgroundResource(R.drawable.fund_right);
    }
    /**
     * Marks the middle button as selected with the filled middle background and white text; the
     * outer two get grey text and their normal edge backgrounds.
     */
    private void changeTwoTitle() {
        bt_receive_one.setBackgroundDrawable(null);
        bt_receive_one.setBackgroundResource(R.drawable.fund_left);
        bt_receive_two.setBackgroundDrawable(null);
        bt_receive_two.setBackgroundResource(R.drawable.tab_title_bg);
        bt_receive_one.setTextColor(Color.parseColor("#808080"));
        bt_receive_two.setTextColor(Color.parseColor("#ffffff"));
        bt_receive_three.setTextColor(Color.parseColor("#808080"));
        bt_receive_three.setBackgroundDrawable(null);
        bt_receive_three.setBackgroundResource(R.drawable.fund_right);
    }
    /**
     * Marks the third button as selected with its pressed right-edge background and white text;
     * the first two return to grey text and normal backgrounds.
     */
    private void changeThreeTitle() {
        bt_receive_three.setTextColor(Color.parseColor("#ffffff"));
        bt_receive_three.setBackgroundDrawable(null);
        bt_receive_three.setBackgroundResource(R.drawable.fund_right_press);
        bt_receive_one.setBackgroundDrawable(null);
        bt_receive_one.setBackgroundResource(R.drawable.fund_left);
        bt_receive_two.setBackgroundDrawable(null);
        bt_receive_two.setBackgroundResource(R.drawable.tab_title_bg_wite);
        bt_receive_one.setTextColor(Color.parseColor("#808080"));
        bt_receive_two.setTextColor(Color.parseColor("#808080"));
    }
    /**
     * Builds and sends one request for the list named by what: a request bean with the page number
     * and the current user's id is passed through DESPackageEntity and packageParams, then sent
     * with what as its tag and this activity as listener. The three cases differ only in endpoint
     * and tag. pageNumber is 1-based; callers pass their counter plus one. An unknown code sends
     * nothing.
     */
    private void getServiceData(int what,int pageNumber) {
        switch (what) {
            case PRODUCT_RECEIVE:
                RedPackReceiveRequestBean entity = new RedPackReceiveRequestBean();
                entity.setPageNumber(pageNumber);
                // The user id is read again from getUserInfo here and sent as a decimal string.
                entity.setUserid(String.valueOf(getUserInfo().getUserid()));
                String desContent = DESPackageEntity(entity);
                String url = "https://www.shop.example/otos/goldRed/queryRedpacketsreceivedgoldproducts";
                RequestParams params = GetEncryptServiceTask.packageParams(desContent);
                new GetEncryptServiceTask().getEncryptServiceData(params, url, this, false, PRODUCT_RECEIVE, this);
                break;
            case BEAN_RECEIVE:
                RedPackReceiveRequestBean entityB = new RedPackReceiveRequestBean();
                entityB.setPageNumber(pageNumber);
                entityB.setUserid(String.valueOf(getUserInfo().getUserid()));
                String desContentB = DESPackageEntity(entityB);
                String urlB = "https://www.shop.example/otos/goldRed/queryReceivefortunellavenosaredlist";
                RequestParams paramsB = GetEncryptServiceTask.packageParams(desContentB);
                new GetEncryptServiceTask().getEncryptServiceData(paramsB, urlB, this, false, BEAN_RECEIVE, this);
                break;
            case BEAN_RECEIVE_YINDOU:
                RedPackReceiveRequestBean entityBY = new RedPackReceiveRequestBean();
                entityBY.setPageNumber(pageNumber);
                entityBY.setUserid(String.valueOf(getUserInfo().getUserid()));
                String desContentBY = DESPackageEntity(entityBY);
                String urlBY = "https://www.shop.example/otos/goldRed/queryReceiveTheSilverBean";
                RequestParams paramsBY = GetEncryptServiceTask.packageParams(desContentBY);
                new GetEncryptServiceTask().getEncryptServiceData(paramsBY, urlBY, this, false, BEAN_RECEIVE_YINDOU, this);
                break;
        }
    }
    @Override
    public void onGetData(Object obj, int what) {
        switch (what) {
            case PRODUCT_RECEIVE:
                productListView.stopRefresh();
                productListView.stopLoadMore();
                // Example: after the first reply currentPage is 1; with totalPages 3, onLoadMore
                // asks for page 2, then page 3, and once currentPage reaches 3 it shows the
                // no-more-data toast instead of sending.
                currentPage ++;
                // The cast is outside the try, so the reply object must be a String here.
                String product_content = (String) obj;
                try {
                    JSONObject jsonObject = new JSONObject(product_content);
                    int flag = jsonObject.getInt("flag");
                    if (flag == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            Gson gson = new Gson();
                            // TypeToken keeps the generic element type, so Gson builds
                            // RedPacketProductSend objects for each array entry rather than plain
                            // maps.
                            Type type = new TypeToken<ArrayList<RedPacketProductSend>>(){}.getType();
                            ArrayList<RedPacketProductSend> list_product = gson.fromJson(data.getJSONArray("receiveproductList").toString(), type);
                            // Read after the array, so a reply whose row array is missing throws
                            // before totalPages changes.
                            totalPages = data.getInt("totalPages");
                            // An empty page hides the list and shows the placeholder; rows loaded
                            // by earlier pages stay in main_productList.
                            if (list_product.size() == 0) {
                                productListView.setVisibility(View.GONE);
                                ll_have_no_product_receive.setVisibility(View.VISIBLE);
                            } else {
                                ll_have_no_product_receive.setVisibility(View.GONE);
                                productListView.setVisibility(View.VISIBLE);
                                // Rows are appended to the shared list, so pages build up in the
                                // order their replies arrive.
                                main_productList.addAll(list_product);
                                productAdapter.notifyDataSetChanged();
                                if (main_productList.size() < 1) {
                                    ll_have_no_product_receive.setVisibility(View.VISIBLE);
                                } else{
                                    ll_have_no_product_receive.setVisibility(View.GONE);
                                }

                                // The listener is set again on each non-empty page; it reads
                                // main_productList at click time, so it covers rows from every
                                // page loaded so far.
                                productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        // Position 0 is the list's header slot, so data row n
                                        // appears at position n + 1; position 0 is ignored and the
                                        // row is read at position - 1. Example: tapping position 3
                                        // opens main_productList.get(2).
                                        if (position!=0){
                                            RedPacketProductSend bean = main_productList.get(position - 1);
                                            int receivingState = bean.getReceivingState();//【领取状态】（1.可领取 2.已接收,3.过期）
                                            // Expired rows (state 3) open nothing. Claimable and
                                            // received rows both open the product detail; only
                                            // claimable ones carry the receivingState extra, so
                                            // the detail screen can tell them apart by its
                                            // presence.
                                            if (receivingState != 3) {//不等于3 过期
                                                // The detail screen gets a RedPacketProduct built
                                                // from this row, with both current count and goods
                                                // count set to the row's goods count.
                                                RedPacketProduct product = new RedPacketProduct();
                                                product.setCurrentCount(bean.getGoodsCount());
                                                product.setGoods(bean.getGoods());
                                                product.setGoodsId(bean.getGoodsId());
                                                product.setGoodsCount(bean.getGoodsCount());
                                                Intent intent = new Intent();
                                                if (receivingState == 1) {
                                                    intent.putExtra("receivingState",1);//等于1是可领取
                                                }
                                                // The sender is shown by the remark name this user
                                                // stored for them when one exists, otherwise by the
                                                // row's relname. A missing or non-numeric sender id
                                                // throws inside the try and also falls back to
                                                // relname.
                                                String showname;
                                                try {
                                                    int friendId = Integer.parseInt(bean.getSendUserid().trim());
                                                    String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackReceiveActivity.this,
                                                            friendId, myid);
                                                    if(TextUtils.isEmpty(freindRemarkName)){
                                                        showname = bean.getRelname();
                                                    }else{
                                                        showname = freindRemarkName;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showname = bean.getRelname();
                                                }
                                                intent.putExtra("relname", showname);
                                                // A goods item with no thumbnail sends an empty
                                                // image path rather than null.
                                                ThumbnailPic thumbnailPic = bean.getGoods().getThumbnailPic();
                                                String mUrl;
                                                if (thumbnailPic != null) {
                                                    mUrl = thumbnailPic.getImagePath();
                                                } else {
                                                    mUrl = "";
                                                }
                                                intent.putExtra("mUrl", mUrl);
                                                intent.putExtra("product",product);
                                                // Only the text before the first space of the
                                                // receive time is kept, so a date-and-time string
                                                // yields just its date part; a null time string
                                                // throws and sends an empty string instead.
                                                String mmtime;
                                                try {
                                                    String getTimeStr = bean.getGetTimeStr();
                                                    mmtime = getTimeStr.split(" ")[0];
                                                } catch (Exception e) {
                                                    mmtime = "";
                                                    e.printStackTrace();
                                                }
                                                intent.putExtra("mtime",mmtime);
                                                intent.putExtra("zflanguage",bean.getRedname());
                                                String mprice = String.valueOf(bean.getGoods().getPrice());
                                                intent.putExtra("price",mprice);
                                                Goods goods = bean.getGoods();
                                                // The description joins goods name, material, weight
                                                // with a gram suffix, and recommendation, separated
                                                // by spaces; it is the same text the product row
                                                // shows.
                                                intent.putExtra("materialcontent",goods.getGoodsName()+" "+goods.getMaterial()+" "+goods.getWeight()+"克"+" "+goods.getRecommend());
                                                intent.setClass(RedPackReceiveActivity.this, RedPackHongbaoDetailSecondProduct.class);
                                                startActivity(intent);
                                            }
                                        }

                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, such as a missing flag, data or totalPages field, is
                    // printed and the list is left as it was, with its spinners already stopped
                    // and its counter already raised.
                    e.printStackTrace();
                }
                break;
            case BEAN_RECEIVE:
                // Same flow as the product case, for the gold-bean list, its counter and its
                // placeholder.
                goldBeanListView.stopRefresh();
                goldBeanListView.stopLoadMore();
                currentPage_bean ++;
                String bean_content = (String) obj;
                try {
                    System.out.println("bean_content--:"+bean_content);
                    JSONObject jsonObject = new JSONObject(bean_content);
                    int flag = jsonObject.getInt("flag");
                    if (flag == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<RedPackReceiveJinDouBean>>(){}.getType();
                            // Gold-bean rows come from the beansVenosasList array; the silver list
                            // uses the same bean type with a different key.
                            ArrayList<RedPackReceiveJinDouBean> list_product = gson.fromJson(data.getJSONArray("beansVenosasList").toString(), type);
                            totalPages_bean = data.getInt("totalPages");
                            if (list_product.size() == 0) {
                                goldBeanListView.setVisibility(View.GONE);
                                ll_have_no_goldbean_receive.setVisibility(View.VISIBLE);
                            } else {
                                ll_have_no_goldbean_receive.setVisibility(View.GONE);
                                goldBeanListView.setVisibility(View.VISIBLE);
                                main_beanList.addAll(list_product);
                                goldBeanAdapter.notifyDataSetChanged();
                                if (main_beanList.size() < 1) {
                                    ll_have_no_goldbean_receive.setVisibility(View.VISIBLE);
                                } else{
                                    ll_have_no_goldbean_receive.setVisibility(View.GONE);
                                }
                                goldBeanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                                            long id) {

                                        // Same header offset as the product list: the row shown at
                                        // position p is main_beanList.get(p - 1).
                                        if (position!=0){
                                            RedPackReceiveJinDouBean bean = main_beanList.get(position - 1);
                                            final int num = position - 1;
                                            System.out.println("list num--:"+num);
                                            String receivingState = bean.getReceivingState();//【领取状态】（1.可领取 2.已接收,3.过期）
                                            System.out.println("receivingState--:"+receivingState);
                                            // Receiving states here are strings. Only "3" is
                                            // blocked, so a null or unknown state still opens the
                                            // detail screen.
                                            if (!"3".equals(receivingState)) {

                                                // Same sender-name rule as the product rows: stored
                                                // remark name first, relname when none is stored or
                                                // the sender id does not parse.
                                                String showname;
                                                try {
                                                    int friendId = Integer.parseInt(bean.getSendUserid().trim());
                                                    String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackReceiveActivity.this,
                                                            friendId, myid);
                                                    System.out.println("friendId--"+friendId);
                                                    if(TextUtils.isEmpty(freindRemarkName)){
                                                        showname = bean.getRelname();
                                                    }else{
                                                        showname = freindRemarkName;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showname = bean.getRelname();
                                                }
                                                //红包明细 的 进金豆 进出银豆  跳转详情
                                                Intent intent = new Intent();
                                                intent.putExtra("relname",showname);
                                                intent.putExtra("zflanguage",bean.getRedname());
                                                String mmtime;
                                                try {
                                                    String getTimeStr = bean.getGetTimeStr();
                                                    mmtime = getTimeStr.split(" ")[0];
                                                } catch (Exception e) {
                                                    mmtime = "";
                                                    e.printStackTrace();
                                                }
                                                intent.putExtra("mtime",mmtime);

                                                // Gold-bean rows pass their packet type to the
                                                // detail screen unchanged, unlike silver-bean rows,
                                                // which may remap it.
                                                String hongbao_style = bean.getGoldBeansRedEnvelopType();
                                                //上面【红包类型】（1.进金运  2.进金彩 3.普通）
                                                intent.putExtra("hongbao_style", hongbao_style);

                                                // The packet id and group id are passed as they come
                                                // from the bean, for the detail screen to use.
                                                intent.putExtra("id", bean.getRedId());
                                                intent.putExtra("groupId", bean.getGroupId());
                                                // receive_stand_count is the received amount plus
                                                // the total, both parsed from strings. An unparsable
                                                // total counts as 0; an unparsable received amount
                                                // leaves the extra out entirely. Example: received
                                                // "5" and total "20" send "25".
                                                int totalVenosaValue;
                                                try {
                                                    String totalCount = bean.getTotalvenosa();
                                                    totalVenosaValue = Integer.parseInt(totalCount);
                                                } catch (Exception e) {
                                                    totalVenosaValue = 0;
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    String receiveCount = bean.getReceivingamountvenosa();
                                                    int receiveVenosaValue = Integer.parseInt(receiveCount);
                                                    intent.putExtra("receive_stand_count",String.valueOf(receiveVenosaValue+totalVenosaValue));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                intent.setClass(RedPackReceiveActivity.this, RedPackHongbaoDetailSecondGoldBean.class);
                                                startActivity(intent);
                                            }

                                        }
                                    }
                                });

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BEAN_RECEIVE_YINDOU:
                // Same flow again for the silver-bean list, its counter and its placeholder.
                yindouBeanListView.stopRefresh();
                yindouBeanListView.stopLoadMore();
                currentPage_yindou ++;
                String bean_contentyindou = (String) obj;
                try {
                    System.out.println("bean_contentyindou--:"+bean_contentyindou);
                    JSONObject jsonObject = new JSONObject(bean_contentyindou);
                    int flag = jsonObject.getInt("flag");
                    if (flag == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<RedPackReceiveJinDouBean>>(){}.getType();
                            // Silver-bean rows come from the receiveSilverBeanList array and are
                            // parsed into the same bean type as gold-bean rows.
                            ArrayList<RedPackReceiveJinDouBean> list_product = gson.fromJson(data.getJSONArray("receiveSilverBeanList").toString(), type);
                            totalPages_yindou = data.getInt("totalPages");
                            if (list_product.size() == 0) {
                                yindouBeanListView.setVisibility(View.GONE);
                                ll_have_no_yindoubean_receive.setVisibility(View.VISIBLE);

                            } else {
                                ll_have_no_yindoubean_receive.setVisibility(View.GONE);
                                yindouBeanListView.setVisibility(View.VISIBLE);
                                main_yindouList.addAll(list_product);
                                yindouBeanAdapter.notifyDataSetChanged();
                                if (main_yindouList.size() < 1) {
                                    ll_have_no_yindoubean_receive.setVisibility(View.VISIBLE);
                                } else{
                                    ll_have_no_yindoubean_receive.setVisibility(View.GONE);
                                }
                                yindouBeanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                                            long id) {

                                        if (position!=0){
                                            // Same header offset: position p maps to
                                            // main_yindouList.get(p - 1).
                                            RedPackReceiveJinDouBean bean = main_yindouList.get(position - 1);
                                            final int num = position - 1;
                                            System.out.println("list yindou num--:"+num);
                                            String receivingState = bean.getReceivingState();//【领取状态】（1.可领取 2.已接收,3.过期）
                                            System.out.println("receivingState--:"+receivingState);
                                            if (!"3".equals(receivingState)) {

                                                String showname;
                                                try {
                                                    int friendId = Integer.parseInt(bean.getSendUserid().trim());
                                                    String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackReceiveActivity.this,
                                                            friendId, myid);
                                                    if(TextUtils.isEmpty(freindRemarkName)){
                                                        showname = bean.getRelname();
                                                    }else{
                                                        showname = freindRemarkName;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showname = bean.getRelname();
                                                }
                                                //红包明细 的 进金豆 进出银豆  跳转详情
                                                Intent intent = new Intent();
                                                intent.putExtra("relname",showname);
                                                intent.putExtra("zflanguage",bean.getRedname());
                                                String mmtime;
                                                try {
                                                    String getTimeStr = bean.getGetTimeStr();
                                                    mmtime = getTimeStr.split(" ")[0];
                                                } catch (Exception e) {
                                                    mmtime = "";
                                                    e.printStackTrace();
                                                }
                                                intent.putExtra("mtime",mmtime);

                                                // For goods type "6" the packet type is remapped
                                                // before it is passed: "1" becomes "5", "2" becomes
                                                // "4", "3" stays "3", and any other value adds no
                                                // hongbao_style extra at all. Other goods types pass
                                                // the value through as the gold list does.
                                                String hongbao_style = bean.getGoldBeansRedEnvelopType();
                                                String goodsType = bean.getGoodsType();
                                                System.out.println("goodsType---:"+goodsType);
                                                if ("6".equals(goodsType)) {
                                                    //上面【红包类型】（1.进金运  2.进金彩 3.普通）
                                                    if ("1".equals(hongbao_style)) {
                                                        intent.putExtra("hongbao_style", "5");
                                                    } else if ("2".equals(hongbao_style)) {
                                                        intent.putExtra("hongbao_style", "4");
                                                    } else if ("3".equals(hongbao_style)) {
                                                        intent.putExtra("hongbao_style", "3");
                                                    }
                                                } else{
                                                    intent.putExtra("hongbao_style", hongbao_style);
                                                }
                                                System.out.println("hongbao_stylexds--"+hongbao_style);

                                                intent.putExtra("id", bean.getRedId());
                                                intent.putExtra("groupId", bean.getGroupId());
                                                int totalVenosaValue;
                                                try {
                                                    String totalCount = bean.getTotalvenosa();
                                                    totalVenosaValue = Integer.parseInt(totalCount);
                                                } catch (Exception e) {
                                                    totalVenosaValue = 0;
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    String receiveCount = bean.getReceivingamountvenosa();
                                                    int receiveVenosaValue = Integer.parseInt(receiveCount);
                                                    intent.putExtra("receive_stand_count",String.valueOf(receiveVenosaValue+totalVenosaValue));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Silver-bean rows open the same detail screen as
                                                // gold-bean rows; only the remapped hongbao_style
                                                // can set them apart.
                                                intent.setClass(RedPackReceiveActivity.this, RedPackHongbaoDetailSecondGoldBean.class);
                                                startActivity(intent);
                                            }

                                        }
                                    }
                                });

                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    @Override
    public void onFailure(int what) {
        switch (what) {
            case PRODUCT_RECEIVE:
                if (productListView!=null) {
                    productListView.stopRefresh();
                    productListView.stopLoadMore();
                }

                break;
            case BEAN_RECEIVE:
                if (goldBeanListView!=null) {
                    goldBeanListView.stopRefresh();
                    goldBeanListView.stopLoadMore();
                }

                break;
            case BEAN_RECEIVE_YINDOU:
                if (yindouBeanListView!=null) {
                    yindouBeanListView.stopRefresh();
                    yindouBeanListView.stopLoadMore();
                }

                break;
        }
    }


    /**
     * Writes the given text to a fixed file name at the root of external storage, deleting any
     * earlier copy first; any I/O exception goes to the caller.
     */
    private void lookLog(String product_content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "recohmmmm.txt");
        if(file.exists()){
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(product_content.toString().getBytes());
        fos.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2001) {
            int refresh_postion = data.getIntExtra("refresh_postion", -1);
            // The style numbers checked below, 2, 1 and 4, match the hongbao_style each adapter
            // sends when it starts the receive screen.
            if (refresh_postion != -1) {
                int style = data.getIntExtra("style", -1);
                if (style == 2) {
                    // The replacement bean comes from the result intent, so after
                    // notifyDataSetChanged the row shows its new state, such as received.
                    RedPackReceiveJinDouBean bean = (RedPackReceiveJinDouBean) data.getSerializableExtra("bean");
                    main_beanList.set(refresh_postion - 1, bean);
                    goldBeanAdapter.notifyDataSetChanged();
                }
            }
            // Product results use their own position key and the product extra rather than the
            // bean extra.
            int refresh_postion_product = data.getIntExtra("refresh_postion_product", -1);
            if (refresh_postion_product != -1) {
                int style = data.getIntExtra("style", -1);
                if (style == 1) {
                    RedPacketProductSend product = (RedPacketProductSend) data.getSerializableExtra("product");
                    main_productList.set(refresh_postion_product - 1, product);
                    productAdapter.notifyDataSetChanged();
                }
            }

            // Silver-bean results use their own position key but read the bean from the same bean
            // extra as gold-bean results.
            int refresh_postion_yindou = data.getIntExtra("refresh_postion_yindou", -1);
            if (refresh_postion_yindou != -1) {
                int style = data.getIntExtra("style", -1);
                if (style == 4) {
                    RedPackReceiveJinDouBean bean = (RedPackReceiveJinDouBean) data.getSerializableExtra("bean");
                    main_yindouList.set(refresh_postion_yindou - 1, bean);
                    yindouBeanAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders gold-bean rows from the list it was given, which is main_beanList itself, so rows
     * change whenever the activity changes that list. Each row shows the sender, the creation
     * time, a bean amount and a button whose look and click depend on the receiving state.
     */
    private class LGoldBeanAdapter extends android.widget.BaseAdapter {
        private ArrayList<RedPackReceiveJinDouBean> al_goldBean;
        public LGoldBeanAdapter(ArrayList<RedPackReceiveJinDouBean> al_goldBean) {
            this.al_goldBean = al_goldBean;
        }
        public ArrayList<RedPackReceiveJinDouBean> getList() {
            return al_goldBean;
        }

        /**
         * Appends into the same shared list; calling notifyDataSetChanged afterwards is left to
         * the caller.
         */
        public void addMore(ArrayList<RedPackReceiveJinDouBean> beans) {

            for (RedPackReceiveJinDouBean bean : beans) {
                al_goldBean.add(bean);
            }
        }

        @Override
        public int getCount() {
            return al_goldBean.size();
        }

        @Override
        public Object getItem(int positionp) {
            return positionp;
        }

        @Override
        public long getItemId(int positionp) {
            return positionp;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View view = convertView;
            ViewHolderGoldBean holder;
            // A new row is inflated against the list as parent without attaching, so its layout
            // parameters are kept; the holder is stored as the view's tag for later binds.
            if (convertView == null) {
                view = inflater.inflate(R.layout.red_pack_jindou_receive_item, arg2, false);
                holder = new ViewHolderGoldBean();
                holder.tv_who = (TextView)view.findViewById(R.id.tv_who_receive_item_jingdoua);

                holder.tv_time = (TextView)view.findViewById(R.id.tv_receive_jindou_times);
                holder.tv_good_count = (TextView)view.findViewById(R.id.tv_whose_receive_jindou_count);
                // rl_lingqu and rl_islingqu are found by the same id, so both fields name one
                // layout.
                holder.rl_lingqu = (RelativeLayout)view.findViewById(R.id.rl_islingqu);
                holder.tv_lingqu = (TextView)view.findViewById(R.id.tv_express_islingqu);
                holder.rl_islingqu = (RelativeLayout)view.findViewById(R.id.rl_islingqu);
                holder.iv_receive_item = (ImageView)view.findViewById(R.id.iv_receive_item);
                holder.iv_overdue = (ImageView)view.findViewById(R.id.iv_overdue);
                view.setTag(holder);
            } else {
                holder = (ViewHolderGoldBean) view.getTag();
            }
            // position is a data index with no header offset; the receive click adds one to it so
            // it matches the list's positions.
            final RedPackReceiveJinDouBean bean = al_goldBean.get(position);
            try {
                String getTimeStr = bean.getCreateDateStr();
                holder.tv_time.setText(getTimeStr);
            } catch (Exception e) {
                holder.tv_time.setText("");
                e.printStackTrace();
            }
            // The remark name is looked up in ChatDBModel on every bind, falling back to relname
            // when none is stored or the sender id does not parse.
            String showName;
            try {
                int friendId = Integer.parseInt(bean.getSendUserid().trim());
                String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackReceiveActivity.this,
                        friendId, myid);
                if(TextUtils.isEmpty(freindRemarkName)){
                    showName = bean.getRelname();
                }else{
                    showName = freindRemarkName;
                }
            } catch (Exception e) {
                showName = bean.getRelname();
                e.printStackTrace();
            }

            // Types "1" and "2" show the name with a gift suffix, "3" shows the name alone; any
            // other value leaves tv_who untouched.
            String beanStyle = bean.getGoldBeansRedEnvelopType();
            //上面【红包类型】（1.进金运  2.进金彩 3.普通）
            if ("1".equals(beanStyle)) {
                holder.tv_who.setText(String.valueOf(showName)+"送的金运");
            } else if ("2".equals(beanStyle)) {
                holder.tv_who.setText(String.valueOf(showName)+"送的金彩");
            } else if ("3".equals(beanStyle)) {
                holder.tv_who.setText(showName);
            }
            // An unparsable total counts as 0 in the amount shown below.
            int totalVenosaValue;
            try {
                String totalCount = bean.getTotalvenosa();
                totalVenosaValue = Integer.parseInt(totalCount);
            } catch (Exception e) {
                totalVenosaValue = 0;
                e.printStackTrace();
            }
            // Expired rows show only the received amount, other rows the received amount plus the
            // total. Example: received 10 and total 5 shows 15, or 10 when expired. If the
            // received amount does not parse, the catch shows zero beans and the state styling
            // below is skipped.
            try {
                int RedPackReceiveVenosaPrizeValue;
                holder.iv_receive_item.setVisibility(View.VISIBLE);
                holder.tv_good_count.setVisibility(View.VISIBLE);
                String receiveCount = bean.getReceivingamountvenosa();
                int receiveVenosaValue = Integer.parseInt(receiveCount);
                String receivingState = bean.getReceivingState();
//【领取状态】（1.可领取 2.已接收，3.过期）
                if("3".equals(receivingState)){
                    RedPackReceiveVenosaPrizeValue = receiveVenosaValue;
                    holder.tv_good_count.setText(String.valueOf(RedPackReceiveVenosaPrizeValue)+"个金豆");
                }else {
                    RedPackReceiveVenosaPrizeValue = receiveVenosaValue+totalVenosaValue;
                    holder.tv_good_count.setText(String.valueOf(RedPackReceiveVenosaPrizeValue)+"个金豆");

                }

                // Received and expired rows disable the button and use the grey background;
                // expired rows also hide the amount and show the overdue mark. Only state "1" sets
                // a click listener, so disabling the layout keeps a listener left on a recycled
                // row from firing.
                if ("2".equals(receivingState)) {
                    holder.tv_lingqu.setText("已接收");
                    holder.rl_lingqu.setBackgroundDrawable(null);
                    holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu2);
                    holder.rl_lingqu.setEnabled(false);
                    holder.rl_islingqu.setVisibility(View.VISIBLE);
                    holder.iv_overdue.setVisibility(View.GONE);
                } else if ("3".equals(receivingState)) {
                    holder.rl_islingqu.setVisibility(View.VISIBLE);
                    holder.tv_lingqu.setText("已过期");
                    holder.rl_lingqu.setBackgroundDrawable(null);
                    holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu2);
                    holder.rl_lingqu.setEnabled(false);
                    holder.iv_receive_item.setVisibility(View.INVISIBLE);
                    holder.tv_good_count.setVisibility(View.INVISIBLE);
                    holder.iv_overdue.setVisibility(View.VISIBLE);
                } else if ("1".equals(receivingState)) {
                    holder.iv_overdue.setVisibility(View.GONE);
                    holder.rl_islingqu.setVisibility(View.VISIBLE);
                    holder.rl_lingqu.setEnabled(true);
                    holder.tv_lingqu.setText("接收");
                    holder.rl_lingqu.setBackgroundDrawable(null);
                    holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu);
                    // Starts the receive screen for a result with request code 1001, carrying
                    // sender, message, send time, order id and the bean itself, plus
                    // refresh_postion of position + 1 so onActivityResult can put the updated bean
                    // back at this row.
                    holder.rl_lingqu.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                System.out.println("position--daper--:" + position);
                                Intent intent = new Intent();
                                //上个页面字段  who_send   hongbao_style  send_id   message    send_time    orderId
                                intent.putExtra("who_send", bean.getRelname());
                                intent.putExtra("hongbao_style", 2);//因为是进出金豆，标记状态为2
                                // A sender id that fails to parse, including a null one, is sent
                                // as -1.
                                int sendId;
                                try {
                                    sendId = Integer.parseInt(bean.getSendUserid());
                                } catch (Exception e) {
                                    sendId = -1;
                                    e.printStackTrace();
                                }
                                intent.putExtra("send_id", sendId);
                                intent.putExtra("message", bean.getRedname());
                                intent.putExtra("send_time", bean.getCreateDateStr());
                                intent.putExtra("orderId", bean.getId());
                                intent.putExtra("refresh_postion", position + 1);//因为前面格子会空出一个格子
                                intent.putExtra("lingqubean_bean", bean);
                                intent.setClass(RedPackReceiveActivity.this, RedPackJumpActivity.class);
                                startActivityForResult(intent, 1001);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                holder.tv_good_count.setText("0个金豆");
                e.printStackTrace();
            }
            return view;
        }


    }
    /**
     * Renders product rows from main_productList itself: sender with a gift suffix, creation time,
     * a goods description and a receive button styled by the integer receiving state.
     */
    private class LProductAdapter extends android.widget.BaseAdapter {
        private ArrayList<RedPacketProductSend> al_product;
        public LProductAdapter(ArrayList<RedPacketProductSend> al_product) {
            this.al_product = al_product;
        }
        public ArrayList<RedPacketProductSend> getList() {
            return al_product;
        }

        public void addMore(ArrayList<RedPacketProductSend> products) {

            for (RedPacketProductSend product : products) {
                al_product.add(product);
            }
        }

        @Override
        public int getCount() {
            return al_product.size();
        }

        @Override
        public Object getItem(int positionp) {
            return positionp;
        }

        @Override
        public long getItemId(int positionp) {
            return positionp;
        }

        /**
         * Same recycling scheme as the bean adapters: the description and the goods icon are made
         * visible on every bind before the expired branch may hide them.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View view = convertView;
            ViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.red_pack_jinchanping_receive_item, arg2, false);
                holder = new ViewHolder();
                holder.tv_who = (TextView)view.findViewById(R.id.tv_who);
                holder.tv_time = (TextView)view.findViewById(R.id.tv_pro_ttime);
                holder.tv_maincontent = (TextView)view.findViewById(R.id.tv_pro_main_content);
                holder.rl_lingqu = (RelativeLayout)view.findViewById(R.id.rl_islingqu);
                holder.tv_lingqu = (TextView)view.findViewById(R.id.tv_express_islingqu);
                holder.rl_islingqu = (RelativeLayout)view.findViewById(R.id.rl_islingqu);
                holder.iv_product_guoqi = (ImageView)view.findViewById(R.id.iv_product_guoqi);
                holder.iv_overdue = (ImageView)view.findViewById(R.id.iv_overdue);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The sender name follows the same rule as elsewhere but always carries the gift
            // suffix, whichever name is chosen.
            final RedPacketProductSend bean = al_product.get(position);
            try {
                int friendId = Integer.parseInt(bean.getSendUserid().trim());
                String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackReceiveActivity.this,
                        friendId, myid);
                if(TextUtils.isEmpty(freindRemarkName)){
                    holder.tv_who.setText(String.valueOf(bean.getRelname()) + "送的金福");
                }else{
                    holder.tv_who.setText(String.valueOf(freindRemarkName) + "送的金福");
                }
            } catch (Exception e) {
                holder.tv_who.setText(String.valueOf(bean.getRelname()) + "送的金福");
                e.printStackTrace();
            }
            try {
                String getTimeStr = bean.getCreateDateStr();
                holder.tv_time.setText(getTimeStr);//使用赠送时间
            } catch (Exception e) {
                holder.tv_time.setText("");
                e.printStackTrace();
            }
            // Builds the same description text that the product detail extras carry.
            Goods goods = bean.getGoods();
            String goodsName = goods.getGoodsName();
            String material = goods.getMaterial();//材质
            String s = goods.getWeight() + "克";
            String recommend = goods.getRecommend();
            holder.tv_maincontent.setText(goodsName + " " + material + " " + s + " "+ recommend);

            holder.iv_product_guoqi.setVisibility(View.VISIBLE);
            holder.tv_maincontent.setVisibility(View.VISIBLE);
            // Here the receiving state is an int, unlike the bean rows' strings; values other than
            // 1, 2 or 3 leave the button as the recycled row had it.
            int receivingState = bean.getReceivingState();
            if (receivingState == 2) {
                holder.tv_lingqu.setText("已接收");
                holder.rl_lingqu.setBackgroundDrawable(null);
                holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu2);
                holder.rl_lingqu.setEnabled(false);
                holder.rl_islingqu.setVisibility(View.VISIBLE);
                holder.iv_overdue.setVisibility(View.GONE);
            } else if (receivingState == 3) {
                holder.rl_islingqu.setVisibility(View.VISIBLE);
                holder.tv_lingqu.setText("已过期");
                holder.rl_lingqu.setBackgroundDrawable(null);
                holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu2);
                holder.rl_lingqu.setEnabled(false);
                holder.iv_product_guoqi.setVisibility(View.INVISIBLE);
                holder.tv_maincontent.setVisibility(View.INVISIBLE);
                holder.iv_overdue.setVisibility(View.VISIBLE);
            } else if (receivingState == 1) {
                holder.iv_overdue.setVisibility(View.GONE);
                holder.rl_islingqu.setVisibility(View.VISIBLE);
                holder.rl_lingqu.setEnabled(true);
                holder.tv_lingqu.setText("接收");
                holder.rl_lingqu.setBackgroundDrawable(null);
                holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu);
                // Sends request code 1000 and refresh_postion_product of position + 1, with the
                // row's goods id and the product bean, so onActivityResult can replace this row
                // when a result comes back.
                holder.rl_lingqu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String sendUserid = bean.getSendUserid();
                            // An empty or null sender id is sent as -1; a non-numeric one makes
                            // parseInt throw, which is caught, and then no screen is started.
                            if (TextUtils.isEmpty(sendUserid)) {
                                sendUserid = "-1";
                            }
                            Intent intent = new Intent();
                            //上个页面字段  who_send   hongbao_style  send_id   message    send_time    orderId goodsid
                            intent.putExtra("who_send",bean.getRelname());
                            intent.putExtra("hongbao_style",1);//因为是产品红包，标记状态为1
                            intent.putExtra("send_time",bean.getCreateDateStr());
                            intent.putExtra("message",bean.getReceivemessageContent());
                            intent.putExtra("orderId",bean.getId());
                            intent.putExtra("send_id",Integer.parseInt(sendUserid));
                            intent.putExtra("goodsId",bean.getGoodsId());
                            intent.putExtra("refresh_postion_product",position+1);//因为前面格子会空出一个格子
                            intent.putExtra("lingqubean_product", bean);
                            intent.setClass(RedPackReceiveActivity.this,RedPackJumpActivity.class);
                            startActivityForResult(intent,1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return view;
        }


        /**
         * Caches each product row's views so getView finds them once per inflated row.
         */
        private class ViewHolder {
            public TextView tv_who,tv_maincontent,tv_time,tv_lingqu;
            public 	ImageView iv_product_guoqi,iv_overdue;
            public 	RelativeLayout rl_lingqu,rl_islingqu;
        }

    }
    /**
     * Works like the gold-bean adapter over main_yindouList, except that amounts are labelled as
     * silver beans and the receive click sends hongbao_style 4, request code 1001 and
     * refresh_postion_yindou.
     */
    private class LYinDouBeanAdapter extends android.widget.BaseAdapter {
        private ArrayList<RedPackReceiveJinDouBean> al_goldBean;
        public LYinDouBeanAdapter(ArrayList<RedPackReceiveJinDouBean> al_goldBean) {
            this.al_goldBean = al_goldBean;
        }
        public ArrayList<RedPackReceiveJinDouBean> getList() {
            return al_goldBean;
        }

        public void addMore(ArrayList<RedPackReceiveJinDouBean> beans) {

            for (RedPackReceiveJinDouBean bean : beans) {
                al_goldBean.add(bean);
            }
        }

        @Override
        public int getCount() {
            return al_goldBean.size();
        }

        @Override
        public Object getItem(int positionp) {
            return positionp;
        }

        @Override
        public long getItemId(int positionp) {
            return positionp;
        }

        /**
         * Same binding steps as the gold-bean getView: recycled holder, remark-name lookup, type
         * suffix, amount and state-dependent button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View view = convertView;
            ViewHolder holder;
            if (convertView == null) {
                view = inflater.inflate(R.layout.red_pack_jindou_receive_item, arg2, false);
                holder = new ViewHolder();
                holder.tv_who = (TextView)view.findViewById(R.id.tv_who_receive_item_jingdoua);

                holder.tv_time = (TextView)view.findViewById(R.id.tv_receive_jindou_times);
                holder.tv_good_count = (TextView)view.findViewById(R.id.tv_whose_receive_jindou_count);
                holder.rl_lingqu = (RelativeLayout)view.findViewById(R.id.rl_islingqu);
                holder.tv_lingqu = (TextView)view.findViewById(R.id.tv_express_islingqu);
                holder.rl_islingqu = (RelativeLayout)view.findViewById(R.id.rl_islingqu);
                holder.iv_receive_item = (ImageView)view.findViewById(R.id.iv_receive_item);
                holder.iv_overdue = (ImageView)view.findViewById(R.id.iv_overdue);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final RedPackReceiveJinDouBean bean = al_goldBean.get(position);
            try {
                String getTimeStr = bean.getCreateDateStr();
                holder.tv_time.setText(getTimeStr);
            } catch (Exception e) {
                holder.tv_time.setText("");
                e.printStackTrace();
            }
            String showName;
            try {
                int friendId = Integer.parseInt(bean.getSendUserid().trim());
                String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackReceiveActivity.this,
                        friendId, myid);
                if(TextUtils.isEmpty(freindRemarkName)){
                    showName = bean.getRelname();
                }else{
                    showName = freindRemarkName;
                }
            } catch (Exception e) {
                showName = bean.getRelname();
                e.printStackTrace();
            }

            String beanStyle = bean.getGoldBeansRedEnvelopType();
            //上面【红包类型】（1.进金运  2.进金彩 3.普通）
            if ("1".equals(beanStyle)) {
                holder.tv_who.setText(String.valueOf(showName)+"送的金运");
            } else if ("2".equals(beanStyle)) {
                holder.tv_who.setText(String.valueOf(showName)+"送的金彩");
            } else if ("3".equals(beanStyle)) {
                holder.tv_who.setText(showName);
            }
            int totalVenosaValue;
            try {
                String totalCount = bean.getTotalvenosa();
                totalVenosaValue = Integer.parseInt(totalCount);
            } catch (Exception e) {
                totalVenosaValue = 0;
                e.printStackTrace();
            }
            // Expired rows show only the received amount, others the sum with the total; an
            // unparsable received amount shows zero silver beans and skips the state styling.
            try {
                int RedPackReceiveVenosaPrizeValue;
                holder.iv_receive_item.setVisibility(View.VISIBLE);
                holder.tv_good_count.setVisibility(View.VISIBLE);
                String receiveCount = bean.getReceivingamountvenosa();
                int receiveVenosaValue = Integer.parseInt(receiveCount);
                String receivingState = bean.getReceivingState();
//【领取状态】（1.可领取 2.已接收，3.过期）
                if("3".equals(receivingState)){
                    RedPackReceiveVenosaPrizeValue = receiveVenosaValue;
                    holder.tv_good_count.setText(String.valueOf(RedPackReceiveVenosaPrizeValue)+"个银豆");
                }else {
                    RedPackReceiveVenosaPrizeValue = receiveVenosaValue+totalVenosaValue;
                    holder.tv_good_count.setText(String.valueOf(RedPackReceiveVenosaPrizeValue)+"个银豆");

                }

                if ("2".equals(receivingState)) {
                    holder.tv_lingqu.setText("已接收");
                    holder.rl_lingqu.setBackgroundDrawable(null);
                    holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu2);
                    holder.rl_lingqu.setEnabled(false);
                    holder.rl_islingqu.setVisibility(View.VISIBLE);
                    holder.iv_overdue.setVisibility(View.GONE);
                } else if ("3".equals(receivingState)) {
                    holder.rl_islingqu.setVisibility(View.VISIBLE);
                    holder.tv_lingqu.setText("已过期");
                    holder.rl_lingqu.setBackgroundDrawable(null);
                    holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu2);
                    holder.rl_lingqu.setEnabled(false);
                    holder.iv_receive_item.setVisibility(View.INVISIBLE);
                    holder.tv_good_count.setVisibility(View.INVISIBLE);
                    holder.iv_overdue.setVisibility(View.VISIBLE);
                } else if ("1".equals(receivingState)) {
                    holder.iv_overdue.setVisibility(View.GONE);
                    holder.rl_islingqu.setVisibility(View.VISIBLE);
                    holder.rl_lingqu.setEnabled(true);
                    holder.tv_lingqu.setText("接收");
                    holder.rl_lingqu.setBackgroundDrawable(null);
                    holder.rl_lingqu.setBackgroundResource(R.drawable.red_pack_anniu);
                    // Only claimable rows get a click listener; received and expired rows are
                    // disabled above, so a leftover listener on a recycled row does not fire.
                    holder.rl_lingqu.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                System.out.println("position--daper--:" + position);
                                Intent intent = new Intent();
                                //上个页面字段  who_send   hongbao_style  send_id   message    send_time    orderId
                                intent.putExtra("who_send", bean.getRelname());
                                // The position key differs from the gold list so onActivityResult
                                // can tell which list to update; the bean goes under its own extra
                                // name.
                                intent.putExtra("hongbao_style", 4);//因为是进出银豆，标记状态为4
                                int sendId;
                                try {
                                    sendId = Integer.parseInt(bean.getSendUserid());
                                } catch (Exception e) {
                                    sendId = -1;
                                    e.printStackTrace();
                                }
                                intent.putExtra("send_id", sendId);
                                intent.putExtra("message", bean.getRedname());
                                intent.putExtra("send_time", bean.getCreateDateStr());
                                intent.putExtra("orderId", bean.getId());
                                intent.putExtra("refresh_postion_yindou", position + 1);//因为前面格子会空出一个格子
                                intent.putExtra("lingqubean_bean_yindou", bean);
                                intent.setClass(RedPackReceiveActivity.this, RedPackJumpActivity.class);
                                startActivityForResult(intent, 1001);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                holder.tv_good_count.setText("0个银豆");
                e.printStackTrace();
            }
            return view;
        }


        private class ViewHolder {
            public TextView tv_who,tv_time,tv_lingqu,tv_good_count;
            public 	ImageView iv_receive_item,iv_overdue;
            public 	RelativeLayout rl_lingqu,rl_islingqu;
        }

    }
    /**
     * Moves the pager to its index, then maps index 0, 1, 2 to page_style 1, 2, 3; other indexes
     * move the pager and leave page_style unchanged. It does not restyle the tab buttons.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
            switch (index) {
                case 0:
                    page_style = 1;
                    break;
                case 1:
                    page_style = 2;
                    break;
                case 2:
                    page_style = 3;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps page_style and the tab buttons matching the page the pager settles on, whether reached
     * by swipe or by setCurrentItem.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    page_style = 1;
                    changeOneTitle();
                    break;
                case 1:
                    page_style = 2;
                    changeTwoTitle();
                    break;
                case 2:
                    page_style = 3;
                    changeThreeTitle();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {
            // Logs each scroll step's page index and changes no state.
            Log.i("position---", postion + "");
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }


    /**
     * Serves the three prebuilt page views from getData. Each view is its own key object, which is
     * why isViewFromObject compares by identity. Views are added to and removed from the pager
     * rather than rebuilt, so their lists and adapters last as long as the activity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Removes the page's view from the pager without discarding it; instantiateItem adds the
         * same view again later.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the stored view for this position to the pager and returns that view as the page's
         * key.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);

            return mListViews.get(arg1);
        }

        /**
         * Matches a pager child to its page key by reference, since instantiateItem returns the
         * view itself.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No adapter state is saved, so restoreState has nothing to restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }

    @Override
    public void onRefresh() {
        switch (page_style) {
            case 1:
                currentPage = 0;
                main_productList.clear();
                productAdapter.notifyDataSetChanged();
                getServiceData(PRODUCT_RECEIVE, currentPage + 1);
                break;
            case 2:
                currentPage_bean = 0;
                main_beanList.clear();
                goldBeanAdapter.notifyDataSetChanged();
                getServiceData(BEAN_RECEIVE, currentPage_bean + 1);
                break;
            case 3:
                currentPage_yindou = 0;
                main_yindouList.clear();
                yindouBeanAdapter.notifyDataSetChanged();
                getServiceData(BEAN_RECEIVE_YINDOU, currentPage_yindou + 1);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        switch (page_style) {
            case 1:
                // Example: totalPages 2 and currentPage 1 send a request for page 2; once that
                // reply raises currentPage to 2, the next pull shows the toast.
                if (totalPages > currentPage) {
                    System.out.println("currentPage---:" + currentPage);
                    getServiceData(PRODUCT_RECEIVE, currentPage + 1);
                }else {
                    productListView.stopLoadMore();
                    Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (totalPages_bean > currentPage_bean) {
                    System.out.println("currentPage_bean---:" + currentPage_bean);
                    getServiceData(BEAN_RECEIVE, currentPage_bean + 1);
                }else {
                    goldBeanListView.stopLoadMore();
                    Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (totalPages_yindou > currentPage_yindou) {
                    System.out.println("currentPage_yindou---:" + currentPage_yindou);
                    getServiceData(BEAN_RECEIVE_YINDOU, currentPage_yindou + 1);
                }else {
                    yindouBeanListView.stopLoadMore();
                    Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Static holder for gold-bean rows, so it keeps no reference to the activity; it mirrors the
     * silver adapter's own holder field for field.
     */
    private static class ViewHolderGoldBean {
        public TextView tv_who, tv_time, tv_lingqu, tv_good_count;
        public ImageView iv_receive_item, iv_overdue;
        public RelativeLayout rl_lingqu, rl_islingqu;
    }
}
