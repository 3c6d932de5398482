/*
 * Tests the screen that lists a user's own second-hand cars and parts, running it under
 * Robolectric against the server held by StandInRule. setUp clears PublishedActivity's picture
 * selection and logs in before it builds and shows the screen. Each test reaches a tab's list
 * through the fragment manager by index, follows the Intent that a click starts into a detail or
 * add form, and builds that activity from it. Publishing tests then read what the form wrote into
 * the server's JSON store. Any assertion that depends on a server reply is preceded by an
 * until(...) call on a condition that only the reply can make true.
 */
package com.fenretia.fragment;

import static com.fenretia.PostTesting.login;
import static com.fenretia.PostTesting.picture;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretia.activity.Add_second_car;
import com.fenretia.activity.Add_second_part;
import com.fenretia.activity.Second_car_detail;
import com.fenretia.activity.Second_part_detail;
import com.photoandxiangce.PublishedActivity;
import com.squareup.okhttp.ConnectionPool;
import com.welvatro.cjzx.R;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInRule;

/** My second-hand items (MySecondHand_Fragment): the car and part tabs, their details, publishing a car and a part. */
@RunWith(RobolectricTestRunner.class)
public class MySecondHandTest {

    /**
     * Gives each test its server; the publishing tests read standIn.server.store, whose tables are
     * JSON arrays keyed by name, such as "second_cars".
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Its root folder is handed to picture(...) to build the gallery result that the car form
     * receives.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    /**
     * Set in setUp, and replaced in carTabStopsLoadingWithoutAConnection by a screen built after
     * the network setting changes.
     */
    private MySecondHand_Fragment screen;

