package com.fenretia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换: the server sends times as Unix seconds in a string.
 */
public class TimeTo {

	/** "1483241400" gives "2017-01-01 11:30" (device time zone); text that is no number is shown as it came. */
	public static String LongToString(String time) {
		if (time == null) {
			return "";
		}
		try {
			long seconds = Long.parseLong(time.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
