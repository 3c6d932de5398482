/*
 * Shows advert images in a pager and opens a target screen when one is tapped. The images are
 * built by the caller and passed in, with adverts matched to them by index. Each image gets its
 * advert as a tag and this adapter as its click listener the first time it is attached. onClick
 * reads the tag and, by the advert's click type, opens a seller detail screen or a web page whose
 * address is built from the web-service base address.
 */
package com.welvatro.cjzx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.cjzx.CJZXApplication;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.MySellerDetailActivity;
import com.welvatro.cjzx.activity.WebViewActivity;
import com.welvatro.cjzx.model.Adverts;

import java.util.ArrayList;
import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter implements View.OnClickListener{
	private Context context;
	private List<ImageView> views;
	private ArrayList<Adverts> ads;

	public MyViewPagerAdapter(Context context, List<ImageView> views,
			ArrayList<Adverts> ads) {
		this.context = context;
		this.views = views;
		this.ads = ads;

	}

	@Override
	public int getCount() {
		return views == null || views.isEmpty() ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = views.get(position);
		// An image that already has a parent is not added again, so the same view is never added
		// to a container twice; it is still returned as the page key.
		if (imageView.getParent() == null) {
			imageView.setTag(R.id.TAG, ads.get(position));
			imageView.setOnClickListener(this);
			container.addView(imageView);
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position from the list rather than through object; both refer to the same
		// image.
		container.removeView(views.get(position));
	}

	@Override
	public void onClick(View v) {
		Adverts ad = (Adverts) v.getTag(R.id.TAG);
		// The click type is read as a number: 1 opens the seller detail screen with clickid, 2
		// opens a web view, and any other value does nothing.
		switch (Integer.parseInt(ad.getClicktype())) {
		case 1:
			// 跳转到商家详情
			Intent it = new Intent(context, MySellerDetailActivity.class);
			it.putExtra("id", ad.getClickid());
			context.startActivity(it);
			break;
		case 2:
			// 展示URL的内容
			it = new Intent(context, WebViewActivity.class);
			String sys_web_service = CJZXApplication.getInstance()
					.getSysInitInfo().getSys_web_service();
			// The address is the base address from the app's init info, followed by a fixed path
			// and the advert id.
			String urlPath = sys_web_service +"webview/parm/ad/id/"+ ad.getId();
			System.out.println("urlPath-->"+urlPath);
			it.putExtra("urlPath", urlPath);
			it.putExtra("title", "商家简介");
			context.startActivity(it);
			break;
		default:
			break;
		}
	}

}
