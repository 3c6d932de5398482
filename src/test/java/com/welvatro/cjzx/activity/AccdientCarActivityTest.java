/*
 * Drives AccdientCarActivity under Robolectric against the StandInRule's server. Each test signs
 * in with OldSession.signIn, saves Beijing as the city with OldStart.inBeijing, builds the screen
 * with flag "1" and then waits on the main looper for the list's adapter. One test adds a car to
 * the server's "badcars" list and hands back an OK result from the add screen, then expects the
 * list to reload. The other swaps the list route for a failing reply, then restores it, and checks
 * that the failed load-more can be done again.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

@RunWith(RobolectricTestRunner.class)
public class AccdientCarActivityTest {

    /**
     * The tests read and change this rule's server lists and swap its routes through this field.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /** From the first page: the accident cars of the user's city; after a car is added the list shows it first. */
    @Test
    public void carsOfTheCityReloadAfterAnAdd() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        AccdientCarActivity activity = Robolectric.buildActivity(AccdientCarActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The reply is handled off the main thread, so await polls every 10 ms for up to 1000
        // rounds and idles the main looper each time. A set adapter is taken as the first page
        // having arrived.
        OldStart.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2012款大众朗逸 1.6L", SelectCarActivityTest.text(list.getAdapter().getView(0, null, list), R.id.tv_name));

        activity.findViewById(R.id.button_title_right).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddAccdientCarActivity.class.getName(), add.getComponent().getClassName());
        // The car is added on the server directly, as a copy of the first car with a new id and
        // name, so the reload has something new to show.
        JSONArray cars = standIn.server.list("badcars");
        cars.put(new JSONObject(cars.getJSONObject(0).toString()).put("id", "2").put("name", "2015款本田雅阁"));
        // The OK result from the add screen is what the list is expected to reload on, with the
        // new car at row 0.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        OldStart.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("2015款本田雅阁", SelectCarActivityTest.text(list.getAdapter().getView(0, null, list), R.id.tv_name));
    }

    /** A load-more that fails can be done again, and it brings the page that failed. */
    @Test
    public void failedLoadmoreIsDoneAgain() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        JSONArray cars = standIn.server.list("badcars");
        // Ten copies, ids 2 to 11, give eleven cars: ten fill the first page and the second page
        // holds exactly one.
        for (int i = 2; i <= 11; i++)
            cars.put(new JSONObject(cars.getJSONObject(0).toString()).put("id", "" + i));
        AccdientCarActivity activity = Robolectric.buildActivity(AccdientCarActivity.class,
                new Intent().putExtra("flag", "1")).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        OldStart.await(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());

        XtomRefreshLoadmoreLayout layout = activity.findViewById(R.id.refreshLoadmoreLayout);
        // Every list request now gets a reply with success false, so the first load-more fails.
        standIn.swap("/badcar_list", (s, p) -> new JSONObject().put("success", false).put("error_code", 1).put("msg", "加载失败"));
        layout.startLoadmore();
        // settle returns only after 40 rounds in a row in which no request reached the server and
        // no Hema net thread was active, so the failure is fully handled before the routes go
        // back.
        OldSession.settle();
        standIn.restoreRoutes();
        layout.startLoadmore();
        OldSession.settle();
        // Eleven rows means the retry brought the one car of the second page, the page the failed
        // attempt had asked for.
        assertEquals(11, list.getAdapter().getCount());
    }
}
