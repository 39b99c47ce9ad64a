/*
 * Shows a paged list of stores for one brand (brandId comes from the launching intent) and lets
 * the user apply for a test drive at a store or phone it. getServiceData builds each POST and tags
 * it with a request code, and the network task answers through onGetData or onFailure with that
 * same code. Those handlers rebuild the list, extend it or handle the apply result. The pull list
 * calls onRefresh and onLoadMore, which lead back into getServiceData, while currentDeliciousPage
 * is the shared page counter. Row taps in the adapter fill the merchant fields that the apply
 * request later reads.
 */
package com.o2o.customer.credit;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.BaseActivity;
import com.o2o.customer.bean.response.ShijaData;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiJiaActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * Bound by ViewUtils.inject in onCreate, so it stays null until then; onFailure checks for
	 * null before touching it.
	 */
	@ViewInject(R.id.list_md_shijia)
	private XListView LvStore;
	/**
	 * Shown instead of the list when the first page comes back empty or cannot be parsed.
	 */
	@ViewInject(R.id.list_empty)
	private LinearLayout	listempty;
	/**
	 * Replaced by a new adapter on every successful first-page or refresh response. Load-more
	 * responses only notify it, so it must already exist before a page above 1 arrives.
	 */
	private ShiJiaAdapter storeAdapter;
	/** 请求 */
	private static final int	SHIJIA_STORE			= 0;
	/**
	 * A refresh is sent with the SHIJIA_STORE tag, so onGetData never sees this code; it only
	 * selects the request branch.
	 */
	private static final int	SHIJIA_STORE_REFRESH	= 1;
	/**
	 * Each load-more raises the page before sending. onGetData and onFailure lower it again when
	 * no rows arrive, so the next attempt asks for the same page.
	 */
	private static final int	SHIJIA_STORE_MORE		= 2;
	/**
	 * Its response shows the success dialog and logs a sign-up record.
	 */
	private static final int	SHIJIA_APPLAY		= 3;
	/** 门店列表数据 */
	private List<ShijaData> storelist;
	/** 当前页码 */
	private int currentDeliciousPage = 1;
	/**
	 * Defaults to 0 when the intent carries no "brandId" extra, and that 0 is then sent to the
	 * server as the brand.
	 */
	private int brandId = 0;
	/**
	 * userName and userPhone are filled by the dialog in tijiao just before the apply request is
	 * sent. They keep the raw text, spaces included.
	 */
	private String userName = "";
	/**
	 * Written by getView for every row it binds, so before any row is tapped it holds the name of
	 * the last row drawn. A row tap overwrites it with that row's name before the dialog opens.
	 */
	private String merchantName = "";
	private String userPhone = "";
	/**
	 * Merchant id of the last row tapped; it is sent as the "stores" value of the sign-up record
	 * after a successful apply.
	 */
	private String mendianid = "";
	/**
	 * The window feature must be requested before setContentView, and injection must run before
	 * the first request so the list views exist when the reply arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shijiamendian);
		ViewUtils.inject(this);
		brandId = this.getIntent().getIntExtra("brandId", 0);
		getServiceData(SHIJIA_STORE);
	}
	@OnClick({ R.id.iv_left})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * All four branches post the city id, app type, brand and user id. SHIJIA_STORE and
	 * SHIJIA_STORE_REFRESH both reset to page 1, hit the same URL and share the response tag, and
	 * they differ only in the boolean argument. Load-more raises the page first, so from page 2
	 * the next call asks for page 3.
	 */
	protected void getServiceData(int what) {
		switch (what) {
			case SHIJIA_STORE: { // 门店列表
				currentDeliciousPage = 1;
				RequestParams param = new RequestParams(HTTP.UTF_8);
				param.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
				param.addBodyParameter("appType", GlobalParams.APPTYPE);
				param.addBodyParameter("brandId", String.valueOf(brandId));
				param.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));
				param.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
				System.out.println(String.valueOf(brandId));
				new GetServiceTask<String>().getServiceData4PostParse(param, "https://service.example/otos/car/shijiaMerchantList.json", this, true, SHIJIA_STORE, this);
			}
			break;
			case SHIJIA_STORE_REFRESH: {// 刷新
				currentDeliciousPage = 1;
				RequestParams param = new RequestParams(HTTP.UTF_8);
				param.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
				param.addBodyParameter("appType", GlobalParams.APPTYPE);
				param.addBodyParameter("brandId", String.valueOf(brandId));
				param.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));
				param.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
				new GetServiceTask<String>().getServiceData4PostParse(param, "https://service.example/otos/car/shijiaMerchantList.json", this, false, SHIJIA_STORE, this);
			}
				break;

			case SHIJIA_STORE_MORE: {// 加载更多
				currentDeliciousPage++;
				RequestParams param = new RequestParams(HTTP.UTF_8);
				param.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
				param.addBodyParameter("appType", GlobalParams.APPTYPE);
				param.addBodyParameter("brandId", String.valueOf(brandId));
				param.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));
				param.addBodyParameter("pageNo", String.valueOf(currentDeliciousPage));
				 new GetServiceTask<String>().getServiceData4PostParse(param, "https://service.example/otos/car/shijiaMerchantList.json", this, false, SHIJIA_STORE_MORE, this);
			}
			break;
			case SHIJIA_APPLAY: { // 申请试驾
				RequestParams param = new RequestParams(HTTP.UTF_8);
				param.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
				param.addBodyParameter("appType", GlobalParams.APPTYPE);
				param.addBodyParameter("brandId", String.valueOf(brandId));
				param.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));
				param.addBodyParameter("userName", userName);
				param.addBodyParameter("merchantName", merchantName);
				param.addBodyParameter("userPhone", userPhone);
				new GetServiceTask<String>().getServiceData4PostParse(param, "https://service.example/otos/car/applayShiJia.json", this, true, SHIJIA_APPLAY, this);
			}
			break;
			default:
			break;
			}
		}

	@Override
	public void onGetData(Object object, int what) {
		switch (what) {
		case SHIJIA_APPLAY:
			try {
				String obj = (String) object;
				JSONObject jsonObj = new JSONObject(obj);
				String res = String.valueOf(jsonObj.get("resCode"));

				// Any other resCode, or a reply without resCode (JSONException), is only printed,
				// and no dialog appears.
				if ("0".equals(res)) {
					tijiaosuccess();
					getserviceshijarecord("4", String.valueOf(brandId), mendianid, "1");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case SHIJIA_STORE:
			try {
				String obj = (String) object;

				JSONObject jsonObj = new JSONObject(obj);
				System.out.println(jsonObj);

				String res = String.valueOf(jsonObj.get("resCode"));
				if ("0".equals(res)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<ShijaData>>() {
					}.getType();
					// getJSONArray throws when resBody is missing or not an array. That lands in
					// the catch below, which shows the generic load-failure toast.
					storelist = gson.fromJson(jsonObj.getJSONArray("resBody").toString(), type);
					if (storelist != null) {

						storeAdapter = new ShiJiaAdapter();

						// An empty first page hides the list. Pull-load and the refresh listener
						// are only set on a non-empty page, so an empty first result leaves no way
						// to pull again.
						if (storelist.size() == 0) {
							LvStore.setVisibility(View.GONE);
							listempty.setVisibility(View.VISIBLE);
						} else {
							LvStore.setVisibility(View.VISIBLE);
							listempty.setVisibility(View.GONE);

							LvStore.setAdapter(storeAdapter);
							LvStore.setPullLoadEnable(true);
							LvStore.setXListViewListener(this);

						}
						LvStore.stopRefresh();
					} else {
						if (storeAdapter != null) {
							storeAdapter.notifyDataSetChanged();
						}
						// 数据为空
						LvStore.setVisibility(View.GONE);
						listempty.setVisibility(View.VISIBLE);
					}
				} else {
					// getString throws when resMsg is absent, which also falls into the catch and
					// shows the generic toast.
					LvStore.stopRefresh();
					Toast.makeText(getApplicationContext(), String.valueOf(jsonObj.getString("resMsg")), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LvStore.stopRefresh();
				Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}

			break;
		case SHIJIA_STORE_MORE: // 查看更多
			try {
				String obj = (String) object;
				JSONObject jsonObj = new JSONObject(obj);
				String res = String.valueOf(jsonObj.get("resCode"));
				if ("0".equals(res)) {
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<ShijaData>>() {
					}.getType();
					List<ShijaData> listmore = gson.fromJson(jsonObj.getJSONArray("resBody").toString(), type);
					if (listmore != null) {
						if (listmore.size() != 0) {
							storelist.addAll(listmore);
							// Puts the first new row near the top of the view. Example: 10 rows
							// held and 10 added gives 20 - 10 + 1 = 11.
							LvStore.setSelection(storelist.size() - listmore.size() + 1);
							storeAdapter.notifyDataSetChanged();
						} else {
							currentDeliciousPage--;
							Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}
					} else {
						currentDeliciousPage--;
						Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				} else {

					currentDeliciousPage--;
					// Here optString is used, so a missing resMsg gives an empty toast instead of
					// an exception.
					Toast.makeText(getApplicationContext(), String.valueOf(jsonObj.optString("resMsg")), Toast.LENGTH_SHORT).show();
				}
				// Stops the footer spinner on each path that parsed JSON; the catch block stops it
				// on its own.
				LvStore.stopLoadMore();

			} catch (JSONException e) {
				e.printStackTrace();
				currentDeliciousPage--;
				LvStore.stopLoadMore();
			}
		default:
			break;
		}
		super.onGetData(object, what);
	}

	@Override
	public void onFailure(int what) {
		// Only a failed load-more moves the counter back, and never below 1. Example: a failed
		// request for page 3 leaves the counter at 2, so the next pull asks for 3 again.
		if (what == SHIJIA_STORE_MORE && currentDeliciousPage != 1) {
			currentDeliciousPage--;
		}
		if (LvStore != null) {
			LvStore.stopRefresh();
			LvStore.stopLoadMore();
		}
	}



	@SuppressWarnings("deprecation")
	public void tijiao() {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.shijiainfomation);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕大小的90%
		dialogWindow.setAttributes(p);

		final EditText name = (EditText) dialog.findViewById(R.id.shijiain_name);
		final EditText phone = (EditText) dialog.findViewById(R.id.shijiain_phone);
		phone.setText(this.getUserInfo().getTelepone());
		final TextView error = (TextView) dialog.findViewById(R.id.shijiain_error);
		final ImageView namedelete = (ImageView) dialog.findViewById(R.id.shijiain_name_delete);
		final ImageView phonedelete = (ImageView) dialog.findViewById(R.id.shijiain_phone_delete);
		TextView ok = (TextView) dialog.findViewById(R.id.shijiain_tijiao);


		// The clear icon is visible only while the field holds text; the phone field below follows
		// the same rule.
		name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					namedelete.setVisibility(View.VISIBLE);
				} else {
					namedelete.setVisibility(View.GONE);
				}
			}
		});
		namedelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				name.setText("");
			}
		});


		phone.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					phonedelete.setVisibility(View.VISIBLE);
				} else {
					phonedelete.setVisibility(View.GONE);
				}
			}
		});
		phonedelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone.setText("");
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are stripped before checking. The phone passes with any 11 or more
				// characters, digits or not, and a name made only of spaces is treated as empty.
				if ("".equals(name.getText().toString().replace(" ", "")) && phone.getText().toString().replace(" ", "").length() < 11) {
					error.setVisibility(View.VISIBLE);
					error.setText("请输入姓名及正确的手机号码。");
				} else if ("".equals(name.getText().toString().replace(" ", ""))) {
					error.setVisibility(View.VISIBLE);
					error.setText("请输入姓名。");
				} else if ("".equals(phone.getText().toString().replace(" ", "")) || phone.getText().toString().replace(" ", "").length() < 11) {
					error.setVisibility(View.VISIBLE);
					error.setText("请输入正确的手机号码。");
				} else {
					error.setVisibility(View.GONE);
					userName = name.getText().toString();
					userPhone = phone.getText().toString();
					// The request must be sent before dismissing, using the fields set just above;
					// merchantName was set by the row tap that opened this dialog.
					getServiceData(SHIJIA_APPLAY);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	public void tijiaosuccess() {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.shijiasuccess);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕大小的90%
		dialogWindow.setAttributes(p);

		TextView ok = (TextView) dialog.findViewById(R.id.shijiain_ok);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@SuppressWarnings("deprecation")
	public void callphone(final String phonenum) {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.deliciousphonedialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕大小的80%
		dialogWindow.setAttributes(p);

		TextView content = (TextView) dialog.findViewById(R.id.publicdialog_title);
		content.setText(phonenum);
		Button ok = (Button) dialog.findViewById(R.id.publicdialog_OKBT);
		Button no = (Button) dialog.findViewById(R.id.publicdialog_NOBT);
		ok.setText("呼叫");
		no.setText("取消");
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
				startActivity(callIntent);
				dialog.dismiss();
			}
		});
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reads the activity's storelist directly, so appending to that list and then calling
	 * notifyDataSetChanged is enough to grow the view.
	 */
	public class ShiJiaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getCount is null-safe; getItem and getView are not, but they are only called for
			// positions below that count.
			return storelist == null ? 0 : storelist.size();
		}

		@Override
		public Object getItem(int position) {
			return storelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Recycled rows reuse the ViewHolder stored in the tag and avoid repeated
			// findViewById. Listeners are reattached on every bind, so a recycled row always acts
			// on its current data.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(ShiJiaActivity.this, R.layout.mengdianmingdan_item, null);
				viewholder.text_name = (TextView) convertView.findViewById(R.id.md_name);
				viewholder.text_adrress = (TextView) convertView.findViewById(R.id.md_address);
				viewholder.iv_md_phone_call=(ImageView) convertView.findViewById(R.id.iv_md_phone_call);
				viewholder.rl_shijia=(RelativeLayout) convertView.findViewById(R.id.shijia_mendian);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			final ShijaData data = storelist.get(position);
			merchantName = data.getMerchantname();
			viewholder.text_name.setText(data.getMerchantname());
			viewholder.text_adrress.setText(data.getAddress());
			viewholder.rl_shijia.setVisibility(View.VISIBLE);
			viewholder.rl_shijia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mendianid = String.valueOf(data.getMerchantid());
					merchantName = data.getMerchantname();
					tijiao();
				}
			});
			viewholder.iv_md_phone_call.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logs the call as an access record before showing the confirm dialog, so a
					// cancelled call is still recorded.
					getservicerecord("4", String.valueOf(brandId),
							String.valueOf(data.getMerchantid()), "1");
					callphone(data.getPhone());
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_md_phone_call;
			TextView text_name;
			TextView text_adrress;
			RelativeLayout rl_shijia;

		}
	}
	@Override
	public void onRefresh() {
		getServiceData(SHIJIA_STORE_REFRESH);
	}

	@Override
	public void onLoadMore() {
		getServiceData(SHIJIA_STORE_MORE);
	}
	
	/**
	 * Posts an access record with tag 10, which onGetData does not handle. The callers pass "4" as
	 * record and the brand id as contentType. The user id is sent under both "userId" and
	 * "userid".
	 */
	public void getservicerecord(String record,String contentType,String stores,String toCall) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(this.getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType",contentType);
		phparams.addBodyParameter("userid",String.valueOf(this.getUserInfo().getUserid()));
		phparams.addBodyParameter("stores",stores);
		phparams.addBodyParameter("toCall",toCall);
		new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://service.example/otos/AccessRecord/Record", this, false, 10, this);
	}
	
	/**
	 * Same record post as getservicerecord, but sends "signUp" instead of "toCall". It is called
	 * only after an apply returns resCode 0.
	 */
	public void getserviceshijarecord(String record,String contentType,String stores, String signUp) {
		RequestParams phparams = new RequestParams();
		phparams.addBodyParameter("userId", String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("appType", GlobalParams.APPTYPE);
		phparams.addBodyParameter("localCity", String.valueOf(CommonUtil.getCityId(GlobalParams.CITYNAME)));
		phparams.addBodyParameter("recordType", record);
		phparams.addBodyParameter("contentType",contentType);
		phparams.addBodyParameter("userid",String.valueOf(getUserInfo().getUserid()));
		phparams.addBodyParameter("stores",stores);
		phparams.addBodyParameter("signUp",signUp);
		new GetServiceTask<String>().getServiceData4PostParse(phparams, "https://service.example/otos/AccessRecord/Record", this, false, 10, this);
	}

}
