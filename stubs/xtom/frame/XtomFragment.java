// Stands in for the xtom.frame library (not served by any registry): base fragment.
package xtom.frame;

import android.support.v4.app.Fragment;
import android.util.Log;

import xtom.frame.util.XtomBaseUtil;

public class XtomFragment extends Fragment {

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
