/*
 * Shows the signed-in user's collected products in a pull-to-refresh list. Rows are paged 20 at a
 * time, a row can be swiped to delete it, and tapping a row opens a product detail screen. init
 * and the refresh callbacks call getServiceData with a request code; GetServiceTask sends the
 * query, and the reply comes back through onGetData or onFailure with that same code, which
 * decides whether the list is replaced, extended or reloaded. list_collect is shared by the
 * adapter, the click handlers and the delete request, while currentPage and currentPostion carry
 * the page and the row to delete from request to reply. The list view's tag holds the most
 * recently touched slide menu, so only one menu stays open.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.ProductCollect;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.Default;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.RefreshListView;
import com.o2o.customer.view.custom.SlideMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment implements RefreshListView.OnRefreshListener{

	@ViewInject(R.id.lv_collect)
	private RefreshListView mListView;
	
	private CollectAdapter adapter;
	/**
	 * Rows shown by the adapter. A list whose first element has no product content means there are
	 * no collections, and getCount returns 0 for it.
	 */
	private List<ProductCollect> list_collect;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	/**
	 * Adapter position of the row whose delete slide was chosen. It is set just before the DELETE
	 * request, which reads list_collect at this index.
	 */
	private int currentPostion;
	/**
	 * Request codes passed to GetServiceTask and handed back to onGetData and onFailure. PULL
	 * requests are sent with MAIN as their reply code, so a pull refresh is handled exactly like
	 * the first load.
	 */
	private final static int MAIN = 0;
	private final static int MORE = 1;
	private final static int PULL = 2;
	private final static int DELETE = 3;

	private int unit = 20; // 每页的数据量
	private int currentPage = 0; // 当前页
	
	@Override
	public void rightClick() {
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}
	
	@Override
	public int getSimpleId() {
		return 42;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_product_collect, null);
		// Injection must run before init, because init uses the injected mListView, and the reply
		// later uses tv_staus.
		ViewUtils.inject(this, view);
		initBitmapUtils();
		init();
		return view;
	}
	
	private void init(){
		mListView.setOnRefreshListener(this);
		getServiceData(MAIN);
	}
	
	/**
	 * Builds and sends the request for one code. MAIN and PULL reset currentPage to 0, MORE uses
	 * the page already advanced by onLoadMoring, and DELETE sends the id of
	 * list_collect[currentPostion] to the delete endpoint.
	 */
	private void getServiceData(int what){
		Type type;
		switch (what) {
		case MAIN:
			currentPage = 0;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankid",  getUserInfo().getBANKDISTINGUISHID());
			// The page is an inclusive range: with unit 20 and currentPage 0 it asks for 0..19,
			// and page 1 gives 20..39.
			params.addQueryStringParameter("startIndex", String.valueOf(unit * currentPage));
			params.addQueryStringParameter("lastIndex", String.valueOf(unit * (currentPage + 1) - 1));
			type = new TypeToken<ArrayList<ProductCollect>>() {
			}.getType();
			new GetServiceTask<ProductCollect>().getServiceDataOther(params, "https://www.service.example/otos/oto/inter/queryProductCollection", this, true, Default.class, MAIN, type);
			break;
		case MORE:
			RequestParams params_m = new RequestParams();
			params_m.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			params_m.addQueryStringParameter("bankid",  getUserInfo().getBANKDISTINGUISHID());
			params_m.addQueryStringParameter("startIndex", String.valueOf(unit * currentPage));
			params_m.addQueryStringParameter("lastIndex", String.valueOf(unit * (currentPage + 1) - 1));
			type = new TypeToken<ArrayList<ProductCollect>>() {
			}.getType();
			new GetServiceTask<ProductCollect>().getServiceDataOther(params_m, "https://www.service.example/otos/oto/inter/queryProductCollection", this, false, Default.class, MORE, type);
			break;
		case PULL:
			currentPage = 0;
			RequestParams params_p = new RequestParams();
			params_p.addQueryStringParameter("userid", String.valueOf(getUserInfo().getUserid()));
			params_p.addQueryStringParameter("bankid",  getUserInfo().getBANKDISTINGUISHID());
			params_p.addQueryStringParameter("startIndex", String.valueOf(unit * currentPage));
			params_p.addQueryStringParameter("lastIndex", String.valueOf(unit * (currentPage + 1) - 1));
			type = new TypeToken<ArrayList<ProductCollect>>() {
			}.getType();
			// Reply code MAIN, not PULL, so onGetData replaces the list and hides the header as it
			// does for the first load.
			new GetServiceTask<ProductCollect>().getServiceDataOther(params_p, "https://www.service.example/otos/oto/inter/queryProductCollection", this, false, Default.class, MAIN, type);
			break;
		case DELETE:
			// Reads the row chosen in the slide listener. This request uses the key userId, while
			// the queries above use userid.
			ProductCollect productCollect = list_collect.get(currentPostion);
			RequestParams params_d = new RequestParams();
			params_d.addQueryStringParameter("userId", String.valueOf(getUserInfo().getUserid()));
			params_d.addQueryStringParameter("id", String.valueOf(productCollect.getId()));
			new GetServiceTask<ProductCollect>().getServiceData(params_d, "https://www.service.example/otos/oto/inter/deleteProduct", this, true, CommonResponse.class, DELETE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			list_collect = (List<ProductCollect>) obj;
			// A first element without product content marks an empty result. The status text shows
			// and the old adapter only refreshes; getCount then returns 0, because list_collect
			// now points at the new list.
			if (list_collect.get(0).getProductContent()!=null) {
				// A new adapter is built on every non-empty MAIN reply, and initListView
				// re-attaches it along with the listeners.
				adapter = new CollectAdapter();
				initListView();
				tv_staus.setVisibility(View.GONE);
			} else {
				tv_staus.setVisibility(View.VISIBLE);
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
			mListView.hideHeaderView();
			break;
		case MORE:
			List<ProductCollect> list_more = (List<ProductCollect>) obj;
			if (list_more.get(0).getProductContent()==null) {
				Toast.makeText(getContext().getApplicationContext(), "没有更多数据", Toast.LENGTH_LONG).show();
			} else {
				list_collect.addAll(list_more);
				// Scrolls near the first new row. With 20 old and 20 new rows, size is 40 and the
				// selection is 21: one past index 20, because list positions are offset by one
				// from list_collect (onItemClick subtracts one).
				mListView.setSelection(list_collect.size() - list_more.size() + 1);
				adapter.notifyDataSetChanged();
			}
			// The footer is hidden whether or not more rows arrived.
			mListView.hideFooterView();
			break;
		case DELETE:
			CommonResponse result = (CommonResponse) obj;
			// A code of -1 means the delete was refused; any other code counts as success.
			if (result.getCode() == -1) {
				Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
				// Closes the open menu before the reload rebinds the rows.
				SlideMenu lastMenu = (SlideMenu) mListView.getTag();
				if (lastMenu != null) {
					lastMenu.hideMenu();
				}
				// The reload uses MAIN, so it fetches only the first page again, and rows from
				// later pages are replaced by the first 20.
				getServiceData(MAIN);
			}
			break;
		default:
			break;
		}
		super.onGetData(obj, what);
	}
	
	private void initListView() {
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);

		mListView.setOnTouchListener(new View.OnTouchListener() { // 在触摸listview隐藏侧滑菜单
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						SlideMenu lastMenu = (SlideMenu) mListView.getTag();
						if (lastMenu != null) {
							lastMenu.hideMenu();
						}
						// Returning false leaves the event unconsumed, so the list still scrolls
						// and delivers item clicks.
						return false;
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position minus one indexes list_collect, matching the offset used in
				// setSelection.
				ProductCollect productCollect = list_collect.get(position-1);
				Gson gson = new Gson();
				String content = productCollect.getProductContent();
				Bundle bundle = new Bundle();
				// Type "4" content is parsed as a fixed product for ProductDetailActivity and type
				// "3" as an open product for OpenProductDetailActivity; other types open nothing.
				// The parsed bean travels as the serializable extra "data".
				if ("4".equals(productCollect.getProductType())) {
					MoneyProductFix productDetail = gson.fromJson(content, MoneyProductFix.class);
					bundle.putSerializable("data", productDetail);
					Intent intent = new Intent(CollectFragment.getContext(),
							ProductDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if ("3".equals(productCollect.getProductType())) {
					MoneyProductOpen openProductDetail = gson.fromJson(content, MoneyProductOpen.class);
					bundle.putSerializable("data", openProductDetail);
					Intent intent = new Intent(CollectFragment.getContext(),
							OpenProductDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	
	@Override
	public void onFailure(int what) {
		mListView.hideFooterView();
		mListView.hideHeaderView();
		// Undoes the page advance from onLoadMoring, so the next load-more asks for the same page
		// again. For example, a failed request for page 2 leaves currentPage at 1.
		if (what == MORE && currentPage > 0) {
			currentPage--;
		}
		super.onFailure(what);
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		// The same default image is used while loading and when loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
	
	private class CollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (list_collect == null) {
				return 0;
			} else if (list_collect.get(0).getProductContent()==null) {
				return 0;
			} else {
				return list_collect.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return list_collect.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHoder holder;
			if (convertView != null) {
				holder = (ViewHoder) convertView.getTag();
			} else {
				holder = new ViewHoder();
				convertView = View.inflate(CollectFragment.getContext(),
						R.layout.lvitem_product_collect, null);
				holder.slide_menu = (SlideMenu) convertView.findViewById(R.id.slide_menu);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}
			
			// Every row shows the signed-in user's head image, not one taken from the collected
			// item.
			bitmapUtils.display(holder.iv_head, "https://www.service.example" + getUserInfo().getHeadimage());
			
			ProductCollect productCollect = list_collect.get(position);
			Gson gson = new Gson();
			String content = productCollect.getProductContent();
			holder.tv_name.setText(productCollect.getRelname());
			ViewGroup.LayoutParams lp = holder.tv_title.getLayoutParams();
			// The title width is the screen width less 125 density-scaled units. For example, 1080
			// px at density 3 gives 1080 - 375 = 705 px.
			lp.width = (int) (GlobalParams.windowWidth - 125*GlobalParams.Density);
			holder.tv_title.setLayoutParams(lp);
			holder.tv_date.setText(productCollect.getCollectionTime());
			// A new listener is set on each bind, so it captures the position and holder of the
			// row's current data.
			holder.slide_menu.setOnSlideListener(new SlideMenu.OnSlideListener() {
				@Override
				public void onSlide(View view, int status) {
					switch (status) {
					case SLIDE_DELETE: // delete this collection entry
						// currentPostion must be set before the request, because
						// getServiceData(DELETE) reads it.
						currentPostion = position;
						getServiceData(DELETE);
						break;
					case SLIDE_TOUCH: // keep only one menu open at a time
						SlideMenu lastMenu = (SlideMenu) mListView.getTag();
						if (lastMenu!=null && lastMenu != holder.slide_menu){
							lastMenu.hideMenu();
						}
						// Stores this menu on the list view's tag, so the next touch on the list,
						// or on another row, can hide it.
						mListView.setTag(holder.slide_menu);
						break;
					case SLIDE_HEAD: // open the product detail
						ProductCollect productCollect = list_collect.get(position);
						Gson gson = new Gson();
						String content = productCollect.getProductContent();
						Bundle bundle = new Bundle();
						if ("4".equals(productCollect.getProductType())) {
							MoneyProductFix productDetail = gson.fromJson(content, MoneyProductFix.class);
							bundle.putSerializable("data", productDetail);
							Intent intent = new Intent(CollectFragment.getContext(),
									ProductDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if ("3".equals(productCollect.getProductType())) {
							MoneyProductOpen openProductDetail = gson.fromJson(content, MoneyProductOpen.class);
							bundle.putSerializable("data", openProductDetail);
							Intent intent = new Intent(CollectFragment.getContext(),
									OpenProductDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						break;
					}
				}
			});
			
			// The title comes from the parsed content's pctname. Types "2" and "3" both parse as
			// MoneyProductOpen, and type "4" parses as MoneyProductFix.
			if ("4".equals(productCollect.getProductType())) {
				MoneyProductFix productDetail = gson.fromJson(content, MoneyProductFix.class);
				holder.tv_title.setText(productDetail.getPctname());
			} else if ("3".equals(productCollect.getProductType())) {
				MoneyProductOpen openProductDetail = gson.fromJson(content, MoneyProductOpen.class);
				holder.tv_title.setText(openProductDetail.getPctname());
			} else if ("2".equals(productCollect.getProductType())) {
				MoneyProductOpen openProductDetail = gson.fromJson(content, MoneyProductOpen.class);
				holder.tv_title.setText(openProductDetail.getPctname());
			}
			
			return convertView;
		}

		/**
		 * Kept in the convertView tag, so a reused row skips the findViewById lookups.
		 */
		class ViewHoder {

			SlideMenu slide_menu;
			ImageView iv_head;
			TextView tv_name;
			TextView tv_date;
			TextView tv_title;
		}

	}
	

	@Override
	public void onDownPullRefresh() {
		getServiceData(PULL);
	}

	@Override
	public void onLoadMoring() {
		// The page is advanced before the request; onFailure moves it back if the request fails.
		currentPage++;
		getServiceData(MORE);
	}
}
