package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.BaoXianDetailActivity;
import com.o2o.customer.activity.RedAddBaoXianZhuanQuActivity;
import com.o2o.customer.fragment.HomeFragment;

import org.junit.Test;

/** The insurance products (an encrypted request) and a product's detail. */
public class InsuranceTest extends WealthTestBase {

	@Test
	public void productsAndTheDetailOfOne() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "保险专区");
		follow(RedAddBaoXianZhuanQuActivity.class);
		assertEquals("2", waitForRequest("otos/goldRed/queryInsuranceEntityAll").param("provinceId"));
		ListView list = view(R.id.lv_baoxian);
		waitForRows(list, 2);
		assertTrue(rowTexts(list).contains("安心如意保障计划"));
		assertTrue(rowTexts(list).contains("建信人寿"));

		tapRow(list, 1);
		Intent detail = waitForStartedActivity(BaoXianDetailActivity.class);
		assertEquals("重大疾病保障", detail.getStringExtra("securityInformation"));
		launch(BaoXianDetailActivity.class, detail);
		assertEquals("重大疾病保障", ((TextView) view(R.id.tv_baoxian_text1)).getText().toString());
		assertEquals("计划B", ((TextView) view(R.id.tv_baoxian_text2)).getText().toString());
		assertEquals("就医绿色通道", ((TextView) view(R.id.tv_zengzhifuwu)).getText().toString());
	}
}
