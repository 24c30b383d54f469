/*
 * Opens EditDataActivity from the me tab, checks its prefilled fields, changes every field and
 * saves, then reads the server profile back. The station is picked in ViewInoculateActivity,
 * started for a result, and its result code and intent are handed back to the editor through
 * receiveResult. A second test builds the editor with no extras to check the order of its save
 * checks, the station row's refusal and the back warning. type and save drive the editor directly;
 * save checks only a toast that is shown at once.
 */
package com.bradatra.app.ymt.perscenter;

import static com.bradatra.app.ymt.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.main.MainActivity;
import com.bradatra.app.ymt.main.Picks;
import com.bradatra.app.ymt.main.ViewInoculateActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** The profile editor opened from the me tab, prefilled, every field changed and saved; its checks and back warning. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	/**
	 * Matches how the editor shows dates, for example 2020年02月29日.
	 */
	static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

	private static void type(EditDataActivity edit, int id, String text) {
		((TextView) edit.findViewById(id)).setText(text);
	}

	private static void save(EditDataActivity edit, String toast) {
		edit.findViewById(R.id.right).performClick();
		// Reads the latest toast at once, so it suits only checks that answer without a server
		// call.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyFieldIsSavedAndTheServerReturnsIt() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The me page is the pager page holding real_name, and it is filled once the name is not
		// empty.
		View me = Picks.page(main, R.id.real_name);
		TestSupport.await("the me tab", () -> text(me, R.id.real_name).length() > 0);
		me.findViewById(R.id.rel_0).performClick();
		EditDataActivity edit = Picks.open(main, EditDataActivity.class);
		assertEquals("小宝", text(edit, R.id.name));
		// The birthday shown is 100 days before today, the same 100 given to signIn.
		assertEquals(LocalDate.now().minusDays(100).format(SHOWN), text(edit, R.id.birthday));

		type(edit, R.id.nicheng, "大宝妈");
		type(edit, R.id.name, "大宝");
		type(edit, R.id.buildcard, "王芳");
		type(edit, R.id.phone_number, "13900001111");
		// Day 15 exists in every month, so withDayOfMonth never fails whatever today's date is.
		LocalDate born = LocalDate.now().minusMonths(7).withDayOfMonth(15);
		edit.findViewById(R.id.birthday).performClick();
		// The month is passed as 1 to 12.
		Picks.date(born.getYear(), born.getMonthValue(), 15);
		assertEquals(born.format(SHOWN), text(edit, R.id.birthday));
		edit.findViewById(R.id.area).performClick();
		Picks.beijing(1);
		// The area field joins province and district with a comma.
		assertEquals("北京市,朝阳区", text(edit, R.id.area));

		edit.findViewById(R.id.rel_1).performClick();
		// The station row starts its screen for a result; that intent also starts the station
		// screen below.
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		ViewInoculateActivity stations = Robolectric.buildActivity(ViewInoculateActivity.class, pick).setup().get();
		ListView list = (ListView) stations.findViewById(R.id.inoculate_place_list);
		// Five list items once the chosen area's stations are in.
		TestSupport.await("the area's stations", () -> list.getCount() == 5);
		list.getChildAt(2).findViewById(R.id.set_it_btn).performClick();
		TestSupport.await("the station set", stations::isFinishing);
		// The station screen's result is handed back to the editor by hand, and the editor then
		// shows the chosen station.
		shadowOf(edit).receiveResult(pick, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
		assertEquals("望京社区卫生服务中心", text(edit, R.id.jiezhong_place));

		edit.findViewById(R.id.right).performClick();
		// The save goes to the server, so the toast is awaited; success finishes the editor.
		TestSupport.await("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isFinishing());
		JsonObject saved = TestSupport.call("GET", "/xym/api/v1/profile", token);
		// All six fields are joined into one string so a single assertion shows every value the
		// server returned.
		assertEquals("大宝妈 大宝 王芳 13900001111 北京市,朝阳区 望京社区卫生服务中心", String.join(" ", saved.get("display_name").getAsString(),
				saved.get("baby_name").getAsString(), saved.get("contacts").getAsString(), saved.get("phone").getAsString(),
				saved.get("area").getAsString(), saved.get("station").getAsString()));
		// The server stores the birthday as epoch seconds, turned back into a date in the system
		// zone.
		assertEquals(born, Instant.ofEpochSecond(saved.get("birthday").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate());
	}

	@Test
	public void saveChecksFieldsInTurnAndBackWarnsOnce() throws Exception {
		TestSupport.signIn("小宝", 100);
		EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class).setup().get();
		// Checks run in turn: name first, then birthday, then the phone number.
		save(edit, "请输入宝宝姓名");
		type(edit, R.id.name, "大宝");
		save(edit, "请输入宝宝生日");
		edit.findViewById(R.id.birthday).performClick();
		Picks.date(2020, 2, 29);
		assertEquals("2020年02月29日", text(edit, R.id.birthday));
		// Ten digits, one short, so the number is refused.
		type(edit, R.id.phone_number, "1390000111");
		save(edit, "请输入正确的电话号码");
		edit.findViewById(R.id.rel_1).performClick();
		// The station row refuses while no area is set and starts nothing.
		assertEquals("请修改所在地区", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(edit).getNextStartedActivity());

		// Cleared so the next toast can only come from the back press.
		ShadowToast.reset();
		edit.onBackPressed();
		assertEquals("如果修改了资料请点右上角“完成”", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// The first back press only warns; the second finishes the screen.
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
	}
}
