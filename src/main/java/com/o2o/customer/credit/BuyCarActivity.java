/*
 * Shows a car-brand screen with an auto-advancing image carousel above a paged two-column brand
 * list, both loaded with POST requests whose responses arrive in onGetData under the request codes
 * SHOW_LIST and GET_LunBoTu. The carousel starts with placeholder slides, and getPagerView
 * rebuilds it when real slides arrive. The list's first page is merged into a local database
 * through ChatDBModel, and the database rows are what get displayed. allPage counts the pages
 * loaded successfully and sets the next pageNo. Tapping a brand or slide reports an access record
 * and opens a detail, web or editor screen.
 */
package com.o2o.customer.credit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.BuyCarBean;
import com.o2o.customer.entity.BuyCarLunBo;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 买车
 */
public class BuyCarActivity extends DCFragBaseActivity implements onResultListener, XListView.IXListViewListener,ViewPager.OnPageChangeListener {
	/**
	 * Request codes passed to GetServiceTask and handed back to onGetData and onFailure to tell
	 * the list response from the carousel response.
	 */
	private static final int SHOW_LIST = 1;
	private static final int GET_LunBoTu = 2;//获取轮播图
	@ViewInject(R.id.list_gouche) private XListView list_gouche;
	@ViewInject(R.id.rl_introduction) private RelativeLayout rl_introduction;
	private GoucheAdapter mAdapter;
	private BitmapUtils bitmapUtils;private BitmapUtils bitmapUtils2;
	LayoutInflater inflatermm;
	@ViewInject(R.id.linear_pager_content_credit_buycar) private LinearLayout linear_pager_content_credit_buycar;
	ArrayList<BuyCarBean> carListContent = new ArrayList<BuyCarBean>();
	/**
	 * Number of list pages loaded successfully; the next request asks for allPage + 1, and it is
	 * only incremented when a response has a non-empty resBody.
	 */
	private int allPage = 0;
	int myid = 0;
	/**
	 * Number of pager pages including the two wrap-around copies (photos + 2), used by
	 * onPageScrolled to detect the ends.
	 */
	private int imgsize=0;
	/**
	 * Indicator dots, one per real photo, with no entries for the wrap-around copies.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;

	private ViewPager mvPager;
	/**
	 * Pager pages: index 0 repeats the last photo, indices 1..n hold photos 0..n-1, and index n+1
	 * repeats the first photo.
	 */
	private ImageView[] mImageViews;
	private DeliPagerAdapter mCirculatePagerAdapter;
	/**
	 * Stays null until initViewPager fills it with placeholders; replaced by the server list once
	 * the carousel response is non-empty.
	 */
	private List<BuyCarLunBo> picList=null;
	ViewGroup group;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must come before setContentView, because Android rejects window features requested
	        // after the content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.credit_activity_gouche);
			inflatermm=LayoutInflater.from(this);
			myid = getUserInfo().getUserid();
			// Created before initViewPager because getPagerView calls handler.removeCallbacks and
			// postDelayed.
			handler=new MyHandler(this);
			try{
				// Takes the city name up to "市"; if it is absent indexOf gives -1, substring
				// throws, the exception is caught, and cityId keeps 0.
				int index = GlobalParams.CITYNAME.indexOf("市");
                String cityname = GlobalParams.CITYNAME.substring(0,index);
				cityId=RegionDAO.getCityOnId(cityname);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Injects the @ViewInject fields; initViewPager relies on
			// linear_pager_content_credit_buycar being set, so this must run first.
			ViewUtils.inject(this);
			initBitmapUtils();
			initViewPager();
			init();
	 }

