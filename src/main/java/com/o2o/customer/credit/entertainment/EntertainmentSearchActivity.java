package com.o2o.customer.credit.entertainment;

import com.o2o.customer.credit.shopping.ShoppingSearchActivity;

/**
 * 商户搜索：与购物的搜索页相同，只是结果页、搜索历史和热门关键字的模块不同
 */
public class EntertainmentSearchActivity extends ShoppingSearchActivity {

	@Override
	protected Class<?> resultActivity() {
		return EntertainmentSearchResultActivity.class;
	}

	@Override
	protected String historyName() {
		return "history_records_entertainment";
	}

	@Override
	protected String moduleId() {
		return "3";
	}
}
