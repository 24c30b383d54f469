package com.bradatra.app.ymt.perscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** J15: the profile editor opened from the me tab, prefilled, every field changed and saved. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void everyFieldIsSavedAndTheServerReturnsIt() throws Exception {
		String token = TestSupport.signIn("小宝", 100).getAccess_token();
		JsonObject before = TestSupport.call("GET", "/xym/api/v1/profile", token);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View me = Picks.page(main, R.id.real_name);
		TestSupport.await("the me tab", () -> ((TextView) me.findViewById(R.id.real_name)).length() > 0);
		me.findViewById(R.id.rel_0).performClick();
		EditDataActivity edit = Robolectric.buildActivity(EditDataActivity.class, Picks.started(main, EditDataActivity.class)).setup().get();
		assertEquals(before.get("display_name").getAsString(), text(edit, R.id.nicheng));
		assertEquals("小宝", text(edit, R.id.name));
		assertEquals(before.get("phone").getAsString(), text(edit, R.id.phone_number));
		assertEquals(LocalDate.now().minusDays(100).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(edit, R.id.birthday));

		type(edit, R.id.nicheng, "大宝妈");
		type(edit, R.id.name, "大宝");
		type(edit, R.id.buildcard, "王芳");
		type(edit, R.id.phone_number, "13900001111");
		LocalDate born = LocalDate.now().minusMonths(7).withDayOfMonth(15);
		edit.findViewById(R.id.birthday).performClick();
		Picks.date(born.getYear(), born.getMonthValue(), 15);
		assertEquals(born.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(edit, R.id.birthday));
		edit.findViewById(R.id.area).performClick();
		Picks.beijing(1);
		assertEquals("北京市,朝阳区", text(edit, R.id.area));

		edit.findViewById(R.id.rel_1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		ViewInoculateActivity stations = Robolectric.buildActivity(ViewInoculateActivity.class, pick.intent).setup().get();
		final ListView list = (ListView) stations.findViewById(R.id.inoculate_place_list);
		TestSupport.await("the area's stations", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
		list.getChildAt(2).findViewById(R.id.set_it_btn).performClick();
		TestSupport.await("the station set", stations::isFinishing);
		shadowOf(edit).receiveResult(pick.intent, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
		assertEquals("望京社区卫生服务中心", text(edit, R.id.jiezhong_place));

		edit.findViewById(R.id.right).performClick();
		TestSupport.await("the save", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isFinishing());
		JsonObject saved = TestSupport.call("GET", "/xym/api/v1/profile", token);
		assertEquals("大宝妈", saved.get("display_name").getAsString());
		assertEquals("大宝", saved.get("baby_name").getAsString());
		assertEquals("王芳", saved.get("contacts").getAsString());
		assertEquals("13900001111", saved.get("phone").getAsString());
		assertEquals("北京市,朝阳区", saved.get("area").getAsString());
		assertEquals("望京社区卫生服务中心", saved.get("station").getAsString());
		assertEquals(born, Instant.ofEpochSecond(saved.get("birthday").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate());
	}
}
