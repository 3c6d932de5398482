// Stand-in for the BGARefreshLayout library: wraps one content view, pull down at the top to refresh, drag up at the bottom to load more.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

	public interface BGARefreshLayoutDelegate {
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		/** Returns true when loading more has started; the caller ends it with endLoadingMore. */
		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}

	private static final int IDLE = 0, PULLING = 1, REFRESHING = 2, LOADING_MORE = 3;

	private BGARefreshLayoutDelegate mDelegate;
	private BGAMeiTuanRefreshViewHolder mViewHolder;
	private View mContentView;
	private int mState = IDLE;
	private float mDownY;
	private final int mTouchSlop;
	private final int mRefreshDistance;

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentView = getChildAt(0);
		if (mContentView != null) {
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
			mContentView.setLayoutParams(lp);
		}
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		mDelegate = delegate;
	}

	public void setRefreshViewHolder(BGAMeiTuanRefreshViewHolder viewHolder) {
		if (mViewHolder != null) {
			removeView(mViewHolder.getHeaderView());
			removeView(mViewHolder.getFooterView());
		}
		mViewHolder = viewHolder;
		View header = viewHolder.getHeaderView();
		header.setVisibility(GONE);
		addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View footer = viewHolder.getFooterView();
		footer.setVisibility(GONE);
		addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void endRefreshing() {
		if (mState != REFRESHING) return;
		mState = IDLE;
		if (mViewHolder != null) mViewHolder.getHeaderView().setVisibility(GONE);
	}

	public void endLoadingMore() {
		if (mState != LOADING_MORE) return;
		mState = IDLE;
		if (mViewHolder != null) mViewHolder.getFooterView().setVisibility(GONE);
	}

	/**
	 * Private in this stub, whereas the library's BGARefreshLayout has a public beginRefreshing,
	 * so that app code can start a refresh without a pull.
	 */
	private void beginRefreshing() {
		mState = REFRESHING;
		if (mViewHolder != null) {
			mViewHolder.getHeaderView().setVisibility(VISIBLE);
			mViewHolder.showRefreshing();
		}
		if (mDelegate != null) mDelegate.onBGARefreshLayoutBeginRefreshing(this);
	}

	private void beginLoadingMore() {
		if (mDelegate == null || mViewHolder == null || !mViewHolder.isLoadingMoreEnabled()) return;
		if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
			mState = LOADING_MORE;
			mViewHolder.getFooterView().setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startsPulling(ev) || super.onInterceptTouchEvent(ev);
	}

	/** Tracks a drag: true once it pulls down at the top; a drag up at the bottom starts loading more. */
	private boolean startsPulling(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mState == IDLE && mContentView != null) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && !mContentView.canScrollVertically(-1)) {
				mState = PULLING;
				return true;
			}
			if (dy < -mTouchSlop && !mContentView.canScrollVertically(1)) {
				beginLoadingMore();
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState != PULLING) {
			// Keeps receiving a gesture that no child took, so that it can still start pulling.
			return startsPulling(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
		}
		boolean farEnough = ev.getY() - mDownY > mRefreshDistance;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mViewHolder != null) {
				mViewHolder.getHeaderView().setVisibility(VISIBLE);
				mViewHolder.showPulling(farEnough);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (farEnough) {
				beginRefreshing();
				break;
			}
			// released too early: falls through to cancel the pull
		case MotionEvent.ACTION_CANCEL:
			mState = IDLE;
			if (mViewHolder != null) mViewHolder.getHeaderView().setVisibility(GONE);
			break;
		}
		return true;
	}
}
