/*
 * Searches overseas tours by a keyword passed in the launching intent, fetches the results page by
 * page from a server and shows them in a pull-to-refresh list. onCreate reads the keyword and
 * starts the first request; getServiceData builds the POST for a new search, a refresh or the next
 * page, and onGetData parses the JSON reply into overseaslist, which the inner adapter reads
 * directly. currentDeliciousPage is shared by all three paths: set to 1 for a new search or
 * refresh, raised before a load-more and lowered again when that page comes back empty or fails.
 * Pressing Enter stores the keyword in a comma-separated search history and searches again.
 * Tapping a row posts an access record and opens the detail screen.
 */
package com.o2o.customer.credit.overseastravel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.bean.response.OverseasTravelData;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.search.ClearEditText;
import com.o2o.customer.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView callbacks, but they are only registered once a search reply with at
 * least one row arrives, so refresh and load-more do nothing before that.
 */
public class OverseasTravelSearchResultActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Request code for a new search. The refresh request is also sent with this code, so both
     * replies take the same branch of onGetData.
     */
    private final static int OVERSEAST = 0;

    private final static int OVERSEAST_REFRESH = 1;

    private BitmapUtils bitmapUtils;

    @ViewInject(R.id.oversresult_searchresult_key)
    private ClearEditText evSearckKey;

    @ViewInject(R.id.lv_overseastravelsearch)
    private XListView listOverTravel;

    /**
     * Current result rows, replaced on each new-search reply and extended on each load-more reply;
     * the adapter reads this field on every call, so it stays in step without copying.
     */
    private List<OverseasTravelData> overseaslist;

    private String key;

    /**
     * 1-based page number sent as pageNo with a page size of 10.
     */
    private int currentDeliciousPage = 1;

    private OvearseasTAdapter ovearseasAdapter;

    /**
     * Request code for the next page; its replies are appended to overseaslist instead of
     * replacing it.
     */
    private final static int OVERSEAST_MORE = 2;

    @ViewInject(R.id.ll_overtravel)
    private LinearLayout overtravel;

    @ViewInject(R.id.li_null)
    private LinearLayout contentnull;

    @ViewInject(R.id.tv_null)
    private TextView tvNull;

    private SharedPreferences spsearchhistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.overtravelsearchresult);
        ViewUtils.inject(this);
        initBitmapUtils();

        // Keyword from the launching intent; getServiceData reads this field and sends it as
        // tourArea.
        key = getIntent().getStringExtra("key");
        evSearckKey.setText(key);
        getServiceData(OVERSEAST);

        evSearckKey.setOnKeyListener(new View.OnKeyListener() {

            /*
             * 负责处理传给他的事件
             */
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down starts a search, so one press does not fire twice.
                // Returning false lets the edit text still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The field is updated before the request because getServiceData reads key
                    // rather than taking it as an argument.
                    key = evSearckKey.getText().toString();
                    Save(evSearckKey.getText().toString());
                    getServiceData(OVERSEAST);

                }
                return false;
            }
        });
        listOverTravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView keeps its refresh header at position 0, so the data index is position
                // - 1: tapping the first result gives position 1 and reads overseaslist index 0.
                // The tour id is sent as the second argument of the access record.
                getservicerecord("5", String.valueOf(overseaslist.get(position - 1).getId()));
                Intent intent = new Intent(OverseasTravelSearchResultActivity.this, OverseasTravelDetailActivity.class);
                intent.putExtra("brandId", String.valueOf(overseaslist.get(position - 1).getId()));
                intent.putExtra("tourName", String.valueOf(overseaslist.get(position - 1).getTourName()));
                startActivity(intent);

            }
        });
    }

    /**
     * The same placeholder is used while an image loads and when it fails.
     */
    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.overseastravel_default);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.overseastravel_default);

    }

    @OnClick({R.id.oversresult_back})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.oversresult_back:
                finish();
                break;
        }

    }

    /**
     * The three cases build the same request and differ only in how the page number changes, the
     * fourth argument of getServiceData4PostParse, which is true only for the first search, and
     * the reply code.
     */
    protected void getServiceData(int what) {
        switch (what) {
            case OVERSEAST:
                // A new search always starts again from page 1.
                currentDeliciousPage = 1;
                RequestParams params = new RequestParams("UTF-8");
                params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
                params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
                params.addBodyParameter("appType", GlobalParams.APPTYPE);
                params.addBodyParameter("province", "2");
                params.addBodyParameter("tourArea", key);
                params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
                params.addBodyParameter("pageSize", "10");
                GetServiceTask<Object> task = new GetServiceTask<Object>();
                task.getServiceData4PostParse(params, "https://www.app-host.example/otos/OverseasTour/getOverseasTourFuzzy", this, true, OVERSEAST, this);
                break;
            case OVERSEAST_REFRESH:
                currentDeliciousPage = 1;
                RequestParams paramsre = new RequestParams("UTF-8");
                paramsre.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
                paramsre.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
                paramsre.addBodyParameter("appType", GlobalParams.APPTYPE);
                paramsre.addBodyParameter("province", "2");
                paramsre.addBodyParameter("tourArea", key);
                paramsre.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
                paramsre.addBodyParameter("pageSize", "10");
                GetServiceTask<Object> taskre = new GetServiceTask<Object>();
                // Sent with reply code OVERSEAST, so a refresh reply replaces the list and builds
                // a new adapter, just like a new search.
                taskre.getServiceData4PostParse(paramsre, "https://www.app-host.example/otos/OverseasTour/getOverseasTourFuzzy", this, false, OVERSEAST, this);

                break;
            case OVERSEAST_MORE:
                // Raised before the request is sent. onGetData and onFailure lower it again when
                // no page arrives, so the next load-more asks for the same page.
                currentDeliciousPage++;
                RequestParams paramsmore = new RequestParams("UTF-8");
                paramsmore.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
                paramsmore.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
                paramsmore.addBodyParameter("appType", GlobalParams.APPTYPE);
                paramsmore.addBodyParameter("province", "2");
                paramsmore.addBodyParameter("tourArea", key);
                paramsmore.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
                paramsmore.addBodyParameter("pageSize", "10");
                GetServiceTask<Object> taskmore = new GetServiceTask<Object>();
                taskmore.getServiceData4PostParse(paramsmore, "https://www.app-host.example/otos/OverseasTour/getOverseasTourFuzzy", this, false, OVERSEAST_MORE, this);

                break;

            default:
                break;
        }

    }

    @Override
    public void onGetData(Object obj, int what) {
        List<OverseasTravelData> listmore;
        switch (what) {
            case OVERSEAST:
                try {
                    String stringobj = (String) obj;
                    JSONObject result = new JSONObject(stringobj);
                    // Read through String.valueOf so a numeric 0 and a string "0" both count as
                    // success.
                    String resCode = String.valueOf(result.get("resCode"));
                    if ("0".equals(resCode)) {
                        Gson gson = new Gson();

                        Type type = new TypeToken<ArrayList<OverseasTravelData>>() {

                        }.getType();
                        // Replaces the whole list, so results from a previous keyword or earlier
                        // pages are dropped.
                        overseaslist = gson.fromJson(result.getJSONArray("resBody").toString(), type);
                        if (overseaslist != null) {
                            ovearseasAdapter = new OvearseasTAdapter();
                            // An empty result hides the list and shows the no-results layout in
                            // its place.
                            if (overseaslist.size() == 0) {
                                overtravel.setVisibility(View.GONE);
                                contentnull.setVisibility(View.VISIBLE);

                                // The keyword is formatted into the message, and its first
                                // occurrence is coloured. For example, if the text is "no results
                                // for Bali" and the key is "Bali", indexOf gives 15 and the span
                                // covers characters 15 to 19.
                                String text = String.format(getResources().getString(R.string.delicious_searchnull), String.valueOf(key));
                                int[] index = {text.indexOf(String.valueOf(key))};
                                SpannableStringBuilder style = new SpannableStringBuilder(text);
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.delicious_red)), index[0], index[0] + String.valueOf(key).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                tvNull.setText(style);

                            } else {
                                overtravel.setVisibility(View.VISIBLE);
                                contentnull.setVisibility(View.GONE);

                                // The adapter is attached, load-more is enabled and the listener
                                // is registered only here, on a reply with at least one row.
                                listOverTravel.setAdapter(ovearseasAdapter);
                                listOverTravel.setPullLoadEnable(true);
                                listOverTravel.setXListViewListener(this);

                            }
                            // Stops the pull indicator after both outcomes, because refresh
                            // replies also arrive in this branch.
                            listOverTravel.stopRefresh();

                        } else {
                            // A null list leaves the old rows in place and shows the no-results
                            // layout without updating its message text.
                            if (ovearseasAdapter != null) {
                                ovearseasAdapter.notifyDataSetChanged();
                            }
                            contentnull.setVisibility(View.VISIBLE);
                            overtravel.setVisibility(View.GONE);


                        }
                    } else {
                        // On a non-zero resCode the server message is shown and the list is left
                        // unchanged.
                        listOverTravel.stopRefresh();
                        Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listOverTravel.stopRefresh();
                }

                break;
            case OVERSEAST_MORE:
                try {
                    String stringobj = (String) obj;
                    JSONObject result = new JSONObject(stringobj);
                    String resCode = String.valueOf(result.get("resCode"));
                    if ("0".equals(resCode)) {
                        Gson gson = new Gson();

                        Type type = new TypeToken<ArrayList<OverseasTravelData>>() {

                        }.getType();
                        // Next page of rows, parsed the same way as a new search.
                        listmore = gson.fromJson(result.getJSONArray("resBody").toString(), type);
                        if (listmore != null) {
                            if (listmore.size() != 0) {
                                overseaslist.addAll(listmore);
                                // Scrolls to the first new row. With 10 old rows and 10 new ones
                                // the size is 20, so the selection is 20 - 10 + 1 = 11; with the
                                // header at position 0, that is overseaslist index 10.
                                listOverTravel.setSelection(overseaslist.size() - listmore.size() + 1);
                                ovearseasAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page undoes the increment so the counter stays on the
                                // last page that had data.
                                currentDeliciousPage--;
                                Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            currentDeliciousPage--;
                            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
                        currentDeliciousPage--;
                    }
                    // Ends the load-more footer whenever the reply parsed as JSON; the catch below
                    // does the same for a parse error.
                    listOverTravel.stopLoadMore();

                } catch (JSONException e) {
                    e.printStackTrace();
                    currentDeliciousPage--;
                    listOverTravel.stopLoadMore();
                }
                break;
            default:
                break;
        }
        // The base class sees every reply, after this class has handled it.
        super.onGetData(obj, what);
    }

    @Override
    public void onFailure(int what) {
        // This runs for every request code. The page counter is only lowered for a failed
        // load-more and only while it is above 1, so it never drops below the first page.
        if (what == OVERSEAST_MORE && currentDeliciousPage != 1) {
            currentDeliciousPage--;
        }
        // Both indicators are stopped because the failed request may have been any of the three
        // kinds.
        if (listOverTravel != null) {
            listOverTravel.stopRefresh();
            listOverTravel.stopLoadMore();
        }
    }

    /**
     * Reads overseaslist directly, so notifyDataSetChanged is enough after rows are appended to
     * it.
     */
    private class OvearseasTAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while no search has filled the list yet.
            return overseaslist == null ? 0 : overseaslist.size();
        }

        @Override
        public Object getItem(int position) {
            return overseaslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(OverseasTravelSearchResultActivity.this, R.layout.overseastravelitem, null);
                holder.pic = (RelativeLayout) convertView.findViewById(R.id.overstateitem_pic);
                holder.statename = (TextView) convertView.findViewById(R.id.overstateitem_state);
                holder.tourName = (TextView) convertView.findViewById(R.id.overstateitem_adver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The server returns a relative picture path, which is appended to a fixed base
            // address.
            bitmapUtils.display(holder.pic, "https://www.app-host.example/otoserve" + overseaslist.get(position).getPicUrl());
            holder.statename.setText(overseaslist.get(position).getTourArea());
            holder.tourName.setText(overseaslist.get(position).getTourName());

            return convertView;
        }

        class ViewHolder {
            RelativeLayout pic;
            TextView statename;
            TextView tourName;

        }
    }

    /**
     * Keeps one history entry per keyword, with the newest last. Any earlier copy of searchtext is
     * removed and it is then added at the end: for a stored "a,b,c" and a search for "b", the list
     * becomes [a, c, b] and "a,c,b" is saved.
     */
    public void Save(String searchtext) {
        spsearchhistory = getSharedPreferences("history_records_overseastravel", MODE_PRIVATE);
        String save_Str = spsearchhistory.getString("history", "");
        String[] hisArrays = save_Str.split(",");
        List<String> list = new ArrayList<String>();
        StringBuilder newsave_builder;
        // Treats an empty value, or the literal text "null", as no history and saves just the new
        // keyword.
        if (!"null".equals(save_Str) && !"".equals(save_Str)) {
            save_Str = "";
            for (int i = 0; i < hisArrays.length; i++) {
                if (!hisArrays[i].equals(searchtext))
                    list.add(hisArrays[i]);
            }

            list.add(searchtext);
            // save_Str was cleared above, so the builder starts empty and only the rebuilt list is
            // written.
            newsave_builder = new StringBuilder(save_Str);
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    newsave_builder.append("," + list.get(i));
                } else {
                    newsave_builder.append(list.get(i));
                }
            }

        } else {
            newsave_builder = new StringBuilder();
            newsave_builder.append(searchtext);
        }
        // commit writes the history at once and blocks until the write is done.
        spsearchhistory.edit().putString("history", newsave_builder.toString()).commit();

    }

    @Override
    public void onRefresh() {
        // Called by XListView when the user pulls down; reloads page 1 for the current key.
        getServiceData(OVERSEAST_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // Called by XListView when the user scrolls to the footer; asks for the next page.
        getServiceData(OVERSEAST_MORE);
    }

    /**
     * Posts an access record with the given record type and content id. Its reply code 10 matches
     * no case in onGetData, and the user id is sent under both "userId" and "userid".
     */
    public void getservicerecord(String record, String contentType) {
        RequestParams phparams = new RequestParams();
        phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
        phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
        phparams.addBodyParameter("localCity", CommonUtil.getCityId(GlobalParams.CITYNAME) + "");
        phparams.addBodyParameter("recordType", record);
        phparams.addBodyParameter("contentType", contentType);
        phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
        GetServiceTask<Object> taskp = new GetServiceTask<Object>();
        taskp.getServiceData4PostParse(phparams, "https://www.app-host.example/otos/AccessRecord/Record", this, false, 10, this);
    }
}
