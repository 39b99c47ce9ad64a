package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.credit.anju.AnJuApplyFenQi;
import com.o2o.customer.credit.anju.AnJuDetailActivity;
import com.o2o.customer.credit.anju.AnJuMengDianListActivity;
import com.o2o.customer.credit.anju.AnJuMoreActivity;
import com.o2o.customer.credit.anju.AnJuSearchActivity;
import com.o2o.customer.credit.anju.AnJuSearchResultActivity;
import com.o2o.customer.credit.anju.CreditAnJuActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Housing: the introduction, all merchants, the search, a merchant's stores, its instalment application with its checks. */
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

	@Test
	public void fromTheZoneTheIntroductionAndAMerchantsStores() {
		openCredit();
		tap(R.id.ll_to_anju);
		follow(CreditAnJuActivity.class);
		tap(R.id.rl_introduction_anju);
		follow(AnjuIntroductionActivity.class);
		assertEquals("6", waitForRequest("otos/basic/carinfo").param("modelId"));
		waitForText(R.id.tv_content, "安居分期：信用卡持卡人装修、购置家居，可申请2-50万元分期。");
		current.finish();
		returnToPrevious();

		// a merchant of the list, then its stores
		final ListView list = view(R.id.list_gouche);
		waitForRows(list, 1);
		row(list, 0).findViewById(R.id.tv_anjuhome_image1).performClick();
		AnJuDetailActivity detail = follow(AnJuDetailActivity.class);
		String name = detail.getIntent().getStringExtra("titlename");
		waitForText(R.id.tv_brand_title, name);
		// the stores are asked by the id that the detail's reply brings
		final TextView description = view(R.id.tv_expand_text);
		waitFor("the merchant's detail", new Callable<Boolean>() {
			public Boolean call() {
				return description.getText().length() > 0;
			}
		});
		tap(R.id.bt_tab1_detail);
		follow(AnJuMengDianListActivity.class);
		waitForRequest("otos/housing/merchantlist.json");
		ListView stores = view(R.id.list_md);
		waitForRows(stores, 2);
		assertTrue(rowTexts(stores).contains(name + "朝阳店"));
		assertTrue(rowTexts(stores).contains(name + "海淀店"));
	}

	@Test
	public void allMerchantsThenAHotKeySearchOpensAMerchant() {
		openCredit();
		tap(R.id.ll_to_anju);
		follow(CreditAnJuActivity.class);
		tap(R.id.tv_more);
		follow(AnJuMoreActivity.class);
		waitForRequest("otos/housing/morehousinglist.json");
		ListView all = view(R.id.list_cooperation);
		waitForRows(all, 3);
		assertTrue(rowTexts(all).contains("居然之家"));

		tap(R.id.search);
		follow(AnJuSearchActivity.class);
		tapHotKey(2, 1);
		assertEquals("红星美凯龙", app().getSharedPreferences("history_records_anju", 0).getString("history", ""));
		follow(AnJuSearchResultActivity.class);
		assertEquals("红星美凯龙", waitForRequest("otos/housing/serchlike.json").param("housingName"));
		final ListView found = view(R.id.lv_gouche_sResult);
		waitFor("the merchant found", new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1 && rowTexts(found).contains("红星美凯龙");
			}
		});
		tapRow(found, 0);
		Intent detail = waitForStartedActivity(AnJuDetailActivity.class);
		assertEquals("2", detail.getStringExtra("brandId"));
	}
}
