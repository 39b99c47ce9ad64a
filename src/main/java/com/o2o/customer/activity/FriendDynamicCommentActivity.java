/*
 * Shows one friend-feed post, passed in as the serialized "data" extra, together with its comments
 * and an input box. initView fills the header, then builds either an image area (a single picture
 * or a grid) or a product card whose JSON is parsed according to productType. Tapping a comment
 * stores that comment's id in sendReplyId and switches the hint to reply mode. btn_send then posts
 * through getServiceData, and onGetData appends a local Comment on success and sets result 1 for
 * the caller. sendReplyId, replyName and content are the state carried from the item click,
 * through the send, to the response handler.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.o2o.customer.bean.Comment;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.FriendDynamicReponse;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.custom.CustomGridView;

import java.util.Calendar;
import java.util.List;

public class FriendDynamicCommentActivity extends BaseActivity{
	/**
	 * Request code that routes the send-comment response through onGetData.
	 */
	private static final int COMMIT = 0;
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
	@ViewInject(R.id.et_msg)
	private EditText et_msg;
	private FriendDynamicReponse dynamicReponse;
	private List<Comment> comments;
	private CommentAdapter mAdapter;
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	@ViewInject(R.id.ll_product)
	private LinearLayout ll_product;
	@ViewInject(R.id.iv_productimage)
	private ImageView iv_productimage;
	@ViewInject(R.id.tv_product_title)
	private TextView tv_product_title;
	@ViewInject(R.id.tv_product_earing)
	private TextView tv_product_earing;
	@ViewInject(R.id.tv_product_start)
	private TextView tv_product_start;
	InputMethodManager imm;
	private String msgUserId;
	private String userId;
	private String content;
	/**
	 * "0" means a top-level comment; any other value is sent to the server as replyId.
	 */
	private String sendReplyId;
	private String commentsId;
	/**
	 * Name of the comment last tapped; copied into the locally appended comment so it renders as a
	 * reply.
	 */
	private String replyName;
	private String replyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_comment);
		// ADJUST_RESIZE keeps the input row above the keyboard, and STATE_HIDDEN keeps the
		// keyboard closed when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		// Must run before initView, because the @ViewInject fields stay null until injection.
		ViewUtils.inject(this);
		// Must come before initView, which displays images through bitmapUtils.
		initBitmapUtils();
		initView();
	}

	private void initView() {
		// The caller must put a FriendDynamicReponse under "data"; without it the extras lookup
		// fails.
		dynamicReponse = (FriendDynamicReponse)getIntent().getExtras().getSerializable("data");
		msgUserId = String.valueOf(dynamicReponse.getDynamic().getRdUserid());
		userId = String.valueOf(getUserInfo().getUserid());
		
		// Both branches start in plain-comment mode, with sendReplyId "0" and the hint "评论".
		if(!msgUserId.equals(userId)){
			sendReplyId = "0";
			et_msg.setHint("评论");
		}else{
			sendReplyId = "0";
			et_msg.setHint("评论");
		}
		if(dynamicReponse!=null){
		bitmapUtils.display(iv_head, "https://api.bankapp.example" + dynamicReponse.getDynamic().getHeadimage());
			tv_name.setText(dynamicReponse.getDynamic().getRelname());
			// Removes every occurrence of the current year followed by "-", so posts from this
			// year show only the rest of the timestamp while older ones show in full.
			tv_date.setText(dynamicReponse.getDynamic().getCreateTime().replace(Calendar.getInstance().get(Calendar.YEAR) + "-", ""));
			comments = dynamicReponse.getComment();
			mAdapter = new CommentAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					commentsId = comments.get(position).getCommentsId();
					replyId = comments.get(position).getReplyId();
					
					// Either branch targets the tapped comment: its commentsId becomes the reply
					// target, and its author becomes both the hint and replyName.
					if("null".equals(String.valueOf(replyId))){
						sendReplyId = commentsId;
						replyName=comments.get(position).getRelname();
						et_msg.setHint("回复"+comments.get(position).getRelname()+":");
					}else{
						sendReplyId = commentsId;
						replyName=comments.get(position).getRelname();
						et_msg.setHint("回复"+comments.get(position).getRelname()+":");
					}
					// Toggles the keyboard open so the user can type the reply at once.
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			
			// With no product JSON the post is treated as a picture post; otherwise the product
			// card replaces the image area.
			if(TextUtils.isEmpty(dynamicReponse.getDynamic().getProductContext())){

			ll_product.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(dynamicReponse.getDynamic().getRdImage())){
					ll_image.setVisibility(View.VISIBLE);
					ll_image.removeAllViews();
					// A comma in rdImage means several image paths, shown in a grid; a path
					// without a comma is shown as one picture.
					if(dynamicReponse.getDynamic().getRdImage().contains(",")){
					final String[] images = dynamicReponse.getDynamic().getRdImage().split(",");
					CustomGridView gridView = new CustomGridView(this);
					gridView.setGravity(Gravity.CENTER_VERTICAL);
					// Screen width minus 48dp of side margins; all image sizes below are derived
					// from it.
					final int width =GlobalParams.windowWidth - DensityUtil.dip2px(this, 48);
					
					// Four images get 2 columns in a box (width*2/3) wide and width tall; other
					// counts get 3 columns in a width-by-width square. For example, width 900px
					// gives a 600x900 grid for four images.
					if(images.length==4){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width*2/3, width);
						gridView.setLayoutParams(params);
						gridView.setNumColumns(2);
					}else{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
						gridView.setLayoutParams(params);
						gridView.setNumColumns(3);
					}
					gridView.setHorizontalSpacing(DensityUtil.dip2px(this, 5));
					gridView.setVerticalSpacing(DensityUtil.dip2px(this, 5));
					gridView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							Intent intent = new Intent(FriendDynamicCommentActivity.this, ImagesActivity.class);
							// Rebuilds the path list as comma-joined text with a trailing comma
							// and passes it with the tapped position to ImagesActivity.
							StringBuffer stringBuffer = new StringBuffer();
							for(String string : images){
								stringBuffer.append(string);
								stringBuffer.append(",");
							}
							intent.putExtra("url", stringBuffer.toString());
							intent.putExtra("position", position);
							startActivity(intent);
						}
					});
					gridView.setAdapter(new BaseAdapter() {

						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							ImageView view = new ImageView(FriendDynamicCommentActivity.this);
							// Every cell is a square of (width - 20dp)/3 in both layouts; with
							// width 900px and 20dp equal to 60px, that is 280px.
							int wid =(width - DensityUtil.dip2px(FriendDynamicCommentActivity.this,20))/3;
							AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(wid, wid);
							view.setLayoutParams(layoutParams);
							// Image paths are relative, so each is prefixed with the service root.
							bitmapUtils.display(view, "https://api.bankapp.example/otos" + images[position]);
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
					
					} else{
						ImageView view = new ImageView(this);
							int n =GlobalParams.windowWidth - DensityUtil.dip2px(this, 48);
							// A single image is shown as a square half the available width.
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(n/2, n/2);
							view.setLayoutParams(params);
							ll_image.setGravity(Gravity.CENTER);
							ll_image.addView(view);
							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(FriendDynamicCommentActivity.this,ImageActivity.class);
									intent.putExtra("url", dynamicReponse.getDynamic().getRdImage());
									startActivity(intent);
								}
							});
							bitmapUtils.display(view, "https://api.bankapp.example/otos" + dynamicReponse.getDynamic().getRdImage());
					}
				}else{
					ll_image.setVisibility(View.GONE);
				}
			}else{
				int productType = dynamicReponse.getDynamic().getProductType();
				// Type 1 is a saved product description, while types 2 and 3 are NobleMetalShare
				// links. Any other type leaves the product card as the layout sets it.
				if(productType==1){
					ll_image.setVisibility(View.GONE);
				  ll_product.setVisibility(View.VISIBLE);
				  String productContext = dynamicReponse.getDynamic().getProductContext();
				  Gson gson = new Gson();
				  // The presence of the text "subredemtime" selects the open-product model;
				  // otherwise the JSON is read as a fixed product. Each model opens its own detail
				  // screen with the parsed object.
				  if(!productContext.contains("subredemtime")){
				  final MoneyProductFix productFix = gson.fromJson(productContext, MoneyProductFix.class);
				  tv_product_title.setText(productFix.getPctname());
				  tv_product_earing.setText(productFix.getExpannualyield());
				  tv_product_start.setText(productFix.getInvestlowestval());
				  ll_product.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", productFix);
						Intent intent = new Intent(FriendDynamicCommentActivity.this, ProductDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				   });
				  }else{
				  final MoneyProductOpen productOpen = gson.fromJson(productContext, MoneyProductOpen.class);
				  tv_product_title.setText(productOpen.getPctname());
				  tv_product_earing.setText(productOpen.getExpannualyield());
				  // Open products show firstlowestval as the starting amount, where fixed products
				  // use investlowestval.
				  tv_product_start.setText(productOpen.getFirstlowestval());
					ll_product.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", productOpen);
							Intent intent = new Intent(FriendDynamicCommentActivity.this, OpenProductDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				  }
				}else if(productType==2){
				  Gson gson = new Gson();
				  String productContext = dynamicReponse.getDynamic().getProductContext();
				  final NobleMetalShare productShare = gson.fromJson(productContext, NobleMetalShare.class);
				  bitmapUtils.display(iv_productimage, productShare.getImageUrl());
				  // Share cards blank the title and start fields and show the share title in the
				  // earnings field.
				  tv_product_title.setText("");
				  tv_product_earing.setText(productShare.getTitle());
				  tv_product_start.setText("");
				  ll_product.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FriendDynamicCommentActivity.this, WebActivity.class);
						String url = productShare.getUrlNowBuyShare();
						// the user's login goes only to the bank's own shop, not to a host named by the post
						if (url != null && "https".equals(Uri.parse(url).getScheme()) && "api.bankapp.example".equals(Uri.parse(url).getHost())) {
							url = url+"&u="+getUserInfo().getTelepone()+"&p="+getUserInfo().getPassword();
						}
						// A null URL, or one that fails the scheme and host check, is passed on
						// unchanged.
						intent.putExtra("url", url);
						startActivity(intent);
					}
				  }); 
				}else if(productType==3){
					Gson gson = new Gson();
					String productContext = dynamicReponse.getDynamic().getProductContext();
					final NobleMetalShare productShare = gson.fromJson(productContext, NobleMetalShare.class);
					bitmapUtils.display(iv_productimage, productShare.getImageUrl());
					tv_product_title.setText("");
					tv_product_earing.setText(productShare.getTitle());
					tv_product_start.setText("");
					ll_product.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FriendDynamicCommentActivity.this, WebActivity.class);
							// Type 3 opens the share URL as stored, without adding login details.
							intent.putExtra("url", productShare.getUrlNowBuyShare());
							startActivity(intent);
						}
					});
					}
				}
			}
	}

	/**
	 * Renders the same comments list that onGetData appends to, so notifyDataSetChanged shows new
	 * entries.
	 */
	private class CommentAdapter extends BaseAdapter{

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
			ViewHolderComment holder;
			// Reuses recycled rows and looks up their child views only once, through the tag.
			if(convertView==null){
				holder = new ViewHolderComment();
				convertView = View.inflate(FriendDynamicCommentActivity.this, R.layout.o2o_comment_item, null);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
				holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolderComment)convertView.getTag();
			}

			Comment comment = comments.get(position);

			String realName = comment.getRelname();
			String replyName = comment.getReplyName();
			
			// An empty author shows "匿名:", and a null replyName shows "author:". Otherwise the
			// label reads "author 回复 reply:", with the span from realName.length() to +3 colouring
			// the " 回复" part. For an author "AB", that span covers characters 2 to 5.
			if(TextUtils.isEmpty(comment.getRelname())){
				holder.tv_name.setText("匿名:");
			}else{
				if(replyName==null){
					holder.tv_name.setText(realName+":");
				}else{
					String str=realName+" 回复 "+replyName+":";
					SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);
					mSpannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), realName.length(), realName.length()+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.tv_name.setText(mSpannableStringBuilder);
				}
			}
			holder.tv_content.setText(comment.getCommentsContent());
			holder.tv_date.setText(CommonUtil.formatDate(comment.getCommentsDate()));
			return convertView;
		}
		class ViewHolderComment {
			TextView tv_name,tv_content,tv_date;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case COMMIT:
			CommonResponse result = (CommonResponse)obj;
			if(result.getCode() == 1){
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
				Comment newComment = new Comment();
				newComment.setCommentsContent(et_msg.getText().toString().trim());
				newComment.setCommentsDate(CommonUtil.getCurTimeConsult());
				newComment.setRelname(getUserInfo().getRelname());
				newComment.setReplyName(replyName);
				// Inserting at size() appends the comment at the end, matching the list's display
				// order.
				comments.add(comments.size(), newComment);
				et_msg.setText("");
				mAdapter.notifyDataSetChanged();
				// Result 1 tells the launching screen that a comment was added.
				setResult(1);
			}else{
				Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_LONG).show();
			}
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}

	@OnClick({R.id.btn_send,R.id.iv_left})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_send:
			content = et_msg.getText().toString().trim();

			// A trimmed, empty text is rejected locally and no request is sent.
			if(TextUtils.isEmpty(content)){
				Toast.makeText(FriendDynamicCommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
			}else{
				getServiceData(COMMIT);
			}
			break;
		}
	}

	/**
	 * Builds the comment request from the current user id (sent as commentsId), the bank id, the
	 * text and the post id. The response is parsed into CommonResponse and delivered to onGetData
	 * under the same request code.
	 */
	private void getServiceData(int what) {
		switch (what) {
		case COMMIT:
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("commentsId", String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			params.addQueryStringParameter("commentsContent", content);
			params.addQueryStringParameter("dynamicId", dynamicReponse.getDynamic().getId());
			// replyId is omitted for top-level comments, so only tapped-comment replies carry it.
			if(!"0".equals(sendReplyId)){
				params.addQueryStringParameter("replyId", sendReplyId);
			}

			GetServiceTask<CommonResponse> task = new GetServiceTask<CommonResponse>();
			task.getServiceData(params, "https://api.bankapp.example/otos/oto/inter/insertCommentst", FriendDynamicCommentActivity.this, true, CommonResponse.class, COMMIT);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The default head image serves as both the loading and the failure image for every picture on
	 * this screen, because one BitmapUtils instance is shared.
	 */
	private void initBitmapUtils(){
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}
}