	/** 异步加载图片 **/
	private void initBitmapUtils() {
		// Two loaders so list thumbnails and carousel slides can show different loading and
		// failure images.
		bitmapUtils2 = new BitmapUtils(this);
		bitmapUtils2.configDefaultLoadingImage(R.drawable.gouche_home_default);
		bitmapUtils2.configDefaultLoadFailedImage(R.drawable.gouche_home_default);
		
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.viewpager_deaultbg);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.viewpager_deaultbg);
	}
	 /*********轮播图自动切换**********/
  	 private Handler handler;
     /**
      * Advances the carousel one page, then re-posts itself, so after the first 5000 ms delay it
      * repeats every 4000 ms until removed.
      */
     private Runnable mViewPagerTask = new Runnable() {
          @Override
          public void run() {
               handler.obtainMessage().sendToTarget();   
               handler.postDelayed(mViewPagerTask, 4000);     
          }
     };
     
     /**
      * Holds the activity weakly so queued messages do not keep a finished activity alive;
      * messages after collection are ignored.
      */
     private static class MyHandler extends Handler {
         WeakReference<Activity> mActivityReference;

         MyHandler(Activity activity) {
             mActivityReference = new WeakReference<Activity>(activity);
         }
         
         @Override
         public void handleMessage(Message msg) {
             final Activity activity = mActivityReference.get();
             if (activity != null) {
                ViewPager pager = ((BuyCarActivity) activity).mvPager;
                // Moves one page forward; from the last real page this lands on the trailing copy,
                // and onPageScrolled then jumps back to page 1.
                pager.setCurrentItem(pager.getCurrentItem() + 1);    
             }
         }
     }
	
	@Override
	protected void onDestroy() {
		 // Stops the self-reposting runnable; without this it keeps running on the handler after
		 // the screen is gone.
		 handler.removeCallbacks(mViewPagerTask);
		 bitmapUtils2.clearCache();
		 bitmapUtils.clearCache();
		 super.onDestroy();
	}
	
	@Override
	public void findView() {
		// The adapter shares carListContent by reference, so later addAll calls plus
		// notifyDataSetChanged update the list directly.
		mAdapter = new GoucheAdapter(carListContent);
		list_gouche.setAdapter(mAdapter);
		// 加载更多
		list_gouche.setPullRefreshEnable(true);
		list_gouche.setPullLoadEnable(true);
		list_gouche.setXListViewListener(this);
		list_gouche.setEmptyView(findViewById(R.id.list_empty));
		// Requests page 1, since allPage is still 0 here.
		getServiceData(SHOW_LIST, allPage + 1,false);
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}


	/*
	 * 商品集合列表
	 */
	private class GoucheAdapter extends BaseAdapter {
		private ArrayList<BuyCarBean> al_product;
		/**
		 * Each row shows two brands: row p uses items 2p and 2p+1 of the shared list.
		 */
		public GoucheAdapter(ArrayList<BuyCarBean> al_product) {
			this.al_product = al_product;
		}
		public ArrayList<BuyCarBean> getList() {
			return al_product;
		}

		/*
		 * 获得数据量，每行显示两个
		 */
		@Override
		public int getCount() {
			int count = al_product.size();
			if (al_product == null || count < 1) {
				return 0;
			}
			// Rounds up, so 5 brands give 3 rows and the last row holds one brand.
			return count % 2 == 0 ? count / 2 : count / 2 + 1;
		}

		/*
		 * 获得选定项
		 */
		@Override
		public Object getItem(int position) {
			// Returns the row index itself, not a bean.
			return position;
		}

		/*
		 * 获得选定项ID
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * 获得获得视图
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = inflatermm.inflate(R.layout.credit_gouche_item, parent, false);
				holder = new ViewHolder();
				holder.ivitem_car1 = (ImageView) view.findViewById(R.id.ivitem_car1);
				holder.text_item_car1 =(TextView) view.findViewById(R.id.text_item_car1);
				holder.ivitem_car2 = (ImageView) view.findViewById(R.id.ivitem_car2);
				holder.text_item_car2 = (TextView) view.findViewById(R.id.text_item_car2);
				holder.ivitem_car_qipao1=(ImageView) view.findViewById(R.id.ivitem_car_qipao1);
				holder.ivitem_car_qipao2=(ImageView) view.findViewById(R.id.ivitem_car_qipao2);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Left slot always has a bean; the branch below decides whether the right slot exists.
			final BuyCarBean bean1 = al_product.get(position * 2);
			// Only the last row of an odd-sized list is a single, e.g. position 2 with 5 items
			// checks index 5 >= 5; the right slot is hidden and stays hidden until another row
			// shows it again.
			if ((position * 2 + 1) >= al_product.size()) {
				holder.ivitem_car2.setVisibility(View.GONE);
				holder.text_item_car2.setVisibility(View.GONE);
				holder.ivitem_car_qipao2.setVisibility(View.GONE);
				if(bean1.getPushstatus()==1){//未读消息
				   holder.ivitem_car_qipao1.setVisibility(View.VISIBLE);
				}else{
				   holder.ivitem_car_qipao1.setVisibility(View.GONE);
				}
				holder.text_item_car1.setText(bean1.getName());
				bitmapUtils2.display(holder.ivitem_car1, "https://www.app.example/otoserve"+ bean1.getBrand_pic());
				holder.ivitem_car1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getservicerecord("4",String.valueOf(bean1.getId()));
						Intent inent = new Intent(BuyCarActivity.this,BrandDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean1.getId()));
						inent.putExtra("titlename", bean1.getName());
						// Pushstatus 1 marks an unread update: it is marked read in the database,
						// set to 2 in memory and the list refreshed so the bubble disappears
						// before the detail screen opens.
						if(bean1.getPushstatus()==1){//更新数据库已读消息
							ChatDBModel.updateBuyCarStatus_HaveRead(ChatProvider.getDB(), bean1);
							BuyCarBean buyCarBean = al_product.get(position*2);
		    		    	buyCarBean.setPushstatus(2);
		    		    	al_product.set(position*2,buyCarBean);
		    		    	notifyDataSetChanged();
						}
						startActivity(inent);
					}
				});
			} else {
				// Recycled rows may come from a single-brand row, so the right slot is made
				// visible again and both bubbles are set explicitly.
				holder.ivitem_car2.setVisibility(View.VISIBLE);
				holder.text_item_car2.setVisibility(View.VISIBLE);
				if(bean1.getPushstatus()==1){
					holder.ivitem_car_qipao1.setVisibility(View.VISIBLE);
				}else{
				holder.ivitem_car_qipao1.setVisibility(View.GONE);
				}
				holder.text_item_car1.setText(bean1.getName());
				bitmapUtils2.display(holder.ivitem_car1, "https://www.app.example/otoserve"+ bean1.getBrand_pic());
				final BuyCarBean bean2 = al_product.get(position * 2 + 1);
				if(bean2.getPushstatus()==1){
					holder.ivitem_car_qipao2.setVisibility(View.VISIBLE);
				}else{
				    holder.ivitem_car_qipao2.setVisibility(View.GONE);
				}
				holder.text_item_car2.setText(bean2.getName());
				bitmapUtils2.display(holder.ivitem_car2, "https://www.app.example/otoserve"+ bean2.getBrand_pic());
				
				holder.ivitem_car1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getservicerecord("4",String.valueOf(bean1.getId()));
						Intent inent = new Intent(BuyCarActivity.this,BrandDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean1.getId()));
						inent.putExtra("titlename", bean1.getName());
						if(bean1.getPushstatus()==1){//更新数据库已读消息
							ChatDBModel.updateBuyCarStatus_HaveRead(ChatProvider.getDB(), bean1);
							BuyCarBean buyCarBean = al_product.get(position*2);
		    		    	buyCarBean.setPushstatus(2);
		    		    	al_product.set(position*2,buyCarBean);
		    		    	notifyDataSetChanged();
						}
						startActivity(inent);
					}
				});
				
				holder.ivitem_car2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getservicerecord("4",String.valueOf(bean2.getId()));
						Intent inent = new Intent(BuyCarActivity.this,BrandDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean2.getId()));
						inent.putExtra("titlename", bean2.getName());
						if(bean2.getPushstatus()==1){//更新数据库已读消息
							ChatDBModel.updateBuyCarStatus_HaveRead(ChatProvider.getDB(), bean2);
							BuyCarBean buyCarBean = al_product.get(position*2+1);
		    		    	buyCarBean.setPushstatus(2);
		    		    	al_product.set(position*2+1,buyCarBean);
		    		    	notifyDataSetChanged();
						}
						startActivity(inent);
					}
				});
			}
			return view;
		}

		/*
		 * 缓存视图的类
		 */
		private class ViewHolder {
	        public ImageView ivitem_car1;
	        public TextView text_item_car1;
	        public ImageView ivitem_car2;
	        public TextView text_item_car2;
	        public ImageView ivitem_car_qipao1;
	        public ImageView ivitem_car_qipao2;
		}

	}
	
	 /**
	  * Declared with an initializer but assigned in onCreate; field initializers run before
	  * onCreate, so the parsed city id survives.
	  */
	 private int cityId=0;
	 /************根据不同的what发送请求不同的数据*/
    private void getServiceData(int what,int pageNo,boolean isShow) {
		// what picks the endpoint; only SHOW_LIST sends pageNo, and unknown codes send nothing.
		// isShow is passed through to the task unchanged.
		switch (what) {
			case SHOW_LIST:
				RequestParams phparams = new RequestParams();
				phparams.addBodyParameter("userId",String.valueOf(myid));
				phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
				phparams.addBodyParameter("localCity", String.valueOf(cityId));
				phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
				GetServiceTask<String> task = new GetServiceTask<String>();
				task.getServiceData4PostParse(phparams,
						"https://www.app.example/otos/car/brandlist.json",
						this, isShow, SHOW_LIST, BuyCarActivity.this);
				break;
		case GET_LunBoTu://轮播图
	       RequestParams phparams2 = new RequestParams();
			phparams2.addBodyParameter("userId",String.valueOf(myid));
			phparams2.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams2.addBodyParameter("localCity", String.valueOf(cityId));
			GetServiceTask<String> task2 = new GetServiceTask<String>();
			task2.getServiceData4PostParse(phparams2,
					"https://www.app.example/otos/car/brandlunbopiclist.json",
					this, isShow, GET_LunBoTu, BuyCarActivity.this);
			break;
		default:
			break;
		}

    }

    private void initViewPager(){
        // First call shows three placeholder slides at once, then requests the real slides; a
        // later call only rebuilds from the current picList.
        if(picList==null){
        	picList=new ArrayList<BuyCarLunBo>();
        	// A single placeholder object added three times, with an empty path, so the carousel
        	// has pages and dots before the response.
        	BuyCarLunBo placeholder=new BuyCarLunBo();
        	placeholder.setPic_path("");
        	picList.add(placeholder);picList.add(placeholder);picList.add(placeholder);
        	linear_pager_content_credit_buycar.removeAllViews();
        	View viewPager=getPagerView(picList);
            linear_pager_content_credit_buycar.addView(viewPager);
            getServiceData(GET_LunBoTu, -1,true);
        }else{
        	linear_pager_content_credit_buycar.removeAllViews();
            View viewPager=getPagerView(picList);
            linear_pager_content_credit_buycar.addView(viewPager);
        }
    }
    
    private View getPagerView(List<BuyCarLunBo> photoList) {
    	// Cancels any pending auto-advance first so rebuilding the carousel never leaves two
    	// timers running.
    	handler.removeCallbacks(mViewPagerTask);
        View view = inflatermm.inflate(R.layout.credittab_viewpager_content, null);
        mvPager=(ViewPager) view.findViewById(R.id.viewpager_credit);
        group = (ViewGroup) view.findViewById(R.id.viewGroup);
        // Each call inflates a fresh layout, so group starts empty and gets exactly one dot per
        // photo; dot 0 starts focused.
        imageViews = new ImageView[photoList.size()];
        for(int i=0;i<photoList.size();i++){
        	 imageView=new ImageView(this);
        	 LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
        	 layoutParams.setMargins(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
        	 imageView.setLayoutParams(layoutParams);
        	 imageViews[i] = imageView;
             if (i == 0) {
                  imageViews[i].setBackgroundResource(R.drawable.credit_focus);
             } else {
                  imageViews[i].setBackgroundResource(R.drawable.credit_unfocus);
             }
             group.addView(imageViews[i]);
        }
        
        initImg(photoList);
        setAdapter();
        // First automatic advance after 5000 ms; the runnable then schedules itself every 4000 ms.
        handler.postDelayed(mViewPagerTask, 5000);
        return view;                   
    }
    
    public void initImg(List<BuyCarLunBo> photoList) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Two extra pages for wrap-around: 3 photos give 5 pages.
        int j = photoList.size() + 2;
        mImageViews = new ImageView[j];
        for (int i = 0; i < j; i++) {   //创建图片控件，首尾各多一张用于循环
            ImageView img = new ImageView(this);
            img.setLayoutParams(params);
            mImageViews[i] = img;
        }
        setImg(j,photoList);
    }
    
    public void setImg(int count,final List<BuyCarLunBo> photoList) { //显示网络图片
    	imgsize=count;
        // Fills pages 1..count-2 with photos 0..count-3 and gives each a click handler capturing
        // its photo index.
        for (int i = 0; i < count; i++)
            if (i < count - 2) {
            	final int index=i;
                bitmapUtils.display(mImageViews[i + 1], "https://www.app.example/otoserve"
						+ photoList.get(i).getPic_path());
                mImageViews[i + 1].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
						BuyCarLunBo buyCarLunBo=photoList.get(index);
						int status=buyCarLunBo.getStatus();
						// Slide status picks the target: 1 opens the activity URL in WebActivity,
						// 2 opens the brand detail by activity id, 3 opens the editor page with
						// its H5 content; other values do nothing.
						if(status==1){//推广链接
							getservicerecord("4","0");
							Intent intent=new Intent();
							intent.putExtra("url",buyCarLunBo.getActivty_url());
							intent.putExtra("isHeader", false);
							intent.setClass(BuyCarActivity.this, WebActivity.class);
					        startActivity(intent); 
						}else if(status==2){//品牌活动
							getservicerecord("4",String.valueOf(buyCarLunBo.getActivity_id()));
							Intent inent = new Intent(BuyCarActivity.this,BrandDetailActivity.class);
							inent.putExtra("brandId",String.valueOf(buyCarLunBo.getActivity_id()));
							startActivity(inent);
						}else if(status==3){//编辑页
							getservicerecord("4","0");
							Intent intent=new Intent();
							intent.putExtra("editcontent",buyCarLunBo.getH5_view());
							intent.putExtra("isHeader", false);
							intent.setClass(BuyCarActivity.this, ADEditHtmlActivity.class);
					        startActivity(intent);
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
            }

        // Leading copy shows the last photo so swiping left from the first photo looks continuous.
        bitmapUtils.display(mImageViews[0], "https://www.app.example/otoserve"
				+ photoList.get(photoList.size()-1).getPic_path());
        
        // Trailing copy shows the first photo, e.g. page 4 of 5 shows photo 0.
        bitmapUtils.display(mImageViews[count-1], "https://www.app.example/otoserve"
				+ photoList.get(0).getPic_path());
    }

    public void setAdapter() { 
         mCirculatePagerAdapter = new DeliPagerAdapter(this, mImageViews);
         ViewGroup.LayoutParams params = mvPager.getLayoutParams();
         // Height is 20/64 of the window width, e.g. 1080 * 20 / 64 = 337 with integer division.
         params.height=GlobalParams.windowWidth*20/64;
         params.width=GlobalParams.windowWidth;
         mvPager.setLayoutParams(params);
         mvPager.setAdapter(mCirculatePagerAdapter);
         mvPager.setOnPageChangeListener(this);
         // Starts on page 1, the first real photo, leaving page 0 as the wrap-around copy.
         mvPager.setCurrentItem(1);
    }

	
	@OnClick({ R.id.iv_left, R.id.rl_introduction,R.id.iv_cancel,R.id.gouche_search,R.id.tv_more })
	@Override
	public void onClick(View v) {
		// Back finishes the screen, search, intro banner and more open other screens, and the
		// close icon only hides the intro banner.
		switch (v.getId()) {
		case R.id.iv_left://返回键
			finish();
			break;
		case R.id.gouche_search://搜索
			startActivity(BuyCarSearchActivity.class);
			break;
		case R.id.rl_introduction://点击事件
			startActivity(GouCheIntroductionActivity.class);
			break;
		case R.id.iv_cancel://点击关闭
			rl_introduction.setVisibility(View.GONE);
			break;
		case R.id.tv_more://查看更多
			startActivity(CooperationBrandActivity.class);
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and clears the shown list before the request, so the response takes the
		// allPage == 1 branch again.
		allPage = 0;
		carListContent.clear();
		mAdapter.notifyDataSetChanged();
		getServiceData(SHOW_LIST, allPage + 1,true);
	}

	@Override
	public void onLoadMore() {
		System.out.println("allPage--:" + allPage);
		// Asks for the page after the last one that succeeded, so an empty response leaves allPage
		// unchanged and the same page is requested next time.
		getServiceData(SHOW_LIST, allPage + 1,true);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
			case SHOW_LIST:
				 // Stops both pull animations before parsing, so they end even on error or empty
				 // responses.
				 list_gouche.stopRefresh();
			     list_gouche.stopLoadMore();
				String content = (String) obj;
				try {
					JSONObject jsd = new JSONObject(content);
					int status = jsd.optInt("resCode", -1);
					// Any resCode other than 0, or a missing one (-1), shows the server's resMsg
					// and leaves the list unchanged.
					if (status != 0) {
						String msg = jsd.getString("resMsg");
						CommonUtil.showToast(BuyCarActivity.this, msg);
						return;
					}
					try {
						// Probe for at least one row: a missing or empty resBody throws, shows "no
						// more data" and returns before allPage is incremented.
						JSONArray data1 = jsd.getJSONArray("resBody");
						JSONObject firstRow = (JSONObject) data1.get(0);
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtil.showToast(BuyCarActivity.this,"没有更多数据……");
						return;
					}
					allPage++;
					JSONArray data = jsd.getJSONArray("resBody");
					if (data != null) {
						String s1 = data.toString();
						ArrayList<BuyCarBean> listContent = (ArrayList<BuyCarBean>) JSON
								.parseArray(s1, BuyCarBean.class);
						if (listContent.size() > 0) {
							// Page 1: the displayed rows come from the database rather than
							// directly from the response.
							if (allPage == 1) {// 走网络
								int count = ChatDBModel.queryBuyCarTOP10Count(ChatProvider.getDB());// 查询数据库TOP10
								// With local rows present, only beans whose id exceeds the stored
								// maximum id are inserted, then the database TOP10 query is shown.
								if (count > 0) {
									int maxid = ChatDBModel.getBuyCarFirstID(ChatProvider.getDB());// 获得数据库最大的ID
									for (BuyCarBean bean : listContent) {// 依次插入数据库
										if (bean.getId() > maxid) {
											ChatDBModel.insertBuyCarBean(ChatProvider.getDB(), bean);
										}
									}
									ArrayList<BuyCarBean> queryBuyCarTOP10 = ChatDBModel.queryBuyCarTOP10(ChatProvider.getDB());// 查询数据库TOP10
									carListContent.addAll(queryBuyCarTOP10);// 显示数据库TOP10
									mAdapter.notifyDataSetChanged();
								} else {// 插入数据库为空时
									// Empty database: the network list is shown as is and every
									// bean stored.
									carListContent.addAll(listContent);
									for (BuyCarBean bean : listContent) {// 依次插入数据库
										ChatDBModel.insertBuyCarBean(ChatProvider.getDB(), bean);
									}
									mAdapter.notifyDataSetChanged();
								}

							} else {
								System.out.println("alllpage--:" + allPage);
								// Later pages: beans already in the database, judged by the list's
								// contains check, are skipped before inserting.
								ArrayList<BuyCarBean> allData = ChatDBModel.queryBuyCarALL(ChatProvider.getDB());// 数据库的全部
								for (BuyCarBean bean : listContent) {// 依次插入数据库
									if (!allData.contains(bean)) {
										ChatDBModel.insertBuyCarBean(ChatProvider.getDB(), bean);
									}
								}

								// The page's rows are then read back with a query built from
								// allPage and appended only if it returns rows.
								String createSqlAll10 = ChatDBModel.createBuyCarMoreSql(allPage);// 生成select 语句
								ArrayList<BuyCarBean> queryBuyCarBySql = ChatDBModel.queryBuyCarBySql(ChatProvider.getDB(),createSqlAll10);
								if (queryBuyCarBySql != null && queryBuyCarBySql.size() > 0) {
									carListContent.addAll(queryBuyCarBySql);
									mAdapter.notifyDataSetChanged();
								}
							}

						} else {
							System.out.println("1111111111111111");
							CommonUtil.showToast(BuyCarActivity.this,"没有更多数据……");
							return;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_LunBoTu:
					String content2 = (String) obj;
					try {
						JSONObject jsd = new JSONObject(content2);
						int status = jsd.optInt("resCode", -1);
						// A failed or empty carousel response keeps the placeholders or previous
						// slides.
						if (status != 0) {
							return;
						}
						JSONArray data = jsd.getJSONArray("resBody");
						if (data != null) {
							String s1 = data.toString();
							ArrayList<BuyCarLunBo> listContent = (ArrayList<BuyCarLunBo>) JSON.parseArray(s1, BuyCarLunBo.class);
							if (listContent.size() > 0) {
								// Saved so a later initViewPager call rebuilds from real slides
								// instead of placeholders.
								picList=listContent;
								linear_pager_content_credit_buycar.removeAllViews();
					            View viewPager=getPagerView(listContent);
					            linear_pager_content_credit_buycar.addView(viewPager);
							} else {
								return;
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
		if (list_gouche != null) {
			list_gouche.stopRefresh();
			list_gouche.stopLoadMore();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Acts only once the pager rests on a page (offset 0); jumps without animation from a
		// wrap-around copy to its real page.
		if (arg1 == 0.0) {
			if (arg0 == 0) { //手动滑到第一张才会把切换到倒数第二个图片
				// E.g. with 5 pages, resting on page 0 jumps to page 3, the real last photo;
				// resting on page 4 jumps to page 1.
				mvPager.setCurrentItem(imgsize - 2, false);  
			} else if (arg0 == imgsize - 1) {  //手动滑到最后一张才会把切换到第2个图片
				mvPager.setCurrentItem(1, false);  
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		 for (int i = 0; i < imageViews.length; i++) {  //点状
	            // Page p highlights dot p-1, so page 1 lights dot 0; the copy pages at 0 and
	            // imgsize-1 match no dot.
	            if (i == position-1) {	
	            	imageViews[i].setBackgroundResource(R.drawable.credit_focus);
	            } else {
	            	imageViews[i].setBackgroundResource(R.drawable.credit_unfocus);
	            }
	        }
	}

	/**
	 *  上报访问记录
	 */
	public void getservicerecord(String record,String contentType){
		// Reports an access record: the first argument is sent as recordType and the second as
		// contentType, e.g. "4" and a brand id.
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType",record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		GetServiceTask<String> task = new GetServiceTask<String>();
		// Uses request code 10, which onGetData's switch does not handle, so the response is not
		// processed.
		task.getServiceData4PostParse(phparams,
				"https://www.app.example/otos/AccessRecord/Record",
				this, false, 10, BuyCarActivity.this);
	}
	
}
