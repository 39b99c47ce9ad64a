/*
 * Shows a pageable list of goods that can be bought with red-packet funds, and lets the user buy
 * one item with a chosen quantity. onCreate loads page one through getServiceData(MAIN), and
 * onGetData builds the adapter from that result. Pulling up calls onLoadMore, which requests the
 * next page and appends it to the shared list_goods. The adapter's rows edit each Goods object's
 * count in place. The buy button packs the user and goods into an encrypted payload for the PAY
 * request, whose reply opens the order screen.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.RedPacketProductOrderVo;
import com.o2o.customer.bean.response.GoodsListResponse;
import com.o2o.customer.entity.PayInfoEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;

import java.math.BigDecimal;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketBuyProductActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private static final int MAIN = 0; // 加载数据
	private static final int MORE = 1; // 加载更多
	private static final int PAY = 2; // 立即支付
	private BitmapUtils bitmapUtils;
	/**
	 * Set from the MAIN response only; onLoadMore compares it with currentPage to decide whether
	 * another page exists.
	 */
	private int totalPages;
	private int currentPage = 1;
	/**
	 * Shared by the adapter and the MORE handler; quantity edits in rows are written straight into
	 * these Goods objects, so they survive row recycling.
	 */
	private List<Goods> list_goods; // 当前商品集合
	@ViewInject(R.id.lv_buy_product)
	private XListView mListView;
	private BuyProductAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_buy_product);
		ViewUtils.inject(this);// 注入注解方式
		initBitmapUtils();
		initData();
	}

	/**
	 * Resets paging before the first request, so the MORE branch, which asks for currentPage + 1,
	 * starts from page two.
	 */
	private void initData() {
		currentPage = 1;
		getServiceData(MAIN, "");
	}

	/**
	 * 获取网络数据
	 * 
	 * @param key
	 *            请求标识
	 * @param desContent
	 *            加密内容
	 */
	private void getServiceData(int key, String desContent) {
		String url;
		switch (key) {
		case MAIN:
			url = "https://www.shop.example/otos/virtualPay/getRedEnvelopGoodsListReq";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("pageNO", String.valueOf(currentPage));
			new GetServiceTask<GoodsListResponse>().getServiceDataOther(
					params, url, this, true, GoodsListResponse.class, MAIN,
					null, this);
			break;
		case MORE:
			url = "https://www.shop.example/otos/virtualPay/getRedEnvelopGoodsListReq";
			RequestParams params1 = new RequestParams();
			params1.addQueryStringParameter("pageNO",
					String.valueOf(currentPage + 1));
			new GetServiceTask<GoodsListResponse>().getServiceDataOther(
					params1, url, this, false, GoodsListResponse.class, MORE,
					null, this);
			break;
		case PAY:
			url = "https://www.shop.example/otos/virtualPay/purchaseGoodsReq";
			// Unlike the list requests, the purchase body is the DES-packed entity string built in
			// the buy click handler, wrapped into request params by packageParams.
			RequestParams params2 = GetEncryptServiceTask
					.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params2, url,
					this, true, PAY, this);
			break;
		}
	}

	@Override
	public void onGetData(Object response, int key) {
		switch (key) {
		case MAIN:
			GoodsListResponse result = (GoodsListResponse) response;
			totalPages = result.getTotalPages();
			list_goods = result.getData();
			// The adapter and load-more listener are installed only after a successful first page,
			// so onLoadMore and the MORE branch assume mAdapter and list_goods are already set.
			if (result.getReturnCode() == 0 && list_goods != null) {
				mAdapter = new BuyProductAdapter();
				mListView.setAdapter(mAdapter);
				mListView.setPullRefreshEnable(false);
				mListView.setPullLoadEnable(true);
				mListView.setXListViewListener(this);
			} else
				Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
			break;
		case MORE:
			// The page counter advances only once a MORE response succeeds with data, so a failed request
			// leaves it unchanged and the next pull asks for the same page again.
			GoodsListResponse res = (GoodsListResponse) response;
			List<Goods> list_goods_more = res.getData();
			if (res.getReturnCode() != 0 || list_goods_more == null) {
				mListView.stopLoadMore();
				break;
			}
			currentPage++;
			list_goods.addAll(list_goods_more);
			// Scrolls so the first newly appended row sits near the top: with 10 old rows and 10
			// new ones, the selection is 20 - 10 + 1 = 11.
			mListView.setSelection(list_goods.size() - list_goods_more.size()
					+ 1);
			mAdapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			break;
		case PAY:
			String json = (String) response;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				JSONObject orderVo = null;
				if (jsonObject.has("data"))
					orderVo = jsonObject.getJSONObject("data");
				// Only flag 0 with a data object opens the order screen; any other flag, or a
				// missing data object, leaves the user on this list with no message.
				if (flag == 0) {
					Gson gson = new Gson();
					if (orderVo != null) {
						RedPacketProductOrderVo data = gson.fromJson(
								orderVo.toString(),
								RedPacketProductOrderVo.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", data);
						startActivity(RedPacketProductOrderVoActivity.class,
								bundle);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// Runs after every branch, including the MAIN failure toast, so the base class sees each
		// response as well.
		super.onGetData(response, key);
	}

	@OnClick({ R.id.iv_left, R.id.iv_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			startActivity(RedPacketProductActivity.class);
			break;
		}
	}

	private class BuyProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_goods.size();
		}

		@Override
		public Object getItem(int position) {
			return list_goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The holder is final because every listener below captures it to update the same
			// row's count field and price label.
			final ViewHolder holder;
			if (convertView != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketBuyProductActivity.this,
						R.layout.listitem_redpacket_pay_product, null);
				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_material = (TextView) convertView
						.findViewById(R.id.tv_material);
				holder.tv_weight = (TextView) convertView
						.findViewById(R.id.tv_weight);
				holder.tv_recommend = (TextView) convertView
						.findViewById(R.id.tv_recommend);
				holder.et_count = (EditText) convertView
						.findViewById(R.id.et_count);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.btn_minus = (Button) convertView
						.findViewById(R.id.btn_minus);
				holder.btn_plus = (Button) convertView
						.findViewById(R.id.btn_plus);
				holder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
				convertView.setTag(holder);
			}
			final Goods good = list_goods.get(position);

			bitmapUtils.display(holder.iv_pic, good.getThumbnailPic()
					.getImagePath());
			holder.tv_name.setText(good.getGoodsName());
			holder.tv_material.setText(good.getMaterial());
			holder.tv_weight.setText(String.valueOf(good.getWeight()));
			holder.tv_recommend.setText(good.getRecommend());
			holder.et_count.setText(String.valueOf(good.getCount()));
			holder.tv_price.setText(decimalMultiply(good.getCount(),
					good.getPrice()));

			holder.btn_minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count never drops below 1; at 1 the click only rewrites the same values.
					Integer count = good.getCount();
					Double price = good.getPrice();
					if (count > 1)
						count -= 1;
					good.setCount(count);
					holder.et_count.setText(String.valueOf(count));
					holder.tv_price.setText(decimalMultiply(count, price));
				}
			});
			holder.btn_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer count = good.getCount();
					Double price = good.getPrice();
					// The buttons cap the count at 99, but typed input is limited by stock on
					// focus loss instead.
					if (count < 99) {
						count += 1;
					}
					good.setCount(count);
					holder.et_count.setText(String.valueOf(count));
					holder.tv_price.setText(decimalMultiply(count, price));
				}
			});
			// Recycled rows keep the watcher from their previous item, and that watcher is bound
			// to another Goods object, so it must be removed before a new one is attached, or
			// typing would fire checks against stale items.
			if (holder.watcher != null)
				holder.et_count.removeTextChangedListener(holder.watcher);
			holder.watcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// 文本改变时，动态显示
					if (holder.et_count.isFocused()) {
						String number = holder.et_count.getText().toString()
								.trim();
						if (!TextUtils.isEmpty(number)) {
							Integer newcount = Integer.valueOf(number);
							if (newcount > good.getStorage()) {
								if (softIsActive())// 隐藏软键盘
									hideSoftInput(getCurrentFocus()
											.getWindowToken());
								holder.et_count.clearFocus();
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
					// On focus loss the typed value is committed to the Goods object: empty
					// becomes 1, anything above storage becomes storage. For example, typing 50
					// with storage 12 stores 12, and the full redraw then shows 12 and its price.
					if (!hasFocus) {
						String number = holder.et_count.getText().toString()
								.trim();
						if (!TextUtils.isEmpty(number)) {
							Integer newcount = Integer.valueOf(number);
							if (newcount > good.getStorage())
								good.setCount(good.getStorage());
							else
								good.setCount(newcount);
						} else
							good.setCount(1);
						// A full redraw is used, rather than only updating this row, so the count
						// field and total price are rebound from the stored value.
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			holder.iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RedPacketBuyProductActivity.this, ImageActivity.class);
					intent.putExtra("url", good.getThumbnailPic().getImagePath());
					intent.putExtra("type", "product");
					startActivity(intent);
				}
			});
			holder.btn_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends whatever count is stored on the Goods object; a value still being
					// typed is stored only after the field loses focus.
					PayInfoEntity entity = new PayInfoEntity();
					entity.setUserId(getUserInfo().getUserid());
					entity.setGoodsCount(String.valueOf(good.getCount()));
					entity.setGoodsId(String.valueOf(good.getId()));
					entity.setUserType(getUserInfo().getUsertype());

					String desContent = DESPackageEntity(entity);
					getServiceData(PAY, desContent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_pic; // 商品照片
			TextView tv_name; // 商品名称
			TextView tv_material; // 商品材料
			TextView tv_weight; // 商品重量
			TextView tv_recommend; // 推荐意见
			EditText et_count; // 购买数量
			TextView tv_price; // 商品总金额
			Button btn_minus; // 减少数量
			Button btn_plus; // 增加数量
			Button btn_buy; // 立即购买
			/**
			 * Kept per holder so getView can detach the exact watcher it attached earlier.
			 */
			TextWatcher watcher;
		}
	}

	/**
	 * BigDecimal的乘法
	 * 
	 * @param count
	 * @param price
	 * @return 乘积
	 */
	private String decimalMultiply(Integer count, Double price) {
		// Builds the price from BigDecimal.valueOf, which goes through the double's decimal
		// string, so 3 × 19.99 gives 59.97 rather than a binary-rounding tail, and 1 × 2.005
		// rounds half-up to 2.01. A fixed prefix character is then added.
		StringBuffer sb = new StringBuffer();
		sb.append("\uffe5").append(
				BigDecimal.valueOf(price).multiply(new BigDecimal(count)).setScale(
						2, BigDecimal.ROUND_HALF_UP).toString());
		return sb.toString();
	}

	/**
	 * 初始化BitmapUtils，加载网络图片
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);// 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);// 加载失败图片
	}

	@Override
	public void onFailure(int requestStatus) {
		switch (requestStatus) {
		case MORE:
			// The null check covers a failure that arrives after the view is gone. Stopping
			// load-more here keeps the footer from spinning forever, and since currentPage is
			// unchanged, the next pull retries the same page.
			if (mListView != null)
				mListView.stopLoadMore();
			break;
		default:
			break;
		}
		super.onFailure(requestStatus);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled once data arrives, so this only closes the header if it was
		// ever shown.
		mListView.stopRefresh();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// With totalPages 3, loads are allowed while currentPage is 1 or 2. Once two MORE
		// responses succeed, currentPage reaches 3 and the next pull shows the no-more-data toast.
		if (totalPages > currentPage)
			getServiceData(MORE, "");
		else {
			mListView.stopLoadMore();
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
		}
	}
}
