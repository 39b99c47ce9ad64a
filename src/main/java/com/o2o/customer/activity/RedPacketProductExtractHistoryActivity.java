/*
 * Shows the logged-in user's paged history of extracted goods orders in a list that loads more
 * when pulled up. onCreate injects the views, sets up the image loader and requests page 1 as
 * MAIN. onGetData then either fills list_extractOrderInfos and installs the adapter, or shows the
 * empty-status layout. Load-more is wired only after a non-empty first page, and each onLoadMore
 * asks for currentPage+1 as MORE, appending the result to the same list the adapter reads.
 * currentPage advances only when a MORE reply succeeds, so totalPages and currentPage together
 * decide when the footer stops and a "no more data" toast appears.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketExtractOrderInfo;
import com.o2o.customer.bean.response.RedPacketExtractProductHistoryResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.FormatMathUtil;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * 红包提取历史记录页
 *
 */
public class RedPacketProductExtractHistoryActivity extends BaseActivity implements XListView.IXListViewListener {

	@ViewInject(R.id.lv_product_history)
	private XListView mListView;
	@ViewInject(R.id.layout_staus)
	private LinearLayout layout_staus;
	
	/**
	 * Created only once the first page holds data; the MORE branch calls notifyDataSetChanged on
	 * it, so MORE replies rely on MAIN having filled the list first.
	 */
	private ProductHistoryAdapter mAdapter;
    /**
     * Last page successfully shown; 1-based, matching the pageNO sent to the server.
     */
    private int currentPage = 1;
    /**
     * Page count from the MAIN reply, compared with currentPage in onLoadMore.
     */
    private int totalPages;
    
	/**
	 * Shared backing list: replaced by MAIN, appended to by MORE, read by the adapter.
	 */
	private List<RedPacketExtractOrderInfo> list_extractOrderInfos;
	private BitmapUtils bitmapUtils;
	
