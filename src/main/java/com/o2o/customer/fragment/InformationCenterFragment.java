/*
 * Shows news items in four switchable categories, with pull-to-refresh, load-more and a tap that
 * opens a news page. The service base address comes either from the "url" fragment argument or,
 * when there are no arguments, from an encrypted address query whose reply supplies it before the
 * first load. getServiceData sends every request, and onGetData handles each reply by its tag:
 * MAIN rebuilds the list and adapter, MORE appends, and URL sets the base address and then starts
 * a MAIN load. current_category, url and newsList are shared between these steps, so a category
 * and a base address must be set before any MAIN, MORE or PULL request.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.activity.WebNewsActivity;
import com.o2o.customer.bean.News;
import com.o2o.customer.bean.response.InformationCenterResponse;
import com.o2o.customer.bean.response.QueryAddressResponse;
import com.o2o.customer.entity.QueryAddressEntity;
import com.o2o.customer.entity.QueryURLEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationCenterFragment extends BaseFragment implements RefreshListView.OnRefreshListener{
	
	@ViewInject(R.id.lv_news)
	private RefreshListView mListView;
	@ViewInject(R.id.first)
	private Button btn_first;
	@ViewInject(R.id.second)
	private Button btn_second;
	@ViewInject(R.id.three)
	private Button btn_three;
	@ViewInject(R.id.four)
	private Button btn_four;
	
	private InformationCenterAdatper mAdapter;
	private List<News> newsList;
	private String current_category;
	
	/**
	 * These are the category codes sent as the Category parameter, one for each of the four tab
	 * buttons.
	 */
	private static final String CATEGORY_FIRST = "102";
	private static final String CATEGORY_SECOND = "103";
	private static final String CATEGORY_THREE = "104";
	private static final String CATEGORY_FOUR = "105";
	private static final String PAGE_COUNT = "20";
	/**
	 * Request tags; PULL requests are sent tagged MAIN, so onGetData has no PULL branch.
	 */
	private static final int MAIN = 0;
	private static final int MORE = 1;
	private static final int PULL = 2;
	private static final int URL = 3;
	private String url;
	/**
	 * originalUrl holds the base address from the arguments and is what a tapped item passes on;
	 * url is that base with the list page appended.
	 */
	private String originalUrl;
	private String codeUrl;

	@Override
	public int getSimpleId() {
		return 53;
	}
	

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public void rightClick() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_center,null);
		
		ViewUtils.inject(this,view);
		
		init();
		return view;
	}
	
	private void init() {
		Bundle bundle = getArguments();
		// With arguments, the base address is known at once and the first category loads
		// immediately.
		if (bundle != null){
			originalUrl = bundle.getString("url");
			url = originalUrl + "/newsFocusList2.aspx";
			System.err.println(url);
			current_category = CATEGORY_FIRST;
			getServiceData(MAIN,"");
		}else {
			// Without arguments, the base address is fetched first: an entity with code key "Ifx"
			// is packed by the inherited DESPackageEntity and sent as the URL request, whose reply
			// ends in a MAIN load.
			QueryURLEntity entity = new QueryURLEntity();
			entity.setCodeKey("Ifx");
			String desContent = DESPackageEntity(entity);
			getServiceData(URL,desContent);
		}
	}

	@OnClick(value={R.id.first,R.id.second,R.id.three,R.id.four})
	public void onClick(View v){
		// Each button first resets all four to their unpressed look through initBTN, then marks
		// itself pressed, stores its category and reloads from the start.
		switch (v.getId()) {
		case R.id.first:
			initBTN();
			btn_first.setBackgroundResource(R.drawable.fund_left_press);
			btn_first.setTextColor(Color.WHITE);
			current_category = CATEGORY_FIRST;
			getServiceData(MAIN,"");
			break;
		case R.id.second:
			initBTN();
			btn_second.setBackgroundResource(R.drawable.fund_middle_press);
			btn_second.setTextColor(Color.WHITE);
			current_category = CATEGORY_SECOND;
			getServiceData(MAIN,"");
			break;
		case R.id.three:
			initBTN();
			btn_three.setBackgroundResource(R.drawable.fund_middle_press);
			btn_three.setTextColor(Color.WHITE);
			current_category = CATEGORY_THREE;
			getServiceData(MAIN,"");
			break;
		case R.id.four:
			initBTN();
			btn_four.setBackgroundResource(R.drawable.fund_right_press);
			btn_four.setTextColor(Color.WHITE);
			current_category = CATEGORY_FOUR;
			getServiceData(MAIN,"");
			break;
		default:
			break;
		}
	}
	
	private void initBTN() {
		btn_first.setBackgroundResource(R.drawable.fund_left);
		btn_first.setTextColor(Color.BLACK);
		btn_second.setBackgroundResource(R.drawable.fund_middle);
		btn_second.setTextColor(Color.BLACK);
		btn_three.setBackgroundResource(R.drawable.fund_middle);
		btn_three.setTextColor(Color.BLACK);
		btn_four.setBackgroundResource(R.drawable.fund_right);
		btn_four.setTextColor(Color.BLACK);
	}



	public void getServiceData(int what,String desContent) {
		
		switch (what) {
		case MAIN:
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("EquipmentID", CommonUtil.getDeviceId(getContext()));
			params.addQueryStringParameter("EquipmentType", "2");
			params.addQueryStringParameter("NumberOfPerPage", PAGE_COUNT);
			params.addQueryStringParameter("Category", current_category);
			params.addQueryStringParameter("ClientType", "3");
			
			new GetServiceTask<InformationCenterResponse>().getServiceDataOther(params, url, this, true, InformationCenterResponse.class, MAIN);
			break;
		case MORE:
			RequestParams params1 = new RequestParams();
			params1.addQueryStringParameter("EquipmentID", CommonUtil.getDeviceId(getContext()));
			params1.addQueryStringParameter("EquipmentType", "2");
			params1.addQueryStringParameter("NumberOfPerPage", PAGE_COUNT);
			params1.addQueryStringParameter("Category", current_category);
			params1.addQueryStringParameter("ClientType", "3");
			// Paging continues from the time of the last item held rather than from an index; with
			// an empty list the parameter is left out.
			if(newsList.size()>0){
				params1.addQueryStringParameter("LastNewsTimeID", newsList.get(newsList.size()-1).getNewsTime());
			}
			
			new GetServiceTask<InformationCenterResponse>().getServiceDataOther(params1, url, this, false, InformationCenterResponse.class, MORE);
			break;
			
		case PULL:
			RequestParams params2 = new RequestParams();
			params2.addQueryStringParameter("EquipmentID", CommonUtil.getDeviceId(getContext()));
			params2.addQueryStringParameter("EquipmentType", "2");
			params2.addQueryStringParameter("NumberOfPerPage", PAGE_COUNT);
			params2.addQueryStringParameter("Category", current_category);
			params2.addQueryStringParameter("ClientType", "3");
			
			// Uses the same query as MAIN and is tagged MAIN, so the reply replaces the whole
			// list.
			new GetServiceTask<InformationCenterResponse>().getServiceDataOther(params2, url, this, false, InformationCenterResponse.class, MAIN);
			break;
			case URL:
				// The address lookup packs desContent through GetEncryptServiceTask, and its reply
				// arrives in onGetData as a raw JSON string.
				String addressUrl = "https://www.service.example/otos/goldRed/queryAddressManagerAll";
				//加密上传字符串
		        RequestParams addressParams = GetEncryptServiceTask.packageParams(desContent);
		        GetEncryptServiceTask getServiceTask = new GetEncryptServiceTask();
		        getServiceTask.getEncryptServiceData(addressParams, addressUrl, this, true, URL, getContext());
				break;

		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		
		switch (what) {
		case MAIN:
			InformationCenterResponse result = (InformationCenterResponse) obj;
			// The list, adapter and listeners are replaced on every MAIN reply, including category
			// changes and pull-to-refresh.
			newsList = result.getNewsList();
			//设置适配器
			mAdapter= new InformationCenterAdatper();
			mListView.setAdapter(mAdapter);
			mListView.setOnRefreshListener(this);
			mListView.hideHeaderView();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Subtracts one from the clicked position to reach the newsList index, so row
					// position 0 does not map to a news item; the item id and originalUrl go to
					// WebNewsActivity.
					News news = newsList.get(position-1);
					
					String newsId = news.getNewsId();
					
					Intent intent = new Intent();
					intent.putExtra("NewsId", newsId);
					intent.putExtra("url", originalUrl);
					intent.setClass(getContext(), WebNewsActivity.class);
					startActivity(intent);
				}
			});
			break;
		case MORE:
			InformationCenterResponse result1 = (InformationCenterResponse) obj;
			mListView.hideFooterView();
			// A count of 0 ends loading with a toast and returns at once, so super.onGetData is
			// not called for that reply.
			if(result1.getCount()==0){
				Toast.makeText(getContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
				return;
			}else {
				List<News> list_more = result1.getNewsList();
				newsList.addAll(list_more);
				// Jumps to the first appended row, offset by one like the click handler: 20 rows
				// plus 20 more gives selection 21.
				mListView.setSelection(newsList.size()-list_more.size()+1);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case URL:
			String json = (String) obj;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				// Only flag 1 with a data object goes on; any other flag or a missing data object
				// ends silently, and malformed JSON is only printed.
				int flag = jsonObject.getInt("flag");
				
				JSONObject data = null;
				if(jsonObject.has("data")){
					data = jsonObject.getJSONObject("data");
				}
				if(flag==1){
			    	if(data!=null){
			    		//解析成功  进行服务器交互 失败 弹出Toast
						Gson gson = new Gson();
						QueryAddressResponse queryAddressResponse = gson.fromJson(data.toString(), QueryAddressResponse.class);
						List<QueryAddressEntity> queryAddress = queryAddressResponse.getQueryAddress();
						if(queryAddress!=null&&queryAddress.size()!=0){
							// Only the first address entry is used; its codeUrl becomes the base
							// and the first category loads.
							QueryAddressEntity queryAddressEntity = queryAddress.get(0);
							codeUrl = queryAddressEntity.getCodeUrl();
							url = codeUrl +	 "/newsFocusList2.aspx";	
							//设置默认类别
							current_category = CATEGORY_FIRST;
							getServiceData(MAIN,"");
						}else {
							Toast.makeText(getContext(), R.string.netstart_none, Toast.LENGTH_SHORT).show();
						}
			    	}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
		super.onGetData(obj, what);
	}
	
	
	private class InformationCenterAdatper extends BaseAdapter{

		@Override
		public int getCount() {
			return newsList.size();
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
			
			ViewHolder holder ;
			
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else {
				holder  = new ViewHolder();
				convertView = View.inflate(getContext(), R.layout.information_news_item, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}
			
			News news = newsList.get(position);
			holder.tv_content.setText(news.getNewsContent());
			// The "$YH$" marker is removed from the shown title, and titles containing the "[短讯]"
			// marker hide the content line.
			holder.tv_title.setText(news.getNewsTitle().replace("$YH$", ""));
			
			if(news.getNewsTitle().contains("[短讯]")){
				holder.tv_content.setVisibility(View.GONE);
			}else {
				// Visibility is set back explicitly because rows are recycled and may come from a
				// hidden-content row.
				holder.tv_content.setVisibility(View.VISIBLE);
				
			}
			
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_title;
			TextView tv_content;
		}
		
	}


	@Override
	public void onDownPullRefresh() {
		// Pull-down reloads the current category from the start.
		getServiceData(PULL,"");
		
	}


	@Override
	public void onLoadMoring() {
		// Load-more continues from the time of the last item held.
		getServiceData(MORE,"");
	}
}
