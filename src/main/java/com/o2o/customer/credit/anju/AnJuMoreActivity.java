/*
 * Shows a paged list of housing entries for the current user and city, fetched by POST from the
 * housing list service. findView asks for page 1. onRefresh resets the page counter and the list,
 * and onLoadMore asks for the next page. Each list reply reaches onGetData, which parses the rows
 * into AnJuMore objects and appends them to anJuListContent. BrandAdapter reads that same list, so
 * a notify redraws it. Tapping a row posts an access record and opens AnJuDetailActivity with that
 * row's id and name.
 */
package com.o2o.customer.credit.anju;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.AnJuMore;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;

import java.util.ArrayList;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged housing list with pull-to-refresh and load-more. Pages are fetched one at a time and
 * appended to anJuListContent.
 */
public class AnJuMoreActivity extends DCFragBaseActivity implements onResultListener, XListView.IXListViewListener {
    private BrandAdapter mAdapter;
    /**
     * Request code given to GetServiceTask and matched in onGetData. The access record uses 10
     * instead, so its reply falls to the default branch and is ignored.
     */
    private static final int SHOW_LIST = 1;
    @ViewInject(R.id.list_cooperation)
    private XListView list_cooperation;
    ArrayList<AnJuMore> anJuListContent = new ArrayList<AnJuMore>();
    /**
     * Counts the replies with resCode 0 since the last refresh. The next request always asks for
     * page allPage + 1.
     */
    private int allPage = 0;
    /**
     * Region id of the current city, sent as localCity. It stays 0 when the city name cannot be
     * resolved.
     */
    int cityId = 0;
    /**
     * Id of the logged-in user, read once in onCreate and sent with every list request.
     */
    int myid;
    LayoutInflater inflatermm;
    private BitmapUtils bitmapUtils2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.credit_anju_youxuanshanhu);
        inflatermm = LayoutInflater.from(this);
        myid = getUserInfo().getUserid();
        try {
            // The city is looked up by its name without the trailing 市. For a four-character name
            // ending in 市, indexOf gives 3 and the first three characters are looked up. If 市 is
            // absent, indexOf returns -1, substring throws, and cityId stays 0.
            int index = GlobalParams.CITYNAME.indexOf("市");

            String substring = GlobalParams.CITYNAME.substring(0, index);
            cityId = RegionDAO.getCityOnId(substring);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Fields marked with ViewInject, such as list_cooperation, stay null until this call.
        ViewUtils.inject(this);
        // bitmapUtils2 is created here because BrandAdapter.getView uses it to load every row
        // image.
        initBitmapUtils();
        init();
    }

    private void initBitmapUtils() {
        bitmapUtils2 = new BitmapUtils(this);
        // Loading and failed loads use the same picture, so a row shows it until its logo arrives,
        // or keeps it if loading fails.
        bitmapUtils2.configDefaultLoadingImage(R.drawable.anju_list_default);
        bitmapUtils2.configDefaultLoadFailedImage(R.drawable.anju_list_default);
    }

    @Override
    public void findView() {
        // 设置Adapter
        mAdapter = new BrandAdapter(anJuListContent);
        list_cooperation.setAdapter(mAdapter);

        list_cooperation.setPullRefreshEnable(true);
        // 设置加载界面
        list_cooperation.setPullLoadEnable(true);
        // 设置滚动监听
        list_cooperation.setXListViewListener(this);
        // The empty view is shown while the adapter has no rows, for example right after a refresh
        // clears the list.
        list_cooperation.setEmptyView(findViewById(R.id.list_empty));
        // allPage is 0 at this point, so this asks for page 1 and shows a progress indicator.
        getServiceData(SHOW_LIST, allPage + 1, true);

        // 设置事件。点击每个Item跳转到详情
        list_cooperation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row takes position 0, so anJuListContent item n shows at
                // position n + 1.
                AnJuMore brand = anJuListContent.get(position - 1);
                // Posts an access record of type "6" carrying this entry's id before the details
                // screen opens.
                getservicerecord("6", String.valueOf(brand.getId()));
                Intent inent = new Intent(AnJuMoreActivity.this, AnJuDetailActivity.class);
                inent.putExtra("brandId", String.valueOf(brand.getId()));
                inent.putExtra("titlename", brand.getName());
                startActivity(inent);

            }
        });
    }

    /** 獲取服務數據 */
    private void getServiceData(int what, int pageNo, boolean isShowProgress) {
        // Only SHOW_LIST builds a request. Any other code does nothing.
        switch (what) {
            case SHOW_LIST: {
                RequestParams phparams = new RequestParams();
                phparams.addBodyParameter("userId", String.valueOf(myid));
                phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
                phparams.addBodyParameter("localCity", String.valueOf(cityId));
                phparams.addBodyParameter("pageNo", String.valueOf(pageNo));

                System.out.println("localCity--:" + cityId);
                GetServiceTask<String> getTask = new GetServiceTask<String>();
                // this is passed as the context and also as the listener, so the reply comes back
                // to onGetData or onFailure tagged SHOW_LIST.
                getTask.getServiceData4PostParse(phparams,
                        "https://www.housing.example/otos/housing/morehousinglist.json", this, isShowProgress, SHOW_LIST, this);
            }
                break;

            default:
                break;
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    @OnClick({ R.id.iv_left, R.id.search })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            finish();
            break;
        case R.id.search:
            startActivity(AnJuSearchActivity.class);
            break;
        }
    }

    @Override
    public void onRefresh() {
        // The counter and list are reset before the request so that page 1 replaces the rows shown
        // instead of joining them. The notify makes the list go blank at once.
        allPage = 0;
        anJuListContent.clear();
        mAdapter.notifyDataSetChanged();
        getServiceData(SHOW_LIST, allPage + 1, true);
    }

    @Override
    public void onLoadMore() {
        // A page is counted only when its reply succeeds, so a failed load-more asks for the same
        // page again.
        getServiceData(SHOW_LIST, allPage + 1, true);
    }

    @Override
    public void onGetData(Object obj, int what) {
        switch (what) {
        case SHOW_LIST: {
            // One callback serves both refresh and load-more, so both indicators are stopped
            // whatever the result.
            list_cooperation.stopRefresh();
            list_cooperation.stopLoadMore();
            String content = (String) obj;
            try {
                JSONObject jsd = new JSONObject(content);
                int resCode = jsd.optInt("resCode", -1);
                if (resCode == 0) {
                    // The counter rises even when resBody is empty, so a later load-more asks for
                    // the page after that one.
                    allPage++;
                    JSONArray data = jsd.getJSONArray("resBody");
                    if (data != null) {
                        String s1 = data.toString();
                        ArrayList<AnJuMore> listContent = (ArrayList<AnJuMore>) JSON.parseArray(s1,
                                AnJuMore.class);
                        // An empty page means there is no more data. A toast says so and nothing
                        // is appended.
                        if (listContent.size() > 0) {
                            anJuListContent.addAll(listContent);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            CommonUtil.showToast(AnJuMoreActivity.this, "没有更多数据……");
                        }

                    }
                } else {
                    // Any other resCode, including -1 when the key is missing, shows the server's
                    // resMsg. getString throws if resMsg is absent, and the catch below handles
                    // it.
                    String msg = jsd.getString("resMsg");
                    CommonUtil.showToast(AnJuMoreActivity.this, msg);
                    anJuListContent.size();
                }
            } catch (Exception e) {
                // Malformed JSON or a missing resBody ends here, and the list keeps its current
                // rows.
                e.printStackTrace();
            }
        }
            break;

        default:
            break;
        }
    }

    @Override
    public void onFailure(int what) {

        // The list is null if view injection has not run, and then there is nothing to stop.
        if (list_cooperation != null) {
            list_cooperation.stopRefresh();
            list_cooperation.stopLoadMore();
        }
    }

    /**
     * Holds the same list object as anJuListContent, so changing that list and calling
     * notifyDataSetChanged is enough to refresh.
     */
    private class BrandAdapter extends BaseAdapter {
        /**
         * The same object as anJuListContent. Rows added to that list appear here without any
         * copy.
         */
        private ArrayList<AnJuMore> al_product;

        public BrandAdapter(ArrayList<AnJuMore> al_product) {
            this.al_product = al_product;
        }

        public ArrayList<AnJuMore> getList() {
            return al_product;
        }

        public int getCount() {
            return al_product.size();
        }

        /**
         * Returns the position, not the entry. onItemClick reads anJuListContent directly to get
         * the entry.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and keeps its views in a ViewHolder tag. A recycled
            // row reads the tag back, which saves calling findViewById on every bind.
            if (convertView == null) {
                convertView = inflatermm.inflate(R.layout.credit_anju_more_item, parent, false);
                holder = new ViewHolder();
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AnJuMore brand = al_product.get(position);
            // The logo field holds a path, which is appended to the server's base address.
            bitmapUtils2.display(holder.iv_image, "https://www.housing.example/otoserve" + brand.getLogo());
            holder.text1.setText(brand.getName());

            String description = brand.getDescription();
            // Text over 45 characters is cut to its first 42 plus "......". A 50-character text
            // becomes 48 characters. Empty text clears text2.
            if(!TextUtils.isEmpty(description)&&description.length()>45){
                description = description.substring(0,42);
                description += "......";
                holder.text2.setText(description);
            }   else {
                holder.text2.setText(description);
            }
            return convertView;
        }

        /**
         * 内部类。
         */
        private class ViewHolder {
            public ImageView iv_image;
            public TextView text1;
            public TextView text2;
        }
    }

    /**
     * Posts an access record. record is sent as recordType, and contentType carries the content id
     * from onItemClick. The user id is sent twice, as userId and as userid. The city id here comes
     * from CommonUtil.getCityId, not from the cityId field. It uses request code 10 and shows no
     * progress indicator.
     */
    public void getservicerecord(String record, String contentType) {
        RequestParams phparams = new RequestParams();
        phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
        phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
        phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
        phparams.addBodyParameter("recordType", record);
        phparams.addBodyParameter("contentType", contentType);
        phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
        GetServiceTask<String> getTask = new GetServiceTask<String>();
        getTask.getServiceData4PostParse(phparams, "https://www.housing.example/otos/AccessRecord/Record", this, false, 10,
                this);
    }

}
