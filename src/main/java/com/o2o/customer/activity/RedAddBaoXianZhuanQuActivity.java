/*
 * Shows a list of insurance products: getData sends a DES-encrypted request carrying the current
 * province id, and the string reply comes back through onGetData under the BAOXIAN tag. onGetData
 * parses the queryInsurance array with Gson and appends it to mainList. The inner BaoXianAdapter
 * holds that same list by reference, so notifyDataSetChanged redraws the ListView from it. Tapping
 * a row copies that item's coverage, plan and age fields into an Intent for BaoXianDetailActivity.
 * The other buttons go back, pay, contact an adviser or open a map of nearby sites.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.entity.RedBaoXianZhuanQu;
import com.o2o.customer.framework.DCMyBaseActivity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.net.onResultListener;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.EncodeUtils;
import com.o2o.customer.utils.JniManager;
import com.o2o.customer.utils.PromptManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 红包添加保险专区
 * @类型：RedAddBaoXianZhuanQuActivity
 */
public class RedAddBaoXianZhuanQuActivity extends DCMyBaseActivity implements onResultListener{
	ListView lv_baoxian;
	/**
	 * Detached layout inflated in findView; it is never added to this screen and is only handed to
	 * PromptManager.connectManager when the consult button is tapped.
	 */
	View view;
	
	/**
	 * Shared backing list: the adapter stores this same reference, so rows appended here are what
	 * getCount and getView read after notifyDataSetChanged.
	 */
	ArrayList<RedBaoXianZhuanQu> mainList  =new ArrayList<RedBaoXianZhuanQu>();
	
