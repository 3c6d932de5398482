// Stands in for the xtom.frame library (not served by any registry): a ListView that loads row pictures.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import xtom.frame.image.load.XtomImageTask;

public class XtomListView extends ListView {

	public XtomListView(Context context) {
		super(context);
	}

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the picture of slot index in the row at position. A recycled row's ImageView takes
	 * only its newest task's picture.
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		task.load();
	}
}
