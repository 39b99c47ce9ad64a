/*
 * Collects a new address in a form, validates it, and encrypts it through DESPackageEntity before
 * posting it to the server. On a successful reply it returns the server's AddressInfo and the
 * "first" flag with result code 1. Province and city come from a popup with two wheels, where the
 * city wheel follows the province wheel. The popup's OK button fills tv_city, currentProvince and
 * currentCity, and the save reads those values. When the screen is opened with first=true, result
 * code 2 is set up front, so leaving without saving reports 2.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.AddressInfo;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.utils.RegularUtil;

import kankan.wheel.widget.AddressData;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增地址
 */
public class RedPacketNewAddressActivity extends BaseActivity {

	/**
	 * SAVE is the only request code. onGetData ignores replies tagged with any other.
	 */
	private static final int SAVE = 0;

	@ViewInject(R.id.et_name)
	private EditText et_name;

	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	@ViewInject(R.id.et_postcode)
	private EditText et_postcode;

	@ViewInject(R.id.et_address)
	private EditText et_address;

	@ViewInject(R.id.et_email)
	private EditText et_email;

	@ViewInject(R.id.btn_default)
	private Button btn_default;

	@ViewInject(R.id.layout_city)
	private LinearLayout layout_city;

	@ViewInject(R.id.tv_city)
	private TextView tv_city;

