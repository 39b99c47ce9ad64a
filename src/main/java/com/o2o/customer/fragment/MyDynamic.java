/*
 * Shows the signed-in user's own dynamics feed: a header row with the user's name, avatar and
 * background image, followed by one row per dynamic with its text, images or shared product, and
 * up to five comments. Every server call goes through getServiceData, which tags the request with
 * a code; onGetData or onFailure then receives the result under that same code and updates the
 * list. The list_dynamic field is shared by both paths and by the adapter. It is replaced on a
 * first load or refresh, appended to on load-more, and shrunk on delete, and each change is
 * followed by a notify or a new adapter.
 */
package com.o2o.customer.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.o2o.customer.activity.ImageActivity;
import com.o2o.customer.activity.OpenProductDetailActivity;
import com.o2o.customer.activity.ProductDetailActivity;
import com.o2o.customer.activity.WebActivity;
import com.o2o.customer.bean.Comment;
import com.o2o.customer.bean.MoneyProductFix;
import com.o2o.customer.bean.MoneyProductOpen;
import com.o2o.customer.bean.PersonalDynamicBg;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.bean.response.FriendDynamicReponse;
import com.o2o.customer.bean.response.PersonalDynamicResponse;
import com.o2o.customer.entity.NobleMetalShare;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.DensityUtil;
import com.o2o.customer.view.UIManager;
import com.o2o.customer.view.custom.CircleImageView;
import com.o2o.customer.view.custom.CustomGridView;
import com.o2o.customer.view.custom.CustomListView;

import java.util.List;

import me.maxwin.view.XListView;

/**
 * Fragment that also acts as the XListView pull-to-refresh and load-more listener, registered once
 * the first non-empty page arrives.
 */
