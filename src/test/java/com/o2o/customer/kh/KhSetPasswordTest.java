package com.o2o.customer.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.elrotro.kh.view.CmsKHEditText;
import com.elrotro.kh.view.PopDialog;
import com.elrotro.kh.view.SetPasswordView;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.util.Map;

import org.junit.Test;

/** The trade and fund passwords (SetPasswordView 260) with their rules, and the fund account opened. */
public class KhSetPasswordTest extends KhTestBase {

	@Test
	public void passwordsFollowTheRulesAndOpenTheAccount() {
		final String mobile = "13900000121";
		resumeAt(mobile, 260, identity());
		((CheckBox) kv(R.id.setpwd_check_same)).setChecked(true);
		idle();
		// all digits equal
		ktype(R.id.edit_tradepwd1, "111111");
		ktype(R.id.edit_tradepwd2, "111111");
		ktap(R.id.btn_next);
		assertEquals("密码不能是相同的数字!", latestToast());
		// sequential digits
		ktype(R.id.edit_tradepwd1, "123456");
		ktype(R.id.edit_tradepwd2, "123456");
		ktap(R.id.btn_next);
		assertEquals("密码不能是连续的数字!", latestToast());
		// the two entries differ
		ktype(R.id.edit_tradepwd1, "135792");
		ktype(R.id.edit_tradepwd2, "135790");
		ktap(R.id.btn_next);
		assertEquals("两次输入密码不一致!", latestToast());
		// too short
		ktype(R.id.edit_tradepwd1, "1357");
		ktype(R.id.edit_tradepwd2, "1357");
		ktap(R.id.btn_next);
		assertEquals("密码长度不合法（长度应为6字节）!", latestToast());
		// a good one opens the fund account
		ktype(R.id.edit_tradepwd1, "135792");
		ktype(R.id.edit_tradepwd2, "135792");
		ktap(R.id.btn_next);
		waitForAlert("回访");
		confirmAlert();
		waitForView(280);
		assertEquals("135792", server().customer(mobile).tradePwd);
		assertEquals("135792", server().customer(mobile).moneyPwd);
		assertNotNull(server().customer(mobile).fundAccount);
		assertTrue(server().funcs().contains(2048));
	}

	@Test
	public void digitsGoingUpAndDownAreNotARun() {
		final String mobile = "13900000122";
		resumeAt(mobile, 260, identity());
		((CheckBox) kv(R.id.setpwd_check_same)).setChecked(true);
		idle();
		// one up, one down, in turn: no run of consecutive digits
		ktype(R.id.edit_tradepwd1, "121212");
		ktype(R.id.edit_tradepwd2, "121212");
		ktap(R.id.btn_next);
		waitForAlert("回访");
		confirmAlert();
		waitForView(280);
		assertEquals("121212", server().customer(mobile).tradePwd);
	}

	@Test
	public void failedBankLinkDialogStaysOpenWithoutBankPassword() {
		Map<Integer, String> m = identity();
		m.put(71, "000501");
		m.put(72, "6225"); // too short: the stand-in refuses the link (2050)
		m.put(73, "招商银行");
		m.put(74, "33");
		resumeAt("13900000123", 260, m);
		// nothing in the flow sends 2050 (its chain starts at this view's uncalled checkCustomeState)
		((SetPasswordView) MyApplication.mMainFlipper.getCurrent()).sentThreePart();
		waitFor("the bank dialog", () -> latestDialog() instanceof PopDialog && latestDialog().isShowing());
		Dialog d = latestDialog();
		tap(d.findViewById(R.id.pop_btn_ok));
		assertEquals("银行密码不能为空!", latestToast());
		assertTrue(d.isShowing());
		type(((CmsKHEditText) d.findViewById(R.id.pop_edit2)).getEdit(), "123456");
		tap(d.findViewById(R.id.pop_btn_ok));
		assertFalse(d.isShowing());
		// the view's own check ran: its trade password is empty
		assertEquals("密码不能为空!", latestToast());
	}
}
