/*
 * Shows a paged catalogue of goods that can be bought with the bean balance passed in by the
 * caller, and starts a purchase from a row's button. getServiceData sends a request tagged with
 * one of the four request codes, and onGetData or onFailure receives the reply under the same
 * code. The MAIN reply builds the adapter over list_goods and turns on load-more. Later pages are
 * appended through onLoadMore and MORE, and currentPage and totalPages decide when paging stops. A
 * PAY reply opens the order detail screen. An EXCHANGE reply updates the balance and opens the
 * completion screen.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.o2o.customer.bean.RedPacketOrderInfo;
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

/**
 * 
 * <p> Title:RedPacketBeanExchangeActivity</p>  
 * <p> Description:润元宝兑换产品 </p>
 */
public class RedPacketBeanExchangeActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Request codes passed to the network tasks and handed back to onGetData and onFailure, so
	 * each switch there can tell which request a reply belongs to.
	 */
	private static final int MAIN = 0;
	private static final int MORE = 1;
	private static final int EXCHANGE = 2;
	private static final int PAY = 3;
	
	@ViewInject(R.id.lv_buy_product)
	private XListView mListView;
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	private BeanExchangeProductAdapter mAdapter;
	private List<Goods> list_goods;
	/**
	 * Highest page number merged into list_goods. It starts at 1 and moves up only when a MORE
	 * reply succeeds.
	 */
	private int currentPage=1;
	/**
	 * Page count from the first-page reply. onLoadMore compares it with currentPage.
	 */
	private int totalPages;
	private BitmapUtils bitmapUtils;
	private int count;
	/**
	 * Latest bean balance from an EXCHANGE reply. It is shown in tv_amount and forwarded to later
	 * screens.
	 */
	private String goldBeansCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_bean_exchange);
		ViewUtils.inject(this);
		initBitmapUtils();
		initData();
	}

	private void initData() {
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			// Integer.parseInt throws if this extra is missing or not a decimal integer, so
			// callers must pass a numeric string.
			String beanCount=bundle.getString("beanCount");
			tv_amount.setText(beanCount);
			count=Integer.parseInt(beanCount);
		}
		// Resets paging before the first request so that MAIN always asks for page 1.
		currentPage=1;
		getServiceData(MAIN, "");
	}

	@OnClick({R.id.iv_left})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds and sends the request for the given code. MAIN and MORE send a plain page query, and
	 * MORE asks for currentPage + 1 without the loading indicator. EXCHANGE and PAY send
	 * desContent wrapped by GetEncryptServiceTask.packageParams. With currentPage 2, MORE requests
	 * page 3.
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case MAIN:
			//获取列表
			String url_main = "https://shop.example/otos/virtualPay/getRedEnvelopGoodsListReq";
			RequestParams params_main = new RequestParams();
			params_main.addQueryStringParameter("pageNO", String.valueOf(currentPage));
			new GetServiceTask<GoodsListResponse>()
						.getServiceDataOther(params_main, url_main, this,true, GoodsListResponse.class,MAIN,null,RedPacketBeanExchangeActivity.this);
			break;
		case MORE:
			String url_more = "https://shop.example/otos/virtualPay/getRedEnvelopGoodsListReq";
			RequestParams params_more = new RequestParams();
			// The page number is computed here but currentPage is not changed, so a failed
			// load-more can be retried for the same page.
			params_more.addQueryStringParameter("pageNO", String.valueOf(currentPage + 1));
			new GetServiceTask<GoodsListResponse>().getServiceDataOther(params_more, url_more, this, false, GoodsListResponse.class,MORE,null,RedPacketBeanExchangeActivity.this);
			break;
		case EXCHANGE:
			String url_exchange = "https://shop.example/otos/virtualStorage/exchangeGoodsReq";
			RequestParams params_exchange = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_exchange, url_exchange, this, true, EXCHANGE, RedPacketBeanExchangeActivity.this);
			break;
		case PAY:
			String url_pay = "https://shop.example/otos/virtualPay/purchaseGoodsReq";
			RequestParams params_pay = GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params_pay, url_pay, this, true, PAY, RedPacketBeanExchangeActivity.this);
			break;
		}
		
	}
	@Override
	public void onGetData(Object obj, final int what) {
		switch (what) {
		case MAIN:
			GoodsListResponse result = (GoodsListResponse)obj;
			// totalPages is read before the return code is checked, so it is set even when the
			// reply fails.
			totalPages = result.getTotalPages();
			list_goods = result.getData();
			if (result.getReturnCode() == 0 && list_goods != null) {
				mAdapter = new BeanExchangeProductAdapter();
				mListView.setAdapter(mAdapter);
				// Pull-to-refresh stays off. Load-more and the listener are set only after a
				// successful first page, so onLoadMore, and MORE, can only run once list_goods
				// exists.
				mListView.setPullRefreshEnable(false);
				mListView.setPullLoadEnable(true);
				mListView.setXListViewListener(this);
			} else {
				Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
			}
			break;
		case MORE:
			GoodsListResponse result_more = (GoodsListResponse)obj;
			List<Goods> list_goods_more = result_more.getData();
			if (result_more.getReturnCode() != 0 || list_goods_more == null) {
				mListView.stopLoadMore();
				Toast.makeText(this, R.string.netstart_none, Toast.LENGTH_SHORT).show();
				break;
			}
			// currentPage advances here, on successful arrival, to match the pageNO that MORE asked for.
			currentPage = currentPage + 1;
			list_goods.addAll(list_goods_more);
			// Scrolls to the first appended row. Example: 10 rows already loaded and 10 new ones
			// gives 20 - 10 + 1 = 11.
			mListView.setSelection(list_goods.size() - list_goods_more.size() + 1);
			mAdapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			break;
		case EXCHANGE:
			String result_exchange = (String)obj;
			try {
				JSONObject jsonObject = new JSONObject(result_exchange);
				int flag = jsonObject.getInt("flag");
				JSONObject data = null;
				if (jsonObject.has("data")) {
					data = jsonObject.getJSONObject("data");
				}
				if (flag == 0) {
					// 解析json
					Gson gson = new Gson();
					if (data!=null) {
						// Both goodsInfo and orderInfo must be objects inside data, otherwise
						// getJSONObject throws and the catch below takes over.
						Goods goodsInfo = gson.fromJson(data.getJSONObject("goodsInfo").toString(), Goods.class);
						RedPacketOrderInfo orderInfo=gson.fromJson(data.getJSONObject("orderInfo").toString(), RedPacketOrderInfo.class);
						goldBeansCount=data.getString("goldBeansCount");
						tv_amount.setText(goldBeansCount);
						//传递参数跳转
						Bundle bundle=new Bundle();
						bundle.putSerializable("goodsInfo", goodsInfo);
						bundle.putSerializable("orderInfo", orderInfo);
						bundle.putString("beanCount", goldBeansCount);
						Intent intent=new Intent();
						intent.putExtra("beanCount", goldBeansCount);
						// Result code 1 with beanCount lets the calling screen pick up the new
						// balance when this one finishes.
						setResult(1, intent);
						startActivity(RedPacketBeanExchangeCompleteActivity.class,bundle);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case PAY:
			String result_pay = (String)obj;
			try {
				JSONObject jsonObject = new JSONObject(result_pay);
				int flag = jsonObject.getInt("flag");
				JSONObject datas = null;
				if (jsonObject.has("data")) {
					datas = jsonObject.getJSONObject("data");
				}
				if (flag == 0) {
					Gson gson = new Gson();
					if (datas!=null) {
							//跳转到订单详情
							RedPacketProductOrderVo orders=gson.fromJson(datas.toString(), RedPacketProductOrderVo.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("data", orders);
							startActivity(RedPacketProductExchangeOrderVoActivity.class, bundle);	
							}
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		super.onGetData(obj, what);
	}

	/**
	 * Rows show the phone_default drawable while a picture loads and when loading fails.
	 */
	private void initBitmapUtils() {
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}
	
	/**
	 * 联网失败
	 */
	@Override
	public void onFailure(int what) {
		switch (what) {
		case MORE:
			if (mListView != null) {
				mListView.stopLoadMore();
			}
			break;
		}
		super.onFailure(what);
	}
	
	/**
	 * 确定数量乘以金额
	 * @param count
	 * @param price
	 * @return
	 */
	private double decimalMultiply(Integer count, Double price) {
		return new BigDecimal(price).multiply(new BigDecimal(count)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * Adapter over list_goods, which must be non-null before the adapter is set. Rows are reused
	 * through ViewHolder tags.
	 */
	private class BeanExchangeProductAdapter extends BaseAdapter{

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
			ViewHolder holder = null;
			if(convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketBeanExchangeActivity.this, R.layout.listitem_redpacket_bean_exchange, null);
				holder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_material=(TextView) convertView.findViewById(R.id.tv_material);
				holder.tv_weight=(TextView) convertView.findViewById(R.id.tv_weight);
				holder.tv_recommend=(TextView) convertView.findViewById(R.id.tv_recommend);
				holder.tv_amount=(TextView) convertView.findViewById(R.id.tv_amount);
				holder.btn_exchange=(Button) convertView.findViewById(R.id.btn_exchange);
				
				convertView.setTag(holder);
			}
			final Goods good=list_goods.get(position);
			bitmapUtils.display(holder.iv_pic, good.getThumbnailPic().getImagePath());
			holder.tv_name.setText(good.getGoodsName());
			holder.tv_material.setText(good.getMaterial());
			holder.tv_weight.setText(good.getWeight()+"克");
			// The amount shown is price times 10, truncated to an int. Price 12.5 displays as 125.
			holder.tv_amount.setText((int) decimalMultiply(10,good.getPrice())+"");
			holder.tv_recommend.setText(good.getRecommend());
			holder.iv_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RedPacketBeanExchangeActivity.this,
							ImageActivity.class);
					// Tapping the picture opens ImageActivity with the same image path and type
					// "product".
					intent.putExtra("url", good.getThumbnailPic().getImagePath());
					intent.putExtra("type", "product");
					startActivity(intent);
				}
			});
			holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the purchase payload from the logged-in user and this row's goods id
					// and count. DESPackageEntity turns it into the encrypted string that PAY
					// sends.
					PayInfoEntity entity = new PayInfoEntity();
					entity.setUserId(getUserInfo().getUserid());
					entity.setGoodsCount(String.valueOf(good.getCount()));
					entity.setGoodsId(String.valueOf(good.getId()));
					entity.setUserType(getUserInfo().getUsertype());	
					String desContent= DESPackageEntity(entity);
					getServiceData(PAY, desContent);
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			ImageView iv_pic;
			TextView tv_name;
			TextView tv_material;
			TextView tv_weight;
			TextView tv_amount;
			TextView tv_recommend;
			Button btn_exchange;
			}
		}

	@Override
	public void onRefresh() {
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Requests another page only while pages remain. Example: with totalPages 3 and
		// currentPage 3, no request is sent and the no-more-data toast appears.
		if (totalPages > currentPage) {
			getServiceData(MORE, "");
		} else {
			mListView.stopLoadMore();
			Toast.makeText(RedPacketBeanExchangeActivity.this, "没有更多数据", Toast.LENGTH_SHORT)
					.show();
		}
	}

}
