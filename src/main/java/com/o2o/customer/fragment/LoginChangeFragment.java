/*
 * Runs a login screen where the user types both phone number and password, then chains two
 * requests: a login POST, and after a successful login a fetch of the latest group news tagged
 * NEW_CONSULT. Both replies return through onGetData. That method stores the user and news data in
 * shared preferences, turns on auto login and switches to HomeFragment. The register and
 * find-password buttons only swap fragments. Views and the vibrator are set up in onCreateView, so
 * the click handler and onGetData depend on it having run first.
 */
package com.o2o.customer.fragment;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.ProductConsultInfo;
import com.o2o.customer.bean.response.UserLoginAllReponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.NSharedPreferences;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

public class LoginChangeFragment extends BaseFragment {

	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.btn_reg_account)
	private Button btn_reg_account;
	@ViewInject(R.id.btn_find_pwd)
	private Button btn_find_pwd;
	
	@ViewInject(R.id.et_telephone)
	private EditText et_telephone;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.linearLayout2)
	private LinearLayout linearLayout2;
	
	@Override
	public void rightClick() {
		
		
	}

	@Override
	public void leftClick() {
		UIManager.getInstance().goBack();
	}



	/**
	 * Request code for the news fetch; it must differ from 0, the value onGetData's login branch
	 * is keyed on.
	 */
	private static final int NEW_CONSULT = 1;
	private SharedPreferences sp;
	private Vibrator vibrator;
	private String telephone;
	/**
	 * One handler serves all three buttons, told apart by view id; only the login branch validates
	 * input, in the order empty phone, empty password, then format, stopping at the first failure
	 * with a toast.
	 */
	@OnClick({R.id.btn_login,R.id.btn_reg_account,R.id.btn_find_pwd})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.btn_login:
			
			String pwd = et_pwd.getText().toString().trim();
			
			//判断手机号
			 telephone = et_telephone.getText().toString().trim();
			
			if (TextUtils.isEmpty(telephone)) {
				Toast.makeText(getContext().getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(getContext().getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// matches needs the whole string to fit, so exactly 11 digits pass: "12345678901" is
			// accepted, while a 10-digit value or one with a dash inside is rejected; outer spaces
			// were already trimmed.
			String telRegex = "\\d{11}";
			boolean result = telephone.matches(telRegex);//matches 判断一个字符串是否是符合某个正则表达式
			
			if (!result) {
				Toast.makeText(getContext().getApplicationContext(), "手机号码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			getServiceData(telephone, pwd);
			
			break;
		case R.id.btn_reg_account:
			UIManager.getInstance().changeFragment(RegistFragment1.class, true, null);
			break;
		case R.id.btn_find_pwd:
			UIManager.getInstance().changeFragment(FindPwdFragment2.class, true, null);
			break;
		default:
			break;
		}
	}
	private void getServiceData(final String telephone, final String pwd) {
		
			// The phone number and userFlag go in the query string while the password goes in the
			// POST body; this call passes no request code, and onGetData's case 0 is the branch
			// that casts the reply to UserLoginAllReponse.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("telepone",telephone);
			params.addBodyParameter("password",pwd);
			params.addQueryStringParameter("userFlag", "1");
				
			String url = "https://www.app.example/otos/userVo/userLogin2";
			
			new GetServiceTask<UserLoginAllReponse>().getServiceDataThroughPost(params,
					url, this, true, UserLoginAllReponse.class);
			
		
	}
	
	
	
	private void getServiceData2() {
		
		// Sends the stored news sync time from CommonUtil as the time parameter; the reply is
		// parsed as ProductConsultInfo and comes back under NEW_CONSULT.
		RequestParams params = new RequestParams();
		//加上资讯同步时间
		String ziXunTime = CommonUtil.getZiXunTime(getContext());

		System.out.println("logincha-ziXunTime--:"+ ziXunTime);
		params.addQueryStringParameter("time", ziXunTime);
		String url = "https://www.app.example/otos/Message/getLastGroupNews";

		new GetServiceTask<ProductConsultInfo>().getServiceData(params,
				url, this, true,
				ProductConsultInfo.class, NEW_CONSULT);
	}

	@Override
	public void onGetData(Object obj, int what) {
		switch (what) {
		case 0:
			UserLoginAllReponse result = (UserLoginAllReponse) obj;
			// A null reply is ignored without any message; flag 1 means success, and any other
			// flag is treated as a wrong phone number or password.
			if(result != null){
				if (result.getFlag() == 1) {
					//保存信息到Shareperference
					SharePreferencesUtils.saveUserInfo(getContext(),new Gson().toJson(result.getUsVo()));
					// The same user JSON is written both as user info and as user setting info,
					// and the news request starts only after both are saved.
					SharePreferencesUtils.saveUserSettingInfo(getContext(),new Gson().toJson(result.getUsVo()));
					Toast.makeText(getContext().getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
					getServiceData2();
				} else {
					// On failure the input area and login button shake, the device vibrates for
					// 100 ms and the password field is cleared so the user retypes it.
					Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
					linearLayout2.startAnimation(loadAnimation);
					btn_login.startAnimation(loadAnimation);
					vibrator.vibrate(100);
					Toast.makeText(getContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
					et_pwd.setText("");
				}
			}
			break;
		case NEW_CONSULT:
			// Records the current consult time under jianhangzixun_time before the reply itself is
			// handled.
			NSharedPreferences sp = NSharedPreferences.getInstance(getContext());
			sp.update("jianhangzixun_time", CommonUtil.getCurTimeConsult());
			ProductConsultInfo result2 = (ProductConsultInfo) obj;
			
			Gson gson = new Gson();
			String  json = gson.toJson(result2);
			System.out.println("logincha---:" + json);
			
			// The fragment tagged saveDataHome is looked up through the hosting activity, which
			// this cast requires to be a FragmentActivity, and its held photo list is cleared only
			// when that fragment exists.
			SaveHomeViewPagerDataFragment dataFragment = (SaveHomeViewPagerDataFragment) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("saveDataHome");
			if(dataFragment != null){
				dataFragment.setPhotoList(null);
			}


			SharePreferencesUtils.saveProductInfo(getContext(),json);
			
			//登录成功设置用户为自动登陆
			 SharePreferencesUtils.setAutoLogin(getContext(), true);
			
			// Reached only after a successful login followed by the news reply, so auto login is
			// switched on and the home screen opened only for a logged-in user.
			UIManager.getInstance().changeFragment(HomeFragment.class, true, null,true);
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.o2o_change_login, null);
		ViewUtils.inject(this, view);
		//加载震动对象:
		vibrator= (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		return view;
	}

	@Override
	public int getSimpleId() {
		return 5;
	}
}
