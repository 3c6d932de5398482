// Stand-in for the SwipeListView library's listener base class: every callback does nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

	/** A row (its front view) was tapped. */
	public void onClickFrontView(int position) {
	}

	/** Rows were dismissed; positions come highest first. */
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/** The adapter's data changed. */
	public void onListChanged() {
	}
}
