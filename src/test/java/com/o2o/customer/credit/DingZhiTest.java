package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Private customisation, from the zone's home to the enrolment with name and phone. */
public class DingZhiTest extends CreditTestBase {

	@Test
	public void enrolWithNameAndPhoneAShortPhoneIsRefused() {
		openCredit();
		tap(R.id.ll_sirendingzhi);
		// the zone asks whether there are customisations; there are, so their list opens
		follow(SiRenDingZhiActivity.class);
		ListView list = view(R.id.list_home_chd);
		waitForRows(list, 3);
		assertTrue(rowTexts(list).contains("高端私人定制：海岛度假"));
		assertTrue(rowTexts(list).contains("2026年12月01日-2027年01月31日"));

		row(list, 0).findViewById(R.id.iv_image).performClick();
		follow(DingZhiYouHuiDetailActivity.class);
		// the user is a target customer of an open customisation: the button enrols
		waitForText(R.id.siren_button, "我要报名");
		assertEquals("1001", waitForRequest("otos/vipCustom/queryApplyStatus").param("userId"));
		tap(R.id.siren_button);
		follow(DingZhiEnrollActivity.class);

		final int before = requests("otos/vipCustom/vipCustomApply").size();
		type((EditText) view(R.id.et_name), "王明");
		type((EditText) view(R.id.et_phone), "1380000");
		tap(R.id.siren_button);
		assertEquals("您输入的手机号码信息内容有误，请检查后重新输入。", latestToast());
		idle();
		assertEquals(before, requests("otos/vipCustom/vipCustomApply").size());

		type((EditText) view(R.id.et_phone), "13800000001");
		tap(R.id.siren_button);
		Request apply = waitForRequest("otos/vipCustom/vipCustomApply");
		assertEquals("王明", apply.param("realName"));
		assertEquals("13800000001", apply.param("userPhone"));
		assertEquals("1", apply.param("vipCustomId"));
		waitFor("the result dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = latestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.dingzhi_msg) != null;
			}
		});
		assertEquals("报名成功，客户经理将与您联系",
				((TextView) latestDialog().findViewById(R.id.dingzhi_msg)).getText().toString());
	}

	@Test
	public void bookAStartedCustomisationWithNameAndPhoneAShortPhoneIsRefused() {
		openCredit();
		tap(R.id.ll_sirendingzhi);
		follow(SiRenDingZhiActivity.class);
		ListView list = view(R.id.list_home_chd);
		waitForRows(list, 3);
		int watches = -1;
		for (int i = 0; i < rows(list); i++) {
			if (textsOf(row(list, i)).contains("私人定制：名表鉴赏会")) {
				watches = i;
			}
		}
		assertTrue(watches >= 0);
		row(list, watches).findViewById(R.id.iv_image).performClick();
		follow(DingZhiYouHuiDetailActivity.class);
		// the customisation has started and the user is one of its target customers: the button books
		waitForText(R.id.siren_button, "立即预约");
		tap(R.id.siren_button);
		follow(DingZhiEnrollActivity.class);
		assertEquals("您可填写以下信息预约，如下期仍有相同内容活动将提前与您联系。",
				((TextView) view(R.id.tv_2)).getText().toString());

		final int before = requests("otos/vipCustom/vipCustomBooking").size();
		type((EditText) view(R.id.et_name), "王明");
		type((EditText) view(R.id.et_phone), "1380000000");
		tap(R.id.siren_button);
		assertEquals("您输入的手机号码信息内容有误，请检查后重新输入。", latestToast());
		idle();
		assertEquals(before, requests("otos/vipCustom/vipCustomBooking").size());

		type((EditText) view(R.id.et_phone), "13800000001");
		tap(R.id.siren_button);
		Request booking = waitForRequest("otos/vipCustom/vipCustomBooking");
		assertEquals("王明", booking.param("realName"));
		assertEquals("13800000001", booking.param("userPhone"));
		assertEquals("2", booking.param("vipCustomId"));
		assertEquals("1001", booking.param("userId"));
		assertEquals(0, requests("otos/vipCustom/vipCustomApply").size());
		waitFor("the result dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = latestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.dingzhi_msg) != null;
			}
		});
		assertEquals("预约成功，客户经理将与您联系",
				((TextView) latestDialog().findViewById(R.id.dingzhi_msg)).getText().toString());
	}

	@Test
	public void aCustomisationForOthersOnlyShowsTheMessage() {
		Intent intent = new Intent();
		saveUser(standInUser("13800000001"), true);
		intent.setClass(app(), DingZhiYouHuiDetailActivity.class);
		intent.putExtra("id", 3);
		intent.putExtra("contentType", 2);
		intent.putExtra("contentUrl", "");
		launch(DingZhiYouHuiDetailActivity.class, intent);
		waitForText(R.id.siren_button, "报名中");
		tap(R.id.siren_button);
		waitForRequest("otos/vipCustom/getSubmitMsg");
		waitFor("the message dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = latestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.dingzhi_msg) != null;
			}
		});
		assertEquals("您不是「私人定制：红酒品鉴」的目标客户，可联系您的客户经理了解详情",
				((TextView) latestDialog().findViewById(R.id.dingzhi_msg)).getText().toString());
	}

	@Test
	public void withoutCustomisationsTheTemporaryScreenOpens() {
		backend().store.list("credit_vip").clear();
		openCredit();
		tap(R.id.ll_sirendingzhi);
		waitForRequest("otos/vipCustom/getVipCustomList");
		follow(DingZhiTemporaryActivity.class);
	}
}
