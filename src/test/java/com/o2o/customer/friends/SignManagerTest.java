package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.o2o.customer.R;
import com.o2o.customer.activity.CustomerSignManagerActivity;
import com.o2o.customer.activity.FriendInformationActivity;

import org.junit.Test;

/** Request signing with a manager: name and ID number checked, the request reaches the stand-in. */
public class SignManagerTest extends FriendsTestSupport {

	@Test
	public void theSigningRequestReachesTheStandIn() {
		FriendInformationActivity info = openProfileByPhone("13800000001", "13900000001");
		waitFor("the signing button", () -> info.findViewById(R.id.bt_request_qianyue).getVisibility() == View.VISIBLE);
		tap(info.findViewById(R.id.bt_request_qianyue));
		Dialog d = latestDialog();
		tap(d.findViewById(R.id.bt_sign));
		CustomerSignManagerActivity sign = follow(CustomerSignManagerActivity.class);

		// an ID number that fails its check is refused
		type((EditText) sign.findViewById(R.id.et_name), "王明");
		type((EditText) sign.findViewById(R.id.et_identity_card), "110105194912310021");
		tap(sign.findViewById(R.id.btn_next));
		idle();
		assertEquals(0, backend().requests("otos/userSign/customerApplySignReq").size());

		type((EditText) sign.findViewById(R.id.et_identity_card), "11010519491231002X");
		tap(sign.findViewById(R.id.btn_next));
		tap(latestPopup().getContentView().findViewById(R.id.tv_confirm));
		waitForRequest("otos/userSign/customerApplySignReq");
		waitForToast("请求已经发出,请您耐心等待");
		assertEquals(1, countRows("signRequests", "managerUserId", "2001", "userIDNo", "11010519491231002X"));
	}
}
