/*
 * Tests the city picker AllCity. A touch on its side letter bar scrolls the city list to the first
 * city under that letter, and typing in the filter box narrows the list. Clicking a city ends the
 * screen with result code 15 and the city's name in the "city" extra. Views are measured and laid
 * out by hand, because Robolectric leaves the sizes and positions that these checks need at zero.
 */
package com.sortlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.model.District;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllCityTest {

    @Test
    public void theLetterIndexJumpsTheSearchFiltersAndTheCityPickedGoesBack() {
        // as the home page's city button starts it (for a result)
        AllCity cities = Robolectric.buildActivity(AllCity.class).setup().get();
        ListView list = cities.findViewById(R.id.country_lvcountry);
        SideBar letters = cities.findViewById(R.id.sidrbar);
        // A 270-pixel bar split into 27 bands gives each letter 10 pixels.
        letters.layout(0, 0, 30, 270);   // 27 letters, 10 pixels each

        // y = 185 falls in band 185 / 10 = 18.5, index 18, which is S; x = 5 is inside the
        // 30-pixel width.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 185, 0));   // S
        // Without measure and layout the list has no height, and the first visible position would
        // not reflect the jump.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        int first = list.getFirstVisiblePosition();
        assertEquals("S", ((District) list.getItemAtPosition(first)).getCharindex());
        // The row just above the first visible one belongs to Q, so the jump landed on the first S
        // city and not on a later one.
        assertEquals("Q", ((District) list.getItemAtPosition(first - 1)).getCharindex());

        ((EditText) cities.findViewById(R.id.filter_edit)).setText("州");
        // Filtering applies at once: 9 cities contain "州".
        assertEquals(9, list.getCount());
        // Runs work posted to the main looper by the filter change before the click reads the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the filtered list is 福州市, whose name comes back with result code 15.
        list.performItemClick(null, 0, 0);
        assertEquals(15, shadowOf(cities).getResultCode());
        assertEquals("福州市", shadowOf(cities).getResultIntent().getStringExtra("city"));
    }
}
