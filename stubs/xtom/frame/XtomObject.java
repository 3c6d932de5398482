// Stands in for the xtom.frame library (not served by any registry): base of the JSON models.
package xtom.frame;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import xtom.frame.util.XtomBaseUtil;

public class XtomObject {

	/** The value of name as text, or null when the key is absent or JSON null. */
	protected String get(JSONObject jsonObject, String name) throws JSONException {
		if (jsonObject == null || jsonObject.isNull(name)) {
			return null;
		}
		return jsonObject.optString(name, null);
	}

	protected boolean isNull(String s) {
		return XtomBaseUtil.isNull(s);
	}

	protected void log_i(String msg) {
		Log.i(getClass().getSimpleName(), msg);
	}

	protected void log_d(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}

	protected void log_w(String msg) {
		Log.w(getClass().getSimpleName(), msg);
	}

	protected void log_e(String msg) {
		Log.e(getClass().getSimpleName(), msg);
	}
}
