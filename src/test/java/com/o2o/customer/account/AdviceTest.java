package com.o2o.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.AdviceActivity;
import com.o2o.customer.activity.SettingAddActivity;
import com.o2o.customer.fragment.SettingFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.Request;

/** Feedback reaches the stand-in; an empty text is refused. */
public class AdviceTest extends AccountTestSupport {

	@Test
	public void sendsFeedbackAndThanks() {
		startLoggedIn("13800000002");
		SettingFragment settings = openSettings();
		tap(view(settings, R.id.rl_finalbao));
		follow(SettingAddActivity.class);
		tap(R.id.advice_give);
		final AdviceActivity advice = follow(AdviceActivity.class);

		// nothing (or only blanks) to send: the send button stays off
		Button send = view(R.id.bt_send);
		assertFalse(send.isEnabled());
		type((EditText) view(R.id.et_content), "   ");
		assertFalse(send.isEnabled());
		assertEquals("0/500", ((TextView) view(R.id.tv_adviceleft)).getText().toString());

		type((EditText) view(R.id.et_content), "希望增加夜间模式");
		assertTrue(send.isEnabled());
		assertEquals("8/500", ((TextView) view(R.id.tv_adviceleft)).getText().toString());
		tap(send);

		Request r = waitForRequest("otos/mailController/feedBack");
		assertEquals("希望增加夜间模式", r.param("content"));
		assertEquals("13800000002", r.param("telephone"));
		waitFor("the thanks", () -> latestDialog() != null && latestDialog().isShowing()
				&& texts(latestDialog().getWindow().getDecorView()).contains("感谢您的反馈！"));
		List<Map<String, Object>> feedback = backend().store.list("feedback");
		assertEquals("希望增加夜间模式", feedback.get(feedback.size() - 1).get("content"));
		advance(2600);
		assertTrue(advice.isFinishing());
	}
}
