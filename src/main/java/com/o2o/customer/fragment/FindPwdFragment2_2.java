/*
 * Final step of password recovery. It shows the completion layout, sends the user to the login
 * screen when the complete button is pressed, and returns to the previous screen from the left
 * title action.
 */
package com.o2o.customer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.view.UIManager;

public class FindPwdFragment2_2 extends BaseFragment {

    @Override
    public void rightClick() {
    }

    @Override
    public void leftClick() {
        UIManager.getInstance().goBack();
    }
    
    @OnClick({R.id.btn_complete})
    public void onClick(View view){
    	switch (view.getId()) {
		case R.id.btn_complete:
			// The handler is bound by ViewUtils.inject in onCreateView, so it responds only after
			// that call; clicks on any view other than btn_complete are ignored.
			UIManager.getInstance().changeFragment(LoginChangeFragment.class, true, null);
			break;

		default:
			break;
		}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.o2o_find_pwd_complete,null);
        setToMatch(view);
        ViewUtils.inject(this, view);
        return view;
    }

	@Override
	public int getSimpleId() {
		return 15;
	}
}
