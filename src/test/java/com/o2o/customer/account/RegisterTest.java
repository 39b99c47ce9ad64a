package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.MainActivity;
import com.o2o.customer.R;
import com.o2o.customer.activity.Regist4Activity;
import com.o2o.customer.bean.Person;
import com.o2o.customer.fragment.BaseFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.LoginChangeFragment;
import com.o2o.customer.fragment.RegistFragment1;
import com.o2o.customer.fragment.RegistFragment2;
import com.o2o.customer.fragment.RegistFragment3;
import com.o2o.customer.fragment.RegistFragmentFirst;
import com.o2o.customer.fragment.ServiceItemFragment;
import com.o2o.customer.utils.SharePreferencesUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

import standin.Request;

/** Register, from the first screen and from the login screens. */
public class RegisterTest extends AccountTestSupport {

	@Test
	public void registersFromTheFirstScreenAndLandsLoggedInAtHome() {
		String phone = "13900000101";
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);

		type((EditText) view(first, R.id.et_regist_phonenumber), phone);
		tap(view(first, R.id.btn_check_number));
		assertEquals(phone, waitForRequest("otos/userVo/UserSms").param("telepone"));

		// the code screen: the number, the resend timer counting down
		RegistFragment3 code = waitForScreen(RegistFragment3.class);
		assertEquals(phone, ((TextView) view(code, R.id.tv_phonenumber)).getText().toString());
		final TextView timer = view(code, R.id.tv_timer);
		waitFor("the countdown", new Callable<Boolean>() {
			public Boolean call() {
				return timer.getText().toString().matches("\\d+秒后重新发送");
			}
		});
		type((EditText) view(code, R.id.et_check), smsCode(phone));
		tap(view(code, R.id.btn_next));

		RegistFragment2 pwd = waitForScreen(RegistFragment2.class);
		type((EditText) view(pwd, R.id.et_pwd), "secret88");
		type((EditText) view(pwd, R.id.et_repwd), "secret88");
		tap(view(pwd, R.id.btn_commit));

		// nickname (the default avatar), no invite code
		final Regist4Activity profile = follow(Regist4Activity.class);
		assertEquals("the campaign phase running now", 2, profile.getIntent().getIntExtra("code", 0));
		type((EditText) view(R.id.et_name), "小新");
		assertEquals("2/20", ((TextView) view(R.id.tv_length)).getText().toString());
		tap(R.id.btn_complete);
		waitFor("the profile screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return profile.isFinishing();
			}
		});
		returnToPrevious();
		waitForScreen(HomeFragment.class);

		// logged in: the user is saved with auto-login, and the stand-in knows the password and name
		Person saved = savedUser();
		assertEquals("小新", saved.getRelname());
		assertEquals(phone, saved.getTelepone());
		assertTrue(SharePreferencesUtils.getAutoLogin(app()));
		Map<String, Object> row = userRow(phone);
		assertEquals("secret88", row.get("password"));
		Request set = waitForRequest("otos/userVo/psdUpdate");
		assertFalse("the password is not in the URL", set.query.contains("password"));
		assertEquals("password=secret88", set.body);
		assertEquals("小新", row.get("relname"));
		assertEquals(String.valueOf(row.get("userid")), String.valueOf(saved.getUserid()));
		Request register = waitForRequest("otos/oto/act/userInfoRegister");
		assertNotNull("the avatar is uploaded", register.files.get("photo"));
	}

	@Test
	public void registersFromTheLoginScreensWithAnInviteCode() {
		String phone = "13900000102";
		startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		tap(view(first, R.id.btn_login));
		BaseFragment login = waitForScreen(LoginChangeFragment.class);
		tap(view(login, R.id.btn_reg_account));

		RegistFragment1 regist = waitForScreen(RegistFragment1.class);
		type((EditText) view(regist, R.id.et_regist_phonenumber), phone);
		tap(view(regist, R.id.btn_check_number));
		RegistFragment3 code = waitForScreen(RegistFragment3.class);
		type((EditText) view(code, R.id.et_check), smsCode(phone));
		tap(view(code, R.id.btn_next));
		RegistFragment2 pwd = waitForScreen(RegistFragment2.class);
		type((EditText) view(pwd, R.id.et_pwd), "secret99");
		type((EditText) view(pwd, R.id.et_repwd), "secret99");
		tap(view(pwd, R.id.btn_commit));

		final Regist4Activity profile = follow(Regist4Activity.class);
		type((EditText) view(R.id.et_name), "小白");
		type((EditText) view(R.id.et_invitation_code), "WM01");
		tap(R.id.btn_complete);
		assertEquals("WM01", waitForRequest("otos/InvitationCode/isinviteCodeExist").param("inviteCode"));
		waitFor("the profile screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return profile.isFinishing();
			}
		});
		returnToPrevious();
		waitForScreen(HomeFragment.class);
		assertEquals("小白", savedUser().getRelname());
		assertEquals("WM01", userRow(phone).get("invitedBy"));
	}

	@Test
	public void theTermsLinkOpensTheServiceTexts() {
		MainActivity main = startApp();
		BaseFragment first = waitForScreen(RegistFragmentFirst.class);
		tap(view(first, R.id.tv_service));
		ServiceItemFragment terms = waitForScreen(ServiceItemFragment.class);
		assertFalse(((TextView) view(terms, R.id.tv_privacy)).getText().toString().isEmpty());
		assertFalse(((TextView) view(terms, R.id.tv_service)).getText().toString().isEmpty());
		assertNotNull(main);
	}
}
