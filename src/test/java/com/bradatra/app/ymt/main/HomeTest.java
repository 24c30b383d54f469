/*
 * Checks the home tab and the bottom tabs, and how the home rows and the station line follow the
 * server. Each test signs in with a baby 100 days old and sets station, area and vaccine state
 * through direct server calls. It then builds the main screen and reads each on-screen row of the
 * expandable list as bracketed text. The last test changes the server data, sets the app's change
 * flag and pauses and resumes the screen, then reads the reloaded rows again.
 */
package com.bradatra.app.ymt.main;

import static com.bradatra.app.ymt.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.bean.VaccineBean;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.perscenter.VaccineDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

/** The home tab and the bottom tabs, then the rules the home rows and station line rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The visible texts of a view, each in brackets. */
	static String texts(View v) {
		// A TextView adds its text in brackets; for example "公费" becomes "[公费]".
		String s = v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "";
		// A ViewGroup appends the texts of its children in child order, recursively.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		// A view that is not visible returns nothing, children included, so a hidden subtree drops
		// out as a whole.
		return v.getVisibility() == View.VISIBLE ? s : "";
	}

	private static String row(ExpandableListView list, int position) {
		// getChildAt counts on-screen children, so positions hold only while the list is
		// unscrolled.
		return texts(list.getChildAt(position));
	}

	/** The home's date text for a day: 接种时间：yyyy-MM-dd 星期X. */
	private static String day(LocalDate d) {
		// getDayOfWeek runs from 1 (Monday) to 7 (Sunday). % 7 turns Sunday into 0, which picks
		// '日', and Monday stays 1, which picks '一'.
		return "[接种时间：" + d + " 星期" + "日一二三四五六".charAt(d.getDayOfWeek().getValue() % 7) + "]";
	}

	private static ExpandableListView homeList(MainActivity main, int rows) {
		final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.main_list);
		// Waits for an exact number of laid-out rows, since the rows appear only after the
		// server's answers.
		TestSupport.await("the home list", () -> list.getChildCount() == rows);
		return list;
	}

	private static Intent tap(MainActivity main, ExpandableListView list, int position) {
		// Passes the row's own view and id, as a real tap would, then returns the intent it
		// recorded.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheServersProfileStationAndListsAndTapsOpenVaccineOrStation() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		// The station and the first 乙肝 dose are set before the screen is built, so the first load
		// already shows them.
		TestSupport.call("GET", "/xym/api/v1/profile/choose_station", token, "station_id", "1");
		// Vaccine 101 is marked as given.
		TestSupport.call("GET", "/xym/api/v1/vaccine/set_inoculation", token, "vaccine_id", "101");
		JsonObject profile = TestSupport.call("GET", "/xym/api/v1/profile", token);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 100 days old: the doses up to the next due month (4) are upcoming, the first 乙肝 dose is done
		ExpandableListView list = homeList(main, 14);
		// The regex rewrites yyyy-MM-dd into the yyyy年MM月dd日 form.
		assertEquals(LocalDate.now().toString().replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日") + ", 欢迎回来！", text(main, R.id.welcome_text));
		assertEquals(profile.get("display_name").getAsString(), text(main, R.id.user_name));
		assertEquals(profile.get("birthday_str").getAsString(), text(main, R.id.baby_age));
		assertEquals("海淀区妇幼保健院接种门诊", text(main, R.id.address));
		assertEquals("开诊时间： 周一至周五 8:00-11:30 13:30-16:30", text(main, R.id.time));
		assertEquals("[即将接种的疫苗]", row(list, 0));
		// The first dose is due at 0 months, so its date is the birth date, 100 days before today.
		assertEquals(day(LocalDate.now().minusDays(100)) + "[0月龄][卡介苗][第1针][公费][未接种]", row(list, 1));
		assertEquals("[接种后注意事项]", row(list, 12));
		assertEquals("[乙肝疫苗][第1针][公费][已接种]", row(list, 13));
		// a row handed back for another vaccine shows that vaccine's date, age and dose
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		// getChildView is handed the view of child 0 to reuse for child 1, and it must still show
		// child 1's own date, age and dose. Child 1 is on-screen row 2, after the header and child
		// 0.
		assertEquals(row(list, 2), texts(rows.getChildView(0, 1, false, rows.getChildView(0, 0, false, null, list), list)));

		Intent detail = tap(main, list, 2);
		assertEquals(VaccineDetailActivity.class.getName(), detail.getComponent().getClassName());
		// An upcoming row opens the detail on page 1.
		assertEquals(1, detail.getIntExtra("switch_page", 0));
		assertEquals("102", ((VaccineBean) detail.getSerializableExtra("vaccineBean")).getVaccine_id());
		// A done row opens the detail on page 2.
		assertEquals(2, tap(main, list, 13).getIntExtra("switch_page", 0));

		main.findViewById(R.id.inoculate_place).performClick();
		assertEquals(LocationSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void assertTab(MainActivity main, int page, String title) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		// the home page hides the title bar
		assertEquals(page == 0 ? View.GONE : View.VISIBLE, main.findViewById(R.id.rl).getVisibility());
		assertEquals(title, text(main, R.id.title));
	}

	@Test
	public void tabTapsSwitchPageAndTitleAndTheJumpExtraOpensSchool() throws Exception {
		TestSupport.signIn("小宝", 100);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTab(main, 0, "疫苗通");
		main.findViewById(R.id.bt_business).performClick();
		assertTab(main, 1, "疫苗学堂");
		main.findViewById(R.id.bt_me).performClick();
		assertTab(main, 2, "我的");
		main.findViewById(R.id.bt_home).performClick();
		// Back on home the title bar is hidden, and the title keeps the last tab's text.
		assertTab(main, 0, "我的");

		// The extra with value 11 makes the screen open on the school tab.
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("FROMJUPTH", 11)).setup().get();
		assertTab(main, 1, "疫苗学堂");
	}

	@Test
	public void homeRowsShowTheSetOrDueDateWithWeekdayAndFollowChanges() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		// 40 days ahead, at 10:00 local time, sent as epoch seconds.
		LocalDate set = LocalDate.now().plusDays(40);
		// set_inoculation_time gives dose 102 a chosen date, and the row shows it instead of the
		// due date.
		TestSupport.call("GET", "/xym/api/v1/vaccine/set_inoculation_time", token, "vaccine_id", "102", "inoculation_time",
				String.valueOf(set.atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond()));
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		ExpandableListView list = homeList(main, 13);
		assertEquals(day(set) + "[1月龄][乙肝疫苗][第2针][公费][未接种]", row(list, 3));
		// no area yet: the prompt, no hours
		assertEquals("马上选择身边的接种点吧！", text(main, R.id.address));
		// With no area chosen, the hours line is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.time).getVisibility());

		// an area without a chosen station, and the first dose done: the rows move up and keep their own texts
		TestSupport.call("GET", "/xym/api/v1/profile/choose_area", token, "area", "广东省,广州市");
		// Marking dose 101 as given moves it to the done section, so the upcoming rows shift up by
		// one.
		TestSupport.call("GET", "/xym/api/v1/vaccine/set_inoculation", token, "vaccine_id", "101");
		// Set by hand, because these server calls go past the app.
		MyApplication.getInstance().mainDataChanged = true;
		// Pausing and resuming brings the screen back round to reading its data again.
		home.pause().resume();
		list = homeList(main, 14);
		assertEquals("该地区暂无接种点", text(main, R.id.address));
		// The same row moves from position 3 to 2 and keeps its set date.
		assertEquals(day(set) + "[1月龄][乙肝疫苗][第2针][公费][未接种]", row(list, 2));
		// The done dose is the last row, 13 of the 14.
		assertEquals("[乙肝疫苗][第1针][公费][已接种]", row(list, 13));
	}
}
