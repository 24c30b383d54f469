/*
 * Chooses a vaccination station by walking from home's station row to LocationSelectActivity, a
 * Beijing district picked through Picks.beijing and ViewInoculateActivity, then checks what is
 * saved on the server and shown back on home. The tests cover a choice on the second page,
 * switching in place to an area with no stations, and an address that is not in the location
 * lists. rows is shared with SchoolTest and counts only the wrapped adapter's items, so header and
 * footer views are never counted.
 */
package com.bradatra.app.ymt.main;

import static com.bradatra.app.ymt.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A vaccination station chosen for an area, saved, and shown back on home. */
@RunWith(RobolectricTestRunner.class)
public class StationChoiceTest {

	/** The station list, opened from home's station row, for a district of 北京市. */
	private static ViewInoculateActivity stationsOf(MainActivity main, int district) {
		// Picks.home waits for the home data before the row is tapped.
		Picks.home(main).findViewById(R.id.inoculate_place).performClick();
		LocationSelectActivity select = Picks.open(main, LocationSelectActivity.class);
		select.findViewById(R.id.next_step).performClick();
		// Going on with no area chosen only shows a toast and starts nothing.
		assertEquals("请选择接种地点", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());
		select.findViewById(R.id.select_location_layout).performClick();
		// The district index is passed straight to the wheel: 0 gives 海淀区, 1 and 2 the areas the
		// other tests use.
		Picks.beijing(district);
		select.findViewById(R.id.next_step).performClick();
		return Picks.open(select, ViewInoculateActivity.class);
	}

	static int rows(ListView list) {
		// The cast holds only while the list has header or footer views, because ListView wraps
		// its adapter in HeaderViewListAdapter only then.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void stationChosenOnTheSecondPageIsSavedAndShownOnHome() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		// The controller is kept so home can be paused and resumed after the choice.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View home = Picks.home(controller.get());
		// Home shows this prompt while no station is chosen.
		assertEquals("马上选择身边的接种点吧！", text(home, R.id.address));

		ViewInoculateActivity stations = stationsOf(controller.get(), 0);
		assertEquals("北京市-海淀区", text(stations, R.id.selected_address));
		ListView list = (ListView) stations.findViewById(R.id.inoculate_place_list);
		// the screen loads the first page twice at start (create and resume)
		TestSupport.settle();
		// Ten rows is the first page.
		assertEquals(10, rows(list));
		stations.onLoadMore();
		// The second page adds 2 rows, 12 in all.
		TestSupport.await("the second page after the first", () -> rows(list) == 12);
		stations.onLoadMore();
		// A third load adds nothing and the footer says everything is loaded.
		assertEquals("已全部加载", text(list, R.id.xlistview_footer_hint_textview));
		list.setSelection(12);
		TestSupport.await("the last row shown", () -> list.getLastVisiblePosition() >= 12);
		// Children exist only for visible rows, so position 12 is turned into a child index by
		// taking off the first visible position.
		View row = list.getChildAt(12 - list.getFirstVisiblePosition());
		assertEquals("上地社区卫生服务中心", text(row, R.id.title));
		row.findViewById(R.id.set_it_btn).performClick();
		TestSupport.await("the choice", () -> "站点设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Setting a station returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP and nothing else.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Picks.started(stations, MainActivity.class).getFlags());
		// The choice is stored in the server profile, not only shown.
		assertEquals("上地社区卫生服务中心", TestSupport.call("GET", "/xym/api/v1/profile", token).get("station").getAsString());

		// Pause and resume make home read the profile again, so the new station can appear.
		controller.pause().resume();
		TestSupport.await("home showing the station", () -> text(home, R.id.address).equals("上地社区卫生服务中心"));
		assertEquals("开诊时间： 周三至周五 8:00-11:30", text(home, R.id.time));
	}

	@Test
	public void areaChangedInPlaceToOneWithoutStationsOffersConfirm() throws Exception {
		TestSupport.signIn("小宝", 100);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewInoculateActivity stations = stationsOf(controller.get(), 1);
		ListView list = (ListView) stations.findViewById(R.id.inoculate_place_list);
		View confirm = stations.findViewById(R.id.confirm_btn);
		TestSupport.settle();
		// District 1 has 3 stations, so the confirm button stays hidden.
		assertEquals(3, rows(list));
		assertEquals(View.GONE, confirm.getVisibility());
		stations.findViewById(R.id.select_location_layout).performClick();
		// Area 2 is changed inside the station screen, which reloads without leaving it.
		Picks.beijing(2);
		assertEquals("北京市-东城区", text(stations, R.id.selected_address));
		// An area with no stations hides the list and shows the confirm button instead.
		TestSupport.await("the empty area", () -> confirm.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		confirm.performClick();
		Picks.started(stations, MainActivity.class);
		controller.pause().resume();
		View home = Picks.home(controller.get());
		// With an area but no station chosen, home says the area has none.
		TestSupport.await("home telling the area has none", () -> text(home, R.id.address).equals("该地区暂无接种点"));
	}

	@Test
	public void anAreaTheListsLackIsAskedForAsGiven() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		// Started directly with an address of the form province,district that the location lists
		// lack.
		ViewInoculateActivity stations = Robolectric.buildActivity(ViewInoculateActivity.class,
				new Intent().putExtra("address", "香港特别行政区,中西区")).setup().get();
		TestSupport.settle();
		assertEquals(View.VISIBLE, stations.findViewById(R.id.confirm_btn).getVisibility());
		// Showing the screen alone stores the address on the server exactly as given, and the
		// confirm button shows because the area has no stations.
		assertEquals("香港特别行政区,中西区", TestSupport.call("GET", "/xym/api/v1/profile", token).get("area").getAsString());
	}
}
