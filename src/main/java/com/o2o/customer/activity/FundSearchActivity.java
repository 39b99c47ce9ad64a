/*
 * Searches funds by code, short name or name, shows the results in a pull-to-refresh list, and
 * lets the user follow or unfollow a fund from its row. Each edit of the search box and each
 * pull-down posts a page-1 search under request code 110, and load-more posts the next page under
 * 111. Search responses pass through searchListener, which discards answers for a key that is no
 * longer current. Row taps post a follow (113) or unfollow (114), whose responses pass through
 * attentListener. Both wrappers hand their results to onGetData and onFailure, which update the
 * shared listItems, pageNo, attentPosition and adapter.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.FundSearchListItem;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.custom.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements onResultListener so the wrapper listeners can forward filtered responses to this
 * instance's onGetData and onFailure.
 */
public class FundSearchActivity extends DCMyBaseActivity implements onResultListener {
    /**
     * These view fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.search_edit)
    private EditText search_edit;
    @ViewInject(R.id.lv_counts_items)
    private RefreshListView lv_counts_items;
    @ViewInject(R.id.tv_staus)
    private TextView tv_staus;
    /**
     * Page of the current search: 1 for a new search or pull-down, raised by load-more, and
     * lowered again by onFailure when a load-more request fails.
     */
    private int pageNo = 1;
    /**
     * Null until the first successful code-110 response. A later one replaces the list, a
     * load-more appends to it, and the adapter reads it directly.
     */
    private List<FundSearchListItem> listItems;
    private FundSearchAdaoter adapter;
    /**
     * Trimmed text of the search box, sent with every search request. searchListener compares it
     * with the key a response was requested for.
     */
    private String key;
    /**
     * Row index of the last follow or unfollow tap. It is set again from the tapped item when the
     * response arrives, so responses 113 and 114 know which row's flag to change.
     */
    private int attentPosition = Integer.MAX_VALUE;

    /**
     * The base-class hooks are left empty; all setup happens in onCreate.
     */
    @Override
    public void findView() {

    }

