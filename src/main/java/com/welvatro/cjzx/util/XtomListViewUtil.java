/*
 * Measures adapter item views one by one and writes their total into the view's layout params,
 * giving a ListView or GridView a fixed height that shows every row.
 */
package com.welvatro.cjzx.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按所有子项的高度设置ListView、GridView的高度（放在ScrollView中时使用）
 */
public class XtomListViewUtil {

	public void setListViewHeightBasedOnChilderen(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// With a known width, items are measured at most that wide; before layout it is 0 and
		// items take their own width.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST
						: View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items: three 50px items with a 2px divider give 150 + 2×2 =
		// 154; an empty adapter gives 0.
		params.height = height + listView.getDividerHeight()
				* Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public void setGridViewHeightBasedOnChilderen(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int height = 0;
		// Steps one row at a time, taking the first item of each row as the row's height.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		// Rounds up: 7 items in 3 columns give (7+2)/3 = 3 rows and 2 spacings.
		int rows = (adapter.getCount() + columns - 1) / columns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height + gridView.getVerticalSpacing()
				* Math.max(0, rows - 1);
		gridView.setLayoutParams(params);
	}
}
