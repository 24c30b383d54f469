package com.bradatra.app.ymt.perscenter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.bean.VaccineBean;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.main.Picks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17: my vaccines, opened from the me tab, grouped by the server's age titles; a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class MyVaccinesTest {

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void vaccinesAreGroupedByAgeAndATapOpensTheDetail() throws Exception {
		TestSupport.signIn("小宝", 100);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Picks.page(main, R.id.real_name).findViewById(R.id.rel_1).performClick();
		MyVaccineActivity mine = Robolectric.buildActivity(MyVaccineActivity.class, Picks.started(main, MyVaccineActivity.class)).setup().get();
		final ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.ep_listview);
		TestSupport.await("the vaccines", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder groups = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			groups.append(adapter.getGroup(g)).append(':').append(adapter.getChildrenCount(g)).append(list.isGroupExpanded(g) ? " " : "(closed) ");
		}
		assertEquals("出生时:2 1月龄:1 2月龄:3 3月龄:3 4月龄:3 5月龄:1 6月龄:2 8月龄:2 9月龄:1 18月龄:3 2周岁:1 ", groups.toString());
		View row = list.getChildAt(2);
		assertEquals("卡介苗", rowText(row, R.id.vaccine_name));
		assertEquals("第1剂", rowText(row, R.id.jici));
		assertEquals("公费", rowText(row, R.id.expense_name));
		assertEquals("未接种", rowText(row, R.id.inoculation));

		list.performItemClick(row, 2, list.getItemIdAtPosition(2));
		Intent detail = Picks.started(mine, VaccineDetailActivity.class);
		assertEquals("卡介苗", ((VaccineBean) detail.getSerializableExtra("vaccineBean")).getVaccine_name());
		assertEquals(1, detail.getIntExtra("switch_page", 0));
	}
}
