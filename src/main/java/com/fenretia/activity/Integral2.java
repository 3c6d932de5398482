/*
 * Shows the user's points balance with two swipeable pages, exchange at index 0 and lottery at
 * index 1, switched by two tab labels and a red cursor bar beneath them. Tab clicks and the
 * launching intent's "position" extra set the pager's current item and move the cursor through
 * cursorAnim; page changes, from swipes or from those clicks, also recolour the tabs in
 * onPageSelected. A daily sign-in posts the username to the score endpoint on a worker thread and
 * adds 10 points on success. The balance TextView is static so the two nested receivers can
 * rewrite it, and each change to it is copied into User's score.
 */
package com.fenretia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.example.MyFragmentPagerAdapter;
import com.welvatro.cjzx.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.fenretia.fragment.Integral_exchange;
import com.fenretia.fragment.Integral_lottery;
import com.fenretia.model.Url;
import com.fenretia.model.User;
import com.fenretia.util.InternetUtil;
import com.fenretia.util.StatusBarCompat;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Integral2 extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ImageView back;
    private TextView first, second;
    private TextView now_qiandao;
    MyFragmentPagerAdapter adapter;
    private ViewPager myviewpager;
    private ImageView cursor;
    private TextView[] btnArgs;
    private int[] widthArgs;
    /**
     * Horizontal offset of the cursor bar, reset to zero and rebuilt on every cursorAnim call.
     */
    float cursorX = 0;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Holds the last parsed sign-in response; it is assigned on the worker thread inside now_qd.
     */
    private JSONObject jo = new JSONObject();
    /**
     * Static so the static Receiver and Receiver2 classes, which hold no activity reference, can
     * read and rewrite the balance; it is reassigned each time initView runs.
     */
    static private TextView integral_yue;
    private ArrayList<Fragment> fragments;
    /**
     * Kept in final fields so onDestroy unregisters exactly the instances that onCreate
     * registered.
     */
    private final Receiver receiver = new Receiver();
    private final Receiver2 receiver2 = new Receiver2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.top_status));
        setContentView(R.layout.activity_integral);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
        // the points broadcasts of the lottery and the exchanges reach the balance while this screen lives
        registerReceiver(receiver, new IntentFilter("com.fenretia.integral2"), RECEIVER_NOT_EXPORTED);
        registerReceiver(receiver2, new IntentFilter("com.fenretia.integral2.Receiver2"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in onCreate, so both must be removed here; Android
        // otherwise reports a leaked receiver when the activity is destroyed.
        unregisterReceiver(receiver);
        unregisterReceiver(receiver2);
        super.onDestroy();
    }

    /**
     * 初始化显示的动画与显示的fragment
     */
    public void initView() {
        myviewpager = (ViewPager) findViewById(R.id.myviewpager);
        first = (TextView) findViewById(R.id.first);
        second = (TextView) findViewById(R.id.second);
        integral_yue = (TextView) findViewById(R.id.integral_yue);
        btnArgs = new TextView[]{first, second};
        cursor = (ImageView) findViewById(R.id.cursor_btn);
        cursor.setBackgroundColor(Color.RED);

        now_qiandao = (TextView) findViewById(R.id.now_qiandao);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The balance starts from the cached User score; later additions and deductions parse this
        // text back as an integer, so it must hold digits only.
        integral_yue.setText(User.score);
        // A score flag of "1" means today's sign-in is already done, so the button is greyed and
        // relabelled before any click.
        if ("1".equals(User.getScore_flag())) {
            int mycolor = getResources().getColor(R.color.gray);
            now_qiandao.setBackgroundColor(mycolor);
            now_qiandao.setText("今日已签");
        }
        myviewpager.setOnPageChangeListener(this);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        now_qiandao.setOnClickListener(this);

        // List order fixes the page indices: 0 is the exchange page and 1 the lottery page,
        // matching the btnArgs order and the tab cases in onClick.
        fragments = new ArrayList<Fragment>();
        fragments.add(new Integral_exchange());
        fragments.add(new Integral_lottery());

        adapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        myviewpager.setAdapter(adapter);
        // The first tab is made red even when no valid position extra arrives; the onClick call
        // below then moves the pager and the cursor.
        resetButtonColor();
        first.setTextColor(Color.RED);
        // position为1选中第一页,为2选中第二页
        int position = getIntent().getIntExtra("position", 1);
        // A missing extra defaults to 1; any value other than 1 or 2 leaves the pager on page 0
        // with no cursorAnim call made here.
        if (position == 1) {
            onClick(first);
        } else if (position == 2) {
            onClick(second);
        }
    }

    /**
     * 重置按钮颜色
     */
    public void resetButtonColor() {
        first.setTextColor(Color.BLACK);
        second.setTextColor(Color.BLACK);
    }

    /**
     * 点击按钮事件
     */
    @Override
    public void onClick(View whichbtn) {
        // Tab cases set the pager item and move the cursor directly; only when the page actually
        // changes does onPageSelected fire and recolour the tabs.
        switch (whichbtn.getId()) {
            // 签到
            case R.id.now_qiandao:
                now_qd();
                break;
            // 兑换积分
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
            default:
                break;
        }
    }

    //签到接口
    private void now_qd() {
        // Without a connection only a toast is shown and no request is sent.
        boolean isNet = InternetUtil.isNetworkConnected(this);
        if (isNet) {
            RequestBody formBody = new FormEncodingBuilder()
                    .add("username", User.username)
                    .build();
            final Request request = new Request.Builder()
                    .url(Url.score)
                    .post(formBody)
                    .build();
            // The blocking execute call runs on a new thread, so every view update from here is
            // posted back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = client.newCall(request).execute();
                        // A non-2xx reply closes the body and is routed through the IOException
                        // catch to qdFailed.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response);
                        }

                        String msg = response.body().string();
                        try {
                            jo = new JSONObject(msg);
                            // A true status counts as a new sign-in; false is shown as already
                            // signed in, and a missing or non-boolean status throws JSONException
                            // and ends in qdFailed.
                            if (jo.getBoolean("status")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Integral2.this, "签到成功", Toast.LENGTH_SHORT).show();
                                        now_qiandao.setText("今日已签");
                                        // Adds 10 to the displayed balance, for example "120"
                                        // becomes 130, and stores the same value in User so other
                                        // screens see the new total.
                                        String fen = integral_yue.getText().toString();
                                        int fenn = Integer.parseInt(fen);
                                        fenn = fenn + 10;
                                        integral_yue.setText("" + fenn);
                                        User.setScore("" + fenn);
                                        int mycolor = getResources().getColor(R.color.gray);
                                        now_qiandao.setBackgroundColor(mycolor);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Integral2.this, "已签到", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            qdFailed();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        qdFailed();
                    }

                }
            }).start();
        } else {
            Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the failure toast on the UI thread, so both catch blocks on the worker thread can call
     * it.
     */
    private void qdFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Integral2.this, "签到失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 接口和处理
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Widths are read on the first page selection, once the tabs have been laid out, and kept
        // from then on.
        if (widthArgs == null) {// widthArgs为空只初始化一次
            widthArgs = new int[]{first.getWidth(),
                    second.getWidth()};
        }
        resetButtonColor();
        // arg0 is the newly selected page index, 0 or 1, used directly as the btnArgs index.
        btnArgs[arg0].setTextColor(Color.RED);
        cursorAnim(arg0);
    }

    /**
     * Sizes the cursor to half the screen width minus the first tab's left padding and places it
     * under tab curItem; with a 1080 px screen and 20 px padding the width is 520, and for curItem
     * 1 the offset is 540 so x becomes 560.
     */
    public void cursorAnim(int curItem) {
        // 初始化光标动画的水平偏移
        cursorX = 0;
        // 光标宽度为屏幕宽度的一半减去按钮左内边距
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
                .getLayoutParams();
        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int widt = screenWidth / 2;
        lp.width = widt - btnArgs[0].getPaddingLeft();
        cursor.setLayoutParams(lp);
        // 水平偏移量计算
        for (int i = 0; i < curItem; i++) {
            // Each tab before curItem adds one half-screen width to the offset.
            cursorX += widt;
        }
        // The bar is shifted right by the current tab's left padding, so it starts where that
        // tab's content starts.
        cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft());
    }

    //扣除积分的广播
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The "fen" extra must be an integer string; it is subtracted from the shown balance,
            // for example 130 minus 50 leaves 80, which also becomes User's score.
            String needfen = arg1.getStringExtra("fen");
            String fen = integral_yue.getText().toString();
            int fennn = Integer.parseInt(fen);
            int needfennn = Integer.parseInt(needfen);
            fennn -= needfennn;
            User.setScore("" + fennn);
            integral_yue.setText("" + fennn);
        }
    }
    //增加积分的广播
    public static class Receiver2 extends BroadcastReceiver{
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Same parsing as Receiver, but the extra is added, for example 80 plus 30 gives 110,
            // written both to the view and to User.
            String needfen = arg1.getStringExtra("fen");
            String fen = integral_yue.getText().toString();
            int fennn = Integer.parseInt(fen);
            int needfennn = Integer.parseInt(needfen);
            fennn += needfennn;
            User.setScore("" + fennn);
            integral_yue.setText("" + fennn);
        }
    }
}
