/*
 * Loads the user's virtual goods page by page, lets the user tick one row and set a count, and
 * passes the chosen item on to the gift screen. onCreate sends a MAIN request for page 1.
 * onGetData parses the reply into list_product and builds the adapter; after that, XListView's
 * load-more callback asks for the next page with MORE, and the reply is appended. The activity and
 * the inner adapter share list_product, checkPosition and each item's current count. Because of
 * that, the adapter is created only after the first page is stored. A failed MORE request just
 * ends the list's loading state.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.net.GetEncryptServiceTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：金褓贵宝
 */
public class RedPacketProductActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Request codes handed to GetEncryptServiceTask and echoed back to onGetData and onFailure;
     * they tell a first-page load (MAIN) from an appended page (MORE).
     */
    private static final int MAIN = 0;
    private static final int MORE = 1;
    private RedPacketProductAdapter mAdapter;
    private List<RedPacketProduct> list_product;
    /**
     * Last page merged into the list. It advances only when a MORE reply parses, so a page that
     * failed is asked for again on the next load-more.
     */
    private int currentPage = 1;
    /**
     * Page count reported by the server in each reply; onLoadMore compares currentPage against it.
     */
    private int totalPages;
    /**
     * Index into list_product of the ticked row. Integer.MAX_VALUE is the sentinel for no
     * selection, and onClick checks it before reading the list.
     */
    private int checkPosition = Integer.MAX_VALUE;
    /**
     * Shown instead of layout_bottom when the first page has no items or its first item has no
     * goods object.
     */
    @ViewInject(R.id.layout_status)
    private LinearLayout layout_status;

    @ViewInject(R.id.layout_bottom)
    private LinearLayout layout_bottom;
    @ViewInject(R.id.lv_product)
    private XListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_prudoct);
        ViewUtils.inject(this);
        initData();
    }

    /**
     * 描述：初始化数据
     *
     */
    private void initData() {
        // Reset to page 1 so the MAIN request always starts the list afresh.
        currentPage = 1;
        String desContent = getDesContent(currentPage);
        getServiceData(MAIN, desContent);
    }

    /**
     * Builds the request body for one page: a RedPacketEntity holding the current user's id and
     * the page number, passed through DESPackageEntity into the string that getServiceData wraps
     * as request params.
     */
    private String getDesContent(int page){
        RedPacketEntity entity = new RedPacketEntity();
        entity.setUserid(getUserInfo().getUserid());
        entity.setPageNumber(page);
        return DESPackageEntity(entity);
    }
    /**
     * Back, buy and pay all just close the screen; only the give button carries data onward.
     */
    @OnClick({R.id.btn_buy,R.id.iv_left,R.id.btn_give,R.id.btn_pay})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_give:
                // 跳转到送给好友
                if(checkPosition == Integer.MAX_VALUE){
                    Toast.makeText(RedPacketProductActivity.this, "请选择宝贝", Toast.LENGTH_SHORT).show();
                    break;
                }
                Bundle bundle = new Bundle();
                RedPacketProduct product = list_product.get(checkPosition);
                // A count of 0 can occur when the item's goodsCount is 0, or when the user typed 0
                // and the field lost focus.
                if(product.getCurrentCount() == 0){
                    Toast.makeText(RedPacketProductActivity.this, "宝贝数量不能为0", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The whole product travels under the key "data", including the count the user
                // set; RedPacketProductDetailOrderActivity sends the gift screen the same key.
                bundle.putSerializable("data", product);
                startActivity(RedPacketProductGiveActivity.class, bundle);

                break;
            case R.id.btn_buy:
            case R.id.btn_pay:
                finish();
                break;
            default:break;
        }
    }

    /**
     * Both request codes hit the same endpoint with the same params. They differ only in the
     * boolean argument and in the code returned to the callbacks, which route MAIN to a fresh list
     * and MORE to an append.
     */
    private void getServiceData(int what, String desContent) {
        GetEncryptServiceTask task;
        RequestParams params;
        String url;
        switch (what) {
            case MAIN:
                url = "https://www.we360.cn/otos/goldRed/queryVirtualGoodsDatil";
                params = GetEncryptServiceTask.packageParams(desContent);
                task = new GetEncryptServiceTask();
                task.getEncryptServiceData(params, url, this, true, MAIN, this);
                break;
            case MORE:
                url = "https://www.we360.cn/otos/goldRed/queryVirtualGoodsDatil";
                params = GetEncryptServiceTask.packageParams(desContent);
                task = new GetEncryptServiceTask();
                task.getEncryptServiceData(params, url, this, false, MORE, this);
                break;
            default:break;
        }
    }

    @Override
    public void onGetData(Object obj, int what) {
        String response;
        JSONObject jsonObject;
        int flag;
        Gson gson;
        JSONObject data;
        // If flag is not 1 or there is no data object, nothing on screen changes; JSON errors are
        // only printed.
        switch (what) {
            case MAIN:
                response = (String) obj;
                try {
                    jsonObject = new JSONObject(response);
                    flag = jsonObject.getInt("flag");
                    data = null;
                    if (jsonObject.has("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                    if (flag == 1) {
                        gson = new Gson();
                        if (data != null) {
                            JSONArray goodList = data.getJSONArray("virtualGoodsList");
                            totalPages = data.getInt("totalPages");
                            Type type = new TypeToken<ArrayList<RedPacketProduct>>(){}.getType();
                            list_product = gson.fromJson(goodList.toString(), type);
                            // Each item's editable count starts at its full stock; for example, a
                            // goodsCount of 3 puts 3 in the row's field.
                            for (RedPacketProduct item:list_product) {
                                item.setCurrentCount(item.getGoodsCount());
                            }
                            // The empty state is chosen when the page holds no items or its first
                            // item has no goods object, which the adapter reads for the row text.
                            if(list_product ==null || list_product.size() == 0 ||list_product.get(0).getGoods() == null){
                                layout_status.setVisibility(View.VISIBLE);
                                layout_bottom.setVisibility(View.GONE);
                            }else{
                                layout_bottom.setVisibility(View.VISIBLE);
                                layout_status.setVisibility(View.GONE);
                                // The adapter reads list_product directly, so it is built only
                                // once the first page is stored. Pull-to-refresh is disabled and
                                // only load-more is wired to this activity.
                                mAdapter = new RedPacketProductAdapter();

                                mListView.setAdapter(mAdapter);
                                mListView.setPullRefreshEnable(false);
                                mListView.setPullLoadEnable(true);
                                mListView.setXListViewListener(this);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case MORE:
                response = (String) obj;
                JSONObject json;
                Gson modelGson;
                JSONObject pageData;
                int startPosition;
                try {
                    json = new JSONObject(response);
                    flag = json.getInt("flag");
                    pageData = null;
                    if (json.has("data")) {
                        pageData = json.getJSONObject("data");
                    }
                    if (flag == 1) {
                        modelGson = new Gson();
                        if (pageData != null) {
                            JSONArray goodList = pageData.getJSONArray("virtualGoodsList");
                            totalPages = pageData.getInt("totalPages");
                            Type type = new TypeToken<ArrayList<RedPacketProduct>>(){}.getType();
                            List<RedPacketProduct> list_product_more = modelGson.fromJson(goodList.toString(), type);
                            for (RedPacketProduct item:list_product_more) {
                                item.setCurrentCount(item.getGoodsCount());
                            }
                            // The page advances only after the new items parse, so the next
                            // onLoadMore request follows on from what is shown.
                            currentPage++;
                            list_product.addAll(list_product_more);
                            // Scroll target just past the old end: with 10 items shown and 10
                            // added, size is 20 and startPosition is 20 - 10 + 1 = 11.
                            startPosition = list_product.size()- list_product_more.size()+1;
                            mListView.setSelection(startPosition);
                            mAdapter.notifyDataSetChanged();
                            mListView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed page must still end the load-more state, or the list stays in
                    // its loading footer.
                    mListView.stopLoadMore();
                }
                break;
            default:break;
        }
        // The base class sees every reply after the list has been handled here.
        super.onGetData(obj, what);
    }

    @Override
    public void onFailure(int what) {
        switch (what) {
            // Only a failed MORE request leaves the list's load-more state to be ended here.
            case MORE:if (mListView != null) {
                    mListView.stopLoadMore();
                }
                break;
            default:break;
        }
        super.onFailure(what);
    }

    @Override
    public void onRefresh() {mListView.stopRefresh();}

    @Override
    public void onLoadMore() {
        // Asks for the next page while any remain. With currentPage 2 and totalPages 3, page 3 is
        // requested; at 3 of 3, a toast is shown and loading stops at once.
        if (currentPage < totalPages) {
            String desContent = getDesContent(currentPage+1);
            getServiceData(MORE, desContent);
        } else {
            Toast.makeText(RedPacketProductActivity.this, "没有更多的数据", Toast.LENGTH_SHORT).show();
            mListView.stopLoadMore();
        }
    }

    /**
     * Draws one row per entry of the shared list_product. Each row has a single-choice checkbox
     * bound to checkPosition and a count editor bounded by the item's goodsCount.
     */
    private class RedPacketProductAdapter extends BaseAdapter {
        @Override
        public int getCount() { return list_product.size(); }
        @Override
        public Object getItem(int position) { return list_product.get(position); }
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse their ViewHolder, so every listener left from the row's previous
            // position is replaced below.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(RedPacketProductActivity.this, R.layout.listitem_redpacket_product, null);
                holder.cb_staus = (CheckBox) convertView.findViewById(R.id.cb_staus);
                holder.tv_product_info = (TextView) convertView.findViewById(R.id.tv_product_info);
                holder.btn_minus = (Button) convertView.findViewById(R.id.btn_minus);
                holder.btn_plus = (Button) convertView.findViewById(R.id.btn_plus);
                holder.et_count = (EditText)  convertView.findViewById(R.id.et_count);

                convertView.setTag(holder);
            }

            final RedPacketProduct product = list_product.get(position);
            // The tick is derived from checkPosition on every redraw rather than stored per view,
            // so a recycled checkbox never keeps a stale state.
            if(position == checkPosition){
                holder.cb_staus.setChecked(true);
            }else{
                holder.cb_staus.setChecked(false);
            }
            holder.cb_staus.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Tapping the ticked row resets the selection to the sentinel, and tapping
                    // another row moves it there. The redraw then unticks the old row, so at most
                    // one row is ticked.
                    if (position == checkPosition) {
                        checkPosition = Integer.MAX_VALUE;
                    } else {
                        checkPosition = position;
                    }
                    notifyDataSetChanged();
                }
            });

            holder.tv_product_info.setText(product.getGoods().getGoodInfo());
            // The old watcher is detached before setText, so filling a recycled field does not
            // fire a watcher bound to another product.
            if (holder.watcher != null) {
                holder.et_count.removeTextChangedListener(holder.watcher);
            }
            holder.et_count.setText(String.valueOf(product.getCurrentCount()));
            final ViewHolder lockedHolder = holder;
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Acts only while the field has focus. Text set by redraws or by the
                    // plus/minus buttons is ignored; only typing is checked.
                    boolean gainFocus = lockedHolder.et_count.isFocused();
                    if(gainFocus){
                        String number = lockedHolder.et_count.getText().toString().trim();
                        if (!TextUtils.isEmpty(number)) {
                            Integer newcount = Integer.valueOf(number);
                            // Typing beyond stock hides the keyboard and drops focus, which fires
                            // the focus listener below to clamp the value. For example, with
                            // goodsCount 5, typing 8 ends with a stored count of 5.
                            if (newcount > product.getGoodsCount()) {
                                if (RedPacketProductActivity.this.softIsActive()) {
                                    RedPacketProductActivity.this.hideSoftInput(getCurrentFocus().getWindowToken());
                                }
                                lockedHolder.et_count.clearFocus();
                            }
                        }
                    }

                }
                @Override
                public void afterTextChanged(Editable s) {}
            };
            holder.et_count.addTextChangedListener(holder.watcher);

            holder.et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Typed text is committed only when focus leaves. A value above stock is
                    // clamped to goodsCount, an empty field becomes 1, and anything else is stored
                    // as typed; the redraw then shows the stored value.
                    if (!hasFocus) {
                        String number =lockedHolder.et_count.getText().toString().trim();
                        if (! TextUtils.isEmpty(number)) {
                            Integer newcount = Integer.valueOf(number);
                            if(newcount > product.getGoodsCount() ){
                                product.setCurrentCount(product.getGoodsCount());
                            } else{
                                product.setCurrentCount(newcount);
                            }
                        }else{
                            product.setCurrentCount(1);
                        }

                        RedPacketProductActivity.this.mAdapter.notifyDataSetChanged();
                    }
                }
            });

            holder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer count = product.getCurrentCount();
                    // Minus never goes below 1: at 1 the count stays 1, but it is still written
                    // back and shown.
                    if (count > 1) { count -= 1; }
                    product.setCurrentCount(count);
                    lockedHolder.et_count.setText(String.valueOf(count));
                }
            });

            holder.btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer count = product.getCurrentCount();
                    // Plus stops at the item's stock: with goodsCount 4, a count of 4 stays 4.
                    if (count < Integer.valueOf(product.getGoodsCount())) {
                        count += 1;
                    }
                    product.setCurrentCount(count);
                    lockedHolder.et_count.setText(String.valueOf(count));
                }
            });

            return convertView;
        }
        /**
         * Cached row views plus the row's current TextWatcher, which is kept so it can be removed
         * when the row is rebound.
         */
        class ViewHolder {
            CheckBox cb_staus;
            TextView tv_product_info;
            Button  btn_minus, btn_plus;
            EditText et_count;
            TextWatcher watcher;
        }
    }
}
