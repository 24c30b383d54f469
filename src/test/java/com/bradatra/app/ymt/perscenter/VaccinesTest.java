/*
 * Each test signs in an account whose baby is 100 days old, walks the screens into
 * VaccineDetailActivity, and checks what the screen shows against the server's record. The server
 * is the shared state. Every date or "done" change is checked twice: once in the UI (toast, text,
 * toggle) and once by reading the record again through vaccine(). Order matters inside a test
 * because later steps read what earlier steps stored.
 */
package com.bradatra.app.ymt.perscenter;

import static com.bradatra.app.ymt.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.Utils.AccessTokenKeeper;
import com.bradatra.app.ymt.common.MyApplication;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.main.Picks;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Locale;

/** My vaccines grouped, a tap opens the detail; the detail's pages, a set date and "done"; the date rules. */
@RunWith(RobolectricTestRunner.class)
public class VaccinesTest {

	/** The server's record of 乙肝疫苗's first dose, the home list's first vaccine to give. */
	private static JsonObject vaccine(String token) throws Exception {
		// Called fresh each time it is needed, so a check made after a change sees the server's
		// current record rather than one fetched earlier.
		return TestSupport.call("GET", "/xym/api/v1/vaccine", token, "vaccine_id", "101").getAsJsonObject("vaccine");
	}

