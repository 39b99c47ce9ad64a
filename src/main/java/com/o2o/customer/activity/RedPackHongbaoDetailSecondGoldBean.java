/*
 * Shows the detail screen for one received red packet, drawing its header from intent extras and,
 * for two of the packet styles, a paged list of who received how much. onCreate stores the extras,
 * and findView reads them to pick one of five layouts by hongbao_style. For styles "1" and "5" it
 * also requests page 1 of the list. Each server reply arrives in onGetData, keyed by MAIN or
 * MAIN_YINDOU, which fills the received/total summary and appends rows to that style's adapter.
 * onLoadMoring then asks for the next page until the page counter reaches the server's totalPages.
 * The send button opens RedPacketBeanActivity with extras mapped from the current style.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.entity.RedPackReceiveJinDouBean;
import com.o2o.customer.entity.RedPackReceiveRequestBean;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.view.custom.RefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own click listener, network result listener and list refresh listener, so every
 * callback below runs on this one instance and shares its fields.
 */
public class RedPackHongbaoDetailSecondGoldBean extends DCMyBaseActivity implements onResultListener, RefreshListView.OnRefreshListener {
    
    private static final Object workLock = new Object();
    
    /**
     * Request codes passed to GetEncryptServiceTask and echoed back to onGetData, which uses them
     * to tell which list a reply belongs to. getServiceData switches on the literal values 0 and
     * 1, which match these two constants.
     */
    private static final int MAIN = 0;
    private static final int MAIN_YINDOU = 1;
    
    ImageView iv_jindoudoudou;
    TextView tv_text_category;
    TextView tv_last_jindoucount;
    RelativeLayout rl_add_rl; // 金运宝贝
    TextView tv_xxx_have_lingqu; // 金运宝贝 已被领取
    TextView tv_xxx_have_danwei1; // 金运宝贝 已被领取的单位
    TextView tv_xxx_have_total_count; // 金运宝贝 总共的
    TextView tv_xxx_have_danwei2; // 金运宝贝 总共的单位
    TextView tv_xxx_have_self_lingqu; // 金运宝贝 我领取的
    
    Button btn_me_sendto_kkk;
    TextView tv_whose_hongbao_sed_jdreceive;
    TextView tv_jindou_detail_time_jdreceive;
    TextView tv_jing_detail_message_last_jdreceive;
    TextView tv_stand_local_name;
    TextView tv_stand_loca_count;
    TextView tv_send_detail_express;
    
    /**
     * Counts pages already answered, not pages requested. The next request always asks for
     * currentPage + 1, so the first request is for page 1.
     */
    private int currentPage = 0;
    private int currentPage_yindou = 0;
    private RefreshListView lv_list_gold_xingyun;
    LYinDouLuckyAdapter yindouBeanAdapter;
    LGoldBeanLuckyAdapter goldBeanAdapter;
    
    /**
     * Page count from the most recent reply. onLoadMoring compares it with the matching page
     * counter to decide whether another request is made.
     */
    int totalPages = 0;
    int totalPages_yindou = 0;
    
    BitmapUtils bitmapUtils;
    
    /**
     * The adapters keep these exact list objects, so rows added through addMore land here too.
     */
    ArrayList<RedPackReceiveJinDouBean> main_beanList = new ArrayList<RedPackReceiveJinDouBean>();
    ArrayList<RedPackReceiveJinDouBean> main_yindouList = new ArrayList<RedPackReceiveJinDouBean>();
    
    String relname;
    String id;
    String groupId;
    String zflanguage;// 祝福语
    String mtime;
    String receive_stand_count;// 自己领取的数量
    LinearLayout ll_main_lucycontent;
    int myid;
    
