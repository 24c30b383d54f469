/*
 * Walks the doctor screens under Robolectric. The doctor list fills asynchronously. A row tap
 * records an intent rather than opening a screen, and that intent builds the profile screen.
 * Pointed at another class, the same intent builds the answered-questions screen. The second test
 * makes the list's private page size smaller and checks that each refresh and each footer tap adds
 * rows to the adapter. Every wait goes through TestSupport.await, because rows and texts appear
 * only after setup returns.
 */
package com.bradatra.app.ymt.doctor;

import static com.bradatra.app.ymt.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bradatra.app.ymt.R;
import com.bradatra.app.ymt.TestSupport;
import com.bradatra.app.ymt.bean.UserActorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The doctor list, a doctor's profile and the questions that doctor answered. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

	@Test
	public void listLeadsToProfileAndAnsweredQuestions() throws Exception {
		DoctorListAcivity doctors = Robolectric.buildActivity(DoctorListAcivity.class).setup().get();
		final ListView list = (ListView) doctors.findViewById(R.id.doctor_list);
		// The count includes two rows beyond the five doctors: in the paging test two doctors
		// already give a count of 4.
		TestSupport.await("the doctors", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		// The rendered row and the bean behind the same position must agree, so the view and the
		// data are read at one index.
		assertEquals("张伟", text(list.getAdapter().getView(4, null, list), R.id.doctor_name));
		assertEquals("张伟", ((UserActorBean) list.getItemAtPosition(4)).getDisplay_name());

		// No view is passed, so only the position and the id reach the click handling.
		list.performItemClick(null, 4, 0);
		// The intent is recorded, not run, so the next screen has to be built from it by hand.
		Intent open = shadowOf(doctors).getNextStartedActivity();
		assertEquals(DoctorInfoActivity.class.getName(), open.getComponent().getClassName());
		// This screen gets its doctor only from the extras of the recorded intent.
		final DoctorInfoActivity info = Robolectric.buildActivity(DoctorInfoActivity.class, open).setup().get();
		TestSupport.await("the profile", () -> text(info, R.id.doctor_name).equals("张伟"));
		assertEquals("四川大学华西第二医院", text(info, R.id.doctor_hospital));
		assertEquals("腹泻、厌奶、辅食添加", text(info, R.id.doctor_zhuanye));

		// nothing in the app opens this screen: started with the extras the list hands on
		final DoctorOnlineActivity online = Robolectric.buildActivity(DoctorOnlineActivity.class, open.setClass(doctors, DoctorOnlineActivity.class)).setup().get();
		final ListView answered = (ListView) online.findViewById(R.id.ask_doctor_list);
		// The five questions arrive after setup, so the test waits for the adapter and its count
		// together.
		TestSupport.await("the doctor's answered questions", () -> answered.getAdapter() != null && answered.getAdapter().getCount() == 5);
		assertEquals("张伟", text(online, R.id.doctor_name));
		assertEquals("宝宝腹泻两天了，还能按时口服轮状病毒疫苗吗？", AskDoctorHomeTest.row(answered, 2));
		assertEquals("四个月宝宝奶量突然减少，喂养上要注意什么？", AskDoctorHomeTest.row(answered, 3));
	}

	@Test
	public void aLaterPageAddsToTheDoctorsShown() throws Exception {
		DoctorListAcivity doctors = Robolectric.buildActivity(DoctorListAcivity.class).setup().get();
		final ListView list = (ListView) doctors.findViewById(R.id.doctor_list);
		// This lets the load started by setup finish first, so its result cannot land after the
		// refresh below and overwrite the smaller page.
		TestSupport.settle();
		// pages of two, so the server's five doctors take three
		ReflectionHelpers.setField(doctors, "count", 2);
		// The refresh starts again from the first page, now asking for two doctors.
		doctors.onRefresh();
		TestSupport.await("the first page", () -> list.getAdapter().getCount() == 4);
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// 4 + 2: the second page of two doctors is appended to the first, not swapped in for it.
		TestSupport.await("the next page", () -> list.getAdapter().getCount() == 6);
		assertEquals("张伟", text(list.getAdapter().getView(4, null, list), R.id.doctor_name));
		// Once the page has loaded, the footer's progress bar must be hidden again.
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}
}
