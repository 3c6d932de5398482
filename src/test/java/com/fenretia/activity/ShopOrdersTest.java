/*
 * Checks the shop owner's order screen against orders held by the standIn server. The test signs
 * in as the owner, waits for both tabs' lists to get adapters, ships the one paid order from the
 * first tab and agrees to the one return on the second. Each step is confirmed by polling the
 * order's status in the server store, since the clicks only start asynchronous requests.
 */
package com.fenretia.activity;

import static com.fenretia.PostTesting.login;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/**
 * The shop owner's orders (Shop_dingdan_manager): the buyers' orders of the shop's goods; ship a paid one from the first
 * tab, agree to a return on the second, and the buyer's order (what My orders reads) moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Both tabs use the same list id, so the fragment passed in decides which list is read.
     */
    private static ListView list(Fragment tab) {
        return (ListView) tab.getView().findViewById(R.id.manager_fahuo);
    }

    /**
     * Looks up the current server copy of an order by its trade number, so every call sees the
     * latest status.
     */
    private JSONObject order(String tradeNo) throws Exception {
        return standIn.server.find("orders", "out_trade_no", tradeNo);
    }

    @Test
    public void orderIsShippedAndReturnAgreed() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000002", "2", "1");
        Shop_dingdan_manager screen = Robolectric.buildActivity(Shop_dingdan_manager.class).setup().visible().get();
        // Relies on the fragment manager listing the ship tab first and the returns tab second.
        Fragment toShip = screen.getSupportFragmentManager().getFragments().get(0);
        Fragment returns = screen.getSupportFragmentManager().getFragments().get(1);
        // Both lists load on their own, so the test waits for both before counting rows.
        until(() -> list(toShip).getAdapter() != null && list(returns).getAdapter() != null);
        assertEquals(1, list(toShip).getAdapter().getCount());
        assertEquals(1, list(returns).getAdapter().getCount());

        View row = list(toShip).getChildAt(0);
        assertEquals("曼牌机油滤清器", ((TextView) row.findViewById(R.id.chanpin_name)).getText().toString());
        // The row's cancle button is the ship action on this tab; shipping is expected to set the
        // order's status to "2" and relabel the row.
        row.findViewById(R.id.cancle).performClick();
        until(() -> "2".equals(order("20160501100002").getString("status")) && "已发货".contentEquals(
                ((TextView) list(toShip).getChildAt(0).findViewById(R.id.status)).getText()));
        assertEquals("发货成功，等待买家确认收货", ShadowToast.getTextOfLatestToast());

        // Switching to the second tab before clicking keeps the returns list shown.
        screen.findViewById(R.id.second).performClick();
        list(returns).getChildAt(0).findViewById(R.id.cancle).performClick();
        // Agreeing to the return is expected to set status "6"; the toast is waited for separately
        // since it may arrive after the store changes.
        until(() -> "6".equals(order("20160501100006").getString("status")));
        until(() -> "同意退货，等待转账".equals(ShadowToast.getTextOfLatestToast()));
    }
}
