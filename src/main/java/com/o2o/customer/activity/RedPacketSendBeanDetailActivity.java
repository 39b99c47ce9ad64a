/*
 * Shows the details of a red packet the current user sent, built from the RedPacketProductSend
 * passed in the intent extra "bean". The packet's envelope type picks the mode. Type 1 loads a
 * paged list of receivers from the server into mListView. Type 2 shows the single receiver's name,
 * time and message straight from the bean. goodsType 2 or 6 picks the gold-bean or silver-bean
 * variant, each with its own endpoint, page counters and request codes. Replies come back through
 * onGetData or onFailure with the code given to getServiceData. Pull-down refresh and load-more
 * reuse that path, and receiver names prefer the local chat remark name over the bean's real name.
 */
package com.o2o.customer.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketProductSend;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.db.ChatProvider;
import com.o2o.customer.entity.BeiZhuPersonName;
import com.o2o.customer.entity.CommonEntity;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.AddHttpUtils;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.MD5Util;
import com.o2o.customer.view.custom.RefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端发送 赠送金运宝贝详情
 */
public class RedPacketSendBeanDetailActivity extends BaseActivity implements
        RefreshListView.OnRefreshListener {

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_all_amount)
	private TextView tv_all_amount;
	@ViewInject(R.id.tv_all_bean)
	private TextView tv_all_bean;
	@ViewInject(R.id.tv_receiver_amount)
	private TextView tv_receiver_amount;
	@ViewInject(R.id.tv_receiver_bean)
	private TextView tv_receiver_bean;
	@ViewInject(R.id.tv_send_time)
	private TextView tv_send_time;
	@ViewInject(R.id.tv_message)
	private TextView tv_message;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.tv_receive_time)
	private TextView tv_receive_time;
	@ViewInject(R.id.tv_leave_message)
	private TextView tv_leave_message;
	@ViewInject(R.id.tv_title_name)
	private TextView tv_title_name;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_jindou_style1)
	private TextView tv_jindou_style1;
	@ViewInject(R.id.tv_jindou_style2)
	private TextView tv_jindou_style2;
	@ViewInject(R.id.tv_have_old)
	private TextView tv_have_old;
	@ViewInject(R.id.tv_redname)
	private TextView tv_redname;

	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_status)
	private ImageView iv_status;

	@ViewInject(R.id.layout_message)
	private LinearLayout layout_message;
	/**
	 * Receiver rows the adapter reads live. The first page replaces the list and each later page
	 * is appended. It stays null until a first page parses, so the adapter must not be set before
	 * then.
	 */
	private List<RedPacketProductSend> list_message;
	/**
	 * The packet passed in by the caller. The refresh and load-more handlers dereference it, and
	 * those handlers are only registered after initData has read it.
	 */
	private RedPacketProductSend bean;
	@ViewInject(R.id.lv_info)
	private RefreshListView mListView;
	private BeanSendDetailAdapter mAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Separate paging state for gold (goodsType 2) and silver (goodsType 6). Each current page is
	 * the last page that loaded successfully, starting at 1. Each total comes from the server's
	 * "totalPages".
	 */
	private int currentPage = 1 ,currentPage_yindou = 1,totalPages ,totalPages_yindou;
	@ViewInject(R.id.btn_give)
	private Button btn_give;
	/**
	 * Current user's id. It is paired with a friend id to look up remark names in the local chat
	 * database.
	 */
	int myid;


	/**
	 * Request codes handed to getServiceData and echoed back as "what" to onGetData and onFailure.
	 * MAIN and MORE are for gold, the _YINDOU pair for silver.
	 */
	private static final int MAIN=0;
	private static final int MORE=1;
	private static final int MAIN_YINDOU=2;
	private static final int MORE_YINDOU=3;
	/**
	 * Static, so one lock is shared by every AsyncReceiveTask instance and serializes their
	 * check-then-insert on the chat tables.
	 */
	private static final Object workLock= new Object();

	/**
	 * Copied from the bean in initData. Only 2 and 6 are acted on by refresh and load-more; any
	 * other value makes both do nothing.
	 */
	int goodsType = 0;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_bean_detail);
		// Read before initData, because the remark-name lookups there need it.
		myid = getUserInfo().getUserid();
		// Injection must come before initData, which writes to every injected view.
		ViewUtils.inject(this);
		// bitmapUtils has to exist before initData, because the type 2 branches display the head
		// image at once.
		initBitmapUtils();
		initData();
	}

	private void initData() {
		currentPage = 1;
		Bundle bundle =getIntent().getExtras();
		// Without extras, bean stays null and the screen keeps its layout defaults.
		if (bundle !=null) {
			bean =(RedPacketProductSend) bundle.getSerializable("bean");
			RedPacketEntity entity =new RedPacketEntity();

			goodsType = bean.getGoodsType();
			System.out.println("goodsType---:"+goodsType);
			int useType =  bean.getGoldBeansRedEnvelopType();
			// Gold list mode: the entity carries the packet id through setId and page 1. The list
			// appears only once onGetData gets the MAIN reply.
			if(useType == 1 && goodsType == 2){
				tv_jindou_style1.setText("个金豆");
				tv_jindou_style2.setText("个金豆");
				btn_give.setText("继续给好友发金运");
				tv_title.setText("金运宝贝详情");
				tv_title_name.setText("个'送金运',");
				entity.setGroupId(bean.getGroupId());
				entity.setPageNumber(currentPage);
				entity.setId(bean.getId());
				tv_redname.setText("您发的金运");

				layout_message.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				String url ="https://www.redpacket.example/otos/goldRed/queryEachreceiveluckydetail";
				String desContent = DESPackageEntity(entity);

				getServiceData(MAIN, desContent, url);
				tv_all_amount.setText(bean.getRedtotalnumber()+ "");
			}else if(useType == 2 && goodsType == 2){
				String showname;
				try {
					// Spaces around the id are trimmed, so " 42 " parses as 42. A null or
					// non-numeric id throws, and the catch falls back to the real name, as does an
					// empty remark.
					int friendId =Integer.parseInt(bean.getReceiveUserid().trim()) ;
					String freindRemarkName =ChatDBModel.queryChatInfoRemarkName(RedPacketSendBeanDetailActivity.this,
							friendId,myid);
					if (TextUtils.isEmpty(freindRemarkName)) {
						showname =bean.getRelname() ;

					}else {
						showname =freindRemarkName;
					}

				} catch (Exception e) {
					e.printStackTrace();
					showname =bean.getRelname() ;
				}

				tv_name.setText(showname);
				tv_redname.setText("发给"+ showname+ "的金彩");
				tv_jindou_style1.setText("个金豆");
				tv_jindou_style2.setText("个金豆");
				btn_give.setText("继续给好友发金彩");
				tv_title_name.setText("个'送金彩',");
				tv_title.setText("金彩宝贝详情");
				layout_message.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);

				tv_receive_time.setText(bean.getGetTimeStr());
				tv_leave_message.setText(bean.getReceivemessageContent());
				// getHeadimage is a path, appended to the server host.
				bitmapUtils.display(iv_head, "https://www.redpacket.example"+  bean.getHeadimage());
				tv_all_amount.setText(bean.getRedtotalnumber()+ "");
			}else if(useType == 1 && goodsType == 6){
				tv_jindou_style1.setText("个银豆");
				tv_jindou_style2.setText("个银豆");
				btn_give.setText("继续给好友发金运");
				tv_title.setText("金运宝贝详情");
				tv_title_name.setText("个'送金运',");
				entity.setGroupId(bean.getGroupId());
				entity.setPageNumber(currentPage_yindou);
				entity.setRedId(bean.getId());
				tv_redname.setText("您发的金运");

				layout_message.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);

				String url ="https://www.redpacket.example/otos/goldRed/queryLuckyRedPacketsdetail";
				String desContent = DESPackageEntity(entity);


				getServiceData(MAIN_YINDOU, desContent, url);
				tv_all_amount.setText(bean.getRedtotalnumber()+ "");
			}else if(useType == 2 && goodsType == 6){
				String showname;
				try {
					int friendId =Integer.parseInt(bean.getReceiveUserid().trim()) ;
					String freindRemarkName =ChatDBModel.queryChatInfoRemarkName(RedPacketSendBeanDetailActivity.this,
							friendId,myid);
					if (TextUtils.isEmpty(freindRemarkName)) {
						showname =bean.getRelname() ;
					}else {
						showname =freindRemarkName;
					}

				} catch (Exception e) {
					e.printStackTrace();
					showname =bean.getRelname() ;
				}
				tv_jindou_style1.setText("个银豆");
				tv_jindou_style2.setText("个银豆");
				btn_give.setText("继续给好友发金彩");
				tv_title_name.setText("个'送金彩',");
				tv_title.setText("金彩宝贝详情");
				layout_message.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				tv_name.setText(showname);
				tv_redname.setText("发给"+ showname+ "的金彩");
				tv_receive_time.setText(bean.getGetTimeStr());
				tv_leave_message.setText(bean.getReceivemessageContent());
				bitmapUtils.display(iv_head, "https://www.redpacket.example"+  bean.getHeadimage());
				tv_all_amount.setText(bean.getRedtotalnumber()+ "");
			}

			// Receiving states: 1 hides the stamp, 2 shows a stamp and hides the give button, and
			// 3 shows a different stamp plus tv_have_old. Other values leave the layout defaults.
			if(bean.getReceivingState() == 1){
				btn_give.setVisibility(View.VISIBLE);
				tv_have_old.setVisibility(View.GONE);
				tv_status.setText("未接收");
				iv_status.setVisibility(View.GONE);
			}else if(bean.getReceivingState() == 2){
				btn_give.setVisibility(View.GONE);
				tv_have_old.setVisibility(View.GONE);
				tv_status.setText("已接收");
				iv_status.setVisibility(View.VISIBLE);
				// The old background is cleared before the new drawable resource is applied.
				iv_status.setBackgroundDrawable(null);
				iv_status.setBackgroundResource(R.drawable.fengzhang);
			}else if(bean.getReceivingState() ==3 ){
				btn_give.setVisibility(View.VISIBLE);
				tv_have_old.setVisibility(View.VISIBLE);
				tv_status.setText("已过期");
				iv_status.setVisibility(View.VISIBLE);
				iv_status.setBackgroundDrawable(null);
				iv_status.setBackgroundResource(R.drawable.redpack_yituihui);
			}

			tv_send_time.setText(bean.getCreateDateStr());
			tv_message.setText(bean.getRedname());
			tv_receiver_amount.setText(bean.getRednumber()+ "");
			tv_receiver_bean.setText(bean.getReceivingamountvenosa()+"");
			// Java adds left to right, so if both getters return numbers they are summed before
			// +"" makes text; for example 30 and 20 show "50".
			tv_all_bean.setText(bean.getTotalvenosa()+ bean.getReceivingamountvenosa()+"");


		}
	}

	/**
	 * 连接后台
	 */
	private void getServiceData(int what, String desContent, String url) {
		// desContent is already encrypted and is only wrapped into request params here. Passing
		// this activity as callback routes the reply back to onGetData or onFailure with the same
		// what.
		RequestParams params =GetEncryptServiceTask.packageParams(desContent) ;

		new GetEncryptServiceTask().getEncryptServiceData(params, url, RedPacketSendBeanDetailActivity.this,
				true, what, RedPacketSendBeanDetailActivity.this);
	}

	@OnClick({R.id.iv_left, R.id.btn_give})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_give:
			if (bean !=null) {
				Intent in =new Intent();
				// Envelope type 1 maps to hongbao_style 1 and any other type to 2. goodsType 6
				// maps to sendDouDou 2 and anything else to 1.
				if (bean.getGoldBeansRedEnvelopType() ==1) {
					in.putExtra("hongbao_style", 1);
				}else {
					in.putExtra("hongbao_style", 2);
				}
				if(goodsType == 6){
					in.putExtra("sendDouDou", 2);	
				}else {
					in.putExtra("sendDouDou", 1);	
				}
				in.setClass(RedPacketSendBeanDetailActivity.this, RedPacketBeanActivity.class);
				startActivity(in);
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Each case expects JSON shaped as flag, then data holding totalPages and randomluckyList.
	 * Only flag 1 with a data object changes state; anything else just hides the loading
	 * indicator.
	 */
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			String json_main =(String) obj;
			try {
				JSONObject jsonObject =new JSONObject(json_main);
				int flag =jsonObject.getInt("flag");
				JSONObject data =null;
				if (jsonObject.has("data")) {
					data =jsonObject.getJSONObject("data");
				}
				if (flag ==1) {
					if (data !=null) {
						Gson gson =new Gson();
						Type type =new TypeToken<ArrayList<RedPacketProductSend>>(){}.getType();
						totalPages =data.getInt("totalPages");
						list_message =gson.fromJson(data.getJSONArray("randomluckyList").toString(), type);
						// A fresh adapter is built for every first page. The refresh listener is
						// registered only here, so pull-down and load-more stay inactive until a
						// first page has loaded.
						mAdapter = new BeanSendDetailAdapter();
						mListView.setAdapter(mAdapter);
						mListView.setOnRefreshListener(this);
						mListView.hideHeaderView();

					}


				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Hidden whatever the parse outcome, so a bad reply does not leave the header
			// indicator showing.
			mListView.hideHeaderView();

			break;
		case MORE:
			String json_more =(String) obj;
			try {
				JSONObject jsonObject =new JSONObject(json_more);
				int flag =jsonObject.getInt("flag");
				JSONObject data =null;
				if (jsonObject.has("data")) {
					data =jsonObject.getJSONObject("data");
				}
				if (flag ==1) {
					Gson gson =new Gson();
					if (data !=null) {
						// The page counter advances only on a successful reply, so after a failure
						// the next load-more asks for the same page again.
						currentPage++;
						Type type =new TypeToken<ArrayList<RedPacketProductSend>>(){}.getType();
						List<RedPacketProductSend> list_message_more =gson.fromJson(data.getJSONArray("randomluckyList").toString(), type);

						list_message.addAll(list_message_more);
						//跳到加载出来的界面
						mListView.setSelection(list_message.size()-list_message_more.size()+1);
						// State 3 is not handled here, so an expired packet keeps the status text
						// initData set.
						if(bean.getReceivingState() == 1){
							tv_status.setText("未接收");
							iv_status.setVisibility(View.GONE);
						}else if(bean.getReceivingState() == 2){
							tv_status.setText("已接收");
							iv_status.setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						mListView.hideFooterView();
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			mListView.hideFooterView();
			break;
			
			
			//yindou start
		case MAIN_YINDOU:
			// Silver first page: same handling as MAIN, but the total goes to totalPages_yindou.
			String json_main_yindou =(String) obj;
			try {
				JSONObject jsonObject =new JSONObject(json_main_yindou);
				int flag =jsonObject.getInt("flag");
				JSONObject data =null;
				if (jsonObject.has("data")) {
					data =jsonObject.getJSONObject("data");
				}
				if (flag ==1) {
					if (data !=null) {
						Gson gson =new Gson();
						Type type =new TypeToken<ArrayList<RedPacketProductSend>>(){}.getType();
						totalPages_yindou =data.getInt("totalPages");
						list_message =gson.fromJson(data.getJSONArray("randomluckyList").toString(), type);
						mAdapter = new BeanSendDetailAdapter();
						mListView.setAdapter(mAdapter);
						mListView.setOnRefreshListener(this);
						mListView.hideHeaderView();

					}


				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			mListView.hideHeaderView();

			break;
		case MORE_YINDOU:
			// Silver next page: same as MORE, but it advances currentPage_yindou.
			String json_more_yindou =(String) obj;
			try {
				JSONObject jsonObject =new JSONObject(json_more_yindou);
				int flag =jsonObject.getInt("flag");
				JSONObject data =null;
				if (jsonObject.has("data")) {
					data =jsonObject.getJSONObject("data");
				}
				if (flag ==1) {
					Gson gson =new Gson();
					if (data !=null) {
						currentPage_yindou++;
						Type type =new TypeToken<ArrayList<RedPacketProductSend>>(){}.getType();
						List<RedPacketProductSend> list_message_more =gson.fromJson(data.getJSONArray("randomluckyList").toString(), type);

						list_message.addAll(list_message_more);
						//跳到加载出来的界面
						mListView.setSelection(list_message.size()-list_message_more.size()+1);
						if(bean.getReceivingState() == 1){
							tv_status.setText("未接收");
							iv_status.setVisibility(View.GONE);
						}else if(bean.getReceivingState() == 2){
							tv_status.setText("已接收");
							iv_status.setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						mListView.hideFooterView();
					}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			mListView.hideFooterView();
			break;
		}
		// The base class handler runs after the case handling, for every request code.
		super.onGetData(obj, what);
	}
	/**
	 * The same placeholder image is shown while a head image loads and if the load fails.
	 */
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}
	/**
	 * Refresh resets the relevant page counter to 1 and re-requests page 1 with the first-page
	 * code, so the reply replaces the list instead of appending to it.
	 */
	@Override
	public void onDownPullRefresh() {
		switch (goodsType) {
		case 2:
			currentPage = 1;
			RedPacketEntity entity =new RedPacketEntity();
			entity.setGroupId(bean.getGroupId());
			entity.setPageNumber(currentPage);
			entity.setId(bean.getId());

			String url ="https://www.redpacket.example/otos/goldRed/queryEachreceiveluckydetail";
			String desContent = DESPackageEntity(entity);

			getServiceData(MAIN, desContent, url);
			break;
		case 6:
			currentPage_yindou =1;
			RedPacketEntity yindouEntity =new RedPacketEntity();
			yindouEntity.setGroupId(bean.getGroupId());
			yindouEntity.setPageNumber(currentPage_yindou);
			yindouEntity.setRedId(bean.getId());
			String yindouUrl ="https://www.redpacket.example/otos/goldRed/queryLuckyRedPacketsdetail";
			String yindouDesContent = DESPackageEntity(yindouEntity);
			getServiceData(MAIN_YINDOU, yindouDesContent, yindouUrl);
			break;

		default:
			break;
		}



	}
	/**
	 * A failure may belong to either a refresh or a load-more request, so both indicators are
	 * hidden.
	 */
	@Override
	public void onFailure(int what) {
		if (mListView!=null) {
			mListView.hideFooterView();
			mListView.hideHeaderView();
		}
		super.onFailure(what);
	}
	/**
	 * The next page is requested only while the total exceeds the current page. For example, a
	 * total of 3 with current page 2 asks for page 3, while current page 3 shows the no-more-data
	 * toast.
	 */
	@Override
	public void onLoadMoring() {
		if (goodsType == 2) {
			if (totalPages >currentPage) {

				RedPacketEntity entity =new RedPacketEntity();
				entity.setGroupId(bean.getGroupId());
				entity.setId(bean.getId());
				entity.setPageNumber(currentPage+1);
				String desContent = DESPackageEntity(entity);
				String url ="https://www.redpacket.example/otos/goldRed/queryEachreceiveluckydetail";
				getServiceData(MORE, desContent, url);
			}else {
				mListView.hideFooterView();
				Toast.makeText(RedPacketSendBeanDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		
		//yindou start
		if (goodsType == 6) {
			if (totalPages_yindou >currentPage_yindou) {

				RedPacketEntity entity =new RedPacketEntity();
				entity.setGroupId(bean.getGroupId());
				entity.setRedId(bean.getId());
				entity.setPageNumber(currentPage_yindou+1);
				String desContent = DESPackageEntity(entity);
				String url ="https://www.redpacket.example/otos/goldRed/queryLuckyRedPacketsdetail";
				getServiceData(MORE_YINDOU, desContent, url);
			}else {
				mListView.hideFooterView();
				Toast.makeText(RedPacketSendBeanDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		
		

	}

	/**
	 * Binds list_message rows. Appended pages show up through notifyDataSetChanged, because the
	 * adapter holds no copy of the list.
	 */
	private class BeanSendDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_message.size();
		}

		@Override
		public Object getItem(int position) {
			return list_message.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the ViewHolder stored in the view's tag, so the view lookups run
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketSendBeanDetailActivity.this,
						R.layout.listitem_bean_detail, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_amount = (TextView) convertView
						.findViewById(R.id.tv_amount);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				holder.tv_send_stylem = (TextView) convertView
						.findViewById(R.id.tv_send_stylem);
				holder.iv_head_lucky = (ImageView) convertView
						.findViewById(R.id.iv_head_lucky);
				convertView.setTag(holder);
			}
			RedPacketProductSend bean = list_message.get(position);
			
			
			// The unit label follows each row's own goodsType. Other values leave whatever label a
			// recycled row last showed.
			int adapterGoodsType = bean.getGoodsType();
		switch (adapterGoodsType) {
		case 2:
			holder.tv_send_stylem.setText("个金豆");
			break;
		case 6:
			holder.tv_send_stylem.setText("个银豆");
			break;

		default:
			break;
		}
			String showname ;
			try {
				// The same remark-name rules as initData apply: a remark wins, and an empty
				// remark, bad id or any exception falls back to the real name. The lookup runs
				// each time a row is bound.
				int friendId =Integer.parseInt(bean.getReceiveUserid().trim()) ;
				String freindRemarkName =ChatDBModel.queryChatInfoRemarkName(RedPacketSendBeanDetailActivity.this,
						friendId,myid);
				if (TextUtils.isEmpty(freindRemarkName)) {
					showname =bean.getRelname() ;
				}else {
					showname =freindRemarkName;
				}

			} catch (Exception e) {
				e.printStackTrace();
				showname =bean.getRelname() ;
			}
			
			holder.tv_name.setText(showname);
			holder.tv_amount.setText(bean.getReceivingamountvenosa()+"");
			holder.tv_time.setText(bean.getGetTimeStr());
			holder.tv_message.setText(bean.getReceivemessageContent());
			
			
			bitmapUtils.display(holder.iv_head_lucky, "https://www.redpacket.example"+ bean.getHeadimage());
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_amount;
			TextView tv_time;
			TextView tv_message;
			TextView tv_send_stylem;
			ImageView iv_head_lucky;
		}
	}
	/**
	 * Resolves a friend's display name off the UI thread. It tries the local remark name first,
	 * then asks the server and stores a server remark in the local chat tables, and otherwise uses
	 * relname.
	 */
	private static class AsyncReceiveTask extends AsyncTask<Void, Void, String> {
		private Context context;
		private int friendId, myid;
		private String relname;
		private TextView tv, tv2;
		private int style;
		
		
		
		public AsyncReceiveTask(Context context, TextView tv, TextView tv2,
				int friendId,int myid, int style,String relname){
			this.friendId = friendId;
			System.out.println("re-friendId--:"+friendId);
			this.myid = myid;
			System.out.println("re-myid--:"+myid);
			this.style = style;
			this.relname = relname;
			this.context = context;
			this.tv = tv;
			this.tv2 = tv2;
		}
		
		
		@Override
		protected String doInBackground(Void... params) {
			// A non-empty local remark is returned at once with no network call.
			String freindRemarkName =ChatDBModel.queryChatInfoRemarkName(context,
					friendId,myid);
			System.out.println("doInBackground--:"+freindRemarkName);
			if (!TextUtils.isEmpty(freindRemarkName)) {
				System.out.println("backfreindRemarkName"+freindRemarkName);
			}else {
				try {
					BeiZhuPersonName  nameEntity= new BeiZhuPersonName();
					nameEntity.setUserid(myid);
					nameEntity.setFriendUserid(friendId);

					// The request body is a JSON object with a "content" key holding the user and
					// friend ids. It is DES-encrypted with the pass from JniManager and then
					// posted.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("content", nameEntity);
					Gson gson = new Gson();
					String json = gson.toJson(map);
					String pass = new JniManager().getVerificationPass();
					String encryptDES = EncodeUtils.encryptDES(json, pass);
					ArrayList<BasicNameValuePair> aList = GetEncryptServiceTask.packageParamsHttpClient(encryptDES);
					String content = AddHttpUtils.postByHttpClient(context, "https://www.redpacket.example/otos/chat/queryFriendlyQuserMark", aList);
					CommonEntity entity =gson.fromJson(content, CommonEntity.class);
					// Only code 1 is decrypted and checked; any other code falls back to relname.
					if(entity.getCode() == 1){
						String timeInMillis =entity.getTimeInMillis();
						String desContent =entity.getContent();
						String desContent_json =new JniManager().getVerificationPass();
						String decryptedContent = EncodeUtils.decryptDESGBK(desContent, desContent_json); 
						System.out.println("content" + decryptedContent);


						//check
						String info = timeInMillis + pass + desContent;
						String md5 = MD5Util.getMD5(info.getBytes());
						if(md5.equals(entity.getVerifyHex())){
							System.out.println("md5erroer");

							JSONObject jsonObject = new JSONObject(decryptedContent);
							int flag = jsonObject.getInt("flag");
							System.out.println("flag---:"+flag);
							// Flag -2, any flag other than 1, or an empty myRemarkName all give
							// relname. Flag 1 reads data.friendlyMark.myRemarkName.
							if (flag == -2) {
								freindRemarkName =relname;
							}else if (flag == 1) {
								JSONObject dataObject = jsonObject.getJSONObject("data");
								JSONObject markObject= dataObject.getJSONObject("friendlyMark");
								String myRemarkName = markObject.getString("myRemarkName");
								if (TextUtils.isEmpty(myRemarkName)) {
									freindRemarkName =relname;
								}else{

									// Holding the lock across the existence check and the insert
									// keeps two tasks for the same pair from both inserting a
									// CHAT_INFO row.
									synchronized (workLock) {
										if (ChatDBModel.isHaveDataInChatInfo(ChatProvider.getDB(), friendId, myid)) {
											ChatDBModel.updateChatInfoRemarkName(context, friendId, myid,myRemarkName);
											ChatDBModel.updateChatListInfoRemarkName(context,friendId,myid,myRemarkName);
										}else{
											// With no CHAT_INFO row for the pair, a row with an
											// empty message and receive_type "1000" is inserted
											// first, so the remark updates that follow have a row
											// to change.
											try {
												ContentValues values =new ContentValues();
												values.put("message", "");
												values.put("friend_id", String.valueOf(friendId));
												values.put("my_id", String.valueOf(myid));
												values.put("receive_type", "1000");
												ChatProvider.getDB().insert("CHAT_INFO", null, values);
												ChatDBModel.updateChatInfoRemarkName(context, friendId, myid,myRemarkName);
												ChatDBModel.updateChatListInfoRemarkName(context,friendId,myid,myRemarkName);
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
										freindRemarkName =myRemarkName;
									}

								}
							}else{
								freindRemarkName =relname;
							}
						}else {
							System.out.println("验证出错");
							freindRemarkName =relname;
						}

					}else {
						freindRemarkName =relname;
					}
				} catch (Exception e) {
					e.printStackTrace();
					freindRemarkName =relname;
					return freindRemarkName;
				}
			}
			return freindRemarkName;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Only style 1 writes the result. tv may be null, but tv2 is used without a check.
			if (style ==1) {
				if (tv !=null) {
					tv.setText("发给"+ result+"的金彩");
				}
				tv2.setText(result);
			}
		}
		
	}

}
