// Stands in for the xtom.frame library (not served by any registry): small helpers.
package xtom.frame.util;

public class XtomBaseUtil {

	/** True for null, blank text and the text "null" (what JSON null reads as). */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}
}
