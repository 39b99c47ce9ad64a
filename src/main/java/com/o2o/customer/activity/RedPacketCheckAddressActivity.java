/*
 * Drives the confirm-delivery screen for extracting a red-packet product. initData sends the
 * product id and count from the "data" extra as the MAIN request. onGetData parses that reply into
 * goodInfo, addressInfo and goosCount, which refreshData then shows; when the server answers flag
 * 3 it instead opens the new-address screen in first-use mode. The address buttons start child
 * screens for a result, and onActivityResult swaps in the address they return. The commit button
 * reads the radio groups through chooseRadio and sends the COMMIT request; on success it hands
 * goods, address and order info to RedPacketExtractProductCompleteActivity.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.AddressInfo;
import com.o2o.customer.bean.Goods;
import com.o2o.customer.bean.RedPacketExtractOrderInfo;
import com.o2o.customer.bean.RedPacketProduct;
import com.o2o.customer.entity.RedPacketBankingEntity;
import com.o2o.customer.net.GetEncryptServiceTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketCheckAddressActivity extends BaseActivity {

	/**
	 * MAIN and COMMIT tag the two server requests, and onGetData matches them. CHOOSE, NEW and
	 * EDIT are request codes for child screens. CHOOSE also serves as the result code that
	 * onActivityResult treats as an address coming back.
	 */
	private static final int MAIN=0;
	private static final int COMMIT=1;
	private static final int CHOOSE=1;
	private static final int NEW=2;
	private static final int EDIT=3;
	
	private BitmapUtils bitmapUtils;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_email)
	private TextView tv_email;
	
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.tv_pro_name)
	private TextView tv_pro_name;
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	@ViewInject(R.id.tv_des)
	private TextView tv_des;
	@ViewInject(R.id.tv_account)
	private TextView tv_account;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@ViewInject(R.id.rg_time_way)
	private RadioGroup rg_time_way;
	@ViewInject(R.id.rg_bill_way)
	private RadioGroup rg_bill_way;
	
	@ViewInject(R.id.radio_name)
	private RadioButton radio_name;
	
	/**
	 * Delivery-time label and invoice-header text, set by chooseRadio just before commit. Each
	 * keeps its previous value, null at first, when its group has no checked button that matches a
	 * case.
	 */
	private String delivery;
	private String invoiceCompany;
	
	@ViewInject(R.id.et_bill)
	private EditText et_bill;
	@ViewInject(R.id.et_message)
	private EditText et_message;

	private RedPacketProduct product;
	private Goods goodInfo;
	private AddressInfo addressInfo;
	/**
	 * Goods count string from the MAIN reply, shown as "x" followed by the value.
	 */
	private String goosCount;
	
	private RedPacketExtractOrderInfo extractOrderInfo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_check_address);
		ViewUtils.inject(this);
		initBitmapUtils();
		
		initData();
	
		
	}

	private void initData() {
		
		// Nothing is requested without extras. When extras exist, the "data" extra must hold the
		// RedPacketProduct, because its count and id are read at once and product is used again at
		// commit.
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			product=(RedPacketProduct) bundle.getSerializable("data");
			//getData
			RedPacketBankingEntity entity=new RedPacketBankingEntity();
			entity.setUserId(getUserInfo().getUserid()+"");
			entity.setUserType(getUserInfo().getUsertype()+"");
			entity.setGoodsCount(product.getCurrentCount()+"");
			entity.setGoodsId(product.getGoodsId()+"");
			// DESPackageEntity turns the entity into the content string, which packageParams then
			// wraps into request parameters.
			String desContent=DESPackageEntity(entity);
			getServiceData(MAIN,desContent);
		}
		
		
	}
	@OnClick({R.id.iv_left,R.id.btn_choose_address,R.id.btn_new_address,R.id.btn_edit_address,R.id.btn_commit})
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_commit:
			// Commit needs an address that carries a server id, because the confirm request sends
			// that id rather than the displayed text.
			if (addressInfo==null||addressInfo.getCustomerAddressId()==null) {
				Toast.makeText(this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Must run before the entity is filled, so that delivery and invoiceCompany reflect
			// the current radio choices.
			chooseRadio();
			RedPacketBankingEntity entity=new RedPacketBankingEntity();
			entity.setCustomerAddressId(addressInfo.getCustomerAddressId());
			entity.setUserId(getUserInfo().getUserid()+"");
			entity.setUserType(getUserInfo().getUsertype()+"");
			entity.setGoodsCount(product.getCurrentCount()+"");
			entity.setGoodsId(product.getGoodsId()+"");
			entity.setDelivery(delivery);
			entity.setInvoiceCompany(invoiceCompany);
			entity.setMessage(et_message.getText().toString().trim());
			String billMsg=et_bill.getText().toString().trim();
			// An empty invoice field falls back to the personal-invoice label. Any typed text is
			// sent as is, after trimming.
			if (TextUtils.isEmpty(billMsg)) {
				entity.setInvoiceDesc("个人");
			}else {
				entity.setInvoiceDesc(billMsg);
				
			}
			String desContent=DESPackageEntity(entity);
			getServiceData(COMMIT, desContent);
			break;
		case R.id.btn_choose_address:
			Intent intent=new Intent();
			intent.setClass(this, RedPacketMyAddressActivity.class);
			// Passes the current address id so the chooser can mark it. When no address is set
			// yet, the extra is left out.
			if (addressInfo!=null) {
				intent.putExtra("addressId", addressInfo.getCustomerAddressId());
			}
			startActivityForResult(intent, CHOOSE);
			break;
		case R.id.btn_edit_address:
			if (addressInfo==null) {
				Toast.makeText(this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle=new Bundle();
			bundle.putSerializable("data",addressInfo);
			Intent intent2=new Intent();
			intent2.putExtras(bundle);
			intent2.setClass(this, RedPacketUpdateAddressActivity.class);
			startActivityForResult(intent2, EDIT);
			break;
		case R.id.btn_new_address:
			Intent intent3=new Intent();
			intent3.setClass(this,RedPacketNewAddressActivity.class);
			startActivityForResult(intent3, NEW);
			break;

		default:
			break;
		}
		
	}
	private void chooseRadio() {
		// getCheckedRadioButtonId returns -1 when nothing is checked. That value hits the default
		// branches and leaves both fields unchanged.
		int type_time=rg_time_way.getCheckedRadioButtonId();
		int type_bill=rg_bill_way.getCheckedRadioButtonId();
		switch (type_time) {
		case R.id.radio_work:
			delivery="工作日送货";
			break;
		case R.id.radio_rest:
			delivery="休息日送货";
			break;
		case R.id.radio_all:
			delivery="工作日、休息日均可";
			break;
		default:
			break;
		}

		switch (type_bill) {
		case R.id.radio_name:
			// Uses the goods name from the MAIN reply, so this choice depends on goodInfo having
			// been loaded.
			invoiceCompany=goodInfo.getGoodsName();
			break;
		case R.id.radio_artware:
			invoiceCompany="工艺品";
			break;
		case R.id.radio_gift:
			invoiceCompany="礼品";
			break;
		
		default:
			break;
		}
		
	}
	/**
	 * Both branches wrap desContent the same way and differ only in endpoint and what code. The
	 * what code comes back to onGetData, which uses it to tell the replies apart.
	 */
	private void getServiceData(int what, String desContent) {
		switch (what) {
		case MAIN:
			String url="https://www.shop-service.example/otos/virtualStorage/extractGoodsReq";
			RequestParams params=GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params, url, this, true,MAIN,this);
			break;
		case COMMIT:
			String url2="https://www.shop-service.example/otos/virtualStorage/confirmExtractGoodsReq";
			RequestParams params2=GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params2, url2, this, true,COMMIT, this);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			String json=(String) obj;
			try {
				JSONObject object=new JSONObject(json);
				// flag 0 means the data is ready, 3 sends the user to create a first address, and
				// 4 shows the server's message; any other flag is ignored. A missing flag or
				// message throws JSONException, which is only logged.
				int flag=object.getInt("flag");
				String message=object.getString("message");
				JSONObject data=null;
				if (object.has("data")) {
					data=object.getJSONObject("data");
				}
				if (flag==0) {
					Gson gson=new Gson();
					if (data!=null) {
						goodInfo=gson.fromJson(data.getJSONObject("goodsInfo").toString(), Goods.class);
						addressInfo=gson.fromJson(data.getJSONObject("addressInfo").toString(), AddressInfo.class);
						goosCount=data.getString("goodsCount");
						refreshData();
						
					}
				}else if (flag==3) {
					Intent intent3=new Intent();
					intent3.putExtra("first", true);
					intent3.setClass(this,RedPacketNewAddressActivity.class);
					// first=true comes back in the result, so onActivityResult reruns initData
					// instead of only redrawing.
					startActivityForResult(intent3, NEW);
				}else if (flag==4) {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case COMMIT:
			String json2=(String) obj;
			try {
				JSONObject object2=new JSONObject(json2);
				int flag=object2.getInt("flag");
				JSONObject data2=null;
				if (object2.has("data")) {
					data2=object2.getJSONObject("data");
				}
				if (flag==0) {
					Gson gson=new Gson();
					if (data2!=null) {
						goodInfo=gson.fromJson(data2.getJSONObject("goodsInfo").toString(), Goods.class);
						addressInfo=gson.fromJson(data2.getJSONObject("addressInfo").toString(), AddressInfo.class);
						// The order summary is read from goldOrderInfo. All three objects must be
						// present in data, or a JSONException stops the hand-off to the complete
						// screen.
						extractOrderInfo=gson.fromJson(data2.getJSONObject("goldOrderInfo").toString(), RedPacketExtractOrderInfo.class);
						
						Bundle bundle=new Bundle();
						bundle.putSerializable("goodsInfo", goodInfo);
						bundle.putSerializable("extractOrderInfo", extractOrderInfo);
						bundle.putSerializable("addressInfo", addressInfo);
						startActivity(RedPacketExtractProductCompleteActivity.class, bundle);
						
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}
	
	/**
	 * Fills both the address block and the product block, so addressInfo and goodInfo must both be
	 * non-null. The first invoice radio button takes the goods name as its label.
	 */
	private void refreshData() {
		
		tv_name.setText(addressInfo.getCustomerName());
		tv_phone.setText(addressInfo.getPhoneNumber());
		tv_address.setText(addressInfo.getDetailAddress());
		tv_email.setText(addressInfo.getEmail());
		bitmapUtils.display(iv_pic, goodInfo.getThumbnailPic().getImagePath());
		tv_pro_name.setText(goodInfo.getGoodsName());
		tv_weight.setText(goodInfo.getWeight()+"");
		tv_des.setText(goodInfo.getRecommend());
		tv_account.setText("x"+goosCount);
		tv_price.setText("￥"+goodInfo.getPrice());
		radio_name.setText(goodInfo.getGoodsName());
		
	}
	private void initBitmapUtils() {
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.phone_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.phone_default);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Child screens signal success with result code CHOOSE (1) and put the picked or saved
		// AddressInfo in the "addressInfo" extra.
		if (requestCode==NEW) {
			if (resultCode==CHOOSE) {
				addressInfo=(AddressInfo) data.getSerializableExtra("addressInfo");
				// When the new-address screen was opened in first-use mode after flag 3, the MAIN
				// request is sent again so the goods data load too; otherwise only the view is
				// redrawn.
				boolean first=data.getExtras().getBoolean("first");
				if (first) {
					//请求接口，获取第一次进入后台的数据
					initData();
				}else {
					refreshData();
				}
			}else if (resultCode==NEW) {
				// Result code NEW from the new-address screen closes this screen as well.
				finish();
			}
		}else if (requestCode==CHOOSE) {
			//选择收货地址后，刷新界面
			if (resultCode==CHOOSE) {
				addressInfo=(AddressInfo) data.getSerializableExtra("addressInfo");
				refreshData();
			}
		}else if (requestCode==EDIT) {
			//修改收货地址后，刷新界面
			if (resultCode==CHOOSE) {
				addressInfo=(AddressInfo) data.getSerializableExtra("addressInfo");
				refreshData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
