/*
 * Tests MySellerDetailActivity opened with shop id 1 and distance 0, against the StandIn server.
 * It covers loading the name, picture pager and goods grid, and collecting and uncollecting the
 * shop through its star. It also covers opening the map with the shop's coordinates, paying from
 * the balance through MyPayActivity, and a star tap doing nothing after a failed load. The
 * collected helper reads the server's store, so the effect of each tap can be awaited there.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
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

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MySellerDetailActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** How many times the user's collection holds shop 1. */
    private int collected() {
        JSONArray favs = standIn.server.store.optJSONArray("old_favorites");
        int n = 0;
        for (int i = 0; i < favs.length(); i++)
            if ("1".equals(favs.optJSONObject(i).optString("keyid")) && "shop".equals(favs.optJSONObject(i).optString("kind"))) n++;
        return n;
    }

    /** A seller from a list: its pictures, goods and map; collecting it and dropping it again. */
    @Test
    public void sellerDetailShowsPicturesGoodsAndIsCollected() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MySellerDetailActivity activity = Robolectric.buildActivity(MySellerDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("distance", "0")).setup().get();
        GridView goods = activity.findViewById(R.id.gridview);
        // The grid and the picture pager both fill from replies, so both adapters are awaited
        // before anything is read.
        OldStart.await(() -> goods.getAdapter() != null
                && ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals("利达汽配城", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, goods.getAdapter().getCount());
        // Centre.row joins the row's visible texts, each followed by '|', so the price must be a
        // whole visible text. The row text doubles as the failure message.
        assertTrue(Centre.row(goods, 2), Centre.row(goods, 2).contains("￥398.00|")); // a one-yuan buy at its price here

        activity.findViewById(R.id.iv_collect).performClick();
        // The first tap adds one shop entry. Waiting for 1 and then settling lets the screen take
        // the reply, so the second tap acts as an uncollect rather than a second collect.
        OldStart.await(() -> collected() == 1);
        OldSession.settle(); // the screen takes the reply: collected
        activity.findViewById(R.id.iv_collect).performClick();
        OldStart.await(() -> collected() == 0);

        activity.findViewById(R.id.layout_address).performClick();
        // getNextStartedActivity takes the intent started by the address tap, which should be the
        // map screen.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("利达汽配城", map.getStringExtra("nickname"));
        assertEquals("116.30", map.getStringExtra("lng"));
    }

    /** Paying the seller from the balance: the owner of its shop is credited with the amount as changed on the pay screen. */
    @Test
    public void payingTheSellerFromTheBalanceCreditsItsOwner() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MySellerDetailActivity activity = Robolectric.buildActivity(MySellerDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("distance", "0")).setup().get();
        OldStart.await(() -> ((TextView) activity.findViewById(R.id.tv_name)).getText().length() > 0);
        ((EditText) activity.findViewById(R.id.edittext)).setText("100");
        activity.findViewById(R.id.btn_pay).performClick();
        MyPayActivity pay = OldStart.next(activity, MyPayActivity.class);
        ((EditText) pay.findViewById(R.id.et_price)).setText("50");
        pay.findViewById(R.id.btn_yue).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        OldStart.await(() -> "转账成功".equals(Centre.dialog()));

        // The payer, user 1, and the shop's owner, user 2, are compared as one joined string, so a
        // wrong figure on either side fails with both figures shown.
        assertEquals("206.50|1050.00", standIn.server.find("users", "id", "1").getString("feeaccount") + "|"
                + standIn.server.find("users", "id", "2").getString("feeaccount"));
        JSONArray rows = standIn.server.list("finances");
        // The last two finance rows belong to the payer and then the owner, each for 50.00.
        assertEquals("1 7 50.00|2 8 50.00", detail(rows.getJSONObject(rows.length() - 2)) + "|" + detail(rows.getJSONObject(rows.length() - 1)));
    }

    /**
     * Formats a finance row as client_id, keytype and total_fee separated by spaces. optString
     * gives an empty string for a missing key.
     */
    private static String detail(org.json.JSONObject row) {
        return row.optString("client_id") + " " + row.optString("keytype") + " " + row.optString("total_fee");
    }

    /** The seller fails to load: the failure is told, and a tap on its star collects nothing. */
    @Test
    public void theStarWaitsForTheSellerToLoad() throws Exception {
        OldSession.signIn("13800000001", "123456");
        // Every shop_get request now throws, so the screen's load fails and shows the network
        // dialog.
        standIn.swap("/shop_get", (s, p) -> {
            throw new IllegalStateException("down");
        });
        MySellerDetailActivity activity = Robolectric.buildActivity(MySellerDetailActivity.class,
                new Intent().putExtra("id", "1").putExtra("distance", "0")).setup().get();
        OldSession.settle();
        assertEquals("网络不给力撒，请检查网络设置", Centre.dialog());
        activity.findViewById(R.id.iv_collect).performClick();
        OldSession.settle();
        // No entry after the tap shows that the star sent nothing while the shop was not loaded.
        assertEquals(0, collected());
    }
}
