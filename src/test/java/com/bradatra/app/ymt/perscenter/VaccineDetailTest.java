package com.bradatra.app.ymt.perscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.main.Picks;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Locale;

/** J18: a vaccine's detail, opened from the home list: its three pages, a set date, and "done". */
@RunWith(RobolectricTestRunner.class)
public class VaccineDetailTest {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String page(VaccineDetailActivity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.text_view)).getLastLoadDataWithBaseURL().data;
	}

	/** The server's record of 乙肝疫苗's first dose for this account. */
	static JsonObject vaccine(String token) throws Exception {
		return TestSupport.call("GET", "/xym/api/v1/vaccine", token, "vaccine_id", "101").getAsJsonObject("vaccine");
	}

	/** A day as the detail shows it, e.g. 2015-06-01 (星期一). */
	static String shown(LocalDate day) {
		return day + " (" + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA) + ")";
	}

	/** The detail of the home list's first vaccine to give (乙肝疫苗, first dose). */
	static VaccineDetailActivity firstToGive(MainActivity main) {
		ExpandableListView list = (ExpandableListView) Picks.home(main).findViewById(R.id.main_list);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		return Robolectric.buildActivity(VaccineDetailActivity.class, Picks.started(main, VaccineDetailActivity.class)).setup().get();
	}

	@Test
	public void pagesShowTheTextsAndADateAndDoneReachTheServerAndHome() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		VaccineDetailActivity detail = firstToGive(controller.get());
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		assertTrue(dateDialog.isShowing());
		JsonObject vaccine = vaccine(token);
		assertEquals("乙肝疫苗", text(detail.getWindow().getDecorView(), R.id.tv_vaccine_name));
		assertEquals("第1剂", text(detail.getWindow().getDecorView(), R.id.jiezhong_times));
		assertEquals(shown(LocalDate.now().minusDays(100)), text(detail.getWindow().getDecorView(), R.id.jizhong_date));
		assertEquals(vaccine.get("before_notice").getAsString(), page(detail));
		detail.findViewById(R.id.note).performClick();
		assertEquals(vaccine.get("after_precautions").getAsString(), page(detail));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.blue_line2).getVisibility());
		detail.findViewById(R.id.adverse_reaction).performClick();
		assertEquals(vaccine.get("adverse_reactions").getAsString(), page(detail));

		LocalDate day = LocalDate.now().plusDays(10);
		dateDialog.findViewById(R.id.editText1).performClick();
		Picks.date(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
		assertEquals(String.format("%d年%02d月%02d日", day.getYear(), day.getMonthValue(), day.getDayOfMonth()), text(dateDialog.getWindow().getDecorView(), R.id.tv_jizhong));
		dateDialog.findViewById(R.id.rel_right).performClick();
		TestSupport.await("the date set", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dateDialog.isShowing());
		assertEquals(shown(day), text(detail.getWindow().getDecorView(), R.id.jizhong_date));
		vaccine = vaccine(token);
		assertEquals(day, Instant.ofEpochSecond(vaccine.get("inoculation_time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate());

		ToggleButton done = (ToggleButton) detail.findViewById(R.id.tg_bt);
		assertTrue(done.isChecked());
		done.performClick();
		TestSupport.await("the vaccine done", () -> "接种状态设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(done.isChecked());
		assertTrue(vaccine(token).get("is_vaccination").getAsBoolean());

		controller.pause().resume();
		final ExpandableListView list = (ExpandableListView) Picks.home(controller.get()).findViewById(R.id.main_list);
		TestSupport.await("the done group on home", () -> list.getExpandableListAdapter().getGroupCount() == 2);
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("接种后注意事项", text(list.getChildAt(list.getChildCount() - 2), R.id.group_title));
		assertEquals("乙肝疫苗", text(last, R.id.name));
		assertEquals("已接种", text(last, R.id.status));
	}

	@Test
	public void dateMustBePickedAndComeAfterTodayAndDoneTurnsBack() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		long june = LocalDate.of(2015, 6, 1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		TestSupport.call("GET", "/xym/api/v1/vaccine/set_inoculation_time", token, "vaccine_id", "101", "inoculation_time", String.valueOf(june));
		VaccineDetailActivity detail = firstToGive(Robolectric.buildActivity(MainActivity.class).setup().get());
		View screen = detail.getWindow().getDecorView();
		assertEquals("2015-06-01 (星期一)", text(screen, R.id.jizhong_date));

		detail.findViewById(R.id.jizhong_date).performClick();
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		dateDialog.findViewById(R.id.rel_right).performClick();
		assertEquals("请选择接种日期", ShadowToast.getTextOfLatestToast());
		assertTrue(dateDialog.isShowing());
		dateDialog.findViewById(R.id.editText1).performClick();
		LocalDate today = LocalDate.now();
		Picks.date(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
		dateDialog.findViewById(R.id.rel_right).performClick();
		assertEquals("请选择大于今天的日期", ShadowToast.getTextOfLatestToast());
		assertFalse(dateDialog.isShowing());

		detail.findViewById(R.id.jizhong_date).performClick();
		dateDialog = ShadowDialog.getLatestDialog();
		dateDialog.findViewById(R.id.editText1).performClick();
		LocalDate tomorrow = today.plusDays(1);
		Picks.date(tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
		dateDialog.findViewById(R.id.rel_right).performClick();
		TestSupport.await("the date set", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(shown(tomorrow), text(screen, R.id.jizhong_date));
		assertEquals(tomorrow, Instant.ofEpochSecond(vaccine(token).get("inoculation_time").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate());

		ToggleButton done = (ToggleButton) detail.findViewById(R.id.tg_bt);
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			done.performClick();
			TestSupport.await("the done state turned", () -> "接种状态设置成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(done.isChecked());
		assertFalse(vaccine(token).get("is_vaccination").getAsBoolean());
	}
}
