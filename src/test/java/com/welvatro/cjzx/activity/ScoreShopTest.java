/*
 * Exercises the score shop for one signed-in user against the rule's server. It covers the gold
 * balance and goods grid, a detail too dear to exchange, an exchange that goes through the address
 * list, a keyword search, and the user's exchange and gold records. Each detail or list screen is
 * reached by a click and taken with Centre.opened from the screen that started it. The score
 * figures agree across the tests: 2200 held, 2230 earned and 30 spent.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ScoreShopTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the view is another type and
     * NullPointerException if the id is not found.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The score goods, a detail too dear for the user's gold, then one exchanged: the gold goes down in the store. */
    @Test
    public void aScoreGoodsIsExchangedForTheUsersGold() throws Exception {
        OldSession.signIn("13800000001", "123456");
        ScoreShopActivity shop = Robolectric.buildActivity(ScoreShopActivity.class).setup().get();
        Centre.settle();
        assertEquals("2200", text(shop, R.id.tv_mynum));
        GridView goods = shop.findViewById(R.id.gridview);
        assertEquals(3, goods.getAdapter().getCount());
        // A row's text joins the name and the gold price with "|" and ends with one.
        assertEquals("车载吸尘器|100金币|", Centre.row(goods, 0));

        // Item 2 is the goods that the user's 2200 cannot cover, so its exchange button only shows
        // the refusal.
        goods.getAdapter().getView(2, null, goods).performClick();
        GoodDetailScoreActivity dear = Centre.opened(shop, GoodDetailScoreActivity.class);
        assertEquals("行车记录仪", text(dear, R.id.tv_name));
        dear.findViewById(R.id.btn_exchange).performClick();
        assertEquals("积分不足无法兑换", Centre.dialog());

        goods.getAdapter().getView(0, null, goods).performClick();
        GoodDetailScoreActivity detail = Centre.opened(shop, GoodDetailScoreActivity.class);
        assertEquals("100", text(detail, R.id.tv_score));
        detail.findViewById(R.id.btn_exchange).performClick();
        // The exchange asks for an address first: the first address's select cell is clicked and,
        // after a settle, Centre.answer passes from the address screen to the detail before the
        // success dialog is checked.
        AddressManagerActivity addresses = Centre.opened(detail, AddressManagerActivity.class);
        ListView list = addresses.findViewById(R.id.example_lv_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_select).performClick();
        Centre.settle();
        Centre.answer(detail, addresses);
        assertEquals("兑换商品成功", Centre.dialog());
        // Taking the 100-gold item from 2200 leaves 2100, and scoreremove grows from the 30 that
        // MyGoldActivity shows spent to 130.
        assertEquals("2100", standIn.server.find("users", "id", "1").getString("score"));
        assertEquals("130", standIn.server.find("users", "id", "1").getString("scoreremove"));
    }

    @Test
    public void scoreGoodsAreSearchedByKeyword() throws Exception {
        OldSession.signIn("13800000001", "123456");
        ScoreShopActivity shop = Robolectric.buildActivity(ScoreShopActivity.class).setup().get();
        shop.findViewById(R.id.btn_search).performClick();
        SearchGoodActivity search = Centre.opened(shop, SearchGoodActivity.class);
        search.findViewById(R.id.button_title_right).performClick();
        // Searching with an empty keyword only prompts for a search condition.
        assertEquals("请输入搜索条件", Centre.dialog());

        ((EditText) search.findViewById(R.id.etsearch)).setText("香水");
        search.findViewById(R.id.button_title_right).performClick();
        Centre.settle();
        ListView list = search.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Centre.row(list, 0), Centre.row(list, 0).startsWith("汽车香水|"));
        list.getAdapter().getView(0, null, list).performClick();
        GoodDetailScoreActivity detail = Centre.opened(search, GoodDetailScoreActivity.class);
        assertEquals("淡雅清香，持久留香", text(detail, R.id.tv_intro));
    }

    @Test
    public void myExchangesAndMyGoldShowTheUsersScore() throws Exception {
        OldSession.signIn("13800000001", "123456");
        ScoreShopActivity shop = Robolectric.buildActivity(ScoreShopActivity.class).setup().get();
        shop.findViewById(R.id.layout2).performClick();
        MyExchangeActivity exchanges = Centre.opened(shop, MyExchangeActivity.class);
        ListView list = exchanges.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Centre.row(list, 0), Centre.row(list, 0).startsWith("车载吸尘器|-100|"));

        shop.findViewById(R.id.layout1).performClick();
        MyGoldActivity gold = Centre.opened(shop, MyGoldActivity.class);
        // 2230 received minus 30 spent gives the 2200 balance that the shop header shows.
        assertEquals("2200|+2230|-30", text(gold, R.id.tv_mygold) + "|" + text(gold, R.id.tv_rec) + "|" + text(gold, R.id.tv_pay));
    }
}
