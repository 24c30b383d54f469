/*
 * Checks DateUtil's string conversions against java.time values computed in the system default
 * zone, so the expected strings follow whichever zone the test runs in. Server times are epoch
 * seconds, except for getDateDataLong, which takes milliseconds. The relative post times are built
 * from the current clock just before each call.
 */
package com.bradatra.app.ymt.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/** DateUtil's formats as the home list, the question lists, the profile and the vaccine detail show them. */
public class DateUtilTest {

	/**
	 * Gives the epoch seconds of a local time in the JVM's default zone, the zone the formatted
	 * dates are compared in.
	 */
	private static long seconds(LocalDateTime time) {
		return time.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	@Test
	public void serverSecondsShowAsLocalDaysWithTheirWeekday() {
		// Sunday 2015-05-31 to Saturday 2015-06-06, each at its first and last second
		for (int i = 0; i < 7; i++) {
			LocalDate day = LocalDate.of(2015, 5, 31).plusDays(i);
			for (long s : new long[] { seconds(day.atStartOfDay()), seconds(day.atTime(23, 59, 59)) }) {
				assertEquals(day.toString(), DateUtil.getDateData(s));
				// The loop starts on a Sunday, so weekday character i matches day i; Date takes
				// milliseconds, hence the factor of 1000.
				assertEquals("星期" + "日一二三四五六".charAt(i), DateUtil.getWeekOfDate(new Date(s * 1000L)));
			}
		}
		long lastSecond = seconds(LocalDateTime.of(2015, 6, 1, 23, 59, 59));
		// 23:59:59.999 on 1 June must still format as 1 June, so the milliseconds are not rounded
		// up into the next day.
		assertEquals("2015年06月01日", DateUtil.getDateDataLong(lastSecond * 1000L + 999 + ""));
		assertEquals("2015年06月01日", DateUtil.getTopicDate(lastSecond + ""));
		// Text that is not a number comes back unchanged.
		assertEquals("未设置", DateUtil.getTopicDate("未设置"));
	}

	@Test
	public void agesPostTimesAndChosenDaysReadAsTheScreensUseThem() {
		// 28 days make 4 whole weeks; 31 days are 4 weeks with 3 days left over.
		assertEquals("孕4周", DateUtil.getDue_date("28"));
		assertEquals("孕4周3天", DateUtil.getDue_date("31"));
		assertEquals("29天", DateUtil.getDayTip("29"));
		// Months count as 30 days and years as 360: 359/30 gives 11 months, and 420 is 360 plus
		// 60, one year and two months.
		assertEquals("1个月", DateUtil.getDayTip("30"));
		assertEquals("11个月", DateUtil.getDayTip("359"));
		assertEquals("1岁", DateUtil.getDayTip("360"));
		assertEquals("1岁2个月", DateUtil.getDayTip("420"));

		DateTimeFormatter posted = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		LocalDateTime now = LocalDateTime.now();
		assertEquals("刚刚", DateUtil.gettopicDate(posted.format(now.minusSeconds(30))));
		assertEquals("5分钟前", DateUtil.gettopicDate(posted.format(now.minusMinutes(5))));
		assertEquals("3小时前", DateUtil.gettopicDate(posted.format(now.minusHours(3))));
		// Two days back, only the date is shown, with no time.
		assertEquals(now.minusDays(2).toLocalDate().toString(), DateUtil.gettopicDate(posted.format(now.minusDays(2))));
		// A string that doesn't parse as a time is passed through as it is.
		assertEquals("昨天", DateUtil.gettopicDate("昨天"));

		// the vaccine detail accepts only days after today
		LocalDate today = LocalDate.now();
		// isAfterToday takes the year, month and day strings that splitting an ISO date on hyphens
		// gives; today itself does not count as after today.
		assertTrue(DateUtil.isAfterToday(today.plusDays(1).toString().split("-")));
		assertFalse(DateUtil.isAfterToday(today.toString().split("-")));
		assertFalse(DateUtil.isAfterToday(today.minusDays(1).toString().split("-")));
	}
}