    @Before
    public void setUp() {
        // clearPictures is a static call, so the selection it clears outlives any one activity;
        // clearing it first keeps pictures picked in one test out of the next test's counts.
        PublishedActivity.clearPictures();
        // Logs in as 13800000001, the username the car test later expects on the stored record.
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "0");
        // The fragments exist after setup(), so list() can find their views from here on.
        screen = Robolectric.buildActivity(MySecondHand_Fragment.class).setup().visible().get();
    }

    /**
     * The tab is the fragment's position in getFragments(): 0 holds the car list and 1 the part
     * list. A view id that is not in that fragment makes the cast see null.
     */
    private ListView list(int tab, int id) {
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(id);
    }

    /**
     * Uses setText, as a user's typing would, so the form reads the value from the field when
     * submit is clicked.
     */
    private void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Takes the entry at length() - 1, the one the latest publish added; on an empty array the
     * index is -1 and getJSONObject throws.
     */
    private static JSONObject last(JSONArray list) throws Exception {
        return list.getJSONObject(list.length() - 1);
    }

    @Test
    public void carsAndPartsAreListedAndOpenTheirDetail() throws Exception {
        // Both lists are filled only after their requests return, so their adapters are null until
        // then and getCount below would throw.
        until(() -> list(0, R.id.second_carlv).getAdapter() != null && list(1, R.id.second_partlv).getAdapter() != null);
        ListView cars = list(0, R.id.second_carlv), parts = list(1, R.id.second_partlv);
        // The server starts with one car and one part for this user, so each list shows exactly
        // one row.
        assertEquals(1, cars.getAdapter().getCount());
        assertEquals(1, parts.getAdapter().getCount());

        // The null view and id 0 are enough because only position 0 is used to pick the row.
        cars.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the Intent it returns, so the call at the part click gets
        // the part's Intent and not this one again.
        Intent car = shadowOf(screen).getNextStartedActivity();
        assertEquals(Second_car_detail.class.getName(), car.getComponent().getClassName());
        assertEquals("1", car.getStringExtra("good_id"));
        // Built from the click's Intent so the detail screen reads good_id "1" from its extras,
        // just as it would when the list starts it.
        Second_car_detail detail = Robolectric.buildActivity(Second_car_detail.class, car).setup().get();
        // The name appears only after the detail request returns, so the wait doubles as a check
        // that good_id reached the server.
        until(() -> "大众朗逸 2012款 1.6L".contentEquals(((TextView) detail.findViewById(R.id.name)).getText()));
        parts.performItemClick(null, 0, 0);
        Intent part = shadowOf(screen).getNextStartedActivity();
        assertEquals(Second_part_detail.class.getName(), part.getComponent().getClassName());
        assertEquals("1", part.getStringExtra("good_id"));
    }

    @Test
    public void carTabStopsLoadingWithoutAConnection() throws Exception {
        // the requests go to a local port where nothing listens
        ServerSocket free = new ServerSocket(0);
        // Port 0 lets the system choose a free port; closing the socket right after leaves nothing
        // listening there when the rebuilt screen connects.
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        free.close();
        // Idle connections kept from setUp's screen would otherwise be reused, and its requests
        // could still succeed without using the new port.
        ConnectionPool.getDefault().evictAll();
        // Rebuilt after the property is set, so its first requests are the ones that fail.
        screen = Robolectric.buildActivity(MySecondHand_Fragment.class).setup().visible().get();
        Fragment cars = screen.getSupportFragmentManager().getFragments().get(0);
        // The test passes only once the car fragment has set R.id.jiasi to GONE after its failed
        // request; if it stays shown, the wait does not end.
        until(() -> cars.getView().findViewById(R.id.jiasi).getVisibility() == View.GONE);
    }

    @Test
    public void carIsPublishedWithItsPictureFromTheCarTab() throws Exception {
        // The screen opens on the car tab, so the shared add button starts Add_second_car.
        screen.findViewById(R.id.add_second_good).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Add_second_car.class.getName(), next.getComponent().getClassName());
        Add_second_car form = Robolectric.buildActivity(Add_second_car.class, next).setup().get();
        type(form, R.id.name, "丰田卡罗拉 2014款");
        type(form, R.id.new_price, "7.8");
        type(form, R.id.run_km, "5.6");
        type(form, R.id.city, "北京");
        ((GridView) form.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
        // Clicking the first grid cell starts a picker for a result; answering it with RESULT_OK
        // and a picture file adds one picture to the form.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, picture(gallery.getRoot()));
        // The form finishes only after the server accepts it, so the wait below ends once the
        // record is stored.
        form.findViewById(R.id.submit).performClick();
        until(form::isFinishing);

        JSONObject car = last(standIn.server.store.getJSONArray("second_cars"));
        assertEquals("丰田卡罗拉 2014款", car.getString("name"));
        assertEquals("5.6", car.getString("run_km"));
        assertEquals("13800000001", car.getString("username"));
        // One picture picked gives exactly one img entry, and the record's good_img is that same
        // picture's img value.
        assertEquals(1, car.getJSONArray("img").length());
        assertEquals(car.getJSONArray("img").getJSONObject(0).getString("img"), car.getString("good_img"));
    }

    @Test
    public void partIsPublishedFromThePartTab() throws Exception {
        // Switches to the part tab first, so the same add button now starts Add_second_part.
        screen.findViewById(R.id.second).performClick();
        screen.findViewById(R.id.add_second_good).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Add_second_part.class.getName(), next.getComponent().getClassName());
        Add_second_part form = Robolectric.buildActivity(Add_second_part.class, next).setup().get();
        // The part form hides the mileage field that the car form fills in.
        assertEquals(View.GONE, form.findViewById(R.id.run_km).getVisibility());
        type(form, R.id.name, "原厂后视镜");
        type(form, R.id.new_price, "150");
        // No picture is picked here, unlike the car test.
        form.findViewById(R.id.submit).performClick();
        until(form::isFinishing);

        JSONArray parts = standIn.server.store.getJSONArray("second_parts");
        // One seeded part plus the new one gives 2.
        assertEquals(2, parts.length());
        assertEquals("原厂后视镜", last(parts).getString("name"));
        // The car table still holds only its seeded entry, so publishing a part did not write a
        // car.
        assertEquals(1, standIn.server.store.getJSONArray("second_cars").length());
    }
}
