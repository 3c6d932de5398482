/*
 * Drives the notice screen against the rule's server as one signed-in user. It lists the first
 * tab's notices and opens one, which changes that notice's read flag on the server and hides its
 * unread mark. It then deletes a second notice with its row button, and deletes a third from the
 * second tab through the more button's dialog. Every server-side assertion comes after a
 * Centre.settle call that follows the click.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;
import com.welvatro.cjzx.view.NoScrollViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Takes the list inside the pager child at the given index, so it relies on that child being
     * the page for the tab with the same number; index 0 is the system tab used below.
     */
    private ListView page(NoticeActivity notices, int index) {
        NoScrollViewPager pager = notices.findViewById(R.id.viewpager);
        return pager.getChildAt(index).findViewById(R.id.example_lv_list);
    }

    @Test
    public void noticesAreListedReadAndDeleted() throws Exception {
        OldSession.signIn("13800000001", "123456");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Centre.settle();
        ListView system = page(notices, 0);
        assertEquals(2, system.getAdapter().getCount());
        View first = system.getAdapter().getView(0, null, system);
        assertTrue(Centre.row(system, 0), Centre.row(system, 0).contains("您的订单20160501003已发货"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_looktype).getVisibility());

        // Opening notice 1 moves its looktype on the server to "2" and hides the row's iv_looktype
        // mark, so the row is rebuilt for the check rather than reusing first.
        system.performItemClick(first, 0, 0);
        Centre.settle();
        assertEquals("2", standIn.server.find("center_notices", "id", "1").getString("looktype"));
        assertEquals(View.GONE, system.getAdapter().getView(0, null, system).findViewById(R.id.iv_looktype).getVisibility());

        system.getAdapter().getView(1, null, system).findViewById(R.id.delete).performClick();
        Centre.settle();
        assertNull(standIn.server.find("center_notices", "id", "2"));
        assertEquals(1, system.getAdapter().getCount());

        // Selecting tab rbt1 first makes the more button act on page 1; dialog item 1 removes
        // notice 3 and leaves that page with no rows.
        notices.findViewById(R.id.rbt1).performClick();
        notices.findViewById(R.id.btn_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Centre.settle();
        assertNull(standIn.server.find("center_notices", "id", "3"));
        assertEquals(0, page(notices, 1).getAdapter().getCount());
    }
}
