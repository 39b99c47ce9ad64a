package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.BaseFragment;
import com.o2o.customer.fragment.FindPwdFragment1;
import com.o2o.customer.fragment.FindPwdFragment1_1;
import com.o2o.customer.fragment.FindPwdFragment2;
import com.o2o.customer.fragment.FindPwdFragment2_1;
import com.o2o.customer.fragment.FindPwdFragment2_1_1;
import com.o2o.customer.fragment.FindPwdFragment2_2;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.LoginChangeFragment;
import com.o2o.customer.fragment.LoginFragment;
import com.o2o.customer.fragment.RegistFragmentFirst;

import java.util.concurrent.Callable;

import org.junit.Test;

import standin.Request;

/** A forgotten password, both flows; then the new one logs in and the old one does not. */
public class FindPasswordTest extends AccountTestSupport {

	@Test
	public void theSavedUserResetsThePasswordFromTheLoginScreen() {
		String phone = "13800001101";
		saveUser(standInUser(phone), false);
		startApp();
		LoginFragment login = waitForScreen(LoginFragment.class);
		tap(view(login, R.id.btn_retrieve_pwd));
		assertEquals(phone, waitForRequest("otos/userVo/passSms2").param("telepone"));

		FindPwdFragment1 code = waitForScreen(FindPwdFragment1.class);
		assertEquals(phone, ((TextView) view(code, R.id.tv_phonenumber)).getText().toString());
		type((EditText) view(code, R.id.et_check), smsCode(phone));
		tap(view(code, R.id.btn_next));

		FindPwdFragment1_1 pwd = waitForScreen(FindPwdFragment1_1.class);
		type((EditText) view(pwd, R.id.et_pwd), "newpass1");
		type((EditText) view(pwd, R.id.et_repwd), "newpass1");
		tap(view(pwd, R.id.btn_commit));
		waitForToast("密码更改成功");
		Request r = waitForRequest("otos/userVo/psdUpdate");
		assertFalse("the password is not in the URL", r.query.contains("password"));
		assertEquals("password=newpass1", r.body);
		login = waitForScreen(LoginFragment.class);

		type((EditText) view(login, R.id.et_pwd), "abc123");
		tap(view(login, R.id.btn_login));
		waitForToast("密码错误");
		assertTrue(currentScreen() instanceof LoginFragment);
		type((EditText) view(login, R.id.et_pwd), "newpass1");
		tap(view(login, R.id.btn_login));
		waitForScreen(HomeFragment.class);
	}

	@Test
	public void aUserResetsThePasswordWithThePhoneNumber() {
		String phone = "13800001102";
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		tap(view(first, R.id.btn_login));
		LoginChangeFragment login = waitForScreen(LoginChangeFragment.class);
		tap(view(login, R.id.btn_find_pwd));

		FindPwdFragment2 number = waitForScreen(FindPwdFragment2.class);
		type((EditText) view(number, R.id.et_phonenumber), phone);
		tap(view(number, R.id.btn_commit));
		FindPwdFragment2_1 code = waitForScreen(FindPwdFragment2_1.class);
		assertEquals(phone, ((TextView) view(code, R.id.tv_phonenumber)).getText().toString());
		final TextView timer = view(code, R.id.tv_timer);
		waitFor("the countdown", new Callable<Boolean>() {
			public Boolean call() {
				return timer.getText().toString().matches("\\d+秒后重新发送");
			}
		});
		type((EditText) view(code, R.id.et_check), smsCode(phone));
		tap(view(code, R.id.btn_commit));

		FindPwdFragment2_1_1 pwd = waitForScreen(FindPwdFragment2_1_1.class);
		type((EditText) view(pwd, R.id.et_pwd), "newpass2");
		tap(view(pwd, R.id.btn_commit));
		FindPwdFragment2_2 done = waitForScreen(FindPwdFragment2_2.class);
		assertEquals("newpass2", userRow(phone).get("password"));
		Request r = waitForRequest("otos/userVo/psdUpdate");
		assertFalse("the password is not in the URL", r.query.contains("password"));
		assertEquals("password=newpass2", r.body);
		tap(view(done, R.id.btn_complete));

		login = waitForScreen(LoginChangeFragment.class);
		type((EditText) view(login, R.id.et_telephone), phone);
		type((EditText) view(login, R.id.et_pwd), "abc123");
		tap(view(login, R.id.btn_login));
		waitForToast("用户名或密码错误");
		type((EditText) view(login, R.id.et_pwd), "newpass2");
		tap(view(login, R.id.btn_login));
		waitForScreen(HomeFragment.class);
		assertEquals(phone, savedUser().getTelepone());
	}

	@Test
	public void anUnknownNumberGetsNoCode() {
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		tap(view(first, R.id.btn_login));
		LoginChangeFragment login = waitForScreen(LoginChangeFragment.class);
		tap(view(login, R.id.btn_find_pwd));
		FindPwdFragment2 number = waitForScreen(FindPwdFragment2.class);
		type((EditText) view(number, R.id.et_phonenumber), "13999999999");
		tap(view(number, R.id.btn_commit));
		waitForToast("该手机号未注册");
		assertTrue(currentScreen() instanceof FindPwdFragment2);
	}
}
