package com.fenretia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenretia.activity.Car_accessory;
import com.fenretia.activity.Car_parts;
import com.fenretia.activity.Good_detail;
import com.fenretia.activity.Heavy_truck;
import com.fenretia.activity.Hot_single_product;
import com.fenretia.activity.Integral2;
import com.fenretia.activity.Machine_oil;
import com.fenretia.activity.More_time_limit;
import com.fenretia.activity.SecondHand_goods;
import com.fenretia.activity.Shop_detail;
import com.fenretia.activity.Shop_help;
import com.fenretia.activity.Tyre;
import com.fenretia.activity.XSQG_good_detail;
import com.fenretia.service.UpdateService;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Settle;
import standin.StandIn;
import standin.StandInRule;

/** The Home tab as the main screen opens it: its sections from the stand-in, the screens its entries open, the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by each test once it builds the main screen; every helper below reads views from it.
     */
    private MainActivity main;

    /** While true, the routes that wait for it hold their replies. */
    private final boolean[] held = {true};

    @After
    public void release() {
        held[0] = false;
    }

    /**
     * Returns 0 until the list has an adapter, so waits can poll it before data arrives.
     */
    private int count(int id) {
        AdapterView<?> list = main.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String notice() {
        // The text switcher's current view holds the notice now shown; String.valueOf turns a
        // missing text into "null" rather than throwing.
        return String.valueOf(((TextView) ((TextSwitcher) main.findViewById(R.id.horn)).getCurrentView()).getText());
    }

    /** The main screen with the Home tab, once the stand-in's sections have all arrived. */
    private void openHome() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settle.until(() -> ((ViewPager) main.findViewById(R.id.scroll_pager)).getAdapter() != null && !notice().isEmpty()
                && count(R.id.recommend) > 0 && count(R.id.star_grid) > 0 && count(R.id.grid_Time_Limit) > 0
                && count(R.id.gridview) > 0 && standIn.server.busy.get() == 0);
    }

    /** The notice loops that run now, and did not before. */
    private static Set<Thread> noticeLoopsBut(Set<Thread> before) {
        // Matches threads by class name because the loop is a nested class of the fragment;
        // passing an empty set returns every live loop.
        Set<Thread> loops = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().endsWith("HomepageFragment$myThread") && t.isAlive() && !before.contains(t)) loops.add(t);
        return loops;
    }

    /** The notices turn while Home is shown; the loop that turns them ends with the screen. */
    @Test
    public void theNoticeLoopEndsWithTheScreen() throws Exception {
        // Loops already running from earlier tests are excluded, so exactly one new loop means
        // this screen started it.
        Set<Thread> before = noticeLoopsBut(new HashSet<>());
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        Settle.until(() -> !notice().isEmpty() && noticeLoopsBut(before).size() == 1);
        // Running the full teardown must stop that loop; the wait fails if the thread stays alive.
        screen.pause().stop().destroy();
        Settle.until(() -> noticeLoopsBut(before).isEmpty());
    }

    /** The notice bar and the flash sale's more link open nothing before their lists arrive, nor the bar with no notices; a banner reply without banners hides the pager. */
    @Test
    public void linksWaitForTheirListsAndABannerFailureHidesThePager() throws Exception {
        // An empty notice list makes the notice bar have nothing to open, even after the replies
        // arrive.
        standIn.server.store.put("notices", new JSONArray());
        StandIn.Route notices = standIn.route("/token/noticce"), sale = standIn.route("/index/timegoods");
        // The notice and flash-sale replies block while held, so the taps below happen before
        // either list exists.
        standIn.swap("/token/noticce", (s, p) -> {
            while (held[0]) s.wait(10);
            return notices.handle(s, p);
        });
        standIn.swap("/index/timegoods", (s, p) -> {
            while (held[0]) s.wait(10);
            return sale.handle(s, p);
        });
        // A false status in the banner reply must hide the pager rather than leave it empty.
        standIn.swap("/index/banner", (s, p) -> new JSONObject().put("status", false).put("msg", "暂无广告"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.horn).performClick();
        main.findViewById(R.id.more_time_limit).performClick();
        // Neither tap may open a screen while its list is still missing.
        assertNull(shadowOf(main).getNextStartedActivity());
        Settle.until(() -> main.findViewById(R.id.scroll_pager).getVisibility() == View.GONE);

        // Releasing the flag lets both held replies go out; the wait then covers their arrival.
        held[0] = false;
        Settle.until(() -> count(R.id.grid_Time_Limit) > 0 && standIn.server.busy.get() == 0);
        main.findViewById(R.id.horn).performClick();
        // With no notices, the bar still opens nothing once loaded.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Each call consumes one recorded start, so consecutive calls check the screens in the order
     * they were opened.
     */
    private Intent opened(Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private void tapItem(int id, int position) {
        AdapterView<?> list = main.findViewById(id);
        // The row view is passed as well, since an item-click listener may read from it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void homeShowsTheStandInsSectionsAndOffersNoUpdateWhenNoneIsNewer() throws Exception {
        openHome();

        assertEquals("北京市", ((TextView) main.findViewById(R.id.dw)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The seed has three banners, three recommended goods, and two each of flash-sale items
        // and brand shops.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.scroll_pager)).getAdapter().getCount());
        assertEquals("欢迎使用汽配商城，新用户注册送50积分。", notice());
        // The menu grid has eight fixed entries, matching the eight screens checked in
        // eachEntryOpensItsScreen.
        assertEquals(8, count(R.id.function_gv));
        assertEquals(3, count(R.id.recommend));
        // the hot and brand shops of the located city, Beijing: the seed's shops 1 and 2
        assertEquals(2, count(R.id.star_grid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.star_grid).getVisibility());
        assertEquals(2, count(R.id.grid_Time_Limit));
        assertEquals(2, count(R.id.gridview));
        GridView brands = main.findViewById(R.id.gridview);
        TextView brand = brands.getAdapter().getView(1, null, brands).findViewById(R.id.type_name);
        assertEquals("顺通重卡配件", brand.getText().toString());
        // The seed's version is not newer, so no update dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        openHome();

        // Listed in grid order: position i must open menu[i].
        Class<?>[] menu = {Car_parts.class, Car_accessory.class, Heavy_truck.class, Hot_single_product.class, Tyre.class,
                Machine_oil.class, SecondHand_goods.class, Integral2.class};
        for (int i = 0; i < menu.length; i++) {
            tapItem(R.id.function_gv, i);
            opened(menu[i]);
        }
        View pager = main.findViewById(R.id.scroll_pager);
        long now = SystemClock.uptimeMillis();
        // A down and up at the same point 50 ms apart counts as a tap on the first banner, whose
        // shop id is 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("1", opened(Shop_detail.class).getStringExtra("shop_id"));
        main.findViewById(R.id.horn).performClick();
        assertEquals(notice(), opened(Shop_help.class).getStringExtra("text"));
        tapItem(R.id.recommend, 0);
        assertEquals("5", opened(Good_detail.class).getStringExtra("good_id"));
        tapItem(R.id.grid_Time_Limit, 1);
        assertEquals("2", opened(XSQG_good_detail.class).getStringExtra("id"));
        main.findViewById(R.id.more_time_limit).performClick();
        assertEquals("1", opened(More_time_limit.class).getStringExtra("activity_id"));
        tapItem(R.id.gridview, 1);
        assertEquals("2", opened(Shop_detail.class).getStringExtra("shop_id"));
        GridView hot = main.findViewById(R.id.star_grid);
        hot.getAdapter().getView(1, null, hot).findViewById(R.id.more).performClick();
        assertEquals("2", opened(Shop_detail.class).getStringExtra("shop_id"));
    }

    /** A newer version is offered; taken, its package is downloaded and handed to the installer, which may read it. */
    @Test
    public void aNewerVersionIsOfferedAndHandedToTheInstaller() throws Exception {
        standIn.server.store.getJSONObject("app_update").put("update", "9.0")
                .put("url", "http://203.0.113.10/new_cjzx/Public/Uploads/app/cjzx_9.0.png");
        openHome();

        Settle.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // not on Wi-Fi: mobile data is confirmed first
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = shadowOf(main).getNextStartedService();
        // Robolectric records started services without running them, so the service is created and
        // given a start command by hand.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Settle.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));

        // The installer intent is started from the service's context, so it is read from the
        // application rather than the activity.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        // A content URI with a read grant lets the installer open the file without file-path
        // access.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream apk = main.getContentResolver().openInputStream(install.getData())) {
            assertEquals(0x89, apk.read()); // the stand-in's package: a placeholder PNG
        }
    }

    @Test
    public void aHotShopsWholeYuanPriceIsListed() throws Exception {
        // A whole-yuan price with no decimals must be listed unchanged.
        standIn.server.find("goods", "id", "1").put("price", "45");
        openHome();
        GridView hot = main.findViewById(R.id.star_grid);
        assertEquals("45", ((TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.sale_after1)).getText().toString());
    }

    /** The city picked from the home page's city button: the pager shows that city's banners, or hides with none. */
    @Test
    public void aPickedCityShowsItsOwnBanners() throws Exception {
        openHome();
        ViewPager pager = main.findViewById(R.id.scroll_pager);
        pickCity("上海市");
        Settle.until(() -> pager.getAdapter().getCount() == 1);
        pickCity("福州市");
        Settle.until(() -> pager.getVisibility() == View.GONE);
    }

    private void pickCity(String city) {
        main.findViewById(R.id.lldw).performClick();
        // The city screen's reply is delivered by hand with 15 as the result code and the picked
        // city as an extra.
        shadowOf(main).receiveResult(opened(com.sortlistview.AllCity.class), 15, new Intent().putExtra("city", city));
    }
}
