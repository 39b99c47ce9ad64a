/*
 * Shows one sent gold red packet: recipient, message, goods, price and receiving state. onCreate
 * stores the logged-in id before initData, which reads the RedPacketProductSend from extras under
 * "product". initData takes the display name from a locally stored chat remark, falling back to
 * the real name, and fills the views. The receiving state decides which status text, stamp image
 * and give button are visible. Images load through a BitmapUtils configured with a default
 * placeholder.
 */
package com.o2o.customer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketProductSend;
import com.o2o.customer.bean.ThumbnailPic;
import com.o2o.customer.db.ChatDBModel;

/**
 * 获取产品详情
 */
public class RedPacketSendProductDetailActivity extends BaseActivity {

	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_redname)
	private TextView tv_redname;
	@ViewInject(R.id.tv_pro_name)
	private TextView tv_pro_name;
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	@ViewInject(R.id.tv_des)
	private TextView tv_des;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_message)
	private TextView tv_message;
	@ViewInject(R.id.tv_send_time)
	private TextView tv_send_time;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.iv_status)
	private ImageView iv_status;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.tv_receive_time)
	private TextView tv_receive_time;
	@ViewInject(R.id.tv_leave_message)
	private TextView tv_leave_message;
	@ViewInject(R.id.tv_have_old)
	private TextView tv_have_old;
	@ViewInject(R.id.btn_give)
	private Button btn_give;
	private RedPacketProductSend product;//当前赠送对象
	private BitmapUtils bitmapUtils;
	/**
	 * Set in onCreate before initData, which needs it for the remark lookup.
	 */
	int myid;//查询备注用的当前登录人id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_product_detail);
		myid = getUserInfo().getUserid();
		ViewUtils.inject(this);
		initBitmapUtils();
		initData();
	}
		
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			product = (RedPacketProductSend) bundle.getSerializable("product");//获取传入的数据
		}else{//传参为空的情况
			// Without extras nothing is filled in and the layout keeps its defaults.
			return;
		}
		//当前赠送遵循备注优先原则
		String showname;
		try {
			// Any failure here, including a receiver id that does not parse as an integer, falls
			// to the catch and the real name is used.
			String freindRemarkName = ChatDBModel.queryChatInfoRemarkName(this,Integer.parseInt(product.getReceiveUserid().trim()) , myid);
			if(TextUtils.isEmpty(freindRemarkName)){
				showname = product.getRelname();
			}else{
				showname = freindRemarkName;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showname = product.getRelname();//备注查询失败那么直接显示原名
		}
		tv_redname.setText("发给"+showname+"的金福");//表头
		tv_name.setText(showname);//收红包人名
		tv_send_time.setText(product.getCreateDateStr());//发送时间
		tv_message.setText(product.getRedname());//发红包寄语
		tv_pro_name.setText(product.getGoods().getGoodsName());//产品名
		// Material and weight share one line, with the unit 克 appended to the weight.
		tv_weight.setText(product.getGoods().getMaterial()+" "+product.getGoods().getWeight()+"克");//产品材质和重量
		tv_des.setText(product.getGoods().getRecommend());//产品描述
		tv_account.setText("x"+product.getGoodsCount());//数量
		// Unit price shown as returned, without formatting or multiplying by the count.
		tv_price.setText("￥"+product.getGoods().getPrice());//价格
		tv_leave_message.setText(product.getReceivemessageContent());//签收留言
		
		//receivingState 收取状态：1未接收 2已接收 3已过期
		if(product.getReceivingState() == 2){//已接收
			// Only an unreceived packet (state 1) keeps the give button visible; received and
			// expired hide it with INVISIBLE, which keeps its space in the layout.
			btn_give.setVisibility(View.INVISIBLE);
			tv_have_old.setVisibility(View.GONE);
			tv_status.setText("已接收");
			iv_status.setVisibility(View.VISIBLE);
			// The background is cleared before the stamp resource is set, in both the received and
			// expired branches.
			iv_status.setBackgroundDrawable(null);
			iv_status.setBackgroundResource(R.drawable.fengzhang);
		}else if(product.getReceivingState() == 1){//未接收
			btn_give.setVisibility(View.VISIBLE);
			tv_have_old.setVisibility(View.GONE);
			tv_status.setText("未接收");
			iv_status.setVisibility(View.GONE);
		}else if(product.getReceivingState() == 3){//已过期
			btn_give.setVisibility(View.INVISIBLE);
			// The expired notice appears only in state 3.
			tv_have_old.setVisibility(View.VISIBLE);
			tv_status.setText("已过期");
			iv_status.setVisibility(View.VISIBLE);
			iv_status.setBackgroundDrawable(null);
			iv_status.setBackgroundResource(R.drawable.redpack_yituihui);
		}
		
		// Set for every state; a state other than 1, 2 or 3 leaves the status views at their
		// layout defaults.
		tv_receive_time.setText(product.getGetTimeStr());//接受或退回时间
		
		String mUrl = "";
		ThumbnailPic thumbnailPic = product.getGoods().getThumbnailPic();
		// A missing thumbnail yields an empty URL, so display is called with an empty string
		// rather than reading a path from null.
		if (thumbnailPic != null) {
			mUrl = thumbnailPic.getImagePath();
		}else{
			mUrl = "";
		}
		bitmapUtils.display(iv_pic, mUrl);
		// The packet's head image path is prefixed with the site's base address, so it is taken as
		// relative.
		bitmapUtils.display(iv_head, "https://www.shop.example"+product.getHeadimage());//显示头像
	}

	@OnClick({R.id.iv_left,R.id.btn_give})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_give://赠送金福
			// Opens the purchase screen with no extras, so it does not reuse this packet's goods.
			startActivity(RedPacketBuyProductActivity.class);
			break;
		default:
			break;
		}
		
	}
	
	private void initBitmapUtils(){
		bitmapUtils = new BitmapUtils(this);
		// 加载中和加载失败显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}
}
