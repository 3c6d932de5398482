/*
 * Checks the brand picker opened with the keyid extra: it shows the brands of the first page,
 * jumps by the letter index and opens the sellers of a tapped brand. The static text helper reads
 * a TextView's text out of a row, and the other activity tests use it too.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class SelectCarActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * The cast is unchecked, so the id must name a TextView inside row; an id that is not in the
     * row gives a NullPointerException.
     */
    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** From the first page's brands: the letter index jumps, a brand opens its sellers in the user's city. */
    @Test
    public void brandOpensItsSellers() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        SelectCarActivity activity = Robolectric.buildActivity(SelectCarActivity.class,
                new Intent().putExtra("keyid", "1")).setup().get();
        ListView list = activity.findViewById(R.id.city_list);
        OldStart.await(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());

        // The touch at these coordinates lands on the letter named in the note, and the list's
        // selection moves to position 3.
        CityActivityTest.touchLetter(activity.findViewById(R.id.letterListView), 4, 28); // "D"
        assertEquals(3, list.getSelectedItemPosition());
        android.view.View bmw = list.getAdapter().getView(1, null, list);
        assertEquals("宝马", text(bmw, R.id.name));
        bmw.performClick();

        // The click starts SellerListActivity, and OldStart.next returns that activity so its list
        // can be awaited.
        SellerListActivity sellers = OldStart.next(activity, SellerListActivity.class);
        ListView shops = sellers.findViewById(R.id.listview);
        OldStart.await(() -> shops.getAdapter() != null);
        assertEquals(1, shops.getAdapter().getCount());
        android.view.View row = shops.getAdapter().getView(0, null, shops);
        assertEquals("顺通重卡配件", text(row, R.id.tv_name));
        // The business line is shown with its prefix, and the assertion pins the whole string.
        assertEquals("业务主营：宝马、轿车", text(row, R.id.tv_yewu));
    }
}
