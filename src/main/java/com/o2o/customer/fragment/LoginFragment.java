/*
 * Runs the quick login screen for a user already saved on the device: onResume loads the stored
 * user, shows their avatar and name and keeps their phone number, so only a password is typed.
 * Login, SMS password retrieval and the follow-up news fetch all go through GetServiceTask with
 * this fragment as callback, and onGetData tells the replies apart by the RETRIEVE, LOGIN and
 * NEW_CONSULT codes. A successful login saves the user, fetches the latest group news, stores it,
 * turns on auto login and opens HomeFragment. Other buttons lead to registration, to the screen
 * for logging in as another account, or into the retrieval flow.
 */
package com.o2o.customer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.bean.ProductConsultInfo;
import com.o2o.customer.bean.response.UserLoginAllReponse;
import com.o2o.customer.bean.response.UserSMSResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

@SuppressLint("ShowToast")
public class LoginFragment extends BaseFragment {
	@ViewInject(R.id.head_img)
	private ImageView head_img;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.btn_retrieve_pwd)
	private Button btn_retrieve_pwd;
	@ViewInject(R.id.btn_reg_account)
	private Button btn_reg_account;
	@ViewInject(R.id.btn_change_account)
	private Button btn_change_account;
	
	@ViewInject(R.id.linearLayout1)
	private LinearLayout linearLayout1;
	
    private BitmapUtils bitmapUtils;
	/**
	 * The three request codes are distinct so the switch in onGetData can route each reply to its
	 * own branch.
	 */
	private static final int RETRIEVE = 1;
	private Person person;
	private static final int NEW_CONSULT = 3;
	private boolean isConn;
	private Vibrator vibrator;
	private static final int LOGIN = 2;
	private String telephone;
	private SharedPreferences sp;

	/**
	 * Only the password is checked here; the phone number comes from the stored user loaded in
	 * onResume, and is null when no user is stored.
	 */
	@OnClick({ R.id.btn_login, R.id.btn_reg_account,
		R.id.btn_change_account ,R.id.btn_retrieve_pwd 
		})
		public void OnClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				String pwd = et_pwd.getText().toString().trim();
				
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getContext().getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				getServiceData(telephone, pwd);
				
				break;
			case R.id.btn_reg_account:
				UIManager.getInstance().changeFragment(RegistFragment1.class, true, null);
				break;
			// Switching account opens LoginChangeFragment, where both phone number and password
			// are typed.
			case R.id.btn_change_account:
				UIManager.getInstance().changeFragment(LoginChangeFragment.class, true, null);
				break;	
			case R.id.btn_retrieve_pwd:
				
				// Requests an SMS for the stored phone number; the retrieval screen opens only
				// after that reply reports success.
				getServiceData1();
				break;	
		default:
			break;
		}
	}
	
	@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// This instance is replaced in onCreateView by initBitmapUtils, which adds the default
			// head images; onResume runs after onCreateView and so uses the configured one.
			bitmapUtils = new BitmapUtils(getContext());
		}
    
    @Override
	public void rightClick() {
	}

	@Override
	public void leftClick() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_login, null);
		setToMatch(view);
		ViewUtils.inject(this, view);
		initBitmapUtils();
		//加载震动对象:
		vibrator= (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		return view;
	}
	
	private void getServiceData1() {


		RequestParams params = new RequestParams();
		// userType is sent as 2 and userFlag as 1 alongside the phone number; the reply is parsed
		// as UserSMSResponse and arrives under RETRIEVE.
		params.addQueryStringParameter("telepone",telephone);
		params.addQueryStringParameter("userType", "2");
		params.addQueryStringParameter("userFlag", "1");
		String url = "https://www.app.example/otos/userVo/passSms2";

		new GetServiceTask<UserSMSResponse>().getServiceData(params, url, this, true,	UserSMSResponse.class,
				RETRIEVE);
	}
	
	private void initBitmapUtils() {
		bitmapUtils = new BitmapUtils(getContext());
		// 设置加载等待图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
		// 设置加载失败图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
		
	}
	
	@Override
	public void onResume() {
		// User data is reloaded each time the fragment resumes, so returning from another screen
		// shows whichever user is stored at that moment.
		sp = getContext().getSharedPreferences("userInfo_share", Context.MODE_PRIVATE);
		person = getUserInfo();
		telephone = person != null ? person.getTelepone() : null;
		if (person != null) {
			// The stored head image path is appended to the host prefix to build the avatar
			// address; while it loads or if it fails, the default head drawable set in
			// initBitmapUtils is shown.
			bitmapUtils.display(head_img, "https://www.app.example"+person.getHeadimage());
			tv_name.setText(person.getRelname());
		}
		
		super.onResume();
	}
	
	private void getServiceData(final String telephone, final String pwd) {
		
			RequestParams params = new RequestParams();
			// Same login request as on the account-change screen, but tagged LOGIN so the reply
			// reaches the LOGIN branch of onGetData.
			params.addQueryStringParameter("telepone",telephone);
			params.addBodyParameter("password",pwd);
			params.addQueryStringParameter("userFlag", "1");
						
			String url = "https://www.app.example/otos/userVo/userLogin2";
			
			new GetServiceTask<UserLoginAllReponse>().getServiceDataThroughPost(params,
					url, this, true, UserLoginAllReponse.class,LOGIN);
			
		
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case RETRIEVE:
			UserSMSResponse result1 = (UserSMSResponse) obj;

			// On success the phone number and start=true are passed to FindPwdFragment1; on
			// failure the message returned in the reply is shown as a toast.
			if (result1.getFlag() == 1) {//判断数据获取成功
				isConn = true;
				Bundle bundle = new Bundle();
				bundle.putString("telephone", telephone);
				bundle.putBoolean("start", true); //开始倒计时

				UIManager.getInstance().changeFragment(
						FindPwdFragment1.class, true, bundle);
			} else {
				Toast.makeText(getContext().getApplicationContext(), result1.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case LOGIN:
			UserLoginAllReponse result = (UserLoginAllReponse) obj;
			// Flag 1 saves the user JSON twice, as user info and as setting info, then chains the
			// news request; the home screen opens only when that second reply arrives.
			if (result.getFlag() == 1) {
				//保存信息到Shareperference
				SharePreferencesUtils.saveUserInfo(getContext(),new Gson().toJson(result.getUsVo()));
				SharePreferencesUtils.saveUserSettingInfo(getContext(),new Gson().toJson(result.getUsVo()));

				getServiceData2();
			} else {
				
					// A failed login shakes the form and the button, vibrates for 100 ms and
					// clears the password field.
					Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
					linearLayout1.startAnimation(loadAnimation);
					btn_login.startAnimation(loadAnimation);
					vibrator.vibrate(100);
					Toast.makeText(getContext().getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
					et_pwd.setText("");
			}
			break;
		case NEW_CONSULT:
			ProductConsultInfo result2 = (ProductConsultInfo) obj;
			// The password field is cleared before leaving for the home screen, so it is empty if
			// this screen is shown again.
			et_pwd.setText("");
			
			Gson gson = new Gson();
			String  json = gson.toJson(result2);
			
			SharePreferencesUtils.saveProductInfo(getContext(),json);
			
			//登录成功设置用户为自动登陆
			 SharePreferencesUtils.setAutoLogin(getContext(), true);
			
			//把保留在SaveHomeViewPagerDataFragment中的PhotoList的集合数据制定为null
			SaveHomeViewPagerDataFragment dataFragment = (SaveHomeViewPagerDataFragment) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("saveDataHome");
			if(dataFragment != null){
				dataFragment.setPhotoList(null);
			}
			UIManager.getInstance().changeFragment(HomeFragment.class, true, null,true);
			
			break;
			
		default:
			break;
		}
	}

	private void getServiceData2() {
		
		// The news request carries the stored sync time as its time parameter; the reply is parsed
		// as ProductConsultInfo and handled under NEW_CONSULT.
		RequestParams params = new RequestParams();
		//加上资讯同步时间
		String ziXunTime = CommonUtil.getZiXunTime(getContext());

		params.addQueryStringParameter("time", ziXunTime);

		String url = "https://www.app.example/otos/Message/getLastGroupNews";

		new GetServiceTask<ProductConsultInfo>().getServiceData(params,
				url, this, true,
				ProductConsultInfo.class, NEW_CONSULT);
	}

	@Override
	public int getSimpleId() {
		return 4;
	}
}
