// Stands in for the xtom.frame library (not served by any registry): base list adapter.
package xtom.frame;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import xtom.frame.util.XtomBaseUtil;

public abstract class XtomAdapter extends BaseAdapter {
	protected Context mContext;
	protected XtomFragment mFragment;

	public XtomAdapter(Context context) {
		this.mContext = context;
	}

	public XtomAdapter(XtomFragment fragment) {
		this.mFragment = fragment;
		this.mContext = fragment.getActivity();
	}

	protected boolean isNull(String s) {
		return XtomBaseUtil.isNull(s);
	}

	protected void log_w(String msg) {
		Log.w(getClass().getSimpleName(), msg);
	}

	protected void log_e(String msg) {
		Log.e(getClass().getSimpleName(), msg);
	}
}
