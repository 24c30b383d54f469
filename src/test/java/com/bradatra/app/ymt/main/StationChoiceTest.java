package com.bradatra.app.ymt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J16: a vaccination station chosen for an area, saved, and shown back on home. */
@RunWith(RobolectricTestRunner.class)
public class StationChoiceTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Opens the station list from home's station row for the given district of 北京市. */
	private static ViewInoculateActivity stationsOf(MainActivity main, int district) {
		Picks.home(main).findViewById(R.id.inoculate_place).performClick();
		LocationSelectActivity select = Robolectric.buildActivity(LocationSelectActivity.class,
				Picks.started(main, LocationSelectActivity.class)).setup().get();
		select.findViewById(R.id.next_step).performClick();
		assertEquals("请选择接种地点", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());
		select.findViewById(R.id.select_location_layout).performClick();
		Picks.beijing(district);
		select.findViewById(R.id.next_step).performClick();
		return Robolectric.buildActivity(ViewInoculateActivity.class, Picks.started(select, ViewInoculateActivity.class)).setup().get();
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void stationChosenOnTheSecondPageIsSavedAndShownOnHome() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View home = Picks.home(controller.get());
		assertEquals("马上选择身边的接种点吧！", text(home, R.id.address));

		ViewInoculateActivity stations = stationsOf(controller.get(), 0);
		assertEquals("北京市-海淀区", text(stations.getWindow().getDecorView(), R.id.selected_address));
		final ListView list = (ListView) stations.findViewById(R.id.inoculate_place_list);
		TestSupport.await("the first page", () -> rows(list) == 10);
		stations.onLoadMore();
		TestSupport.await("the second page", () -> rows(list) == 2);
		View row = list.getChildAt(2);
		assertEquals("上地社区卫生服务中心", text(row, R.id.title));
		row.findViewById(R.id.set_it_btn).performClick();
		TestSupport.await("the choice", () -> "站点设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已设定", text(row, R.id.set_it_btn));
		Intent back = Picks.started(stations, MainActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals("上地社区卫生服务中心", TestSupport.call("GET", "/xym/api/v1/profile", token).get("station").getAsString());

		controller.pause().resume();
		TestSupport.await("home showing the station", () -> text(home, R.id.address).equals("上地社区卫生服务中心"));
		assertEquals("开诊时间： 周三至周五 8:00-11:30", text(home, R.id.time));
	}

	@Test
	public void areaWithoutStationsOffersConfirmAndTheAreaCanBeChangedInPlace() throws Exception {
		TestSupport.signIn("小宝", 100);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final ViewInoculateActivity stations = stationsOf(controller.get(), 2);
		final ListView list = (ListView) stations.findViewById(R.id.inoculate_place_list);
		TestSupport.await("the empty area", () -> stations.findViewById(R.id.no_inoculate).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		stations.findViewById(R.id.select_location_layout).performClick();
		Picks.beijing(1);
		assertEquals("北京市-朝阳区", text(stations.getWindow().getDecorView(), R.id.selected_address));
		TestSupport.await("the other area's stations", () -> list.getVisibility() == View.VISIBLE && rows(list) == 3);
		assertEquals(View.GONE, stations.findViewById(R.id.confirm_btn).getVisibility());
		stations.findViewById(R.id.select_location_layout).performClick();
		Picks.beijing(2);
		TestSupport.await("the empty area again", () -> stations.findViewById(R.id.confirm_btn).getVisibility() == View.VISIBLE);

		stations.findViewById(R.id.confirm_btn).performClick();
		Picks.started(stations, MainActivity.class);
		controller.pause().resume();
		View home = Picks.home(controller.get());
		TestSupport.await("home telling the area has none", () -> text(home, R.id.address).equals("该地区暂无接种点"));
	}
}
