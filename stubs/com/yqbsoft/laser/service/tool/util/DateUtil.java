package com.yqbsoft.laser.service.tool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the platform's date utility (not available here): the members the project calls.
 */
public class DateUtil {

	public static String getDateString(Date date, String pattern) {
		return null == date ? null : new SimpleDateFormat(pattern).format(date);
	}

	/** The date cut to the precision of the pattern; null when there is none. */
	public static Date dateToDate(Date date, String pattern) {
		try {
			return null == date ? null : new SimpleDateFormat(pattern).parse(getDateString(date, pattern));
		} catch (ParseException e) {
			return null;
		}
	}

	/** The day the given number of days after the date, in the pattern. */
	public static String getAfterDate(Date date, int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return getDateString(calendar.getTime(), pattern);
	}
}
