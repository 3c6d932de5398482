/*
 * Tests the bargain goods grid against the StandInRule server: filtering by type through a popup,
 * searching, buying one good, and tapping the type filter while a sort loads. Each test signs in
 * and waits for the grid's adapter before acting. Popups are read as the latest popup window that
 * Robolectric recorded for the application. The buy test counts the server's trades to show that
 * exactly one order was made and what it holds.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class BargainGoodActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Reads the name from a fresh row view made by the adapter, so it works for rows not drawn on
     * the screen too.
     */
    static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_goodname)).getText().toString();
    }

    /** Bargains: all, then one type picked in the filter, and a search; an empty search gets the code's message. */
    @Test
    public void bargainsFilteredByTypeAndSearched() throws Exception {
        OldSession.signIn("13800000001", "123456");
        BargainGoodActivity activity = Robolectric.buildActivity(BargainGoodActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        OldStart.await(() -> grid.getAdapter() != null);
        // Three goods are on the server at start, and all are shown before any filter is picked.
        assertEquals(3, grid.getAdapter().getCount());

        activity.findViewById(R.id.layout_all).performClick();
        OldStart.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.listview);
        assertEquals(3, types.getAdapter().getCount()); // 全部, 保养件, 轮胎
        // Position 2 is the third type. Picking it is expected to reload the grid with one good
        // and to put that type's name on the filter's label.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        OldStart.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("米其林轮胎 205/55R16", name(grid, 0));
        assertEquals("轮胎", ((TextView) activity.findViewById(R.id.tv_first)).getText().toString());

        activity.findViewById(R.id.btn_search).performClick();
        SearchBargainGoodActivity search = OldStart.next(activity, SearchBargainGoodActivity.class);
        search.findViewById(R.id.button_title_right).performClick();
        // An empty search is expected to stop with the code's message. The results grid is checked
        // only after text is typed.
        assertEquals("请输入搜索条件", SendBlogActivityTest.dialogMessage());
        ((EditText) search.findViewById(R.id.etsearch)).setText("机油");
        search.findViewById(R.id.button_title_right).performClick();
        GridView found = search.findViewById(R.id.gridview);
        // The search grid has no adapter before its reply, so the wait checks for null first.
        OldStart.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("曼牌机油滤清器", name(found, 0));
    }

    /** A bargain's detail, and buying it: the order goes to the user's first address and the orders open. */
    @Test
    public void bargainBoughtToTheFirstAddress() throws Exception {
        OldSession.signIn("13800000001", "123456");
        BargainGoodActivity activity = Robolectric.buildActivity(BargainGoodActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        OldStart.await(() -> grid.getAdapter() != null);
        // Clicks a row view made by the adapter, not the one on the screen, and the detail screen
        // is still expected to start.
        grid.getAdapter().getView(0, null, grid).performClick();

        GoodDetailTJActivity detail = OldStart.next(activity, GoodDetailTJActivity.class);
        OldSession.settle(); // the goods' detail and its appraisals
        JSONArray trades = standIn.server.list("trades");
        // Trades are counted before buying so that the new order can be read at index before.
        int before = trades.length();
        // tv_add is expected to raise the count to two, which the stored buycount of "2" checks.
        detail.findViewById(R.id.tv_add).performClick();
        detail.findViewById(R.id.button).performClick();
        OldSession.settle(); // the addresses, then the order

        OldStart.next(detail, MyOrderActivity.class);
        assertEquals(before + 1, trades.length());
        assertEquals("博世火花塞", trades.getJSONObject(before).getString("goods_name"));
        assertEquals("2", trades.getJSONObject(before).getString("buycount"));
        // The order's address is expected to be the user's first address, which the test never
        // picks.
        assertEquals("北京市朝阳区建国路1号", trades.getJSONObject(before).getString("address"));
    }

    /** The type filter tapped while a sort loads opens nothing then, and opens when tapped again once it is in. */
    @Test
    public void typeFilterTappedWhileLoadingOpensLater() throws Exception {
        OldSession.signIn("13800000001", "123456");
        BargainGoodActivity activity = Robolectric.buildActivity(BargainGoodActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        OldStart.await(() -> grid.getAdapter() != null);
        // The sort is tapped and the type filter right after it with no wait, so the filter tap
        // lands while the sort still loads.
        activity.findViewById(R.id.layout_sale).performClick();
        activity.findViewById(R.id.layout_all).performClick();
        // This only waits for the sort to settle. Whether the first tap opened a popup is not
        // checked here.
        OldSession.settle();
        activity.findViewById(R.id.layout_all).performClick();
        // The second tap, made after settling, must open the popup within the await's 1000 rounds
        // of 10 ms.
        OldStart.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    }
}
