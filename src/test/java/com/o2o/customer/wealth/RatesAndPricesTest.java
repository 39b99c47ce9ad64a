package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.o2o.customer.R;
import com.o2o.customer.fragment.ExchangeFragment;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.MetalFragment;
import com.o2o.customer.fragment.MetalPriceFragment;

import org.junit.Test;

import java.util.List;

/** Exchange rates and precious-metal prices, parsed from the feeds the code reads. */
public class RatesAndPricesTest extends WealthTestBase {

	@Test
	public void exchangeRatesOfTheFeed() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "外汇专区");
		ExchangeFragment exchange = waitForScreen(ExchangeFragment.class);
		waitForRequest("cn/home/news/newwhckpj.xml");
		ListView list = view(exchange, R.id.lv_exchange);
		// the feed's last five records are not shown; the row before them carries the disclaimer
		waitForRows(list, 13);
		assertEquals(13, rows(list));
		List<String> texts = rowTexts(list);
		// the pair names of the feed's currency codes, the rates to four places
		int eur = texts.indexOf("欧元/美元");
		assertTrue(eur >= 0);
		assertEquals("1.0835", texts.get(eur + 1));
		assertEquals("1.0861", texts.get(eur + 2));
		assertTrue(texts.contains("美元/日元"));
		assertTrue(!texts.contains("美元/泰铢"));
		assertEquals("此报价为参考报价，成交价格以建行系统报价为准", textsOf(row(list, 12)).get(0));
	}

	@Test
	public void metalPricesOfTheFeed() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "贵金属专区");
		MetalFragment metal = waitForScreen(MetalFragment.class);
		tap(view(metal, R.id.iv_metal_price));
		MetalPriceFragment prices = waitForScreen(MetalPriceFragment.class);
		waitForRequest("cn/home/news/zhgjs.xml");
		ListView list = view(prices, R.id.lv_metal);
		waitForRows(list, 5);
		List<String> gold = textsOf(row(list, 0));
		assertEquals("人民币账户黄金", gold.get(0));
		assertTrue(gold.contains("612.35"));
		assertTrue(gold.contains("613.15"));
		assertTrue(gold.contains("元/克"));
		assertTrue(gold.contains("12-16\n10:30"));
		assertTrue(textsOf(row(list, 2)).contains("美元/盎司"));
		assertEquals("此报价为参考报价，成交价格以建行系统报价为准", textsOf(row(list, 4)).get(0));
	}
}