	BaoXianAdapter mAdapter;
	LayoutInflater inflater;
	/**主内容**/
	private static final int BAOXIAN = 0X00;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_pack_baoxian);
		// Kept for BaoXianAdapter.getView, which inflates each new row with it.
		inflater = LayoutInflater.from(RedAddBaoXianZhuanQuActivity.this);
		init();
	}

	@Override
	public void findView() {
		view  = View.inflate(this, R.layout.o2o_product_open_detail, null);
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.tv_pay_consult).setOnClickListener(this);
		findViewById(R.id.tv_pay).setOnClickListener(this);
		findViewById(R.id.tv_nearSite).setOnClickListener(this);
		lv_baoxian = (ListView) findViewById(R.id.lv_baoxian);
		// The adapter starts out empty and is bound right away; rows appear only once a successful
		// reply has filled mainList.
		mAdapter = new BaoXianAdapter(mainList);
		lv_baoxian.setAdapter(mAdapter);
	}

	@Override
	public void getData() {
		try {

			HashMap<String, String> param = new HashMap<String, String>();

			// The request payload is a one-entry JSON map, {"content":"content"}, which is
			// DES-encrypted below with the key from JniManager before packing.
			param.put("content", "content");

			Gson gson = new Gson();
			String neirong = gson.toJson(param);
			String pass = new JniManager().getVerificationPass();
			String mainContent = EncodeUtils.encryptDES(neirong, pass);

			String url_query1 = "https://www.service.example/otos/goldRed/queryInsuranceEntityAll";
			RequestParams params_query1 = GetEncryptServiceTask.packageParams(mainContent);
			// provinceId is added as its own body parameter, outside the encrypted content, and is
			// taken from the location stored in GlobalParams.
			params_query1.addBodyParameter("provinceId", String.valueOf(GlobalParams.LOCATION_PROVINCE_ID));
			// The activity is passed as the result listener, so the reply arrives in onGetData
			// tagged BAOXIAN.
			new GetEncryptServiceTask().getEncryptServiceData(params_query1,
					url_query1, RedAddBaoXianZhuanQuActivity.this, true,
					BAOXIAN, RedAddBaoXianZhuanQuActivity.this);

		} catch (Exception e) {
			// Any failure while building or sending is only printed, so no request goes out and
			// the list stays empty.
			e.printStackTrace();
		}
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
			
		case R.id.tv_pay:
			PromptManager.collectPayCount(RedAddBaoXianZhuanQuActivity.this, "5");
			CommonUtil.payProduct(RedAddBaoXianZhuanQuActivity.this);
			break;
		case R.id.tv_pay_consult:
			PromptManager.connectManager(RedAddBaoXianZhuanQuActivity.this,view);
			break;
		case R.id.tv_nearSite:
			
			Intent intent_nearSite = new Intent(RedAddBaoXianZhuanQuActivity.this,MapActivity.class);
			// The radius is passed as a String extra, so MapActivity has to read it with
			// getStringExtra.
			intent_nearSite.putExtra("radius", "3000");
			startActivity(intent_nearSite);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
			case BAOXIAN : 
				String content  = (String) obj;
				try {
					System.out.println("BAOXIAN--:" + content);
					JSONObject jsonObject = new JSONObject(content);
					// getInt throws when flag is missing, which lands in the catch below and
					// leaves the list unchanged; flags other than 1 and -1 are ignored without any
					// message.
					int flag = jsonObject.getInt("flag");

					if (flag == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						if (data != null) {
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<ArrayList<RedBaoXianZhuanQu>>() {
							}.getType();
							ArrayList<RedBaoXianZhuanQu> contentList = gson
									.fromJson(data.getJSONArray("queryInsurance").toString(),
											type);
							
							// Results are appended and never cleared, so a later BAOXIAN reply
							// adds its rows after the earlier ones; an empty array changes
							// nothing.
							if (contentList.size() > 0){
								mainList.addAll(contentList);
								mAdapter.notifyDataSetChanged();
							}
							
							
							// The click handler is attached only after a reply with flag 1. It
							// indexes mainList by the tapped position, which matches the adapter
							// because both use the same list.
							lv_baoxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									RedBaoXianZhuanQu vo = mainList.get(position);
									// 保障信息
									String securityInformation = vo.getSecurityInformation();
									// 保险项目信息
									String plan = vo.getPlan();
									// 高保障
									String highSecurity = vo.getHighSecurity();
									
									// The detail screen receives five separate string extras under
									// the keys below rather than the whole item.
									Intent intent = new Intent();
									intent.putExtra("securityInformation", securityInformation);
									intent.putExtra("plan", plan);
									intent.putExtra("highSecurity", highSecurity);
									intent.putExtra("insuredAge", vo.getInsuredAge());
									intent.putExtra("addedServices", vo.getAddedServices());
									intent.setClass(RedAddBaoXianZhuanQuActivity.this, BaoXianDetailActivity.class);
									startActivity(intent);
								}
							});
						}
					} else if (flag == -1) {
						Toast.makeText(RedAddBaoXianZhuanQuActivity.this, "暂无数据……", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		}
	}

	private class BaoXianAdapter extends BaseAdapter {
		private ArrayList<RedBaoXianZhuanQu> al_list;

		public BaoXianAdapter(ArrayList<RedBaoXianZhuanQu> al_list) {
			this.al_list = al_list;
		}

		public ArrayList<RedBaoXianZhuanQu> getList() {
			return al_list;
		}

		/**
		 * Appends to the same list the activity holds but does not call notifyDataSetChanged, so
		 * the caller must refresh the view.
		 */
		public void addMore(ArrayList<RedBaoXianZhuanQu> insurances) {
			for (RedBaoXianZhuanQu insurance : insurances) {
				al_list.add(insurance);
			}
		}

		@Override
		public int getCount() {
			return al_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.red_baoxian_item, parent, false);
				
				holder = new ViewHolder();
				holder.tv_insuranceName = (TextView) convertView.findViewById(R.id.tv_insuranceName);
				holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
				holder.tv_insuredAge = (TextView) convertView.findViewById(R.id.tv_insuredAge);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			RedBaoXianZhuanQu bean = al_list.get(position);
			holder.tv_insuranceName.setText(bean.getInsuranceName());
			holder.tv_productName.setText(bean.getProductName());
			try {
				String insuredAge = bean.getInsuredAge();
				// lastIndexOf finds the final 。 and only the text before it is shown: "0-65。"
				// becomes "0-65", and "a。b。" becomes "a。b".
				int lastIndexOf = insuredAge.lastIndexOf("。");
				String substring = insuredAge.substring(0, lastIndexOf);
				holder.tv_insuredAge.setText(substring);
			} catch (Exception e) {
				e.printStackTrace();
				// When there is no 。, lastIndexOf gives -1 and substring(0, -1) throws, so this
				// fallback shows the whole string; a null age also ends here through the
				// NullPointerException.
				holder.tv_insuredAge.setText(bean.getInsuredAge());
			}
			return convertView;  
		}
		
		private class ViewHolder {
			public TextView tv_insuranceName;
			public TextView tv_productName;
			public TextView tv_insuredAge;
		}
	}
	
	@Override
	public void onFailure(int what) {
	}
}
