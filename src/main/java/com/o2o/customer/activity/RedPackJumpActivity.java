/*
 * Shows an unopened red packet and, on tap, claims it from the server with one encrypted request
 * chosen by hongbao_style. Style 1 uses the product endpoint, styles 2 and 4 share one endpoint,
 * and styles 3 and 5 share another that also carries groupid. The request id passed with each call
 * comes back as desc in onGetData. That method parses the JSON reply and, on flag 1, opens
 * RedPackJumpActivitySecond with the sender, message, order id and either the claimed count or the
 * product details. The success flags set there are read by exitBack, which returns result code
 * 2001 to the caller whether the user leaves by the title-bar button or by the back key.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketProductSend;
import com.o2o.customer.db.ChatDBModel;
import com.o2o.customer.entity.RedPackLuckyReceive;
import com.o2o.customer.entity.RedPackProductLastDetail;
import com.o2o.customer.entity.RedPackReceiveJinDouBean;
import com.o2o.customer.entity.RedPacketSendEntity;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;

import org.json.JSONObject;

public class RedPackJumpActivity extends DCMyBaseActivity implements
		onResultListener {
	TextView tv_who_send_jinhongbao;
	TextView tv_receive_jindou_random;
	RelativeLayout rl__click_chaihongbao;
	RelativeLayout rl_sunlien;
	/**
	 * Picks both the claim request and the reply handling; values 1 to 5 are handled, and 0 (the
	 * default when the extra is absent) makes a tap send nothing.
	 */
	int hongbao_style = 0;
	String who_send;
	String message;
	String send_time;
	String orderId;
	String groupid;
	String imageUrl;
	/**
	 * Request ids handed to GetEncryptServiceTask and returned to onGetData as desc; the style 2
	 * call passes the literal 0, which equals LINGQU.
	 */
	private static final int LINGQU = 0;
	private static final int LINGQU_LUCKY_RED = 1;
	private static final int GOLD_PRODUCT = 2;
	private static final int LINGQU_STAND_YINDOU = 3;
	private static final int LINGQU_LUCKY_RED_YINDOU = 4;
	int send_id;
	/**
	 * These three flags are set only on a flag 1 reply for styles 1, 2 and 4 respectively;
	 * exitBack marks the matching passed-in bean as received only when its flag is true.
	 */
	boolean isSuccess = false;
	boolean isSuccessBean = false;
	boolean isSuccessBean_yindou = false;
	int goodsId;

	// 上个页面传过来的值
	RedPacketProductSend productBean = null;
	/**
	 * Either bean may be null when the caller did not send it; exitBack checks for null before
	 * changing them.
	 */
	RedPackReceiveJinDouBean goldBean = null;
	RedPackReceiveJinDouBean yindouBean = null;

	// 待传给上个界面的值
	int refresh_postion;
	int refresh_postion_product;
	int refresh_postion_yindou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.red_pack_jump);
		Intent intent = getIntent();
		who_send = intent.getStringExtra("who_send");
		hongbao_style = intent.getIntExtra("hongbao_style", 0);
		message = intent.getStringExtra("message");
		send_time = intent.getStringExtra("send_time");
		orderId = intent.getStringExtra("orderId");
		groupid = intent.getStringExtra("groupid");
		// Defaults to -1 when absent; it is the sender key for the remark lookup below.
		send_id = intent.getIntExtra("send_id", -1);
		goodsId = intent.getIntExtra("goodsId", -1);
		// 获取备注
		String queryRemarkName = ChatDBModel.queryChatInfoRemarkName(
				RedPackJumpActivity.this, send_id, getUserInfo().getUserid());
		System.out.println("RedPackJumpActivity-queryRemarkName-:"
				+ queryRemarkName);
		// A non-empty stored remark for the sender replaces the name from the intent; a null or
		// empty remark keeps the intent value.
		if (!TextUtils.isEmpty(queryRemarkName)) {
			who_send = queryRemarkName;
		}
		productBean = (RedPacketProductSend) intent
				.getSerializableExtra("lingqubean_product");
		goldBean = (RedPackReceiveJinDouBean) intent
				.getSerializableExtra("lingqubean_bean");
		yindouBean = (RedPackReceiveJinDouBean) intent
				.getSerializableExtra("lingqubean_bean_yindou");
		System.out.println("goldBean--:" + goldBean);
		System.out.println("productBean--:" + productBean);
		System.out.println("yindouBean--:" + yindouBean);

		// Each position defaults to -1 and is passed back unchanged by exitBack.
		refresh_postion = intent.getIntExtra("refresh_postion", -1);
		refresh_postion_product = intent.getIntExtra(
				"refresh_postion_product", -1);
		refresh_postion_yindou = intent.getIntExtra("refresh_postion_yindou", -1);
		System.out.println("refresh_postion--:" + refresh_postion);
		System.out.println("refresh_postion_product--:"
				+ refresh_postion_product);
		// Called last, so every field above is already filled.
		init();
	}

	@Override
	public void findView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		rl_sunlien = (RelativeLayout) this.findViewById(R.id.rl_sunlien);
		// Spins the layout around its own centre, one full turn every 5000 ms, repeating until the
		// screen goes away.
		Animation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rl_sunlien.startAnimation(rotateAnimation);
		tv_who_send_jinhongbao = (TextView) this
				.findViewById(R.id.tv_who_send_jinhongbao);
		tv_who_send_jinhongbao.setText(who_send);
		tv_receive_jindou_random = (TextView) this
				.findViewById(R.id.tv_receive_jindou_random);
		// 不是随机的
		if (hongbao_style == 2 || hongbao_style == 1 || hongbao_style == 4) {
			tv_receive_jindou_random.setVisibility(View.GONE);
		}
		rl__click_chaihongbao = (RelativeLayout) this
				.findViewById(R.id.rl__click_chaihongbao);
		rl__click_chaihongbao.setOnClickListener(this);
	}

	@Override
	public void getData() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			exitBack();
			break;
		case R.id.rl__click_chaihongbao:
			// 点击拆红包 不同的类型去调不同的包
			switch (hongbao_style) {
			// The product claim; its reply comes back under GOLD_PRODUCT.
			case 1:

				// 领取金福产品接口
				RedPacketSendEntity entity1 = new RedPacketSendEntity();
				// orderId from the intent is sent as the packet id, and the user type is the fixed
				// string "2" in every style.
				entity1.setId(orderId);
				entity1.setUserType("2");
				entity1.setReceiveUserid(String.valueOf(getUserInfo()
						.getUserid()));
				System.out.println("orderId---goldproduct--:" + orderId);
				String desContent1 = DESPackageEntity(entity1);
				String url_query1 = "https://app-server.example/otos/goldRed/toreceiveRedEnvelope";
				RequestParams params_query1 = GetEncryptServiceTask
						.packageParams(desContent1);
				// The fifth argument is the request id that onGetData receives as desc.
				new GetEncryptServiceTask().getEncryptServiceData(params_query1,
						url_query1, this, true, GOLD_PRODUCT, this);
				break;
			// Styles 2 and 4 send identical entities to the same endpoint; only the request id
			// differs (0 versus LINGQU_STAND_YINDOU), and that id decides whether the next screen
			// opens with style 2 or 4.
			case 2:
				// 领取金豆接口
				RedPacketSendEntity entity = new RedPacketSendEntity();
				entity.setId(orderId);
				entity.setUserType("2");
				entity.setReceiveUserid(String.valueOf(getUserInfo()
						.getUserid()));
				System.out.println("orderId---ju--:" + orderId);
				String desContent = DESPackageEntity(entity);
				String url_query = "https://app-server.example/otos/goldRed/friendsgetFortunellaVenosa";
				RequestParams params_query = GetEncryptServiceTask
						.packageParams(desContent);
				new GetEncryptServiceTask().getEncryptServiceData(params_query,
						url_query, this, true, 0, this);
				break;
			// Styles 3 and 5 use a RedPackLuckyReceive that also carries groupid, and both go to
			// one endpoint; LINGQU_LUCKY_RED and LINGQU_LUCKY_RED_YINDOU tell their replies apart.
			case 3:
				// 系统红包
				RedPackLuckyReceive entity3 = new RedPackLuckyReceive();
				entity3.setRedId(orderId);
				entity3.setUserType("2");
				entity3.setGroupId(groupid);
				entity3.setReceiveUserid(String.valueOf(getUserInfo()
						.getUserid()));
				String desContent3 = DESPackageEntity(entity3);
				String url = "https://app-server.example/otos/goldRed/getluckyredpackets";
				RequestParams params = GetEncryptServiceTask
						.packageParams(desContent3);
				new GetEncryptServiceTask().getEncryptServiceData(params, url,
						this, true, LINGQU_LUCKY_RED, this);
				break;
			case 4:
				// 领取银豆接口
				RedPacketSendEntity entity4 = new RedPacketSendEntity();
				entity4.setId(orderId);
				entity4.setUserType("2");
				entity4.setReceiveUserid(String.valueOf(getUserInfo()
						.getUserid()));
				System.out.println("orderId---ju--:" + orderId);
				String desContent4 = DESPackageEntity(entity4);
				String url_query4 = "https://app-server.example/otos/goldRed/friendsgetFortunellaVenosa";
				RequestParams params_query4 = GetEncryptServiceTask
						.packageParams(desContent4);
				new GetEncryptServiceTask().getEncryptServiceData(params_query4,
						url_query4, this, true, LINGQU_STAND_YINDOU, this);
				break;
			case 5:
				// 系统红包 银豆
				System.out.println("55555555111111111111");
				RedPackLuckyReceive entity5 = new RedPackLuckyReceive();
				System.out.println("orderId---:" + orderId);
				entity5.setRedId(orderId);
				entity5.setUserType("2");
				System.out.println("groupid--" + groupid);
				entity5.setGroupId(groupid);
				entity5.setReceiveUserid(String.valueOf(getUserInfo()
						.getUserid()));
				String desContent5 = DESPackageEntity(entity5);
				String url5 = "https://app-server.example/otos/goldRed/getluckyredpackets";
				RequestParams params5 = GetEncryptServiceTask
						.packageParams(desContent5);
				new GetEncryptServiceTask().getEncryptServiceData(params5, url5,
						this, true, LINGQU_LUCKY_RED_YINDOU, this);
				break;
			// Any other style sends no request.
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int indentify) {

	}

	@Override
	public void onGetData(Object obj, int desc) {
		// desc is the request id given when the call was made; each branch treats obj as a JSON
		// string and branches on its integer flag.
		switch (desc) {
		case 0:
			String content = (String) obj;
			// Parse errors, such as a missing data or order key, are caught and only logged, so
			// the user sees nothing; the cast above sits outside this try.
			try {
				System.out.println("content--jump--:" + content);
				JSONObject jsonObject;

				jsonObject = new JSONObject(content);
				int flag = jsonObject.getInt("flag");
				// Flag 1 means the claim succeeded. For example, a reply of
				// {"flag":1,"data":{"order":8}} sets isSuccessBean and opens the next screen with
				// ordercount 8.
				if (flag == 1) {
					isSuccessBean = true;
					JSONObject data = jsonObject.getJSONObject("data");
					int ordercount = data.getInt("order");
					Intent intent2 = new Intent();
					intent2.putExtra("who_send", who_send);
					intent2.putExtra("hongbao_style", 2);
					intent2.putExtra("message", message);
					intent2.putExtra("send_time", send_time);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("ordercount", ordercount);
					intent2.putExtra("send_id", send_id);
					intent2.setClass(RedPackJumpActivity.this,
							RedPackJumpActivitySecond.class);
					startActivity(intent2);
				} else if (flag == -6) {
					isSuccessBean = false;
					Toast.makeText(RedPackJumpActivity.this, "金豆已经被领取过了啊",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 系统红包领取金豆
		case LINGQU_LUCKY_RED:
			String content_lucky = (String) obj;
			try {
				System.out.println("content_lucky--:" + content_lucky);
				JSONObject jsonObject;
				jsonObject = new JSONObject(content_lucky);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					JSONObject data = jsonObject.getJSONObject("data");
					int ordercount = data.getInt("order");
					Intent intent2 = new Intent();
					intent2.putExtra("who_send", who_send);
					intent2.putExtra("hongbao_style", 3);
					intent2.putExtra("message", message);
					intent2.putExtra("send_time", send_time);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("ordercount", ordercount);
					intent2.putExtra("groupid", groupid);
					intent2.putExtra("send_id", send_id);
					intent2.setClass(RedPackJumpActivity.this,
							RedPackJumpActivitySecond.class);
					startActivity(intent2);
				} else if (flag == -2) {
					Toast.makeText(RedPackJumpActivity.this, "金豆已经被领取过了啊",
							Toast.LENGTH_SHORT).show();
				} else if (flag == -3) {
					Toast.makeText(RedPackJumpActivity.this, "金喜已经送完了啊",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 领取金福产品
		case GOLD_PRODUCT:
			String content_product = (String) obj;
			try {
				System.out.println("content_product--:" + content_product);
				JSONObject jsonObject;
				jsonObject = new JSONObject(content_product);
				int flag = jsonObject.getInt("flag");
				// On success, the server's message is shown and the product fields are copied into
				// a RedPackProductLastDetail, which is sent on as product_bean.
				if (flag == 1) {
					isSuccess = true;
					String msg = jsonObject.getString("message");
					Toast.makeText(RedPackJumpActivity.this, msg,
							Toast.LENGTH_SHORT).show();
					JSONObject data = jsonObject.getJSONObject("data");
					RedPackProductLastDetail serialBean = new RedPackProductLastDetail();
					String goodsCount = data.getString("goodsCount");
					serialBean.setGoodsCount(goodsCount);
					JSONObject goods = data.getJSONObject("goods");
					// A missing thumbnailPic or imagePath only blanks the image URL and the
					// product still opens; a missing goodsName, price, weight, material or
					// recommend falls to the outer catch instead, and no screen opens.
					try {
						JSONObject thumbnailPic = goods.getJSONObject("thumbnailPic");
						imageUrl = thumbnailPic.getString("imagePath");
						serialBean.setImageUrl(imageUrl);
					} catch (Exception e) {
						e.printStackTrace();
						serialBean.setImageUrl("");
					}
					String goodsName = goods.getString("goodsName");
					String price = goods.getString("price");
					String weight = goods.getString("weight");
					String material = goods.getString("material");
					String recommend = goods.getString("recommend");
					serialBean.setGoodsName(goodsName);
					serialBean.setPrice(price);
					serialBean.setWeight(weight);
					serialBean.setMaterial(material);
					serialBean.setRecommend(recommend);

					Intent intent = new Intent();
					intent.putExtra("who_send", who_send);
					intent.putExtra("hongbao_style", 1);
					intent.putExtra("message", message);
					intent.putExtra("send_time", send_time);
					intent.putExtra("orderId", orderId);
					intent.putExtra("send_id", send_id);
					// goodsId is the value from this screen's own intent, or -1 if it was absent.
					intent.putExtra("goodsId", goodsId);
					intent.putExtra("product_bean", serialBean);
					intent.setClass(RedPackJumpActivity.this,
							RedPackJumpActivitySecond.class);
					startActivity(intent);
				} else if (flag == -2) {
					isSuccess = false;
					Toast.makeText(RedPackJumpActivity.this, "产品已经被领取过了啊",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 银豆
		case LINGQU_STAND_YINDOU:
			String content4 = (String) obj;
			try {
				System.out.println("content--jump4--:" + content4);
				JSONObject jsonObject;

				jsonObject = new JSONObject(content4);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					isSuccessBean_yindou = true;
					JSONObject data = jsonObject.getJSONObject("data");
					int ordercount = data.getInt("order");
					Intent intent2 = new Intent();
					intent2.putExtra("who_send", who_send);
					intent2.putExtra("hongbao_style", 4);
					intent2.putExtra("message", message);
					intent2.putExtra("send_time", send_time);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("ordercount", ordercount);
					intent2.putExtra("send_id", send_id);
					intent2.setClass(RedPackJumpActivity.this,
							RedPackJumpActivitySecond.class);
					startActivity(intent2);
				} else if (flag == -6) {
					isSuccessBean_yindou = false;
					Toast.makeText(RedPackJumpActivity.this, "银豆已经被领取过了啊",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 系统红包 银豆
		case LINGQU_LUCKY_RED_YINDOU:
			String content_lucky5 = (String) obj;
			try {
				System.out.println("content_lucky--:" + content_lucky5);
				JSONObject jsonObject;
				jsonObject = new JSONObject(content_lucky5);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					JSONObject data = jsonObject.getJSONObject("data");
					int ordercount = data.getInt("order");
					Intent intent2 = new Intent();
					intent2.putExtra("who_send", who_send);
					intent2.putExtra("hongbao_style", 5);
					intent2.putExtra("message", message);
					intent2.putExtra("send_time", send_time);
					intent2.putExtra("orderId", orderId);
					intent2.putExtra("ordercount", ordercount);
					intent2.putExtra("groupid", groupid);
					intent2.putExtra("send_id", send_id);
					intent2.setClass(RedPackJumpActivity.this,
							RedPackJumpActivitySecond.class);
					startActivity(intent2);
				} else if (flag == -2) {
					Toast.makeText(RedPackJumpActivity.this, "银豆已经被领取过了啊",
							Toast.LENGTH_SHORT).show();
				} else if (flag == -3) {
					Toast.makeText(RedPackJumpActivity.this, "金喜已经送完了啊",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// 点击后退按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Routing the back key through exitBack makes the hardware back key return the same
		// result as the title-bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBack();
			result = true;
		} else {
			// Keys other than back get the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Builds the caller's result. All three refresh positions are always sent, and each bean whose
	 * claim succeeded gets receiving state 2 and is attached.
	 */
	private void exitBack() {
		Intent intent = new Intent();
		intent.putExtra("refresh_postion", refresh_postion);
		intent.putExtra("refresh_postion_product", refresh_postion_product);
		intent.putExtra("refresh_postion_yindou", refresh_postion_yindou);
		// The product bean takes an int state while the other two take the string "2". The blocks
		// share the keys style and bean, so when several apply the later one wins; for example,
		// both bean flags true would leave style 4 with yindouBean.
		if (productBean != null && isSuccess) {
			// 已领取
			productBean.setReceivingState(2);
			intent.putExtra("style", 1);
			intent.putExtra("product", productBean);
		}
		if (goldBean != null && isSuccessBean) {
			// 已领取
			goldBean.setReceivingState("2");
			intent.putExtra("style", 2);
			intent.putExtra("bean", goldBean);
		}
		if (yindouBean != null && isSuccessBean_yindou) {
			// 已领取
			yindouBean.setReceivingState("2");
			intent.putExtra("style", 4);
			intent.putExtra("bean", yindouBean);
		}
		// Code 2001 is returned even when nothing was claimed, and the screen then closes.
		setResult(2001, intent);
		finish();
	}
}