	/**
	 * Request codes passed to GetServiceTask and echoed back in onGetData and onFailure to tell
	 * the first page from a load-more page.
	 */
	private static final int MAIN = 0;
	private static final int MORE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_product_extract_history);
		ViewUtils.inject(this);
		initBitmapUtils();
		initData();
	}

	private void initData() {
		currentPage = 1;
		getServiceData(MAIN,"");
	}

	private void getServiceData(int what,String desString) {
		switch (what) {
		case MAIN://主查询
			String url = "https://www.shop.example/otos/virtualStorage/getExtractGoodsListReq";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("pageNO", String.valueOf(currentPage));
			params.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<RedPacketExtractProductHistoryResponse>().getServiceDataOther(params, url, this, true, RedPacketExtractProductHistoryResponse.class, what, null, this);
			break;
		case MORE://加载更多
			String urlMore = "https://www.shop.example/otos/virtualStorage/getExtractGoodsListReq";
			RequestParams paramsMore = new RequestParams();
			// currentPage itself is left unchanged here, so if this request fails the next
			// onLoadMore asks for the same page again.
			paramsMore.addQueryStringParameter("pageNO", String.valueOf(currentPage+1));
			paramsMore.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));
			new GetServiceTask<RedPacketExtractProductHistoryResponse>().getServiceDataOther(paramsMore, urlMore, this, false, RedPacketExtractProductHistoryResponse.class, what, null, this);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			RedPacketExtractProductHistoryResponse result = (RedPacketExtractProductHistoryResponse) obj;
			if(result.getReturnCode() == 0){
				list_extractOrderInfos = result.getData();
				totalPages = result.getTotalPages();
				// The empty-status layout is shown when the list is null or empty, or its first
				// entry has no order type description; in that case no adapter is set and
				// load-more stays unwired.
				if(list_extractOrderInfos != null && list_extractOrderInfos.size() > 0 && list_extractOrderInfos.get(0).getOrderTypeDesc() != null){
					layout_staus.setVisibility(View.GONE);
					mAdapter = new ProductHistoryAdapter();
					mListView.setAdapter(mAdapter);
					// Pull-to-refresh is off, so onRefresh only has to close the header.
					mListView.setPullRefreshEnable(false);//禁止下拉刷新
					mListView.setPullLoadEnable(true);//允许上啦加载
					mListView.setXListViewListener(this);//设置监听
				}else{
					layout_staus.setVisibility(View.VISIBLE);
				}
			}
			break;
		case MORE:
			RedPacketExtractProductHistoryResponse result2 = (RedPacketExtractProductHistoryResponse) obj;
			if(result2.getReturnCode() == 0){
				// Advances only on a successful reply, so currentPage counts the pages actually
				// appended.
				currentPage++;
				List<RedPacketExtractOrderInfo> list_extractOrderInfos_more = result2.getData();
				list_extractOrderInfos.addAll(list_extractOrderInfos_more);
				// Scrolls to just past the old rows: with 10 rows shown and 10 new ones, size
				// becomes 20 and the selection is 20-10+1 = 11.
				mListView.setSelection(list_extractOrderInfos.size()-list_extractOrderInfos_more.size()+1);
				mAdapter.notifyDataSetChanged();
			}
			// Runs whether or not returnCode is 0, so the footer leaves its loading state after
			// every MORE reply.
			mListView.stopLoadMore();
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}
	
	@OnClick({ R.id.iv_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	private class ProductHistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_extractOrderInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return list_extractOrderInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored as their tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketProductExtractHistoryActivity.this, R.layout.listitem_extract_product_history, null);
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
				holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
				convertView.setTag(holder);
			}
			RedPacketExtractOrderInfo redPacketExtractOrderInfo = list_extractOrderInfos.get(position);
			// Picture, name, description and weight all come from the order's nested goods object;
			// the image loads with the placeholder set in initBitmapUtils.
			bitmapUtils.display(holder.iv_pic, redPacketExtractOrderInfo.getGoods().getThumbnailPic().getImagePath());
			holder.tv_name.setText(redPacketExtractOrderInfo.getGoods().getGoodsName());
			holder.tv_des.setText(redPacketExtractOrderInfo.getGoods().getRecommend());
			holder.tv_weight.setText(redPacketExtractOrderInfo.getGoods().getWeight()+"");
			holder.tv_account.setText("x"+redPacketExtractOrderInfo.getGoodsCount());
			// Unit price of the goods, formatted with 2 digits and not multiplied by the
			// goodsCount shown on the line above.
			holder.tv_price.setText("￥"+FormatMathUtil.formatDouble(redPacketExtractOrderInfo.getGoods().getPrice(), 2));
			holder.tv_time.setText(redPacketExtractOrderInfo.getOrderTimeStr());
			holder.tv_staus.setText(redPacketExtractOrderInfo.getOrderTypeDesc());
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv_pic;
			TextView tv_name;
			TextView tv_des;
			TextView tv_weight;
			TextView tv_account;
			TextView tv_price;
			TextView tv_time;
			TextView tv_staus;
		}
		
	}
	
	/**
	 * One loader per activity, using the same placeholder drawable while loading and after a
	 * failed load.
	 */
	private void initBitmapUtils(){
		bitmapUtils = new BitmapUtils(this);
		// 加载中和加载失败显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}
	
	@Override
	public void onFailure(int what) {
		switch (what) {
			// Only a failed MORE request needs handling here: it closes the load-more footer, with
			// a null check on the list view.
			case MORE:
				if (mListView!=null) {
					mListView.stopLoadMore();
				}
				break;
	
			default:
				break;
		}
		super.onFailure(what);
	}

	@Override
	public void onRefresh() {
		mListView.stopRefresh();
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// Example: with totalPages 3, a currentPage of 1 or 2 triggers a request; at 3 the footer
		// is closed and the toast is shown instead.
		if(totalPages > currentPage){
			getServiceData(MORE,"");
		}else{
			mListView.stopLoadMore();//隐藏尾部
			Toast.makeText(RedPacketProductExtractHistoryActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
		}
	}

}
