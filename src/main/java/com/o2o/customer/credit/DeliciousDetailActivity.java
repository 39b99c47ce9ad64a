/*
 * Shows the detail of one food merchant's offer. onCreate asks the server for the detail, and
 * onGetData fills in the text fields, the HTML offer text in the WebView, the like count and the
 * distance. When pictures come back, onGetData also builds a looping picture pager with indicator
 * dots. The pager has two extra edge pages, so onPageScrolled can jump from an edge copy to the
 * matching real page without animation. A single-thread scheduler posts to a main-thread Handler
 * every five seconds to move the pager on. Clicks open the map, the store list, the credit
 * application or a call dialog, or send a like, which is blocked once the like is recorded or the
 * server reports an earlier one.
 */
package com.o2o.customer.credit;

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
import com.o2o.customer.bean.response.DeliciousStoreData;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.utils.FormatMathUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliciousDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private BitmapUtils bitmapUtils;
	/**
	 * Request codes: the same value is passed to GetServiceTask and comes back as the what
	 * argument of onGetData, which uses it to choose how to parse the reply.
	 */
	private static final int DELICIOUS_DETAIL=1;
	private static final int DELICIOUS_POINT=2;
	
	private DeliPagerAdapter mCirculatePagerAdapter;
	
	@ViewInject(R.id.circlulate_pager)
	private ViewPager mvPager;
	
	/**
	 * Stays true until a like succeeds or the detail reply carries zhanFlag "1"; while it is true,
	 * a tap on the like icon sends another dianZhan request.
	 */
	private boolean isPointassit=true;
	@ViewInject(R.id.delicious_detail_name)
	private TextView allName;//品牌名字
	
	@ViewInject(R.id.delicious_detail_pinpai)
	private TextView merchantName;//品牌
	@ViewInject(R.id.delicious_detail_data)
	private TextView validityPeriod;//有效期
	@ViewInject(R.id.delicious_detail_webview)
	private WebView mWebView;
	
	@ViewInject(R.id.delicious_detail_distance)
	private TextView diatance;
	
	@ViewInject(R.id.delicious_detail_address)
	private TextView merchantAddress;
	
	@ViewInject(R.id.delicious_detail_assitnums)
	private TextView assitnums;
	@ViewInject(R.id.delicious_detail_pointassit)
	private ImageView assiticon;
	
	@ViewInject(R.id.delicious_detail_store_nums)
	private TextView storeNums;//所有门店个数

	private List<DeliciousPicData> picList =null;
	/**
	 * Page count of the pager, which is the picture count plus two edge copies (3 pictures give
	 * 5). It stays 0 until setImg runs.
	 */
	private int imgsize=0;
	/**
	 * Follows the selected page through onPageSelected, so the timer's handler moves on from
	 * wherever a manual swipe left the pager.
	 */
	private int currentIndex = 0;
	/**
	 * Indicator dots, one per picture. They exist only after view() runs, and the pager listener
	 * is also set only then, so onPageSelected never sees this array as null.
	 */
	private ImageView[] imageViews =null;  
	private ScheduledExecutorService scheduledExecutorService; 
	/**
	 * Pager pages: index 0 repeats the last picture, indexes 1..n hold the pictures in order, and
	 * index n+1 repeats the first.
	 */
	private ImageView mImageViews[];
	@ViewInject(R.id.viewGroup)
	private ViewGroup group;
	private ImageView imageView=null;
	/**
	 * Like count from the detail reply. A successful like shows this value plus one but does not
	 * store it.
	 */
	private int zannumdata;
	private String phonenum="";
	private String longitude;
	private String latitude;
	
	private String merchant_name;
	private String address;
	/**
	 * The merchant id from resBody, used for the store list and the call record. The detail
	 * request itself sends the intent's "brandId" extra as foodId.
	 */
	private int brandId;
	
	@ViewInject(R.id.delicious_detail_lindistance)
	private LinearLayout lindistance;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deliciousdetail);
		ViewUtils.inject(this);
		// Hides the distance row when the current city is not the located one. onGetData repeats
		// this check after the reply.
		if("0".equals(GlobalParams.isLocationCity)){
			lindistance.setVisibility(View.GONE);
		}else{
			lindistance.setVisibility(View.VISIBLE);
		}
		
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.public_bigpic);  
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.public_bigpic); 
		
		// JavaScript is enabled because the offer text from the server is loaded as HTML into this
		// view.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		
		// Only the detail is fetched here. The pager, dots and timer are built later, in
		// onGetData, and only if pictures arrive.
		getServiceData(DELICIOUS_DETAIL);
	}
	
	 public void view() {  
		 	// Builds one 9dp-square dot per picture with 3dp side margins and marks the first one
		 	// focused, because setAdapter opens the pager on the first real picture. After the
		 	// dots, it builds the pages and the adapter, then starts the timer. The timer is
		 	// created on each call and stopped only in onDestroy.
		 	imageViews = new ImageView[picList.size()];  
		 	
		 	for (int i = 0; i < picList.size(); i++) {  
		 		imageView = new ImageView(this);  
		 		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 9), DensityUtil.dip2px(this,9));  
		 		layoutParams.setMargins(DensityUtil.dip2px(this,3), 0, DensityUtil.dip2px(this,3), 0);  
		 		imageView.setLayoutParams(layoutParams);  
		 		
		 		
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
	        
	        scheduledExecutorService = Executors  
	                .newSingleThreadScheduledExecutor();  
	        // 当Activity显示出来后，每五秒钟切换一次图片显示  
	        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5,  
	                TimeUnit.SECONDS);  
	      
	    } 
	
	public void initImg(){
    	LinearLayout.LayoutParams params = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	// Two extra slots for the edge copies. For example, with 3 pictures there are 5 pages (0
    	// to 4).
    	int length=picList.size()+2;
        mImageViews = new ImageView[length];
        for(int i=0;i<length;i++){
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViews[i] = imageView;
        }
        setImg(length);
    }

    public void setImg(final int length){
    	imgsize=length;
        for(int i=0;i<length;i++){
            // Loads picture i into page i+1. Only the real pages get a click listener, so the edge
            // copies open nothing when tapped.
            if(i<length-2){
            	final int index=i; 
            	bitmapUtils.display(mImageViews[i+1],
    		 			 "https://www.service.example/otoserve"+ picList.get(i).getPic_url());
            	 mImageViews[i + 1].setOnClickListener(new View.OnClickListener() {
                 	@Override
                 	public void onClick(View v) {
                 		// The viewer receives the relative picture paths, without the host prefix
                 		// used for display, and the index of the tapped picture.
                 		ArrayList<String> picurl=new ArrayList<String>();
                 		for(int i=0;i<picList.size();i++){
                 			picurl.add(picList.get(i).getPic_url());
                 		}
                 		Intent intent=new Intent(DeliciousDetailActivity.this,DeliciousDetailImageActivity.class);
                 		intent.putStringArrayListExtra("piclist", picurl);
                 		intent.putExtra("position", index);
                 		startActivity(intent);
                 	}
                 });
            }
        }
        // The edge copies: page 0 shows the last picture and the final page shows the first, so a
        // swipe past either end looks continuous until onPageScrolled jumps.
        bitmapUtils.display(mImageViews[0],
	 			 "https://www.service.example/otoserve"+ picList.get(picList.size()-1).getPic_url());
        bitmapUtils.display(mImageViews[length-1],
	 			 "https://www.service.example/otoserve"+ picList.get(0).getPic_url());
    }
    
    public void setAdapter(){
    	mCirculatePagerAdapter=new DeliPagerAdapter(this,mImageViews);
    	android.view.ViewGroup.LayoutParams layoutParams = mvPager.getLayoutParams();
		// Keeps a 64:30 aspect ratio with integer division. For example, a width of 1080 gives
		// 1080*30/64 = 506.
		layoutParams.height = GlobalParams.windowWidth*30/64;
		layoutParams.width = GlobalParams.windowWidth;
		this.mvPager.setLayoutParams(layoutParams);
    	mvPager.setAdapter(mCirculatePagerAdapter);
    	mvPager.setOnPageChangeListener(this);
    	// Opens on page 1, the first real picture, rather than on the edge copy at 0.
    	mvPager.setCurrentItem(1);
    }
	@OnClick({ R.id.delicious_detail_back,R.id.delicious_detail_pointassit,R.id.delicious_detail_map,R.id.delicious_detail_store,R.id.delicious_detail_credit,R.id.delicious_detail_phone})
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.delicious_detail_back:
			finish();
			break;
		
		case R.id.delicious_detail_pointassit:		
			if(isPointassit){
				getServiceData(DELICIOUS_POINT);
			}
			break;
		case R.id.delicious_detail_map:
			Intent intentmap=new Intent(this,CreditLocationActivity.class);
			intentmap.putExtra("longitude", longitude);
			intentmap.putExtra("latitude", latitude);
			intentmap.putExtra("merchant_name", merchant_name);
			intentmap.putExtra("address", address);
			startActivity(intentmap);
			break;
		case R.id.delicious_detail_phone:
			// Records the call attempt with the merchant id before showing the call dialog. The
			// record is sent even if the user cancels.
			getservicerecord("1",String.valueOf(brandId),"1");
			callphone(phonenum);
			break;
		case R.id.delicious_detail_store:
			Intent intent=new Intent();
			intent.setClass(this, DeliciousStoreActivity.class);
			intent.putExtra("brandId", String.valueOf(brandId));
			startActivity(intent);
			break;
		case R.id.delicious_detail_credit:
			// Records the tap and sends an analytics event tagged with the merchant name before
			// opening the credit application.
			getservicerecord("11","","");
			Map<String, String> map = new HashMap<String, String>();
			map.put("商户", merchant_name);
			MobclickAgent.onEventValue(DeliciousDetailActivity.this,
					"shanghudetailkaika", map, 12);
			Intent intentcred=new Intent(this,ApplyCreditActivity.class);
			startActivity(intentcred);
			break;
		default:
			break;
		}
	}
	
	protected void getServiceData(int what) {
		RequestParams params;
		switch (what) {			
		case DELICIOUS_DETAIL:
			// Location is added only when the current city is the located one, which matches when
			// the distance row is shown.
			params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType",GlobalParams.APPTYPE);
			params.addBodyParameter("foodId", getIntent().getStringExtra("brandId"));
			params.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
			if("1".equals(GlobalParams.isLocationCity)){
				params.addBodyParameter("longitude", GlobalParams.LONGITUDE);
				params.addBodyParameter("latitude", GlobalParams.LATITUDE);
			}
			
			new GetServiceTask<String>().getServiceData4PostParse(params,
					"https://www.service.example/otos/foodController/getFoodDetail", this, true, DELICIOUS_DETAIL, this);
			
			break;
		// The like request sends the same fields as the detail request, except for the location.
		case DELICIOUS_POINT:
			params = new RequestParams("UTF-8");
			params.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
			params.addBodyParameter("appType",GlobalParams.APPTYPE);
			params.addBodyParameter("foodId", getIntent().getStringExtra("brandId"));
			params.addBodyParameter("userId",String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<String>().getServiceData4PostParse(params,
					"https://www.service.example/otos/foodController/dianZhan", this, true, DELICIOUS_POINT, this);
			
			break;
			
		
		}
		
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		String resCode;
		switch (what) {
	
		case DELICIOUS_DETAIL:
			try {
				String stringobj=(String) obj;
				JSONObject result=new JSONObject(stringobj);
				// Every field below is read only when resCode is "0". A missing key throws a
				// JSONException, which is printed, and the rest of the fields are left unset.
				resCode = String.valueOf(result.get("resCode"));
				if ("0".equals(resCode)) {

					Gson gson=new Gson();
					Type type=new TypeToken<ArrayList<DeliciousPicData>>(){}.getType();			
		          JSONArray picArray=result.optJSONArray("foodPicList");
		          // An absent or empty list leaves the pager unbuilt. picList is then replaced
		          // with an empty list, so later size checks do not meet null.
		          picList=picArray==null?null:(List<DeliciousPicData>)gson.fromJson(picArray.toString(), type);
		          if(picList!=null&&picList.size()!=0){
		        	  
		        	  view();
		          }else{
		        	  picList=new ArrayList<DeliciousPicData>(); 
		          }
		          
		        JSONObject data=(JSONObject) result.get("resBody");
		        
		        brandId=data.getInt("id");
		        // JSON nulls come back as the string "null" through String.valueOf, and that
		        // string is what the map screen receives.
		        longitude=String.valueOf(data.get("longitude"));
		        latitude=String.valueOf(data.get("latitude"));
		        merchant_name=String.valueOf(data.get("merchant_name"));
		        address=String.valueOf(data.get("mendian_info"));
		        allName.setText(String.valueOf(data.get("merchant_name")));
		       
		        merchantName.setText("商户品牌："+data.get("parent_merchant_name"));
		        validityPeriod.setText(String.valueOf(data.get("begin_time"))+"至"+String.valueOf(data.get("end_time")));
		        zannumdata=data.optInt("zan_num", 0);
				assitnums.setText(String.valueOf(zannumdata)+"人");
			    String html=String.valueOf(data.get("youhui_info"));	
			    mWebView.loadDataWithBaseURL(null,html,"text/html", "utf-8",null);
				
				merchantAddress.setText(String.valueOf(data.get("mendian_info")));
				phonenum=String.valueOf(data.get("phone"));
				String zanflag=String.valueOf(result.get("zhanFlag"));
				// The server says this user already liked the offer, so the icon shows it and
				// further taps send nothing.
				if("1".equals(zanflag)){
					assiticon.setImageResource(R.drawable.icon_yes_assist);
					isPointassit=false;
				}
				Type type1=new TypeToken<ArrayList<DeliciousStoreData>>(){}.getType();
				JSONArray storeArray=result.optJSONArray("foodLianSuo");
				List<DeliciousStoreData> storelist=storeArray==null?null:(List<DeliciousStoreData>)gson.fromJson(storeArray.toString(), type1);
				// The store count text is set only when foodLianSuo is present. Otherwise the
				// layout's own text stays.
				if(storelist!=null){
					storeNums.setText("查看全部"+storelist.size()+"家门店");
				}
				if("0".equals(GlobalParams.isLocationCity)){
					lindistance.setVisibility(View.GONE);
				}else{
					lindistance.setVisibility(View.VISIBLE);
				}
				// A JSON null distance prints as "null" and leaves the text unchanged. Otherwise,
				// 1000 m or more is shown in kilometres: 2345 becomes 2.345, which is formatted to
				// one decimal with "km". Smaller values keep the double's form, so 850 shows as
				// "850.0m".
				if(!("null".equals(String.valueOf(data.get("distance"))))){
					String dis;
					if((data.getDouble("distance")>=1000.0)){
						double kilometers=data.getDouble("distance")/1000;
						dis=String.valueOf(FormatMathUtil.formatDouble(kilometers, 1))+"km";
					}else{
						dis=data.getDouble("distance")+"m";
					}
					diatance.setText(dis);
				}
				
				}
			} catch (JSONException e) {
	
			e.printStackTrace();
		}
		break;
	case DELICIOUS_POINT:
		 try {
			 String stringobj=(String) obj;
		    JSONObject result=new JSONObject(stringobj);
		    resCode = String.valueOf(result.get("resCode"));
			if ("0".equals(resCode)) {
				
				// Shows the server's message and raises the displayed count by one without
				// fetching the detail again.
				Toast.makeText(getApplicationContext(), String.valueOf(result.get("resBody")), Toast.LENGTH_SHORT).show();
	        	assitnums.setText(String.valueOf(zannumdata+1)+"人");
				assiticon.setImageResource(R.drawable.icon_yes_assist);
				isPointassit=false;			
			}
		} catch (JSONException e) {
	
			e.printStackTrace();
	}
		 
		break;
		}
		// Runs for every code, including 10 from getservicerecord, which has no case of its own
		// here.
		super.onGetData(obj, what);
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load tapped links itself instead of handing them to
			// another app.
			return false;
		}
	}
	public void callphone(final String phonenum){
		final Dialog dialog=new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// The dialog is 80% of the screen width. It closes only through its buttons, because taps
		// outside are ignored.
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		
		TextView title=(TextView) dialog.findViewById(R.id.publicdialog_title);
		title.setText(phonenum);
		Button buttonOK = (Button) dialog.findViewById(R.id.publicdialog_OKBT);
		Button buttonNO = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		buttonOK.setText("呼叫");
		buttonNO.setText("取消");
		buttonOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// ACTION_CALL dials straight away with the number from the detail reply, rather
				// than opening the dialer for the user to confirm.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:"+phonenum));
	startActivity(intent);
	dialog.dismiss();
			}

		});
		buttonNO.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
	
			}
		});
		dialog.show();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	     
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Acts only when a scroll has settled (offset 0). On the copy at 0 it jumps to page n, the
		// real last picture, and on the copy at n+1 it jumps to page 1. For example, with 3
		// pictures, page 4 jumps to 1. The jump has no animation, so the switch is not seen.
		if(positionOffset==0){
			if(position==0){
				 mvPager.setCurrentItem(imgsize-2, false);
			}else if(position==imgsize-1){
				mvPager.setCurrentItem(1,false);
			}
			
		}
		
	}

	@Override
	public void onPageSelected(int position) {
	// Dot i belongs to page i+1. On the edge pages (0 and n+1), no index matches, so all dots are
	// unfocused until the jump in onPageScrolled selects a real page.
	currentIndex = position; 
		
		
		for (int i = 0; i < imageViews.length; i++) {  
            if (i == position-1) {  
                imageViews[i]  
                        .setBackgroundResource(R.drawable.delicious_focus);  
            } else {  
                imageViews[i]  
                        .setBackgroundResource(R.drawable.delicious_unfocus);  
            } 
		
	}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();  
        // The scheduler exists only if pictures were shown. Stopping it ends the five-second posts
        // to the handler after the activity is gone.
        if (scheduledExecutorService != null) {  
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService=null;
            
        }
	}
	
	private class ViewPagerTask implements Runnable {  
        @Override  
        public void run() {  
            // Runs on the executor thread, so nothing changes here. The counter and page change go
            // through the handler so both are touched only on the thread that created the
            // handler.
            handler.obtainMessage().sendToTarget();  
        }  
  
    }  
    /**
     * Created when the activity is constructed, so it runs on the main thread, where the pager can
     * be changed. Each message moves one page on with animation, and onPageScrolled wraps the edge
     * copies.
     */
    private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
        	currentIndex = currentIndex + 1;
        	mvPager.setCurrentItem(currentIndex, true); 
        }  
  
    };
    
	// 上传浏览记录数据
    public void getservicerecord(String record,String contentType,String toCall) {
		// Sends the user id under both "userId" and "userid". Request code 10 has no case in
		// onGetData, so the reply goes only to the base class.
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("toCall", toCall);
		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.service.example/otos/AccessRecord/Record", this, false, 10, this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in onPause, so these two calls must stay
		// paired with the activity's lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
}
