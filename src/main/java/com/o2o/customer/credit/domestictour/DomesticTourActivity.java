/*
 * Shows a paged, filterable list of domestic tour merchants fetched from a server, with popups for
 * choosing an area or a nearby distance and a sort order, plus two tabs that switch a card-class
 * filter. Every filter change writes into shared fields (areaId, distance, znSort, orderStr,
 * cardClass) and then calls getServiceData, which posts all of them along with a page number. The
 * reply comes back through onGetData, keyed by request code, which either replaces the list for a
 * fresh load or appends to it for a load-more; onFailure rolls the page counter back.
 * Pull-to-refresh and load-more on the XListView reach the same path through onRefresh and
 * onLoadMore. Whether a located city exists is decided once in onCreate from GlobalParams, and it
 * selects which area popup opens, whether coordinates are sent, and whether row distances are
 * shown.
 */
package com.o2o.customer.credit.domestictour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.o2o.customer.bean.RegionInfo;
import com.o2o.customer.bean.response.DomesticTourData;
import com.o2o.customer.credit.ApplyCreditActivity;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.FormatMathUtil;
import com.o2o.customer.view.custom.RoundImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so that onRefresh and onLoadMore receive the list's pull gestures;
 * the listener itself is only registered in onGetData, after a non-empty page has been shown.
 */
