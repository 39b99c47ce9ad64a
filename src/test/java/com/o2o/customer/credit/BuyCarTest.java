package com.o2o.customer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.widget.ExpandableTextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import standin.Request;

/** Job 8: car purchase: the brands, a brand's folded description, a test drive with its checks. */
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
}
