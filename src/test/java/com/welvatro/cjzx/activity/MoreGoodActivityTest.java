/*
 * Covers a seller's recommended-goods grid in MoreGoodActivity and the goods detail screen in
 * GoodDetailTJActivity, both against the StandIn server. The tests swap server routes to delay or
 * fail a request. They then read store lists such as old_favorites and trades to see what the
 * screens sent. OldSession.settle runs between steps so that requests and their replies finish
 * before anything is asserted.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInRule;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

@RunWith(RobolectricTestRunner.class)
public class MoreGoodActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** A seller's recommended goods; one's detail, where it is collected. */
    @Test
    public void recommendedGoodsDetailIsCollected() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MoreGoodActivity activity = Robolectric.buildActivity(MoreGoodActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        OldStart.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("曼牌机油滤清器", BargainGoodActivityTest.name(grid, 1));
        grid.getAdapter().getView(1, null, grid).performClick();

        // Gives the detail screen that the tapped grid cell started.
        GoodDetailTJActivity detail = OldStart.next(activity, GoodDetailTJActivity.class);
        OldSession.settle(); // its detail and appraisals
        JSONArray favs = standIn.server.list("old_favorites");
        // Counting before the tap lets the test find the new favourite at index before, whatever
        // the store already held.
        int before = favs.length();
        detail.findViewById(R.id.btn_search).performClick();
        OldSession.settle();
        assertEquals(before + 1, favs.length());
        assertEquals("2", favs.getJSONObject(before).getString("keyid"));
        assertEquals("goods", favs.getJSONObject(before).getString("kind"));
    }

    /** The appraisals come back before the goods: the detail waits for the goods, then shows it. */
    @Test
    public void detailShowsTheGoodsWhenItsAppraisalsComeFirst() throws Exception {
        OldSession.signIn("13800000001", "123456");
        // The original route is kept so the replacement can hand the request to it once released,
        // giving the same reply, only later.
        StandIn.Route goods = standIn.route("/goods_get");
        boolean[] held = {true};
        // The replacement blocks the goods request while held[0] is true, rechecking every ten
        // milliseconds through s.wait(10). This makes the appraisals reply arrive first.
        standIn.swap("/goods_get", (s, p) -> {
            while (held[0]) s.wait(10);
            return goods.handle(s, p);
        });
        int served = standIn.server.served.get();
        GoodDetailTJActivity detail = Robolectric.buildActivity(GoodDetailTJActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        // Waiting until served rises means the screen's requests have started before the looper is
        // run.
        OldStart.await(() -> standIn.server.served.get() > served);
        // Thirty rounds of idling, with 10 ms sleeps between them, let the appraisals reply be
        // handled while the goods request is still held.
        for (int i = 0; i < 30; i++, Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle(); // the appraisals, laid out
        held[0] = false;
        OldSession.settle();
        XtomListView list = detail.findViewById(R.id.listview);
        // Row 1 of the detail list carries the goods name, so seeing it here shows the goods reply
        // was applied even though it came last.
        assertEquals("曼牌机油滤清器", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_name)).getText().toString());
    }

    /** A load-more that fails is asked again: the page that it missed comes then. */
    @Test
    public void aFailedLoadMoreAsksItsPageAgain() throws Exception {
        // A page size of 2 against 3 goods makes the first page hold two goods and leaves exactly
        // one for a load-more.
        standIn.server.store.getJSONObject("init").put("sys_pagesize", "2");
        OldSession.signIn("13800000001", "123456");
        MoreGoodActivity activity = Robolectric.buildActivity(MoreGoodActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        OldStart.await(() -> grid.getAdapter() != null);
        XtomRefreshLoadmoreLayout layout = activity.findViewById(R.id.refreshLoadmoreLayout);
        standIn.swap("/goods_list", (s, p) -> {
            throw new IllegalStateException("down");
        });
        layout.startLoadmore();
        OldSession.settle();
        // With the routes restored, the second load-more must ask for the missed page again. A
        // count of 3 means no page was skipped.
        standIn.restoreRoutes();
        layout.startLoadmore();
        OldSession.settle();
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** The quantity of a goods goes down to 1 and no further: its order is for 1. */
    @Test
    public void theQuantityStopsAtOne() throws Exception {
        OldSession.signIn("13800000001", "123456");
        GoodDetailTJActivity detail = Robolectric.buildActivity(GoodDetailTJActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        OldSession.settle();
        // Minus at 1, plus to 2, then minus back to 1: the first tap must not take the quantity
        // below 1.
        detail.findViewById(R.id.tv_jj).performClick();
        detail.findViewById(R.id.tv_add).performClick();
        detail.findViewById(R.id.tv_jj).performClick();
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
        detail.findViewById(R.id.button).performClick();
        OldSession.settle();
        JSONArray trades = standIn.server.list("trades");
        // The newest trade is last in the list, and its buycount shows the order used the
        // displayed quantity.
        assertEquals("1", trades.getJSONObject(trades.length() - 1).getString("buycount"));
    }
}
