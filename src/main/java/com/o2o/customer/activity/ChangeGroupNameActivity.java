/*
 * Renames a friend group. onCreate reads groupName and groupId from the launching intent and puts
 * the name in the edit field. The right button posts the trimmed text, the user id, the group id
 * and the bank id to updateGroupName. On a reply with code 1, onGetData hands the new name back
 * with result code 1, refreshes FriendsFragment if UIManager holds one, and closes. Any other code
 * shows the error message and closes as well.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.response.CommonResponse;
import com.o2o.customer.fragment.FriendsFragment;
import com.o2o.customer.net.GetServiceTask;
import com.o2o.customer.view.UIManager;

public class ChangeGroupNameActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView mImgLeft;

	@ViewInject(R.id.iv_right)
	private TextView mImgRight;

	@ViewInject(R.id.tv_title)
	private TextView mTcTitle;

	@ViewInject(R.id.edt_group_name)
	private EditText mEdtGroupName;

	private String groupName;
	private String groupId;

	@OnClick(value = { R.id.iv_left, R.id.iv_right })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// Sends the request as typed; the name is not checked for being empty here.
			gotoNetWork();
			break;
		default:
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.o2o_change_group_name);
		ViewUtils.inject(this);
		initDate();

	}

	private void gotoNetWork() {
		RequestParams params = new RequestParams();
		// The user id is turned into a string by concatenating it with an empty string.
		params.addQueryStringParameter("groupuserid", getUserInfo().getUserid()+"");
		params.addQueryStringParameter("groupid", groupId);
		params.addQueryStringParameter("groupName", mEdtGroupName.getText().toString().trim());
		params.addQueryStringParameter("bankId", getUserInfo().getBANKDISTINGUISHID());
		GetServiceTask<CommonResponse> serviceTask = new GetServiceTask<CommonResponse>();
		serviceTask.getServiceData4Post(params, "https://www.service.example/otos/oto/inter/updateGroupName", this, true, CommonResponse.class, 0, this);

	}

	@Override
	public void onGetData(Object obj, int what) {
		CommonResponse cResponse = (CommonResponse) obj;
		if (cResponse.getCode() == 1) {
			showCustomToast(cResponse.getMessage());
			Intent intent = new Intent();
			intent.putExtra("groupName", mEdtGroupName.getText().toString().trim());
			// The caller receives result code 1 and the trimmed name under "groupName"; the
			// failure branch sets no result.
			setResult(1, intent);
			
			// The lookup can return null when no FriendsFragment is registered, so refresh is
			// skipped then.
			FriendsFragment targetFragment = (FriendsFragment) UIManager.getInstance().getTargetFragment("FriendsFragment");
			if (targetFragment != null) {
				targetFragment.refresh();
			}
			
			finish();			
		} else {
			showCustomToast(cResponse.getErrorMsg());
			finish();
		}
	}

	private void initDate() {
		Intent intent = getIntent();
		groupName = intent.getStringExtra("groupName");
		groupId = intent.getStringExtra("groupId");
		 // Logs the id; it is the string "null" when the intent carried no groupId.
		 Log.e("---initDate", groupId+"");
		mEdtGroupName.setText(groupName);
	}

}
