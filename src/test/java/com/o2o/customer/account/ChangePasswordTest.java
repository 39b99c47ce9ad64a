package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.o2o.customer.R;
import com.o2o.customer.fragment.ChangePasswordFragment;
import com.o2o.customer.fragment.MyDetailFragment;

import org.junit.Test;

import standin.Request;

/** Change the password; the old one must match. */
public class ChangePasswordTest extends AccountTestSupport {

	@Test
	public void theOldPasswordMustMatch() {
		String phone = "13800001103";
		startLoggedIn(phone);
		MyDetailFragment detail = openMyDetail();
		tap(view(detail, R.id.ll_update_pwd));
		ChangePasswordFragment change = waitForScreen(ChangePasswordFragment.class);

		type((EditText) view(change, R.id.et_orgin_pwd), "notmine");
		type((EditText) view(change, R.id.et_new_pwd), "changed3");
		type((EditText) view(change, R.id.et_confirm_pwd), "changed3");
		tap(view(change, R.id.btn_commit));
		waitForToast("原密码错误");
		assertTrue(currentScreen() instanceof ChangePasswordFragment);
		assertEquals("abc123", userRow(phone).get("password"));

		// the confirmation must repeat the new one
		type((EditText) view(change, R.id.et_orgin_pwd), "abc123");
		type((EditText) view(change, R.id.et_confirm_pwd), "changed4");
		tap(view(change, R.id.btn_commit));
		assertEquals("确认密码不一致", latestToast());

		type((EditText) view(change, R.id.et_confirm_pwd), "changed3");
		tap(view(change, R.id.btn_commit));
		waitForToast("密码修改成功");
		waitForScreen(MyDetailFragment.class);
		assertEquals("changed3", userRow(phone).get("password"));
		Request r = waitForRequest("otos/userVo/psdUpdateView");
		assertFalse("the passwords are not in the URL", r.query.contains("password"));
		assertEquals("newpassword=changed3&oldpassword=abc123", r.body);
		assertEquals("changed3", savedUser().getPassword());
	}
}
