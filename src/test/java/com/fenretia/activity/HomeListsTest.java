/*
 * Starts each home-page entry screen with the extras its caller gives, waits for its list to load
 * from the server, then checks the rows or the Intent that a tap starts. start, tap, touch and
 * text are static helpers, and Good_detailTest reuses them. tap returns the Intent the tap
 * started, and passing it to start opens the next screen as the app would. This lets a test chain
 * a type list to its shop list and then to a shop's detail. Some tests measure and lay out a menu
 * by hand so that its rows exist as children before one is clicked.
 */
package com.fenretia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.HomeWait;
import standin.StandInRule;

/** The home page's entries: each list from the stand-in, and what a tap on an item opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points any Intent, whether bare or captured from a tap, at the screen class;
        // setup then takes the screen through to resumed.
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** Waits for the list's rows, then taps the row and returns the Intent that the tap starts. */
    static Intent tap(Activity screen, int list, int rows, int row) throws Exception {
        AdapterView<?> lv = screen.findViewById(list);
        HomeWait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        // getView with no convertView builds the row passed to the click listener, with both
        // position and id set to row; the result is null when the tap starts nothing.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A finger on the screen at x across the view (its middle when x < 0), the view scrolled into sight first: only a
     * view that shows there gets it.
     */
    static void touch(View v, float x) {
        // Scrolls the view fully into sight first, so the point computed below lies on it.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates: the view's left edge plus x, or plus half its width when x is
        // negative, always at half its height; for example a width of 200 with x = −1 gives left +
        // 100.
        float px = at[0] + (x < 0 ? v.getWidth() / 2f : x), py = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and one point, making a tap with no movement; sending them
        // through the root view lets the view hierarchy decide which view gets the touch.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, px, py, 0));
        // Runs the work the touch posted on the main looper, such as a click handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void carAccessoryTypeListsItsShopsInTheCityAndAShopOpensItsDetail() throws Exception {
        Car_accessory types = start(Car_accessory.class, new Intent().putExtra("city", "北京市"));
        // The first menu entry's grid has two types, and tapping the first one passes its name as
        // the type extra.
        Intent shops = tap(types, R.id.detail_type, 2, 0);
        assertEquals("座垫", shops.getStringExtra("type"));

        Car_accessory_Shop_list list = start(Car_accessory_Shop_list.class, shops);
        Intent detail = tap(list, R.id.shop_list, 1, 0);
        assertEquals(Shop_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("shop_id"));
    }

    @Test
    public void aCarAccessoryMenuLongerThanTheScreenTakesATap() throws Exception {
        // Thirty extra entries, each with an empty subtype list, make the menu longer than the
        // 600-pixel height it is laid out in below.
        for (int i = 0; i < 30; i++)
            standIn.server.add("accessory_types", new JSONObject().put("name", "类别" + i).put("subtype", new org.json.JSONArray()));
        Car_accessory types = start(Car_accessory.class, new Intent().putExtra("city", "北京市"));
        AdapterView<?> menu = types.findViewById(R.id.lv_menu);
        HomeWait.until(() -> menu.getAdapter() != null);
        // Measuring and laying out at 300×600 creates the first rows as children, so getChildAt(1)
        // is a real row view for the click.
        menu.measure(0, 0);
        menu.layout(0, 0, 300, 600);
        menu.performItemClick(menu.getChildAt(1), 1, 1);   // 外饰
        AdapterView<?> grid = types.findViewById(R.id.detail_type);
        // The grid reloads with the second menu entry's two subtypes, the first of them named 车衣.
        HomeWait.until(() -> grid.getAdapter().getCount() == 2 && "车衣".equals(text(grid.getAdapter().getView(0, null, grid), R.id.type_name)));
    }

    @Test
    public void hotSingleMenuReloadsTheGridAndATypeListsItsShops() throws Exception {
        Hot_single_product types = start(Hot_single_product.class, new Intent().putExtra("city", "北京市"));
        AdapterView<?> menu = types.findViewById(R.id.lv_menu);
        HomeWait.until(() -> menu.getAdapter() != null);
        menu.measure(0, 0);
        menu.layout(0, 0, 300, 600);
        menu.performItemClick(menu.getChildAt(1), 1, 1);   // 制动系统
        AdapterView<?> grid = types.findViewById(R.id.detail_type);
        // Clicking the second menu entry reloads the grid with one type, which the tap below
        // opens.
        HomeWait.until(() -> grid.getAdapter().getCount() == 1);
        Intent shops = tap(types, R.id.detail_type, 1, 0);
        assertEquals("刹车片", shops.getStringExtra("type"));

        Intent detail = tap(start(Hot_single_shop_list.class, shops), R.id.shop_list, 1, 0);
        assertEquals("2", detail.getStringExtra("shop_id"));
    }

    @Test
    public void hotSingleMenuTapWithRowsOutOfSightMarksTheShownRow() throws Exception {
        Hot_single_product types = start(Hot_single_product.class, new Intent().putExtra("city", "北京市"));
        AdapterView<?> menu = types.findViewById(R.id.lv_menu);
        HomeWait.until(() -> menu.getAdapter() != null);
        menu.measure(0, 0);
        // A height of 1 lays out only the first row, so the click handler must mark the row
        // through the one child that exists.
        menu.layout(0, 0, 300, 1);   // only the first of the two rows is in sight
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        // The clicked row's name turns to the orange colour resource.
        assertEquals(types.getResources().getColor(R.color.orange),
                ((TextView) menu.getChildAt(0).findViewById(R.id.item_name)).getCurrentTextColor());
    }

    @Test
    public void carAndTruckBrandsListTheirShops() throws Exception {
        // Both brand grids have three entries; the car brand opens Shop_list and the truck brand
        // opens Heavy_shop_list, each leading to a different shop.
        Intent car = tap(start(Car_parts.class, new Intent().putExtra("city", "北京市")), R.id.band_grid, 3, 0);
        assertEquals(Shop_list.class.getName(), car.getComponent().getClassName());
        assertEquals("1", tap(start(Shop_list.class, car), R.id.shop_list, 1, 0).getStringExtra("shop_id"));

        Intent truck = tap(start(Heavy_truck.class, new Intent().putExtra("city", "北京市")), R.id.band_grid, 3, 0);
        assertEquals(Heavy_shop_list.class.getName(), truck.getComponent().getClassName());
        assertEquals("2", tap(start(Heavy_shop_list.class, truck), R.id.shop_list, 1, 0).getStringExtra("shop_id"));
    }

    @Test
    public void tyresAndOilsOpenTheirGoodsDetail() throws Exception {
        // Tyre and Machine_oil start without extras and each list one goods; a tap passes its id
        // as good_id.
        Intent tyre = tap(start(Tyre.class, new Intent()), R.id.shop, 1, 0);
        assertEquals(Good_detail.class.getName(), tyre.getComponent().getClassName());
        assertEquals("4", tyre.getStringExtra("good_id"));

        assertEquals("5", tap(start(Machine_oil.class, new Intent()), R.id.shop, 1, 0).getStringExtra("good_id"));
    }

    @Test
    public void theSearchBoxIconSearchesTheTyres() throws Exception {
        // A copy of goods 4 under another name makes two tyres; add returns the stored record,
        // whose id is the one expected after the search.
        String id = standIn.server.add("goods", new JSONObject(standIn.server.find("goods", "id", "4").toString())
                .put("name", "普利司通轮胎 195/65R15")).getString("id");
        Tyre tyre = start(Tyre.class, new Intent());
        AdapterView<?> goods = tyre.findViewById(R.id.shop);
        HomeWait.until(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        EditText box = tyre.findViewById(R.id.seach_type);
        box.setText("普利司通");
        // The touch lands one pixel inside the right padding, on the box's icon; the search it
        // starts narrows the list to the one matching tyre.
        touch(box, box.getWidth() - box.getPaddingRight() - 1);
        assertEquals(id, tap(tyre, R.id.shop, 1, 0).getStringExtra("good_id"));
    }

    @Test
    public void timeLimitedGoodsCountDownAndOpenTheirDetail() throws Exception {
        More_time_limit more = start(More_time_limit.class, new Intent().putExtra("activity_id", "1"));
        TextView countdown = more.findViewById(R.id.RushBuyCountDownTimerView);
        HomeWait.until(() -> countdown.getText().length() > 0);
        assertTrue(countdown.getText().toString().matches("\\d+:\\d\\d:\\d\\d"));

        // The second of two rows opens XSQG_good_detail with the sale row id "2".
        Intent detail = tap(more, R.id.more_timelimit_list, 2, 1);
        assertEquals(XSQG_good_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void timeLimitedGoodsStayOpenWhenTheirTimeFailsToLoad() throws Exception {
        // Every request to the time endpoint now throws, so loading the sale time fails and the
        // screen shows its no-connection toast.
        standIn.swap("/token/timegoods", (s, p) -> {
            throw new Error("the connection drops");
        });
        More_time_limit more = start(More_time_limit.class, new Intent().putExtra("activity_id", "1"));
        HomeWait.until(() -> "网络无连接".equals(ShadowToast.getTextOfLatestToast()));

        // The list still reaches two rows, but without the time loaded a tap starts nothing, so
        // tap returns null.
        assertNull(tap(more, R.id.more_timelimit_list, 2, 1));
    }

    @Test
    public void secondHandCarsAndPartsOpenTheirDetail() throws Exception {
        SecondHand_goods second = start(SecondHand_goods.class, new Intent());
        Intent car = tap(second, R.id.second_carlv, 1, 0);
        assertEquals(Second_car_detail.class.getName(), car.getComponent().getClassName());
        Second_car_detail carDetail = start(Second_car_detail.class, car);
        HomeWait.until(() -> text(carDetail.getWindow().getDecorView(), R.id.name).length() > 0);
        assertEquals("大众朗逸 2012款 1.6L", text(carDetail.getWindow().getDecorView(), R.id.name));
        assertEquals("8.2", text(carDetail.getWindow().getDecorView(), R.id.run_km));

        // Switches to the parts tab, whose list is a separate view from the cars list.
        second.findViewById(R.id.tab_part).performClick();
        Intent part = tap(second, R.id.second_partlv, 1, 0);
        Second_part_detail partDetail = start(Second_part_detail.class, part);
        HomeWait.until(() -> text(partDetail.getWindow().getDecorView(), R.id.name).length() > 0);
        assertEquals("原车拆卸大灯总成", text(partDetail.getWindow().getDecorView(), R.id.name));
        // A part has no mileage, so its detail hides the whole run_km row.
        assertEquals(View.GONE, partDetail.findViewById(R.id.run_km_row).getVisibility());
    }
}
