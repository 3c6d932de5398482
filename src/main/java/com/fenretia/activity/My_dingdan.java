/*
 * Shows five order-list fragments in a ViewPager under a row of five tab labels, with a red cursor
 * bar under the selected tab. Tapping a label or swiping both move the pager. Page changes arrive
 * at onPageSelected, which recolours the labels and moves the cursor through cursorAnim. The order
 * of btnArgs, the fragments list and the indices in onClick must stay aligned, because one index
 * picks the label, the page and the cursor slot.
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
import com.fenretia.fragment.DingDan_All_Fragment;
import com.fenretia.fragment.DingDan_fukuang_Fragment;
import com.fenretia.fragment.DingDan_pingjia_Fragment;
import com.fenretia.fragment.DingDan_shouhuo_Fragment;
import com.fenretia.fragment.DingDan_tuihuan_Fragment;

import java.util.ArrayList;

public class My_dingdan extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{


	private ViewPager myviewpager;
	private ImageView cursor,back;
	private TextView first,second,four,fifth,six;
	

	private int[] widthArgs;//标签按钮的width数组
	/**
	 * Tab labels in page order; label i belongs to fragment i and to cursor slot i.
	 */
	private TextView[] btnArgs;
	private ArrayList<Fragment> fragments;
	/**
	 * Horizontal cursor offset in pixels, reset to zero on every cursorAnim call.
	 */
	float cursorX = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydingdan);
		initView();

	}
	@SuppressWarnings("deprecation")
	public void initView(){
		myviewpager= (ViewPager) findViewById(R.id.myviewpager);
		first=(TextView)findViewById(R.id.first);
		second=(TextView)findViewById(R.id.second);
		four=(TextView)findViewById(R.id.four);
		fifth=(TextView)findViewById(R.id.fifth);
		six=(TextView)findViewById(R.id.six);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//数组-按顺序装载
		btnArgs=new TextView[]{
			first,second,four,fifth,six
		};
		cursor=(ImageView)findViewById(R.id.cursor_btn);
		cursor.setBackgroundColor(Color.RED);
		//----------监听切换事件
		myviewpager.setOnPageChangeListener(this);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		four.setOnClickListener(this);
		fifth.setOnClickListener(this);
		six.setOnClickListener(this);
		fragments=new ArrayList<Fragment>();
		fragments.add(new DingDan_All_Fragment());
		fragments.add(new DingDan_fukuang_Fragment());
		fragments.add(new DingDan_shouhuo_Fragment());
		fragments.add(new DingDan_pingjia_Fragment());
		fragments.add(new DingDan_tuihuan_Fragment());
		MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		myviewpager.setAdapter(adapter);
		//--------初始化默认颜色以及，进入哪一个fragment界面
		resetButtonColor();
		// Marks the first label as selected right away, since the pager opens on page 0.
		first.setTextColor(Color.RED);
		// Values 1 to 5 map to pages 0 to 4, and a missing extra counts as 1. Any other value
		// leaves the pager on page 0.
		int position=getIntent().getIntExtra("position", 1);
		if(position==1){
			onClick(first);
		}else if(position==2){
			onClick(second);
		}else if(position==3){
			onClick(four);
		}else if(position==4){
			onClick(fifth);
		}else if(position==5){
			onClick(six);
		}
	}
	public void resetButtonColor(){
		//DCDCDC
		first.setBackgroundColor(Color.parseColor("#DCDCDC"));
		second.setBackgroundColor(Color.parseColor("#DCDCDC"));
		four.setBackgroundColor(Color.parseColor("#DCDCDC"));
		fifth.setBackgroundColor(Color.parseColor("#DCDCDC"));
		six.setBackgroundColor(Color.parseColor("#DCDCDC"));
		first.setTextColor(Color.BLACK);
		second.setTextColor(Color.BLACK);
		four.setTextColor(Color.BLACK);
		fifth.setTextColor(Color.BLACK);
		six.setTextColor(Color.BLACK);
	}
	/**
	 * Maps a label to its page index and moves the pager and the cursor there. Text colours change
	 * only in onPageSelected.
	 */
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
		case R.id.four:
			myviewpager.setCurrentItem(2);
			cursorAnim(2);
			break;
		case R.id.fifth:
			myviewpager.setCurrentItem(3);
			cursorAnim(3);
			break;
		case R.id.six:
			myviewpager.setCurrentItem(4);
			cursorAnim(4);
			break;

		default:
			break;
		}
	}
	/**
	 * 切换过程中所处的状态的改变
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	/**
	 * 这个方法会在屏幕滚动过程中不断被调用。
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
/**
 * 这个方法有一个参数position，代表哪个页面被选中。
 */
	@Override
	public void onPageSelected(int position) {
		// Widths are read here rather than in initView because views report zero width until
		// layout has run.
		if (widthArgs == null) {
            widthArgs = new int[]{
                    first.getWidth(),
                    second.getWidth(),
                    four.getWidth(),
                    fifth.getWidth(),
                    six.getWidth(),
            };

        }
		// Clears every label first, so only the selected label stays red.
		resetButtonColor();
        //设置当前的button内文字颜色
        btnArgs[position].setTextColor(Color.RED);
        //设置当前的ipimageview的移动动画
        cursorAnim(position);
	}
	/**
	 * The cursor is one fifth of the display width minus the first label's left padding. It is
	 * placed curItem fifths from the left, plus the current label's left padding. For example, on
	 * a 1080-pixel display with 10-pixel padding, each slot is 216 wide and the cursor is 206
	 * wide; curItem 2 gives x = 432 + 10 = 442.
	 */
	@SuppressWarnings("deprecation")
	public void cursorAnim(int curItem){
		cursorX=0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();     //获取屏幕宽度，像素数
        // Assumes five equal tabs spanning the screen; integer division drops remainder pixels.
        int widt=screenWidth/5;
        lp.width = widt - btnArgs[0].getPaddingLeft();                               //设置游标的宽度
        cursor.setLayoutParams(lp);

            // Adds one slot width per preceding tab, so the result equals curItem * widt.
            for (int i = 0; i < curItem; ++i) {
                cursorX += widt;
                
            }
           cursor.setX(cursorX +btnArgs[curItem].getPaddingLeft());
    }
}
