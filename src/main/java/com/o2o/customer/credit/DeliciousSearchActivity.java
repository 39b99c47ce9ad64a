package com.o2o.customer.credit;

import com.o2o.customer.credit.shopping.ShoppingSearchActivity;

/**
 * 商户搜索：与购物的搜索页相同，只是结果页、搜索历史和热门关键字的模块不同
 */
public class DeliciousSearchActivity extends ShoppingSearchActivity {

	@Override
	protected Class<?> resultActivity() {
		return DeliciousSearchResultActivity.class;
	}

	@Override
	protected String historyName() {
		return "history_records";
	}

	@Override
	protected String moduleId() {
		return "1";
	}
}
