package com.o2o.customer.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.o2o.customer.R;
import com.o2o.customer.activity.NationalDebtProductsActivity;
import com.o2o.customer.activity.NationalDebtProductsItemDetailsActivity;
import com.o2o.customer.activity.NationalDebtProductsOneDayListActivity;
import com.o2o.customer.fragment.HomeFragment;
import com.o2o.customer.fragment.ProductAreaFragment;
import com.o2o.customer.view.custom.CalendarFrameView;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Request;

/** Treasury bonds by day of the month, their day list and a bond's page. */
public class NationalDebtTest extends WealthTestBase {

	/** the cell of the day of the shown month */
	private static TextView dayCell(CalendarFrameView calendar, int day) {
		for (TextView tv : findAll(calendar, TextView.class)) {
			if (String.valueOf(day).equals(tv.getText().toString()) && tv.getCurrentTextColor() != Color.LTGRAY
					&& tv.isClickable()) {
				return tv;
			}
		}
		throw new AssertionError("no day " + day);
	}

	private static boolean marked(TextView tv) {
		return tv.getBackground() instanceof android.graphics.drawable.ColorDrawable
				&& Color.alpha(((android.graphics.drawable.ColorDrawable) tv.getBackground()).getColor()) > 0;
	}

	@Test
	public void aMarkedDayListsItsBondsWhichOpenTheirPage() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "产品专区");
		ProductAreaFragment area = waitForScreen(ProductAreaFragment.class);
		GridView grid = view(area, R.id.productarea_gridview);
		assertEquals("国债产品", textsOf(grid.getAdapter().getView(3, null, grid)).get(0));
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		idle();
		follow(NationalDebtProductsActivity.class);

		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		Request r = waitForRequest("otos/treasuriesController/queryTreasuriesList");
		assertEquals(year + "-" + month + "-01", r.param("showDate"));
		assertEquals(year + "年" + month + "月", ((TextView) view(R.id.calendar_month)).getText().toString());

		final CalendarFrameView calendar = view(R.id.calendarFrameView);
		final ListView list = view(R.id.lv_items);
		waitForRows(list, 3);
		// the days with bonds are marked
		waitFor("the marks", new Callable<Boolean>() {
			public Boolean call() {
				return marked(dayCell(calendar, 10)) && marked(dayCell(calendar, 20)) && !marked(dayCell(calendar, 11));
			}
		});

		dayCell(calendar, 10).performClick();
		idle();
		Intent day = waitForStartedActivity(NationalDebtProductsOneDayListActivity.class);
		@SuppressWarnings("unchecked")
		List<Object> bonds = (List<Object>) day.getExtras().getSerializable("listData");
		assertEquals(2, bonds.size());
		launch(NationalDebtProductsOneDayListActivity.class, day);
		assertEquals(String.format("%d年%02d月10日", year, month), ((TextView) view(R.id.tv_title)).getText().toString());
		ListView dayList = view(R.id.lv_items);
		List<String> texts = rowTexts(dayList);
		assertTrue(texts.contains("2026年凭证式(一期)国债"));
		assertTrue(texts.contains("2026年电子式储蓄国债(二期)"));

		row(dayList, 0).findViewById(R.id.list_item).performClick();
		Intent page = waitForStartedActivity(NationalDebtProductsItemDetailsActivity.class);
		assertEquals("1", page.getStringExtra("id"));
	}

	@Test
	public void theNextMonthAsksForItsBonds() {
		HomeFragment home = startLoggedIn();
		tapTile(home, "产品专区");
		ProductAreaFragment area = waitForScreen(ProductAreaFragment.class);
		GridView grid = view(area, R.id.productarea_gridview);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		idle();
		follow(NationalDebtProductsActivity.class);
		waitForRequest("otos/treasuriesController/queryTreasuriesList");
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		final String showDate = next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-01";
		tap(R.id.calendar_next_month);
		waitFor("the next month's request", new Callable<Boolean>() {
			public Boolean call() {
				return showDate.equals(waitForRequest("otos/treasuriesController/queryTreasuriesList").param("showDate"));
			}
		});
		final ListView list = view(R.id.lv_items);
		waitFor("the next month's bond", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && rowTexts(list).contains("2026年凭证式(四期)国债");
			}
		});
	}
}
