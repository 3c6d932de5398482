/*
 * Drives the first page's city switch through MainActivity under Robolectric, with the app's
 * requests answered by the routes of StandInRule. The title's left button opens a popup that lists
 * districts and offers a city pick. That pick starts CityActivity for a result, and the result,
 * fed back to MainActivity, makes the first page reload its title, sellers and districts for the
 * new city. The second test holds back the district reply asked for while the city was still
 * Beijing until after the switch, and expects the popup to show the new city's districts all the
 * same.
 */
package com.welvatro.cjzx.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.activity.CityActivity;
import com.welvatro.cjzx.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.StandInRule;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class FirstPageCityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Another city picked from the district popup: the first page shows it, its sellers and then its districts. */
    @Test
    public void cityPickedFromTheFirstPageReloadsIt() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View first = OldStart.tab(main, FirstPageFragment.class);
        first.findViewById(R.id.button_title_left).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // a user picks another city once the popup shows this one's districts
        OldStart.await(() -> ((AdapterView<?>) popup.findViewById(R.id.districts)).getAdapter() != null);
        // Opens the city picker, which MainActivity starts for a result; that is why the next line
        // reads getNextStartedActivityForResult.
        popup.findViewById(R.id.selcity_rel).performClick();

        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        // Robolectric does not link the two activities itself, so main is named as the picker's
        // caller by hand, as when a screen is started for a result.
        shadowOf(city).setCallingActivity(main.getComponentName());
        ListView cities = city.findViewById(R.id.city_list);
        OldStart.await(() -> cities.getAdapter() != null);
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1); // 上海市
        // The picker saves the pick to shared preferences itself, before any result reaches main.
        assertEquals("上海市", XtomSharedPreferencesUtil.get(main, "city_name"));
        // Robolectric delivers no result on its own: the picker's result intent is handed to main
        // under the request that started it, and this is what sets off the reload.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());

        ListView sellers = first.findViewById(R.id.listview);
        OldStart.await(() -> OldStart.rows(sellers).contains("浦东轮胎专营店"));
        assertTrue(OldStart.texts(first).contains("上海市"));
        first.findViewById(R.id.button_title_left).performClick();
        View districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        OldStart.await(() -> OldStart.texts(districts).contains("浦东新区"));
    }

    /** The districts come after another city was picked: they are dropped, and the popup then shows the new city's. */
    @Test
    public void districtsOfTheCityLeftAreDropped() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        // The original route is fetched before the swap; fetched after it, route would return the
        // wrapper, and the wrapper would call itself.
        StandIn.Route areas = standIn.route("/district_list");
        // A one-element array, so the lambda, which can only capture effectively final locals,
        // sees the flag change.
        boolean[] held = {true};
        // Each district request polls every 10 ms until the flag drops and only then gets the
        // normal reply, so the Beijing request made when the popup opens is still unanswered when
        // the city changes.
        standIn.swap("/district_list", (s, p) -> {
            while (held[0]) s.wait(10);
            return areas.handle(s, p);
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View first = OldStart.tab(main, FirstPageFragment.class);
            first.findViewById(R.id.button_title_left).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.selcity_rel).performClick();
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            // The picker is skipped: the new city goes straight into preferences, and an empty
            // result intent is expected to be enough for main to reload from them.
            XtomSharedPreferencesUtil.save(main, "city_name", "上海市");
            XtomSharedPreferencesUtil.save(main, "city_id", "2");
            XtomSharedPreferencesUtil.save(main, "district_name", "上海市");
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
            // Only now is the held Beijing reply let through, so it reaches the page after the
            // switch.
            held[0] = false;
            OldSession.settle();
            first.findViewById(R.id.button_title_left).performClick();
            View districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            OldStart.await(() -> OldStart.texts(districts).contains("浦东新区"));
        } finally {
            // Released again here so that a failed assertion does not leave a request waiting in
            // the route for good.
            held[0] = false;
        }
    }
}
