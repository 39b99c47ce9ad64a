/*
 * Shows one friend's dynamic post with its comments and lets the user add a comment. The post
 * arrives as a FriendDynamicReponse under the "data" argument. initView fills the header, then
 * shows either a product card or the post images, and backs the list with the response's comment
 * list. Sending stores the trimmed text in content, and getServiceData submits it with the COMMIT
 * tag. On success, onGetData inserts a local copy at the top of that same list, so the comment
 * appears without reloading.
 */
package com.o2o.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.o2o.customer.activity.ImageActivity;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.bean.Comment;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.FriendDynamicReponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CustomGridView;

import java.util.Calendar;
import java.util.List;

public class FriendDynamicCommentFragment extends BaseFragment {

	// tag
	private static final int COMMIT = 0;

	@ViewInject(R.id.et_msg)
	private EditText et_msg;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	@ViewInject(R.id.lv_comment)
	private ListView mListView;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.ll_image)
	private LinearLayout ll_image;
	@ViewInject(R.id.ll_product)
	private LinearLayout ll_product;
	@ViewInject(R.id.tv_product_title)
	private TextView tv_product_title;
	@ViewInject(R.id.tv_product_earing)
	private TextView tv_product_earing;
	@ViewInject(R.id.tv_product_start)
	private TextView tv_product_start;

	private BitmapUtils bitmapUtils;
	private FriendDynamicReponse dynamicReponse;
	private CommentAdapter mAdapter;
	/**
	 * Set from dynamicReponse.getComment() in initView and read by CommentAdapter; onGetData
	 * prepends to it and then notifies the adapter.
	 */
	private List<Comment> comments;
	/**
	 * Trimmed comment text captured when the send button is pressed and read by getServiceData
	 * when it builds the request.
	 */
	private String content;

	@Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}

	@Override
	public int getSimpleId() {
		return 55;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_dynamic_comment, null);
		// Adjust-resize shrinks the window when the keyboard opens so the input row stays visible,
		// and state-hidden keeps the keyboard closed when the screen opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ViewUtils.inject(this, view);
		setToMatch(view);
		// Views must be injected and bitmapUtils created before initView runs, because initView
		// uses both.
		initBitmapUtils();
		initView();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		dynamicReponse = (FriendDynamicReponse) getArguments().getSerializable(
				"data");
		// Without the "data" argument, none of the header fields are filled in and no adapter is
		// set on the list.
		if (dynamicReponse != null) {
			bitmapUtils.display(iv_head,
					"https://www.app.example" + dynamicReponse.getDynamic().getHeadimage());
			tv_name.setText(dynamicReponse.getDynamic().getRelname());
			tv_title.setText(dynamicReponse.getDynamic().getRdTitle());
			// Removes the current year followed by a hyphen, so a timestamp from this year shows
			// only month, day and time, while timestamps from other years keep the full text.
			tv_date.setText(dynamicReponse.getDynamic().getCreateTime()
					.replace(Calendar.getInstance().get(Calendar.YEAR) + "-", ""));
			comments = dynamicReponse.getComment();
			mAdapter = new CommentAdapter();
			mListView.setAdapter(mAdapter);
			// 产品
			if (TextUtils.isEmpty(dynamicReponse.getDynamic()
					.getProductContext())) {
				// An empty product context means a plain post: the product card is hidden and the
				// images, if there are any, are shown instead.
				ll_product.setVisibility(View.GONE);
				// 图片
				if (TextUtils.isEmpty(dynamicReponse.getDynamic().getRdImage())) {
					ll_image.setVisibility(View.GONE);
				} else {
					ll_image.setVisibility(View.VISIBLE);
					// Cleared first so images are not appended twice if initView builds this area
					// again.
					ll_image.removeAllViews();
					// A comma marks several image paths, which are laid out as a grid; a single
					// path gets one larger image.
					if (dynamicReponse.getDynamic().getRdImage().contains(",")) {
						final String[] images = dynamicReponse.getDynamic()
								.getRdImage().split(",");
						CustomGridView gridView = new CustomGridView(
								getContext());
						gridView.setGravity(Gravity.CENTER_VERTICAL);
						// The available width is the screen width minus 48dp of margins; on a
						// 1080px screen at density 3 that is 1080 - 144 = 936px.
						final int width = GlobalParams.windowWidth
								- DensityUtil.dip2px(getContext(), 48);
						LinearLayout.LayoutParams params;
						// Four images use a 2-column grid that is two-thirds as wide as it is tall
						// (624 x 936 in the example); any other count uses a square 3-column grid
						// (936 x 936).
						if (images.length == 4) {
							params = new LinearLayout.LayoutParams(width * 2 / 3, width);
							gridView.setLayoutParams(params);
							gridView.setNumColumns(2);
						} else {
							params = new LinearLayout.LayoutParams(width, width);
							gridView.setLayoutParams(params);
							gridView.setNumColumns(3);
						}
						gridView.setHorizontalSpacing(DensityUtil.dip2px(
								getContext(), 5));
						gridView.setVerticalSpacing(DensityUtil.dip2px(
								getContext(), 5));
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									final View view, int position, long id) {
								Intent intent = new Intent(getContext(), ImageActivity.class);
								// ImageActivity receives the raw relative path, not the prefixed
								// address used for display.
								intent.putExtra("url", images[position]);
								startActivity(intent);
							}
						});
						gridView.setAdapter(new BaseAdapter() {

							@Override
							public View getView(int position,
									View convertView, ViewGroup parent) {
								ImageView view = new ImageView(getContext());
								// Each cell is a third of the width left after 20dp of spacing,
								// for example (936 - 60) / 3 = 292px square, in both grid layouts.
								int wid = (width - DensityUtil.dip2px(
										getContext(), 20)) / 3;
								android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(
										wid, wid);
								view.setLayoutParams(layoutParams);
								// Post image paths get an extra path segment on the host, unlike
								// the head image, whose path is appended directly to the host
								// root.
								bitmapUtils.display(
										view,
										"https://www.app.example/otos"
												+ images[position]);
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
						ll_image.setGravity(Gravity.CENTER);
						ll_image.addView(gridView);
					} else {
						ImageView view = new ImageView(getContext());
						int n = GlobalParams.windowWidth
								- DensityUtil.dip2px(getContext(), 48);
						// A single image is a square half the available width, which is 468px in
						// the 936px example.
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(n / 2,
								n / 2);
						view.setLayoutParams(params);
						ll_image.setGravity(Gravity.CENTER);
						ll_image.addView(view);
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(), ImageActivity.class);
								intent.putExtra("url", dynamicReponse.getDynamic().getRdImage());
								startActivity(intent);
							}
						});
						bitmapUtils.display(view, "https://www.app.example/otos"
								+ dynamicReponse.getDynamic().getRdImage());
					}

				}
			} else {
				// A post with product context shows only the product card; its images are hidden
				// even if rdImage is set.
				ll_image.setVisibility(View.GONE);
				ll_product.setVisibility(View.VISIBLE);
				String productContext = dynamicReponse.getDynamic()
						.getProductContext();
				Gson gson = new Gson();
				// The presence of the "subredemtime" key in the JSON text decides the type:
				// without it the context is parsed as a fixed product, and with it as an open
				// product.
				if (!productContext.contains("subredemtime")) {
					// Declared final so the click listener can capture it and pass it as a
					// serializable extra to ProductDetailActivity.
					final MoneyProductFix productFix = gson.fromJson(
							productContext, MoneyProductFix.class);
					tv_product_title.setText(productFix.getPctname());
					tv_product_earing.setText(productFix.getExpannualyield());
					tv_product_start.setText(productFix.getInvestlowestval());
					
					ll_product.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", productFix);
							Intent intent = new Intent(getContext(), ProductDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}

					});
				} else {
					final MoneyProductOpen productOpen = gson.fromJson(
							productContext, MoneyProductOpen.class);
					tv_product_title.setText(productOpen.getPctname());
					tv_product_earing.setText(productOpen.getExpannualyield());
					// Open products show their first lowest value as the starting amount, whereas
					// fixed products use investlowestval.
					tv_product_start.setText(productOpen
							.getFirstlowestval());
					
					ll_product.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", productOpen);
							Intent intent = new Intent(getContext(), OpenProductDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case COMMIT:
			CommonResponse result = (CommonResponse) obj;
			// A code of 1 means success; the comment is then added locally instead of reloading
			// the list from the server.
			if (result.getCode() == 1) {
				Toast.makeText(getContext().getApplicationContext(), "评论成功",
						Toast.LENGTH_LONG).show();
				Comment comment = new Comment();
				// The text is taken from the input box as it is when the reply arrives; the box is
				// cleared only afterwards.
				comment.setCommentsContent(et_msg.getText().toString().trim());
				comment.setCommentsDate(CommonUtil.getCurTimeConsult());
				comment.setRelname(getUserInfo().getRelname());
				// Inserted at index 0 so the newest comment appears at the top of the list.
				comments.add(0, comment);
				et_msg.setText("");
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getContext().getApplicationContext(), "评论失败",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		// The base class still receives every reply, whatever its tag.
		super.onGetData(obj, what);
	}

	@OnClick(R.id.btn_send)
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:
			content = et_msg.getText().toString().trim();
			// Text that is empty after trimming is rejected with a toast, and no request is sent.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			getServiceData(COMMIT);
			break;
		default:
			break;
		}
	}

	private void getServiceData(int tag) {
		switch (tag) {
		case COMMIT:
			RequestParams params = new RequestParams();
			// All four values travel as query parameters: the user id as commentsId, the user's
			// bank identifier, the comment text and the post id.
			params.addQueryStringParameter("commentsId", String
					.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			params.addQueryStringParameter("commentsContent", content);
			params.addQueryStringParameter("dynamicId",
					dynamicReponse.getDynamic().getId());
			GetServiceTask<CommonResponse> task = new GetServiceTask<CommonResponse>();
			// The reply is parsed as a CommonResponse and delivered to this fragment's onGetData
			// with the COMMIT tag.
			task.getServiceData(params, "https://www.app.example/otos/oto/inter/insertCommentst",
					this, true, CommonResponse.class, COMMIT);
			break;
		default:
			break;
		}

	}

	/**
	 * Lists comments in the order of the shared list and reuses row views through a holder stored
	 * in each row's tag.
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderComment holder = null;
			// A row is inflated only when no recycled view is offered; otherwise the holder stored
			// in the tag saves repeating the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolderComment();
				convertView = View.inflate(getContext(),
						R.layout.o2o_comment_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderComment) convertView.getTag();
			}
			Comment comment = comments.get(position);
			String name = comment.getRelname();
			// Both an empty name and the literal text "null" are shown as the anonymous
			// placeholder, followed by a colon.
			if (TextUtils.isEmpty(name) || "null".equals(name)) {
				name = "匿名";
			}
			holder.tv_name.setText(name + ":");
			holder.tv_content.setText(comment.getCommentsContent());
			holder.tv_date.setText(CommonUtil.formatDate(comment
					.getCommentsDate()));
			return convertView;
		}

		class ViewHolderComment {
			TextView tv_name, tv_content, tv_date;
		}
	}

	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		// The default head picture serves as both the loading image and the failure image for
		// every picture this instance loads, including post images.
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
}
