/*
 * Drives the seller search screen under Robolectric against the StandInRule's server. One test
 * checks the hot-keyword list, the dialog for an empty keyword and a keyword search. The other
 * removes the shop list route for one load-more and checks that a second pull fetches the page
 * that failed. Each test signs in and sets the city before the activity is built.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class SearchSellerActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The hot keywords show first; an empty keyword gets the code's message; a keyword finds its sellers, beside the keywords. */
    @Test
    public void keywordFindsSellers() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        SearchSellerActivity activity = Robolectric.buildActivity(SearchSellerActivity.class).setup().get();
        ListView words = activity.findViewById(R.id.listview_word);
        ListView list = activity.findViewById(R.id.listview);
        // The keyword list fills after the activity is set up, so the test waits for its adapter
        // before reading the count of three.
        OldStart.await(() -> words.getAdapter() != null);
        assertEquals(3, words.getAdapter().getCount());

        activity.findViewById(R.id.button_title_right).performClick();
        // With the search field still empty, the title's right button shows a dialog instead of
        // searching; dialogMessage reads the latest AlertDialog.
        assertEquals("请输入搜索条件", SendBlogActivityTest.dialogMessage());

        ((EditText) activity.findViewById(R.id.etsearch)).setText("重卡");
        activity.findViewById(R.id.button_title_right).performClick();
        // The result list is awaited until it holds exactly one seller and that row's name
        // matches; the name is read through SelectCarActivityTest.text.
        OldStart.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && "顺通重卡配件".equals(SelectCarActivityTest.text(list.getAdapter().getView(0, null, list), R.id.tv_name)));
        // A search leaves the keyword list as it was, still with three entries.
        assertEquals(3, words.getAdapter().getCount());
    }

    /** A load-more that the network drops can be pulled again, and then brings the page it asked for. */
    @Test
    public void aFailedLoadmoreIsPulledAgainForTheSamePage() throws Exception {
        // A page size of 1 makes each load bring one seller, so the first search shows one row and
        // a successful load-more shows two.
        standIn.server.store.getJSONObject("init").put("sys_pagesize", "1");
        OldSession.signIn("13800000001", "123456");
        OldStart.inBeijing();
        SearchSellerActivity activity = Robolectric.buildActivity(SearchSellerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        RefreshLoadmoreLayout layout = activity.findViewById(R.id.refreshLoadmoreLayout);
        ((EditText) activity.findViewById(R.id.etsearch)).setText("配件");
        activity.findViewById(R.id.button_title_right).performClick();
        OldSession.settle();
        assertEquals(1, list.getAdapter().getCount());

        // The route is looked up by its path suffix because the full key in StandIn.ROUTES is not
        // spelled out here; removing it makes the next load-more's request fail.
        String key = StandIn.ROUTES.keySet().stream().filter(k -> k.endsWith("/shop_list")).findFirst().get();
        StandIn.Route shops = StandIn.ROUTES.remove(key);
        try {
            layout.startLoadmore();
            OldSession.settle();
        } finally {
            StandIn.ROUTES.put(key, shops);
        }
        // This second pull must ask for the same page again rather than skip it: two rows, with
        // the expected seller in the second.
        layout.startLoadmore();
        OldSession.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("顺通重卡配件", SelectCarActivityTest.text(list.getAdapter().getView(1, null, list), R.id.tv_name));
    }
}