public class DomesticTourActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Shared image loader, configured in initBitmapUtils with one placeholder for both loading and
     * failure; DeliciousAdapter uses it for each row's picture.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Rows currently shown. Each fresh or refreshed load replaces the whole list and load-more
     * appends to it. It stays null until the first successful reply, which
     * DeliciousAdapter.getCount tolerates.
     */
    private List<DomesticTourData> deliciouslist;
    private CityAdapter cityAdapter;
    /**
     * A new instance is created on each fresh load, while load-more only notifies the existing
     * one. Load-more is enabled only in the branch that installs this adapter on the list, so it
     * exists before any load-more reply arrives.
     */
    private DeliciousAdapter delicioueAdapter;
    private PaixuAdapter paixuadapter;
    private NoDistanceCityAdapter nodiatanceadapter;
    /**
     * Sort labels, rebuilt each time the sort popup opens; a row's index is mapped to a
     * znSort/orderStr pair in showpaixuPop.
     */
    private List<String> paixulist;
    @ViewInject(R.id.tv_region)
    private TextView city;
    @ViewInject(R.id.tv_paixu)
    private TextView paixu;
    @ViewInject(R.id.iv_region_staus)
    private ImageView citystatus;
    @ViewInject(R.id.iv_paixu_staus)
    private ImageView paixustatus;
    @ViewInject(R.id.lv_delicious)
    private XListView listDelicious;
    @ViewInject(R.id.tv_city)
    private TextView locationcity;
    /**
     * lvLevelCity, lvLevelDistance, lvpaixu and nocitylist belong to popup layouts rather than the
     * main layout; they are bound by ViewUtils.inject on each popup's freshly inflated content.
     */
    @ViewInject(R.id.level_city)
    private ListView lvLevelCity;
    @ViewInject(R.id.level_distance)
    private ListView lvLevelDistance;
    @ViewInject(R.id.paixu_list)
    private ListView lvpaixu;
    @ViewInject(R.id.li_null)
    private LinearLayout contentnull;
    /**
     * The height of this category bar is subtracted from the screen height when sizing every
     * popup.
     */
    @ViewInject(R.id.delicious_category)
    private LinearLayout linearcate;
    @ViewInject(R.id.delicious_shanghu)
    private TextView tvShanghu;
    @ViewInject(R.id.delicious_jingchengrgou)
    private TextView tvRegou;
    @ViewInject(R.id.nocity_list)
    private ListView nocitylist;
    /**
     * Left column of the location popup. Row 0 is the "附近" (nearby) entry, row 1 is "全部地区" (all
     * regions), and rows from 2 onward are child regions of id 52 from RegionDAO. It is loaded
     * once and then cached for the life of the activity.
     */
    private List<RegionInfo> cityInfolists;
    /**
     * Selected row of the left column. CityAdapter uses it for highlighting, and its value 0 also
     * lets showLocationPop rebuild the distance rows.
     */
    private int indexProvenceItem = 0;
    /**
     * Selected row of the distance column, highlighted by DistanceAdapter; it is reset to 0 by
     * both tabs.
     */
    private int indexCity1Item = 0;
    private int paixuItem = 0;
    /**
     * Selected row of the area list shown when no city is located.
     */
    private int noDiatancecityItem = 0;
    /**
     * One-based page number. It is reset to 1 by fresh loads and refreshes, incremented before a
     * load-more request, and decremented again when that request yields nothing. For example,
     * pages 1 and 2 are shown, a load-more asks for 3, and an empty reply brings the counter back
     * to 2.
     */
    private int currentDeliciousPage = 1;
    /**
     * Province and city ids sent with every list request; nothing in this class changes them.
     */
    private String provinceId = "2";
    private String cityId = "52";
    /**
     * An empty value means no area filter; otherwise it holds a RegionInfo id as text.
     */
    private String areaId = "";
    /**
     * The starting value "1" matches what the jingchengrgou tab resets to; the shanghu tab sends
     * an empty value instead.
     */
    private String cardClass = "1";
    /**
     * Sort field and direction are set together by showpaixuPop; both are empty for the default
     * sort.
     */
    private String znSort = "";
    /**
     * Range in meters as text, taken directly from the chosen distance row's name, e.g. "1000"; it
     * is empty when the first distance row or any area row is chosen.
     */
    private String distance = "";
    private String orderStr = "";
    /**
     * Right column of the location popup; each entry's name doubles as the range value.
     */
    private List<RegionInfo> distanceInfos;
    /**
     * Area list for the no-location popup: row 0 is a synthetic all-regions entry and the
     * RegionDAO rows follow. It is cached after the first open.
     */
    private List<RegionInfo> nodistanceInfos;
    private DistanceAdapter distanceAdapter;
    /**
     * Request codes are passed to GetServiceTask and come back as the what argument of onGetData
     * and onFailure. Refresh requests are sent under DOMESTICTOUR, so refreshed replies are
     * handled exactly like fresh loads.
     */
    private static final int DOMESTICTOUR = 0;
    private static final int DOMESTICTOUR_REFRESH = 1;
    private static final int DOMESTICTOUR_MORE = 2;
    /**
     * Started in onCreate and interrupted in onDestroy.
     */
    private Thread myThread;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.domestictour);
        // Injection has to follow setContentView so the @ViewInject fields of the main layout can
        // be found by id.
        ViewUtils.inject(this);
        // String.valueOf turns a null CITYNAME into "null", so both null and empty count as "no
        // located city". The resulting flag lives in GlobalParams and is read by getServiceData,
        // onClick and DeliciousAdapter.
        if (String.valueOf(GlobalParams.CITYNAME).equals("null") || "".equals(String.valueOf(GlobalParams.CITYNAME))) {
            GlobalParams.isLocationCity = "0";
        } else {
            GlobalParams.isLocationCity = "1";
        }
        listDelicious.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's position counts a header row, so position - 1 is the index into
                // deliciouslist; for example, the first data row arrives as position 1 and maps to
                // index 0. An access record of type "7" carrying the brand id is logged before the
                // detail screen opens.
                getservicerecord("7", String.valueOf(deliciouslist.get(position - 1).getId()));
                Intent intent = new Intent();
                intent.setClass(DomesticTourActivity.this, DomesticTourDetailActivity.class);
                intent.putExtra("brandId", String.valueOf(deliciouslist.get(position - 1).getId()));
                startActivity(intent);
            }
        });
        // The loader is ready before the asynchronous first reply can create any rows that need
        // it.
        initBitmapUtils();
        // First load with the default filters and page 1.
        getServiceData(DOMESTICTOUR);
        myThread = new Thread(new MyThread());
        myThread.start();// 开启线程
    }

    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.public_list_moren);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_list_moren);
    }

    @OnClick({R.id.ll_region, R.id.ll_paixu, R.id.delicious_back, R.id.delicious_search, R.id.delicious_shanghu, R.id.delicious_jingchengrgou})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_region:
                // Without a located city only the plain area list opens; otherwise the two-column
                // popup with nearby distances opens.
                if ("0".equals(GlobalParams.isLocationCity)) {//未定位城市时只显示区域选择
                    shownolocationPop(v);
                    return;
                }
                showLocationPop(v);//选择城市
                break;
            case R.id.ll_paixu:
                showpaixuPop(v);
                break;
            case R.id.delicious_back:
                finish();
                break;
            case R.id.delicious_search:
                Intent search = new Intent(DomesticTourActivity.this, DomesticTourSearchActivity.class);
                startActivity(search);
                break;
            // Restyles the tab pair, then resets every filter, label and remembered popup row so
            // the popups next open with their first rows highlighted. This tab sends an empty
            // cardClass.
            case R.id.delicious_shanghu:
                tvShanghu.setTextColor(Color.WHITE);
                tvShanghu.setBackgroundResource(R.drawable.pager_left_blue);
                tvRegou.setTextColor(getResources().getColor(R.color.gray));
                tvRegou.setBackgroundResource(R.drawable.pager_right_white);
                //重置筛选条件并发送请求
                city.setText("全部地区");
                paixu.setText("智能排序");
                areaId = "";
                indexProvenceItem = 0;
                indexCity1Item = 0;
                paixuItem = 0;
                noDiatancecityItem = 0;
                cardClass = "";
                znSort = "";
                orderStr = "";
                distance = "";
                getServiceData(DOMESTICTOUR);
                break;
            // Performs the same reset as the other tab, but sets cardClass to "1", the value the
            // screen starts with.
            case R.id.delicious_jingchengrgou:
                tvRegou.setTextColor(Color.WHITE);
                tvRegou.setBackgroundResource(R.drawable.pager_right_blue);
                tvShanghu.setTextColor(getResources().getColor(R.color.gray));
                tvShanghu.setBackgroundResource(R.drawable.pager_left_white);
                //重置筛选条件并发送请求
                city.setText("全部地区");
                paixu.setText("智能排序");
                areaId = "";
                indexProvenceItem = 0;
                indexCity1Item = 0;
                paixuItem = 0;
                noDiatancecityItem = 0;
                cardClass = "1";
                znSort = "";
                orderStr = "";
                distance = "";
                getServiceData(DOMESTICTOUR);
                break;

            default:
                break;
        }
    }

    /**
     * All three variants post the same body fields; they differ in how they set the page, in the
     * boolean fourth argument and in the reply code. DOMESTICTOUR and DOMESTICTOUR_REFRESH restart
     * at page 1 and reply as DOMESTICTOUR, so their result replaces the list. DOMESTICTOUR_MORE
     * advances the page and replies under its own code so the result is appended.
     */
    protected void getServiceData(int what) {
        switch (what) {
            case DOMESTICTOUR:
                currentDeliciousPage = 1;
                RequestParams params = new RequestParams("UTF-8");
                // Filters are read from the fields at call time, so every caller sets areaId,
                // distance and the sort pair before calling.
                params.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
                params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
                params.addBodyParameter("appType", GlobalParams.APPTYPE);
                params.addBodyParameter("provinceId", provinceId);
                params.addBodyParameter("city", cityId);
                params.addBodyParameter("area", areaId);
                params.addBodyParameter("cardClass", cardClass);
                // Coordinates are added only for a located city; range is always sent, even when
                // empty.
                if ("1".equals(GlobalParams.isLocationCity)) {//如果是用户定位则有经度纬度
                    params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
                    params.addBodyParameter("latitude", GlobalParams.LATITUDE);
                }
                params.addBodyParameter("key_name", "");
                params.addBodyParameter("znSort", znSort);
                params.addBodyParameter("orderStr", orderStr);
                params.addBodyParameter("range", distance);
                params.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
                // Page size is fixed at ten rows, in every variant.
                params.addBodyParameter("pageSize", "10");
                GetServiceTask getServiceTask = new GetServiceTask();
                // The activity acts as the callback, and the DOMESTICTOUR code routes the reply to
                // the replace branch of onGetData.
                getServiceTask.getServiceData4PostParse(params, "https://www.server.example/otos/internalController/getInternalList", DomesticTourActivity.this, true, DOMESTICTOUR, this);
                break;
            case DOMESTICTOUR_REFRESH:
                // A pull-down refresh restarts paging exactly like a fresh load; unlike it, it
                // passes false as the fourth argument.
                currentDeliciousPage = 1;
                RequestParams params1 = new RequestParams("UTF-8");
                params1.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
                params1.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
                params1.addBodyParameter("appType", GlobalParams.APPTYPE);
                params1.addBodyParameter("provinceId", provinceId);
                params1.addBodyParameter("city", cityId);
                params1.addBodyParameter("area", areaId);
                params1.addBodyParameter("cardClass", cardClass);
                if ("1".equals(GlobalParams.isLocationCity)) {//如果是用户定位则有经度纬度
                    params1.addBodyParameter("longitude", GlobalParams.LONGITUDE);
                    params1.addBodyParameter("latitude", GlobalParams.LATITUDE);
                }
                params1.addBodyParameter("key_name", "");
                params1.addBodyParameter("znSort", znSort);
                params1.addBodyParameter("orderStr", orderStr);
                params1.addBodyParameter("range", distance);
                params1.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
                params1.addBodyParameter("pageSize", "10");
                GetServiceTask getServiceTask1 = new GetServiceTask();
                getServiceTask1.getServiceData4PostParse(params1, "https://www.server.example/otos/internalController/getInternalList", DomesticTourActivity.this, false, DOMESTICTOUR, this);
                break;
            case DOMESTICTOUR_MORE:
                // The page is advanced before the request is built, so pageNo names the next page;
                // onGetData and onFailure undo this when nothing arrives.
                currentDeliciousPage++;
                RequestParams params2 = new RequestParams("UTF-8");
                params2.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
                params2.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
                params2.addBodyParameter("appType", GlobalParams.APPTYPE);
                params2.addBodyParameter("provinceId", provinceId);
                params2.addBodyParameter("city", cityId);
                params2.addBodyParameter("area", areaId);
                params2.addBodyParameter("cardClass", cardClass);
                if ("1".equals(GlobalParams.isLocationCity)) {//如果是用户定位则有经度纬度
                    params2.addBodyParameter("longitude", GlobalParams.LONGITUDE);
                    params2.addBodyParameter("latitude", GlobalParams.LATITUDE);
                }
                params2.addBodyParameter("key_name", "");
                params2.addBodyParameter("znSort", znSort);
                params2.addBodyParameter("orderStr", orderStr);
                params2.addBodyParameter("range", distance);
                params2.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
                params2.addBodyParameter("pageSize", "10");
                GetServiceTask getServiceTask2 = new GetServiceTask();
                getServiceTask2.getServiceData4PostParse(params2, "https://www.server.example/otos/internalController/getInternalList", DomesticTourActivity.this, false, DOMESTICTOUR_MORE, this);
                break;
            default:
                break;
        }
    }

    /**
     * Routes replies by request code. The code 10 used by getservicerecord falls to default, and
     * super.onGetData runs for every code.
     */
    @Override
    public void onGetData(Object obj, int what) {
        switch (what) {
            case DOMESTICTOUR:
                try {
                    String stringobj = (String) obj;
                    JSONObject result = new JSONObject(stringobj);
                    System.out.println("contact" + result);
                    // String.valueOf lets either a numeric or a string resCode of 0 match "0".
                    String resCode = String.valueOf(result.get("resCode"));
                    if ("0".equals(resCode)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<DomesticTourData>>() {
                        }.getType();
                        // Parses resBody into a new list that replaces the old one, which is why a
                        // new adapter is built just below.
                        deliciouslist = gson.fromJson(result.getJSONArray("resBody").toString(), type);
                        if (null != deliciouslist) {//如果数据列表不为空
                            delicioueAdapter = new DeliciousAdapter();
                            // For an empty result the list is hidden and the placeholder is shown;
                            // the new adapter is not attached, and the pull listener is not
                            // re-registered.
                            if (0 == deliciouslist.size()) {
                                listDelicious.setVisibility(View.GONE);
                                contentnull.setVisibility(View.VISIBLE);//显示内容当前没有数据
                            } else {
                                listDelicious.setVisibility(View.VISIBLE);
                                contentnull.setVisibility(View.GONE);
                                listDelicious.setAdapter(delicioueAdapter);
                                // Load-more and the pull callbacks are turned on only once a
                                // non-empty page is on screen.
                                listDelicious.setPullLoadEnable(true);
                                listDelicious.setXListViewListener(this);
                            }
                            // stopRefresh runs on every path, including errors and exceptions, so
                            // the pull header never keeps spinning.
                            listDelicious.stopRefresh();

                        } else {
                            // If resBody decoded to null, the old adapter is only notified; the
                            // placeholder replaces the list either way.
                            if (null != delicioueAdapter) {
                                delicioueAdapter.notifyDataSetChanged();
                            }
                            contentnull.setVisibility(View.VISIBLE);//显示内容当前没有数据
                            listDelicious.setVisibility(View.GONE);
                            listDelicious.stopRefresh();

                        }
                    } else {
                        listDelicious.stopRefresh();
                        // A non-zero resCode leaves the current rows unchanged and shows the
                        // server's resMsg.
                        Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listDelicious.stopRefresh();
                }
                break;
            case DomesticTourActivity.DOMESTICTOUR_MORE:
                try {
                    String stringobj = (String) obj;
                    JSONObject result = new JSONObject(stringobj);
                    String resCode = String.valueOf(result.get("resCode"));
                    if ("0".equals(resCode)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<DomesticTourData>>() {
                        }.getType();
                        List<DomesticTourData> listmore = gson.fromJson(result.getJSONArray("resBody").toString(), type);
                        if (null != listmore) {
                            if (0 != listmore.size()) {
                                // New rows are appended to the shared list the adapter reads, and
                                // the adapter is then notified.
                                deliciouslist.addAll(listmore);
                                // Scrolls to the first new row, accounting for the header offset:
                                // with 10 old rows and 10 new ones, 20 - 10 + 1 = 11, and position
                                // 11 is data index 10.
                                listDelicious.setSelection(deliciouslist.size() - listmore.size() + 1);
                                delicioueAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page rolls the counter back so the next load-more asks
                                // for the same page again.
                                currentDeliciousPage--;
                                Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            currentDeliciousPage--;
                            Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), String.valueOf(result.getString("resMsg")), Toast.LENGTH_SHORT).show();
                        // A server error also rolls the counter back, so the failed page is
                        // retried on the next load-more.
                        currentDeliciousPage--;
                    }
                    // stopLoadMore runs after every non-exception branch, and the catch below
                    // repeats it.
                    listDelicious.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    currentDeliciousPage--;
                    listDelicious.stopLoadMore();
                }
                break;
            default:
                break;
        }
        super.onGetData(obj, what);
    }

    @Override
    public void onFailure(int what) {
        // Only load-more advances the page, so only it is rolled back. The guard keeps the counter
        // at 1 or above: a failed request for page 3 returns it to 2, while a failed refresh
        // leaves it at 1.
        if (what == DOMESTICTOUR_MORE && currentDeliciousPage != 1) {
            currentDeliciousPage--;
        }
        // Both indicators are stopped whichever request failed.
        if (null != listDelicious) {
            listDelicious.stopRefresh();
            listDelicious.stopLoadMore();
        }
    }

    /**
     * Two-column popup. Tapping "nearby" on the left fills the right column with distances and
     * keeps the popup open. Tapping any other left row, or any distance row, applies the filter,
     * closes the popup and reloads page 1.
     */
    public void showLocationPop(View v) {
        citystatus.setImageResource(R.drawable.icon_blue_up);
        city.setTextColor(getResources().getColor(R.color.delicious_blue));
        final PopupWindow window = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.view_delicioue_citychoice, null);
        window.setContentView(contentView);
        // Binds lvLevelCity and lvLevelDistance to this popup's newly inflated lists.
        ViewUtils.inject(this, contentView);
        // Two synthetic rows are inserted in front, so the RegionDAO rows start at index 2; both
        // synthetic rows carry id 52 and parent 2. The inserts require RegionDAO to return a
        // modifiable list.
        if (null == cityInfolists) {//查询下属的所有区域
            cityInfolists = RegionDAO.getProvencesOrCityOnParent(52);
            //设置数据显示顺序列表数据
            RegionInfo regionInfo1 = new RegionInfo();
            regionInfo1.setId(52);
            regionInfo1.setParent(2);
            regionInfo1.setName("附近");
            regionInfo1.setType(0);
            cityInfolists.add(0, regionInfo1);

            RegionInfo regionInfo = new RegionInfo();
            regionInfo.setId(52);
            regionInfo.setParent(2);
            regionInfo.setName("全部地区");
            regionInfo.setType(0);
            cityInfolists.add(1, regionInfo);

        }
        // Distance rows are built only while "nearby" is the left selection. After an area pick,
        // distanceInfos stays cleared, so the right column is empty until "nearby" is tapped
        // again.
        if (0 == indexProvenceItem) {//设置附近的距离选择数据
            distanceInfos = new ArrayList<RegionInfo>();
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.setId(52);
            regionInfo.setParent(2);
            regionInfo.setName("附近（智能范围）");
            regionInfo.setType(0);
            distanceInfos.add(regionInfo);

            RegionInfo regionInfo1 = new RegionInfo();
            regionInfo1.setId(52);
            regionInfo1.setParent(2);
            // The names "500" through "5000" become the range value as they stand; DistanceAdapter
            // appends the unit only for display.
            regionInfo1.setName("500");
            regionInfo1.setType(0);
            distanceInfos.add(regionInfo1);

            RegionInfo regionInfo2 = new RegionInfo();
            regionInfo2.setId(52);
            regionInfo2.setParent(2);
            regionInfo2.setName("1000");
            regionInfo2.setType(0);
            distanceInfos.add(regionInfo2);


            RegionInfo regionInfo3 = new RegionInfo();
            regionInfo3.setId(52);
            regionInfo3.setParent(2);
            regionInfo3.setName("2000");
            regionInfo3.setType(0);
            distanceInfos.add(regionInfo3);

            RegionInfo regionInfo4 = new RegionInfo();
            regionInfo4.setId(52);
            regionInfo4.setParent(2);
            regionInfo4.setName("5000");
            regionInfo4.setType(0);
            distanceInfos.add(regionInfo4);
        }
        // New adapters are needed on every open because the list views come from a fresh
        // inflation.
        cityAdapter = new CityAdapter();
        lvLevelCity.setAdapter(cityAdapter);
        if (indexProvenceItem != Integer.MAX_VALUE) {// 恢复上次选中的位置
            lvLevelCity.setSelection(indexProvenceItem);
        }

        distanceAdapter = new DistanceAdapter();
        lvLevelDistance.setAdapter(distanceAdapter);
        if (indexCity1Item != Integer.MAX_VALUE) {// 恢复上次选中的位置
            lvLevelDistance.setSelection(indexCity1Item);
        }


        lvLevelCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                indexProvenceItem = position;
                cityAdapter.notifyDataSetChanged();
                //列表数组改变
                if (0 == position) {
                    distanceInfos = new ArrayList<RegionInfo>();
                    RegionInfo regionInfo = new RegionInfo();
                    regionInfo.setId(52);
                    regionInfo.setParent(2);
                    regionInfo.setName("附近（智能范围）");
                    regionInfo.setType(0);
                    distanceInfos.add(regionInfo);
                    RegionInfo regionInfo1 = new RegionInfo();
                    regionInfo1.setId(52);
                    regionInfo1.setParent(2);
                    regionInfo1.setName("500");
                    regionInfo1.setType(0);
                    distanceInfos.add(regionInfo1);
                    RegionInfo regionInfo2 = new RegionInfo();
                    regionInfo2.setId(52);
                    regionInfo2.setParent(2);
                    regionInfo2.setName("1000");
                    regionInfo2.setType(0);
                    distanceInfos.add(regionInfo2);
                    RegionInfo regionInfo3 = new RegionInfo();
                    regionInfo3.setId(52);
                    regionInfo3.setParent(2);
                    regionInfo3.setName("2000");
                    regionInfo3.setType(0);
                    distanceInfos.add(regionInfo3);
                    RegionInfo regionInfo4 = new RegionInfo();
                    regionInfo4.setId(52);
                    regionInfo4.setParent(2);
                    regionInfo4.setName("5000");
                    regionInfo4.setType(0);
                    distanceInfos.add(regionInfo4);
                    areaId = "";
                } else {//区域信息
                    // An area pick clears distance, so an area filter and a range are never sent
                    // together from this column.
                    city.setText(cityInfolists.get(position).getName());
                    distance = "";
                    // Row 1 is "all regions" and maps to an empty areaId instead of its
                    // placeholder id 52.
                    if (1 == position) {
                        areaId = "";
                    } else {
                        areaId = String.valueOf(cityInfolists.get(position).getId());
                    }
                    // Empties the right column; the notify after the if/else redraws it as blank.
                    distanceInfos.clear();
                    window.dismiss();
                    getServiceData(DOMESTICTOUR);
                }
                // Redraws the right column after either branch has changed distanceInfos.
                distanceAdapter.notifyDataSetChanged();
            }
        });

        lvLevelDistance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                indexCity1Item = position;
                city.setText(distanceInfos.get(position).getName());
                //定位之后才有参数
                if ("附近（智能范围）".equals(distanceInfos.get(position).getName())) {
                    distance = "";
                    city.setText(distanceInfos.get(position).getName());
                } else {
                    distance = distanceInfos.get(position).getName();
                    city.setText(distanceInfos.get(position).getName() + "米");
                }
                window.dismiss();
                getServiceData(DOMESTICTOUR);
            }
        });
        // Tapping the gray backdrop inside the popup closes it.
        contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        contentView.measure(0, 0);
        window.setWidth(GlobalParams.windowWidth);
        // Height is the screen height minus the category bar, so the popup does not cover that bar
        // when dropped below it.
        window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Runs on every dismissal (item pick, backdrop, outside touch) and resets the arrow and
        // the label color.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                citystatus.setImageResource(R.drawable.icon_gray_down);
                city.setTextColor(getResources().getColor(R.color.gray));
            }
        });
        // A background drawable is set together with outside-touchable so touches outside the
        // popup can dismiss it.
        window.setBackgroundDrawable(dw);
        // Focusable so that the popup's lists receive touches and the back key closes the popup.
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(200);
        // Height scales from 0 to 1 around the top edge while alpha rises from 0.5 to 1, both over
        // 200 ms. AnimationSet(false) keeps each animation's own interpolator, and together they
        // make the content unfold downward.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        sa.setDuration(200);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        contentView.startAnimation(set);
        // Anchored directly below the tapped view with no offset.
        window.showAsDropDown(v, 0, 0);

    }

    /**
     * Single-list popup used when no city is located; any pick sets the area filter, closes the
     * popup and reloads page 1.
     */
    public void shownolocationPop(View v) {
        citystatus.setImageResource(R.drawable.icon_blue_up);
        city.setTextColor(getResources().getColor(R.color.delicious_blue));
        final PopupWindow window = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.view_delicioue_nolocationcity, null);
        window.setContentView(contentView);
        ViewUtils.inject(this, contentView);
        contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        contentView.measure(0, 0);
        window.setWidth(GlobalParams.windowWidth);
        window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                citystatus.setImageResource(R.drawable.icon_gray_down);
                city.setTextColor(getResources().getColor(R.color.gray));
            }
        });
        window.setBackgroundDrawable(dw);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(200);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        sa.setDuration(200);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        contentView.startAnimation(set);
        // The popup is shown before its list is filled; the adapter is attached in the same
        // UI-thread pass, before the first frame is drawn.
        window.showAsDropDown(v, 0, 0);
        // Cached after the first open. The synthetic row has id 1 and parent 0, but the click
        // handler maps row 0 to an empty areaId instead of using that id.
        if (null == nodistanceInfos) {
            nodistanceInfos = RegionDAO.getProvencesOrCityOnParent(52);//查询下属的所有区域
            RegionInfo regionInfo = new RegionInfo();
            regionInfo.setId(1);
            regionInfo.setParent(0);
            regionInfo.setName("全部地区");
            regionInfo.setType(0);
            nodistanceInfos.add(0, regionInfo);
        }
        nodiatanceadapter = new NoDistanceCityAdapter();
        nocitylist.setAdapter(nodiatanceadapter);
        if (noDiatancecityItem != Integer.MAX_VALUE) {//选取距离区域的位置
            nocitylist.setSelection(noDiatancecityItem);
        }
        nocitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                noDiatancecityItem = position;
                city.setText(nodistanceInfos.get(position).getName());
                // Any DAO row sends its own id; for example, a region at position 3 sends
                // String.valueOf of nodistanceInfos.get(3).getId().
                if (0 != position) {
                    areaId = String.valueOf(nodistanceInfos.get(position).getId());
                } else {
                    areaId = "";
                }
                window.dismiss();
                getServiceData(DOMESTICTOUR);
            }
        });
    }

    /**
     * Sort popup; a pick sets the znSort/orderStr pair, updates the label and reloads page 1.
     */
    public void showpaixuPop(View v) {
        paixustatus.setImageResource(R.drawable.icon_blue_up);
        paixu.setTextColor(getResources().getColor(R.color.delicious_blue));
        final PopupWindow window = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.view_delicioue_shaixuan, null);
        window.setContentView(contentView);
        ViewUtils.inject(this, contentView);
        contentView.findViewById(R.id.gray_transparent_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        contentView.measure(0, 0);
        window.setWidth(GlobalParams.windowWidth);
        window.setHeight(GlobalParams.windowHeight - linearcate.getHeight());
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                paixustatus.setImageResource(R.drawable.icon_gray_down);
                paixu.setTextColor(getResources().getColor(R.color.gray));
            }
        });
        window.setBackgroundDrawable(dw);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
        aa.setDuration(200);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        sa.setDuration(200);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        contentView.startAnimation(set);
        window.showAsDropDown(v, 0, 0);
        // Labels are rebuilt on each open, and their order must match the position mapping in the
        // click handler below.
        paixulist = new ArrayList<String>();
        paixulist.add("智能排序");
        paixulist.add("评价最好");
        paixulist.add("价格由低到高");
        paixulist.add("价格由高到低");
        paixuadapter = new PaixuAdapter();
        lvpaixu.setAdapter(paixuadapter);
        if (paixuItem != Integer.MAX_VALUE) {// 恢复上次选中的位置
            lvpaixu.setSelection(paixuItem);
        }
        lvpaixu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paixuItem = position;
                paixu.setText(paixulist.get(position));
                // Position mapping: 0 gives empty values, 1 gives zan_num DESC, 2 gives price ASC
                // and 3 gives price DESC.
                if (0 == position) {
                    znSort = "";
                    orderStr = "";
                } else if (1 == position) {
                    znSort = "zan_num";
                    orderStr = "DESC";
                } else if (2 == position) {
                    znSort = "price";
                    orderStr = "ASC";
                } else if (3 == position) {
                    znSort = "price";
                    orderStr = "DESC";
                }
                window.dismiss();
                getServiceData(DOMESTICTOUR);
            }
        });

    }

    /**
     * Renders the location popup's left column, with the selected row on white and the others on
     * light gray.
     */
    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while cityInfolists has not yet been loaded.
            return cityInfolists == null ? 0 : cityInfolists.size();
        }

        @Override
        public Object getItem(int position) {
            return cityInfolists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; the holder keeps the looked-up TextView on the view's tag so
            // findViewById runs only once per view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(DomesticTourActivity.this, R.layout.textview_delicious_shaixuan, null);
                holder.tvCity = (TextView) convertView.findViewById(R.id.textItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvCity.setText(cityInfolists.get(position).getName());
            // Colors come from indexProvenceItem on every bind, so the notify in the click handler
            // is enough to move the highlight.
            if (indexProvenceItem == position) {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                holder.tvCity.setTextColor(getResources().getColor(R.color.delicious_black));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.graylight));
                holder.tvCity.setTextColor(getResources().getColor(R.color.gray));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvCity;
        }
    }

    /**
     * Renders the distance column, with the unit suffix and a check image on the selected row.
     */
    private class DistanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return distanceInfos == null ? 0 : distanceInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return distanceInfos.get(position);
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
                convertView = View.inflate(DomesticTourActivity.this, R.layout.paixuitem, null);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.textItem);
                holder.ivGou = (ImageView) convertView.findViewById(R.id.selecter_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 shows its label as is; the other rows get the meter suffix, e.g. "2000"
            // becomes "2000米".
            if (0 == position) {
                holder.tvDistance.setText(distanceInfos.get(position).getName());
            } else {
                holder.tvDistance.setText(distanceInfos.get(position).getName() + "米");
            }
            // The selected row is orange with its check image visible. Other rows hide the image
            // with INVISIBLE, which keeps its space in the layout.
            if (indexCity1Item == position) {
                holder.tvDistance.setTextColor(getResources().getColor(R.color.delicious_orange));
                holder.ivGou.setVisibility(View.VISIBLE);
            } else {
                holder.tvDistance.setTextColor(getResources().getColor(R.color.dtmf_dialer_background));
                holder.ivGou.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvDistance;
            ImageView ivGou;
        }
    }

    /**
     * Renders the no-location area list, with highlighting driven by noDiatancecityItem.
     */
    private class NoDistanceCityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nodistanceInfos == null ? 0 : nodistanceInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return nodistanceInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The qualified names pick this adapter's own nested ViewHolder.
            NoDistanceCityAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new NoDistanceCityAdapter.ViewHolder();
                convertView = View.inflate(DomesticTourActivity.this, R.layout.paixuitem, null);
                holder.tvPaixu = (TextView) convertView.findViewById(R.id.textItem);
                holder.ivXuan = (ImageView) convertView.findViewById(R.id.selecter_right);
                convertView.setTag(holder);
            } else {
                holder = (NoDistanceCityAdapter.ViewHolder) convertView.getTag();
            }
            holder.tvPaixu.setText(nodistanceInfos.get(position).getName());
            if (noDiatancecityItem == position) {
                holder.tvPaixu.setTextColor(getResources().getColor(R.color.delicious_orange));
                holder.ivXuan.setVisibility(View.VISIBLE);
            } else {
                holder.tvPaixu.setTextColor(getResources().getColor(R.color.gray));
                holder.ivXuan.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvPaixu;
            ImageView ivXuan;
        }
    }

    /**
     * Renders the sort options, with highlighting driven by paixuItem.
     */
    private class PaixuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paixulist == null ? 0 : paixulist.size();
        }

        @Override
        public Object getItem(int position) {
            return paixulist.get(position);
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
                convertView = View.inflate(DomesticTourActivity.this, R.layout.paixuitem, null);
                holder.tvPaixu = (TextView) convertView.findViewById(R.id.textItem);
                holder.ivXuan = (ImageView) convertView.findViewById(R.id.selecter_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvPaixu.setText(paixulist.get(position));
            if (paixuItem == position) {
                holder.tvPaixu.setTextColor(getResources().getColor(R.color.delicious_orange));
                holder.ivXuan.setVisibility(View.VISIBLE);
            } else {
                holder.tvPaixu.setTextColor(getResources().getColor(R.color.gray));
                holder.ivXuan.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvPaixu;
            ImageView ivXuan;
        }
    }

    /**
     * Renders merchant rows from deliciouslist: name, area, like count, distance, discount text,
     * optional price and picture.
     */
    private class DeliciousAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deliciouslist == null ? 0 : deliciouslist.size();
        }

        @Override
        public Object getItem(int position) {
            return deliciouslist.get(position);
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
                convertView = View.inflate(DomesticTourActivity.this, R.layout.domestictouritem, null);
                holder.tv_image = (RoundImageView) convertView.findViewById(R.id.deliciousitem_image);
                holder.name = (TextView) convertView.findViewById(R.id.deliciousitem_name);
                holder.region = (TextView) convertView.findViewById(R.id.deliciousitem_region);
                holder.pointpraise = (TextView) convertView.findViewById(R.id.deliciousitem_assistnums);
                holder.credit = (TextView) convertView.findViewById(R.id.deliciousitem_credit);
                holder.distance = (TextView) convertView.findViewById(R.id.deliciousitem_distance);
                holder.discount = (TextView) convertView.findViewById(R.id.deliciousitem_discount);
                holder.price = (TextView) convertView.findViewById(R.id.deliciousitem_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Without a located city the distance is hidden but still takes its space in the row.
            if ("0".equals(GlobalParams.isLocationCity)) {
                holder.distance.setVisibility(View.INVISIBLE);
            } else {
                holder.distance.setVisibility(View.VISIBLE);
            }
            DomesticTourData data = deliciouslist.get(position);
            holder.name.setText(data.getMerchant_name());
            holder.region.setText(data.getAreas());
            String dis;
            // Distance formatting: a value under 100 shows "<100m"; from 1000 up it is divided by
            // 1000.0 and formatted with FormatMathUtil.formatDouble(km, 1) plus "km", so 1234
            // gives 1.234 before formatting. Values in between keep their number with an "m"
            // suffix, e.g. 450m.
            if (data.getDistance() < 100) {
                dis = "<100m";
            } else if (data.getDistance() >= 1000) {
                double km = data.getDistance() / 1000.0;
                dis = FormatMathUtil.formatDouble(km, 1) + "km";
            } else {
                dis = data.getDistance() + "m";
            }
            holder.distance.setText(dis);
            holder.discount.setText(data.getJianshu_info());
            holder.pointpraise.setText(data.getZan_num() + "人");
            String price = String.valueOf(data.getPrice());
            // The price is hidden when it prints as "null", "", "0" or "0.00"; otherwise it is
            // shown with a yuan sign, e.g. a price of 128 becomes "¥128".
            if ("null".equals(price) || "".equals(price) || "0.00".equals(price) || "0".equals(price)) {
                holder.price.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText("¥" + data.getPrice());
            }
            // The picture path is appended to a fixed server prefix, and bitmapUtils loads it
            // asynchronously, showing the placeholder meanwhile.
            String picurl = "https://www.server.example/otoserve" + data.getPic();
            bitmapUtils.display(holder.tv_image, picurl);
            // The listener is replaced on every bind, so a recycled view never keeps a stale one.
            // It logs an access record of type "11" with empty content and then opens the credit
            // application screen.
            holder.credit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getservicerecord("11", "");
                    Intent intent = new Intent(DomesticTourActivity.this, ApplyCreditActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            RoundImageView tv_image;
            TextView name;
            TextView region;
            TextView pointpraise;
            TextView credit;
            TextView distance;
            TextView discount;
            TextView price;
        }
    }

    /**
     * Sleeps three seconds, then sends a message with what = 1 to handler, repeating until
     * interrupted. An interrupt during sleep throws and clears the interrupt flag, so the catch
     * must return, because the loop condition alone would not see it.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(3000);
                    Message msg = new Message();
                    msg.what = 1;  //消息(一个整型值)
                    handler.sendMessage(msg);// 每隔3秒发送一个msg给handler
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh: restarts at page 1, and the reply replaces the rows.
        getServiceData(DomesticTourActivity.DOMESTICTOUR_REFRESH);
    }

    @Override
    protected void onDestroy() {
        // Interrupting first stops the thread from sending further messages, and the removal that
        // follows drops any already queued.
        if (null != myThread) {
            myThread.interrupt();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Load-more: asks for the next page, and the reply is appended.
        getServiceData(DomesticTourActivity.DOMESTICTOUR_MORE);
    }

    /**
     * Posts an access record of the given type and content for the current user. The reply uses
     * code 10, which onGetData's switch does not handle. The user id is sent under both "userId"
     * and "userid".
     */
    public void getservicerecord(String record, String contentType) {
        RequestParams phparams = new RequestParams();
        phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
        phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
        phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
        phparams.addBodyParameter("recordType", record);
        phparams.addBodyParameter("contentType", contentType);
        phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
        GetServiceTask getServiceTask = new GetServiceTask();
        getServiceTask.getServiceData4PostParse(phparams, "https://www.server.example/otos/AccessRecord/Record", DomesticTourActivity.this, false, 10, this);
    }
}
