package com.o2o.customer.credit.domestictour;

import com.o2o.customer.credit.shopping.ShoppingSearchActivity;

/**
 * 商户搜索：与购物的搜索页相同，只是结果页、搜索历史和热门关键字的模块不同
 */
public class DomesticTourSearchActivity extends ShoppingSearchActivity {

	@Override
	protected Class<?> resultActivity() {
		return DomesticTourSearchResultActivity.class;
	}

	@Override
	protected String historyName() {
		return "history_records_domestictour";
	}

	@Override
	protected String moduleId() {
		return "7";
	}
}
