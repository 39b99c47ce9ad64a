package com.o2o.customer.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.FindPayPwdActivity1;
import com.o2o.customer.activity.FindPayPwdActivity2;
import com.o2o.customer.activity.FindPayPwdActivity3;
import com.o2o.customer.activity.FindPayPwdActivity4;
import com.o2o.customer.activity.MyAccountUpdatePasswordActivity;
import com.o2o.customer.activity.RedPacketActivity;
import com.o2o.customer.activity.UpdatePayPwdActivity1;
import com.o2o.customer.activity.UpdatePayPwdSMSActivity;

import org.junit.Test;

/** Changing the pay password (a wrong old one is refused) and recovering it. */
public class PayPasswordTest extends RedPacketTestBase {

	/** hub → more → pay password */
	private void openPasswordScreen() {
		setPayPassword(ME_ID, PAY_PASSWORD);
		setBalances(ME_ID, 50.0, 300);
		openHub();
		tap(R.id.iv_right);
		latestPopup().getContentView().findViewById(R.id.btn_pwd).performClick();
		idle();
		follow(MyAccountUpdatePasswordActivity.class);
	}

	@Test
	public void changesThePasswordAfterTheSmsCode() {
		openPasswordScreen();
		tap(R.id.rl_update_pwd);
		follow(UpdatePayPwdSMSActivity.class);
		assertEquals(ME_PHONE, ((TextView) view(R.id.tv_phonenumber)).getText().toString());
		type(view(R.id.et_check), "0");
		tap(R.id.btn_next);
		waitForToast("验证码验失败!");
		type(view(R.id.et_check), smsCode(ME_ID));
		tap(R.id.btn_next);

		follow(UpdatePayPwdActivity1.class);
		type(view(R.id.et_pwd), "999999");
		type(view(R.id.et_new_pwd), "222222");
		tap(R.id.btn_commit);
		waitForToast("输入的旧密码错误");
		assertEquals(md5(PAY_PASSWORD), payPassword(ME_ID));

		type(view(R.id.et_pwd), PAY_PASSWORD);
		tap(R.id.btn_commit);
		waitForToast("修改密码成功");
		assertEquals(md5("222222"), payPassword(ME_ID));
		follow(RedPacketActivity.class);
	}

	@Test
	public void cancelClosesTheNewPasswordScreen() {
		openPasswordScreen();
		tap(R.id.rl_update_pwd);
		follow(UpdatePayPwdSMSActivity.class);
		type(view(R.id.et_check), smsCode(ME_ID));
		tap(R.id.btn_next);

		UpdatePayPwdActivity1 screen = follow(UpdatePayPwdActivity1.class);
		type(view(R.id.et_pwd), "999999");
		tap(R.id.btn_cancle);
		assertEquals("", ((TextView) view(R.id.et_pwd)).getText().toString());
		assertTrue(screen.isFinishing());
		assertEquals(md5(PAY_PASSWORD), payPassword(ME_ID));
	}

	@Test
	public void recoversThePasswordWithTheSmsCodeAndTheAnswer() {
		openPasswordScreen();
		tap(R.id.rl_find_pwd);
		follow(FindPayPwdActivity1.class);
		type(view(R.id.et_check), smsCode(ME_ID));
		tap(R.id.btn_next);

		follow(FindPayPwdActivity2.class);
		assertEquals(QUESTION, ((TextView) view(R.id.tv_code_name)).getText().toString());
		type(view(R.id.et_answer), "李四");
		tap(R.id.btn_next);
		waitForToast("密保答案错误");
		type(view(R.id.et_answer), ANSWER);
		tap(R.id.btn_next);

		follow(FindPayPwdActivity3.class);
		type(view(R.id.et_new_pwd), "333333");
		type(view(R.id.et_sure_pwd), "333334");
		tap(R.id.btn_commit);
		assertEquals("两次密码不一致", latestToast());
		type(view(R.id.et_sure_pwd), "333333");
		tap(R.id.btn_commit);
		follow(FindPayPwdActivity4.class);
		assertEquals(md5("333333"), payPassword(ME_ID));
		tap(R.id.btn_complete);
	}
}
