/*
 * Shows a two-page ViewPager of fragments with a tappable title row above it and a red bar under
 * the selected title. Taps go through onClick, which moves the pager and the bar; swipes arrive
 * through onPageSelected, which recolors the titles and moves the bar. The title views in btnArgs
 * and the fragments share index order, so index 0 in one matches index 0 in the other. An intent
 * extra "position" picks the starting page.
 */
package com.fenretia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.MyFragmentPagerAdapter;
import com.welvatro.cjzx.R;
import com.fenretia.fragment.Shop_dingdan_mana_fahuo;
import com.fenretia.fragment.Shop_dingdan_mana_tuihuo;
import com.fenretia.util.StatusBarCompat;

import java.util.ArrayList;

public class Shop_dingdan_manager extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager myviewpager;
	private TextView first, second;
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
		setContentView(R.layout.activity_shop_dingdan_manager);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
	}

	public void initView() {
		myviewpager = (ViewPager) findViewById(R.id.myviewpager);
		first = (TextView) findViewById(R.id.first);
		second = (TextView) findViewById(R.id.second);
		btnArgs = new TextView[] { first, second };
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

		fragments = new ArrayList<Fragment>();
		fragments.add(new Shop_dingdan_mana_fahuo());
		fragments.add(new Shop_dingdan_mana_tuihuo());

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		myviewpager.setAdapter(adapter);

		resetButtonColor();
		// Page 0 is already current after setAdapter, so setCurrentItem(0) fires no page change
		// and the first title must be colored here rather than in onPageSelected.
		first.setTextColor(Color.RED);
		// Default 1 selects the first page and 2 the second; any other value leaves page 0 shown
		// with the first title red and the bar at its layout size.
		int position = getIntent().getIntExtra("position", 1);
		if (position == 1) {
			onClick(first);
		} else if (position == 2) {
			onClick(second);
		}
	}

	public void resetButtonColor() {
		first.setTextColor(Color.BLACK);
		second.setTextColor(Color.BLACK);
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

		// Done lazily because views have no width until laid out, and by the first page change
		// they have been measured.
		if (widthArgs == null)
			widthArgs = new int[] { first.getWidth(), second.getWidth() };
		resetButtonColor();
		btnArgs[position].setTextColor(Color.RED);
		cursorAnim(position);
	}

	public void cursorAnim(int curItem) {
		// Reset so each call computes the position from zero; the bar is set both on a tap and on
		// the page change it causes, and both calls give the same result.
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
				.getLayoutParams();
		WindowManager windowManager = this.getWindowManager();

		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// each tab takes an equal share of the screen width
		int widt = screenWidth / 2;
		// On a 1080-px-wide screen widt is 540, so the bar is 540 minus the first title's left
		// padding wide.
		lp.width = widt - btnArgs[0].getPaddingLeft();
		cursor.setLayoutParams(lp);
		// Adds widt once per page before curItem, so page 1 starts at 540 and page 0 at 0.
		for (int i = 0; i < curItem; i++) {
			cursorX += widt;
		}

		// Shifted right by the target title's left padding, matching the padding trimmed from the
		// width above.
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());

	}

}
