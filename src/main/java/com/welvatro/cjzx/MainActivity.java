/*
 * Main screen with a five-tab bottom bar that swaps fragments inside one container. Each tab's
 * fragment is created the first time its tab is tapped and tracked in currentFragment; most
 * switches hide the current fragment and add or show the target, but leaving the shopping-cart tab
 * removes the cart fragment or replaces the container's contents instead. Every tab click also
 * restyles all five icons and labels so that only the chosen tab looks pressed. onCreate registers
 * the logged-in username as the push alias, and a second back press within two seconds finishes
 * the screen, logs out of IM and exits the process.
 */
package com.welvatro.cjzx;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.fenretia.fragment.FindFragment;
import com.fenretia.fragment.HomepageFragment;
import com.fenretia.fragment.Information_Fragment;
import com.fenretia.fragment.MeFragment;
import com.fenretia.fragment.ShopCarFragment;
import com.fenretia.model.User;

import java.util.HashSet;
import java.util.Set;

/****************
 * 软件主界面（含Tab按钮）
 * 
 *
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Clickable tab containers; onClick routes each of them to one clickTabNLayout method.
     */
    private RelativeLayout homeLayout, findLayout, followLayout, meLayout,shopcarlayout;

    /**
     * currentFragment is the fragment now shown in the container; every tab handler reads it, so
     * it must be set before the first click, which initTab does on a fresh start.
     */
    private Fragment currentFragment, homeFragment, findFragment,
            followFragment, meFragment;

    private ImageView homeImg, findImg, followImg, meImg,shopcarImg;
    /**
     * Looked up only when exiting, to log the current user out of IM.
     */
    YWIMKit imkit = null;
    private TextView homeTv, findTv, followTv,shopcarTv, meTv;

    private SharedPreferences sp;


    /**
     * Result of the alias request: code 0 asks for the registration id and discards the return
     * value, 6002 does nothing, and any other code only builds a local message string.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            String logs;
            switch (code) {
                case 0:
                    JPushInterface.getRegistrationID(MainActivity.this);
                    break;
                case 6002:
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };

    /**
     * Holds the most recently created MainActivity; it is set in onCreate and never cleared here.
     */
    public static Activity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the fragment manager restores no
        // fragments, so initTab always starts again from the home tab.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        instance = this;

        initUI();
        initTab();

        // The username becomes the push alias, while the tags argument is null, so the tag set
        // built below is not sent.
        String alias = User.username;

        Set<String> tag = new HashSet<String>();
        tag.add("test");

        JPushInterface.setAliasAndTags(MainActivity.this, alias, null,
                mAliasCallback);

    }

    /**
     * Binds the five tab layouts, icons and labels and makes this activity their click listener;
     * it must run before initTab, which styles these views.
     */
    private void initUI() {
        homeLayout = (RelativeLayout) findViewById(R.id.rl_home);
        findLayout = (RelativeLayout) findViewById(R.id.rl_find);
        followLayout = (RelativeLayout) findViewById(R.id.rl_follow);
        meLayout = (RelativeLayout) findViewById(R.id.rl_me);
        shopcarlayout= (RelativeLayout) findViewById(R.id.rl_shop);

        homeLayout.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        shopcarlayout.setOnClickListener(this);

        homeImg = (ImageView) findViewById(R.id.iv_home);
        findImg = (ImageView) findViewById(R.id.iv_find);
        followImg = (ImageView) findViewById(R.id.iv_follow);
        meImg = (ImageView) findViewById(R.id.iv_me);
        shopcarImg= (ImageView) findViewById(R.id.iv_shop);

        homeTv = (TextView) findViewById(R.id.tv_home);
        findTv = (TextView) findViewById(R.id.tv_find);
        followTv = (TextView) findViewById(R.id.tv_follow);
        meTv = (TextView) findViewById(R.id.tv_me);
        shopcarTv= (TextView) findViewById(R.id.tv_shop);
    }

    /**
     * 初始化显示首界面默认显示
     */
    private void initTab() {
        if (homeFragment == null) {
            homeFragment = new HomepageFragment();
        }
        // On a fresh start, home is added to content_layout, becomes current, and its tab is
        // styled as pressed while the other four are styled as normal.
        if (!homeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, homeFragment).commit();

            currentFragment = homeFragment;
            // Icons switch between _pre (pressed) and _nor (normal) images, and labels switch
            // between the bottomtab_press and bottomtab_normal colors.
            homeImg.setImageResource(R.mipmap.btn_home_pre);
            homeTv.setTextColor(this.getResources().getColor(R.color.bottomtab_press));
            findImg.setImageResource(R.mipmap.btn_find_nor);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            followImg.setImageResource(R.mipmap.btn_follow_nor);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            meImg.setImageResource(R.mipmap.btn_my_nor);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));

        }
    }

    @Override
    public void onClick(View v) {
        // rl_me goes to clickTab4Layout and rl_shop goes to clickTab5Layout, so the handler
        // numbers do not follow the order of the cases.
        switch (v.getId()) {
            case R.id.rl_home:
                clickTab1Layout();
                break;
            case R.id.rl_find:
                clickTab2Layout();
                break;
            case R.id.rl_follow:
                clickTab3Layout();
                break;
            case R.id.rl_shop:
                clickTab5Layout();
                break;

            case R.id.rl_me:
                clickTab4Layout();
                break;

            default:
                break;
        }
    }


    /**
     * 点击首页Tab
     */
    private void clickTab1Layout() {

        /*
         * 显示首页Fragment
         */
        if (homeFragment == null) {
            homeFragment = new HomepageFragment();
        }
        // Leaving the cart tab uses its own path: if home is already added, the cart fragment is
        // removed and home is shown; otherwise replace clears every fragment in the container and
        // adds home. Either way the cart fragment is no longer added, so the next cart tap adds it
        // again. When no cart fragment exists yet, equals(null) is false and the else branch runs.
        if (currentFragment.equals(shopcarFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // The remove branch leaves the other tabs' hidden fragments in place, while the
            // replace branch also drops them, so those tabs are added fresh when tapped next.
            if(homeFragment.isAdded()){
                transaction.remove(shopcarFragment);//移除页面对象
                transaction.show(homeFragment).commit();
            }else{
                transaction
                        .hide(currentFragment)
                        .replace(R.id.content_layout, homeFragment)
                        .commit();
            }
            // Set here by hand because this branch bypasses addOrShowFragment, which would
            // otherwise update it.
            currentFragment = homeFragment;


            /*
             * 修改每一个Tab的状态
             */

            homeImg.setImageResource(R.mipmap.btn_home_pre);
            homeTv.setTextColor(this.getResources().getColor(R.color.bottomtab_press));
            findImg.setImageResource(R.mipmap.btn_find_nor);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            followImg.setImageResource(R.mipmap.btn_follow_nor);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            meImg.setImageResource(R.mipmap.btn_my_nor);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        } else {
            // Any other current tab, including home itself, goes through addOrShowFragment, which
            // does nothing when home is already current.
            addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                    homeFragment);
            /*
             * 修改每一个Tab的状态
             */
            homeImg.setImageResource(R.mipmap.btn_home_pre);
            homeTv.setTextColor(this.getResources().getColor(R.color.bottomtab_press));
            findImg.setImageResource(R.mipmap.btn_find_nor);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            followImg.setImageResource(R.mipmap.btn_follow_nor);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            meImg.setImageResource(R.mipmap.btn_my_nor);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        }
    }

    /**
     * 点击资讯Tab
     */
    private void clickTab2Layout() {
        /*
         * 显示新的Fragment
         */
        if (findFragment == null) {
            // The information tab (rl_find) is backed by Information_Fragment, stored in
            // findFragment.
            findFragment = new Information_Fragment();
        }
        // Same cart-leaving logic as the home tab, with the information fragment as the target.
        if (currentFragment.equals(shopcarFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if(findFragment.isAdded()){
                transaction.remove(shopcarFragment);//移除页面对象
                transaction.show(findFragment).commit();
            }else{
                transaction
                        .hide(currentFragment)
                        .replace(R.id.content_layout, findFragment)
                        .commit();
            }
            currentFragment = findFragment;

            /*
             * 修改每一个Tab的状态
             */
            homeImg.setImageResource(R.mipmap.btn_home_nor);
            homeTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            findImg.setImageResource(R.mipmap.btn_find_pre);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_press));
            followImg.setImageResource(R.mipmap.btn_follow_nor);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            meImg.setImageResource(R.mipmap.btn_my_nor);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        } else {
            addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                    findFragment);
            /*
             * 修改每一个Tab的状态
             */
            homeImg.setImageResource(R.mipmap.btn_home_nor);
            homeTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            findImg.setImageResource(R.mipmap.btn_find_pre);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_press));
            followImg.setImageResource(R.mipmap.btn_follow_nor);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            meImg.setImageResource(R.mipmap.btn_my_nor);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        }
    }

    /**
     * 点击发现Tab
     */
    private void clickTab3Layout() {
        /*
         * 显示发现的Fragment
         */
        if (followFragment == null) {
            // The discovery tab (rl_follow) is backed by FindFragment, stored in followFragment,
            // so field names and classes do not line up across tabs.
            followFragment = new FindFragment();
        }
        // Same cart-leaving logic as the home tab, with the discovery fragment as the target.
        if (currentFragment.equals(shopcarFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if(followFragment.isAdded()){
                transaction.remove(shopcarFragment);//移除页面对象
                transaction.show(followFragment).commit();
            }else{
                transaction
                        .hide(currentFragment)
                        .replace(R.id.content_layout, followFragment)
                        .commit();
            }
            currentFragment = followFragment;

            /*
             * 修改每一个Tab的状态
             */
            homeImg.setImageResource(R.mipmap.btn_home_nor);
            homeTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            findImg.setImageResource(R.mipmap.btn_find_nor);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            followImg.setImageResource(R.mipmap.btn_follow_pre);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_press));
            meImg.setImageResource(R.mipmap.btn_my_nor);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        } else {
            addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                    followFragment);
            /*
             * 修改每一个Tab的状态
             */
            homeImg.setImageResource(R.mipmap.btn_home_nor);
            homeTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            findImg.setImageResource(R.mipmap.btn_find_nor);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            followImg.setImageResource(R.mipmap.btn_follow_pre);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_press));
            meImg.setImageResource(R.mipmap.btn_my_nor);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        }
    }

    /**
     * 点击我的Tab
     */
    private void clickTab4Layout() {
        /*
         * 显示我的Fragment
         */
        if (meFragment == null) {
            // The me tab (rl_me) is backed by MeFragment.
            meFragment = new MeFragment();
        }
        // Same cart-leaving logic as the home tab, with the me fragment as the target.
        if (currentFragment.equals(shopcarFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            if(meFragment.isAdded()){
                transaction.remove(shopcarFragment);//移除页面对象
                transaction.show(meFragment).commit();
            }else{
                transaction
                        .hide(currentFragment)
                        .replace(R.id.content_layout, meFragment)
                        .commit();
            }

            currentFragment = meFragment;

            /*
             * 修改每一个Tab的状态
             */
            homeImg.setImageResource(R.mipmap.btn_home_nor);
            homeTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            findImg.setImageResource(R.mipmap.btn_find_nor);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            followImg.setImageResource(R.mipmap.btn_follow_nor);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            meImg.setImageResource(R.mipmap.btn_my_pre);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_press));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        } else {
            addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                    meFragment);
            /*
             * 修改每一个Tab的状态
             */
            homeImg.setImageResource(R.mipmap.btn_home_nor);
            homeTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            findImg.setImageResource(R.mipmap.btn_find_nor);
            findTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            followImg.setImageResource(R.mipmap.btn_follow_nor);
            followTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
            meImg.setImageResource(R.mipmap.btn_my_pre);
            meTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_press));
            shopcarImg.setImageResource(R.mipmap.shopcar3);
            shopcarTv.setTextColor(this.getResources().getColor(
                    R.color.bottomtab_normal));
        }
    }






    /**
     * Cart fragment; the other four tab handlers compare currentFragment against it to choose the
     * remove-or-replace path.
     */
    ShopCarFragment shopcarFragment;
    /**
     * Switching to the cart always hides the current fragment rather than removing it, so tapping
     * back to an already-added tab only needs show.
     */
    private void clickTab5Layout() {
        /*
         * 显示购物车Fragment
         */
        if (shopcarFragment == null) {
            shopcarFragment = new ShopCarFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                shopcarFragment);
            /*
             * 修改每一个Tab的状态
             */
        homeImg.setImageResource(R.mipmap.btn_home_nor);
        homeTv.setTextColor(this.getResources().getColor(
                R.color.bottomtab_normal));
        findImg.setImageResource(R.mipmap.btn_find_nor);
        findTv.setTextColor(this.getResources().getColor(
                R.color.bottomtab_normal));
        followImg.setImageResource(R.mipmap.btn_follow_nor);
        followTv.setTextColor(this.getResources().getColor(
                R.color.bottomtab_normal));
        meImg.setImageResource(R.mipmap.btn_my_nor);
        meTv.setTextColor(this.getResources().getColor(
                R.color.bottomtab_normal));
        // shopcar1 is the pressed cart icon, and shopcar3 is the normal one used by every other
        // tab handler.
        shopcarImg.setImageResource(R.mipmap.shopcar1);
        shopcarTv.setTextColor(this.getResources().getColor(
                R.color.bottomtab_press));
    }




    /**
     * 添加或者显示碎片
     * @param transaction
     * @param fragment
     */
    private void addOrShowFragment(FragmentTransaction transaction,
                                   Fragment fragment) {
        // Returns early when the target is already current, which leaves the passed transaction
        // uncommitted and the tab bar restyled the same as before.
        if (currentFragment == fragment)
            return;

        // currentFragment must be non-null here, since it is always hidden; the previous fragment
        // is only hidden, not removed, so its view and state stay in the manager.
        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            transaction.hide(currentFragment)
                    .add(R.id.content_layout, fragment).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        // Keeps currentFragment in step with what the committed transaction shows.
        currentFragment = fragment;
    }






    /**
     * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
     * always prompts.
     */
    private long firstTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // For example, presses 1.5 s apart exit, while presses 2.5 s apart prompt again and
            // restart the two-second window.
            if (System.currentTimeMillis() - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();// 更新firstTime
            } else {
                // Exit order is finish, then the IM logout request. System.exit(0) runs from the
                // logout callback, once logout has succeeded or failed.
                finish();

                    // The IM kit is fetched for the current username, and both logout callbacks
                    // end the process, so the exit waits for the logout result whether or not it
                    // succeeds.
                    imkit = YWAPI.getIMKitInstance(User.username, "YOUR_APP_KEY");
                    IYWLoginService loginservice = imkit.getLoginService();
                    loginservice.logout(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... arg0) {

                            // The toast is posted against the finishing activity just before
                            // System.exit ends the process.
                            Toast.makeText(MainActivity.this, "success", Toast.LENGTH_SHORT).show();
                            System.exit(0);
                        }

                        @Override
                        public void onProgress(int arg0) {

                        }

                        @Override
                        public void onError(int arg0, String arg1) {
                            // On logout failure the process exits with no message.
                            System.exit(0);
                        }


                    });

            }

            // Every back-key down event is consumed here, so the default back handling never runs;
            // all other keys fall through to the superclass.
            return true;
        } return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegating to FragmentActivity lets it pass results on to fragments that started their
        // own requests.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
