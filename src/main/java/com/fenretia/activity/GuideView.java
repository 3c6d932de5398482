/*
 * Shows a first-launch guide as three swipeable pages inflated from layouts and held in a list
 * that the pager adapter reads by position. The start button sits on the last page. Pressing it
 * stores "isguide" as false in the "xccm" preferences, opens WelcomeActivity and closes this
 * screen.
 */
package com.fenretia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvatro.cjzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：翻完后记下 isguide，再回到启动页，往后启动不再显示
 */
public class GuideView extends Activity implements View.OnClickListener {

	private ViewPager guide_pager;
	/**
	 * List order is page order, because getCount and instantiateItem both read from this list by
	 * index.
	 */
	private List<View> views = new ArrayList<View>();
	private Button guide_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		guide_start.setOnClickListener(this);
	}

	private void initView() {
		guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.guide_one, null));
		views.add(inflater.inflate(R.layout.guide_two, null));
		View last = inflater.inflate(R.layout.guide_three, null);
		// The button is looked up in the last page's own view tree, because that page is not
		// attached to the window yet.
		guide_start = (Button) last.findViewById(R.id.guide_start);
		views.add(last);
		guide_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// The pager identifies each page by the View object itself, which is exactly what
				// instantiateItem returns.
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View instances are reused. destroyItem must remove a page before it is
				// added again, since adding a child that already has a parent throws
				// IllegalStateException.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_start:
			// commit writes to disk synchronously, so the flag is already stored when
			// WelcomeActivity starts.
			SharedPreferences.Editor editor = getSharedPreferences("xccm", MODE_PRIVATE).edit();
			editor.putBoolean("isguide", false);
			editor.commit();
			startActivity(new Intent(this, WelcomeActivity.class));
			// Finishing means Back from the next screen does not come back to the guide.
			finish();
			break;
		}
	}
}
