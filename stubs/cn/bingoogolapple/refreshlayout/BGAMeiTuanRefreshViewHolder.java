// Stand-in for the BGARefreshLayout library's Meituan-style header: an image header (pull / release / refreshing) and a text footer.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Unlike the library's class, which extends BGARefreshViewHolder, this stub has no superclass, and
 * its header is a plain ImageView rather than the library's own header view.
 */
public class BGAMeiTuanRefreshViewHolder {
	private final Context mContext;
	private final boolean mIsLoadingMoreEnabled;
	private int mPullDownImageResId;
	private int mChangeToReleaseRefreshAnimResId;
	private int mRefreshingAnimResId;
	private ImageView mHeaderView;
	private TextView mFooterView;

	public BGAMeiTuanRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		mContext = context;
		mIsLoadingMoreEnabled = isLoadingMoreEnabled;
	}

	public void setPullDownImageResource(int resId) {
		mPullDownImageResId = resId;
	}

	public void setChangeToReleaseRefreshAnimResId(int resId) {
		mChangeToReleaseRefreshAnimResId = resId;
	}

	public void setRefreshingAnimResId(int resId) {
		mRefreshingAnimResId = resId;
	}

	boolean isLoadingMoreEnabled() {
		return mIsLoadingMoreEnabled;
	}

	ImageView getHeaderView() {
		if (mHeaderView == null) {
			mHeaderView = new ImageView(mContext);
			mHeaderView.setScaleType(ImageView.ScaleType.CENTER);
		}
		return mHeaderView;
	}

	TextView getFooterView() {
		if (mFooterView == null) {
			mFooterView = new TextView(mContext);
			mFooterView.setGravity(Gravity.CENTER);
			mFooterView.setText("正在加载中...");
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			mFooterView.setPadding(0, pad, 0, pad);
		}
		return mFooterView;
	}

	/** Header image while pulling: the pull-down image, or the release animation past the threshold. */
	void showPulling(boolean releaseToRefresh) {
		show(releaseToRefresh ? mChangeToReleaseRefreshAnimResId : mPullDownImageResId);
	}

	void showRefreshing() {
		show(mRefreshingAnimResId);
	}

	private void show(int resId) {
		if (resId == 0) return;
		ImageView header = getHeaderView();
		header.setImageResource(resId);
		Drawable d = header.getDrawable();
		if (d instanceof AnimationDrawable) ((AnimationDrawable) d).start();
	}
}
