/*
 * Lets the user enter a new password during password recovery and submits it for the current user.
 * Typing toggles a clear icon, and the commit button validates the trimmed text and posts it. The
 * server reply arrives in onGetData, which moves on to the completion screen on success or shows a
 * failure toast otherwise.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.GlobalParams;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.UserPsdUpdateResponse;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

public class FindPwdFragment2_1_1 extends BaseFragment {

	@ViewInject(R.id.et_pwd)
    private EditText et_pwd;
	@ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
	@ViewInject(R.id.btn_commit)
	private Button btn_commit;
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.o2o_regist_2,null);
        // Injection must run before setListener, because the listener is attached to et_pwd, which
        // stays null until ViewUtils fills the annotated fields from this view.
        ViewUtils.inject(this, view);
        setListener();
        return view;
    }

    private void setListener() {
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Only emptiness matters here: the clear icon is visible when there is at least
                // one character and hidden, keeping its space, when the field is empty.
                if (TextUtils.isEmpty(s))
                    iv_delete.setVisibility(View.INVISIBLE);
                else
                    iv_delete.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick({R.id.iv_delete,R.id.btn_commit})
    public void OnClick(View view) {
        switch (view.getId()) {
        case R.id.iv_delete:
            // Clearing the field fires onTextChanged with empty text, which hides the clear icon
            // again.
            et_pwd.setText("");
            break;
        case R.id.btn_commit:
            checkPwd();
            break;
        }
    }
    
    /**
	 * 验证密码
	 */
	private void checkPwd() {
		// Whitespace is trimmed before both checks, so a value made only of spaces is reported as
		// empty rather than as a format error.
		String pwd = et_pwd.getText().toString().trim();
		
		if(TextUtils.isEmpty(pwd)){
			Toast.makeText(getContext().getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Only length is checked, 6 to 20 characters of any kind: "abc12" (5 characters) is
		// rejected and "abc123" is accepted. The dot does not match line terminators.
		String regex = "^.{6,20}$";
		boolean result = pwd.matches(regex);
		if(result){
			getArguments();
			getServiceData(pwd);
		}else{
			Toast.makeText(getContext().getApplicationContext(), "密码格式错误，密码为6-20位", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取服务器数据
	 */
	private void getServiceData(String pwd) {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("userid", GlobalParams.userid);
		// The user id from GlobalParams goes in the query string, while the password goes in the
		// POST body.
		rp.addBodyParameter("password", pwd);
		GetServiceTask<UserPsdUpdateResponse> task = new GetServiceTask<UserPsdUpdateResponse>();
		task.getServiceDataThroughPost(rp, "https://www.app.example/otos/userVo/psdUpdate", this, true, UserPsdUpdateResponse.class);
	}
	
	@Override
	public void onGetData(Object obj, int what) {
		UserPsdUpdateResponse result = (UserPsdUpdateResponse) obj;
		// A flag of 1 is the only success value; any other flag shows the failure toast and leaves
		// the user on this screen to try again.
		if(result.getFlag() == 1){
			Toast.makeText(getContext().getApplicationContext(), "密码更改成功", Toast.LENGTH_SHORT).show();
			UIManager.getInstance().changeFragment(FindPwdFragment2_2.class, true, null);
		}else{
			Toast.makeText(getContext().getApplicationContext(), "密码更改失败", Toast.LENGTH_SHORT).show();
		}
	}
	
    @Override
    public void rightClick() {
    }

    @Override
    public void leftClick() {
        UIManager.getInstance().goBack();
    }

	@Override
	public int getSimpleId() {
		return 7;
	}
}
