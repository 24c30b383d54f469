/*
 * Formats dates for display with the default time zone and locale that SimpleDateFormat and
 * Calendar use. Server times in seconds are multiplied by 1000 before a Date is made;
 * getDateDataLong takes milliseconds instead. getTopicDate and gettopicDate return their input
 * unchanged when it cannot be parsed. getDateDataLong, getDue_date, getDayTip and isAfterToday
 * throw NumberFormatException on non-numeric input.
 */
package com.bradatra.app.ymt.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期显示。服务器的时间是秒（epoch seconds）；getDateDataLong 用毫秒，发帖时间是文字。
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 毫秒字符串转成 yyyy年MM月dd日
	 */
	public static String getDateDataLong(String millis) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(millis)));
	}

	/**
	 * 秒转成 yyyy-MM-dd
	 */
	public static String getDateData(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
	}

	/**
	 * 星期几，如 星期一
	 */
	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_DAYS.
		return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 年、月、日（如 {"2015","06","01"}）是否在今天之后
	 */
	public static boolean isAfterToday(String[] time) {
		Calendar day = Calendar.getInstance();
		// clear() zeroes the time fields so both calendars sit at midnight and only the dates are
		// compared. Calendar months start at 0, hence the -1.
		day.clear();
		day.set(Integer.parseInt(time[0]), Integer.parseInt(time[1]) - 1, Integer.parseInt(time[2]));
		Calendar today = Calendar.getInstance();
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		// The comparison is strictly after, so today itself gives false.
		return day.after(start);
	}

	/**
	 * 秒字符串转成 yyyy年MM月dd日（生日），不是数字时原样返回
	 */
	public static String getTopicDate(String seconds) {
		try {
			return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(seconds) * 1000L));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	/**
	 * 发帖时间（yyyy-MM-dd HH:mm:ss）：刚刚、N分钟前、N小时前，一天以上显示 yyyy-MM-dd；不能解析时原样返回
	 */
	public static String gettopicDate(String postTime) {
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(postTime);
		} catch (Exception e) {
			return postTime;
		}
		// Elapsed whole seconds. For example, 5400 gives 1小时前. A time in the future makes diff
		// negative and shows 刚刚.
		long diff = (System.currentTimeMillis() - time.getTime()) / 1000L;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/**
	 * 怀孕天数转成 孕N周M天
	 */
	public static String getDue_date(String days) {
		int d = Integer.parseInt(days);
		// For example, 45 days gives 孕6周3天 and 42 days gives 孕6周.
		return d % 7 == 0 ? "孕" + d / 7 + "周" : "孕" + d / 7 + "周" + d % 7 + "天";
	}

	/**
	 * 宝宝出生天数转成年龄：N天、N个月、N岁M个月
	 */
	public static String getDayTip(String days) {
		int d = Integer.parseInt(days);
		if (d < 30) {
			return d + "天";
		}
		// A month counts as 30 days. For example, 400 days is 13 months, which gives 1岁1个月, and
		// 365 days is 12 months, which gives 1岁.
		int months = d / 30;
		if (months < 12) {
			return months + "个月";
		}
		return months % 12 == 0 ? months / 12 + "岁" : months / 12 + "岁" + months % 12 + "个月";
	}
}
