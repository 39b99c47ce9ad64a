package com.o2o.customer.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.o2o.customer.R;
import com.o2o.customer.activity.ChatMessageActivitySecond;
import com.o2o.customer.fragment.DrawMoneyFragment;
import com.o2o.customer.view.UIManager;

import org.junit.Test;

/** Contact my customer manager: the bound manager's chat, or the offer to find one. */
public class ConnectManagerTest extends FriendsTestSupport {

	/** the large withdrawal booking screen's 预约 button calls PromptManager.connectManager */
	private void consultFromTheDrawMoneyScreen() {
		UIManager.getInstance().changeFragment(DrawMoneyFragment.class, true, null);
		DrawMoneyFragment draw = waitForScreen(DrawMoneyFragment.class);
		tap(view(draw, R.id.btn_order));
	}

	@Test
	public void withABoundManagerTheChatOpens() {
		startLoggedIn("13800000001");
		consultFromTheDrawMoneyScreen();
		waitForRequest("otos/oto/inter/bindingCustomerManager");
		Intent chat = waitForStartedActivity(ChatMessageActivitySecond.class);
		assertEquals(2001, chat.getIntExtra("friendId", -1));
		assertEquals("张经理", chat.getStringExtra("friendName"));
	}

	@Test
	public void withoutOneThePopupOffersTheManagerSearch() {
		startLoggedIn("13800000002");
		consultFromTheDrawMoneyScreen();
		waitForRequest("otos/oto/inter/bindingCustomerManager");
		waitFor("the popup", () -> org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow() != null
				&& org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().isShowing());
	}
}
