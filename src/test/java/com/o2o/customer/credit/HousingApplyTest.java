package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.credit.anju.AnJuApplyFenQi;
import com.o2o.customer.credit.anju.AnJuDetailActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Job 9: a housing merchant's detail and its instalment application with its checks. */
public class HousingApplyTest extends CreditTestBase {

	private AnJuApplyFenQi openApplication() {
		saveUser(standInUser("13800000001"), true);
		Intent intent = new Intent(app(), AnJuDetailActivity.class);
		intent.putExtra("brandId", "1");
		intent.putExtra("titlename", "东易日盛装饰");
		launch(AnJuDetailActivity.class, intent);
		assertEquals("1", waitForRequest("otos/housing/housingdetail.json").param("housingId"));
		waitForText(R.id.tv_brand_title, "东易日盛装饰");
		tap(R.id.bt_tab2_detail);
		return follow(AnJuApplyFenQi.class);
	}

	private static void waitForMessage(final String text) {
		waitFor("the message " + text, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = latestAlertDialog();
				return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
	}

	@Test
	public void theApplicationIsCheckedThenSent() {
		openApplication();
		// the phone is the user's own
		assertEquals("13800000001", ((EditText) view(R.id.et_fenqi3)).getText().toString());
		final int before = requests("otos/housing/applyFenQi.json").size();

		tap(R.id.bt_submitapply);
		waitForMessage("请输入姓名……");
		type((EditText) view(R.id.et_fenqi1), "王明");
		type((EditText) view(R.id.et_fenqi2), "1101");
		tap(R.id.bt_submitapply);
		waitForMessage("请输入正确的身份证号码……");
		type((EditText) view(R.id.et_fenqi2), "110101199001011234");
		type((EditText) view(R.id.et_fenqi6), "80");
		tap(R.id.bt_submitapply);
		waitForMessage("分期金额为2-50万元……");
		assertEquals(before, requests("otos/housing/applyFenQi.json").size());

		type((EditText) view(R.id.et_fenqi6), "20");
		type((EditText) view(R.id.et_fenqi4), "东易日盛装饰");
		tap(R.id.pop_select_fenqi);
		tap(latestPopupButton(R.id.btn_fenqi2));
		assertEquals("24", ((TextView) view(R.id.et_fenqi7)).getText().toString());
		tap(R.id.bt_submitapply);
		Request r = waitForRequest("otos/housing/applyFenQi.json");
		assertEquals("王明", r.param("userName"));
		assertEquals("20", r.param("applayFenqi"));
		assertEquals("24", r.param("applayQishu"));
		assertEquals("东易日盛装饰", r.param("merchantName"));
		waitFor("the success dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = latestAlertDialog();
				return d != null && d.isShowing() && "提交成功".equals(String.valueOf(shadowOf(d).getTitle()));
			}
		});
		assertTrue(backend().store.list("credit_applications").size() > 0);
	}

	private static android.view.View latestPopupButton(int id) {
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
