package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.widget.ExpandableTextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Car purchase: the brands, the introduction, the search, a brand's stores, a test drive and a loan with their checks. */
public class BuyCarTest extends CreditTestBase {

	@Test
	public void brandDescriptionUnfoldsAndATestDriveIsBooked() {
		openCredit();
		tap(R.id.ll_to_gouche);
		follow(BuyCarActivity.class);
		assertEquals("1", waitForRequest("otos/car/brandlist.json").param("pageNo"));
		waitForRequest("otos/car/brandlunbopiclist.json");

		Intent intent = new Intent(app(), BrandDetailActivity.class);
		intent.putExtra("brandId", "1");
		intent.putExtra("titlename", "大众汽车");
		launch(BrandDetailActivity.class, intent);
		final ExpandableTextView text = view(R.id.tv_expand_text);
		waitFor("the description", new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().toString().startsWith("德国大众");
			}
		});
		// folded to its first 70 characters, whole after "show more"
		assertTrue(text.getText().toString().endsWith("..."));
		assertEquals(73, text.getText().length());
		tap(R.id.rl_showmoretext);
		assertTrue(text.getText().toString().endsWith("欢迎到店试驾。"));
		tap(R.id.rl_showmoretext);
		assertTrue(text.getText().toString().endsWith("..."));

		// the test drive: the stores that offer one, then name and phone
		tap(R.id.li_shijia);
		follow(ShiJiaActivity.class);
		assertEquals("1", waitForRequest("otos/car/shijiaMerchantList.json").param("brandId"));
		ListView stores = view(R.id.list_md_shijia);
		waitForRows(stores, 1);
		assertEquals(1, rows(stores));
		assertTrue(rowTexts(stores).contains("大众汽车朝阳4S店"));
		row(stores, 0).findViewById(R.id.shijia_mendian).performClick();
		Dialog form = latestDialog();
		type((EditText) form.findViewById(R.id.shijiain_name), "王明");
		type((EditText) form.findViewById(R.id.shijiain_phone), "138000");
		form.findViewById(R.id.shijiain_tijiao).performClick();
		assertEquals("请输入正确的手机号码。", ((TextView) form.findViewById(R.id.shijiain_error)).getText().toString());
		type((EditText) form.findViewById(R.id.shijiain_phone), "13800000001");
		form.findViewById(R.id.shijiain_tijiao).performClick();
		Request apply = waitForRequest("otos/car/applayShiJia.json");
		assertEquals("王明", apply.param("userName"));
		assertEquals("13800000001", apply.param("userPhone"));
		assertEquals("大众汽车朝阳4S店", apply.param("merchantName"));
		waitFor("the success dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = latestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.shijiain_ok) != null;
			}
		});
	}

	@Test
	public void theIntroductionShowsTheCarInstalmentText() {
		openCredit();
		tap(R.id.ll_to_gouche);
		follow(BuyCarActivity.class);
		tap(R.id.rl_introduction);
		follow(GouCheIntroductionActivity.class);
		assertEquals("4", waitForRequest("otos/basic/carinfo").param("modelId"));
		waitForText(R.id.tv_content, "购车分期：信用卡持卡人在合作品牌购车，可申请最长36期分期，手续费优惠。");
	}

	@Test
	public void aHotBrandIsSearchedAndItsStoresListed() {
		openCredit();
		tap(R.id.ll_to_gouche);
		follow(BuyCarActivity.class);
		tap(R.id.gouche_search);
		follow(BuyCarSearchActivity.class);
		final GridView keys = view(R.id.delicious_search_keygridview);
		waitFor("the hot brands", new Callable<Boolean>() {
			public Boolean call() {
				return keys.getAdapter().getCount() == 2;
			}
		});
		assertEquals("丰田汽车", textsOf(keys.getAdapter().getView(1, null, keys)).get(0));
		keys.performItemClick(keys.getAdapter().getView(1, null, keys), 1, 1);
		idle();
		assertEquals("丰田汽车", app().getSharedPreferences("history_records_buycar", 0).getString("history", ""));

		follow(BuyCarSearchResultActivity.class);
		// the hot brands came from the same path: wait for the search after them
		waitFor("the search", new Callable<Boolean>() {
			public Boolean call() {
				return requests("otos/car/brandSerch.json").size() >= 2;
			}
		});
		assertEquals("丰田汽车", waitForRequest("otos/car/brandSerch.json").param("brandName"));
		ListView found = view(R.id.lv_gouche_sResult);
		waitForRows(found, 1);
		assertEquals("[丰田汽车]", textsOf(row(found, 0)).toString());
		row(found, 0).findViewById(R.id.ivitem_car1).performClick();
		follow(BrandDetailActivity.class);
		final ExpandableTextView text = view(R.id.tv_expand_text);
		waitFor("the brand", new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().toString().startsWith("日系品牌");
			}
		});

		// the brand's stores
		tap(R.id.bt_tab1_detail);
		follow(MendDianMingDanActivity.class);
		assertEquals("2", waitForRequest("otos/car/merchantlist.json").param("brandId"));
		ListView stores = view(R.id.list_md);
		waitForRows(stores, 2);
		assertTrue(rowTexts(stores).contains("丰田汽车朝阳4S店"));
		assertTrue(rowTexts(stores).contains("北京市丰台区汽车园2号"));
	}

	@Test
	public void allBrandsThenALoanApplicationWithItsChecks() {
		openCredit();
		tap(R.id.ll_to_gouche);
		follow(BuyCarActivity.class);
		tap(R.id.tv_more);
		follow(CooperationBrandActivity.class);
		assertEquals("1", waitForRequest("otos/car/morebrandlist.json").param("pageNo"));
		ListView brands = view(R.id.list_cooperation);
		waitForRows(brands, 2);
		assertEquals("[大众汽车, 丰田汽车]", textsOf(row(brands, 0)).toString());
		assertEquals("[别克汽车]", textsOf(row(brands, 1)).toString());
		row(brands, 1).findViewById(R.id.ivitem_car1).performClick();
		follow(BrandDetailActivity.class);
		final ExpandableTextView text = view(R.id.tv_expand_text);
		waitFor("the brand", new Callable<Boolean>() {
			public Boolean call() {
				return text.getText().toString().startsWith("美系品牌");
			}
		});

		tap(R.id.bt_tab2_detail);
		follow(ApplyFenQi.class);
		// the brand and the user's phone are filled in
		assertEquals("别克汽车", ((EditText) view(R.id.et_fenqi4)).getText().toString());
		assertEquals("13800000001", ((EditText) view(R.id.et_fenqi3)).getText().toString());
		final int before = requests("otos/car/applyFenQi.json").size();
		tap(R.id.bt_submitapply);
		assertEquals("请输入姓名……", String.valueOf(org.robolectric.Shadows.shadowOf(latestAlertDialog()).getMessage()));
		type((EditText) view(R.id.et_fenqi1), "王明");
		type((EditText) view(R.id.et_fenqi2), "1101");
		tap(R.id.bt_submitapply);
		assertEquals("请输入正确的身份证号码……", String.valueOf(org.robolectric.Shadows.shadowOf(latestAlertDialog()).getMessage()));
		type((EditText) view(R.id.et_fenqi2), "110101199001011234");
		tap(R.id.bt_submitapply);
		assertEquals("请输入分期金额……", String.valueOf(org.robolectric.Shadows.shadowOf(latestAlertDialog()).getMessage()));
		assertEquals(before, requests("otos/car/applyFenQi.json").size());

		type((EditText) view(R.id.et_fenqi6), "10");
		tap(R.id.bt_submitapply);
		Request r = waitForRequest("otos/car/applyFenQi.json");
		assertEquals("王明", r.param("userName"));
		assertEquals("110101199001011234", r.param("identityCard"));
		assertEquals("别克汽车", r.param("carBrand"));
		assertEquals("10", r.param("applayFenqi"));
		waitFor("the success dialog", new Callable<Boolean>() {
			public Boolean call() {
				android.app.AlertDialog d = latestAlertDialog();
				return d != null && d.isShowing() && "提交成功".equals(String.valueOf(org.robolectric.Shadows.shadowOf(d).getTitle()));
			}
		});
	}

	@Test
	public void theChosenLoanTermIsSent() {
		openCredit();
		Intent intent = new Intent(app(), ApplyFenQi.class);
		intent.putExtra("titlename", "别克汽车");
		launch(ApplyFenQi.class, intent);
		type((EditText) view(R.id.et_fenqi1), "王明");
		type((EditText) view(R.id.et_fenqi2), "110101199001011234");
		type((EditText) view(R.id.et_fenqi6), "10");
		tap(R.id.pop_select_fenqi);
		org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_fenqi3).performClick();
		assertEquals("24", ((TextView) view(R.id.et_fenqi7)).getText().toString());
		final int before = requests("otos/car/applyFenQi.json").size();
		tap(R.id.bt_submitapply);
		waitFor("the application", new Callable<Boolean>() {
			public Boolean call() {
				return requests("otos/car/applyFenQi.json").size() > before;
			}
		});
		assertEquals("24", waitForRequest("otos/car/applyFenQi.json").param("applayQishu"));
	}
}
