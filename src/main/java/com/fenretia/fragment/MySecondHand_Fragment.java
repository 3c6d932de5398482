/*
 * Hosts a two-tab screen of the user's own second-hand listings: a ViewPager holds a car page and
 * a part page, and two text tabs above it switch pages. Tab clicks call setCurrentItem and move a
 * red cursor bar, while page changes arrive in onPageSelected, which recolors the tabs and moves
 * the cursor again. The first tab's red text color doubles as the record of which page is active,
 * and the add button reads it to choose a publishing form. The launching intent's "position" extra
 * picks the starting tab.
 */
package com.fenretia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.MyFragmentPagerAdapter;
import com.welvatro.cjzx.R;
import com.fenretia.activity.Add_second_car;
import com.fenretia.activity.Add_second_part;
import com.fenretia.util.StatusBarCompat;

import java.util.ArrayList;

/**
 * 我的二手货
 * 
 * 
 */
public class MySecondHand_Fragment extends FragmentActivity implements
		OnClickListener, OnPageChangeListener {

	ImageView back;
	private TextView first, second, add_second;// 汽车// 配件
	public static int flag = 2;
	/**
	 * Indexed by page number, so index 0 must stay the car tab and index 1 the part tab.
	 */
	private TextView[] btnArgs;
	private ViewPager myviewpager;
	private EditText search_;
	private ArrayList<Fragment> fragments;
	MyFragmentPagerAdapter adapter;
	private ImageView cursor;
	private int[] widthArgs;
	float cursorX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
		setContentView(R.layout.activity_secondhand);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();

	}

	public void initView() {
		myviewpager = (ViewPager) findViewById(R.id.myviewpager);

		first = (TextView) findViewById(R.id.first);
		second = (TextView) findViewById(R.id.second);
		btnArgs = new TextView[] { first, second };
		cursor = (ImageView) findViewById(R.id.cursor_btn);

		back = (ImageView) findViewById(R.id.back);
		cursor.setBackgroundColor(Color.RED);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MySecondHand_Fragment.this.finish();
			}
		});
		add_second = (TextView) findViewById(R.id.add_second_good);
		add_second.setOnClickListener(this);

		myviewpager.setOnPageChangeListener(this);

		first.setOnClickListener(this);
		second.setOnClickListener(this);
		// The order of this list fixes the page indexes that btnArgs, onClick and cursorAnim rely
		// on.
		fragments = new ArrayList<Fragment>();
		fragments.add(new MySecond_Car_Fragment());
		fragments.add(new MySecond_Part_Fragment());
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);

		myviewpager.setAdapter(adapter);
		resetButtonColor();
		// The car tab starts red, so the add button opens the car form until another page is
		// selected.
		first.setTextColor(Color.RED);
		// A missing extra defaults to 1 (car tab), and 2 opens the part tab. Any other value
		// leaves the pager on its first page without running cursorAnim.
		int position = getIntent().getIntExtra("position", 1);
		if (position == 1) {
			this.onClick(first);
		} else if (position == 2) {
			this.onClick(second);
		}
	}

	public void resetButtonColor() {
		first.setBackgroundColor(Color.parseColor("#DCDCDC"));
		second.setBackgroundColor(Color.parseColor("#DCDCDC"));
		first.setTextColor(Color.BLACK);
		second.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View arg0) {

		// Tab clicks only move the pager and cursor. The text recolor happens in onPageSelected
		// once the page actually changes.
		switch (arg0.getId()) {
		case R.id.first: {
			myviewpager.setCurrentItem(0);
			cursorAnim(0);
		}
			break;
		case R.id.second: {

			myviewpager.setCurrentItem(1);
			cursorAnim(1);
		}
			break;
		case R.id.add_second_good: {
			// 当前选中二手车页时发布二手车，否则发布二手配件
			if (first.getCurrentTextColor() == Color.RED) {
				Intent intent = new Intent(MySecondHand_Fragment.this,
						Add_second_car.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(MySecondHand_Fragment.this,
						Add_second_part.class);
				startActivity(intent);
			}

		}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		if (widthArgs == null) {
			widthArgs = new int[] { first.getWidth(), second.getWidth() };
		}

		resetButtonColor();
		// arg0 is the new page index, 0 or 1 with two fragments, so it indexes btnArgs directly.
		btnArgs[arg0].setTextColor(Color.RED);
		cursorAnim(arg0);

	}

	/**
	 * Sizes and places the cursor assuming each tab spans half the display width. Example: a width
	 * of 1080 and left padding of 20 give a 520-wide cursor. For curItem 1 the loop adds 540 once,
	 * so x becomes 560.
	 */
	public void cursorAnim(int curItem) {
		cursorX = 0;
		// The cast requires the cursor's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int widt = width / 2;
		lp.width = widt - btnArgs[0].getPaddingLeft();

		cursor.setLayoutParams(lp);
		for (int i = 0; i < curItem; i++) {
			cursorX += widt;
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
	}
}
