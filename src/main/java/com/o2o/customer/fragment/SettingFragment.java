/*
 * Settings screen that shows the signed-in user's name, phone and head image, and sends each
 * settings row to another fragment or activity. The account row runs a round trip. toMyAccount
 * packs the user id and type, getServiceData posts them through GetEncryptServiceTask with this
 * fragment as callback, and onGetData opens either the password-setup activity or the account
 * activity. When the password activity returns result 1 for request 1, onActivityResult starts the
 * round trip again. The exit button asks for confirmation, then tears down login state and
 * background services and switches to the login fragment.
 */
package com.o2o.customer.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.activity.MyAccountActivity;
import com.o2o.customer.activity.MyAccountSetPasswordActivity;
import com.o2o.customer.activity.PersonalDynamicActivity;
import com.o2o.customer.activity.SettingAddActivity;
import com.o2o.customer.bean.MyAccount;
import com.o2o.customer.entity.MyAccountSetPwdEntity;
import com.o2o.customer.net.GetEncryptServiceTask;
import com.o2o.customer.service.ChatService;
import com.o2o.customer.service.FriendDynamicService;
import com.o2o.customer.utils.CommonUtil;
import com.o2o.customer.utils.SharePreferencesUtils;
import com.o2o.customer.view.UIManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment{
    @ViewInject(R.id.iv_friend_default)
    private ImageView iv_friend_default; 
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone; 
    /**
     * Created in onCreateView before init uses it, so initBitmapUtils must keep running before
     * init.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Request code passed into getServiceData and handed back to onGetData to tell which reply
     * arrived; it is the only case either switch handles.
     */
    private static final int MYACCOUNT = 0;
    @Override
    public void rightClick() {
        
    }

    @Override
    public void leftClick() {
        UIManager.getInstance().goBack();
    }

    @Override
    public int getSimpleId() {
        return 26;
    }
    /**
     * One handler serves all six rows; the switch picks the action by view id.
     */
    @OnClick({R.id.rl_myaccount,R.id.rl_myDetail,R.id.rl_dynamic,R.id.rl_collect,R.id.rl_finalbao,R.id.btn_exit_login})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.rl_myaccount:
                toMyAccount();
                break;
            case R.id.rl_myDetail:          //路由跳转至我的资料页面
                UIManager.getInstance().changeFragment(MyDetailFragment.class, true, null);
                break;
            case R.id.rl_dynamic://好友动态
                // The dynamic page is opened with isSelf set to true, plus the current user's id
                // and head image path.
                Bundle bundle = new Bundle();
                bundle.putInt("myId", getUserInfo().getUserid());
                bundle.putString("headImg",getUserInfo().getHeadimage());
                bundle.putBoolean("isSelf", true);
                startActivity(PersonalDynamicActivity.class, bundle);
                break;
            case R.id.rl_collect:
                UIManager.getInstance().changeFragment(CollectFragment.class, true, null);
                break;
            case R.id.rl_finalbao://最终宝
                Intent intent = new Intent();
                intent.setClass(getContext(), SettingAddActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_exit_login:
                // Nothing is torn down unless the user confirms; the cancel button only closes the
                // dialog.
                showAlertDialog(null,"退出后,将接收不到好友发送的消息!","退出",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Steps run in this order: clear the login through CommonUtil, send the
                        // BaiDuExit request, unbind the chat connection, stop both services, turn
                        // off auto-login, then replace the screen with the login fragment.
                        CommonUtil.exitLogin(getContext(), String.valueOf(GlobalParams.localUserid));
                        /*
                         * 百度推送的unbind
                         */
                        BaiDuExit(getContext());
                        // 退出登录之后，就解绑绑定chat服务
                        if (HomeFragment.conn != null) {
                            // The connection shared from HomeFragment is unbound only when it
                            // exists.
                            getContext().unbindService(HomeFragment.conn);
                        }
                        // service的stopService,退出就停止service
                        Intent mServiceIntent = new Intent(getContext(),ChatService.class);
                        // Both the chat service and the friend dynamic service are stopped, so
                        // neither keeps running after logout.
                        getContext().stopService(mServiceIntent);
                        Intent dynamicServiceIntent = new Intent(getContext(), FriendDynamicService.class);
                        getContext().stopService(dynamicServiceIntent);
                        // 退出登录之后跳转至登录页面,同时设置自动登录为否
                        SharePreferencesUtils.setAutoLogin(getContext(), false);
                        UIManager.getInstance().changeFragment(LoginFragment.class, true, null, true);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }
    
    /**
     * 我的账户
     */
    public void toMyAccount() {
    	// The request carries only the user id and user type; DESPackageEntity turns the entity
    	// into the string that getServiceData wraps into request params.
    	MyAccountSetPwdEntity entity=new MyAccountSetPwdEntity();
		entity.setUserid(getUserInfo().getUserid());
		entity.setUserType(getUserInfo().getUsertype());
    	String desContent=DESPackageEntity(entity);
    	getServiceData(MYACCOUNT,desContent);
    }
    
    /**
     * Builds the URL and params for the given request code and hands them to
     * GetEncryptServiceTask. This fragment is passed as the callback, so the reply lands in
     * onGetData with the same what value. Any code other than MYACCOUNT sends nothing.
     */
    private void getServiceData(int what,String desContent){
		String Url = null;
		RequestParams params=null;
    	switch(what){
    		case MYACCOUNT:
    			Url="https://app.example/otos/virtual/queryvirtualAccountValidation";
    			params=GetEncryptServiceTask.packageParams(desContent);
    			new GetEncryptServiceTask().getEncryptServiceData(params, Url, this, true, what,getContext());
    			break;
    	}
    }
    
    /**
     * Parses the reply as JSON with an integer flag and an optional data object. A flag of -1
     * opens MyAccountSetPasswordActivity for result with request code 1. Any other flag opens
     * MyAccountActivity with data mapped by Gson to MyAccount, or does nothing when data is
     * absent. A missing flag or malformed JSON lands in the catch, where it is printed and
     * otherwise ignored.
     */
    @Override
	public void onGetData(Object obj, int what) {
		
		switch(what){
		case MYACCOUNT:
			String json=(String)obj;
			int flag;
    		try {
				JSONObject jsonObject=new JSONObject(json);
				flag = jsonObject.getInt("flag");
				JSONObject data = null;
	    		if(jsonObject.has("data"))
	    			data = jsonObject.getJSONObject("data");
				if (flag==-1) {
					Intent intent=new Intent();
	                intent.setClass(getContext(), MyAccountSetPasswordActivity.class);
	                startActivityForResult(intent, 1);
				} else {
					if(data!=null)
					{
						Gson gson=new Gson();
						MyAccount data_account = gson.fromJson(data.toString(), MyAccount.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("data", data_account);
		                startActivity(MyAccountActivity.class, bundle);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		// The base handler still runs for every request code, after the reply has been handled
		// here.
		super.onGetData(obj, what);
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the one used for the password activity, together with result code 1
		// retries. The account is then queried again, so a fresh reply decides the next screen.
		if(requestCode==1&&resultCode==1){
			toMyAccount();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
	public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
		// Views are injected into the annotated fields before init, because init writes to
		// tv_name, tv_phone and the image view.
		View view=	inflater.inflate(R.layout.o2o_setting, null);
		 ViewUtils.inject(this, view);
		 initBitmapUtils();
		 init();
		return view;
	}
    
    private void initBitmapUtils() {
        bitmapUtils = new BitmapUtils(getContext());
        // 设置加载中默认图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.head_port_default);
        // 加载失败显示默认图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head_port_default);
    }

    /**
     * Fills the header from the cached user info. The head image address is the server base joined
     * with the relative path from getHeadimage, and the default head picture shows while loading
     * or on failure.
     */
    private void init() {
    	tv_name.setText(getUserInfo().getRelname());
    	tv_phone.setText(getUserInfo().getTelepone());
        bitmapUtils.display(iv_friend_default, "https://app.example" + getUserInfo().getHeadimage());
    }
    
    /**
     * Sends a POST with the user id and fixed state and mobileType values, and nothing waits for
     * it. The reply is only printed and a failure is ignored, so the logout steps after it never
     * depend on its outcome.
     */
    public void BaiDuExit(Context context) {
        HttpUtils http = new HttpUtils();
        // Cached responses expire after 1000 ms, and the request times out after 10000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        http.configTimeout(10000);
        RequestParams params = new RequestParams();
        // The user id is read from stored preferences through the passed context, not from
        // getUserInfo.
        params.addQueryStringParameter("userId",
                "" + SharePreferencesUtils.getUserInfo(context).getUserid());
        params.addQueryStringParameter("state", "-1");
        params.addQueryStringParameter("mobileType", "8");
        http.send(HttpRequest.HttpMethod.POST, "https://app.example/otos/iosToken/updateState", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String result = responseInfo.result;
                            System.out.println("result SettingFragment--" + result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }
}
