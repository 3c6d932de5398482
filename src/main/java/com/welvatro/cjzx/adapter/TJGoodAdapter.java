/*
 * Drives a detail list whose first row is an image carousel, whose second row is the good's name,
 * price and description, and whose remaining rows are replies. The carousel row turns the detail's
 * images into ImageViews held in adapter-level lists shared with a single MyViewPagerAdapter1. It
 * draws one dot per image and advances every four seconds through a Handler that reposts its own
 * runnable. Reply rows queue the avatar on the list view, fill a nested image grid, and draw one
 * star per point of the reply type. The context must be a GoodDetailTJActivity, because carousel
 * images load through its imageWorker.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.cjzx.CJZXAdapter;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.GoodDetailTJActivity;
import com.welvatro.cjzx.model.Good_detail;
import com.welvatro.cjzx.model.ImageInfo;
import com.welvatro.cjzx.model.ReplyInfo;
import com.welvatro.hm_FrameWork.view.HemaGridView;
import com.welvatro.hm_FrameWork.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

public class TJGoodAdapter extends CJZXAdapter {

	/**
	 * Row types by position: 0 is the carousel, 1 the good summary, and 2 onward the replies.
	 */
	private static final int ADVERT = 0;
	private static final int GOOD_CENTER = 1;
	private static final int REPLY = 2;
	private ArrayList<ReplyInfo> replys;
	private Good_detail detail;
	private XtomListView listView;
	private int width;

	public TJGoodAdapter(Context mContext, ArrayList<ReplyInfo> replys,
			Good_detail detail, XtomListView listView, int width) {
		super(mContext);

		// A null reply list becomes an empty one, so getCount and get never see null.
		if (replys == null) {
			this.replys = new ArrayList<ReplyInfo>();
		} else {
			this.replys = replys;
		}
		this.detail = detail;
		this.listView = listView;
		this.width = width;
	}

	@Override
	public int getCount() {
		// Two fixed rows precede the replies: 3 replies give 5 rows, with reply i at position i +
		// 2.
		return replys.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? ADVERT : position == 1 ? GOOD_CENTER : REPLY;

	}

	@Override
	public int getViewTypeCount() {
		// With no replies only types 0 and 1 can occur, so two types are reported; otherwise
		// three.
		return replys.size() == 0 ? 2 : 3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		View rightView = null;
		ViewHolder1 holder1;
		ViewHolder2 holder2;
		ViewHolder3 holder3;
		// Each type keeps its holder under a different tag key, so a recycled view is read back
		// with the same key that stored it.
		switch (type) {
		case ADVERT:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.advert_viewpager_tj, null);
				holder1 = new ViewHolder1();
				findView1(convertView, holder1);
				convertView.setTag(R.id.TAG, holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag(R.id.TAG);
			}
			rightView = convertView;
			setData1(holder1);
			break;

		case GOOD_CENTER:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_good_center, null);
				holder2 = new ViewHolder2();
				findView2(convertView, holder2);
				convertView.setTag(R.id.action_bar, holder2);
			} else {
				holder2 = (ViewHolder2) convertView.getTag(R.id.action_bar);
			}
			rightView = convertView;
			setData2(holder2);
			break;

		case REPLY:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_good_appraise, null);
				holder3 = new ViewHolder3();
				findView3(convertView, holder3);
				convertView.setTag(R.id.tv_call, holder3);
			} else {
				holder3 = (ViewHolder3) convertView.getTag(R.id.tv_call);
			}
			rightView = convertView;
			// Subtracting the two header rows maps the list position to the reply index.
			setData3(holder3, replys.get(position - 2), position);
			break;

		}
		return rightView;
	}

	private void setData3(ViewHolder3 holder, ReplyInfo info, int position) {

		String path = info.getAvatar();
		try {
			URL url = new URL(path);
			XtomImageTask task = new XtomImageTask(holder.avatar, url, mContext);
			// The avatar load is queued on the list view, keyed by this row's position and 0.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// A malformed avatar URL falls back to the default avatar drawable.
			holder.avatar.setImageResource(R.drawable.img_default_avatar);
		}
		holder.tv_name.setText(info.getNickname());
		holder.tv_regdate.setText(info.getRegdate());
		holder.tv_content.setText(info.getContent());
		ArrayList<ImageInfo> imageInfos = info.getImgs();
		if (imageInfos != null && imageInfos.size() > 0) {
			ReplyImgeAdapter adapter = null;
			holder.gridView.setVisibility(View.VISIBLE);
			// On recycled rows the grid's existing adapter is reused: new images and the position
			// are pushed in and refreshed instead of building another adapter.
			adapter = (ReplyImgeAdapter) holder.gridView.getAdapter();
			if (adapter == null) {
				adapter = new ReplyImgeAdapter(mContext, imageInfos, listView,
						position);
				holder.gridView.setAdapter(adapter);
			} else {
				adapter.setImages(imageInfos);
				adapter.setPosition(position);
				adapter.notifyDataSetChanged();

			}

		} else {
			holder.gridView.setVisibility(View.GONE);
		}
		// Only the first reply row, position 2, shows layout_appraise.
		if (position == 2) {
			holder.layout_appraise.setVisibility(View.VISIBLE);
		} else {
			holder.layout_appraise.setVisibility(View.GONE);
		}
		String replytype = info.getReplytype();
		// replytype is taken as a star count: "3" gives three star images, each with 2px left
		// padding. Text that is not an integer throws NumberFormatException.
		// Clears stars left by a recycled row before adding this reply's.
		holder.layout_star.removeAllViewsInLayout();
		if (!isNull(replytype)) {
			int count = Integer.parseInt(replytype);
			for (int i = 0; i < count; i++) {
				ImageView imageview = new ImageView(mContext);
				imageview.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setImageResource(R.drawable.iv_star);

				imageview.setPadding(2, 0, 0, 0);
				holder.layout_star.addView(imageview);
			}
		}

	}

	private void setData2(ViewHolder2 holder) {
		holder.tv_name.setText(detail.getName());
		// The price is shown prefixed with the currency sign ￥.
		holder.tv_price.setText("￥" + detail.getPrice());
		holder.tv_intro.setText(detail.getContent());

	}

	/**
	 * Created on the first bind that has images and reused afterwards; it holds the same imgs and
	 * urlList objects that later binds clear and refill.
	 */
	private MyViewPagerAdapter1 pagerAdapter;

	private void setData1(ViewHolder1 holder) {
		// 绑定数据
		if (detail != null) {
			ArrayList<ImageInfo> images = detail.getImgs();
			if (images == null || images.size() == 0) {
				holder.layout_viewPager.setVisibility(View.GONE);
			} else {
				log_w("images-->" + images.toString());
				log_w("images-->" + images.size());
				holder.layout_viewPager.setVisibility(View.VISIBLE);
				// The shared lists and the dot row are emptied before refilling, so a rebind does
				// not duplicate pages or dots.
				imgs.clear();
				urlList.clear();
				holder.dot_layout.removeAllViewsInLayout();
				// dots must be allocated before initVPBottom fills it; the page listener reads
				// whichever array is current when a page is selected.
				dots = new ImageView[images.size()];
				getImgs(images);
				initVPBottom(holder.dot_layout);
				if (pagerAdapter == null) {
					pagerAdapter = new MyViewPagerAdapter1(mContext, imgs,
							urlList);
					holder.viewPager.setAdapter(pagerAdapter);

				} else {
					// Later binds refill the same lists in place, so notifying the existing
					// adapter is enough.
					pagerAdapter.notifyDataSetChanged();
				}
				if (pagerAdapter != null) {
					// Each bind with images restarts the 4-second auto-advance chain on the
					// shared handler.
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new runnable(holder.viewPager), 4000);
				}
			}
			holder.viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageSelected(int position) {
							// Only the dot at the selected page gets the selected drawable; all
							// others get the normal one.
							for (int i = 0; i < dots.length; i++) {
								if (i == position) {
									dots[i].setBackgroundResource(R.drawable.iv_dot_s);
								} else {
									dots[i].setBackgroundResource(R.drawable.iv_dot_n);
								}
							}

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
		}
	}

	/**
	 * Advances the carousel one page and reposts itself every 4000 ms. It reads pagerAdapter,
	 * which setData1 only posts it after creating.
	 */
	private class runnable implements Runnable {
		public runnable(ViewPager viewPager) {
			this.viewPager = viewPager;
		}

		ViewPager viewPager;

		@Override
		public void run() {
			// The chain ends once the screen is closed and the pager has left its window.
			if (!ViewCompat.isAttachedToWindow(viewPager)) {
				return;
			}
			// Wraps after the last page: with 3 pages the sequence is 0, 1, 2, 0.
			if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				viewPager.setCurrentItem(0);

			}
			handler.postDelayed(this, 4000);
		}
	}

	/**
	 * imgs and urlList are parallel: page i shows imgs.get(i) and pairs with the large-image URL
	 * urlList.get(i).
	 */
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	private ImageView[] dots;
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Bound to the looper of the thread that constructs the adapter; the auto-advance runnable
	 * runs there.
	 */
	private Handler handler = new Handler();

	private void findView1(View convertview, ViewHolder1 holder) {
		holder.viewPager = (ViewPager) convertview.findViewById(R.id.viewpager);
		holder.dot_layout = (LinearLayout) convertview
				.findViewById(R.id.viewpager_layout);
		holder.layout_viewPager = (RelativeLayout) convertview
				.findViewById(R.id.layout_viewPager);
		// The carousel container is sized width by width, so the pager area is square.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
				width);
		holder.layout_viewPager.setLayoutParams(params);
	}

	private void findView2(View view, ViewHolder2 holder) {
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
	}

	private void findView3(View view, ViewHolder3 holder) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_regdate = (TextView) view.findViewById(R.id.tv_regdate);
		holder.layout_star = (LinearLayout) view.findViewById(R.id.layout_star);
		holder.gridView = (HemaGridView) view.findViewById(R.id.gridview);
		holder.layout_appraise = (LinearLayout) view
				.findViewById(R.id.layout_appraise);
		holder.avatar.setCornerRadius(5f);
	}

	private class ViewHolder1 {
		private ViewPager viewPager;
		private LinearLayout dot_layout;
		private RelativeLayout layout_viewPager;

	}

	private class ViewHolder2 {
		private TextView tv_name;
		private TextView tv_price;
		private TextView tv_intro;
	}

	private class ViewHolder3 {
		RoundedImageView avatar;
		HemaGridView gridView;
		TextView tv_name;
		TextView tv_regdate;
		TextView tv_content;
		LinearLayout layout_star;
		LinearLayout layout_appraise;
	}

	private void getImgs(ArrayList<ImageInfo> ads) {// 将图片控件放入 imgs，用于滚动图片显示
		// The small image URL is loaded into the view now, while the large one is only stored in
		// urlList for the pager adapter.
		for (int i = 0; i < ads.size(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loadPic(ads.get(i).getImgurl(), iv);
			imgs.add(iv);
			urlList.add(ads.get(i).getImgurlbig());
		}
	}

	/**
	 * 异步加载滚动图片
	 */
	private void loadPic(String url, ImageView imageView) {
		URL picUrl;
		try {
			log_w("url-->" + url);
			picUrl = new URL(url);
			GoodDetailTJActivity activity = (GoodDetailTJActivity) mContext;
			// Loads through the GoodDetailTJActivity's imageWorker, so mContext must be that
			// activity.
			activity.imageWorker.loadImage(new XtomImageTask(imageView, picUrl,
					this));
		} catch (MalformedURLException e) {
			// A malformed URL skips loading and shows the default_img_long background instead.
			imageView.setBackgroundResource(R.drawable.default_img_long);
		}
	}

	public void initVPBottom(LinearLayout dot_layout) {

		// Builds one 15x15 dot with 5px side margins for each slot of dots; the first starts
		// selected to match page 0.
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(mContext);
			LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
					new RelativeLayout.LayoutParams(15, 15));
			ip.setMargins(5, 0, 5, 0);
			dots[i].setLayoutParams(ip);
			if (i == 0) {

				dots[i].setBackgroundResource(R.drawable.iv_dot_s);
			} else {

				dots[i].setBackgroundResource(R.drawable.iv_dot_n);
			}
			dot_layout.addView(dots[i]);
		}
	}

}
