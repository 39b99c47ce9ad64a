/*
 * Lists the user's delivery addresses and lets one of them be made the default. initData resets
 * the saved scroll position and sends the MAIN request with the user id, and onGetData puts the
 * returned list into a fresh AddressAdatper. A row's set-default button records the first visible
 * row and sends the DEFAULT request. A successful reply triggers MAIN again, so the list redraws
 * near where it was. The right header button opens the new-address screen, and a result code of 1
 * reloads the list.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.AddressInfo;
import com.o2o.customer.bean.response.ManagerAddressResponse;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.GetServiceTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketManagerAddressActivity extends BaseActivity {

	/**
	 * Request tags passed to the service tasks and matched again in onGetData.
	 */
	private static final int MAIN=0;
	private static final int DEFAULT=1;
	/**
	 * Replaced on every MAIN reply. The adapter reads it directly, so it must be non-null before
	 * an adapter is set.
	 */
	private List<AddressInfo> addressList;
	@ViewInject(R.id.lv_address)
	private ListView mListView;
	private AddressAdatper mAdapter;
	/**
	 * First visible row to restore after a reload. initData sets it to 0, and the set-default
	 * button sets it to the current first visible row.
	 */
	private int currentPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_manager_address);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		currentPosition=0;
		getServiceData(MAIN, "");
	}
	private void getServiceData(int what, String desContent) {
		switch (what) {
		// The list request is not wrapped: it sends only userId as a query parameter and returns a
		// ManagerAddressResponse. desContent is unused in this branch.
		case MAIN:
			String url="https://www.shop-service.example/otos/virtualStorage/getCustomerAddressListReq";
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("userId", getUserInfo().getUserid()+"");
			new GetServiceTask<ManagerAddressResponse>().getServiceDataOther(params, url, this, true,ManagerAddressResponse.class,MAIN);
			break;
		case DEFAULT:
			String url2="https://www.shop-service.example/otos/virtualStorage/updateDefaultCustomerAddressReq";
			RequestParams params2=GetEncryptServiceTask.packageParams(desContent);
			new GetEncryptServiceTask().getEncryptServiceData(params2, url2,this, true, DEFAULT,this);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case MAIN:
			// A null list leaves the previous adapter and rows in place.
			ManagerAddressResponse result=(ManagerAddressResponse) obj;
			addressList=result.getAddressList();
			if (addressList!=null) {
				mAdapter=new AddressAdatper();
				mListView.setAdapter(mAdapter);
				// Example: if row 5 was first visible when set-default was tapped, the reloaded
				// list scrolls back to row 5.
				mListView.setSelection(currentPosition);
			}
			break;
		case DEFAULT:
			String json=(String) obj;
			try {
				JSONObject object2=new JSONObject(json);
				// Success needs flag 0, a data object and returnCode "0", and only then is the
				// list reloaded. A nonzero flag or missing data gives the user no feedback, and
				// parse errors are only logged.
				int flag=object2.getInt("flag");
				JSONObject data2=null;
				if (object2.has("data")) {
					data2=object2.getJSONObject("data");
				}
				if (flag==0) {
					if (data2!=null) {
						String code=data2.getString("returnCode");
						if ("0".equals(code)) {
							Toast.makeText(this, "设置默认地址成功", Toast.LENGTH_SHORT).show();
							getServiceData(MAIN, "");
						}else {
							Toast.makeText(this, "设置默认地址失败", Toast.LENGTH_SHORT).show();
						}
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
	
	@OnClick({R.id.iv_left,R.id.iv_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			Intent intent=new Intent();
			intent.setClass(this, RedPacketNewAddressActivity.class);
			// onActivityResult matches this request code 1.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==1) {
			//创建地址，只要有操作，就刷新界面
			if (resultCode==1) {
				initData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Binds one AddressInfo per row straight from addressList and reuses row views through the
	 * ViewHolder stored as each view's tag.
	 */
	private class AddressAdatper extends BaseAdapter{

		@Override
		public int getCount() {
			return addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in the tag, so only new rows are
			// inflated and looked up.
			if(convertView!=null){
				holder=(ViewHolder) convertView.getTag();
			}else{
				holder=new ViewHolder();
				convertView=View.inflate(RedPacketManagerAddressActivity.this, R.layout.listitem_redpacket_address, null);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_phone=(TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_email=(TextView) convertView.findViewById(R.id.tv_email);
				holder.btn_default_address=(Button) convertView.findViewById(R.id.btn_default_address);
				holder.btn_set_address=(Button) convertView.findViewById(R.id.btn_set_address);
				convertView.setTag(holder);
			}
			final AddressInfo addressInfo=addressList.get(position);
			holder.tv_name.setText(addressInfo.getCustomerName());
			holder.tv_phone.setText(addressInfo.getPhoneNumber());
			holder.tv_address.setText(addressInfo.getDetailAddress());
			holder.tv_email.setText(addressInfo.getEmail());
			// addressType "0" marks the default address, which shows the default badge and hides
			// the set-default button. Every other type shows the button.
			if ("0".equals(addressInfo.getAddressType())) {
				holder.btn_default_address.setVisibility(View.VISIBLE);
				holder.btn_set_address.setVisibility(View.GONE);
			}else {
				holder.btn_default_address.setVisibility(View.GONE);
				holder.btn_set_address.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on each bind so that it captures this row's address, not
			// the one the recycled view showed before.
			holder.btn_set_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//当点击设置默认地址后，保存下当前位置
					currentPosition=mListView.getFirstVisiblePosition();
					// The request carries only the user id and the address id.
					AddressInfo entity=new AddressInfo();
					entity.setUserId(getUserInfo().getUserid()+"");
					entity.setCustomerAddressId(addressInfo.getCustomerAddressId());
					String desContent=DESPackageEntity(entity);
					getServiceData(DEFAULT, desContent);
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView tv_name;
			TextView tv_phone;
			TextView tv_address;
			TextView tv_email;
			Button btn_default_address,btn_set_address;
		}
		
	}
}
