/*
 * Shows the detail screen for the item named by the brandId intent extra. onCreate asks the server
 * for the detail, and onGetData fills the text views, two WebViews and a looping picture carousel
 * from the JSON reply. The carousel holds the pictures plus one extra page at each end. A
 * single-thread timer posts to a main-thread handler to advance it, and onPageScrolled jumps from
 * an end copy to the matching real page so scrolling appears endless. Clicks open the map, store
 * list, credit application or a call dialog, send a like request, or post an access record, using
 * the ids and coordinates saved from the reply.
 */
package com.o2o.customer.credit.domestictour;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.o2o.customer.bean.response.DeliciousPicData;
import com.o2o.customer.credit.ApplyCreditActivity;
import com.o2o.customer.credit.CreditLocationActivity;
import com.o2o.customer.credit.DeliPagerAdapter;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.FormatMathUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ViewPager listener, so page-change callbacks drive both the dot indicator and
 * the wrap-around jump.
 */
public class DomesticTourDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    @ViewInject(R.id.delicious_detail_jieshao)
	private TextView jieshao;
	@ViewInject(R.id.delicious_detail_webview)
    private WebView mWebView;
	@ViewInject(R.id.delicious_detail_webviewjieshao)
    private WebView mWebViewintro;
	@ViewInject(R.id.circlulate_pager)
    private ViewPager mvPager;
    private DeliPagerAdapter mCirculatePagerAdapter;
    /**
     * Created only in view(), so it stays null when the reply has no pictures; onDestroy checks
     * for that.
     */
    private ScheduledExecutorService scheduledExecutorService; 
    @ViewInject(R.id.delicious_detail_name)
	private TextView allName;
    @ViewInject(R.id.delicious_detail_pace)
	private TextView priceView;
    @ViewInject(R.id.delicious_detail_pace_null)
	private TextView pricenull;
    @ViewInject(R.id.delicious_detail_distance)
	private TextView diatance;
    @ViewInject(R.id.delicious_detail_data)
	private TextView validityPeriod;
    @ViewInject(R.id.delicious_detail_assitnums)
	private TextView assitnums;
    @ViewInject(R.id.delicious_detail_pointassit)
	private ImageView assiticon;
    @ViewInject(R.id.delicious_detail_address)
	private TextView merchantAddress;
    @ViewInject(R.id.delicious_detail_lindistance)
	private LinearLayout lindistance;
	/**
	 * Request codes passed to GetServiceTask and handed back as what in onGetData to pick the
	 * parsing branch.
	 */
	private static final int DOMESTICTOUR_DETAIL = 1;
	private static final int DOMESTICTOUR_POINT = 2;
	private BitmapUtils bitmapUtils;
	/**
	 * True until a like succeeds or the detail reply reports one already made; while false,
	 * tapping the like icon sends nothing.
	 */
	private boolean isPointassit = true;
	/**
	 * Filled from the detail reply, or set to an empty list when the reply has no pictures, in
	 * which case no carousel is built.
	 */
	private List<DeliciousPicData> picList = null;
	/**
	 * Page count including the two padding pages, set by setImg and read by onPageScrolled to find
	 * the last page.
	 */
	private int imgsize = 0;
	/**
	 * Carousel pages, picList.size() + 2 long: slot 0 mirrors the last picture and the final slot
	 * mirrors the first.
	 */
	private ImageView mImageViews[];
	/**
	 * Pager position the timer advances from; onPageSelected keeps it equal to the shown page.
	 */
	private int currentIndex= 0;
	/**
	 * Indicator dots, one per picture, added to group in view().
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	@ViewInject(R.id.viewGroup)
    private ViewGroup group;
	/**
	 * Number shown in the call dialog; stays empty until the detail reply sets it.
	 */
	private String phonenum = "";
	private String longitude;
	private String latitude;
	private String merchant_name;
	private String address;
	private int brandId;
	private int zannumdata;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.domestictourdetail);
		ViewUtils.inject(this);
		// The distance row shows only when the location-city flag is not "0"; onGetData repeats
		// this check.
		if("0".equals(GlobalParams.isLocationCity))
		{
			lindistance.setVisibility(View.GONE);
		}
		else
		{
			lindistance.setVisibility(View.VISIBLE);	
		}
		// Pictures show public_bigpic while loading and when loading fails.
		bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.public_bigpic);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_bigpic);
		setwebview(mWebView);
		setwebview(mWebViewintro);
		// Sent after both WebViews are configured, since the reply loads HTML into them.
		getServiceData(DOMESTICTOUR_DETAIL);
	}
	
	/**
	 * Enables JavaScript and hides zoom controls; returning false from the client below makes
	 * tapped links load inside the same WebView.
	 */
	public void setwebview(WebView web)
	{
		web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDisplayZoomControls(false);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
        web.setWebViewClient(new MyWebViewClient());
	}
	
	private class MyWebViewClient extends WebViewClient {  

	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            return false;  
	        }  

	    }  
	
	/**
	 * Runs once picList is non-empty. It adds one 9dp dot with 3dp side margins per picture, the
	 * first focused to match the starting page 1, then builds pages, adapter and timer. The timer
	 * first fires after 5 seconds, then 5 seconds after each run ends.
	 */
	public void view()
	{
		imageViews = new ImageView[picList.size()];
        for (int i = 0; i < picList.size(); i++) {
            imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            		DensityUtil.dip2px(this, 9), DensityUtil.dip2px(this, 9));
            params.setMargins(DensityUtil.dip2px(this, 3), 0, DensityUtil.dip2px(this, 3), 0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;

            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.delicious_focus);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.delicious_unfocus);
            }

            group.addView(imageViews[i]);
        }
        initImg();
		setAdapter();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		 scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}
	
	 /**
	  * Example: 3 pictures give 5 pages, each filling the pager and stretched with FIT_XY.
	  */
	 public void initImg() {
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.MATCH_PARENT);
	        int length = picList.size() + 2;
	        mImageViews = new ImageView[length];
	        
	        for (int i = 0; i < length; i++) {
	            ImageView imageView = new ImageView(this);
	            imageView.setLayoutParams(params);
	            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            mImageViews[i] = imageView;
	        }
	        setImg(length);
	    }
	 
	/**
	 * Picture i goes in slot i+1. With 3 pictures, slots 1, 2, 3 show pictures 0, 1, 2, slot 0
	 * shows picture 2 and slot 4 shows picture 0. Only the real slots get a click handler.
	 */
	public void setImg(int length)
	{
		this.imgsize = length;
		for (int i = 0; i < length; i++) {
			if(i<length-2)
			{
				// A final copy of i so the listener can capture it; it is the tapped picture's
				// 0-based position.
				final int index = i;
				bitmapUtils.display(mImageViews[i+1], "https://www.tourapp.example/otoserve"+picList.get(i).getPic_url());
				mImageViews[i+1].setOnClickListener(new View.OnClickListener()
				{
	
					@Override
					public void onClick(View v) {
					// The viewer receives the picture paths as stored in the reply, without the
					// prefix added for display.
					ArrayList<String> picurl = new ArrayList<String>();
					for(int i=0;i<picList.size();i++)
					{
						picurl.add(picList.get(i).getPic_url());
					}
					Intent intent = new Intent(DomesticTourDetailActivity.this,DomesticTourImageActivity.class);
					intent.putStringArrayListExtra("piclist", picurl);
					intent.putExtra("position", index);
					startActivity(intent);
					}
				});
			}
		  }
		bitmapUtils.display(mImageViews[0], "https://www.tourapp.example/otoserve"+picList.get(picList.size()-1).getPic_url());
		bitmapUtils.display(mImageViews[length-1],"https://www.tourapp.example/otoserve"+picList.get(0).getPic_url());
	}
	public void setAdapter()
	{
        mCirculatePagerAdapter = new DeliPagerAdapter(this,mImageViews);
        ViewGroup.LayoutParams params = mvPager.getLayoutParams();
		// Height is 30/64 of the window width in integer math; a 1080-pixel width gives 32400 / 64
		// = 506 pixels.
		params.height = GlobalParams.windowWidth * 30 / 64;
		params.width = GlobalParams.windowWidth;
		mvPager.setLayoutParams(params);
        mvPager.setAdapter(mCirculatePagerAdapter);
        mvPager.setOnPageChangeListener(this);
        // Starts on page 1, the first real picture, not padding page 0.
        mvPager.setCurrentItem(1);
	}
	
	private class ViewPagerTask implements Runnable{
		   
	    @Override
	    public void run() {   
	        // Runs on the executor thread, so the index change and the page change are both
	        // posted to the main thread through the handler. onPageSelected resets currentIndex
	        // after each jump.
	        handler.obtainMessage().sendToTarget();

	    }  

	}
	
	/**
	 * Each message moves the pager one page on with animation. When that reaches the end copy,
	 * onPageScrolled swaps it for page 1, and onPageSelected then sets currentIndex back to 1.
	 */
	private Handler handler = new Handler (){
	    @Override  
	    public void handleMessage(Message msg) {         
	        mvPager.setCurrentItem(++currentIndex, true);
	    }     
	    
	};  
	
	@OnClick(value={R.id.delicious_detail_back,R.id.delicious_detail_pointassit,R.id.delicious_detail_map,
			R.id.delicious_detail_phone,R.id.delicious_detail_store,R.id.delicious_detail_credit})
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.delicious_detail_back:
			finish();
			break;
		case R.id.delicious_detail_pointassit:{
			// Only sends a like while isPointassit is true; it turns false after a success or when
			// the reply says one was already made.
			if(isPointassit){
				getServiceData(DOMESTICTOUR_POINT);
			}	
			break;
		}
		case R.id.delicious_detail_map:{
			Intent intentmap = new Intent(this,CreditLocationActivity.class);
			// These extras are the strings saved from the detail reply; before it arrives they are
			// null, and a JSON null arrives as the text "null".
			intentmap.putExtra("longitude", longitude);
			intentmap.putExtra("latitude", latitude);
			intentmap.putExtra("merchant_name", merchant_name);
			intentmap.putExtra("address", address);
			System.out.println("longitude="+longitude+"latitude"+latitude+"merchant_name"+merchant_name+"address"+address);
			startActivity(intentmap);
			break;
		}
		case R.id.delicious_detail_phone:{
			// Records the access with type "7", the item id and "1", then shows the confirm
			// dialog; the call happens only if the user taps its call button.
			getservicerecord("7",String.valueOf(brandId),"1");
			callphone(phonenum);
			break;
		}
		case R.id.delicious_detail_store:{
			Intent intent = new Intent();
			intent.setClass(this, DomesticTourStoreActivity.class);
			intent.putExtra("brandId", String.valueOf(brandId));
			startActivity(intent);
			break;
		}
		case R.id.delicious_detail_credit:{
			// Record type "11" with empty content type and call flag.
			getservicerecord("11","","");
			Intent intentcred = new Intent(this, ApplyCreditActivity.class);
			startActivity(intentcred);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Both requests carry the city id, app type, the brandId extra as internalId and the user id.
	 * Both pass this as the callback, so the reply reaches onGetData with the same code. Only the
	 * detail request adds coordinates, and only when the location-city flag is "1".
	 */
	protected void getServiceData(int what)
	{
		RequestParams params;
		switch (what) {
		case DOMESTICTOUR_DETAIL:{
			params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("internalId",getIntent().getStringExtra("brandId"));
			params.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
					params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
					params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			System.out.println("internalId"+getIntent().getStringExtra("brandId")+"userId"+String.valueOf(getUserInfo().getUserid())+GlobalParams.LONGITUDE+GlobalParams.LATITUDE);
			new GetServiceTask<Object>().getServiceData4PostParse(params,"https://www.tourapp.example/otos/internalController/getInternalDetail",this,true,DOMESTICTOUR_DETAIL,this);
			break;
		}
		case DOMESTICTOUR_POINT:{
			params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType", GlobalParams.APPTYPE);
			params.addBodyParameter("internalId",getIntent().getStringExtra("brandId"));
			params.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
			System.out.println("userid"+String.valueOf(getUserInfo().getUserid())+"internalId"+getIntent().getStringExtra("brandId"));
			new GetServiceTask<Object>().getServiceData4PostParse(params,"https://www.tourapp.example/otos/internalController/dianZhan",this,true,DOMESTICTOUR_POINT,this);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case DOMESTICTOUR_DETAIL:{
			try {
				String stringobj = (String)obj;
				JSONObject result;
				result = new JSONObject(stringobj);
				System.out.println("contact"+result);
				String resCode = String.valueOf(result.get("resCode"));
				// Nothing on screen changes unless resCode is "0". A key missing from the reply
				// makes get throw JSONException, which is printed and leaves the later fields
				// unset.
				if("0".equals(resCode)){
					Gson gson = new Gson();
	    			Type type = new TypeToken<ArrayList<DeliciousPicData>>(){}.getType();
	    			picList = gson.fromJson(result.getJSONArray("internalPicList").toString(), type);
	    			// Otherwise an empty list replaces a null result, and no carousel, dots or
	    			// timer are created.
	    			if(picList!=null&&picList.size()!=0){
	    				view();
	    			}else{
	    				picList = new ArrayList<DeliciousPicData>();			
	    			}
					JSONObject data = (JSONObject)result.get("resBody");
					// brandId is reused by the phone record and the store screen.
					brandId = data.getInt("id");
					longitude = String.valueOf(data.get("longitude"));
					latitude = String.valueOf(data.get("latitude"));
					merchant_name = String.valueOf(data.get("merchant_name"));
					address = String.valueOf(data.get("mendian_info"));
					allName.setText(String.valueOf(data.get("merchant_name")));
					String price = String.valueOf(data.get("price"));
					// String.valueOf turns JSON null into the text "null", so null, empty and zero
					// prices all show the placeholder view instead; a price of 88 shows as ¥88.
					if("null".equals(price)||"".equals(price)||"0.00".equals(price)||"0".equals(price)){
						pricenull.setVisibility(View.VISIBLE);
						priceView.setVisibility(View.GONE);
					}else{
						pricenull.setVisibility(View.GONE);
						priceView.setVisibility(View.VISIBLE);
						priceView.setText("¥"+price);
					}
					validityPeriod.setText(String.valueOf(data.get("begin_time"))+"至"+String.valueOf(data.get("end_time")));
					// optInt falls back to 0 when zan_num is absent or not a number; the like
					// reply shows this value plus one.
					zannumdata = data.optInt("zan_num", 0);
					assitnums.setText(String.valueOf(zannumdata)+"人");
					String html = String.valueOf(data.get("youhui_info"));
					String jingdian_info = String.valueOf(data.get("jingdian_info"));
					// Loaded with no base URL, so the HTML is shown as given.
					mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null); 
					if("null".equals(jingdian_info)||"".equals(jingdian_info)){
						jieshao.setVisibility(View.GONE);
						mWebViewintro.setVisibility(View.GONE);
					}else{
						jieshao.setVisibility(View.VISIBLE);
						mWebViewintro.setVisibility(View.VISIBLE);
						mWebViewintro.loadDataWithBaseURL(null, jingdian_info, "text/html", "utf-8", null); 
					}
					merchantAddress.setText(String.valueOf(data.get("mendian_info")));
					phonenum = String.valueOf(data.get("phone"));
					// zhanFlag sits beside resBody, not inside it; "1" marks the item as already
					// liked and disables further like taps.
					if("1".equals(String.valueOf(result.get("zhanFlag")))){
						assiticon.setImageResource(R.drawable.icon_yes_assist);
						isPointassit = false;
					}
					if("0".equals(GlobalParams.isLocationCity))
					{
						lindistance.setVisibility(View.GONE);
					}
					else
					{
						lindistance.setVisibility(View.VISIBLE);	
					}
					// When the distance is not "null", 2345 becomes 2.345 and goes to
					// FormatMathUtil.formatDouble with 1, then gets "km". 850 prints as "850.0m"
					// because the double is turned to text directly.
					if(!"null".equals(String.valueOf(data.get("distance")))){
						String dis = "";
						if(data.getDouble("distance")>=1000){
							double kilometers = data.getDouble("distance")/1000;
							dis = String.valueOf(FormatMathUtil.formatDouble(kilometers, 1))+"km";
						}else{
							dis = String.valueOf(data.getDouble("distance"))+"m";
						}
						diatance.setText(dis);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case DOMESTICTOUR_POINT:{
			try {
				String stringobj = (String)obj;
				JSONObject result;
				result = new JSONObject(stringobj);
				String resCode = String.valueOf(result.get("resCode"));
				// The server's resBody text is shown as the toast. The shown count is the detail
				// count plus one, and isPointassit turning false stops a second request.
				if("0".equals(resCode)){
					Toast.makeText(getApplicationContext(), String.valueOf(result.get("resBody")), Toast.LENGTH_SHORT).show();
					assitnums.setText(String.valueOf(zannumdata+1)+"人");
					assiticon.setImageResource(R.drawable.icon_yes_assist);
					isPointassit = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
		// Every code, including the access-record code 10, is also passed to the base class.
		super.onGetData(obj, what);
	}
	
	 /**
	  * Shows a confirm dialog with the number, 80% of the screen width. Its call button starts
	  * ACTION_CALL with a tel: URI. Taps outside do not close it; only the two buttons dismiss it.
	  */
	 public void callphone(String phonenum){
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.deliciousphonedialog);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = dialog.getWindow();
			WindowManager m;
			m = getWindowManager();
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
			p.width =  (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8  
			dialogWindow.setAttributes(p); 
			TextView content=(TextView)dialog.findViewById(R.id.publicdialog_title);
			content.setText(phonenum);
			Button ok=(Button)dialog.findViewById(R.id.publicdialog_OKBT);
			Button no=(Button)dialog.findViewById(R.id.publicdialog_NOBT);
			ok.setText("呼叫");
			no.setText("取消");
			ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Uses the method parameter, which shadows the field of the same name.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phonenum));  
					startActivity(intent); 
					dialog.dismiss();
				}
			});
			no.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
        // Acts only once a scroll has settled at offset 0. With 3 pictures imgsize is 5. Settling
        // on page 0 jumps without animation to page 3, the last real picture, and settling on page
        // 4 jumps to page 1, so the loop shows no visible jump.
        if(positionOffset==0.0){
        	if(position==0){
    			mvPager.setCurrentItem(imgsize-2,false);
    			System.out.println("ok");
    		}
    		else if(position == imgsize-1){
    			mvPager.setCurrentItem(1,false);
    		}
        }
	}

	@Override
	public void onPageSelected(int position) {
		// Keeping currentIndex in step makes the next timer tick start from the page the user
		// left. Dot i matches page i+1, so padding pages 0 and imgsize-1 highlight no dot until
		// onPageScrolled moves to the real page.
		currentIndex = position;
		 for (int i = 0; i < imageViews.length; i++) {
             // 选中的图片背景改变
             if (i == position - 1)
                 imageViews[i].setBackgroundResource(R.drawable.delicious_focus);
             else
                 imageViews[i].setBackgroundResource(R.drawable.delicious_unfocus);
         }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow stops the timer so it posts no more page-advance messages after the screen
		// is gone; the field is null when no carousel was built.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
	}
	
	/**
	 * Posts an access record with the given type, content type and call flag, sending the user id
	 * under both userId and userid. Code 10 matches no case in onGetData, so its reply only
	 * reaches super.onGetData.
	 */
	public void getservicerecord(String record,String contentType,String toCall)
	   {
	       RequestParams phparams=new RequestParams();
	       phparams.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
	       phparams.addBodyParameter("appType",GlobalParams.APPTYPE);
	       phparams.addBodyParameter("localCity",String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
	       phparams.addBodyParameter("recordType",record);
	       phparams.addBodyParameter("contentType",contentType);
	       phparams.addBodyParameter("userid",String.valueOf(getUserInfo().getUserid()));
	       phparams.addBodyParameter("toCall",toCall);
	       new GetServiceTask<Object>().getServiceData4PostParse(
	               phparams, "https://www.tourapp.example/otos/AccessRecord/Record",
	               this, false, 10, this);
		}

}