    @Override
    public void getData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_o2o_fund_search1);
        // Must follow setContentView, because injection looks the annotated ids up in the layout
        // just set.
        ViewUtils.inject(this);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a box holding only spaces counts as empty and sends no request.
                key = s.toString().trim();
                if (TextUtils.isEmpty(key)) {
                    // The hint is rewritten only while the status view is visible; if the result
                    // list is showing, clearing the box leaves the list as it is.
                    if (tv_staus.isShown()) {
                        tv_staus.setText("请输入代码、简称或名称");
                    }

                } else {
                    // a new search always starts from the first page
                    pageNo = 1;
                    RequestParams phparams = new RequestParams();
                    phparams.addBodyParameter("userId",
                            String.valueOf(getUserInfo().getUserid()));
                    phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
                    phparams.addBodyParameter("key", key);
                    // searchListener(key) captures the key as it was when sent. Code 110 makes
                    // onGetData replace the whole list.
                    new GetServiceTask().getServiceData4PostParse(phparams,
                            "https://www.fundapp.example/otos/stock/searchFundListReq", searchListener(key),
                            false, 110, FundSearchActivity.this);
                }

            }

        });
        lv_counts_items.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onLoadMoring() {
                // The page is advanced before sending; a failed request is rolled back by
                // onFailure's 111 branch.
                pageNo += 1;
                RequestParams phparams = new RequestParams();
                phparams.addBodyParameter("userId",
                        String.valueOf(getUserInfo().getUserid()));
                phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
                // Reuses the last key typed, so load-more and pull-down page through the current
                // search.
                phparams.addBodyParameter("key", key);
                new GetServiceTask().getServiceData4PostParse(phparams,
                        "https://www.fundapp.example/otos/stock/searchFundListReq", searchListener(key),
                        false, 111, FundSearchActivity.this);

            }

            @Override
            public void onDownPullRefresh() {
                // Pull-down repeats the current search from page 1 under code 110, so its answer
                // replaces the list.
                pageNo = 1;
                RequestParams phparams = new RequestParams();
                phparams.addBodyParameter("userId",
                        String.valueOf(getUserInfo().getUserid()));
                phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
                phparams.addBodyParameter("key", key);
                new GetServiceTask().getServiceData4PostParse(phparams,
                        "https://www.fundapp.example/otos/stock/searchFundListReq", searchListener(key),
                        false, 110, FundSearchActivity.this);
            }
        });
    }

    private void hiddenKeyBoard() {
        // Hides the soft keyboard tied to the window's decor view, with no extra flags.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                0);
    }

    /**
     * Passes on only answers to the current key; an older search's answer just closes its header
     * or footer.
     */
    private onResultListener searchListener(final String searchKey) {
        return new onResultListener() {
            @Override
            public void onGetData(Object obj, int what) {
                // TextUtils.equals also matches when both are null. Example: typing "a" then "ab"
                // sends two searches; if the "a" answer arrives after key became "ab", it is not
                // applied, and only the spinner is closed.
                if (TextUtils.equals(searchKey, key)) {
                    FundSearchActivity.this.onGetData(obj, what);
                } else if (what == 111) {
                    lv_counts_items.hideFooterView();
                } else {
                    lv_counts_items.hideHeaderView();
                }
            }

            @Override
            public void onFailure(int what) {
                if (TextUtils.equals(searchKey, key)) {
                    FundSearchActivity.this.onFailure(what);
                } else if (what == 111) {
                    lv_counts_items.hideFooterView();
                } else {
                    lv_counts_items.hideHeaderView();
                }
            }
        };
    }

    private onResultListener attentListener(final FundSearchListItem item) {
        return new onResultListener() {
            @Override
            public void onGetData(Object obj, int what) {
                // indexOf finds the tapped item's current row at response time. If a newer search
                // has replaced listItems, it returns -1 and the response is dropped.
                attentPosition = listItems.indexOf(item);
                if (attentPosition >= 0) {
                    FundSearchActivity.this.onGetData(obj, what);
                }
            }

            @Override
            public void onFailure(int what) {
                // Failures are forwarded as they are; onFailure acts only on 110 and 111, so a
                // failed follow or unfollow changes nothing on screen.
                FundSearchActivity.this.onFailure(what);
            }
        };
    }

    /**
     * Reads listItems on every call, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class FundSearchAdaoter extends BaseAdapter {
        private LayoutInflater mInflater;

        public FundSearchAdaoter() {
            // Inflater taken from the activity, so rows get its theme.
            mInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the tag, so the lookups below run only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_item_fund, null);
                viewHolder.iv_flag_item = (ImageView) convertView
                        .findViewById(R.id.iv_flag_item);
                viewHolder.tv_name_item = (TextView) convertView
                        .findViewById(R.id.tv_name_item);
                viewHolder.tv_code_item = (TextView) convertView
                        .findViewById(R.id.tv_code_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FundSearchListItem item = listItems.get(position);
            // The flag arrives as a string: "0" means not followed and shows the add icon; any
            // other number shows the minus icon. A non-numeric flag makes Integer.valueOf throw.
            if (Integer.valueOf(item.getFlag()) == 0) {
                viewHolder.iv_flag_item.setImageResource(R.drawable.flag_add);
                viewHolder.iv_flag_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each bind sets a new click listener, so a recycled row never keeps the
                        // listener of the item it showed before.
                        attentPosition = position;
                        RequestParams phparams = new RequestParams();
                        phparams.addBodyParameter("userId",
                                String.valueOf(getUserInfo().getUserid()));
                        phparams.addBodyParameter("code", item.getCode());
                        // Follow request for this fund's code, answered under 113.
                        new GetServiceTask().getServiceData4PostParse(phparams,
                                "https://www.fundapp.example/otos/stock/attentFundReq",
                                attentListener(item), false, 113, FundSearchActivity.this);
                    }
                });
            } else {
                viewHolder.iv_flag_item.setImageResource(R.drawable.flag_minus);
                viewHolder.iv_flag_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attentPosition = position;
                        RequestParams phparams = new RequestParams();
                        phparams.addBodyParameter("userId",
                                String.valueOf(getUserInfo().getUserid()));
                        phparams.addBodyParameter("code", item.getCode());
                        // Unfollow request for the same code, answered under 114.
                        new GetServiceTask().getServiceData4PostParse(phparams,
                                "https://www.fundapp.example/otos/stock/cancelAttentionFundReq",
                                attentListener(item), false, 114, FundSearchActivity.this);
                    }
                });
            }
            viewHolder.tv_name_item.setText(item.getName());
            viewHolder.tv_code_item.setText(item.getCode());
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_flag_item;
            private TextView tv_name_item;
            private TextView tv_typeDesc_item;
            private TextView tv_code_item;
        }

    }

    @Override
    public void onGetData(Object obj, int what) {
        // The what code chosen when the request was sent decides how the body is read.
        switch (what) {
            case 110:// 查询基金
                String content = (String) obj;
                try {
                    JSONObject jsd = new JSONObject(content);
                    // optInt accepts a number or a numeric string, and a missing resCode becomes
                    // -1, which goes to the not-found branch.
                    int resCode = jsd.optInt("resCode", -1);

                    if (resCode == 0) {
                        JSONObject data = jsd.getJSONObject("resBody");
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FundSearchListItem>>() {
                            }.getType();

                            // Gson needs the TypeToken to keep the element type; the parsed list
                            // replaces any earlier results.
                            listItems = gson.fromJson(data.getJSONArray("fundList").toString(), type);
                            if (tv_staus.isShown()) {
                                tv_staus.setVisibility(View.GONE);
                            }
                            // A fresh adapter is attached for each first-page result, so the list
                            // is shown again from the top.
                            adapter = new FundSearchAdaoter();
                            if (!lv_counts_items.isShown()) {
                                lv_counts_items.setVisibility(View.VISIBLE);
                            }
                            lv_counts_items.setAdapter(adapter);
                            lv_counts_items.hideHeaderView();
                        }
                    } else {
                        lv_counts_items.setVisibility(View.GONE);
                        tv_staus.setVisibility(View.VISIBLE);
                        // The prefix "很抱歉，找不到" is 7 characters, so the span from 7 to the end
                        // colours exactly the key red: for key "abc" it covers indices 7 to 10.
                        String tempKey = "很抱歉，找不到" + key;
                        SpannableStringBuilder styled = new SpannableStringBuilder(tempKey);
                        styled.setSpan(new ForegroundColorSpan(Color.RED), 7, tempKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_staus.setText(styled);
                        // getString throws if resMsg is missing; the status text is already set by
                        // then, and only the toast is skipped.
                        String msg = jsd.getString("resMsg");
                        CommonUtil.showToast(this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 111:// 加载更多
                String moreContent = (String) obj;
                try {
                    JSONObject moreObject = new JSONObject(moreContent);
                    // Unlike case 110, resCode is cast to String here, so it must arrive as a JSON
                    // string such as "0"; any other type throws into the catch below.
                    int moreResCode = Integer.valueOf((String) moreObject.get("resCode"));
                    if (moreResCode == 0) {
                        JSONObject data = moreObject.getJSONObject("resBody");
                        if (data != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FundSearchListItem>>() {
                            }.getType();
                            List<FundSearchListItem> moreItems = gson.fromJson(data.getJSONArray("fundList").toString(), type);
                            // An empty page only shows a toast; nothing is appended.
                            if (moreItems == null || moreItems.isEmpty()) {
                                CommonUtil.showToast(this, "没有更多数据了...");
                            } else {
                                listItems.addAll(moreItems);
                                // Example: 20 rows held, 10 more arrive, size becomes 30, so the
                                // selection moves to 30 - 10 + 1 = 21.
                                lv_counts_items.setSelection(listItems.size() - moreItems.size() + 1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        String msg = moreObject.getString("resMsg");
                        CommonUtil.showToast(this, msg);
                    }
                    // The footer is hidden after a success or a non-zero resCode, but not when
                    // parsing throws.
                    lv_counts_items.hideFooterView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 113://关注
                String followContent = (String) obj;
                try {
                    JSONObject followObject = new JSONObject(followContent);
                    int followResCode = Integer.valueOf((String) followObject.get("resCode"));
                    if (followResCode == 0) {
                        // attentPosition was just set by attentListener from indexOf, so the flag
                        // change lands on the row that was tapped, even if rows have shifted
                        // since.
                        listItems.get(attentPosition).setFlag(String.valueOf(1));
                        adapter.notifyDataSetChanged();
                        CommonUtil.showToast(this, "关注成功");
                    } else {
                        String msg = followObject.getString("resMsg");
                        CommonUtil.showToast(this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 114://取消关注
                String unfollowContent = (String) obj;
                try {
                    JSONObject unfollowObject = new JSONObject(unfollowContent);
                    int unfollowResCode = Integer.valueOf((String) unfollowObject.get("resCode"));
                    if (unfollowResCode == 0) {
                        // Clearing the flag to "0" makes getView show the add icon and the follow
                        // action again.
                        listItems.get(attentPosition).setFlag(String.valueOf(0));
                        adapter.notifyDataSetChanged();
                        CommonUtil.showToast(this, "取消关注成功");
                    } else {
                        String msg = unfollowObject.getString("resMsg");
                        CommonUtil.showToast(this, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onFailure(int what) {
        // Only the search codes need cleanup here: 110 closes the pull-down header.
        if (what == 110) {
            lv_counts_items.hideHeaderView();
        } else if (what == 111) {
            // Undoes the increment made in onLoadMoring, so the next load-more asks for the same
            // page again.
            pageNo -= 1;
            lv_counts_items.hideFooterView();
        }
    }

    @Override
    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
