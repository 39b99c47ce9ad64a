/*
 * Runs a home-furnishing screen with two parts: an auto-advancing, looping image carousel at the
 * top and a pull-to-refresh list below that shows three products per row. onCreate resolves a city
 * id, shows three blank placeholder slides and requests the real carousel data; findView binds the
 * list adapter and requests page one. Both network replies arrive in onGetData, tagged with the
 * request code they were sent with. List pages are merged with the local database before they are
 * shown, and carousel data rebuilds the pager. The carousel keeps an extra copy of a slide at each
 * end so it can wrap, and clicks on slides or items log an access record before opening another
 * screen.
 */
package com.o2o.customer.credit.anju;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.credit.AnjuIntroductionActivity;
import com.o2o.customer.credit.DeliPagerAdapter;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.db.dao.RegionDAO;
import com.o2o.customer.entity.AnJuHomeBean;
import com.o2o.customer.entity.BuyCarLunBo;
import com.o2o.customer.framework.DCFragBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CreditAnJuActivity extends DCFragBaseActivity implements
		onResultListener, XListView.IXListViewListener, ViewPager.OnPageChangeListener {

	/**
	 * Request code for list pages; it goes to GetServiceTask as the what value and comes back in
	 * onGetData so the reply can be routed.
	 */
	private static final int SHOW_LIST = 1; //获取列表接口
	/**
	 * Request code for the carousel data, routed the same way as SHOW_LIST.
	 */
	private static final int GET_LunBoTu = 2; //获取轮播图接口
	
	@ViewInject(R.id.rl_introduction_anju)
	private RelativeLayout rl_introduction_anju; // 上面的介绍家居的布局

	// ----------------轮播图----------------//
	private DeliPagerAdapter mCirculatePagerAdapter;
	/**
	 * Carousel slide views. Index 0 and the last index are wrap copies; the real slides sit
	 * between them.
	 */
	private ImageView[] mImageViews;
	@ViewInject(R.id.linear_pager_content_credit_buycar)
	private LinearLayout linear_pager_content_credit_buycar; // 轮播图容器
	/**
	 * Holds the indicator dots, one dot per real slide.
	 */
	ViewGroup group; // 小圆点存放的容器组
	LayoutInflater inflatermm; // 填充view
	private ViewPager mvPager; // viewpager
	private Handler handler;
	private GoucheAdapter mAdapter;
	@ViewInject(R.id.list_gouche)
	private XListView list_gouche; // 家具产品内容

	private BitmapUtils bitmapUtils2; // 加载图片的依赖类
	private BitmapUtils bitmapUtils; // 加载图片的依赖类

	ArrayList<AnJuHomeBean> anJuListContent = new ArrayList<AnJuHomeBean>(); // 家居产品的列表内容
	/**
	 * Number of list pages loaded so far. Each request asks for allPage + 1; the counter only
	 * grows when a reply carries rows, and onRefresh resets it to 0.
	 */
	private int allPage = 0;
	int myid = 0;
	/**
	 * Slide count including the two wrap slots; onPageScrolled uses it to find the wrap positions.
	 */
	private int imgsize = 0;
	/**
	 * Indicator dots. Dot i is lit when the pager shows position i + 1.
	 */
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	/**
	 * Null until initViewPager puts in placeholders; a non-empty carousel reply replaces it.
	 */
	private List<BuyCarLunBo> picList = null;

	/**
	 * Stays 0 if the region lookup in onCreate fails.
	 */
	int cityId = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credit_anju_home);
		inflatermm = LayoutInflater.from(this);
		myid = this.getUserInfo().getUserid();
		// The handler must exist before initViewPager, because getPagerView calls
		// handler.removeCallbacks and postDelayed.
		handler = new MyHandler(this); // 轮播图显示
		try {
			// The city name is cut at the first "市", so "北京市" becomes "北京". If the character is
			// missing, indexOf returns -1, substring throws, the catch logs it and cityId stays 0.
			int index=GlobalParams.CITYNAME.indexOf("市");
			String substring = GlobalParams.CITYNAME.substring(0, index);
			cityId = RegionDAO.getCityOnId(substring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fills the @ViewInject fields and binds @OnClick. It must run before initViewPager and
		// findView, which use the injected container and list.
		ViewUtils.inject(this);
		initBitmapUtils();
		initViewPager(); // 加载轮播图的方法
		init();
	}

	/**
	 * 初始化图片加载框架
	 */
	private void initBitmapUtils() {
		// 加载列表缩略图的初始化
		bitmapUtils2 = new BitmapUtils(this);
		// There are two loaders because list thumbnails and carousel slides use different default
		// and failure images.
		bitmapUtils2.configDefaultLoadingImage(R.drawable.anju_list_default);
		bitmapUtils2
		.configDefaultLoadFailedImage(R.drawable.anju_list_default);
		
		// 加载轮播图的初始化
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils
				.configDefaultLoadingImage(R.drawable.viewpager_deaultbg);
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.viewpager_deaultbg);
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting auto-advance runnable; without this it would keep rescheduling
		// itself.
		handler.removeCallbacks(mViewPagerTask); // 取消轮播图的自动播放
		bitmapUtils2.clearCache();
		bitmapUtils.clearCache();
		super.onDestroy();
	}

	public void findView() {
		
		// The adapter shares the anJuListContent instance, so rows added in onGetData show up
		// after notifyDataSetChanged.
		mAdapter = new GoucheAdapter(anJuListContent);
		list_gouche.setAdapter(mAdapter);
		list_gouche.setPullRefreshEnable(true);
		list_gouche.setPullLoadEnable(true);// 自动加载更多
		list_gouche.setXListViewListener(this);
		list_gouche.setEmptyView(findViewById(R.id.list_empty));
		// 获取内容
		getServiceData(SHOW_LIST, allPage+1, false);// 初始化的时候获取第一页列表
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	/**
	 * Builds the POST body for one request code. Both requests send userId, appType and localCity,
	 * and only the list request adds pageNo. The reply comes back to onGetData with the same code.
	 */
	private void getServiceData(int what, int pageNo, boolean isShow) {
		// 要发送的参数
		switch (what) {
		case SHOW_LIST:
			RequestParams phparams = new RequestParams();
			phparams.addBodyParameter("userId", String.valueOf(myid));
			phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams.addBodyParameter("localCity",
					String.valueOf(cityId));
			phparams.addBodyParameter("pageNo", String.valueOf(pageNo));
			new GetServiceTask<Serializable>().getServiceData4PostParse(
					phparams, "https://api.example/otos/housing/housinglist.json",
					this, isShow, SHOW_LIST, this);
			break;
		case GET_LunBoTu:
			RequestParams phparams2 = new RequestParams();
			phparams2.addBodyParameter("userId", String.valueOf(myid));
			phparams2.addBodyParameter("appType", GlobalParams.APPTYPE);
			phparams2.addBodyParameter("localCity",
					String.valueOf(cityId));
			new GetServiceTask<Serializable>().getServiceData4PostParse(
					phparams2, "https://api.example/otos/housing/lunbolist.json",
					this, isShow, GET_LunBoTu, this);
			break;
		}
	}

	/**
	 * 初始化轮播图
	 */
	private void initViewPager() {
		// 先给一个默认的view,无图片的
		if (picList == null) {
			// All three entries are the same placeholder bean, so the pager has its shape and dots
			// before any server data arrives.
			picList = new ArrayList<BuyCarLunBo>();
			BuyCarLunBo placeholder = new BuyCarLunBo();
			placeholder.setPic_path("");
			picList.add(placeholder);
			picList.add(placeholder);
			picList.add(placeholder);
			linear_pager_content_credit_buycar.removeAllViews();
			View viewPager = getPagerView(picList);
			linear_pager_content_credit_buycar.addView(viewPager);
			// The carousel branch ignores pageNo, so -1 has no effect there.
			getServiceData(GET_LunBoTu, -1, true);
		} else {
			// When picList already holds data, the pager is rebuilt from it without another
			// request.
			linear_pager_content_credit_buycar.removeAllViews();
			View viewPager = getPagerView(picList);
			linear_pager_content_credit_buycar.addView(viewPager);
		}
	}

	@SuppressWarnings("unchecked")
	private View getPagerView(List<BuyCarLunBo> photoList) {
		// Cancels any pending advance before rebuilding, so only one runnable chain runs. Each
		// call inflates a fresh layout and replaces mvPager and group with the new views.
		handler.removeCallbacks(mViewPagerTask); // 取消轮播图的自动播放
		View view = inflatermm.inflate(R.layout.credittab_viewpager_content,
				null);
		mvPager = (ViewPager) view.findViewById(R.id.viewpager_credit);
		group = (ViewGroup) view.findViewById(R.id.viewGroup);
		// One 10dp dot with 5dp side margins per real slide. The first dot starts lit to match
		// item 1, which setAdapter selects.
		imageViews = new ImageView[photoList.size()];
		for (int i = 0; i < photoList.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(CreditAnJuActivity.this, 10),
					DensityUtil.dip2px(CreditAnJuActivity.this, 10));
			layoutParams.setMargins(DensityUtil.dip2px(CreditAnJuActivity.this,
					5), 0,
					DensityUtil.dip2px(CreditAnJuActivity.this, 5), 0);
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
		// The first advance comes after 5000 ms; after that the runnable repeats every 4000 ms.
		handler.postDelayed(mViewPagerTask, 5000);
		return view;
	}

	/**
	 * 初始化轮播图ImageView
	 */
	@SuppressWarnings("deprecation")
	public void initImg(List<BuyCarLunBo> photoList) {
		// Allocates photo count plus 2 slots. For example, three photos give 5 slots: 0 copies
		// photo 3, slots 1 to 3 hold photos 1 to 3, and slot 4 copies photo 1.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int length = photoList.size();
		length += 2;

		mImageViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			mImageViews[i] = imageView;
		}

		setImg(length, photoList);
	}

	/**
	 * 设置轮播图图片（从网络获取）
	 * 
	 * @param photoList
	 */
	public void setImg(int length, final List<BuyCarLunBo> photoList) {
		// Saved for onPageScrolled, which needs to know where the wrap slots are.
		imgsize = length;
		for (int i = 0; i < length; i++) {
			// Only the real slots 1 to length-2 load photo i and get a click handler; the two wrap
			// slots only show an image.
			if (i < length - 2) {
				final int index = i;
				bitmapUtils.display(mImageViews[i + 1],
						"https://api.example/otoserve"
								+ photoList.get(i).getPic_path());
				mImageViews[i + 1].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							BuyCarLunBo buyCarLunBo = photoList.get(index);
							// Status 1 opens a web page with the activity URL and logs content
							// type "0". Status 2 opens AnJuDetailActivity with the activity id as
							// brandId and logs that id. Any other status does nothing.
							int status = buyCarLunBo.getStatus();
							if (status == 1) {
								// 轮播图为URL
								getservicerecord("6", "0");
								Intent intent = new Intent();
								intent.putExtra("url",
										buyCarLunBo.getActivty_url());
								intent.putExtra("isHeader", false);
								intent.setClass(CreditAnJuActivity.this,
										WebActivity.class);
								startActivity(intent);
							} else if (status == 2) {
								// 轮播图为ID
								getservicerecord("6", String.valueOf(buyCarLunBo
										.getActivity_id()));
								Intent inent = new Intent(
										CreditAnJuActivity.this,
										AnJuDetailActivity.class); // 跳转到详情页面
								inent.putExtra("brandId",
										String.valueOf(buyCarLunBo
												.getActivity_id()));
								startActivity(inent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
		// Slot 0 shows the last photo and the final slot shows the first, so swiping past either
		// end looks continuous. With a single photo, both show that photo.
		bitmapUtils.display(mImageViews[0], "https://api.example/otoserve"
				+ photoList.get(photoList.size() - 1).getPic_path());
		bitmapUtils.display(mImageViews[length - 1],
				"https://api.example/otoserve" + photoList.get(0).getPic_path());
	}

	/**
	 * 设置适配器
	 */
	public void setAdapter() {
		// The pager height is the window width times 20/64; for example, a 640 px wide window
		// gives 200 px.
		mCirculatePagerAdapter = new DeliPagerAdapter(this, mImageViews);

		ViewGroup.LayoutParams layoutParams = mvPager.getLayoutParams();
		layoutParams.height = GlobalParams.windowWidth * 20 / 64;
		layoutParams.width = GlobalParams.windowWidth;
		mvPager.setLayoutParams(layoutParams);

		mvPager.setAdapter(mCirculatePagerAdapter);
		mvPager.setOnPageChangeListener(this);
		// Starts on the first real slide, so the user can swipe back onto wrap slot 0.
		mvPager.setCurrentItem(1);

	}

	/**
	 * 轮播图自动播放
	 */
	private Runnable mViewPagerTask = new Runnable() {

		@Override
		public void run() {
			// Posts an empty message; MyHandler turns each message into a one-page advance. The
			// runnable then reschedules itself until getPagerView or onDestroy removes it.
			handler.obtainMessage().sendToTarget();
			handler.postDelayed(mViewPagerTask, 4000);
		}
	};

	/**
	 * 家居列表Adapter
	 * 
	 */
	private class GoucheAdapter extends BaseAdapter {
		/**
		 * Groups the flat product list into rows of three. The list is the activity's
		 * anJuListContent instance, so click handlers update the same objects the activity holds.
		 */
		private ArrayList<AnJuHomeBean> al_product;

		public GoucheAdapter(ArrayList<AnJuHomeBean> al_product) {
			this.al_product = al_product;

		}

		public ArrayList<AnJuHomeBean> getList() {
			return al_product;
		}

		@Override
		public int getCount() {
			// Row count is size divided by 3, rounded up. For example, 7 items give 3 rows, 6 give
			// 2 and 0 give none.
			int i = 0;
			int c = al_product.size();
			if (c >= 1) {
				if (c % 3 == 0) {
					i = c / 3;
				} else if (c % 3 == 1 || c % 3 == 2) {
					i = c / 3 + 1;
				}
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row position itself, not a product.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 每行显示三个家居项
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view, and its child views are
			// cached in the holder. Recycled rows reuse the holder, so every branch below resets
			// visibility and listeners.
			if (convertView == null) {
				view = inflatermm.inflate(R.layout.anju_home_list_item, parent,
						false);
				holder = new ViewHolder();
				holder.image1 = ((ImageView) view
						.findViewById(R.id.tv_anjuhome_image1));
				holder.image2 = ((ImageView) view
						.findViewById(R.id.tv_anjuhome_image2));
				holder.image3 = ((ImageView) view
						.findViewById(R.id.tv_anjuhome_image3));
				holder.ivitem_anju_qipao1 = ((ImageView)view.findViewById(R.id.ivitem_anju_qipao1));
				holder.ivitem_anju_qipao2 = ((ImageView)view.findViewById(R.id.ivitem_anju_qipao2));
				holder.ivitem_anju_qipao3 = ((ImageView)view.findViewById(R.id.ivitem_anju_qipao3));

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// One or two products fit in a single row, so these cases read indexes 0 and 1
			// directly. Unused cells are INVISIBLE, not GONE, so the row keeps its three-column
			// spacing.
			if (al_product.size() == 1) {
				holder.ivitem_anju_qipao2.setVisibility(View.GONE);
				holder.ivitem_anju_qipao3.setVisibility(View.GONE);
				holder.image1.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.INVISIBLE);
				holder.image3.setVisibility(View.INVISIBLE);
				final AnJuHomeBean bean1 = al_product.get(0);
				bitmapUtils2.display(holder.image1,"https://api.example/otoserve"+bean1.getLogo());
				
				// pushstatus 1 shows the badge; any other value hides it.
				if(bean1.getPushstatus()==1){
					holder.ivitem_anju_qipao1.setVisibility(View.VISIBLE);
				}else{
					holder.ivitem_anju_qipao1.setVisibility(View.GONE);
				}
				
				// A click logs a record with the item id and opens the detail screen with brandId
				// and titlename. If the badge was showing, the item is marked read in the
				// database, set to 2 in memory and redrawn, so the badge goes away before the
				// detail screen opens.
				holder.image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getservicerecord("6", String.valueOf(bean1.getId()));
						Intent inent = new Intent(CreditAnJuActivity.this,
								AnJuDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean1.getId()));
						inent.putExtra("titlename",
								bean1.getName());
						if(bean1.getPushstatus()==1){
							ChatDBModel.updateAnJuStatus_HaveRead(
									ChatProvider.getDB(), bean1);
							//设置详情为已读
							 AnJuHomeBean anJuHomeBean =al_product.get(0);
							anJuHomeBean.setPushstatus(2);
							al_product.set(0, anJuHomeBean);
							notifyDataSetChanged();
						}
						startActivity(inent);
					}
				});
			} else if (al_product.size() == 2) {
				holder.image1.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.VISIBLE);
				holder.image3.setVisibility(View.INVISIBLE);
				
				final AnJuHomeBean bean1 = al_product.get(0);
				final AnJuHomeBean bean2 = al_product.get(1);
				bitmapUtils2.display(holder.image1,"https://api.example/otoserve"+bean1.getLogo());
				bitmapUtils2.display(holder.image2,"https://api.example/otoserve"+bean2.getLogo());
				holder.ivitem_anju_qipao3.setVisibility(View.GONE);
				
				if(bean1.getPushstatus()==1){
					holder.ivitem_anju_qipao1.setVisibility(View.VISIBLE);
				}else{
					holder.ivitem_anju_qipao1.setVisibility(View.GONE);
				}
				if(bean2.getPushstatus()==1){
					holder.ivitem_anju_qipao2.setVisibility(View.VISIBLE);
				}else{
					holder.ivitem_anju_qipao2.setVisibility(View.GONE);
				}
				
				// Same click flow as the single-item case, for index 0.
				holder.image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getservicerecord("6", String.valueOf(bean1.getId()));
						Intent inent = new Intent(CreditAnJuActivity.this,
								AnJuDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean1.getId()));
						inent.putExtra("titlename",
								bean1.getName());
						if(bean1.getPushstatus()==1){
							ChatDBModel.updateAnJuStatus_HaveRead(
									ChatProvider.getDB(), bean1);
							//设置详情为已读
							 AnJuHomeBean anJuHomeBean =al_product.get(0);
							anJuHomeBean.setPushstatus(2);
							al_product.set(0, anJuHomeBean);
							notifyDataSetChanged();
						}
						startActivity(inent);
					}
				});
				// Same click flow for the second product, at index 1.
				holder.image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getservicerecord("6", String.valueOf(bean2.getId()));
						Intent inent = new Intent(CreditAnJuActivity.this,
								AnJuDetailActivity.class);
						inent.putExtra("brandId", String.valueOf(bean2.getId()));
						inent.putExtra("titlename",
								bean2.getName());
						int pushStatus=bean2.getPushstatus();
						if(pushStatus==1){
							ChatDBModel.updateAnJuStatus_HaveRead(
									ChatProvider.getDB(), bean2);
							//设置详情为已读
							 AnJuHomeBean anJuHomeBean =al_product.get(1);
							anJuHomeBean.setPushstatus(2);
							al_product.set(1, anJuHomeBean);
							notifyDataSetChanged();
						}
						startActivity(inent);
					}
				});
			} else {
				// With three or more products, only the last row can be short. For example, 7
				// items make row 2 start at 6 and hold one item, 8 items make it hold two, and
				// every other row is full.
				if ((position * 3 + 1) == (al_product.size())) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.INVISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);
					
					// The row's first product is at index position * 3; each handler below writes
					// back to that same index.
					final AnJuHomeBean bean1 = al_product.get(position * 3);
					bitmapUtils2.display(holder.image1,"https://api.example/otoserve"+bean1.getLogo());
					holder.ivitem_anju_qipao2.setVisibility(View.GONE);
					holder.ivitem_anju_qipao3.setVisibility(View.GONE);
					
					if(bean1.getPushstatus()==1){
						holder.ivitem_anju_qipao1.setVisibility(View.VISIBLE);
					}else{
						holder.ivitem_anju_qipao1.setVisibility(View.GONE);
					}
					
					holder.image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getservicerecord("6",
									String.valueOf(bean1.getId()));
							Intent inent = new Intent(CreditAnJuActivity.this,
									AnJuDetailActivity.class);
							inent.putExtra("brandId",
									String.valueOf(bean1.getId()));
							inent.putExtra("titlename",
									bean1.getName());
							if(bean1.getPushstatus()==1){
								ChatDBModel.updateAnJuStatus_HaveRead(
										ChatProvider.getDB(), bean1);
								//设置详情为已读
								 AnJuHomeBean anJuHomeBean =al_product.get(position * 3);
								anJuHomeBean.setPushstatus(2);
								al_product.set(position * 3, anJuHomeBean);
								notifyDataSetChanged();
							}
							startActivity(inent);
						}
					});
				} else if (position * 3 + 2 == al_product.size()) {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.INVISIBLE);

					final AnJuHomeBean bean1 = al_product.get(position * 3);
					final AnJuHomeBean bean2 = al_product.get(position * 3 + 1);
					bitmapUtils2.display(holder.image1,"https://api.example/otoserve"+bean1.getLogo());
					bitmapUtils2.display(holder.image2,"https://api.example/otoserve"+bean2.getLogo());
					holder.ivitem_anju_qipao3.setVisibility(View.GONE);
					if(bean1.getPushstatus()==1){
						holder.ivitem_anju_qipao1.setVisibility(View.VISIBLE);
					}else{
						holder.ivitem_anju_qipao1.setVisibility(View.GONE);
					}
					if(bean2.getPushstatus()==1){
						holder.ivitem_anju_qipao2.setVisibility(View.VISIBLE);
					}else{
						holder.ivitem_anju_qipao2.setVisibility(View.GONE);
					}
					

					holder.image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getservicerecord("6",
									String.valueOf(bean1.getId()));
							Intent inent = new Intent(CreditAnJuActivity.this,
									AnJuDetailActivity.class);
							inent.putExtra("brandId",
									String.valueOf(bean1.getId()));
							inent.putExtra("titlename",
									bean1.getName());
							if(bean1.getPushstatus()==1){
								ChatDBModel.updateAnJuStatus_HaveRead(
										ChatProvider.getDB(), bean1);
								//设置详情为已读
								 AnJuHomeBean anJuHomeBean =al_product.get(position * 3);
								anJuHomeBean.setPushstatus(2);
								al_product.set(position * 3, anJuHomeBean);
								notifyDataSetChanged();
							}
							startActivity(inent);
						}
					});
					holder.image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getservicerecord("6",
									String.valueOf(bean2.getId()));
							Intent inent = new Intent(CreditAnJuActivity.this,
									AnJuDetailActivity.class);
							inent.putExtra("brandId",
									String.valueOf(bean2.getId()));
							inent.putExtra("titlename",
									bean2.getName());
							if(bean2.getPushstatus()==1){
								ChatDBModel.updateAnJuStatus_HaveRead(
										ChatProvider.getDB(), bean2);
								//设置详情为已读
								 AnJuHomeBean anJuHomeBean =al_product.get(position * 3+1);
								anJuHomeBean.setPushstatus(2);
								al_product.set(position * 3+1, anJuHomeBean);
								notifyDataSetChanged();
							}
							startActivity(inent);
						}
					});
				} else {
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);

					final AnJuHomeBean bean1 = al_product.get(position * 3);
					final AnJuHomeBean bean2 = al_product.get(position * 3 + 1);
					final AnJuHomeBean bean3 = al_product.get(position * 3 + 2);
					bitmapUtils2.display(holder.image1,"https://api.example/otoserve"+bean1.getLogo());
					bitmapUtils2.display(holder.image2,"https://api.example/otoserve"+bean2.getLogo());
					bitmapUtils2.display(holder.image3,"https://api.example/otoserve"+bean3.getLogo());
					if(bean1.getPushstatus()==1){
						holder.ivitem_anju_qipao1.setVisibility(View.VISIBLE);
					}else{
						holder.ivitem_anju_qipao1.setVisibility(View.GONE);
					}
					if(bean2.getPushstatus()==1){
						holder.ivitem_anju_qipao2.setVisibility(View.VISIBLE);
					}else{
						holder.ivitem_anju_qipao2.setVisibility(View.GONE);
					}
					if(bean3.getPushstatus()==1){
						holder.ivitem_anju_qipao3.setVisibility(View.VISIBLE);
					}else{
						holder.ivitem_anju_qipao3.setVisibility(View.GONE);
					}
					
					holder.image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getservicerecord("6",
									String.valueOf(bean1.getId()));
							Intent inent = new Intent(CreditAnJuActivity.this,
									AnJuDetailActivity.class);
							inent.putExtra("brandId",
									String.valueOf(bean1.getId()));
							inent.putExtra("titlename",
									bean1.getName());
							if(bean1.getPushstatus()==1){
								ChatDBModel.updateAnJuStatus_HaveRead(
										ChatProvider.getDB(), bean1);
								//设置详情为已读
								 AnJuHomeBean anJuHomeBean =al_product.get(position * 3);
								anJuHomeBean.setPushstatus(2);
								al_product.set(position * 3, anJuHomeBean);
								notifyDataSetChanged();
							}
							startActivity(inent);
						}
					});
					holder.image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getservicerecord("6",
									String.valueOf(bean2.getId()));
							Intent inent = new Intent(CreditAnJuActivity.this,
									AnJuDetailActivity.class);
							inent.putExtra("brandId",
									String.valueOf(bean2.getId()));
							inent.putExtra("titlename",
									bean2.getName());
							if(bean2.getPushstatus()==1){
								ChatDBModel.updateAnJuStatus_HaveRead(
										ChatProvider.getDB(), bean2);
								//设置详情为已读
								 AnJuHomeBean anJuHomeBean =al_product.get(position * 3+1);
								anJuHomeBean.setPushstatus(2);
								al_product.set(position * 3+1, anJuHomeBean);
								notifyDataSetChanged();
							}
							startActivity(inent);
						}
					});
					holder.image3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getservicerecord("6",
									String.valueOf(bean3.getId()));
							Intent inent = new Intent(CreditAnJuActivity.this,
									AnJuDetailActivity.class);
							inent.putExtra("brandId",
									String.valueOf(bean3.getId()));
							inent.putExtra("titlename",
									bean3.getName());
							if(bean3.getPushstatus()==1){
								ChatDBModel.updateAnJuStatus_HaveRead(
										ChatProvider.getDB(), bean3);
								//设置详情为已读
								 AnJuHomeBean anJuHomeBean =al_product.get(position * 3+2);
								anJuHomeBean.setPushstatus(2);
								al_product.set(position * 3+2, anJuHomeBean);
								notifyDataSetChanged();
							}
							startActivity(inent);
						}
					});
				}
			}
			return view;
		}

		/**
		 * Caches the three product images and their three badge views for one row.
		 */
		private class ViewHolder {
			public ImageView image1, image2, image3;
			public ImageView ivitem_anju_qipao1,ivitem_anju_qipao2,ivitem_anju_qipao3;
		}
	}

	/**
	 * The handler is a static class with only a weak reference, so queued messages do not keep the
	 * activity reachable. After the activity is collected, messages do nothing.
	 */
	private static class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference= new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
            	// This moves the pager that the activity built last. The weak reference only
            	// tells whether the activity is still alive.
            	ViewPager pager = ((CreditAnJuActivity) activity).mvPager;
            	// Advancing onto a wrap slot lets onPageScrolled jump back to the matching real
            	// slide.
            	pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        }
    }

	@Override
	@OnClick({ R.id.iv_left, R.id.gouche_search,
			R.id.iv_cancel, R.id.tv_more, R.id.rl_introduction_anju })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left: // 返回按键监听
			finish();
			break;
		case R.id.gouche_search:
			// 跳转到搜索页面
			startActivity(AnJuSearchActivity.class);
			break;
		case R.id.iv_cancel:
			rl_introduction_anju.setVisibility(View.GONE);
			break;
		case R.id.tv_more:
			startActivity(AnJuMoreActivity.class);
			break;
		case R.id.rl_introduction_anju:
			startActivity(AnjuIntroductionActivity.class);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the page counter and clears the rows before requesting page 1, so the reply takes
		// the first-page path in onGetData.
		allPage = 0;
		anJuListContent.clear();
		mAdapter.notifyDataSetChanged();
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	/**
	 * Requests the page after the last loaded one. If a reply is empty, allPage does not grow and
	 * the same page is asked for next time.
	 */
	public void onLoadMore() {
		getServiceData(SHOW_LIST, allPage + 1, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case SHOW_LIST:
			// Both indicators stop before parsing, so they stop whether the reply succeeds or
			// fails.
			list_gouche.stopRefresh();
			list_gouche.stopLoadMore();
			String content = (String) obj;
			JSONObject jsd;
			try {
				jsd = new JSONObject(content);
				// 获得服务器返回的状态码,0为正常
				int resCode = jsd.optInt("resCode", -1);
				if (resCode == 0) {
					try {
						// 检查是否还有数据
						JSONArray data1 = jsd.getJSONArray("resBody");
						JSONObject firstRow = (JSONObject) data1.get(0);
					} catch (Exception e) {
						e.printStackTrace();
						CommonUtil.showToast(this, "没有更多数据……");
						break;
					}
					// The counter grows before merging, so allPage == 1 means this reply is the
					// first page.
					allPage++;
					JSONArray data = jsd.getJSONArray("resBody");
					if (data != null) {
						String s1 = data.toString();
						ArrayList<AnJuHomeBean> listContent = (ArrayList<AnJuHomeBean>) JSON.parseArray(s1, AnJuHomeBean.class);//返回解析的内容
						if (listContent.size() > 0) {
							if (allPage == 1) {
								//第一页请求完成
								int count=ChatDBModel.queryAnJuTOP15Count(ChatProvider.getDB());
								if(count>0){
									//本地已有数据
									//先把比本地第一条id大的保存
									int maxid=ChatDBModel.getAnJuFirstID(ChatProvider.getDB());
									for (AnJuHomeBean bean : listContent) {
										if(bean.getId()>maxid){
											ChatDBModel.insertZhuangXiuBean(ChatProvider.getDB(), bean);
										}
									}
									//取出本地top15展示
									ArrayList<AnJuHomeBean> queryAnJuTOP15 = ChatDBModel
											.queryAnJuTOP15(ChatProvider.getDB());
									anJuListContent.addAll(queryAnJuTOP15);
									mAdapter.notifyDataSetChanged();
								}else{
									//本地没有数据，展示列表并保存
									anJuListContent.addAll(listContent);
									for (AnJuHomeBean bean : listContent) {
										ChatDBModel.insertZhuangXiuBean(ChatProvider.getDB(), bean);
									}
									mAdapter.notifyDataSetChanged();
								}
							} else {
								System.out.println("alllpage--:" + allPage);
								//取出所有的数据与本地对比，本地没有就插入
								ArrayList<AnJuHomeBean> allData = ChatDBModel.queryAnJuALL(ChatProvider
										.getDB());
								for (AnJuHomeBean bean : listContent) {
									if(!allData.contains(bean)){
										ChatDBModel.insertZhuangXiuBean(ChatProvider.getDB(), bean);
									}
								}
								String createAnjuMoreSql = ChatDBModel
										.createAnjuMoreSql(allPage);
								ArrayList<AnJuHomeBean> queryAnJuBySql = ChatDBModel
										.queryAnJuBySql(ChatProvider.getDB(), createAnjuMoreSql);
								if (queryAnJuBySql != null
										&& queryAnJuBySql.size() > 0) {
									anJuListContent.addAll(queryAnJuBySql);
									mAdapter.notifyDataSetChanged();
								} 
							}
						} else {
							CommonUtil.showToast(this, "没有更多数据……");
						}
					}
				} else {// code是错误码
					// An error code shows resMsg; if resMsg is missing, getString throws and the
					// outer catch logs it.
					String msg = jsd.getString("resMsg");
					CommonUtil.showToast(this, msg);
					anJuListContent.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GET_LunBoTu:
			// Only a non-empty carousel list replaces picList and rebuilds the pager; otherwise
			// the current slides stay.
			String content2 = (String) obj;
			JSONObject jsd2;
			try {
				jsd2 = new JSONObject(content2);
				// 获得服务器返回的状态码,0为正常
				int resCode = jsd2.optInt("resCode", -1);
				if (resCode == 0) {
					JSONArray data = jsd2.getJSONArray("resBody");
					if (data != null) {
						String s1 = data.toString();
						ArrayList<BuyCarLunBo> listContent = (ArrayList<BuyCarLunBo>) JSON
								.parseArray(s1, BuyCarLunBo.class);
						if (listContent.size() > 0) {
							picList = listContent;
							linear_pager_content_credit_buycar.removeAllViews();
							View viewPager = getPagerView(listContent);
							linear_pager_content_credit_buycar
									.addView(viewPager);
						}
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
		// The null check covers a failure that arrives before injection has filled list_gouche.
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
		// 滑到首尾的占位页时跳回对应的真实页，实现循环
		if (arg1 == 0) {
			if (arg0 == 0) {
				mvPager.setCurrentItem(imgsize - 2, false);
				System.out.println("ok");
			} else if (arg0 == imgsize - 1) {
				mvPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// No dot matches at the wrap positions: position 0 gives index -1 and position imgsize-1
		// gives an index one past the last dot, so no dot is lit until the jump.
		for (int i = 0; i < imageViews.length; i++) {
			if (i == position - 1) {
				imageViews[i].setBackgroundResource(R.drawable.credit_focus);

			} else {
				imageViews[i].setBackgroundResource(R.drawable.credit_unfocus);
			}
		}
	}

	/**
	 * Posts an access record with recordType and contentType; callers here pass "6" and an item id
	 * or "0". Code 10 matches no case in onGetData, so the reply is ignored, but onFailure still
	 * stops the list indicators. localCity here comes from CommonUtil.getCityId, not from the
	 * cityId field.
	 */
	public void getservicerecord(String record, String contentType) {

		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo()
				.getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity",
				String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));

		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType", contentType);
		phparams.addBodyParameter("userid", String.valueOf(getUserInfo().getUserid()));
		new GetServiceTask<Serializable>()
		.getServiceData4PostParse(
				phparams,
				"https://api.example/otos/AccessRecord/Record", this,
				false, 10, this);
	}

}