	/**
	 * Read from the "first" extra and passed back in the success result under the same key.
	 */
	private boolean isFirst; // 是否首次设置地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_new_address);
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		isFirst = getIntent().getBooleanExtra("first", false);
		if (isFirst) {
			// If the user leaves without saving, the caller gets result code 2 with no data. A
			// successful save later replaces it with code 1.
			setResult(2);
		}
	}

	@OnClick({ R.id.iv_left, R.id.layout_city, R.id.btn_save })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.layout_city:
			// The keyboard is hidden first so it does not stay over the popup, which is anchored
			// to the bottom.
			if (softIsActive()) {
				hideSoftInput(getCurrentFocus().getWindowToken());
			}
			// A fresh popup is built on each tap. Its wheels start again at province 0 and city 0,
			// not at the last choice.
			popupWindow = makePopupWindow();
			popupWindow.showAtLocation(this.getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.btn_save:
			if (checkInfo()) {
				AddressInfo entity = new AddressInfo();
				// New addresses are sent with addressType "1". The list screen shows its default
				// button only for "0".
				entity.setAddressType("1");
				entity.setAddress(et_address.getText().toString().trim());
				entity.setCustomerName(et_name.getText().toString().trim());
				entity.setPhoneNumber(et_phone.getText().toString().trim());
				entity.setPostCode(et_postcode.getText().toString().trim());
				// currentCity and currentProvince are set only by the picker's OK button.
				// checkInfo rejects the save while tv_city still shows the prompt, which keeps
				// these fields from being skipped.
				entity.setCity(currentCity);
				entity.setProvince(currentProvince);
				entity.setEmail(et_email.getText().toString().trim());
				entity.setUserId(getUserInfo().getUserid() + "");
				String desContent = DESPackageEntity(entity);
				String url = "https://api.shop.example/otos/virtualStorage/addCustomerAddressReq";
				// The same URL could be swapped per request, because getServiceData takes the URL
				// as an argument.
				getServiceData(SAVE, desContent, url);
			}
			break;
		}
	}

	private void getServiceData(int what, String desContent, String url) {
		RequestParams params = GetEncryptServiceTask.packageParams(desContent);
		/**
		 * requestParams-请求参数的集合 url-请求链接 mContext-上下文 isWaitProgressDialog是否显示等待progressDialog
		 * what请求类型
		 */
		new GetEncryptServiceTask().getEncryptServiceData(params, url,
				RedPacketNewAddressActivity.this, true, what,
				RedPacketNewAddressActivity.this);
	}

	@Override
	public void onGetData(Object obj, int what) {

		switch (what) {
		case SAVE:
			try {
				String json = (String) obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int flag = jsonObject.getInt("flag");
					JSONObject data = null;
					if (jsonObject.has("data")) {
						data = jsonObject.getJSONObject("data");
					}
					// Success needs flag 0, a data object, and returnCode "0". A non-zero flag or
					// missing data ends silently with no toast, and the screen stays open.
					if (flag == 0 && data != null) {
						Gson gson = new Gson();
						String code = data.getString("returnCode");
						if ("0".equals(code)) {
							// The result carries the server's parsed copy of the address, not the
							// locally built entity.
							AddressInfo addressInfo = gson.fromJson(
									data.getJSONObject("addressInfo")
											.toString(), AddressInfo.class);
							Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT)
									.show();
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("addressInfo", addressInfo);
							bundle.putBoolean("first", isFirst);
							intent.putExtras(bundle);
							// The activity finishes here and returns this result.
							setResult(1, intent);
							finish();
						} else {
							Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

				} catch (JSONException e) {
					// A reply that is not valid JSON or lacks a required key is only logged, and
					// the screen stays open.
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Catches a ClassCastException when obj is not a String, and any other runtime
				// error, logging it only.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		super.onGetData(obj, what);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem, focusing that field and
	 * showing a toast. The region has no field to focus. It returns true only when every check
	 * passes. For example, an empty name together with a malformed phone produces only the name
	 * toast. Email is optional.
	 */
	private boolean checkInfo() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String postCode = et_postcode.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String email = et_email.getText().toString().trim();

		String city = tv_city.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			et_name.requestFocus();
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(phone)) {
			et_phone.requestFocus();
			Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			boolean flag = RegularUtil.checkCellphone(phone);
			if (!flag) {
				et_phone.requestFocus();
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(postCode)) {
				et_postcode.requestFocus();
				Toast.makeText(this, "邮政编码不能为空", Toast.LENGTH_SHORT).show();
				return false;
			} else if (!RegularUtil.checkPostCode(postCode)) {
				et_postcode.requestFocus();
				Toast.makeText(this, "邮政编码格式不正确", Toast.LENGTH_SHORT).show();
				return false;
			} else if ("请选择您所在的地区".equals(city)) {
				Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(address)) {
				et_address.requestFocus();
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
				return false;
			} else if (!TextUtils.isEmpty(email)) {
				if (!RegularUtil.checkEmail(email)) {
					et_email.requestFocus();
					Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}
		return true;
	}

	private PopupWindow popupWindow;
	private String currentProvince; // 选中的省份
	private String currentCity; // 选中的城市

	/**
	 * 弹出popupwindow
	 */
	private PopupWindow makePopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.cities_layout,
				null);
		// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height. That
		// height becomes the popup height, while the width comes from GlobalParams.windowWidth.
		view.measure(0, 0);
		final PopupWindow window = new PopupWindow(view, GlobalParams.windowWidth,
				view.getMeasuredHeight());

		final WheelView country = (WheelView) view.findViewById(R.id.country);
		country.setVisibleItems(1);
		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(
				this, AddressData.PROVINCES);
		provinceAdapter.setTextSize(textSize);
		country.setViewAdapter(provinceAdapter);

		// CITIES[i] holds the cities of PROVINCES[i]. Every lookup below indexes both with the
		// same province index.
		final String cities[][] = AddressData.CITIES;
		// 设置城市二级联动
		final WheelView city = (WheelView) view.findViewById(R.id.city);

		// The city wheel starts with cities[0] to match the province wheel's default first item.
		city.setVisibleItems(1);
		// 默认的设置省份和城市显示
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
				this, cities[0]);
		cityAdapter.setTextSize(textSize);
		city.setViewAdapter(cityAdapter);
		city.setCurrentItem(0);

		// 设置滑动的监听
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While the province wheel is being scrolled, per-step changes are skipped and
				// onScrollingFinished reloads once from the final item. A change made without
				// scrolling updates the cities at once.
				if (!scrolling) {
					updateCities(city, cities, newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, cities, country.getCurrentItem());
			}
		});

		// The city wheel sets the same scrolling flag, so a province change that arrives while the
		// city wheel scrolls also skips its update.
		city.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});
		// 确定和取消设置
		button_ok = (Button) view.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, province index 2 and city index 5 display PROVINCES[2] +
				// CITIES[2][5] joined with no separator. Province and city are also kept apart for
				// the save.
				citystr = AddressData.PROVINCES[country.getCurrentItem()]
						+ AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
				currentProvince = AddressData.PROVINCES[country
						.getCurrentItem()];
				currentCity = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
				tv_city.setText(citystr);
				window.dismiss();
			}
		});
		view.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		// 设置外部可点击
		window.setFocusable(true);
		window.setTouchable(true);
		// A PopupWindow handles outside touches only when it has a background, so a transparent
		// ColorDrawable is set to let a tap outside dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);

		// 添加动画效果
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
		alphaAnimation.setDuration(300);
		// Grows from zero to full size, pivoting on the view's bottom-left corner, while fading in
		// from half opacity, both over 300 ms. AnimationSet(false) lets each animation keep its
		// own interpolator.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		scaleAnimation.setDuration(300);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		view.startAnimation(animationSet);

		return window;
	}

	// 省份滚轮改变时更新城市滚轮
	private void updateCities(WheelView city, String cities[][],
			int index) {
		// The city index is reset to the first item because the old index may exceed the new
		// province's list. For example, index 10 would be out of range for a province with 4
		// cities.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(textSize);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Shared by the listeners of both wheels. It is true between onScrollingStarted and
	 * onScrollingFinished.
	 */
	private boolean scrolling = false;
	// 选中的省份和城市
	private String citystr;
	private Button button_ok;
	/**
	 * Applied to every wheel adapter built in this class.
	 */
	private int textSize = 18;
}
