/*
 * Lets the user send gold goods as a gift after the server confirms the stock. initData reads the
 * RedPacketProduct passed under "data" and shows its total price, name, material and weight.
 * Pressing send packages user id, count, goods id and type "1" through DESPackageEntity and posts
 * it as CHECK. onGetData parses the reply's flag and, when stock is sufficient, forwards the same
 * product with the typed or default message to RedPacketChooseActivity.
 */
package com.o2o.customer.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.entity.RedPacketEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.BigDecimalOperate;
import com.o2o.customer.utils.FormatMathUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金福赠送页面
 *
 */
public class RedPacketProductGiveActivity extends BaseActivity {

	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_material)
	private TextView tv_material;
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	@ViewInject(R.id.et_msg)
	private EditText et_msg;
	@ViewInject(R.id.tv_not_send)
	private TextView tv_not_send;
	/**
	 * Set only when extras are present; the send button and the forwarded bundle both read it.
	 */
	private RedPacketProduct product;
	private static final int CHECK = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_product_give);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			product = (RedPacketProduct) bundle.getSerializable("data");
			// Total value, not unit price: e.g. a current count of 3 at price 12.5 is multiplied
			// by BigDecimalOperate to 37.5, then passed to formatDouble with 2 digits.
			tv_price.setText(FormatMathUtil.formatDouble(BigDecimalOperate.mul(product.getCurrentCount(), product.getGoods().getPrice()), 2)+"");
			tv_name.setText(product.getGoods().getGoodsName());
			tv_material.setText(product.getGoods().getMaterial());
			tv_weight.setText(product.getGoods().getWeight()+"");
		}
		// Underlines the "not send" link text; runs even when no extras were passed.
		tv_not_send.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	
	
	@OnClick({R.id.tv_not_send,R.id.btn_send,R.id.iv_left})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_not_send:
			startActivity(RedPacketNoSendActivity.class);
			break;
		case R.id.btn_send:
			RedPacketEntity entity = new RedPacketEntity();
			entity.setUserid(getUserInfo().getUserid());
			entity.setGoodsCount(String.valueOf(product.getCurrentCount()));
			entity.setGoodsId(String.valueOf(product.getGoodsId()));
			// Goods type is fixed at "1" for this request.
			entity.setGoodsType("1");
			String desContent = DESPackageEntity(entity);
			String url = "https://www.shop.example/otos/goldRed/alidationRedSendFriends";
			getServiceData(CHECK, desContent, url);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void getServiceData(int what,String desContent,String url){
		// The DES-packaged string is wrapped into request params by GetEncryptServiceTask; the
		// reply reaches onGetData as a JSON string tagged with what.
		RequestParams params = GetEncryptServiceTask.packageParams(desContent);
		new GetEncryptServiceTask().getEncryptServiceData(params, url, this, true, what, this);
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {//"flag":1，//1表示库存充足 2表示库存不足 -1表示传入数据错误
		case CHECK:
			String json = (String) obj;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				// Only flag 1 moves on; flags 2 and -1 show a toast, and any other value does
				// nothing.
				if(flag ==1){
					Bundle bundle1 = new Bundle();
					bundle1.putInt("type", 1);
					bundle1.putSerializable("data", product);
					String content = et_msg.getText().toString().trim();
					// A blank or whitespace-only message falls back to a fixed greeting, so the
					// next screen always receives a message.
					if(TextUtils.isEmpty(content)){
						content = "恭喜发财,大吉大利!";
					}
					bundle1.putString("message",content);
					startActivity(RedPacketChooseActivity.class,bundle1);
				}else if(flag ==2){
					Toast.makeText(this, "输入数量超过当前的数量", Toast.LENGTH_SHORT).show();
				}else if(flag ==-1){
					Toast.makeText(this, "数据有误", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, and the user sees no feedback.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}

}