public class MyDynamic extends BaseFragment implements XListView.IXListViewListener {
	@ViewInject(R.id.lv_friend_dynamic)
	private XListView mListView;
	private View view;
	/**
	 * Entries in server order; adapter row n above zero shows entry n-1, because row 0 is the
	 * header.
	 */
	private List<FriendDynamicReponse> list_dynamic;
	/**
	 * Background record for the header row; it is overwritten by every MAIN and MORE response, and
	 * null means no background is drawn.
	 */
	private PersonalDynamicBg personalDynamicBg;
	private FriendDynamicAdapter mAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Request codes passed to GetServiceTask and handed back to onGetData and onFailure to say
	 * which response arrived.
	 */
	private static final int MAIN = 0;
	private static final int DELETE = 1;
	private static final int MORE = 2;
	@ViewInject(R.id.tv_staus)
	private TextView tv_staus;
	/**
	 * Entry chosen for deletion, kept so the DELETE response can remove that exact object from
	 * list_dynamic.
	 */
	private FriendDynamicReponse dele_dynamic;
	protected static final int COMMENT = 3;
	private static final int PULL = 4;
	/**
	 * Page size: page p covers indices unit*p to unit*(p+1)-1, so page 0 is 0..19 and page 2 is
	 * 40..59.
	 */
	private int unit = 20;
	/**
	 * Index of the last requested page; MAIN and PULL reset it to 0 and onLoadMore increments it
	 * before requesting.
	 */
	private int currentPage = 0;
	/**
	 * Index in list_dynamic of the entry that a COMMENT request is attached to.
	 */
	private int currentPosition;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.rl_send)
	private RelativeLayout rl_send;
	/**
	 * While true, a touch on the root view or the list hides the comment input bar and clears this
	 * flag.
	 */
	private boolean isShow;
	/**
	 * Bound by xUtils injection to the send button; it posts the trimmed input text as a comment.
	 */
	@OnClick(R.id.btn_send)
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_send:
			getServiceData(COMMENT, et_content.getText().toString().trim());
			break;

		default:
			break;
		}
	}
	
	

	@Override
	public void rightClick() {
		// Opens the publish screen and adds it to the back stack, passing false under the "only"
		// key.
		Bundle bundle = new Bundle();
		bundle.putBoolean("only", false);
		UIManager.getInstance().changeFragment(PublishDynamicFragment.class, true, bundle);
	}



	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}



	@Override
	public int getSimpleId() {
		return 41;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection must run right after inflation, because init reads the injected views and
		// requests the first page.
		view = inflater.inflate(R.layout.my_dynamic, null);
		ViewUtils.inject(this,view);
		// BitmapUtils has to exist before any response arrives, since the adapter uses it for
		// every image.
		initBitmapUtils();
		init();
		return view;

	}

	private void init() {
		// The post-increment passes 0 as the argument, and the MAIN branch sets currentPage back
		// to 0, so the first load always requests page 0.
		getServiceData(MAIN, currentPage++);
		
		// Both touch listeners return false so the touch still reaches the views underneath after
		// the input bar is hidden.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isShow){
					rl_send.setVisibility(View.GONE);
					isShow = false;
				}
				return false;
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isShow){
					rl_send.setVisibility(View.GONE);
					isShow = false;
				}
				return false;
			}
		});
	}

	/**
	 * Builds and sends one request for the given code; obj is a page number for MORE, the comment
	 * text for COMMENT, and is ignored by the other codes.
	 */
	private void getServiceData(int what, Object obj) {
		switch (what) {
		case MAIN:
			// Resetting to page 0 here lets a MAIN reload, such as the one after a comment, start
			// the list from the beginning again.
			currentPage = 0;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("rdUserid",
					String.valueOf(getUserInfo().getUserid()));
			params.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			// With unit 20 and page 0 this requests indices 0 to 19.
			params.addQueryStringParameter("beginIndex", String.valueOf(unit
					* currentPage));
			params.addQueryStringParameter("lastIndex",
					String.valueOf(unit * (currentPage + 1) - 1));
			new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(
					params,
					"https://www.service.example/otos/chat/getMyQueryStatuts", this,
					true, PersonalDynamicResponse.class, MAIN, null);
			break;
		case DELETE:
			RequestParams params_ = new RequestParams();
			params_.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
			// Identifies the dynamic by the id of the entry the delete button stored in
			// dele_dynamic.
			params_.addQueryStringParameter("dynamicId", dele_dynamic.getDynamic().getId());
			new GetServiceTask<CommonResponse>().getServiceData(params_,
	"https://www.service.example/otos/oto/inter/deleteFriendStringDynamic", this, true,
	CommonResponse.class, DELETE);
		
			break;
		
		case MORE:
			// Page computed by onLoadMore; with unit 20, page 1 asks for indices 20 to 39.
			int page = (Integer) obj;
			RequestParams params_2 = new RequestParams();
			params_2.addQueryStringParameter("rdUserid",
					String.valueOf(getUserInfo().getUserid()));
			params_2.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			params_2.addQueryStringParameter("beginIndex",
					String.valueOf(unit * page));
			params_2.addQueryStringParameter("lastIndex",
					String.valueOf(unit * (page + 1) - 1));
			new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(
					params_2,
					"https://www.service.example/otos/chat/getMyQueryStatuts", this,
					false, PersonalDynamicResponse.class, MORE, null);
			break;
		case COMMENT:
			String content = (String) obj;
			RequestParams params_3 = new RequestParams();
			params_3.addQueryStringParameter("commentsId",
					String.valueOf(getUserInfo().getUserid()));
			params_3.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			params_3.addQueryStringParameter("commentsContent", content);
			// Attaches the comment to the entry at currentPosition, so that index must be valid in
			// list_dynamic when send is pressed.
			params_3.addQueryStringParameter("dynamicId", list_dynamic.get(currentPosition).getDynamic().getId());
			new GetServiceTask<CommonResponse>().getServiceData(params_3,
	"https://www.service.example/otos/oto/inter/insertCommentst", this, true,
	CommonResponse.class, COMMENT);
			break;
		// Pull-to-refresh uses the same page-0 query as MAIN but passes false as the flag and
		// reports back under MAIN, so onGetData and onFailure handle it exactly like a first load.
		case PULL:
			currentPage = 0;
			RequestParams params_4 = new RequestParams();
			params_4.addQueryStringParameter("rdUserid",
					String.valueOf(getUserInfo().getUserid()));
			params_4.addQueryStringParameter("bankId", getUserInfo()
					.getBANKDISTINGUISHID());
			params_4.addQueryStringParameter("beginIndex", String.valueOf(unit
					* currentPage));
			params_4.addQueryStringParameter("lastIndex",
					String.valueOf(unit * (currentPage + 1) - 1));
			new GetServiceTask<PersonalDynamicResponse>().getServiceDataOther(
					params_4,
					"https://www.service.example/otos/chat/getMyQueryStatuts", this,
					false, PersonalDynamicResponse.class, MAIN, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches each successful response by the request code it was sent with, then passes it on
	 * to BaseFragment.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			PersonalDynamicResponse response = (PersonalDynamicResponse) obj;
			// A first load or refresh replaces the whole list instead of merging it with the
			// current entries.
			list_dynamic = response.getDynamicKey();
			personalDynamicBg = response.getQueryDynamicKey();
			// The list counts as empty unless its first entry carries a dynamic; the same test
			// drives getCount, so an empty result leaves only the header row and shows the status
			// text.
			if (list_dynamic.size() > 0
					&& list_dynamic.get(0).getDynamic() != null) {
				// A new adapter is created on each non-empty load, and the list listener is
				// registered at that point.
				mAdapter = new FriendDynamicAdapter();
				mListView.setAdapter(mAdapter);
				mListView.setXListViewListener(this);
				tv_staus.setVisibility(View.GONE);
			} else {
				tv_staus.setVisibility(View.VISIBLE);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			// Ends the pull-to-refresh indicator for both the first load and PULL, since both
			// arrive here.
			mListView.stopRefresh();
			break;
		case DELETE:
			CommonResponse result = (CommonResponse) obj;
			// A code of 1 means success; only then is the stored entry removed and the list
			// redrawn.
			if(result.getCode() == 1){
				Toast.makeText(getContext().getApplicationContext(),"好友动态删除成功" , Toast.LENGTH_LONG).show();
				list_dynamic.remove(dele_dynamic);
				mAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(getContext().getApplicationContext(),"好友动态删除失败" , Toast.LENGTH_LONG).show();
			}
			break;
		case MORE:
			PersonalDynamicResponse response_more = (PersonalDynamicResponse) obj;
			List<FriendDynamicReponse> list_more = response_more.getDynamicKey();
			personalDynamicBg = response_more.getQueryDynamicKey();
			// The server's end-of-data reply is a single entry without comments; it ends loading
			// and is not appended.
			if (list_more.size() == 1 && list_more.get(0).getComment() == null) {
				Toast.makeText(getContext().getApplicationContext(),
						"没有更多数据了", Toast.LENGTH_LONG).show();
				mListView.stopLoadMore();
				return;
			}
			list_dynamic.addAll(list_more);
			// With 20 old and 20 new entries this selects 40 - 20 + 1 = 21, which in this
			// adapter's numbering, with the header at 0, is the first newly added entry.
			mListView.setSelection(list_dynamic.size() - list_more.size() + 1);
			mAdapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			break;
		case COMMENT:
			// The input bar is hidden whatever the result of the comment request.
			rl_send.setVisibility(View.GONE);
			CommonResponse result2 = (CommonResponse) obj;
			if(result2.getCode() == 1){
				Toast.makeText(getContext().getApplicationContext(),"评论成功" , Toast.LENGTH_LONG).show();
				et_content.setText("");
				// After a successful comment the feed is reloaded from page 0, so the new comment
				// appears and any extra pages loaded earlier are dropped.
				getServiceData(MAIN,null);
			}else{
				Toast.makeText(getContext().getApplicationContext(),"评论失败" , Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	
		super.onGetData(obj, what);
	}



	/**
	 * Stops the loading indicator that matches the failed request; DELETE and COMMENT failures are
	 * left to BaseFragment.
	 */
	@Override
	public void onFailure(int what) {
		switch (what) {
		case MORE:
			mListView.stopLoadMore();
			break;
		case MAIN:
			mListView.stopRefresh();
			break;
		default:
			break;
		}
		super.onFailure(what);
	}

	/**
	 * The default head image is used both while loading and on failure, for avatars as well as
	 * shared images.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
	}

	@Override
	public void onStop() {
		if (list_dynamic != null) {
			int position = list_dynamic.size();

		}
		// Hides the soft keyboard and sets pan mode on the host window as the fragment stops.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|  
		                                           WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onStop();
	}
	
	/**
	 * Adapter with one extra leading row: position 0 is the profile header and position n shows
	 * list_dynamic entry n-1.
	 */
	@SuppressLint("NewApi")
	private class FriendDynamicAdapter extends BaseAdapter{
		
		private CircleImageView civ_header;
		private TextView tv_header_name;

		@Override
		public int getCount() {
			// For example, 20 entries give 21 rows; an empty list, or one whose first entry has no
			// dynamic, gives only the header.
			return list_dynamic.size() > 0
					&& list_dynamic.get(0).getDynamic() != null ? list_dynamic
					.size() + 1 : 1;
		}

		@Override
		public Object getItem(int position) {
			return list_dynamic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The header is inflated fresh each time instead of being recycled, and its root view
			// is the target for the background image.
			if(position == 0){
				convertView = View.inflate(getContext(), R.layout.listitem_dynamic_header, null);
				civ_header = (CircleImageView) convertView.findViewById(R.id.civ_header);
				tv_header_name = (TextView) convertView.findViewById(R.id.tv_header_name);
				convertView.findViewById(R.id.btn_chat).setVisibility(View.GONE);
				tv_header_name.setText(getUserInfo().getRelname());
				if(personalDynamicBg != null){
					bitmapUtils.display(convertView, "https://www.service.example"+personalDynamicBg.getImages());
					
				}
				bitmapUtils.display(civ_header, "https://www.service.example"+getUserInfo().getHeadimage());
				// The header height is fixed at 320dp, converted to pixels for the current
				// density.
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),320));
				convertView.setLayoutParams(layoutParams);
				
			}else{
				//正常显示
				ViewHolder holder = null;
				// A recycled view is reused only when it is a LinearLayout; anything else gets a
				// new item layout with a new holder.
				if(convertView!=null && convertView instanceof LinearLayout){
					holder = (ViewHolder) convertView.getTag();
				}else{
					holder = new ViewHolder();
					convertView = View.inflate(getContext(), R.layout.friend_dynamic_item, null);
					holder.imageView_share = (ImageView) convertView.findViewById(R.id.imageView_share);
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
				}
				// The offset of one skips the header row.
				final FriendDynamicReponse dynamicReponse = list_dynamic.get(position - 1);
				
				bitmapUtils.display(holder.iv_head, "https://www.service.example"+dynamicReponse.getDynamic().getHeadimage());
				// The delete action is shown only when the dynamic's owner id equals the signed-in
				// user's id.
				holder.tv_delete.setVisibility(dynamicReponse.getDynamic().getRdUserid() == getUserInfo().getUserid() ? View.VISIBLE: View.GONE);
				holder.tv_delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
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
				// Product types 2 and 3 take their title from the remark in the JSON product
				// context; types 0 and 1 use the plain title field.
				if(dynamicReponse.getDynamic().getProductType() == 2){
					NobleMetalShare share = new Gson().fromJson(dynamicReponse.getDynamic().getProductContext() , NobleMetalShare.class);
					holder.tv_title.setText(share.getRemark());
				}else if(dynamicReponse.getDynamic().getProductType() == 1 || dynamicReponse.getDynamic().getProductType() == 0){
					holder.tv_title.setText(dynamicReponse.getDynamic().getRdTitle());
				}else if(dynamicReponse.getDynamic().getProductType() == 3){
					NobleMetalShare share = new Gson().fromJson(dynamicReponse.getDynamic().getProductContext() , NobleMetalShare.class);
					holder.tv_title.setText(share.getRemark());
				}
				holder.tv_date.setText(dynamicReponse.getDynamic().getCreateTime());
				final List<Comment> comments = dynamicReponse.getComment();
				// At most five comments are shown inline; tapping any of them opens the full
				// comment screen for this dynamic.
				if(comments.size() > 0){
					holder.ll_lv.setVisibility(View.VISIBLE);
					holder.lv_comment.setAdapter(new BaseAdapter() {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							ViewHolderComment holder = null;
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
							holder.tv_name.setText(comment.getRelname()+":");
							holder.tv_content.setText(comment.getCommentsContent());
							holder.tv_date.setText(CommonUtil.formatDate(comment
									.getCommentsDate()));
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
							// For example, 7 comments give 5 rows and 3 comments give 3.
							return comments.size() < 5 ? comments.size() : 5;
						}
					});
					holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", dynamicReponse);
							UIManager.getInstance().changeFragment(FriendDynamicCommentFragment.class, true, bundle);
						}
					});
				}else{
					holder.ll_lv.setVisibility(View.GONE);
				}
				// Rows without a product context show the image area instead: nothing, a single
				// image, or a grid when the image field is a comma-separated list.
				if(TextUtils.isEmpty(dynamicReponse.getDynamic().getProductContext())){
					holder.ll_product.setVisibility(View.GONE);
					if(TextUtils.isEmpty(dynamicReponse.getDynamic().getRdImage())){
						holder.ll_image.setVisibility(View.GONE);
					}else{
						holder.ll_image.setVisibility(View.VISIBLE);
						// The image container is cleared first, because a recycled row may still
						// hold views from an earlier entry.
						holder.ll_image.removeAllViews();
						if(dynamicReponse.getDynamic().getRdImage().contains(",")){
							final String[] images = dynamicReponse.getDynamic().getRdImage().split(",");
						CustomGridView gridView = new CustomGridView(getContext());
						  gridView.setGravity(Gravity.CENTER_VERTICAL);
						   // Available width is the window width minus 48dp; on a 1080px screen at
						   // density 3 that is 1080 - 144 = 936px.
						   final int width = GlobalParams.windowWidth - DensityUtil.dip2px(getContext(), 48);  
						   // Four images use a 2-column grid 2/3 of the width wide, 624 by 936px
						   // in the example above; any other count uses a square 3-column grid.
						   if(images.length == 4){
						   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								   width*2/3, width);  
						   gridView.setLayoutParams(params);    
						   gridView.setNumColumns(2);
						   }else{
							  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									   width, width);  
							   gridView.setLayoutParams(params);    
							   gridView.setNumColumns(3);
						   }
						     // 列表项之间的间隔    
						   gridView.setHorizontalSpacing(DensityUtil.dip2px(getContext(), 5));  
						   gridView.setVerticalSpacing(DensityUtil.dip2px(getContext(), 5));
						   
						   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(getContext(), ImageActivity.class);
								intent.putExtra("url", images[position]);
								startActivity(intent);
							}
							});

						   gridView.setAdapter(new BaseAdapter() {

								@Override
								public View getView(int position, View convertView,
										ViewGroup parent) {
									ImageView view = new ImageView(getContext());
									// Each cell is a third of the width less 20dp; in the example
									// (936 - 60) / 3 = 292px.
									int wid = (width - DensityUtil.dip2px(getContext(), 20)) / 3; 
									AbsListView.LayoutParams params = new AbsListView.LayoutParams(wid,wid);
									view.setLayoutParams(params);
									bitmapUtils.display(view, "https://www.service.example/otos"+images[position]);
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
						}else{
							ImageView view = new ImageView(getContext());
							int width = GlobalParams.windowWidth - DensityUtil.dip2px(getContext(), 48);
							// A single image is a square half the available width, 468px in the
							// example.
							ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width/2, width/2);
							view.setLayoutParams(params);
							holder.ll_image.setGravity(Gravity.CENTER);
							holder.ll_image.addView(view); 
							// Tapping the image area outside the picture opens the comment screen,
							// while tapping the picture itself opens it full-screen.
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
									Intent intent = new Intent(getContext(), ImageActivity.class);
									intent.putExtra("url", dynamicReponse.getDynamic().getRdImage());
									startActivity(intent);
								}
								});
							bitmapUtils.display(view, "https://www.service.example/otos"+dynamicReponse.getDynamic().getRdImage());
							
						}
					}
				}else{
					holder.ll_image.setVisibility(View.GONE);
					holder.ll_product.setVisibility(View.VISIBLE);
					String product = dynamicReponse.getDynamic().getProductContext();
					Gson gson = new Gson();
					// For product type 1, a JSON context containing "subredemtime" is read as an
					// open-ended product and any other as a fixed-term one, and each kind opens
					// its own detail screen.
					if(dynamicReponse.getDynamic().getProductType() == 1){
						if(!product.contains("subredemtime")){
						final MoneyProductFix fixs = gson.fromJson(product, MoneyProductFix.class);
						// The drawable is cleared before the resource is set, so an image left
						// over from a recycled type 2 or 3 row is not shown.
						holder.imageView_share.setImageDrawable(null);
						holder.imageView_share.setImageResource(R.drawable.ccb_logo);
						holder.tv_product_title.setText(fixs.getPctname());
						holder.tv_product_earing.setText(fixs.getExpannualyield());
						holder.tv_product_start.setText(fixs.getInvestlowestval());
						holder.ll_product.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", fixs);
								Intent intent = new Intent(getContext(), ProductDetailActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
						}else{
							final MoneyProductOpen open = gson.fromJson(product, MoneyProductOpen.class);
							holder.imageView_share.setImageDrawable(null);
							holder.imageView_share.setImageResource(R.drawable.ccb_logo);
							holder.tv_product_title.setText(open.getPctname());
							holder.tv_product_earing.setText(open.getExpannualyield());
							holder.tv_product_start.setText(open.getFirstlowestval());
							holder.ll_product.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", open);
									Intent intent = new Intent(getContext(), OpenProductDetailActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						}
					}else if(dynamicReponse.getDynamic().getProductType() == 2){
						final NobleMetalShare share = gson.fromJson(product, NobleMetalShare.class);
						bitmapUtils.display(holder.imageView_share, share.getImageUrl());
						// Title and minimum-amount fields are blanked, since a recycled product
						// row may still hold text from another type.
						holder.tv_product_title.setText("");
						holder.tv_product_earing.setText(share.getTitle());
						holder.tv_product_start.setText("");
						holder.ll_product.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(), WebActivity.class);
								String url = share.getUrlNowBuyShare();
								if (url != null && "https".equals(Uri.parse(url).getScheme())
										&& "www.service.example".equals(Uri.parse(url).getHost())) {
									url = url+"&u="+getUserInfo().getTelepone()+"&p="+getUserInfo().getPassword();
								}
								intent.putExtra("url", url);
								startActivity(intent);
							}
						});
					}else if(dynamicReponse.getDynamic().getProductType() == 3){
						// Type 3 is shown like type 2, but its link opens in the web screen
						// unchanged.
						final NobleMetalShare share = gson.fromJson(product, NobleMetalShare.class);
						bitmapUtils.display(holder.imageView_share, share.getImageUrl());
						holder.tv_product_title.setText("");
						holder.tv_product_earing.setText(share.getTitle());
						holder.tv_product_start.setText("");
						holder.ll_product.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getContext(), WebActivity.class);
								intent.putExtra("url", share.getUrlNowBuyShare());
								startActivity(intent);
							}
						});
					}
				}
				
				
				
			}
			return convertView;
		}
		/**
		 * Cached child views of one dynamic row, stored as the row's tag so recycled rows skip the
		 * lookups.
		 */
		class ViewHolder{
			TextView tv_delete;
			TextView tv_name;
			TextView tv_date;
			TextView tv_title;
			TextView tv_product_title;
			TextView tv_product_earing;
			TextView tv_product_start;
			LinearLayout ll_product;
			LinearLayout ll_image;
			LinearLayout ll_lv;
			ImageView imageView_share;
			CustomListView lv_comment;
			ImageView iv_head;
			TextView tv_comment;
		}
		/**
		 * Cached child views of one inline comment row.
		 */
		class ViewHolderComment {
			TextView tv_name;
			TextView tv_content;
			TextView tv_date;
		}
		
	}



	/**
	 * Pull-to-refresh reloads page 0 through the PULL code.
	 */
	@Override
	public void onRefresh() {
		getServiceData(PULL, null);
	}



	/**
	 * Moves to the next page before requesting it; after the first load this asks for page 1,
	 * indices 20 to 39.
	 */
	@Override
	public void onLoadMore() {
		getServiceData(MORE, ++currentPage);
	}

}