	/**
	 * inoculation_time is in epoch seconds and is read in the system zone, the same zone the tests
	 * use to build times, so a stored noon maps back to the same calendar day.
	 */
	private static LocalDate day(JsonObject vaccine) {
		return Instant.ofEpochSecond(vaccine.get("inoculation_time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * The detail screen's format is the ISO date plus the full Chinese weekday in parentheses;
	 * 2015-06-01 gives "2015-06-01 (星期一)".
	 */
	private static String shown(LocalDate day) {
		return day + " (" + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA) + ")";
	}

	/**
	 * Clicking a tab loads its HTML into the WebView with loadDataWithBaseURL; the shadow returns
	 * the data of the latest such load.
	 */
	private static String page(VaccineDetailActivity detail, int tab) {
		detail.findViewById(tab).performClick();
		return shadowOf((WebView) detail.findViewById(R.id.text_view)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * In an expanded ExpandableListView, flat position 0 is the first group's header, so position
	 * 1 is that group's first row.
	 */
	private static VaccineDetailActivity firstToGive(MainActivity main) {
		ExpandableListView list = (ExpandableListView) Picks.home(main).findViewById(R.id.main_list);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		return Picks.open(main, VaccineDetailActivity.class);
	}

	/**
	 * Tapping editText1 opens the date wheels that Picks.date turns and saves. Only after that
	 * does rel_right confirm the outer dialog, so the steps must run in this order.
	 */
	private static void setDay(Dialog dialog, LocalDate day) {
		dialog.findViewById(R.id.editText1).performClick();
		Picks.date(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
		dialog.findViewById(R.id.rel_right).performClick();
	}

	/**
	 * The toast is reset first; otherwise a success toast left by an earlier call would end the
	 * wait at once, and the second of two calls in a row would check nothing.
	 */
	private static void turnDone(ToggleButton done) {
		ShadowToast.reset();
		done.performClick();
		TestSupport.await("the done state turned", () -> "接种状态设置成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void vaccinesAreGroupedByAgeAndATapOpensTheDetail() throws Exception {
		TestSupport.signIn("小宝", 100);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Picks.page(main, R.id.real_name).findViewById(R.id.rel_1).performClick();
		MyVaccineActivity mine = Picks.open(main, MyVaccineActivity.class);
		ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.ep_listview);
		// The adapter arrives only after the server answers, so it can be null at first.
		TestSupport.await("the vaccines", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder groups = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Each group adds "name:count" and a space, or "(closed) " when collapsed; the
			// expected string has no "(closed)", so every group starts expanded.
			groups.append(adapter.getGroup(g)).append(':').append(adapter.getChildrenCount(g)).append(list.isGroupExpanded(g) ? " " : "(closed) ");
		}
		assertEquals("出生时:2 1月龄:1 2月龄:3 3月龄:3 4月龄:3 5月龄:1 6月龄:2 8月龄:2 9月龄:1 18月龄:3 2周岁:1 ", groups.toString());
		// Flat position 0 is the 出生时 header and position 1 its first row, so position 2 is the
		// second birth vaccine, 卡介苗.
		View row = list.getChildAt(2);
		assertEquals("卡介苗 第1剂 公费 未接种", text(row, R.id.vaccine_name) + " " + text(row, R.id.jici) + " "
				+ text(row, R.id.expense_name) + " " + text(row, R.id.inoculation));

		list.performItemClick(row, 2, list.getItemIdAtPosition(2));
		VaccineDetailActivity detail = Picks.open(mine, VaccineDetailActivity.class);
		assertEquals("卡介苗 第1剂", text(detail, R.id.tv_vaccine_name) + " " + text(detail, R.id.jiezhong_times));
	}

	@Test
	public void pagesShowTheTextsAndADateAndDoneReachTheServerAndHome() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		VaccineDetailActivity detail = firstToGive(controller.get());
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		assertTrue(dateDialog.isShowing());
		JsonObject vaccine = vaccine(token);
		// Before any change, the first dose's date is the birth day, 100 days before today.
		assertEquals(shown(LocalDate.now().minusDays(100)), text(detail, R.id.jizhong_date));
		assertEquals(vaccine.get("before_notice").getAsString(), page(detail, R.id.notice));
		assertEquals(vaccine.get("after_precautions").getAsString(), page(detail, R.id.note));
		assertEquals(vaccine.get("adverse_reactions").getAsString(), page(detail, R.id.adverse_reaction));

		// Tomorrow is used because the date rules reject today and earlier.
		LocalDate day = LocalDate.now().plusDays(1);
		setDay(dateDialog, day);
		TestSupport.await("the date set", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(shown(day), text(detail, R.id.jizhong_date));
		assertEquals(day, day(vaccine(token)));

		ToggleButton done = (ToggleButton) detail.findViewById(R.id.tg_bt);
		turnDone(done);
		// Unchecked means done here; the server now reports is_vaccination as true.
		assertFalse(done.isChecked());
		assertTrue(vaccine(token).get("is_vaccination").getAsBoolean());

		// Pausing and resuming makes home reload its list; with one vaccine done, a second group
		// appears, and its last row is the vaccine just marked.
		controller.pause().resume();
		ExpandableListView list = (ExpandableListView) Picks.home(controller.get()).findViewById(R.id.main_list);
		TestSupport.await("the done group on home", () -> list.getExpandableListAdapter().getGroupCount() == 2);
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("乙肝疫苗 已接种", text(last, R.id.name) + " " + text(last, R.id.status));
	}

	@Test
	public void aSetDateShowsWithItsWeekdayAndANewOneMustBePickedAndAfterToday() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		// The date is set straight on the server before any screen opens, so the detail shows it
		// on first load.
		long june = LocalDate.of(2015, 6, 1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		TestSupport.call("GET", "/xym/api/v1/vaccine/set_inoculation_time", token, "vaccine_id", "101", "inoculation_time", "" + june);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		VaccineDetailActivity detail = firstToGive(main);
		assertEquals("2015-06-01 (星期一)", text(detail, R.id.jizhong_date));

		detail.findViewById(R.id.jizhong_date).performClick();
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		// Confirming with no date picked shows a prompt and keeps the dialog open.
		dateDialog.findViewById(R.id.rel_right).performClick();
		assertEquals("请选择接种日期", ShadowToast.getTextOfLatestToast());
		assertTrue(dateDialog.isShowing());
		// Today is rejected: the dialog closes and the server keeps the 2015 date.
		setDay(dateDialog, LocalDate.now());
		assertEquals("请选择大于今天的日期", ShadowToast.getTextOfLatestToast());
		assertFalse(dateDialog.isShowing());
		assertEquals(LocalDate.of(2015, 6, 1), day(vaccine(token)));

		ToggleButton done = (ToggleButton) detail.findViewById(R.id.tg_bt);
		// Two turns bring the toggle back to checked, which is not done.
		turnDone(done);
		turnDone(done);
		assertTrue(done.isChecked());
		assertFalse(vaccine(token).get("is_vaccination").getAsBoolean());

		// a change the server refuses, here for a session ended, turns the switch back
		AccessTokenKeeper.saveaccess_token("ended", RuntimeEnvironment.getApplication());
		// The application holds its own copy of the token, so it must be synced before the ended
		// session takes effect.
		MyApplication.getInstance().syncAccessToken();
		ToggleButton refused = (ToggleButton) firstToGive(main).findViewById(R.id.tg_bt);
		refused.performClick();
		TestSupport.await("the refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(refused.isChecked());
	}

	@Test
	public void openedByAnIdTheServerLacksStaysEmptyAndItsTabsDoNothing() throws Exception {
		TestSupport.signIn("小宝", 100);
		VaccineDetailActivity detail = Robolectric.buildActivity(VaccineDetailActivity.class,
				new Intent().putExtra("vaccine_id", "999")).setup().get();
		// Waits out the failing request before the tab tap, which must then leave the name empty.
		TestSupport.settle();
		detail.findViewById(R.id.note).performClick();
		assertEquals("", text(detail, R.id.tv_vaccine_name));
	}
}
