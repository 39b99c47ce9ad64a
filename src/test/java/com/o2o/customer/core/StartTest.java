package com.o2o.customer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.AppTestBase;
import com.o2o.customer.R;
import com.o2o.customer.bean.Person;
import com.o2o.customer.fragment.LoginFragment;
import com.o2o.customer.fragment.RegistFragmentFirst;

import org.junit.Test;

/** The start: launcher → splash → guide → MainActivity and the first screen it picks. */
public class StartTest extends AppTestBase {

	@Test
	public void withNoSavedUserTheStartOpensRegistration() {
		startApp();

		RegistFragmentFirst screen = waitForScreen(RegistFragmentFirst.class);
		// the title bar of the registration screen and its phone field
		assertEquals("注册", ((TextView) view(R.id.tv_title)).getText().toString());
		EditText phone = view(screen, R.id.et_regist_phonenumber);
		assertTrue(phone.isShown());
		assertTrue(screenTexts().contains("获取验证码"));
		// the form spans the screen's width
		assertEquals(current.getResources().getDisplayMetrics().widthPixels, screen.getView().getWidth());
	}

	@Test
	public void withASavedUserTheStartOpensTheLoginScreen() {
		Person user = standInUser("13800000001");
		saveUser(user, false);

		startApp();

		LoginFragment screen = waitForScreen(LoginFragment.class);
		// the saved user is shown, only the password is asked for
		assertEquals(user.getRelname(), ((TextView) view(screen, R.id.tv_name)).getText().toString());
		EditText pwd = view(screen, R.id.et_pwd);
		assertEquals("", pwd.getText().toString());
		assertTrue(screenTexts().contains("登录"));
	}
}