    /**
     * getStringExtra in onCreate overwrites this default. If the extra is absent the field becomes
     * null, no branch in findView or onLoadMoring matches, and no request is sent.
     */
    String hongbao_style = "1";// 1金豆2金彩3钻石
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.red_pack_hongbao_detail_goldbean_receive);
        
        // Passed to the remark-name lookup in both adapters as the owner side of the friend
        // relation.
        myid = getUserInfo().getUserid();
        
        // findView reads relname, mtime, zflanguage, receive_stand_count and hongbao_style, so all
        // of them are stored here first.
        Intent intents = getIntent();
        relname = intents.getStringExtra("relname");// 标题
        zflanguage = intents.getStringExtra("zflanguage");// 祝福语
        mtime = intents.getStringExtra("mtime");// 送出的时间
        hongbao_style = intents.getStringExtra("hongbao_style");
        System.out.println("DetailSecondGoldBean--hongbao_style--:" + hongbao_style);
        receive_stand_count = intents.getStringExtra("receive_stand_count");
        id = intents.getStringExtra("id");// 详情id
        groupId = intents.getStringExtra("groupId");// 详情的groupId
        
        // Loads row avatars, showing default_photo both while loading and when a load fails.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_photo);
        
        init();
    }
    
    @Override
    public void findView() {
        tv_last_jindoucount = (TextView)findViewById(R.id.tv_last_jindoucount);
        iv_jindoudoudou = (ImageView)findViewById(R.id.iv_jindoudoudou);
        tv_text_category = (TextView)findViewById(R.id.tv_text_category);
        
        // The caller's own received amount is shown as passed in and is never recomputed from
        // server data.
        tv_last_jindoucount.setText(receive_stand_count);
        rl_add_rl = (RelativeLayout)findViewById(R.id.rl_add_rl); // 金运宝贝
        // The back arrow is routed to onClick, which finishes the activity.
        findViewById(R.id.iv_left).setOnClickListener(this);
        
        tv_xxx_have_danwei1 = (TextView)findViewById(R.id.tv_xxx_have_danwei1);
        tv_xxx_have_danwei2 = (TextView)findViewById(R.id.tv_xxx_have_danwei2);
        btn_me_sendto_kkk = (Button)findViewById(R.id.btn_me_sendto_kkk);
        btn_me_sendto_kkk.setOnClickListener(this);
        tv_send_detail_express = (TextView)findViewById(R.id.tv_send_detail_express);
        
        ll_main_lucycontent = (LinearLayout)findViewById(R.id.ll_main_lucycontent);
        lv_list_gold_xingyun = (RefreshListView)findViewById(R.id.lv_list_gold_xingyun);
        tv_whose_hongbao_sed_jdreceive = (TextView)findViewById(R.id.tv_whose_hongbao_sed_jdreceive);
        tv_jindou_detail_time_jdreceive = (TextView)findViewById(R.id.tv_jindou_detail_time_jdreceive);
        tv_jing_detail_message_last_jdreceive = (TextView)findViewById(R.id.tv_jing_detail_message_last_jdreceive);
        tv_stand_local_name = (TextView)findViewById(R.id.tv_stand_local_name);
        tv_stand_loca_count = (TextView)findViewById(R.id.tv_stand_loca_count);
        
        tv_jindou_detail_time_jdreceive.setText(mtime);// 时间
        System.out.println("zflanguage--" + zflanguage);
        // A null or empty blessing falls back to the fixed default text before it is displayed.
        if (TextUtils.isEmpty(zflanguage)) {
            zflanguage = "恭喜发财,大吉大利!";// 祝福语是 留空默认为 恭喜发财,大吉大利!
        }
        tv_jing_detail_message_last_jdreceive.setText(zflanguage);// 祝福语
        tv_stand_local_name.setText(getUserInfo().getRelname());
        // Styles "1" and "5" share one layout: summary block and list visible, rl_add_rl hidden.
        // They differ only in unit text, adapter, backing list and request code. Styles "2", "3"
        // and "4" hide the list, swap the icon and category label, and send no request.
        if ("1".equals(hongbao_style)) { // 金豆 ******************
            rl_add_rl.setVisibility(View.GONE);
            tv_xxx_have_danwei1.setText("个金豆");
            tv_xxx_have_danwei2.setText("个金豆");
            tv_stand_loca_count.setText(receive_stand_count + "个金豆");
            ll_main_lucycontent.setVisibility(View.VISIBLE);
            // The summary TextViews are looked up only in the two branches whose replies write to
            // them, which are the only branches that send a request.
            tv_xxx_have_lingqu = (TextView)findViewById(R.id.tv_xxx_have_lingqu); // 金运宝贝
            tv_xxx_have_total_count = (TextView)findViewById(R.id.tv_xxx_have_total_count);
            tv_xxx_have_self_lingqu = (TextView)findViewById(R.id.tv_xxx_have_self_lingqu);
            
            // The adapter wraps main_beanList directly, so rows appended later become visible once
            // notifyDataSetChanged is called.
            goldBeanAdapter = new LGoldBeanLuckyAdapter(main_beanList);
            lv_list_gold_xingyun.setAdapter(goldBeanAdapter);
            lv_list_gold_xingyun.setNeedPull(false);
            // Registers this activity for the onDownPullRefresh and onLoadMoring callbacks.
            lv_list_gold_xingyun.setOnRefreshListener(this);
            
            tv_send_detail_express.setText("金运宝贝详情");
            tv_whose_hongbao_sed_jdreceive.setText(relname + "送的金运");
            btn_me_sendto_kkk.setText("我也要送金运");
            // 请求设置 详情 数据
            getServiceData(0, currentPage + 1);
        } else if ("2".equals(hongbao_style)) {// 金彩 ******************
            tv_text_category.setText("金豆");
            // The current background is cleared first, then the style's drawable is set.
            iv_jindoudoudou.setBackgroundDrawable(null);
            iv_jindoudoudou.setBackgroundResource(R.drawable.jindoudou);// 金豆抢的模块
                                                                        // 或金彩的
            tv_stand_loca_count.setText(receive_stand_count + "个金豆");
            ll_main_lucycontent.setVisibility(View.GONE);
            tv_send_detail_express.setText("金彩宝贝详情");
            tv_whose_hongbao_sed_jdreceive.setText(relname + "送的金彩");
            btn_me_sendto_kkk.setText("我也要送金彩");
        } else if ("4".equals(hongbao_style)) {// 银豆
            tv_text_category.setText("银豆");
            iv_jindoudoudou.setBackgroundDrawable(null);
            iv_jindoudoudou.setBackgroundResource(R.drawable.yindoudou);
            tv_stand_loca_count.setText(receive_stand_count + "个银豆");
            ll_main_lucycontent.setVisibility(View.GONE);
            tv_send_detail_express.setText("金彩宝贝详情");
            tv_whose_hongbao_sed_jdreceive.setText(relname + "送的金彩");
            btn_me_sendto_kkk.setText("我也要送金彩");
        } else if ("3".equals(hongbao_style)) {// 钻石
            tv_text_category.setText("银豆");
            iv_jindoudoudou.setBackgroundDrawable(null);
            iv_jindoudoudou.setBackgroundResource(R.drawable.yindoudou);
            tv_stand_loca_count.setText(receive_stand_count + "个银豆");
            ll_main_lucycontent.setVisibility(View.GONE);
            tv_send_detail_express.setText("财神送豪礼");
            tv_whose_hongbao_sed_jdreceive.setText(relname);
            btn_me_sendto_kkk.setText("我也要送金彩");
        } else if ("5".equals(hongbao_style)) {
            rl_add_rl.setVisibility(View.GONE);
            tv_xxx_have_danwei1.setText("个银豆");
            tv_xxx_have_danwei2.setText("个银豆");
            tv_stand_loca_count.setText(receive_stand_count + "个银豆");
            ll_main_lucycontent.setVisibility(View.VISIBLE);
            tv_xxx_have_lingqu = (TextView)findViewById(R.id.tv_xxx_have_lingqu); // 金运宝贝
            tv_xxx_have_total_count = (TextView)findViewById(R.id.tv_xxx_have_total_count);
            tv_xxx_have_self_lingqu = (TextView)findViewById(R.id.tv_xxx_have_self_lingqu);
            
            yindouBeanAdapter = new LYinDouLuckyAdapter(main_yindouList);
            lv_list_gold_xingyun.setAdapter(yindouBeanAdapter);
            lv_list_gold_xingyun.setNeedPull(false);
            lv_list_gold_xingyun.setOnRefreshListener(this);
            
            tv_send_detail_express.setText("金运宝贝详情");
            tv_whose_hongbao_sed_jdreceive.setText(relname + "送的金运");
            btn_me_sendto_kkk.setText("我也要送金运");
            // 请求设置 详情 数据
            getServiceData(MAIN_YINDOU, currentPage_yindou + 1);
        }
    }
    
    @Override
    public void getData() {
    }
    
    /**
     * Builds the request bean from the page number plus this packet's id and groupId. It packs the
     * bean with DESPackageEntity and GetEncryptServiceTask.packageParams, then fires the request
     * with this activity as listener. The reply comes back to onGetData tagged with MAIN or
     * MAIN_YINDOU. A what value other than 0 or 1 sends nothing.
     */
    private void getServiceData(int what, int count) {
        RedPackReceiveRequestBean entity = null;
        String desContent = null;
        String url1 = null;
        RequestParams params1 = null;
        switch (what) {
            case 0: {// 金豆
                entity = new RedPackReceiveRequestBean();
                // count is the 1-based page number being asked for.
                entity.setPageNumber(count);
                entity.setId(id);
                entity.setGroupId(groupId);
                desContent = DESPackageEntity(entity);
                url1 = "https://www.app-server.example/otos/goldRed/queryEachreceiveluckydetail";
                params1 = GetEncryptServiceTask.packageParams(desContent);
                // The two cases differ only in the endpoint path and the request code passed back.
                new GetEncryptServiceTask().getEncryptServiceData(params1, url1, this, true, MAIN, this);
            }
                break;
            case 1: {// 银豆
                entity = new RedPackReceiveRequestBean();
                entity.setPageNumber(count);
                entity.setId(id);
                entity.setGroupId(groupId);
                desContent = DESPackageEntity(entity);
                url1 = "https://www.app-server.example/otos/goldRed/queryReceiveSilverdetail";
                params1 = GetEncryptServiceTask.packageParams(desContent);
                new GetEncryptServiceTask().getEncryptServiceData(params1, url1, this, true, MAIN_YINDOU, this);
            }
                break;
        }
        
    }
    
    @Override
    public void setListener() {
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back arrow: closes this screen.
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_me_sendto_kkk:
                // These extras are put as ints, whereas this activity reads hongbao_style as a
                // String.
                Intent intent1 = new Intent();
                // "1".equals(hongbao_style) 金豆 "2".equals(hongbao_style) 金彩
                // "3".equals(hongbao_style) 钻石
                // "4".equals(hongbao_style) 银豆 "5".equals(hongbao_style) 金运
                
                // 1发金豆 2发金彩
                if ("1".equals(hongbao_style) || "2".equals(hongbao_style)) {
                    // Styles "1" and "2" map to sendDouDou 1, and "3", "4" and "5" map to 2. A
                    // style outside 1 to 5 puts no sendDouDou extra.
                    intent1.putExtra("sendDouDou", 1);
                } else if ("3".equals(hongbao_style) || "4".equals(hongbao_style) || "5".equals(hongbao_style)) {
                    intent1.putExtra("sendDouDou", 2);
                }
                
                // 1金豆 2金彩
                if ("1".equals(hongbao_style) || "5".equals(hongbao_style)) {
                    // This grouping differs from sendDouDou's. For example, style "5" sends
                    // sendDouDou 2 but hongbao_style 1, while style "2" sends sendDouDou 1 but
                    // hongbao_style 2.
                    intent1.putExtra("hongbao_style", 1);
                } else if ("2".equals(hongbao_style) || "4".equals(hongbao_style) || "3".equals(hongbao_style)) {
                    intent1.putExtra("hongbao_style", 2);
                }
                intent1.setClass(this, RedPacketBeanActivity.class);
                startActivity(intent1);
                break;
        }
    }
    
    @Override
    public void onGetData(Object obj, int what) {
        switch (what) {
            case MAIN: {// 金豆
                // The footer is hidden before any parsing, so the load-more indicator clears
                // whether or not the reply is usable.
                lv_list_gold_xingyun.hideFooterView();
                // The counter advances on every reply, including one whose flag is not 1 or that
                // fails to parse. A bad page is therefore not asked for again on the next
                // load-more.
                currentPage++;
                String product_content = (String)obj;
                try {
                    System.out.println("lll_lucky_content--:" + product_content);
                    // 写入应用私有目录下的 reco.txt
                    try {
                        // Its own try block means a file write failure does not stop the reply
                        // from being parsed.
                        lookLog(product_content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = new JSONObject(product_content);
                    // Only flag 1 updates the screen. Any other value, or a missing flag (getInt
                    // throws), leaves the summary and list as they were.
                    int flag = jsonObject.getInt("flag");
                    if (flag == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            
                            // 已领取的统计数据
                            {
                                JSONObject receiveTotal = data.getJSONObject("queryReceivetotal");
                                int num1 = 0;
                                String receivedCount = null;
                                try {
                                    // If parsing fails, num1 stays 0 but receivedCount may still
                                    // hold the raw string, which is then displayed as-is below.
                                    receivedCount = receiveTotal.getString("receivingamountvenosa");// 已被领取数量
                                    num1 = Integer.parseInt(receivedCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int num2 = 0;
                                try {
                                    // The total is received plus remaining. For example, "3"
                                    // received and "7" remaining shows 3 of 10. If the remaining
                                    // value is missing or not numeric, the total equals the
                                    // received count.
                                    String leftCount = receiveTotal.getString("totalvenosa");// 剩下的数量
                                    num2 = Integer.parseInt(leftCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int totalNum = num1 + num2;
                                
                                // A missing or empty received count is shown as "0" rather than
                                // blank.
                                if (TextUtils.isEmpty(receivedCount)) {
                                    tv_xxx_have_lingqu.setText("0");
                                } else {
                                    tv_xxx_have_lingqu.setText(receivedCount);
                                }
                                
                                tv_xxx_have_total_count.setText(String.valueOf(totalNum));
                                tv_xxx_have_self_lingqu.setText(receive_stand_count);
                            }
                            // 红包领取的列表
                            {
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic element type
                                // so Gson builds RedPackReceiveJinDouBean items instead of maps.
                                Type type = new TypeToken<ArrayList<RedPackReceiveJinDouBean>>() {
                                }.getType();
                                ArrayList<RedPackReceiveJinDouBean> list_product = gson.fromJson(data.getJSONArray("randomluckyList")
                                    .toString(), type);
                                // Overwritten with each page's value, so the latest reply decides
                                // how far paging goes.
                                totalPages = data.getInt("totalPages");
                                // If randomluckyList is missing, getJSONArray throws after the
                                // summary has already been updated, and no rows are added for this
                                // page.
                                goldBeanAdapter.addMore(list_product);
                                goldBeanAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
                break;
            case MAIN_YINDOU: {// 银豆
                // Same handling as the gold case, using the silver counters and adapter. This
                // reply is not written to the file.
                lv_list_gold_xingyun.hideFooterView();
                currentPage_yindou++;
                
                String product_content_yindou = (String)obj;
                try {
                    System.out.println("lll_lucky_content_yindou--:" + product_content_yindou);
                    JSONObject jsonObject = new JSONObject(product_content_yindou);
                    int flag = jsonObject.getInt("flag");
                    if (flag == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            // 已领取的统计数据
                            {
                                JSONObject receiveTotal = data.getJSONObject("queryReceivetotal");
                                int num1 = 0;
                                String receivedCount = null;
                                try {
                                    receivedCount = receiveTotal.getString("receivingamountvenosa");// 已被领取数量
                                    num1 = Integer.parseInt(receivedCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int num2 = 0;
                                try {
                                    String leftCount = receiveTotal.getString("totalvenosa");// 剩下的数量
                                    num2 = Integer.parseInt(leftCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                int totalNum = num1 + num2;
                                
                                if (TextUtils.isEmpty(receivedCount)) {
                                    tv_xxx_have_lingqu.setText("0");
                                } else {
                                    tv_xxx_have_lingqu.setText(receivedCount);
                                }
                                
                                tv_xxx_have_total_count.setText(String.valueOf(totalNum));
                                tv_xxx_have_self_lingqu.setText(receive_stand_count);
                            }
                            
                            // 红包领取的列表
                            {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<RedPackReceiveJinDouBean>>() {
                                }.getType();
                                ArrayList<RedPackReceiveJinDouBean> list_product = gson.fromJson(data.getJSONArray("randomluckyList")
                                    .toString(), type);
                                totalPages_yindou = data.getInt("totalPages");
                                yindouBeanAdapter.addMore(list_product);
                                yindouBeanAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
                break;
        }
    }
    
    @Override
    public void onFailure(int what) {
        
        // Guards against a failure callback arriving before findView has assigned the list. The
        // page counter is not advanced here, so the next load-more asks for the same page again.
        if (lv_list_gold_xingyun != null) {
            lv_list_gold_xingyun.hideFooterView();
        }
    }
    
    /**
     * Renders the style "1" receiver rows from main_beanList, showing a local remark name when one
     * exists.
     */
    private class LGoldBeanLuckyAdapter extends BaseAdapter {
        
        private ArrayList<RedPackReceiveJinDouBean> al_goldBean;
        
        public LGoldBeanLuckyAdapter(ArrayList<RedPackReceiveJinDouBean> al_goldBean) {
            this.al_goldBean = al_goldBean;
        }
        
        /**
         * Returns the live backing list, not a copy.
         */
        public ArrayList<RedPackReceiveJinDouBean> getList() {
            return al_goldBean;
        }
        
        /**
         * 追加列表数据
         */
        public void addMore(ArrayList<RedPackReceiveJinDouBean> beans) {
            // Appends in reply order with no duplicate check, so a page received twice shows its
            // rows twice.
            for (RedPackReceiveJinDouBean bean : beans) {
                al_goldBean.add(bean);
            }
        }
        
        @Override
        public int getCount() {
            return al_goldBean.size();
        }
        
        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the bean. The bean is reachable through
            // getList().
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its child views only when no recycled view is offered;
            // otherwise it reuses the holder stored in the view's tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_bean_detail, parent, false);
                holder = new ViewHolder();
                holder.tv_head = (ImageView)convertView.findViewById(R.id.iv_head_lucky);
                holder.tv_who = (TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_message = (TextView)convertView.findViewById(R.id.tv_message);
                holder.tv_getbeancount = (TextView)convertView.findViewById(R.id.tv_amount);
                holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            RedPackReceiveJinDouBean bean = al_goldBean.get(position);
            String showname = null;
            try {
                // The receiver id is trimmed and parsed, so " 42 " looks up friend 42 for owner
                // myid in the local chat database. An empty remark name, a null or non-numeric id,
                // or a failed lookup all fall back to the bean's relname.
                int friendId = Integer.parseInt(bean.getReceiveUserid().trim());
                String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackHongbaoDetailSecondGoldBean.this, friendId, myid);
                System.out.println("--freindRemarkName--:" + freindRemarkName);
                if (TextUtils.isEmpty(freindRemarkName)) {
                    showname = bean.getRelname();
                } else {
                    showname = freindRemarkName;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showname = bean.getRelname();
            }
            holder.tv_who.setText(showname);
            // headimage is appended to the server host, so the bean is expected to carry a path
            // rather than a full address.
            bitmapUtils.display(holder.tv_head, "https://www.app-server.example" + bean.getHeadimage());
            holder.tv_message.setText(bean.getReceivemessageContent());
            holder.tv_getbeancount.setText(bean.getReceivingamountvenosa());
            
            try {
                String getTimeStr = bean.getGetTimeStr(); // 只显示日期部分
                System.out.println("TimeStr---:" + getTimeStr);
                // Only the text before the first space is shown, so "A B" displays "A". A null
                // time throws inside the try and leaves the cell blank.
                String[] split = getTimeStr.split(" ");
                holder.tv_time.setText(split[0]);
            } catch (Exception e) {
                holder.tv_time.setText("");
                e.printStackTrace();
            }
            
            return convertView;
        }
        
        /**
         * Caches one row's child views so getView does not call findViewById on recycled rows.
         */
        private class ViewHolder {
            
            public ImageView tv_head;
            public TextView tv_who;
            
            public TextView tv_message;
            
            public TextView tv_getbeancount;
            
            public TextView tv_time;
            
        }
        
    }
    
    @Override
    public void onDownPullRefresh() {
        lv_list_gold_xingyun.hideHeaderView();
    }
    
    @Override
    public void onLoadMoring() {
        // 只加载当前红包类型对应的列表
        if ("1".equals(hongbao_style)) {
            if (totalPages > currentPage) {
                System.out.println("currentPage---:" + currentPage);
                getServiceData(MAIN, currentPage + 1);
            } else {
                lv_list_gold_xingyun.hideFooterView();
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }
        
        if ("5".equals(hongbao_style)) {
            if (totalPages_yindou > currentPage_yindou) {
                System.out.println("currentPage-yindou--:" + currentPage_yindou);
                getServiceData(MAIN_YINDOU, currentPage_yindou + 1);
            } else {
                lv_list_gold_xingyun.hideFooterView();
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Replaces reco.txt in the app's private files directory with the latest raw reply, so the
     * file only ever holds one response. Exceptions propagate to the caller, which catches them.
     */
    private void lookLog(String product_content) throws Exception {
        File file = new File(getFilesDir(), "reco.txt");
        // 如果文件存在就删除
        if (file.exists()) {
            file.delete();
        }
        
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // getBytes uses the platform default charset. The finally block closes the stream even
            // if the write fails.
            fos.write(product_content.toString().getBytes());
        } finally {
            fos.close();
        }
    }
    
    /**
     * Same rendering as LGoldBeanLuckyAdapter but with the silver row layout. It is built over
     * main_yindouList, despite its field name.
     */
    private class LYinDouLuckyAdapter extends BaseAdapter {
        
        private ArrayList<RedPackReceiveJinDouBean> al_goldBean;
        
        public LYinDouLuckyAdapter(ArrayList<RedPackReceiveJinDouBean> al_goldBean) {
            this.al_goldBean = al_goldBean;
        }
        
        public ArrayList<RedPackReceiveJinDouBean> getList() {
            return al_goldBean;
        }
        
        /**
         * 追加列表数据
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
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Uses the silver row layout, which must provide the same five view ids as the
                // gold one.
                convertView = getLayoutInflater().inflate(R.layout.listitem_bean_detail_yindou, parent, false);
                holder = new ViewHolder();
                holder.tv_head = (ImageView)convertView.findViewById(R.id.iv_head_lucky);
                holder.tv_who = (TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_message = (TextView)convertView.findViewById(R.id.tv_message);
                holder.tv_getbeancount = (TextView)convertView.findViewById(R.id.tv_amount);
                holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            RedPackReceiveJinDouBean bean = al_goldBean.get(position);
            String showname = null;
            try {
                System.out.println("--relname--:" + bean.getRelname());
                System.out.println("--getReceiveUserid--:" + bean.getReceiveUserid());
                // Same remark-name lookup and fallback to relname as in the gold adapter.
                int friendId = Integer.parseInt(bean.getReceiveUserid().trim());
                String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(RedPackHongbaoDetailSecondGoldBean.this, friendId, myid);
                System.out.println("--freindRemarkName--:" + freindRemarkName);
                if (TextUtils.isEmpty(freindRemarkName)) {
                    showname = bean.getRelname();
                } else {
                    showname = freindRemarkName;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showname = bean.getRelname();
            }
            holder.tv_who.setText(showname);
            bitmapUtils.display(holder.tv_head, "https://www.app-server.example" + bean.getHeadimage());
            holder.tv_message.setText(bean.getReceivemessageContent());
            holder.tv_getbeancount.setText(bean.getReceivingamountvenosa());
            
            try {
                String getTimeStr = bean.getGetTimeStr(); // 只显示日期部分
                System.out.println("TimeStr---:" + getTimeStr);
                String[] split = getTimeStr.split(" ");
                // Shows only the date portion, as in the gold adapter. Any failure leaves the cell
                // blank.
                holder.tv_time.setText(split[0]);
            } catch (Exception e) {
                holder.tv_time.setText("");
                e.printStackTrace();
            }
            
            return convertView;
        }
        
        private class ViewHolder {
            
            public ImageView tv_head;
            public TextView tv_who;
            
            public TextView tv_message;
            
            public TextView tv_getbeancount;
            
            public TextView tv_time;
            
        }
    }
}
