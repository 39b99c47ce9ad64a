/*
 * Shows one user's feed of posts in a pull-to-refresh list: a fixed header row with their avatar,
 * name, a chat button and an optional background, then one row per post. init reads the user from
 * the launching intent and requests the first page. Each request passes a code (MAIN, MORE,
 * DELETE, COMMENT) that comes back to onGetData or onFailure, which update the shared
 * list_dynamic, currentPage and the adapter. A pull-to-refresh resets paging and is handled as
 * MAIN, so it rebuilds the adapter. Load-more appends the next page to the list.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.Comment;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.PersonalDynamicBg;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.FriendDynamicReponse;
import com.o2o.customer.bean.response.PersonalDynamicResponse;
import com.o2o.customer.fragment.FriendDynamicCommentFragment;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CircleImageView;
import com.o2o.customer.view.custom.CustomGridView;
import com.o2o.customer.view.custom.CustomListView;

import java.util.List;

import me.maxwin.view.XListView;

public class PersonalDynamicActivity1 extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Page size: each request asks for an inclusive index range of this many posts, for example
	 * 0..19 and then 20..39.
	 */
	private int unit = 20; // 每页条数
	/**
	 * Zero-based page index used for the next range. The MAIN and PULL requests reset it to 0, and
	 * each successful MAIN or MORE response increments it.
	 */
	private int currentPage = 1;// 当前页
	@ViewInject(R.id.lv_personal_dynamic)
	private XListView mListView;
	private FriendDynamicAdapter mAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Posts currently shown. It is replaced wholesale on each MAIN response and extended on MORE.
	 * Adapter row i (i >= 1) maps to element i - 1 because row 0 is the header.
	 */
	private List<FriendDynamicReponse> list_dynamic;
	private CircleImageView civ_header;
	private TextView tv_name;
	private PersonalDynamicBg personalDynamicBg;
	private int friendId;
	private String name;
	private String headimage;
	/**
	 * Request codes. Each is passed to GetServiceTask, and onGetData and onFailure switch on it.
	 * PULL only selects the request branch, since its response is delivered under MAIN.
	 */
	private static final int MAIN = 0;
	private static final int DELETE = 1;
	private static final int MORE = 2;
	protected static final int COMMENT = 3;
	private int usertype;
	private static final int PULL = 4;
	/**
	 * Index into list_dynamic of the post that a COMMENT request attaches to.
	 */
	private int currentPosition;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	@ViewInject(R.id.rl_send)
	private RelativeLayout rl_send;
	/**
	 * While true, rl_send is visible, and the next touch on the list hides it.
	 */
	private boolean isShow;
	

	/**
	 * iv_menu is bound here but falls to the default branch; only iv_left does anything, closing
	 * the screen.
	 */
	@OnClick({ R.id.iv_left, R.id.iv_menu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Must run after ViewUtils.inject, because it writes to the injected tv_title and mListView.
	 * Expects the extras bundle to be present, with recName, friendId, headImg and usertype.
	 */
	private void init() {
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("recName");
		friendId = bundle.getInt("friendId");
		headimage = bundle.getString("headImg");
		usertype = bundle.getInt("usertype");
		tv_title.setText(name);
		getServiceData(MAIN, currentPage);
		// Returning false leaves the touch to the list, so scrolling and item clicks still work
		// while the send bar is hidden.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isShow) {
					rl_send.setVisibility(View.GONE);
					isShow = false;
				}
				return false;
			}
		});
	}

	/**
	 * Builds rows from list_dynamic. Row 0 is always the header, and rows 1..n are posts.
	 */
	private class FriendDynamicAdapter extends BaseAdapter {
		private TextView tv_header_name;

		@Override
		public int getCount() {
			// The header row is shown even with no posts. Posts are counted only when the first
			// element carries a dynamic. For example, 20 posts give 21 rows, and an empty list or
			// a first element without a dynamic gives 1 row.
			int count;
			if (list_dynamic.size() > 0 && list_dynamic.get(0).getDynamic() != null) {
				count = list_dynamic.size() + 1;
			} else {
				count = 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return list_dynamic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header is inflated fresh on every call rather than recycled, and it reassigns
			// the civ_header field each time.
			if (position == 0) {
				convertView = View.inflate(PersonalDynamicActivity1.this, R.layout.listitem_dynamic_header, null);
				civ_header = (CircleImageView) convertView.findViewById(R.id.civ_header);
				tv_header_name = (TextView) convertView.findViewById(R.id.tv_header_name);
				convertView.findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PersonalDynamicActivity1.this, ChatMessageActivitySecond.class);
						intent.putExtra("friendId", friendId);
						intent.putExtra("myId", getUserInfo().getUserid());
						intent.putExtra("friendName", name);
						intent.putExtra("headImg", headimage);
						intent.putExtra("usertype", usertype);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				});
				tv_header_name.setText(name);
				if (personalDynamicBg != null) {
					// The background image is loaded onto the header's root view itself, not onto
					// a child view.
					bitmapUtils.display(convertView, "https://www.app-host.example" + personalDynamicBg.getImages());
				}
				bitmapUtils.display(civ_header, "https://www.app-host.example" + headimage);
				// Fixes the header height at 320dp, whatever the inflated layout declares.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(PersonalDynamicActivity1.this, 320));
				convertView.setLayoutParams(layoutParams);
			} else {
				final ViewHolder holder;
				// A recycled view is reused only when it is a LinearLayout. Anything else is
				// replaced by a fresh post layout with a new ViewHolder in its tag.
				if (convertView == null || !(convertView instanceof LinearLayout)) {
					holder = new ViewHolder();
					convertView = View.inflate(PersonalDynamicActivity1.this, R.layout.friend_dynamic_item, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
					holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_product_earing = (TextView) convertView.findViewById(R.id.tv_product_earing);
					holder.tv_product_title = (TextView) convertView.findViewById(R.id.tv_product_title);
					holder.tv_product_start = (TextView) convertView.findViewById(R.id.tv_product_start);
					holder.ll_product = (LinearLayout) convertView.findViewById(R.id.ll_product);
					holder.ll_lv = (LinearLayout) convertView.findViewById(R.id.ll_lv);
					holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
					holder.lv_comment = (CustomListView) convertView.findViewById(R.id.lv_comment);
					holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
					holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				final FriendDynamicReponse dynamicReponse = list_dynamic.get(position - 1);
				bitmapUtils.display(holder.iv_head, "https://www.app-host.example" + dynamicReponse.getDynamic().getHeadimage());
				// The delete link shows only on posts whose rdUserid equals the logged-in user's
				// id.
				holder.tv_delete.setVisibility(dynamicReponse.getDynamic().getRdUserid() == getUserInfo().getUserid() ? View.VISIBLE : View.GONE);
				holder.tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the tapped post in the field, because the DELETE request and its
						// response both read dele_dynamic rather than the argument.
						dele_dynamic = dynamicReponse;
						getServiceData(DELETE, dele_dynamic);
					}
				});
				holder.tv_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", dynamicReponse);
						UIManager.getInstance().changeFragment(FriendDynamicCommentFragment.class, true, bundle);
					}
				});
				holder.tv_name.setText(dynamicReponse.getDynamic().getRelname());
				holder.tv_title.setText(dynamicReponse.getDynamic().getRdTitle());
				holder.tv_date.setText(dynamicReponse.getDynamic().getCreateTime());
				final List<Comment> comments = dynamicReponse.getComment();
				// The nested comment list is shown only when the post has at least one comment,
				// and it gets a new adapter on every bind.
				if (comments.size() > 0) {
					holder.ll_lv.setVisibility(View.VISIBLE);
					holder.lv_comment.setAdapter(new BaseAdapter() {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							ViewHolderComment holder;
							if (convertView == null) {
								holder = new ViewHolderComment();
								convertView = View.inflate(PersonalDynamicActivity1.this, R.layout.o2o_comment_item, null);
								holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
								holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
								holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
								convertView.setTag(holder);
							} else {
								holder = (ViewHolderComment) convertView.getTag();
							}
							Comment comment = comments.get(position);
							holder.tv_name.setText(comment.getRelname() + ":");
							holder.tv_content.setText(comment.getCommentsContent());
							holder.tv_date.setText(CommonUtil.formatDate(comment.getCommentsDate()));
							return convertView;
						}

						@Override
						public long getItemId(int position) {
							return position;
						}

						@Override
						public Object getItem(int position) {
							return comments.get(position);
						}

						@Override
						public int getCount() {
							// Shows at most five comments. For example, 8 comments give 5 rows and
							// 3 comments give 3 rows.
							return comments.size() < 5 ? comments.size() : 5;
						}

						class ViewHolderComment {
							TextView tv_name;
							TextView tv_content;
							TextView tv_date;
						}
					});
					// Tapping any shown comment opens the full comment screen for the whole post,
					// not for that one comment.
					holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", dynamicReponse);
							startActivity(FriendDynamicCommentActivity.class, bundle);
						}
					});
				} else {
					holder.ll_lv.setVisibility(View.GONE);
				}
				// A row shows either a product card or images, never both. Images appear only when
				// the post has no product JSON.
				if (TextUtils.isEmpty(dynamicReponse.getDynamic().getProductContext())) {
					holder.ll_product.setVisibility(View.GONE);
					if (TextUtils.isEmpty(dynamicReponse.getDynamic().getRdImage())) {
						holder.ll_image.setVisibility(View.GONE);
					} else {
						holder.ll_image.setVisibility(View.VISIBLE);
						// Recycled rows may still hold the previous post's image views and click
						// handler, so both are cleared before rebuilding.
						holder.ll_image.removeAllViews();
						holder.ll_image.setOnClickListener(null);
						// rdImage holds either one path or a comma-separated list, and a comma
						// switches to a grid layout.
						if (dynamicReponse.getDynamic().getRdImage().contains(",")) {
							final String[] images = dynamicReponse.getDynamic().getRdImage().split(",");
							CustomGridView gridView = new CustomGridView(PersonalDynamicActivity1.this);
							gridView.setGravity(Gravity.CENTER_VERTICAL);
							// Usable width is the screen width minus 48dp. For example, a 1080px
							// screen at density 3 gives 1080 - 144 = 936px.
							final int width = GlobalParams.windowWidth - DensityUtil.dip2px(PersonalDynamicActivity1.this, 48);
							// Four images use a 2-column grid that is two thirds of the width wide
							// and the full width tall, so 624 x 936 in the example above. Any
							// other count uses a 3-column square grid.
							if (images.length == 4) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width * 2) / 3, width);
								gridView.setLayoutParams(params);
								gridView.setNumColumns(2);
							} else {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
								gridView.setLayoutParams(params);
								gridView.setNumColumns(3);
							}
							gridView.setHorizontalSpacing(DensityUtil.dip2px(PersonalDynamicActivity1.this, 5));
							gridView.setVerticalSpacing(DensityUtil.dip2px(PersonalDynamicActivity1.this, 5));
							gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									Intent intent = new Intent(PersonalDynamicActivity1.this, ImageActivity.class);
									// Passes the raw path from the split list, without the host
									// prefix that the thumbnail loader adds.
									intent.putExtra("url", images[position]);
									startActivity(intent);
								}
							});
							gridView.setAdapter(new BaseAdapter() {
								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
									ImageView view = new ImageView(PersonalDynamicActivity1.this);
									// Each cell is a third of the width after 20dp of spacing, so
									// (936 - 60) / 3 = 292px in the example. Four-image grids use
									// the same cell size.
									int wid = (width - DensityUtil.dip2px(PersonalDynamicActivity1.this, 20)) / 3;
									AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wid, wid);
									view.setLayoutParams(layoutParams);
									bitmapUtils.display(view, "https://www.app-host.example/otos" + images[position]);
									return view;
								}

								@Override
								public long getItemId(int position) {
									return position;
								}

								@Override
								public Object getItem(int position) {
									return images[position];
								}

								@Override
								public int getCount() {
									return images.length;
								}
							});
							holder.ll_image.setGravity(Gravity.CENTER);
							holder.ll_image.addView(gridView);
						} else {
							// A single image is drawn as a square half the usable width, which is
							// 468px in the 936px example.
							ImageView view = new ImageView(PersonalDynamicActivity1.this);
							int n = GlobalParams.windowWidth - DensityUtil.dip2px(PersonalDynamicActivity1.this, 48);
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(n / 2, n / 2);
							view.setLayoutParams(params);
							holder.ll_image.setGravity(Gravity.CENTER);
							holder.ll_image.addView(view);
							// Tapping the image area around the picture opens the comment screen,
							// while tapping the picture itself opens the image viewer below.
							holder.ll_image.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", dynamicReponse);
									UIManager.getInstance().changeFragment(FriendDynamicCommentFragment.class, true, bundle);
								}
							});
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PersonalDynamicActivity1.this, ImageActivity.class);
									intent.putExtra("url", dynamicReponse.getDynamic().getRdImage());
									startActivity(intent);
								}
							});
							bitmapUtils.display(view, "https://www.app-host.example/otos" + dynamicReponse.getDynamic().getRdImage());
						}
					}
				} else {
					holder.ll_image.setVisibility(View.GONE);
					holder.ll_product.setVisibility(View.VISIBLE);
					String productContext = dynamicReponse.getDynamic().getProductContext();
					Gson gson = new Gson();
					// The presence of the key "subredemtime" in the JSON decides the product type.
					// Without it the JSON is parsed as a fixed product that opens
					// ProductDetailActivity. With it the JSON is parsed as an open product that
					// opens OpenProductDetailActivity.
					if (!productContext.contains("subredemtime")) {
						final MoneyProductFix productFix = gson.fromJson(productContext, MoneyProductFix.class);
						holder.tv_product_title.setText(productFix.getPctname());
						holder.tv_product_earing.setText(productFix.getExpannualyield());
						// Fixed products show investlowestval as the starting amount. Open
						// products use firstlowestval instead.
						holder.tv_product_start.setText(productFix.getInvestlowestval());
						holder.ll_product.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", productFix);
								Intent intent = new Intent(PersonalDynamicActivity1.this, ProductDetailActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else {
						final MoneyProductOpen productOpen = gson.fromJson(productContext, MoneyProductOpen.class);
						holder.tv_product_title.setText(productOpen.getPctname());
						holder.tv_product_earing.setText(productOpen.getExpannualyield());
						holder.tv_product_start.setText(productOpen.getFirstlowestval());
						holder.ll_product.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", productOpen);
								Intent intent = new Intent(PersonalDynamicActivity1.this, OpenProductDetailActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_date;
			TextView tv_delete;
			TextView tv_title;
			TextView tv_product_earing;
			TextView tv_product_title;
			TextView tv_product_start;
			LinearLayout ll_product;
			LinearLayout ll_lv;
			LinearLayout ll_image;
			CustomListView lv_comment;
			ImageView iv_head;
			TextView tv_comment;
		}

	}

	private FriendDynamicReponse dele_dynamic;

	/**
	 * Builds and sends one request per code. The paged branches derive beginIndex = unit *
	 * currentPage and lastIndex = unit * (currentPage + 1) - 1, an inclusive range.
	 */
	private void getServiceData(int what, Object obj) {
		switch (what) {
		case DELETE:
			// Reads the post id from dele_dynamic, which must have been set before this call.
			RequestParams params_del = new RequestParams();
			params_del.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params_del.addQueryStringParameter("dynamicId", dele_dynamic.getDynamic().getId());
			new GetServiceTask<CommonResponse>().getServiceData(params_del, "https://www.app-host.example/otos/oto/inter/deleteFriendStringDynamic", this, true, CommonResponse.class, DELETE, this);
			break;
		case MAIN:
			// Always fetches the first page, 0..19, whatever page argument was passed in.
			currentPage = 0;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("rdUserid", String.valueOf(friendId));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params.addQueryStringParameter("beginIndex", String.valueOf(unit * currentPage));
			params.addQueryStringParameter("lastIndex", String.valueOf((unit) * (currentPage + 1) - 1));
			new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(params, "https://www.app-host.example/otos/chat/getMyQueryStatuts", this, true, PersonalDynamicResponse.class,
					MAIN, null, this);
			break;
		case MORE:
			// The range comes from the currentPage field, not from obj. After the first page,
			// currentPage is 1, so this asks for 20..39.
			RequestParams mParams = new RequestParams();
			mParams.addQueryStringParameter("rdUserid", String.valueOf(friendId));
			mParams.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			mParams.addQueryStringParameter("beginIndex", String.valueOf(unit * currentPage));
			mParams.addQueryStringParameter("lastIndex", String.valueOf((unit) * (currentPage + 1) - 1));
			new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(mParams, "https://www.app-host.example/otos/chat/getMyQueryStatuts", this, false, PersonalDynamicResponse.class,
					MORE, null, this);
			break;
		case COMMENT:
			// Expects obj to be the comment text, and attaches the comment to the post at
			// currentPosition in list_dynamic.
			String content = (String) obj;
			RequestParams params_comment = new RequestParams();
			params_comment.addQueryStringParameter("commentsI.", String.valueOf(friendId));
			params_comment.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params_comment.addQueryStringParameter("commentsContent", content);
			params_comment.addQueryStringParameter("dynamicId", list_dynamic.get(currentPosition).getDynamic().getId());
			new GetServiceTask<CommonResponse>().getServiceData(params_comment, "https://www.app-host.example/otos/oto/inter/insertCommentst", this, true, CommonResponse.class, COMMENT, this);
			break;
		case PULL:
			// A refresh resets to page 0 and sends the request under the MAIN code, so its result
			// replaces the list and adapter exactly as on first load.
			currentPage = 0;
			RequestParams params_pull = new RequestParams();
			params_pull.addQueryStringParameter("rdUserid", String.valueOf(friendId));
			params_pull.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params_pull.addQueryStringParameter("beginIndex", String.valueOf(unit * currentPage));
			params_pull.addQueryStringParameter("lastIndex", String.valueOf((unit) * (currentPage + 1) - 1));
			new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(params_pull, "https://www.app-host.example/otos/chat/getMyQueryStatuts", this, false, PersonalDynamicResponse.class,
					MAIN, null, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles responses by request code, then always passes the result on to the base class.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case DELETE:
			CommonResponse result = (CommonResponse) obj;
			// Only a code of 1 counts as success. Only then is the post removed locally and the
			// list redrawn, with no reload from the server.
			if (result.getCode() == 1) {

				Toast.makeText(getApplicationContext(), "好友动态删除成功", Toast.LENGTH_LONG).show();
				list_dynamic.remove(dele_dynamic);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), "好友动态删除失败", Toast.LENGTH_LONG).show();
			}
			break;
		case MAIN:
			// Moves currentPage to 1 so that the next load-more starts at index 20.
			currentPage++;
			PersonalDynamicResponse response = (PersonalDynamicResponse) obj;
			list_dynamic = response.getDynamicKey();
			personalDynamicBg = response.getQueryDynamicKey();
			// Creates a new adapter and re-attaches the listener on every MAIN response, including
			// refreshes, which also resets the scroll position. stopRefresh ends a pull animation
			// if one is running.
			mAdapter = new FriendDynamicAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			mListView.setXListViewListener(this);
			mListView.stopRefresh();
			break;
		case MORE:
			currentPage++;
			PersonalDynamicResponse response_more = (PersonalDynamicResponse) obj;
			List<FriendDynamicReponse> list_more = response_more.getDynamicKey();
			// The server signals the end of the data with a one-element list whose first entry has
			// a null comment list. In that case nothing is appended, and currentPage has already
			// been incremented.
			if (list_more.size() == 1 && list_more.get(0).getComment() == null) {
				Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_LONG).show();
				mListView.stopLoadMore();
				return;
			}
			list_dynamic.addAll(list_more);
			// Scrolls to the first new post. The +1 skips the header row. For example, with 20 old
			// and 20 new posts the size is 40, and the selection is 40 - 20 + 1 = 21, the row
			// after old rows 1..20.
			mListView.setSelection(list_dynamic.size() - list_more.size() + 1);
			mAdapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			break;
		default:
			break;
		}
		super.onGetData(obj, what);
	}

	@Override
	public void onFailure(int what) {
		switch (what) {
		case MAIN:
			mListView.stopRefresh();
			break;
		case MORE:
			mListView.stopLoadMore();
			break;
		default:
			break;
		}
		super.onFailure(what);
	}

	/**
	 * Uses the same default head image as the placeholder while loading and when a load fails, for
	 * avatars, headers and post images alike.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);// 默认背景图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	@Override
	public void onStop() {
		if (list_dynamic != null) {
			int size = list_dynamic.size();
		}

		// Sets the window to pan rather than resize for the keyboard and to keep it hidden, by
		// adding the two flag constants together.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN + WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onStop();
	}

	/**
	 * Order matters: views must be injected and bitmapUtils created before init sends the first
	 * request and the adapter draws rows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_dynamic);
		ViewUtils.inject(this);
		initBitmapUtils();
		init();
	}

	@Override
	public void onRefresh() {
		getServiceData(PULL, null);
	}

	@Override
	public void onLoadMore() {
		// The MORE branch ignores this argument and computes the range from currentPage.
		getServiceData(MORE, currentPage + 1);
	}
}
