/*
 * Shows the user's fund holdings as a list whose value columns scroll sideways in step with a
 * header row. Each onResume posts the user id to the fund list service, parses the JSON reply into
 * listItems, resets mScrollViews to the header scroller and installs a fresh ListAdapter. Every
 * row scroller the adapter inflates is registered in mScrollViews and aligned to the current
 * offset, and dragging the header or any row smooth-scrolls the others to the same position.
 * Tapping a row's name opens a popup with the full name, and a row's onSlideNO callback opens an
 * editing or detail screen chosen by the item's flag.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.FundProfitListItem;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.view.custom.MHorizontalScrollView;
import com.o2o.customer.view.custom.MHorizontalScrollView.OnSlideListener;
import com.o2o.customer.view.custom.MHorizontalScrollView.OnSlidingListener;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 基金收益
 */
public class FundProfitActivity extends DCMyBaseActivity {

	@ViewInject(R.id.iv_left)
	private RelativeLayout iv_left;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.lv_counts_items)
	private ListView lv_counts_items;
	@ViewInject(R.id.search_flag)
	private ImageView search_flag;
	/**
	 * Shown in place of the list when the service answers with a non-zero resCode; tapping it
	 * opens FundSearchActivity.
	 */
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	private ListAdapter adapter;
	/**
	 * Index 0 is always the header scroller (re-added with each new list); row scrollers are appended
	 * after it as getView inflates new rows.
	 */
	public List<HorizontalScrollView> mScrollViews = new ArrayList<HorizontalScrollView>();
	/**
	 * Row sliding listeners skip whichever scroller this field refers to when they pass an offset
	 * on to the others.
	 */
	public HorizontalScrollView mTouchView;

	@ViewInject(R.id.item_scroll_title)
	private MHorizontalScrollView item_scroll_title;

	/**
	 * Returns the list itself rather than a copy, so callers see and change the same registry the
	 * sliding listeners iterate.
	 */
	public List<HorizontalScrollView> getMScrollViews() {
		return mScrollViews;
	}

	/**
	 * Replaced by a new window on every name tap; onDestroy dismisses whichever one was created
	 * last if it is still showing.
	 */
	private PopupWindow popUpWindow;
	/**
	 * Inflated once in onCreate and reused as the content of every popup, so tv_pop_content always
	 * points into this view.
	 */
	private View popView;
	@ViewInject(R.id.tv_pop_content)
	private TextView tv_pop_content;

	/**
	 * Replaced on each successful load; the adapter reads this field directly instead of holding
	 * its own copy.
	 */
	private List<FundProfitListItem> listItems;

	@Override
	public void findView() {

	}

	private boolean isResume = true;

	/**
	 * Runs every time the screen returns to the foreground, so the list is fetched again after
	 * coming back from the edit or search screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId",
				String.valueOf(getUserInfo().getUserid()));

		new GetServiceTask<String>().getServiceData4PostParse(phparams,
				"https://www.app-server.example/otos/stock/fundListReq", new onResultListener() {

					@Override
					public void onGetData(Object obj, int what) {
						// 110 is the request code passed as an int argument of this same call, so
						// only that request's reply is handled here.
						if (what == 110) {
							String content = (String) obj;
							JSONObject jsd;
							try {
								jsd = new JSONObject(content);
								// A reply without resCode defaults to -1 and takes the else branch
								// like any other error code.
								int resCode = jsd.optInt("resCode", -1);
								if (resCode == 0) {
									// getJSONObject throws instead of returning null when resBody
									// is missing, so that case ends in the catch below.
									JSONObject data = jsd.getJSONObject("resBody");
									if (data != null) {
										if (tv_staus.isShown()) {
											tv_staus.setVisibility(View.GONE);
										}
										if (!lv_counts_items.isShown()) {
											lv_counts_items.setVisibility(View.VISIBLE);
										}
										Gson gson = new Gson();
										Type type = new TypeToken<ArrayList<FundProfitListItem>>() {
										}.getType();
										// A missing fundList array also throws, leaving the
										// previously shown list in place.
										listItems = gson.fromJson(data.getJSONArray("fundList").toString(), type);
										// Resets the sync list to the header alone for each new list. The adapter
										// rebuilt below then appends its own row scrollers.
										mScrollViews.clear();
										mScrollViews.add(item_scroll_title);
										// Puts the header columns back at the left edge at once, so rows inflated
										// for the new list start unscrolled.
										item_scroll_title.scrollTo(0, 0);
										adapter = new ListAdapter();
										lv_counts_items.setAdapter(adapter);
									}
								} else {
									// Any non-zero resCode hides the list and shows the status
									// text instead.
									lv_counts_items.setVisibility(View.GONE);
									tv_staus.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								// Parse errors are only logged; the views keep whatever state they
								// had.
								e.printStackTrace();
							}
						}
					}

					// Network failures change nothing, so the screen keeps its last loaded
					// content.
					@Override
					public void onFailure(int what) {

					}
				}, false, 110, FundProfitActivity.this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fund_profit);

		// Injection has to follow setContentView because the annotated views are looked up in the
		// content layout.
		ViewUtils.inject(this);

		popView = getLayoutInflater().inflate(R.layout.o2o_fund_pop_item, null);
		// tv_pop_content lives in the popup layout, so it is resolved by injecting against popView
		// rather than the activity content.
		ViewUtils.inject(this, popView);
		init();

        item_scroll_title.setOnSlideListener(new OnSlideListener(){
            @Override
            public void onSlideNO(View v) {

            }
        });
        item_scroll_title.setOnSlidingListener(new OnSlidingListener() {
            @Override
            public void onSliding(View v, int l, int t) {
                // Starts at 1 because index 0 is the header being dragged; with [header, rowA,
                // rowB], a header drag to x=150 smooth-scrolls rowA and rowB to 150.
                for (int i = 1; i < mScrollViews.size(); i++) {
                    mScrollViews.get(i).smoothScrollTo(l, t);
                }
            }
        });

		tv_staus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FundProfitActivity.this, FundSearchActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing first keeps a popup from outliving the activity window it is attached to.
		if (popUpWindow != null && popUpWindow.isShowing()) {
			popUpWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	/**
	 * Bound by the annotation to three views: iv_left closes the screen, tv_right opens the edit
	 * screen and search_flag opens search.
	 */
	@Override
	@OnClick({ R.id.iv_left, R.id.tv_right, R.id.search_flag })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.tv_right:
				startActivity(new Intent(FundProfitActivity.this,
						FundProfitEditActivity.class));
				break;
			case R.id.search_flag:
				startActivity(new Intent(FundProfitActivity.this,
						FundSearchActivity.class));
				break;
		}

	}

	/**
	 * Built anew for each loaded list and reads listItems from the activity, so it must only be
	 * created after listItems is assigned.
	 */
	private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ListAdapter() {
			inflater = LayoutInflater.from(FundProfitActivity.this);
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public FundProfitListItem getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view,final ViewGroup parent) {
			ViewHolder holder;
			// Only freshly inflated rows register a scroller; recycled rows keep theirs, so
			// mScrollViews grows with the number of row views created, not with the item count.
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_fund_profit, null);
				addHViews((MHorizontalScrollView) view.findViewById(R.id.item_scroll));

				holder = new ViewHolder();
				holder.mHorizontalScrollView = ((MHorizontalScrollView) view.findViewById(R.id.item_scroll));
				holder.ll_item_title = ((LinearLayout) view.findViewById(R.id.ll_item_title));
				holder.item_title = (TextView) view.findViewById(R.id.item_title);
				holder.item_code = (TextView) view.findViewById(R.id.item_code);
				holder.item_data1 = (TextView) view.findViewById(R.id.item_data1);
				holder.item_data2 = (TextView) view.findViewById(R.id.item_data2);
				holder.item_data3 = (TextView) view.findViewById(R.id.item_data3);
				holder.item_data4 = (TextView) view.findViewById(R.id.item_data4);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final FundProfitListItem item = getItem(position);
			holder.item_title.setText(item.getName());
			holder.item_code.setText(item.getCode());
			holder.item_data1.setText(item.getNet());
			holder.item_data2.setText(item.getDateStr());

			// Flag 1 shows dashes in both amount columns; flag 2 shows the total amount and last
			// profit, coloured by the profit's sign.
			if (Integer.valueOf(item.getFlag()) == 1){
				holder.item_data3.setText("一  一");
				holder.item_data4.setText("一  一");
			} else if (Integer.valueOf(item.getFlag()) == 2){
				String tempLastProfitStr = item.getLastProfitStr();

				// The pattern accepts grouped numbers: "1,234.50" parses to 1234.5 and turns the
				// text red, while "-12.00" or "0.00" is not above zero and turns it green.
				DecimalFormat  fm = new DecimalFormat("#,##0.00");
				Double parseTempLastProfitStr = null;
				try {
					parseTempLastProfitStr = fm.parse(tempLastProfitStr).doubleValue();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// A string that cannot be parsed leaves the value null, so the colour is not
				// touched.
				if (parseTempLastProfitStr !=null){
					if (parseTempLastProfitStr > 0){
						holder.item_data4.setTextColor(Color.RED);
					} else {
						holder.item_data4.setTextColor(0xFF00ff00);   // 纯绿色
					}
				}

				holder.item_data3.setText(item.getTotalAmountStr());
				holder.item_data4.setText(item.getLastProfitStr());
			}

			// Rebound on every call so the listener closes over the item now shown in this
			// possibly recycled row.
			holder.ll_item_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_pop_content.setText(item.getName());

					// A new window each time, but always with the shared popView as its content.
					popUpWindow = new PopupWindow(popView,
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					int locations[] = new int[2];
					v.getLocationInWindow(locations); // 获取在当前窗口内的绝对坐标

					// Gives the popup a transparent background and enables outside touches so it
					// can be closed by tapping elsewhere.
					popUpWindow.setBackgroundDrawable(new ColorDrawable(0));
					popUpWindow.setOutsideTouchable(true);
					// x is a quarter of the window width and y the tapped title's top in window
					// coordinates; with windowWidth 1080 and a title at y=400 the popup's top-left
					// corner lands at (270, 400).
					popUpWindow.showAtLocation(parent, Gravity.LEFT + Gravity.TOP, (GlobalParams.windowWidth / 4),locations[1] );

					// The popup fades in from half opacity while the scale animation below grows
					// it from half size, both over 500 ms.
					Animation aa = new AlphaAnimation(0.5f, 1.0f);
					aa.setDuration(500);


					// 设置缩放动画
					Animation sa = new ScaleAnimation(
							0.5f, 1f, 0.5f, 1f,
							Animation.RELATIVE_TO_SELF,
							0f,
							Animation.RELATIVE_TO_SELF,
							0.5f );

					// The pivot is the left edge horizontally and the middle vertically, so the
					// popup grows rightward from its left side.
					sa.setDuration(500);

					// false lets each animation keep its own interpolator; both start together on
					// popView.
					AnimationSet set = new AnimationSet(false);
					set.addAnimation(sa);
					set.addAnimation(aa);
					popView.startAnimation(set);

				}
			});


            // Flag 1 opens the two-field editor with the code and name as extras; flag 2
            // serialises the whole item to JSON and passes it as "funditemdetails".
            holder.mHorizontalScrollView.setOnSlideListener(new OnSlideListener() {
                @Override
                public void onSlideNO(View v) {
					if (Integer.valueOf(item.getFlag()) == 1){
						Intent intent = new Intent(FundProfitActivity.this,FundProfitTwoItemsEditingActivity.class);
						intent.putExtra("code",item.getCode());
						intent.putExtra("name",item.getName());
						startActivity(intent);
					} else if (Integer.valueOf(item.getFlag()) == 2){
						Intent intent = new Intent(FundProfitActivity.this,FundProfitItemDetailsActivity.class);
						Gson gson = new Gson();
						String funditemdetails = gson.toJson(item);
						intent.putExtra("funditemdetails",funditemdetails);
						startActivity(intent);
					}

                }
            });
            //滑动同步
            holder.mHorizontalScrollView.setOnSlidingListener(new OnSlidingListener() {
                @Override
                public void onSliding(View v, int l, int t) {
                    // Unlike the header listener this covers every registered scroller, including
                    // the header at index 0 and the row being dragged, except the one held in
                    // mTouchView.
                    for (HorizontalScrollView scrollView : mScrollViews) {
                        if(mTouchView != scrollView){
                            scrollView.smoothScrollTo(l, t);
                        }
                    }
                }
            });
			return view;
		}

        /**
         * Aligns a new row scroller with the last registered one before adding it. The scrollTo is
         * posted to the list view so it runs later on the UI thread; e.g. with the header at
         * scrollX 120 the new row is moved to 120, while at 0 nothing is posted.
         */
        public void addHViews(final MHorizontalScrollView hScrollView){
            if(!mScrollViews.isEmpty()){
                int size = mScrollViews.size();
                final int scrollX = mScrollViews.get(size - 1).getScrollX();
                if(scrollX != 0){
                    lv_counts_items.post(new Runnable() {
                        @Override
                        public void run() {
							System.out.println("几次几次几次几次");
                            hScrollView.scrollTo(scrollX, 0);
                        }
                    });
                }
            }
            mScrollViews.add(hScrollView);
        }

		/**
		 * Caches the row's views so recycled rows skip findViewById; stored as the row view's tag.
		 */
		private class ViewHolder {
            private MHorizontalScrollView mHorizontalScrollView;
            private LinearLayout ll_item_title;
			private TextView item_title;
			private TextView item_code;
			private TextView item_data1;
			private TextView item_data2;
			private TextView item_data3;
			private TextView item_data4;
		}
	}
}
