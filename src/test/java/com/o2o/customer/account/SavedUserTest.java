package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;

import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.LoginFragment;
import com.o2o.customer.fragment.RegistFragmentFirst;

import org.junit.Test;

/** Which screen the start opens follows the saved user and its auto-login. */
public class SavedUserTest extends AccountTestSupport {

	@Test
	public void noSavedUserOpensRegistration() {
		startApp();
		assertEquals(RegistFragmentFirst.class, waitForScreen(RegistFragmentFirst.class).getClass());
	}

	@Test
	public void aSavedUserWithoutAutoLoginOpensTheLogin() {
		saveUser(standInUser("13800000002"), false);
		startApp();
		waitForScreen(LoginFragment.class);
	}

	@Test
	public void aSavedUserWithAutoLoginOpensHome() {
		saveUser(standInUser("13800000002"), true);
		startApp();
		waitForScreen(HomeFragment.class);
	}
}
