/*
 * Runs the app's small helpers under Robolectric and reads their toasts through ShadowToast: the
 * phone and password checks, MyDateUtils' date strings, the preference stores, and Java
 * serialization of beans built by Gson. The latest toast carries over from one check to the next,
 * so the one check that expects silence resets it first.
 */
package com.bradatra.app.ymt.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradatra.app.ymt.bean.FileBean;
import com.bradatra.app.ymt.bean.StationBean;
import com.bradatra.app.ymt.prefs.MyPrefs;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The phone, password, date and preference rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * The Robolectric application context, which every check and preference store below uses.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private String lastToast() {
		// Null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void phoneCheckTellsWhatIsWrong() {
		PhoneNumberUtils utils = new PhoneNumberUtils(context);
		// With true as the first argument, each refusal shows a toast that names its cause.
		assertFalse(utils.isExists(true, ""));
		assertEquals("请输入手机号", lastToast());
		// An eleven-digit number starting 128 is refused while one starting 138 passes; ten digits
		// are refused.
		assertFalse(utils.isExists(true, "12812345678"));
		assertEquals("请输入正确的手机号", lastToast());
		assertFalse(utils.isExists(true, "1381234567"));
		assertTrue(utils.isExists(true, "13812345678"));
		ShadowToast.reset();
		// With false, the same refusal shows no toast, so after the reset the latest toast stays
		// null.
		assertFalse(utils.isExists(false, "1381234567"));
		assertNull(lastToast());
	}

	@Test
	public void passwordCheckWantsSixToSixteenMatchingCharacters() {
		PhoneNumberUtils utils = new PhoneNumberUtils(context);
		// Refusals are checked in turn: empty password, empty confirmation, fewer than six
		// characters, then two entries that differ.
		assertFalse(utils.isCorrect("", "123456", true));
		assertEquals("请输入密码", lastToast());
		assertFalse(utils.isCorrect("123456", "", true));
		assertEquals("请输入确认密码", lastToast());
		assertFalse(utils.isCorrect("12345", "12345", true));
		assertEquals("输入密码必须是6~16位之间!", lastToast());
		assertFalse(utils.isCorrect("1234567", "1234568", true));
		assertEquals("输入的密码不相同", lastToast());
		assertTrue(utils.isCorrect("1234567", "1234567", true));
		// Seventeen characters are too many, while exactly sixteen pass isOkForPassword, so the
		// upper bound is inclusive.
		assertFalse(utils.isCorrect("12345678901234567", "12345678901234567", false));
		assertTrue(utils.isOkForPassword("1234567890123456"));
		// Eleven Chinese characters are too long for a name.
		assertFalse(utils.isOkForName("一二三四五六七八九十一"));
	}

	@Test
	public void dateHelpersCountDaysAcrossMonthsAndYears() {
		assertEquals("星期五", MyDateUtils.getWeek("2014-05-23"));
		// This helper names Sunday 星期天, where DateUtil uses 星期日.
		assertEquals("星期天", MyDateUtils.getWeek("2014-05-25"));
		// Adding a day crosses into the next year; an unparseable string comes back as given.
		assertEquals("2015-01-01", MyDateUtils.getAddDate("2014-12-31"));
		assertEquals("not a date", MyDateUtils.getAddDate("not a date"));
		// One day before 1 March 2016 is 29 February, because 2016 is a leap year.
		assertEquals("2016-02-29", MyDateUtils.getReduceDate("2016-03-01"));
		// getFitData drops the leading zeros of month and day, and getReversalData pads them back
		// to two digits.
		assertEquals("2014-5-3", MyDateUtils.getFitData("2014-05-03"));
		assertEquals("2014-10-20", MyDateUtils.getFitData("2014-10-20"));
		assertEquals("2014-05-03", MyDateUtils.getReversalData("2014-5-3"));
		// getReduceNDate(-1) gives a day that isPartingTime accepts, while today is refused.
		assertTrue(MyDateUtils.isPartingTime(MyDateUtils.getReduceNDate(-1)));
		assertFalse(MyDateUtils.isPartingTime(MyDateUtils.getTodayTime()));
	}

	@Test
	public void preferencesKeepTheirOwnFiles() {
		// On a fresh install the version string is empty and the new-category flag is true.
		assertEquals("", MyPrefs.getisFirst(context));
		assertTrue(MyPrefs.getNew_category(context));
		MyPrefs.putisFirst(context, "1.0");
		MyPrefs.setNew_category(context, false);
		// clearConfig leaves both values as they were set, so they are kept outside the store it
		// clears.
		MyPrefs.clearConfig(context);
		assertEquals("1.0", MyPrefs.getisFirst(context));
		assertFalse(MyPrefs.getNew_category(context));

		SharedUtils.getInstance().saveUserInfo("13812345678", "secret1");
		assertEquals("13812345678", SharedUtils.getInstance().getUserName());
		// After ClearUser the stored password reads as the empty string.
		SharedUtils.getInstance().ClearUser();
		assertEquals("", SharedUtils.getInstance().getUserPassword());
	}

	@Test
	public void beansWithNestedPartsSerialize() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// Gson fills the nested objects, and writeObject descends into them, so each nested
			// type must be Serializable or a NotSerializableException is thrown.
			out.writeObject(new Gson().fromJson("{\"file\":{\"file_name\":\"a.jpg\"}}", FileBean.class));
			out.writeObject(new Gson().fromJson("{\"stations\":[{\"name\":\"一站\"}]}", StationBean.class));
		}
		// The objects come back in the order they were written.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals("a.jpg", ((FileBean) in.readObject()).getFile().file_name);
		assertEquals("一站", ((StationBean) in.readObject()).stations.get(0).name);
	}
}
