/*
 * Edits one saved delivery address, which arrives as a serialized AddressInfo under the "data"
 * extra, and can also mark that address as the default. initData copies the address fields into
 * the form. Tapping the region row opens a popup with a province wheel and a dependent city wheel;
 * the confirmed choice is kept in currentProvince and currentCity. Saving runs checkInfo, then
 * builds a fresh AddressInfo from the form, the original id and type, and the chosen or original
 * region, and sends it through getServiceData. Replies come back in onGetData, which reports
 * success to the caller through setResult with CHANGE.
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
* @ClassName: RedPacketUpdateAddressActivity
* @Description: 修改地址
*/
public class RedPacketUpdateAddressActivity extends BaseActivity {

	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.et_postcode)
	private EditText et_postcode;
	@ViewInject(R.id.layout_city)
	private LinearLayout layout_city;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	@ViewInject(R.id.btn_default)
	private Button btn_default;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	
	/**
	 * Request codes handed to getServiceData and matched again in onGetData to tell the save reply
	 * from the set-default reply.
	 */
	private static final int SAVE=0;
	private static final int DEFAULT=1;
	
	/**
	 * Province and city names joined with no separator, as shown in tv_city after the popup's
	 * confirm button.
	 */
	private String citystr;
	
	/**
	 * 当前省
	 */
	private String currentProvince;
	/**
	 * 当前城市
	 */
	private String currentCity;
	
	// Scrolling flag
	private boolean scrolling = false;
	
	// City text size
	private int textSize = 18;
	
	/**
	 * The address received in the extras. Save keeps its id and type, and falls back to its
	 * province and city when no region was picked.
	 */
	private AddressInfo addressInfo;
	
	private PopupWindow popupWindow;
	
	private Button button_ok;
	/**
	 * Result code set for the caller after a successful save or set-default. It shares the value 1
	 * with DEFAULT but is used only with setResult.
	 */
	public static final int CHANGE=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_update_address);
		ViewUtils.inject(this);
		initData();
	}

	/**
	 * Fills the form only when extras exist. The click handlers read addressInfo, so they expect
	 * this activity to be started with a "data" extra.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			addressInfo = (AddressInfo) bundle.getSerializable("data");
			et_name.setText(addressInfo.getCustomerName());
			et_phone.setText(addressInfo.getPhoneNumber());
			et_postcode.setText(addressInfo.getPostCode());
			et_address.setText(addressInfo.getAddress());
			et_email.setText(addressInfo.getEmail());
			// The region row shows province and city concatenated, so a province "A" and city "B"
			// read "AB". checkInfo only compares this text with the placeholder.
			tv_city.setText(addressInfo.getProvince()+addressInfo.getCity());
			
			// An address type of "0" leaves the default button grey and disabled, the same state
			// onGetData sets after a successful set-default reply.
			if("0".equals(addressInfo.getAddressType())){
				btn_default.setBackgroundResource(R.drawable.btn_long_gray);
				btn_default.setEnabled(false);
			}else{
				btn_default.setBackgroundResource(R.drawable.regist_button_long);
				btn_default.setEnabled(true);
			}
		}
	}
	
	@OnClick({ R.id.iv_left, R.id.layout_city, R.id.btn_save,R.id.btn_default })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.layout_city:
			// A new popup is built on every tap, so its wheels start at the first province and
			// city rather than at the last confirmed choice.
			popupWindow=makePopupWindow();
			popupWindow.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
			
		case R.id.btn_save:
			if(checkInfo()){
				AddressInfo entity = new AddressInfo();
				entity.setAddressType(addressInfo.getAddressType());
				entity.setAddress(et_address.getText().toString().trim());
				entity.setCustomerName(et_name.getText().toString().trim());
				entity.setCustomerAddressId(addressInfo.getCustomerAddressId());
				entity.setPhoneNumber(et_phone.getText().toString().trim());
				entity.setPostCode(et_postcode.getText().toString().trim());
				// currentCity and currentProvince stay null until the popup's confirm button is
				// pressed, so an untouched region keeps the original values.
				if(currentCity!=null){
					entity.setCity(currentCity);
				}else{
					entity.setCity(addressInfo.getCity());
				}
				if(currentProvince!=null){
					entity.setProvince(currentProvince);
				}else{
					entity.setProvince(addressInfo.getProvince());
				}
				entity.setEmail(et_email.getText().toString().trim());
				entity.setUserId(getUserInfo().getUserid()+"");
				String desContent = DESPackageEntity(entity);
				String url ="https://api.o2o-shop.example/otos/virtualStorage/updateCustomerAddressReq";
				getServiceData(SAVE,desContent,url);
			}
			break;
		case R.id.btn_default:
			String url ="https://api.o2o-shop.example/otos/virtualStorage/updateDefaultCustomerAddressReq";
			// The set-default request carries only the user id and the address id, and no form
			// validation runs before it.
			AddressInfo entity = new AddressInfo();
			entity.setUserId(getUserInfo().getUserid()+"");
			entity.setCustomerAddressId(addressInfo.getCustomerAddressId());
			String desContent = DESPackageEntity(entity);
			getServiceData(DEFAULT,desContent,url);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * The what code passes through the task and comes back unchanged in onGetData along with the
	 * response, which is cast there to a String.
	 */
	private void getServiceData(int what,String desContent,String url){
		RequestParams params = GetEncryptServiceTask.packageParams(desContent);
		GetEncryptServiceTask task = new GetEncryptServiceTask();
		task.getEncryptServiceData(params,url,this ,true,what,this);
	}
	
	
	
	@Override
	public void onGetData(Object o, int what) {
		switch (what) {
		case SAVE:
			String json = (String) o;
			try {
				JSONObject jsonObject = new JSONObject(json);
				int flag = jsonObject.getInt("flag");
				JSONObject data=null;
				if(jsonObject.has("data")){
					data = jsonObject.getJSONObject("data");
				}
				// Success needs flag 0, a data object and returnCode "0"; a non-zero flag or
				// missing data shows no toast at all, and a JSONException shows the failure toast.
				if(flag==0&&data!=null){
					String code = data.getString("returnCode");
					if("0".equals(code)){
						Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
						Gson gson = new Gson();
						// The saved record from data.addressInfo is handed back under the
						// "addressInfo" extra. The activity stays open, so the caller receives it
						// only when this activity finishes.
						AddressInfo info = gson.fromJson(data.getJSONObject("addressInfo").toString(), AddressInfo.class);
						Intent intent = new Intent();
						intent.putExtra("addressInfo", info);
						setResult(CHANGE, intent);
					}else{
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case DEFAULT:
			String response = (String) o;
			try {
				JSONObject jsonObject = new JSONObject(response);
				int flag = jsonObject.getInt("flag");
				JSONObject data=null;
				if(jsonObject.has("data")){
					data = jsonObject.getJSONObject("data");
				}
				// As with saving, a non-zero flag or a missing data object ends without any toast.
				if(flag==0&&data!=null){
					String code = data.getString("returnCode");
					if("0".equals(code)){
						Toast.makeText(this, "设置默认地址成功", Toast.LENGTH_SHORT).show();
						setResult(CHANGE);
						// Disabling the button after success keeps the address from being set as
						// default a second time.
						btn_default.setBackgroundResource(R.drawable.btn_long_gray);
						btn_default.setEnabled(false);
					}else{
						Toast.makeText(this, "设置默认地址失败", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "设置默认地址失败", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
		// The base class handler still runs after either branch and for any other code.
		super.onGetData(o, what);
	}

	/**
	 * 检查信息
	 * 
	 * @return
	 */
	private boolean checkInfo() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String postCode = et_postcode.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String city = tv_city.getText().toString().trim();
		// Checks run in form order and stop at the first failure, which focuses its field and
		// shows a toast. Name, phone, post code, region and street address are required, while
		// email is checked only when it is non-empty. The method returns true only when every
		// check passes.
		if (TextUtils.isEmpty(name)) {
			et_name.requestFocus();
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			et_phone.requestFocus();
			Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
		} else {
			boolean flag = RegularUtil.checkCellphone(phone);
			if (!flag) {
				et_phone.requestFocus();
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(postCode)) {
					et_postcode.requestFocus();
					Toast.makeText(this, "邮政编码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (!RegularUtil.checkPostCode(postCode)) {
						et_postcode.requestFocus();
						Toast.makeText(this, "邮政编码格式不正确", Toast.LENGTH_SHORT)
								.show();
					} else {
						// No region counts as chosen while the label still holds the placeholder
						// text; any other text passes.
						if ("请选择您所在的地区".equals(city)) {
							Toast.makeText(this, "所在地区不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							if (TextUtils.isEmpty(address)) {
								et_address.requestFocus();
								Toast.makeText(this, "详细地址不能为空",
										Toast.LENGTH_SHORT).show();
							} else {

								if (!TextUtils.isEmpty(email)
										&& !RegularUtil.checkEmail(email)) {
									et_email.requestFocus();
									Toast.makeText(this, "邮箱格式不正确",
											Toast.LENGTH_SHORT).show();
								} else {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 生成城市选择器
	 * @return
	 */
	private PopupWindow makePopupWindow(){
		// Inflated with no parent, so the popup's size comes from the explicit width and the
		// measured height.
		View rootView = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
		
		// measure(0, 0) uses an unspecified spec in both directions, which gives the content's
		// natural height for the popup.
		rootView.measure(0, 0);
		final PopupWindow window=new PopupWindow(rootView, GlobalParams.windowWidth,rootView.getMeasuredHeight());
		 // Country wheel
        final WheelView country = (WheelView) rootView.findViewById(R.id.country);
        // Each wheel shows a single row at a time.
        country.setVisibleItems(1);
        ArrayWheelAdapter<String> adapter =   new ArrayWheelAdapter<String>(this, AddressData.PROVINCES);
		adapter.setTextSize(textSize); 
        country.setViewAdapter(adapter);
 
        // City wheel
        
        final String cities[][] = AddressData.CITIES;
        final WheelView city = (WheelView) rootView.findViewById(R.id.city);
        city.setVisibleItems(1);
        // The city wheel starts on the first province's cities to match the province wheel's
        // initial position.
        ArrayWheelAdapter<String> cityAdapter =    new ArrayWheelAdapter<String>(this, cities[0]);
		cityAdapter.setTextSize(textSize); 
        city.setViewAdapter(cityAdapter);
        city.setCurrentItem(0);
 
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While a drag is in progress, the scrolling flag suppresses rebuilds, and the
                // scroll-finished listener below does a single update instead.
                if (!scrolling) {
                    updateCities(city, cities, newValue);
                }
            }
        };
 
        country.addChangingListener(listener);
 
        // Country wheel scrolling listener
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // For example, a fling that stops on province index 3 reloads the city wheel from
                // cities[3] once and moves it to that province's first city.
                updateCities(city, cities, country.getCurrentItem());
            }
        };
        country.addScrollingListener(scrollListener);
 
        // City wheel scrolling listener
        OnWheelScrollListener scrollListener2 = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                // The city wheel only clears the flag, since its own position needs no rebuild.
                scrolling = false;
            }
        };
        city.addScrollingListener(scrollListener2);
		
		button_ok = (Button) rootView.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both indexes are read when confirm is pressed, and the label and the stored
				// province and city are all set from that same pair.
				citystr = AddressData.PROVINCES[country
						.getCurrentItem()]
						+ AddressData.CITIES[country
								.getCurrentItem()][city
								.getCurrentItem()];
				currentProvince = AddressData.PROVINCES[country.getCurrentItem()];
				currentCity = AddressData.CITIES[country
						.getCurrentItem()][city
						.getCurrentItem()];
				tv_city.setText(citystr);
				window.dismiss();	
			}
		});
		
		rootView.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		window.setFocusable(true);
		window.setTouchable(true);
		// Together with setOutsideTouchable, the transparent background drawable lets a touch
		// outside the popup dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.5f, 1f);
		alphaAnimation.setDuration(300);
		
		// Scales from nothing to full size around the content's left bottom corner (pivot x 0 and
		// y 1.0 of its own size), while the alpha runs from half to full over the same 300 ms.
		ScaleAnimation scaleAnimation=new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setDuration(300);
		
		// Passing false keeps each animation's own interpolator instead of sharing one.
		AnimationSet set=new AnimationSet(false);
		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);
		rootView.startAnimation(set);
		
		return window;
	}
	 
    /**
     * Swaps in the city list of the province at index and resets to its first item, because the
     * old city position may not exist in the new, possibly shorter list.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        ArrayWheelAdapter<String> adapter = 
            new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(textSize);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }
	
	
}
