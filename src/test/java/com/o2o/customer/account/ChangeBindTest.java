package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.ChangeBindFragment;
import com.o2o.customer.fragment.ChangeBindFragment1;
import com.o2o.customer.fragment.ChangeBindSuccessFragment;
import com.o2o.customer.fragment.MyDetailFragment;

import org.junit.Test;

/** Change the bound phone. */
public class ChangeBindTest extends AccountTestSupport {

	@Test
	public void bindsANewPhone() {
		String phone = "13800001104";
		String newPhone = "13900001104";
		startLoggedIn(phone);
		MyDetailFragment detail = openMyDetail();
		tap(view(detail, R.id.ll_change_bind));

		ChangeBindFragment bind = waitForScreen(ChangeBindFragment.class);
		assertEquals(phone, ((TextView) view(bind, R.id.tv_phone)).getText().toString());
		type((EditText) view(bind, R.id.et_new_phone), newPhone);
		tap(view(bind, R.id.btn_next));
		assertEquals(newPhone, waitForRequest("otos/userVo/UserSms").param("telepone"));

		ChangeBindFragment1 code = waitForScreen(ChangeBindFragment1.class);
		assertEquals(newPhone, ((TextView) view(code, R.id.tv_phonenumber)).getText().toString());
		type((EditText) view(code, R.id.et_check), smsCode(newPhone));
		tap(view(code, R.id.btn_next));

		ChangeBindSuccessFragment done = waitForScreen(ChangeBindSuccessFragment.class);
		assertEquals(newPhone, ((TextView) view(done, R.id.tv_phone)).getText().toString());
		assertEquals(newPhone, savedUser().getTelepone());
		assertEquals(newPhone, userRowById(1104).get("telepone"));
		assertNull(userRow(phone));
		tap(view(done, R.id.btn_complete));
		waitForScreen(MyDetailFragment.class);
	}

	@Test
	public void aNumberOfAnotherUserCannotBeBound() {
		startLoggedIn("13800000002");
		MyDetailFragment detail = openMyDetail();
		tap(view(detail, R.id.ll_change_bind));
		ChangeBindFragment bind = waitForScreen(ChangeBindFragment.class);
		type((EditText) view(bind, R.id.et_new_phone), "13800000001");
		tap(view(bind, R.id.btn_next));
		waitForToast("该手机号已注册");
	}
}
