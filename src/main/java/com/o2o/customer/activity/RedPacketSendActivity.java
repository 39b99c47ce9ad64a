/*
 * Shows three tabbed lists of the red packets the current user has sent: products, beans and
 * silver beans, each an XListView on one page of a three-page CustomViewPager. onCreate injects
 * the views, builds the pages and calls initData, which loads product page 1 and may jump to a tab
 * chosen by the launching intent's "type" extra. Each tab loads its first page lazily from
 * onPageSelected, guarded by its flag_ field. Every request goes through getServiceData with a
 * request code, and onGetData switches on that code to parse the JSON and fill the matching list,
 * adapter and page counter. Load-more asks for the current page plus one, and onFailure stops the
 * spinners on all three lists.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.o2o.customer.bean.RedPacketProductSend;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.BigDecimalOperate;
import com.o2o.customer.utils.PromptManager;
import com.o2o.customer.view.custom.CustomViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包详情，可以查看通过红包发出去的红包和领取详情
 * 
 * */
@SuppressLint("ResourceAsColor")
public class RedPacketSendActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Pager that holds the three tab pages. ViewUtils.inject fills it, so it is null until
	 * onCreate has made that call.
	 */
	@ViewInject(R.id.viewpager_money)
	private CustomViewPager mViewPage;

	/**
	 * Request codes passed to getServiceData and handed back as `what` to onGetData. The *_MORE
	 * codes append the next page to a tab's list.
	 */
	protected static final int PRO_MORE = 1;
	protected static final int BEAN_MORE = 3;
	protected static final int SILVER_BEAN_MAIN = 4;
	protected static final int SILVER_BEAN_MORE = 5;

	/**
	 * First-page codes: MAIN for products, BEAN_MAIN and SILVER_BEAN_MAIN for the other tabs. Each
	 * one rebuilds that tab's adapter and listeners.
	 */
	private static final int MAIN = 0;
	protected static final int BEAN_MAIN = 2;
	/**
	 * Rows for each tab. A first-page response replaces the list outright and load-more extends it
	 * with addAll. The adapters read these fields directly, so a list must be set before its
	 * adapter is attached.
	 */
	private List<RedPacketProductSend> list_product;
	private List<RedPacketProductSend> list_bean;
	private List<RedPacketProductSend> list_silver_bean;

	/**
	 * Each flag becomes true once that tab's first-page response arrives with flag 1 and a data
	 * object, even if the list then proves empty. onPageSelected skips the refetch while it is
	 * true.
	 */
	private boolean flag_product, flag_bean, flag_silver_bean;

	/**
	 * Set after the first initData call, so the intent type only chooses the starting tab once.
	 */
	private boolean intentTabApplied;

	/**
	 * Status layout of each page. It is shown when the first page yields no usable rows and hidden
	 * when rows arrive.
	 */
	private LinearLayout layout_product_status, layout_bean_status,
			layout_silver_bean_status;

	private ProductSendAdapter mProductAdatper;
	private SendPagerAdapter mPagerAdapter;
	private BeanSendAdapter mBeanAdatper;

	/**
	 * The three inflated page views, in tab order: product, bean, silver bean. SendPagerAdapter
	 * attaches and detaches these same instances and never inflates new ones.
	 */
	private List<View> pagers;

	@ViewInject(R.id.tv_product)
	private TextView tv_product;
	@ViewInject(R.id.tv_bean)
	private TextView tv_bean;
	@ViewInject(R.id.tv_silver_bean)
	private TextView tv_silver_bean;

	/**
	 * Holds the intent's "type" extra as last read by initData.
	 */
	private int type;
	/**
	 * Paging state for each tab. totalPages comes from the first-page response. current*Page
	 * starts at 1 and rises by one for each load-more response that has data. Example: with
	 * totalPages 3 and current 1, load-more asks for page 2 and current becomes 2; one more load
	 * reaches page 3, and after that a toast is shown instead of a request.
	 */
	private int productTotalPages;
	private int currentProductPage = 1;
	private int beanTotalPages;
	private int currentBeanPage = 1;
	private int silverBeanTotalPages;
	private int currentSilverBeanPage = 1;

	private SilverBeanSendAdapter mSilverBeanAdatper;
	/**
	 * Current user's id, read in onCreate. The bean adapters pass it as the second argument of the
	 * chat remark-name lookup.
	 */
	int myid;
	private XListView mProductListView;
	private XListView mBeanListView;
	private XListView mSilverBeanListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_send);
		myid = getUserInfo().getUserid();
		// Injection must run before initViewPager, which uses the injected pager and tab
		// TextViews. initData comes last because it may change the current page and fills the list
		// views built there.
		ViewUtils.inject(this);
		initViewPager();
		initData();
	}

	/**
	 * Builds the three pages and wires each give button to this activity's onClick. It finds each
	 * page's status layout and XListView, then installs the page listener that restyles the tabs
	 * and loads data lazily.
	 */
	private void initViewPager() {
		mPagerAdapter = new SendPagerAdapter();
		mViewPage.setAdapter(mPagerAdapter);
		pagers = new ArrayList<View>();
		mBeanListView = new XListView(this);
		View view_product = View.inflate(this, R.layout.viewpage_product_send,
				null);
		View view_bean = View.inflate(this, R.layout.viewpage_bean_send, null);
		View view_silver_bean = View.inflate(this,
				R.layout.viewpage_silver_bean_send, null);
		// The silver bean give button is not in the @OnClick list, so this setOnClickListener call
		// is what routes it to onClick.
		view_product.findViewById(R.id.btn_product_give).setOnClickListener(
				this);
		view_bean.findViewById(R.id.btn_bean_give).setOnClickListener(this);
		view_silver_bean.findViewById(R.id.btn_silver_bean_give)
				.setOnClickListener(this);
		layout_product_status = (LinearLayout) view_product
				.findViewById(R.id.layout_status);
		layout_bean_status = (LinearLayout) view_bean
				.findViewById(R.id.layout_status);
		layout_silver_bean_status = (LinearLayout) view_silver_bean
				.findViewById(R.id.layout_status);
		mProductListView = (XListView) view_product
				.findViewById(R.id.lv_product);
		mBeanListView = (XListView) view_bean.findViewById(R.id.lv_bean);
		mSilverBeanListView = (XListView) view_silver_bean
				.findViewById(R.id.lv_silver_bean);

		// Order matters: the page index used by the pager, the tab clicks and onPageSelected is
		// the index in this list.
		pagers.add(view_product);
		pagers.add(view_bean);
		pagers.add(view_silver_bean);

		// Fires for swipes, for tab clicks and for the setCurrentItem call in initData. Each
		// branch fetches that tab's first page only while its flag is false. initTitle then resets
		// all three tabs, and the chosen tab gets white text and the tab background.
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tv_bean.setTextColor(getResources().getColor(R.color.grey));
				tv_product.setTextColor(getResources().getColor(R.color.grey));
				tv_silver_bean.setTextColor(getResources().getColor(R.color.grey));
				switch (position) {
				case 0:
					// The product page reloads through initData, which also resets
					// currentProductPage to 1. intentTabApplied keeps that call from jumping to
					// another tab.
					if (!flag_product) {
						initData();
					}
					initTitle();
					tv_product.setTextColor(Color.WHITE);
					tv_product.setBackgroundResource(R.drawable.tab_title_bg);
					break;
				case 1:
					if (!flag_bean) {
						getBeanData();
					}
					initTitle();
					tv_bean.setTextColor(Color.WHITE);
					tv_bean.setBackgroundResource(R.drawable.tab_title_bg);
					break;
				case 2:
					if (!flag_silver_bean) {
						getSilverBeanData();
					}
					initTitle();
					tv_silver_bean.setTextColor(Color.WHITE);
					tv_silver_bean.setBackgroundResource(R.drawable.tab_title_bg);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Resets all three tab labels to grey text on the login_field background. Callers highlight
	 * the selected tab afterwards, so this call must come first.
	 */
	private void initTitle() {
		tv_product.setTextColor(getResources().getColor(R.color.grey));
		tv_product.setBackgroundResource(R.drawable.login_field);

		tv_bean.setTextColor(getResources().getColor(R.color.grey));
		tv_bean.setBackgroundResource(R.drawable.login_field);

		tv_silver_bean.setTextColor(getResources().getColor(R.color.grey));
		tv_silver_bean.setBackgroundResource(R.drawable.login_field);
	}

	/**
	 * Requests the bean list at currentBeanPage for the current user. The entity is encrypted by
	 * DESPackageEntity, and the response arrives in onGetData under BEAN_MAIN. The page number is
	 * sent as it stands: 1 until a bean load-more succeeds.
	 */
	private void getBeanData() {
		RedPacketEntity entity = new RedPacketEntity();
		entity.setUserid(getUserInfo().getUserid());
		entity.setPageNumber(currentBeanPage);
		String desContent = DESPackageEntity(entity);
		String url = "https://www.redpacket.example/otos/goldRed/queryThefortunellavenosadisplay";
		getServiceData(BEAN_MAIN, desContent, url);
	}

	/**
	 * Same as getBeanData but for silver beans. It sends currentSilverBeanPage, and the reply is
	 * routed as SILVER_BEAN_MAIN.
	 */
	private void getSilverBeanData() {
		RedPacketEntity entity = new RedPacketEntity();
		entity.setUserid(getUserInfo().getUserid());
		entity.setPageNumber(currentSilverBeanPage);
		String desContent = DESPackageEntity(entity);
		String url = "https://www.redpacket.example/otos/goldRed/queryTheSilverBean";
		getServiceData(SILVER_BEAN_MAIN, desContent, url);
	}

	/**
	 * Always fetches product page 1. On the first call, for intent type 2 or 3 it also switches to
	 * the bean or silver bean tab. The default is -1, so any other value stays on the product tab.
	 */
	private void initData() {
		type = getIntent().getIntExtra("type", -1);
		if (type == 2 && !intentTabApplied) {
			mViewPage.setCurrentItem(1);
			initTitle();
			tv_bean.setTextColor(Color.WHITE);
			tv_bean.setBackgroundResource(R.drawable.tab_title_bg);
		} else if (type == 3 && !intentTabApplied) {
			mViewPage.setCurrentItem(2);
			initTitle();
			tv_silver_bean.setTextColor(Color.WHITE);
			tv_silver_bean.setBackgroundResource(R.drawable.tab_title_bg);
		}
		intentTabApplied = true;
		// Resetting to 1 makes a refresh or a revisit restart product paging at the first page,
		// because initData always sends this value.
		currentProductPage = 1;
		RedPacketEntity entity = new RedPacketEntity();
		entity.setUserid(getUserInfo().getUserid());
		entity.setPageNumber(currentProductPage);
		String desContent = DESPackageEntity(entity);
		String url = "https://www.redpacket.example/otos/goldRed/queryTheproductdisplay";
		getServiceData(MAIN, desContent, url);
	}

	/**
	 * Wraps the encrypted content into request params and starts the task, with this activity as
	 * both context and callback. `what` comes back to onGetData or onFailure so the reply can be
	 * routed.
	 */
	private void getServiceData(int what, String desContent, String url) {
		RequestParams params = GetEncryptServiceTask.packageParams(desContent);
		GetEncryptServiceTask task = new GetEncryptServiceTask();
		task.getEncryptServiceData(params, url, this, false, what, this);
	}

	@Override
	public void onGetData(Object obj, int what) {
		JSONObject jsonObject, data;
		int flag;
		List<RedPacketProductSend> list_product_more;
		List<RedPacketProductSend> list_bean_more;
		switch (what) {
		case MAIN:
			// Only the first-page branches dismiss the list dialog. The load-more branches stop
			// the footer spinner instead.
			PromptManager.clearListDialog();
			String json = (String) obj;
			try {
				jsonObject = new JSONObject(json);
				flag = jsonObject.getInt("flag");
				data = null;
				Gson gson = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				// If flag is not 1 or data is missing, the page is left alone: no rows, no status
				// layout, and flag_product stays false, so the next visit to this tab retries.
				if (flag == 1 && data != null) {
					gson = new Gson();
					Type type = new TypeToken<ArrayList<RedPacketProductSend>>() {}
							.getType();
					flag_product = true;
					list_product = gson.fromJson(
							data.getJSONArray("receiveproductList").toString(),
							type);
					// The list counts as empty unless its first row has an id. A response holding
					// one row without an id therefore shows the status layout.
					if (list_product != null && list_product.size() > 0
							&& list_product.get(0).getId() != null) {
						// A fresh adapter and new listeners are installed on every first-page
						// load, so a reload replaces the list instead of appending to it.
						mProductAdatper = new ProductSendAdapter();
						mProductListView.stopRefresh();
						layout_product_status.setVisibility(View.GONE);
						mProductListView.setAdapter(mProductAdatper);
						mProductListView.setPullRefreshEnable(false);
						mProductListView.setPullLoadEnable(true);
						mProductListView
								.setXListViewListener(new XListView.IXListViewListener() {

									@Override
									public void onRefresh() {
										initData();
									}

									@Override
									public void onLoadMore() {
										// Asks for one page past currentProductPage. The counter
										// itself only advances in the PRO_MORE branch once data
										// arrives, so a failed request leaves it unchanged and can
										// be repeated.
										if (productTotalPages > currentProductPage) {
											RedPacketEntity entity = new RedPacketEntity();
											entity.setUserid(getUserInfo()
													.getUserid());
											entity.setPageNumber(currentProductPage + 1);
											String desContent = DESPackageEntity(entity);
											String url = "https://www.redpacket.example/otos/goldRed/queryTheproductdisplay";
											getServiceData(PRO_MORE,
													desContent, url);
										} else {
											mProductListView.stopLoadMore();
											Toast.makeText(
													RedPacketSendActivity.this,
													"没有更多数据",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
						mProductListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// XListView keeps a header at position 0, so rows are
										// shifted by one: position 1 opens list_product index 0.
										// The upper bound excludes the footer, which sits just
										// after the last row.
										if (position != 0
												&& position <= list_product
														.size()) {
											RedPacketProductSend product = list_product
													.get(position - 1);
											Bundle bundle = new Bundle();
											bundle.putSerializable("product",
													product);
											startActivity(
													RedPacketSendProductDetailActivity.class,
													bundle);
										}
									}
								});
						// Read after the list is shown. If the key is missing, the exception skips
						// this line and productTotalPages keeps its old value (0 at first), so
						// load-more only shows the toast.
						productTotalPages = data.getInt("totalPages");
					} else {
						layout_product_status.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case PRO_MORE:// 加载更多
			// The footer spinner is stopped before parsing, so it ends even when the response is
			// rejected or malformed.
			mProductListView.stopLoadMore();
			String json2 = (String) obj;
			try {
				jsonObject = new JSONObject(json2);
				flag = jsonObject.getInt("flag");
				data = null;
				Gson gson2 = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 1) {
					gson2 = new Gson();
					if (data != null) {
						currentProductPage++;
						Type type = new TypeToken<ArrayList<RedPacketProductSend>>() {}
								.getType();
						list_product_more = gson2.fromJson(
								data.getJSONArray("receiveproductList")
										.toString(), type);
						list_product.addAll(list_product_more);
						// Scrolls to the first new row, counting the header. Example: 10 rows plus
						// 10 new rows gives size 20, and 20 - 10 + 1 = 11, the list position of
						// index 10.
						mProductListView.setSelection(list_product.size()
								- list_product_more.size() + 1);
						mProductAdatper.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case BEAN_MAIN:
			PromptManager.clearListDialog();
			String json3 = (String) obj;
			try {
				jsonObject = new JSONObject(json3);
				flag = jsonObject.getInt("flag");
				data = null;
				Gson gson3 = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 1 && data != null) {
					gson3 = new Gson();
					Type type = new TypeToken<ArrayList<RedPacketProductSend>>() {}
							.getType();
					// Set before the list is checked, so an empty first page still counts as
					// loaded, and revisiting the bean tab does not refetch it.
					flag_bean = true;
					list_bean = gson3.fromJson(
							data.getJSONArray("beansVenosasList").toString(),
							type);
					if (list_bean != null && list_bean.size() > 0
							&& list_bean.get(0).getId() != null) {
						mBeanAdatper = new BeanSendAdapter();
						layout_bean_status.setVisibility(View.GONE);
						mBeanListView.setAdapter(mBeanAdatper);
						mBeanListView.setPullRefreshEnable(false);
						mBeanListView.setPullLoadEnable(true);
						mBeanListView
								.setXListViewListener(new XListView.IXListViewListener() {

									@Override
									public void onRefresh() {
										getBeanData();
									}

									@Override
									public void onLoadMore() {
										if (beanTotalPages > currentBeanPage) {
											RedPacketEntity entity = new RedPacketEntity();
											entity.setUserid(getUserInfo()
													.getUserid());
											entity.setPageNumber(currentBeanPage + 1);
											String desContent = DESPackageEntity(entity);
											String url = "https://www.redpacket.example/otos/goldRed/queryThefortunellavenosadisplay";
											getServiceData(BEAN_MORE,
													desContent, url);
										} else {
											mBeanListView.stopLoadMore();
											Toast.makeText(
													RedPacketSendActivity.this,
													"没有更多数据",
													Toast.LENGTH_SHORT).show();
										}
									}
								});

						mBeanListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Position 0 is the header, so position n opens list_bean
										// entry n - 1 in the bean detail screen under the "bean"
										// key.
										if (position != 0) {
											RedPacketProductSend bean = list_bean
													.get(position - 1);
											int state = bean.getReceivingState();
											System.out.println("bean state--:"
													+ state);
											Bundle bundle = new Bundle();
											bundle.putSerializable("bean", bean);
											startActivity(
													RedPacketSendBeanDetailActivity.class,
													bundle);
										}
									}
								});
						// Drives the bean load-more check against currentBeanPage. It stays 0 if
						// the key is missing.
						beanTotalPages = data.getInt("totalPages");
					} else {
						layout_bean_status.setVisibility(View.VISIBLE);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case BEAN_MORE:
			mBeanListView.stopLoadMore();
			String json5 = (String) obj;
			try {
				jsonObject = new JSONObject(json5);
				flag = jsonObject.getInt("flag");
				data = null;
				Gson gson2 = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 1) {
					gson2 = new Gson();
					if (data != null) {
						currentBeanPage++;
						Type type = new TypeToken<ArrayList<RedPacketProductSend>>() {}
								.getType();
						list_bean_more = gson2.fromJson(
								data.getJSONArray("beansVenosasList")
										.toString(), type);
						list_bean.addAll(list_bean_more);
						// Same header-offset arithmetic as the product list: the first newly
						// appended bean row is brought into view.
						mBeanListView.setSelection(list_bean.size()
								- list_bean_more.size() + 1);
						mBeanAdatper.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case SILVER_BEAN_MAIN:
			PromptManager.clearListDialog();
			String json6 = (String) obj;

			try {
				jsonObject = new JSONObject(json6);
				flag = jsonObject.getInt("flag");
				data = null;
				Gson gson3 = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 1 && data != null) {
					gson3 = new Gson();
					Type type = new TypeToken<ArrayList<RedPacketProductSend>>() {}
							.getType();
					// Same first-page handling as beans, but for the "silverBeanList" array. The
					// detail screen is the bean one, fed the row under the "bean" key.
					flag_silver_bean = true;
					list_silver_bean = gson3.fromJson(data.getJSONArray(
							"silverBeanList").toString(), type);
					if (list_silver_bean != null && list_silver_bean.size() > 0
							&& list_silver_bean.get(0).getId() != null) {
						mSilverBeanAdatper = new SilverBeanSendAdapter();
						layout_silver_bean_status.setVisibility(View.GONE);
						mSilverBeanListView.setAdapter(mSilverBeanAdatper);
						mSilverBeanListView.setPullRefreshEnable(false);
						mSilverBeanListView.setPullLoadEnable(true);
						mSilverBeanListView
								.setXListViewListener(new XListView.IXListViewListener() {

									@Override
									public void onRefresh() {
										getSilverBeanData();
									}

									@Override
									public void onLoadMore() {
										if (silverBeanTotalPages > currentSilverBeanPage) {
											RedPacketEntity entity = new RedPacketEntity();
											entity.setUserid(getUserInfo()
													.getUserid());
											entity.setPageNumber(currentSilverBeanPage + 1);
											String desContent = DESPackageEntity(entity);
											String url = "https://www.redpacket.example/otos/goldRed/queryTheSilverBean";
											getServiceData(SILVER_BEAN_MORE,
													desContent, url);
										} else {
											mSilverBeanListView.stopLoadMore();
											Toast.makeText(
													RedPacketSendActivity.this,
													"没有更多数据",
													Toast.LENGTH_SHORT).show();
										}
									}
								});

						mSilverBeanListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										if (position != 0) {
											RedPacketProductSend bean = list_silver_bean
													.get(position - 1);
											int state = bean.getReceivingState();
											System.out.println("bean state--:"
													+ state);
											Bundle bundle = new Bundle();
											bundle.putSerializable("bean", bean);
											startActivity(
													RedPacketSendBeanDetailActivity.class,
													bundle);
										}
									}
								});
						// Compared with currentSilverBeanPage in onLoadMore to decide between
						// requesting the next page and showing the toast.
						silverBeanTotalPages = data.getInt("totalPages");
					} else {
						layout_silver_bean_status.setVisibility(View.VISIBLE);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case SILVER_BEAN_MORE:
			mSilverBeanListView.stopLoadMore();
			String json7 = (String) obj;
			try {
				jsonObject = new JSONObject(json7);
				flag = jsonObject.getInt("flag");
				data = null;
				Gson gson2 = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 1) {
					gson2 = new Gson();
					if (data != null) {
						// Counts this page as loaded so the next load-more asks for the page after
						// it.
						currentSilverBeanPage++;
						Type type = new TypeToken<ArrayList<RedPacketProductSend>>() {}
								.getType();
						list_bean_more = gson2.fromJson(
								data.getJSONArray("silverBeanList")
										.toString(), type);
						list_silver_bean.addAll(list_bean_more);
						mSilverBeanListView.setSelection(list_silver_bean
								.size() - list_bean_more.size() + 1);
						mSilverBeanAdatper.notifyDataSetChanged();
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

	@Override
	@SuppressLint("ResourceAsColor")
	@OnClick({ R.id.tv_product, R.id.tv_silver_bean, R.id.tv_bean,
			R.id.btn_product_give, R.id.btn_bean_give, R.id.iv_left })
	public void onClick(View v) {
		// A tab label moves the pager, which fires onPageSelected for lazy loading, and then
		// restyles the tabs directly. The give buttons open the send screens, and iv_left closes
		// this screen.
		Intent in;
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_product:
			mViewPage.setCurrentItem(0);
			initTitle();
			tv_product.setTextColor(Color.WHITE);
			tv_product.setBackgroundResource(R.drawable.tab_title_bg);
			break;
		case R.id.tv_silver_bean:
			mViewPage.setCurrentItem(2);
			initTitle();
			tv_silver_bean.setTextColor(Color.WHITE);
			tv_silver_bean.setBackgroundResource(R.drawable.tab_title_bg);
			break;
		case R.id.tv_bean:
			mViewPage.setCurrentItem(1);
			initTitle();
			tv_bean.setTextColor(Color.WHITE);
			tv_bean.setBackgroundResource(R.drawable.tab_title_bg);
			break;
		case R.id.btn_product_give:
			startActivity(RedPacketProductActivity.class);
			break;
		// Bean and silver bean sending share RedPacketBeanActivity. Both pass hongbao_style 2, and
		// the sendDouDou extra tells them apart: 1 for beans, 2 for silver beans.
		case R.id.btn_bean_give:
			in = new Intent();
			in.putExtra("hongbao_style", 2);
			in.putExtra("sendDouDou", 1);
			in.setClass(this, RedPacketBeanActivity.class);
			startActivity(in);
			break;
		case R.id.btn_silver_bean_give:
			in = new Intent();
			in.putExtra("hongbao_style", 2);
			in.putExtra("sendDouDou", 2);
			in.setClass(this, RedPacketBeanActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int what) {
		// `what` is not inspected, so any failed request stops both the refresh and load-more
		// indicators on all three lists.
		if (mProductListView != null) {
			mProductListView.stopLoadMore();
			mProductListView.stopRefresh();
		}
		if (mBeanListView != null) {
			mBeanListView.stopLoadMore();
			mBeanListView.stopRefresh();
		}
		if (mSilverBeanListView != null) {
			mSilverBeanListView.stopLoadMore();
			mSilverBeanListView.stopRefresh();
		}
		super.onFailure(what);
	}

	/**
	 * 红包发出去商品列表
	 * 
	 * */
	private class ProductSendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads list_product directly, so rows added by load-more appear once
			// notifyDataSetChanged is called.
			return list_product.size();
		}

		@Override
		public Object getItem(int position) {
			return list_product.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses rows through the ViewHolder kept in the view's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketSendActivity.this,
						R.layout.listitem_product_send, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_staus = (TextView) convertView
						.findViewById(R.id.tv_staus);
				holder.iv_staus = (ImageView) convertView
						.findViewById(R.id.iv_staus);
				convertView.setTag(holder);
			}
			RedPacketProductSend product = list_product.get(position);
			holder.tv_name.setText(product.getGoods().getGoodsName());
			// Appending "" turns the rounded price into a String for setText.
			// BigDecimalOperate.round is given the goods price and 2.
			holder.tv_price.setText(BigDecimalOperate.round(product.getGoods()
					.getPrice(), 2) + "");
			holder.tv_time.setText(product.getCreateDateStr());
			// receivingState 1, 2 and 3 are labelled not received, received and expired. Only the
			// expired state shows the overdue icon.
			if (product.getReceivingState() == 1) {
				holder.tv_staus.setText("未接收");
				holder.iv_staus.setVisibility(View.GONE);
			} else if (product.getReceivingState() == 2) {
				holder.tv_staus.setText("已接收");
				holder.iv_staus.setVisibility(View.GONE);
			} else if (product.getReceivingState() == 3) {
				holder.tv_staus.setText("已过期");
				holder.iv_staus.setVisibility(View.VISIBLE);
				holder.iv_staus.setImageResource(R.drawable.overdue);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_price, tv_time, tv_staus;
			ImageView iv_staus;
		}
	}

	/**
	 * 红包发出去金运列表
	 * 
	 * */
	private class BeanSendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Sized from list_bean, which is replaced on a first-page load and extended by
			// BEAN_MORE.
			return list_bean.size();
		}

		@Override
		public Object getItem(int position) {
			return list_bean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketSendActivity.this,
						R.layout.listitem_bean_send, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_staus = (TextView) convertView
						.findViewById(R.id.tv_staus);
				holder.tv_hh_old = (TextView) convertView
						.findViewById(R.id.tv_hh_old);
				holder.iv_staus = (ImageView) convertView
						.findViewById(R.id.iv_staus);
				convertView.setTag(holder);
			}
			RedPacketProductSend bean = list_bean.get(position);
			// State 3 shows tv_hh_old for every envelope type. The text status label below is set
			// only for envelopes sent to one person.
			int status = bean.getReceivingState();
			if (status == 3) {
				holder.tv_hh_old.setVisibility(View.VISIBLE);
			} else {
				holder.tv_hh_old.setVisibility(View.GONE);
			}
			// The trailing "" makes the combined value a String before it reaches setText.
			holder.tv_price.setText(bean.getTotalvenosa()
					+ bean.getReceivingamountvenosa() + "");
			holder.tv_time.setText(bean.getCreateDateStr());
			// Envelope type 1 is labelled as a packet the user sent and shows
			// rednumber/redtotalnumber as a count. Any other type was sent to one person, who is
			// named below.
			if (bean.getGoldBeansRedEnvelopType() == 1) {
				holder.tv_name.setText("您发的金运");
				holder.tv_staus.setText(bean.getRednumber() + "/"
						+ bean.getRedtotalnumber() + "个");
			} else {
				String name = "";
				// Picks the display name. receiveUserid is trimmed and parsed (" 42 " gives 42),
				// and the chat database is asked for the remark name of that user as seen by myid.
				// An empty remark, or any exception such as a non-numeric or null id, falls back
				// to relname.
				try {
					int userid = Integer.parseInt(bean.getReceiveUserid()
							.trim());
					String remarkName = ChatDBModel
							.queryChatInfoRemarkName(RedPacketSendActivity.this,
									userid, myid);
					if (TextUtils.isEmpty(remarkName)) {
						name = bean.getRelname();
					} else {
						name = remarkName;
					}
				} catch (Exception e) {
					e.printStackTrace();
					name = bean.getRelname();
				}
				holder.tv_name.setText("发给" + name + "的金彩");
				if (status == 1) {
					holder.tv_staus.setText("未接收");
					holder.iv_staus.setVisibility(View.GONE);
				} else if (status == 2) {
					holder.tv_staus.setText("已接收");
					holder.iv_staus.setVisibility(View.GONE);
				} else if (status == 3) {
					holder.tv_staus.setText("已过期");
					holder.iv_staus.setVisibility(View.VISIBLE);
					holder.iv_staus.setImageResource(R.drawable.overdue);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_price, tv_time, tv_staus, tv_hh_old;
			ImageView iv_staus;
		}
	}

	/**
	 * 红包发出去银豆
	 * 
	 * */
	private class SilverBeanSendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Sized from list_silver_bean, which SILVER_BEAN_MAIN replaces and SILVER_BEAN_MORE
			// extends.
			return list_silver_bean.size();
		}

		@Override
		public Object getItem(int position) {
			return list_silver_bean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same row logic as BeanSendAdapter, but built from list_silver_bean and
			// listitem_silver_bean_send rows.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketSendActivity.this,
						R.layout.listitem_silver_bean_send, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_staus = (TextView) convertView
						.findViewById(R.id.tv_staus);
				holder.tv_hh_old = (TextView) convertView
						.findViewById(R.id.tv_hh_old);
				holder.iv_staus = (ImageView) convertView
						.findViewById(R.id.iv_staus);
				convertView.setTag(holder);
			}
			RedPacketProductSend bean = list_silver_bean.get(position);
			if (bean.getReceivingState() == 3) {// 已过期
				holder.tv_hh_old.setVisibility(View.VISIBLE);
			} else {
				holder.tv_hh_old.setVisibility(View.GONE);
			}
			holder.tv_price.setText(bean.getTotalvenosa()
					+ bean.getReceivingamountvenosa() + "");
			holder.tv_time.setText(bean.getCreateDateStr());
			// Type 1 shows the received count. Any other type resolves the recipient's name the
			// same way as the bean list.
			if (bean.getGoldBeansRedEnvelopType() == 1) {
				holder.tv_name.setText("您发的金运");
				holder.tv_staus.setText(bean.getRednumber() + "/"
						+ bean.getRedtotalnumber() + "个");
			} else {
				// 发给指定好友的
				String name = "";
				try {
					int userid = Integer.parseInt(bean.getReceiveUserid()
							.trim());
					String remarkName = ChatDBModel
							.queryChatInfoRemarkName(RedPacketSendActivity.this,
									userid, myid);
					if (TextUtils.isEmpty(remarkName)) {
						name = bean.getRelname();
					} else {
						name = remarkName;
					}
				} catch (Exception e) {
					e.printStackTrace();
					name = bean.getRelname();
				}
				holder.tv_name.setText("发给" + name + "的金彩");
				if (bean.getReceivingState() == 1) {
					holder.tv_staus.setText("未接收");
					holder.iv_staus.setVisibility(View.GONE);
				} else if (bean.getReceivingState() == 2) {
					holder.tv_staus.setText("已接收");
					holder.iv_staus.setVisibility(View.GONE);
				} else if (bean.getReceivingState() == 3) {
					holder.tv_staus.setText("已过期");
					holder.iv_staus.setVisibility(View.VISIBLE);
					holder.iv_staus.setImageResource(R.drawable.overdue);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_price, tv_time, tv_staus, tv_hh_old;
			ImageView iv_staus;
		}
	}

	/**
	 * viewpager分页的Adapter
	 * 
	 * */
	private class SendPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Fixed at 3, matching the three views added to pagers in initViewPager.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the page view itself as the key, which isViewFromObject compares by
			// identity.
			View view = pagers.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container but keeps it in pagers, so its list and adapter
			// survive until the page is added again.
			View view = pagers.get(position);
			container.removeView(view);
		}
	}

}
