/*
 * Exercises a seller's map screen built from an Intent that carries an address, a name and
 * coordinates. One test locates the user and checks the saved latitude. It then follows the route
 * button into RouteSearchActivity and reads the no-route text for bus and then for car. The other
 * test skips locating and expects a dialog, with no activity started, so the route button depends
 * on the position that the locate step stores.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInRule;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class SellerMapActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * These are the extras the map screen reads; lng and lat are passed as strings, not numbers.
     */
    private static Intent seller() {
        return new Intent().putExtra("address", "北京市海淀区西三环北路88号").putExtra("nickname", "利达汽配城")
                .putExtra("lng", "116.30").putExtra("lat", "39.96");
    }

    /** A seller's map: located at the stand-in's place, the route opens from there; the map stand-in finds no route. */
    @Test
    public void routeToTheSellerFindsNoneOnTheStandIn() throws Exception {
        OldSession.signIn("13800000001", "123456");
        SellerMapActivity map = Robolectric.buildActivity(SellerMapActivity.class, seller()).setup().get();
        map.findViewById(R.id.loc_btn).performClick();
        // Idling the main looper lets the location result arrive before the saved latitude is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The locate step stores the latitude in shared preferences under lat, as a string.
        assertEquals("39.9087", XtomSharedPreferencesUtil.get(map, "lat"));
        map.findViewById(R.id.route_btn).performClick();
        // The started Intent is handed as it is to RouteSearchActivity, so the route screen gets
        // whatever extras the map screen set.
        Intent it = shadowOf(map).getNextStartedActivity();
        assertEquals(RouteSearchActivity.class.getName(), it.getComponent().getClassName());

        RouteSearchActivity route = Robolectric.buildActivity(RouteSearchActivity.class, it).setup().get();
        ListView list = route.findViewById(R.id.route_list);
        OldStart.await(() -> list.getAdapter() != null);
        assertEquals("抱歉\n没有查到公交线路", text(list));
        // The car button reuses the same list, whose first row changes to the driving message.
        route.findViewById(R.id.car_btn).performClick();
        assertEquals("抱歉\n没有查到驾车线路", text(list));
    }

    /** Without a position of the user's there is no route, and the code's message shows. */
    @Test
    public void noRouteWithoutTheUsersPosition() throws Exception {
        OldSession.signIn("13800000001", "123456");
        SellerMapActivity map = Robolectric.buildActivity(SellerMapActivity.class, seller()).setup().get();
        // There is no locate click here, so no position of the user is saved.
        map.findViewById(R.id.route_btn).performClick();

        // getNextStartedActivity returns null when nothing was started.
        assertEquals(null, shadowOf(map).getNextStartedActivity());
        assertEquals("2者位置有问题,不能查看路线",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * The first row is cast to TextView itself, so the no-route row must be a bare TextView and
     * not a layout.
     */
    private static String text(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }
}
