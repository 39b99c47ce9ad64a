/*
 * Fetches the user's saved addresses from the server, lists them, and lets the user pick one to
 * hand back to the calling screen. The "addressId" extra marks the row that is already chosen.
 * Tapping a row returns that AddressInfo with result code 1 and closes the screen. The right-hand
 * button opens RedPacketManagerAddressActivity, and when that screen closes the list is fetched
 * again. The reply handler replaces addressList, which both the adapter and the row click listener
 * read.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.AddressInfo;
import com.o2o.customer.bean.response.ManagerAddressResponse;
import com.o2o.customer.net.GetServiceTask;

import java.util.List;

/**
 * 我的地址
 */
public class RedPacketMyAddressActivity extends BaseActivity {

	/**
	 * MAIN is the only request code. getServiceData and onGetData both switch on it, so any other
	 * value does nothing in either.
	 */
	private static final int MAIN = 0;

	@ViewInject(R.id.lv_address)
	private ListView mListView;

	/**
	 * Replaced on each list reply. The adapter and the row click listener read this field at call
	 * time, not a copy.
	 */
	private List<AddressInfo> addressList;

	/**
	 * Read once from the "addressId" extra. It is null when the extra is absent, and then no row
	 * shows the selected indicator.
	 */
	private String addressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_myaddress);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		addressId = getIntent().getStringExtra("addressId");
		getServiceData(MAIN, "");
	}

	private void getServiceData(int what, String desContent) {
		switch (what) {
		case MAIN:
			String url = "https://api.shop.example/otos/virtualStorage/getCustomerAddressListReq";
			RequestParams params = new RequestParams();
			// The list is requested by user id alone, sent as a plain query parameter. The id
			// becomes a string by appending an empty string.
			params.addQueryStringParameter("userId", getUserInfo().getUserid()+"");
			/**
			 * requestParams-请求参数的集合 url-请求链接 mContext-上下文 isWaitProgressDialog是否显示等待progressDialog
			 */
			new GetServiceTask<ManagerAddressResponse>().getServiceDataOther(params, url, RedPacketMyAddressActivity.this, true,
					ManagerAddressResponse.class, what);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetData(Object obj, int what) {

		switch (what) {
		case MAIN:
			ManagerAddressResponse result = (ManagerAddressResponse) obj;
			// When the reply has no list, no new adapter or click listener is installed.
			addressList = result.getAddressList();
			if(addressList != null){
				// A new adapter and a new listener are installed on each reply, so a refetch after
				// the manager screen closes rebuilds every row from the new list.
				mAdapter = new MyAddressAdapter();
				mListView.setAdapter(mAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes addressList directly because the adapter maps rows
						// one to one onto the list.
						AddressInfo addressInfo = addressList.get(position);
						Intent intent = new Intent();
						intent.putExtra("addressInfo", addressInfo);
						// Result code 1 with the chosen AddressInfo under "addressInfo" signals a
						// pick. Leaving through iv_left sets no result.
						setResult(1, intent);
						finish();
					}
				});
			}
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}

	@OnClick({ R.id.iv_left, R.id.iv_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			Intent intent = new Intent();
			intent.setClass(this, RedPacketManagerAddressActivity.class);
			// Request code 1 links this launch to onActivityResult, which reloads the list.
			startActivityForResult(intent, 1);
			break;

		}
	}

	private MyAddressAdapter mAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the list is refetched however the manager screen closed.
		if(requestCode == 1){
			getServiceData(MAIN, "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rows mirror addressList index for index, and getItemId returns the position itself.
	 */
	private class MyAddressAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(RedPacketMyAddressActivity.this,
						R.layout.listitem_redpacket_myaddress, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.tv_email = (TextView) convertView
						.findViewById(R.id.tv_email);
				holder.iv_staus = (ImageView) convertView
						.findViewById(R.id.iv_staus);
				holder.btn_default_address = (Button) convertView
						.findViewById(R.id.btn_default_address);
				convertView.setTag(holder);
			}

			AddressInfo addressInfo = addressList.get(position);
			holder.tv_name.setText(addressInfo.getCustomerName());
			holder.tv_phone.setText(addressInfo.getPhoneNumber());
			holder.tv_address.setText(addressInfo.getDetailAddress());
			holder.tv_email.setText(addressInfo.getEmail());
			
			// Only addressType "0" shows btn_default_address; any other value, including null,
			// hides it. Addresses created by RedPacketNewAddressActivity are sent with "1".
			if("0".equals(addressInfo.getAddressType())){
				holder.btn_default_address.setVisibility(View.VISIBLE);
			}else{
				holder.btn_default_address.setVisibility(View.GONE);
			}
			
			// Only the row whose id equals the one passed in shows the selected indicator; with no
			// id passed (no address chosen yet), none does.
			if(addressId!=null&&addressId.equals(addressInfo.getCustomerAddressId())){
				holder.iv_staus.setVisibility(View.VISIBLE);
			}else{
				holder.iv_staus.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches the six child views of one row so that recycled rows skip the lookups.
		 */
		class ViewHolder {
			TextView tv_name;
			TextView tv_phone;
			TextView tv_address;
			TextView tv_email;
			ImageView iv_staus;
			Button btn_default_address;
		}
	}
}
