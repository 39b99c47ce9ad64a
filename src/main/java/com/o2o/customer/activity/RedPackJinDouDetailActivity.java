/*
 * Shows one received gold- or silver-bean gift and lets the receiver post a thank-you message back
 * to the sender. onCreate copies the launching Intent's extras into fields, and findView uses
 * hongbao_style to pick the title, bean label and icon while filling in sender, time, message and
 * count. Pressing send builds a RedPackLuckyReceive from the typed text and those fields, packs it
 * into request params and posts it to a standard-mode or lucky-mode endpoint, tagged with a type
 * code. onGetData receives the reply under that code, shows the server's message, and on success
 * opens RedPackReceiveActivity on the matching tab.
 */
package com.o2o.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.RedPackLuckyReceive;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 金豆/银豆详情界面：显示谁送的、数量、留言和时间，并可给送出者留言
 */
public class RedPackJinDouDetailActivity extends DCMyBaseActivity implements
		onResultListener {
	ImageView iv_jindoudoudou;
	TextView tv_text_category;

	/**
	 * These four values are the request type codes handed to GetEncryptServiceTask and matched in
	 * onGetData; STAND and LUCKY also serve as display styles, while the silver styles arrive as
	 * the literal values 4 and 5.
	 */
	private static final int STAND_YINDOU = 0;// 标准模式-->银豆

	private static final int LUCKY_YINDOU = 1;// 手气最佳-->银豆

	private static final int STAND = 2;// 标准模式-->金豆

	private static final int LUCKY = 3;// 手气最佳-->金豆

	/**
	 * Read from the "hongbao_style" extra; only 2, 3, 4 and 5 match a case in findView and
	 * onClick, so the default 0 keeps the layout's own texts and makes the send button do nothing.
	 */
	int hongbao_style = STAND_YINDOU;
	TextView tv_last_title_select;
	TextView tv_whose_hongbao_sed;
	/**
	 * Concatenated into the title line, so a missing extra prints as "null" before the fixed text.
	 */
	String who_send;
	String message;// 获得留言
	/**
	 * Sent only by the lucky-mode branches (styles 3 and 5).
	 */
	String groupid;//获得群的id
	EditText et_msg;// 留言
	/**
	 * Only the part before the first underscore is displayed.
	 */
	String send_time;
	TextView tv_jindou_detail_time;// 栋栋要显示的时间
	TextView tv_jing_detail_message_last;
	// 最佳手气中每个人栋栋的数量
	int ordercount=0;
	TextView tv_last_jindoucount;
	/**
	 * Sent as id in standard mode and as redId in lucky mode.
	 */
	String orderId;//订单id
	/**
	 * Falls back to -1 when the extra is absent, and that value is then sent as the sender id
	 * "-1".
	 */
	int send_id;
	SimpleDateFormat mformat=new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",Locale.getDefault());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if a feature is
		// requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.red_pack_jiddou_detail);
		Intent intent = getIntent();
		hongbao_style = intent.getIntExtra("hongbao_style", 0);
		System.out.println("留言style--:"+hongbao_style);
		who_send = intent.getStringExtra("who_send");
		message = intent.getStringExtra("message");
		groupid=intent.getStringExtra("groupid");
		System.out.println("message-RedPackJinDouDetailActivity-"+message);
		send_time=intent.getStringExtra("send_time");
		orderId=intent.getStringExtra("orderId");
		ordercount=intent.getIntExtra("ordercount", 0);
		send_id=intent.getIntExtra("send_id", -1);
		// findView reads hongbao_style, who_send, send_time, message and ordercount, so all of
		// them are filled before init() runs.
		init();
	}

	@Override
	public void findView() {
		iv_jindoudoudou = (ImageView) findViewById(R.id.iv_jindoudoudou);
		tv_text_category=(TextView) findViewById(R.id.tv_text_category);
		tv_last_title_select=(TextView) findViewById(R.id.tv_last_title_select);
		tv_whose_hongbao_sed=(TextView) findViewById(R.id.tv_whose_hongbao_sed);
		// Gold styles 2 and 3 use the jindoudou icon and the 金豆 label, silver styles 4 and 5 use
		// yindoudou and 银豆; standard styles show the 金彩 title, lucky styles 金运.
		switch (hongbao_style) {
		case STAND:
			tv_last_title_select.setText("金彩详情");
			tv_whose_hongbao_sed.setText(who_send+"送您的金彩");
			tv_text_category.setText("金豆");
			iv_jindoudoudou.setBackgroundDrawable(null);
			iv_jindoudoudou.setBackgroundResource(R.drawable.jindoudou);
			break;
		case LUCKY:
			tv_last_title_select.setText("金运详情");
			tv_text_category.setText("金豆");
			tv_whose_hongbao_sed.setText(who_send+"送您的金运");
			iv_jindoudoudou.setBackgroundDrawable(null);
			iv_jindoudoudou.setBackgroundResource(R.drawable.jindoudou);
			break;
		case 4:// 标准模式-->银豆
			tv_last_title_select.setText("金彩详情");
			tv_text_category.setText("银豆");
			tv_whose_hongbao_sed.setText(who_send+"送您的金彩");
			iv_jindoudoudou.setBackgroundDrawable(null);
			iv_jindoudoudou.setBackgroundResource(R.drawable.yindoudou);
			break;
		case 5:// 手气最佳-->银豆
			tv_last_title_select.setText("金运详情");
			tv_text_category.setText("银豆");
			tv_whose_hongbao_sed.setText(who_send+"送您的金运");
			iv_jindoudoudou.setBackgroundDrawable(null);
			iv_jindoudoudou.setBackgroundResource(R.drawable.yindoudou);
			break;
		}
		// Both the back arrow and the send button are handled by this activity's onClick.
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.btn_send_jin_dou_detail).setOnClickListener(this);
		et_msg=(EditText) findViewById(R.id.et_msg);
		tv_jindou_detail_time=(TextView) findViewById(R.id.tv_jindou_detail_time);
		try {
			// For a value "abc_def" the view shows "abc"; with no underscore the whole string is
			// shown; a null send_time throws, is caught, and the view keeps its layout text.
			String current=send_time.split("_")[0];
			tv_jindou_detail_time.setText(current);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_jing_detail_message_last=(TextView) findViewById(R.id.tv_jing_detail_message_last);
		tv_jing_detail_message_last.setText(message);
		tv_last_jindoucount=(TextView) findViewById(R.id.tv_last_jindoucount);
		// ordercount defaults to 0, so a missing extra displays "0".
		tv_last_jindoucount.setText(String.valueOf(ordercount));
	}

	/**
	 * Data comes from the Intent in onCreate and listeners are attached in findView, so this and
	 * setListener have nothing to do.
	 */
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
			finish();
			break;
		case R.id.btn_send_jin_dou_detail:
			// Every branch trims the input, refuses an empty message with a toast, and otherwise
			// sends; silver uses goods type "6" and gold "2", standard mode sets id and calls the
			// standard endpoint, lucky mode sets redId plus groupId and calls the lucky endpoint.
			switch (hongbao_style) {
				case 4://标准模式-银豆
					// Trimming makes a whitespace-only message count as empty.
					String inputContent = et_msg.getText().toString().trim();
		        if (TextUtils.isEmpty(inputContent)) {
						Toast.makeText(this, "请输入祝福语……", Toast.LENGTH_SHORT)
								.show();
					} else {
						RedPackLuckyReceive redPackLuckyReceive = new RedPackLuckyReceive();
						redPackLuckyReceive.setGoodsType("6");
						redPackLuckyReceive.setId(orderId);//订单的id
						// The receiver is the logged-in user from getUserInfo; the sender comes
						// from the send_id extra.
						redPackLuckyReceive.setReceiveUserid(String.valueOf(getUserInfo().getUserid()));
						redPackLuckyReceive.setSendUserid(String.valueOf(send_id));
						redPackLuckyReceive.setReceivemessageContent(inputContent);
						// DESPackageEntity from the base activity turns the entity into the
						// content string that packageParams wraps into request params.
						String content = DESPackageEntity(redPackLuckyReceive);
						String serviceName = "https://www.shop.example/otos/goldRed/standardfortunellavenosamessage";
						RequestParams entity = GetEncryptServiceTask.packageParams(content);
						// The type code STAND_YINDOU (0) comes back as onGetData's type; this
						// activity is passed both as context and as result listener.
						new GetEncryptServiceTask().getEncryptServiceData(entity, serviceName, this, true, STAND_YINDOU, this);
		        }
					break;

				case STAND://标准模式-金豆
					String inputContent2 = et_msg.getText().toString().trim();
		        if (TextUtils.isEmpty(inputContent2)) {
						Toast.makeText(this, "请输入祝福语……", Toast.LENGTH_SHORT)
								.show();
					} else {
						RedPackLuckyReceive redPackLuckyReceive = new RedPackLuckyReceive();
						redPackLuckyReceive.setGoodsType("2");
						redPackLuckyReceive.setId(orderId);//订单的id
						redPackLuckyReceive.setReceiveUserid(String.valueOf(getUserInfo().getUserid()));
						redPackLuckyReceive.setSendUserid(String.valueOf(send_id));
						redPackLuckyReceive.setReceivemessageContent(inputContent2);
						String content = DESPackageEntity(redPackLuckyReceive);
						String serviceName = "https://www.shop.example/otos/goldRed/standardfortunellavenosamessage";
						RequestParams entity = GetEncryptServiceTask.packageParams(content);
						new GetEncryptServiceTask().getEncryptServiceData(entity, serviceName, this, true, STAND, this);
		        }
					break;
				case LUCKY://手气最佳-金豆
					String inputContent3 = et_msg.getText().toString().trim();
		        if (TextUtils.isEmpty(inputContent3)) {
						Toast.makeText(this, "请输入祝福语……", Toast.LENGTH_SHORT)
								.show();
					} else {
						RedPackLuckyReceive redPackLuckyReceive = new RedPackLuckyReceive();
						redPackLuckyReceive.setGoodsType("2");
						redPackLuckyReceive.setRedId(orderId);//订单的id
						redPackLuckyReceive.setGroupId(groupid);//群的id
						redPackLuckyReceive.setReceiveUserid(String.valueOf(getUserInfo().getUserid()));
						redPackLuckyReceive.setSendUserid(String.valueOf(send_id));
						redPackLuckyReceive.setReceivemessageContent(inputContent3);
						String content = DESPackageEntity(redPackLuckyReceive);
						String serviceName = "https://www.shop.example/otos/goldRed/luckyfortunellavenosamessage";
						RequestParams entity = GetEncryptServiceTask.packageParams(content);
						// Gold styles are tagged with their own style value, so the reply lands in
						// the onGetData case of the same name.
						new GetEncryptServiceTask().getEncryptServiceData(entity, serviceName, this, true, LUCKY, this);
		        }
					break;
				case 5://手气最佳-银豆
					String inputContent4 = et_msg.getText().toString().trim();
					if (TextUtils.isEmpty(inputContent4)) {
						Toast.makeText(this, "请输入祝福语……", Toast.LENGTH_SHORT)
								.show();
					} else {
						RedPackLuckyReceive redPackLuckyReceive = new RedPackLuckyReceive();
						redPackLuckyReceive.setGoodsType("6");
						redPackLuckyReceive.setRedId(orderId);//订单的id
						redPackLuckyReceive.setGroupId(groupid);//群的id
						redPackLuckyReceive.setReceiveUserid(String.valueOf(getUserInfo().getUserid()));
						redPackLuckyReceive.setSendUserid(String.valueOf(send_id));
						redPackLuckyReceive.setReceivemessageContent(inputContent4);
						String content = DESPackageEntity(redPackLuckyReceive);
						String serviceName = "https://www.shop.example/otos/goldRed/luckyfortunellavenosamessage";
						RequestParams entity = GetEncryptServiceTask.packageParams(content);
						// Style 5 is tagged LUCKY_YINDOU (1), so its reply is handled by that case
						// and not by a case 5.
						new GetEncryptServiceTask().getEncryptServiceData(entity, serviceName, this, true, LUCKY_YINDOU, this);
					}
					break;
			}
			break;
		}

	}

	@Override
	public void onGetData(Object result, int type) {
		// Type 0 answers style 4, 1 answers style 5, and 2 and 3 answer the gold styles; any other
		// type is ignored.
		switch (type) {
		case STAND_YINDOU://标准模式-->银豆-留言结果
		{
			String resultJson = (String) result; 
			try {
				System.out.println("STAND2--:"+resultJson);
				JSONObject jsonObject = new JSONObject(resultJson);
				// A reply without an integer "flag" makes getInt throw; the catch below prints it
				// and the user sees nothing.
				int flag = jsonObject.getInt("flag");
				// Flag 1 means the message was accepted; flag -1 shows the server's message but
				// stays on this screen; any other flag changes nothing.
				if (flag == 1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					// The keyboard is hidden through et_msg's window token so it does not stay
					// open after the text is cleared.
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
					Intent intent = new Intent();
					// With FLAG_ACTIVITY_CLEAR_TOP, if a RedPackReceiveActivity is already in the
					// task, every activity above it, this one included, is closed and it is
					// brought forward; select_style 3 is passed for silver results.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("select_style", 3);
					intent.setClass(RedPackJinDouDetailActivity.this, RedPackReceiveActivity.class);
					startActivity(intent);
				} else if (flag == -1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case LUCKY_YINDOU://手气最佳-->银豆-留言结果
		{
			String resultJson = (String) result; 
			try {
				System.out.println("LUCKY2--:"+resultJson);
				JSONObject jsonObject = new JSONObject(resultJson);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("select_style", 3);
					intent.setClass(RedPackJinDouDetailActivity.this, RedPackReceiveActivity.class);
					startActivity(intent);
				} else if (flag == -1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case STAND://标准模式-->金豆-留言结果
		{
			String resultJson = (String) result; 
			try {
				System.out.println("STAND--:"+resultJson);
				JSONObject jsonObject = new JSONObject(resultJson);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Gold results open the receive screen with select_style 2 instead of 3.
					intent.putExtra("select_style", 2);
					intent.setClass(RedPackJinDouDetailActivity.this, RedPackReceiveActivity.class);
					startActivity(intent);
				} else if (flag == -1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case LUCKY://手气最佳-->金豆-留言结果
		{
			String resultJson = (String) result; 
			try {
				System.out.println("LUCKY--:"+resultJson);
				JSONObject jsonObject = new JSONObject(resultJson);
				int flag = jsonObject.getInt("flag");
				if (flag == 1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("select_style", 2);
					intent.setClass(RedPackJinDouDetailActivity.this, RedPackReceiveActivity.class);
					startActivity(intent);
				} else if (flag == -1) {
					String message = jsonObject.getString("message");
					Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					et_msg.setText("");
					InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_msg.getWindowToken(),0);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Unknown type codes are ignored without any feedback.
		default:
			break;
		}
	}

	/**
	 * A failed request gives no feedback and keeps the typed message in the box for another try.
	 */
	@Override
	public void onFailure(int type) {

	}


}
