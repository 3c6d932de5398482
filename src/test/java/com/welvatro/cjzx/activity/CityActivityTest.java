/*
 * Drives CityActivity through Robolectric against the StandIn server held by StandInRule, checking
 * what a city tap does in each of its two modes. With no flag extra, the pick is written to shared
 * preferences under city_name, city_id and district_name, and the activity starts MainActivity and
 * finishes. With flag "1", it only sets an OK result carrying the district and leaves the
 * preferences empty. Both tests wait on OldStart.await for the list adapter before reading rows,
 * because the city list fills asynchronously.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.view.LetterListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRule;
import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Builds the row view from the adapter and passes the position as both the position and the
     * id, so the list's item click listener gets the same call a real tap would give it.
     */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Lays the index out as a strip 30 wide, made of count cells each ten pixels high, then sends
     * a down event at the centre of cell index. For index 19 of 28, the touch lands at y 195 in a
     * view 280 high. Laying the view out first gives it a height to map the touch against.
     */
    static void touchLetter(LetterListView letters, int index, int count) {
        letters.layout(0, 0, 30, count * 10);
        letters.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 15, index * 10 + 5, 0));
    }

    /** From the start screen (no caller): the letter index jumps, the picked city is the user's, the main screen follows. */
    @Test
    public void pickedCityIsSavedAndTheMainScreenOpens() throws Exception {
        OldSession.signIn("13800000001", "123456");
        CityActivity activity = Robolectric.buildActivity(CityActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.city_list);
        OldStart.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        touchLetter(activity.findViewById(R.id.letterListView), 19, 28); // "S"
        // The letter touch alone moved the selection to row 1, the second of the two cities.
        assertEquals(1, list.getSelectedItemPosition());
        click(list, 1);

        assertEquals("上海市", XtomSharedPreferencesUtil.get(activity, "city_name"));
        assertEquals("2", XtomSharedPreferencesUtil.get(activity, "city_id"));
        // The district name is saved too, set to the picked city's name.
        assertEquals("上海市", XtomSharedPreferencesUtil.get(activity, "district_name"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.welvatro.cjzx.activity.MainActivity", next.getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }

    /** For the accident car (flag "1"): the city goes back to the caller only. */
    @Test
    public void cityForACarIsOnlyReturned() throws Exception {
        OldSession.signIn("13800000001", "123456");
        ActivityController<CityActivity> c = Robolectric.buildActivity(CityActivity.class,
                new Intent().putExtra("flag", "1")).setup();
        ListView list = c.get().findViewById(R.id.city_list);
        OldStart.await(() -> list.getAdapter() != null);
        click(list, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals("北京市", shadowOf(c.get()).getResultIntent().getStringExtra("district"));
        assertEquals(null, XtomSharedPreferencesUtil.get(c.get(), "city_name"));
    }
}
