/*
 * A screen with three swipeable pages: the user's virtual goods, the bean balance and the silver
 * bean balance, each with buttons that open follow-up screens. onCreate must call initViewPager
 * before initData, because initData writes balances into text views that initViewPager looks up
 * from the inflated pages. initData then requests page 1 of the goods list, and onGetData parses
 * the reply into list_product, which the list adapter reads directly. onLoadMore asks for the next
 * page and appends it to the same list. checkPosition is shared between the adapter's checkboxes
 * and the extract and give buttons, so at most one item is selected.
 */
package com.o2o.customer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.view.custom.CustomViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class RedPacketBankingActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	@ViewInject(R.id.tv_product)
	private TextView tv_product;
	@ViewInject(R.id.tv_silver_bean)
	private TextView tv_silver_bean;
	@ViewInject(R.id.tv_bean)
	private TextView tv_bean;
	/**
	 * Lives in the bean page, not the activity layout, so it is found in initViewPager rather than
	 * injected.
	 */
	private TextView tv_amount;// 豆豆数
	private TextView tv_silver_amount;// 银豆数
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.viewpager_bank)
	private CustomViewPager mViewPage;
	private BankPagerAdapter mPagerAdapter;
	/**
	 * Page views in pager order: index 0 goods, 1 bean, 2 silver bean; onPageSelected, initData
	 * and the pager adapter all rely on this order.
	 */
	private ArrayList<View> pagers;
	private XListView mListView;
	private RedPacketProductAdapter mAdapter;
	private List<RedPacketProduct> list_product;
	/**
	 * Command ids passed with each request and handed back to onGetData and onFailure to tell a
	 * first load from a load-more reply.
	 */
	private final static int MAIN = 0;
	private final static int MORE = 1;
	private LinearLayout product_layout_status;// 物品列表为空时显示的布局
	/**
	 * Last page merged into list_product; it advances only when a load-more reply is parsed, so a
	 * failed request leaves it unchanged and the next pull asks for the same page again.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Page count reported by the server in each reply, compared with currentPage in onLoadMore.
	 */
	private int totalPages;
	private Bundle bundle;
	/**
	 * Kept as strings from the launching intent and re-shown whenever the bean or silver bean page
	 * is selected, so a balance updated in onActivityResult appears on the next visit.
	 */
	private String beanCount;// 当前账户豆豆数
	private String silverBeanCount;// 当前账户银豆数
	private TextView tv_tip;
	private LinearLayout layout_bottom;
	/**
	 * A valid index is always below list_product.size(), so MAX_VALUE can never collide with a
	 * real row.
	 */
	private int checkPosition = Integer.MAX_VALUE; // 选中的宝贝位置，MAX_VALUE 表示未选中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_banking);
		ViewUtils.inject(this);
		initViewPager();
		initData();
	}

	/**
	 * 根据物品列表是否为空切换宝贝页面的显示
	 */
	private void refreshView(boolean isEmpty) {

		// An empty list hides the bottom buttons and tip so no extract or give action is offered
		// without items.
		if (isEmpty) {
			product_layout_status.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.GONE);
			tv_tip.setVisibility(View.GONE);
		} else {
			product_layout_status.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.VISIBLE);
			tv_tip.setVisibility(View.VISIBLE);
		}

	}

	private void initViewPager() {
		// The adapter is set before pagers is filled, but it only reads pagers when a page is
		// instantiated, which happens after this method returns.
		mPagerAdapter = new BankPagerAdapter();
		mViewPage.setAdapter(mPagerAdapter);
		pagers = new ArrayList<View>();
		View product = View.inflate(this, R.layout.viewpage_product, null);
		View bean = View.inflate(this, R.layout.viewpage_bean, null);
		View silver_bean = View.inflate(this, R.layout.viewpage_silver_bean,
				null);

		product_layout_status = (LinearLayout) product
				.findViewById(R.id.layout_status);
		tv_tip = (TextView) product.findViewById(R.id.tv_tip);
		layout_bottom = (LinearLayout) product.findViewById(R.id.layout_bottom);

		mListView = (XListView) product.findViewById(R.id.lv_product);
		tv_amount = (TextView) bean.findViewById(R.id.tv_amount);
		tv_silver_amount = (TextView) silver_bean
				.findViewById(R.id.tv_silver_amount);

		product.findViewById(R.id.btn_extract).setOnClickListener(this);
		product.findViewById(R.id.btn_give).setOnClickListener(this);
		product.findViewById(R.id.btn_pay1).setOnClickListener(this);// 去购物
		bean.findViewById(R.id.btn_exchange).setOnClickListener(this);
		bean.findViewById(R.id.btn_bean_give).setOnClickListener(this);
		silver_bean.findViewById(R.id.btn_silver_bean_give).setOnClickListener(
				this);
		pagers.add(product);
		pagers.add(bean);
		pagers.add(silver_bean);
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Resets text colours, then initTitle resets backgrounds, then the selected tab
				// alone is turned white on the tab background.
				tv_bean.setTextColor(getResources().getColor(R.color.grey));
				tv_product.setTextColor(getResources().getColor(R.color.grey));
				tv_silver_bean.setTextColor(getResources().getColor(R.color.grey));
				switch (position) {
				case 0:
					tv_right.setVisibility(View.VISIBLE);
					// The goods and bean pages each have a history link shown in tv_right; the
					// silver bean page hides it, and the iv_right click chooses its target by the
					// current page index.
					tv_right.setText("提取记录");
					initTitle();
					tv_product.setTextColor(Color.WHITE);
					tv_product.setBackgroundResource(R.drawable.tab_title_bg);
					break;
				case 1:
					tv_right.setVisibility(View.VISIBLE);
					tv_right.setText("兑换记录");
					tv_amount.setText(beanCount);
					initTitle();
					tv_bean.setTextColor(Color.WHITE);
					tv_bean.setBackgroundResource(R.drawable.tab_title_bg);
					break;
				case 2:
					tv_right.setVisibility(View.GONE);
					tv_silver_amount.setText(silverBeanCount);
					initTitle();
					tv_silver_bean.setTextColor(Color.WHITE);
					tv_silver_bean.setBackgroundResource(R.drawable.tab_title_bg);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initTitle() {
		tv_product.setTextColor(getResources().getColor(R.color.grey));
		tv_product.setBackgroundResource(R.drawable.login_field);
		tv_silver_bean.setTextColor(getResources().getColor(R.color.grey));
		tv_silver_bean.setBackgroundResource(R.drawable.login_field);
		tv_bean.setTextColor(getResources().getColor(R.color.grey));
		tv_bean.setBackgroundResource(R.drawable.login_field);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		bundle = getIntent().getExtras();
		// Without extras the pager stays on page 0 and both balances stay empty, but the goods
		// list is still requested.
		if (null != bundle) {
			String type = bundle.getString("case");
			beanCount = bundle.getString("beanCount");
			silverBeanCount = bundle.getString("silverBeanCount");
			tv_amount.setText(beanCount);
			tv_silver_amount.setText(silverBeanCount);
			// An unknown or missing "case" value leaves the pager on its default page.
			if ("product".equals(type)) {
				mViewPage.setCurrentItem(0);
			} else if ("goldBean".equals(type)) {
				mViewPage.setCurrentItem(1);
			} else if ("silverBean".equals(type)) {
				mViewPage.setCurrentItem(2);
			}
		}
		currentPage = 1;
		String desContent = getDesContent(currentPage);
		getServiceData(MAIN, desContent);
	}

	/**
	 * 打包请求内容
	 * 
	 * @param currenPage 页码
	 * @return 加密后的请求内容
	 */
	private String getDesContent(int currenPage) {
		// Builds the request body from the logged-in user's id and the page number, then packs it
		// through the inherited DESPackageEntity into the string getServiceData posts.
		RedPacketEntity entity = new RedPacketEntity();
		entity.setUserid(getUserInfo().getUserid());
		entity.setPageNumber(currenPage);
		return DESPackageEntity(entity);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			String json = (String) obj;
			try {
				// A reply without "data" or with a flag other than 1 is ignored, so the list keeps
				// its previous state.
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data"))
					data = jsonObject.getJSONObject("data");
				if (flag == 1) {// 物品列表loading
					Gson gson = new Gson();
					if (data != null) {
						JSONArray goodList = data.getJSONArray("virtualGoodsList");
						totalPages = data.getInt("totalPages");
						// 去除空物品情况处理
						Type type = new TypeToken<ArrayList<RedPacketProduct>>() {
						}.getType();
						// The list counts as empty when it is null, has no entries, or its first
						// entry has no goods object; only the first entry is checked.
						list_product = gson.fromJson(goodList.toString(), type);
						if (null == list_product || list_product.size() <= 0
								|| list_product.get(0).getGoods() == null) {// 判断物品列表为空
							mListView.setVisibility(View.GONE);
							refreshView(true);
						} else {
							// Each item's editable count starts at its full owned count, so
							// extracting without editing takes everything.
							for (RedPacketProduct item : list_product) {
								item.setCurrentCount(item.getGoodsCount());
							}
							refreshView(false);
							mListView.setVisibility(View.VISIBLE);
							mAdapter = new RedPacketProductAdapter();
							mListView.setAdapter(mAdapter);
							// Pull-to-refresh is turned off and only load-more is on; onRefresh
							// just stops the animation.
							mListView.setPullRefreshEnable(false);
							mListView.setPullLoadEnable(true);
							mListView.setXListViewListener(this);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case MORE:
			String json1 = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json1);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data"))
					data = jsonObject.getJSONObject("data");
				if (flag == 1) {// 物品列表loading
					Gson gson = new Gson();
					if (data != null) {
						JSONArray goodList = data.getJSONArray("virtualGoodsList");
						totalPages = data.getInt("totalPages");
						Type type = new TypeToken<ArrayList<RedPacketProduct>>() {
						}.getType();
						// The new page is parsed into its own list and appended, so list_product
						// and the adapter keep the same list object.
						List<RedPacketProduct> list_product_more = gson.fromJson(
								goodList.toString(), type);
						for (RedPacketProduct item : list_product_more) {
							item.setCurrentCount(item.getGoodsCount());
						}
						currentPage++;
						list_product.addAll(list_product_more);
						// Scrolls to just past the old end: with 10 items already shown and 10 new
						// ones, size is 20 and the selection is 20 - 10 + 1 = 11.
						mListView.setSelection(list_product.size()
								- list_product_more.size() + 1);
						mAdapter.notifyDataSetChanged(); // 刷新数据
						mListView.stopLoadMore();      //停止加载动画
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stops the load-more animation even when parsing fails or the flag is not 1, so the
			// footer never stays spinning.
			mListView.stopLoadMore();
			break;
		}

		super.onGetData(obj, what);
	}

	/**
	 * 获取服务器数据
	 * 
	 * @param commandId 请求类型，MAIN 为首次加载，MORE 为加载更多
	 * @param desContent 加密后的请求内容
	 */
	private void getServiceData(int commandId, String desContent) {
		switch (commandId) {
		case MAIN:
			// Both command ids post to the same endpoint; they differ only in the boolean passed
			// to the task (true for the first load, false for load-more) and in the command id
			// echoed back.
			String url = "https://service.example/otos/goldRed/queryVirtualGoodsDatil";
			RequestParams params = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url,
					this, true, MAIN, this);
			break;
		case MORE:
			String url1 = "https://service.example/otos/goldRed/queryVirtualGoodsDatil";
			RequestParams params1 = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params1, url1,
					this, false, MORE, this);
			break;
		}
	}

	@OnClick({ R.id.iv_left, R.id.iv_right, R.id.btn_pay1, R.id.btn_give,
			R.id.btn_bean_give, R.id.btn_exchange, R.id.btn_silver_bean_give })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			if (mViewPage.getCurrentItem() == 0) {
				startActivity(RedPacketProductExtractHistoryActivity.class); // 提取记录
			} else {
				startActivity(RedPacketBeanExchangeHistoryActivity.class);
			}
			break;
		case R.id.tv_product:
			mViewPage.setCurrentItem(0);
			initTitle();
			tv_product.setTextColor(Color.WHITE);
			tv_product.setBackgroundResource(R.drawable.tab_title_bg);
			break;
		case R.id.tv_bean:
			mViewPage.setCurrentItem(1);
			initTitle();
			tv_bean.setTextColor(Color.WHITE);
			tv_bean.setBackgroundResource(R.drawable.tab_title_bg);
			break;
		case R.id.tv_silver_bean:
			mViewPage.setCurrentItem(2);
			initTitle();
			tv_silver_bean.setTextColor(Color.WHITE);
			tv_silver_bean.setBackgroundResource(R.drawable.tab_title_bg);
			break;
		case R.id.btn_extract: // 提取
			// Refuses to proceed while no row is checked, and also when the checked row's count
			// was set to 0.
			if(checkPosition == Integer.MAX_VALUE){
				Toast.makeText(RedPacketBankingActivity.this, "请选择要提取的宝贝", Toast.LENGTH_SHORT).show();
				break;
			}
			// The selected product, with the count chosen in its row, is passed whole as a
			// serializable extra to the address screen.
			Bundle bundle = new Bundle();
			RedPacketProduct product = list_product.get(checkPosition);
			if(product.getCurrentCount() == 0){
				Toast.makeText(RedPacketBankingActivity.this, "提取的宝贝数量不能为0", Toast.LENGTH_SHORT).show();
				break;
			}
			bundle.putSerializable("data", product);
			startActivity(RedPacketCheckAddressActivity.class,bundle);
			break;
		case R.id.btn_give: // 赠送
			if(checkPosition == Integer.MAX_VALUE){
				Toast.makeText(RedPacketBankingActivity.this, "请选择宝贝", Toast.LENGTH_SHORT).show();
				break;
			}
			Bundle bundle1 = new Bundle();
			RedPacketProduct product1 = list_product.get(checkPosition);
			bundle1.putSerializable("data", product1);
			startActivity(RedPacketProductGiveActivity.class,bundle1);
			break;
		case R.id.btn_exchange:
			// Started for result with request code 1 so onActivityResult can pick up the new bean
			// balance after an exchange.
			Bundle bundle2 = new Bundle();
			bundle2.putString("beanCount", beanCount);
			Intent intent2 = new Intent();
			intent2.setClass(RedPacketBankingActivity.this,
					RedPacketBeanExchangeActivity.class);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 1);
			break;
		case R.id.btn_pay1:
			startActivity(RedPacketBuyProductActivity.class);
			break;
		case R.id.btn_bean_give: // 豆豆赠送
			Intent in = new Intent();
			// Both bean give buttons open the same screen; only "sendDouDou" differs, 1 for beans
			// and 2 for silver beans.
			in.putExtra("hongbao_style", 1);
			// 1,表示 豆豆；2表示 银豆
			in.putExtra("sendDouDou", 1);
			in.setClass(RedPacketBankingActivity.this,
					RedPacketBeanActivity.class);
			startActivity(in);
			break;
		case R.id.btn_silver_bean_give: // 银豆赠送
			Intent in1 = new Intent();
			in1.putExtra("hongbao_style", 1);
			// 1,表示 豆豆；2表示 银豆
			in1.putExtra("sendDouDou", 2);
			in1.setClass(RedPacketBankingActivity.this,
					RedPacketBeanActivity.class);
			startActivity(in1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of 1 from the exchange screen is handled; the new balance is shown and the
		// same intent is passed up to whoever started this activity.
		if (requestCode == 1 && resultCode == 1) {
			beanCount = data.getStringExtra("beanCount");
			tv_amount.setText(beanCount);
			// 回传数据
			setResult(1, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFailure(int commandId) {
		switch (commandId) {
		case MAIN:
			break;
		case MORE:
			// A first-load failure needs no list cleanup here, but a failed load-more must stop
			// the footer animation or it keeps spinning.
			if (mListView != null)
				mListView.stopLoadMore();
			break;
		}
		super.onFailure(commandId);
	}

	@Override
	public void onRefresh() {
		mListView.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		// With currentPage 1 and totalPages 3 this requests page 2; at currentPage 3 it shows a
		// toast and stops loading instead.
		if (currentPage < totalPages) {
			getServiceData(MORE, getDesContent(currentPage + 1));
		} else {
			Toast.makeText(RedPacketBankingActivity.this, "没有更多的数据", Toast.LENGTH_SHORT).show();
			mListView.stopLoadMore();
		}
	}

	private class BankPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at three, matching the three views added to pagers.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are inflated once and reused: each call re-adds the same view, and destroyItem
			// removes it from the container without discarding it.
			View view = pagers.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = pagers.get(position);
			container.removeView(view);
		}

	}

	private class RedPacketProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's list directly, so a load-more append followed by
			// notifyDataSetChanged is enough to show the new rows.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their ViewHolder; new rows look up their child views once and
			// store the holder in the tag.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketBankingActivity.this,
						R.layout.listitem_redpacket_product, null);
				holder.cb_staus = (CheckBox) convertView
						.findViewById(R.id.cb_staus);
				holder.tv_product_info = (TextView) convertView
						.findViewById(R.id.tv_product_info);
				holder.btn_minus = (Button) convertView
						.findViewById(R.id.btn_minus);
				holder.btn_plus = (Button) convertView
						.findViewById(R.id.btn_plus);
				holder.et_count = (EditText) convertView
						.findViewById(R.id.et_count);
				convertView.setTag(holder);
			}
			final RedPacketProduct product = list_product.get(position);
			// The checkbox state is rebuilt from checkPosition on every bind, because a recycled
			// row may still show another item's check.
			if(position == checkPosition){
				holder.cb_staus.setChecked(true);
			}
			else
				holder.cb_staus.setChecked(false);
			
			holder.cb_staus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicking the checked row clears the selection; clicking another row moves it
					// there, and the full refresh unchecks the old row.
					if(position == checkPosition)
						checkPosition = Integer.MAX_VALUE;
					else
						checkPosition = position;
					RedPacketProductAdapter.this.notifyDataSetChanged();
				}
			});
			
			
			holder.tv_product_info.setText(product.getGoods().getGoodInfo());
			// A recycled row would keep the previous item's watcher, which points at that item's
			// product; it is removed before setText so each EditText holds only the watcher for
			// the current item.
			if (holder.watcher != null)
				holder.et_count.removeTextChangedListener(holder.watcher);
			holder.et_count.setText(String.valueOf(product.getCurrentCount()));// 默认值
			final ViewHolder viewHolder = holder;
			holder.watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Only typing by the user counts; text set by the adapter or the plus and
					// minus buttons arrives without focus and is skipped.
					if (viewHolder.et_count.isFocused()) {
						String number = viewHolder.et_count.getText()
								.toString().trim();
						if (!TextUtils.isEmpty(number)) {
							Integer newcount = Integer.valueOf(number);
							// 如果输入框的数字大于当前宝贝的最大限制，隐藏软键盘
							if (newcount > product.getGoodsCount()) {

								// Typing above the owned count closes the keyboard and clears
								// focus, which fires the focus listener below and clamps the
								// value.
								if (softIsActive()) {
									hideSoftInput(getCurrentFocus()
											.getWindowToken());
								}
								viewHolder.et_count.clearFocus();
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			holder.et_count.addTextChangedListener(holder.watcher);

			holder.et_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On losing focus the typed value is stored: with 5 owned, 8 becomes 5, 3
					// stays 3, and an empty field becomes 1.
					if (!hasFocus) {
						String number = viewHolder.et_count.getText()
								.toString().trim();

						if (!TextUtils.isEmpty(number)) {
							Integer newcount = Integer.valueOf(number);
							if (newcount > product.getGoodsCount()) {
								product.setCurrentCount(product.getGoodsCount());
							} else
								product.setCurrentCount(newcount);
						} else {
							// 如果为空，就赋值为当前购买的数量为1
							product.setCurrentCount(1);
						}
						// 刷新购买数量
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			holder.btn_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count never drops below 1 here: at 1 it stays 1.
					Integer count = product.getCurrentCount();
					if (count > 1)
						count -= 1;
					product.setCurrentCount(count);
					viewHolder.et_count.setText(String.valueOf(count));
				}
			});
			holder.btn_plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count never rises above the owned count: with 5 owned, 5 stays 5.
					Integer count = product.getCurrentCount();
					if (count < Integer.valueOf(product
							.getGoodsCount()))
						count += 1;
					product.setCurrentCount(count);
					viewHolder.et_count.setText(String.valueOf(count));
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's child views plus the watcher currently attached, so the watcher can be
		 * removed when the row is rebound.
		 */
		class ViewHolder {
			CheckBox cb_staus;
			TextView tv_product_info;
			Button btn_minus;
			EditText et_count;
			Button btn_plus;
			TextWatcher watcher;
		}
	}

}
