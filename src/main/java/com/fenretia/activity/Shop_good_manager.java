/*
 * Hosts three fragment pages in a ViewPager with a matching row of three titles and a red bar that
 * slides under the selected one. Title taps go through onClick and swipes through onPageSelected,
 * and both end in cursorAnim, which places the bar by splitting the screen width into thirds.
 * Title order in btnArgs must match fragment order in the adapter. Pressing back also empties the
 * shared picture state held in Bimp and deletes files through FileUtils.
 */
package com.fenretia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.MyFragmentPagerAdapter;
import com.welvatro.cjzx.R;
import com.photoandxiangce.Bimp;
import com.photoandxiangce.FileUtils;
import com.fenretia.fragment.Fragment_activity;
import com.fenretia.fragment.Good_list;
import com.fenretia.fragment.Shop_add_good;
import com.fenretia.util.StatusBarCompat;

import java.util.ArrayList;

public class Shop_good_manager extends FragmentActivity implements
		View.OnClickListener, android.support.v4.view.ViewPager.OnPageChangeListener {
	private ViewPager myviewpager;
	private TextView first, second, third;
	private TextView btnArgs[];
	private ImageView cursor;
	private int widthArgs[];
	float cursorX = 0;
	private ArrayList<Fragment> fragments;
	private ImageView back;

	MyFragmentPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources()
				.getColor(R.color.top_status));
		setContentView(R.layout.activity_shop_good_namager);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	public void initView() {
		myviewpager = (ViewPager) findViewById(R.id.myviewpager);
		first = (TextView) findViewById(R.id.first);
		second = (TextView) findViewById(R.id.second);
		third = (TextView) findViewById(R.id.third);
		btnArgs = new TextView[] { first, second, third };
		cursor = (ImageView) findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		myviewpager.setOnPageChangeListener(this);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		third.setOnClickListener(this);

		fragments = new ArrayList<Fragment>();
		fragments.add(new Shop_add_good());
		fragments.add(new Good_list());
		fragments.add(new Fragment_activity());

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		myviewpager.setAdapter(adapter);

		resetButtonColor();
		// The second page is the default start, so its title is colored before any page change
		// runs.
		second.setTextColor(Color.RED);
		// Default 2 opens the second page and 1 the first; the third page has no starting value
		// here and is reached only by tap or swipe. Opening the second page changes the item from
		// 0, so onPageSelected also runs and recolors the titles.
		int position = getIntent().getIntExtra("position", 2);
		if (position == 1) {
			onClick(first);
		} else if (position == 2) {
			onClick(second);
		}
	}

	public void resetButtonColor() {
		first.setTextColor(Color.BLACK);
		second.setTextColor(Color.BLACK);
		third.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View whichbtn) {

		switch (whichbtn.getId()) {
		case R.id.first:
			myviewpager.setCurrentItem(0);
			cursorAnim(0);
			break;
		case R.id.second:
			myviewpager.setCurrentItem(1);
			cursorAnim(1);
			break;
		case R.id.third:
			myviewpager.setCurrentItem(2);
			cursorAnim(2);
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// Filled lazily because the titles have no width until laid out.
		if (widthArgs == null)
			widthArgs = new int[] { first.getWidth(), second.getWidth(),
					third.getWidth() };
		resetButtonColor();
		btnArgs[position].setTextColor(Color.RED);
		cursorAnim(position);
	}

	public void cursorAnim(int curItem) {
		// Reset so repeated calls compute the same position instead of adding to the previous one.
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		WindowManager windowManager = this.getWindowManager();

		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// each tab takes an equal share of the screen width
		int widt = screenWidth / 3;
		lp.width = widt - btnArgs[0].getPaddingLeft();
		cursor.setLayoutParams(lp);
		// For curItem 2 the loop adds 360 twice, so the bar starts at 720 plus the third title's
		// left padding.
		for (int i = 0; i < curItem; i++) {
			cursorX += widt;
		}

		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled: finish() comes first, then Bimp's lists and counter are
		// reset and the directory is deleted, so a later visit starts with no selected pictures.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// leaving the screen discards the selected pictures and their temp files
			finish();
			Bimp.drr.clear();
			Bimp.max = 0;
			Bimp.bmp.clear();
			FileUtils.deleteDir();
		}
		// super.onKeyDown is not called, and false is returned for every key, so each event is
		// reported as unhandled.
		return false;
	}
}
