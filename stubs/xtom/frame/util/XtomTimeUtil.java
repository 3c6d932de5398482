// Stands in for the xtom.frame library (not served by any registry): time text.
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class XtomTimeUtil {

	/** Re-writes a server time "yyyy-MM-dd HH:mm:ss" in format; other text comes back unchanged. */
	public static String TransTime(String time, String format) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
