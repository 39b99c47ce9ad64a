package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.o2o.customer.R;
import com.o2o.customer.fragment.BaseFragment;
import com.o2o.customer.fragment.RegistFragment2;
import com.o2o.customer.fragment.RegistFragment3;
import com.o2o.customer.fragment.RegistFragmentFirst;

import org.junit.Test;

/** The checks registration rests on: the phone number, the agreement, the SMS code, the passwords. */
public class RegisterRulesTest extends AccountTestSupport {

	@Test
	public void aPhoneNumberThatIsNotElevenDigitsIsRefused() {
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		int before = requests("otos/userVo/UserSms").size();
		type((EditText) view(first, R.id.et_regist_phonenumber), "1390000");
		tap(view(first, R.id.btn_check_number));
		assertEquals("手机号码错误", latestToast());
		assertEquals(before, requests("otos/userVo/UserSms").size());
		assertTrue(currentScreen() instanceof RegistFragmentFirst);
	}

	@Test
	public void withoutTheAgreementNoCodeIsSent() {
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		tap(view(first, R.id.btn_status));
		type((EditText) view(first, R.id.et_regist_phonenumber), "13900000103");
		tap(view(first, R.id.btn_check_number));
		assertEquals("请认真阅读服务协议", latestToast());
		assertTrue(currentScreen() instanceof RegistFragmentFirst);
	}

	@Test
	public void aRegisteredNumberGetsNoCode() {
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		type((EditText) view(first, R.id.et_regist_phonenumber), "13800000001");
		tap(view(first, R.id.btn_check_number));
		waitForToast("该手机号已注册");
		assertTrue(currentScreen() instanceof RegistFragmentFirst);
	}

	@Test
	public void aWrongCodeAndDifferingOrShortPasswordsAreRefused() {
		String phone = "13900000104";
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		type((EditText) view(first, R.id.et_regist_phonenumber), phone);
		tap(view(first, R.id.btn_check_number));
		RegistFragment3 code = waitForScreen(RegistFragment3.class);
		String right = smsCode(phone);
		type((EditText) view(code, R.id.et_check), right.equals("111111") ? "222222" : "111111");
		tap(view(code, R.id.btn_next));
		waitForToast("验证码错误");
		assertTrue(currentScreen() instanceof RegistFragment3);

		// a wrong try does not spend the code
		type((EditText) view(code, R.id.et_check), right);
		tap(view(code, R.id.btn_next));
		RegistFragment2 pwd = waitForScreen(RegistFragment2.class);
		int before = requests("otos/userVo/psdUpdate").size();
		type((EditText) view(pwd, R.id.et_pwd), "secret11");
		type((EditText) view(pwd, R.id.et_repwd), "secret12");
		tap(view(pwd, R.id.btn_commit));
		assertEquals("两次密码不一致", latestToast());
		type((EditText) view(pwd, R.id.et_pwd), "abc");
		type((EditText) view(pwd, R.id.et_repwd), "abc");
		tap(view(pwd, R.id.btn_commit));
		assertEquals("密码格式错误，密码为6-20位", latestToast());
		assertEquals(before, requests("otos/userVo/psdUpdate").size());
	}
}
