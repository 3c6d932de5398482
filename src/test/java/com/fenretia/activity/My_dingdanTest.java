/*
 * Walks user 1's orders through My_dingdan's tabs in one sequence. All seven orders show on the
 * first tab; the test then pays one of two unpaid orders, confirms a receipt, opens the comment
 * screen, asks for a return, and sees the return on the last tab. tab clicks a tab button and
 * waits until that fragment's list holds the expected count with rows laid out, so row can read
 * them. status reads an order's state back from standIn.server. The later tabs are read after the
 * earlier actions have changed the server's orders, so the steps must run in this order. A second
 * test makes the order search fail and checks that the all-orders tab hides its loading view and
 * toasts.
 */
package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.login;
import static com.fenretia.activity.CartScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretia.fragment.DingDan_All_Fragment;
import com.fenretia.fragment.DingDan_fukuang_Fragment;
import com.fenretia.fragment.DingDan_pingjia_Fragment;
import com.fenretia.fragment.DingDan_shouhuo_Fragment;
import com.fenretia.fragment.DingDan_tuihuan_Fragment;
import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/**
 * My orders (My_dingdan, as MeFragment starts it): the five tabs list the user's orders by state, and the rows pay,
 * confirm receipt, ask for a return and open the comment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class My_dingdanTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Each test sets this before calling tab, which reads the fragments from it.
     */
    private My_dingdan screen;

    /** The tab's list once it shows the given number of orders. */
    private ListView tab(int button, Class<? extends Fragment> page, int list, int rows) throws Exception {
        screen.findViewById(button).performClick();
        // Scans every attached fragment for one of the wanted class that has a view, and the first
        // match decides the result. The wait ends only when that list has an adapter, exactly rows
        // items and at least one laid-out child, because row reads laid-out children.
        until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (!page.isInstance(f) || f.getView() == null) continue;
                ListView lv = (ListView) f.getView().findViewById(list);
                return lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() > 0;
            }
            return false;
        });
        // Looks the same fragment up again after the wait to return its list.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (page.isInstance(f)) return (ListView) f.getView().findViewById(list);
        throw new AssertionError();
    }

    private static View row(ListView lv) {
        // Returns the first laid-out child, which is the first order only while the list is
        // scrolled to the top.
        return lv.getChildAt(0);
    }

    private String status(String order) throws Exception {
        // Reads the status as the server stores it, so each action is checked on the server and
        // not just on screen.
        return standIn.server.find("orders", "id", order).getString("status");
    }

    @Test
    public void tabsListTheOrdersByStateAndTheirRowsAct() throws Exception {
        login("13800000001", "1", "256.50");
        // Order 1 gets freight 3.90 before the screen loads, so the expected 93.90 ends in .90
        // only if the freight's cents are kept.
        standIn.server.find("orders", "id", "1").put("freight", "3.90");
        // The "position" extra of 1 is passed as the screen's caller gives it, but the first tab
        // is still clicked before any list is read.
        screen = Robolectric.buildActivity(My_dingdan.class, new Intent().putExtra("position", 1)).setup().get();

        tab(R.id.first, DingDan_All_Fragment.class, R.id.dingdan_lv, 7);

        // 待付款: pay one, its freight to the cent
        ListView unpaid = tab(R.id.second, DingDan_fukuang_Fragment.class, R.id.fukuan_lv, 2);
        // Paying starts PayDingdan with the order's trade number and total instead of paying in
        // place.
        row(unpaid).findViewById(R.id.pay).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayDingdan.class.getName(), pay.getComponent().getClassName());
        assertEquals("201612010930000001", pay.getStringExtra("out_trade_no"));
        assertEquals("93.90", pay.getStringExtra("all_price"));
        assertEquals("93.90", ((TextView) row(unpaid).findViewById(R.id.all_price)).getText().toString());

        // 待收货: confirm receipt
        ListView sent = tab(R.id.four, DingDan_shouhuo_Fragment.class, R.id.shouhuo_lv, 1);
        row(sent).findViewById(R.id.sure_shouhuo).performClick();
        until(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", status("4"));

        // 待评价: comment on the goods, ask for a return
        ListView received = tab(R.id.fifth, DingDan_pingjia_Fragment.class, R.id.pingjia_lv, 1);
        row(received).findViewById(R.id.pingjia).performClick();
        Intent comment = shadowOf(screen).getNextStartedActivity();
        assertEquals(Good_add_Pingjia.class.getName(), comment.getComponent().getClassName());
        // goods_id and order_id differ (4 and 5), so the check would catch the two extras being
        // swapped.
        assertEquals("4", comment.getStringExtra("goods_id"));
        assertEquals("5", comment.getStringExtra("order_id"));
        row(received).findViewById(R.id.tuihuo).performClick();
        until(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The return leaves order 5 at status "5", and the returns tab below then lists one order
        // showing the requested-return text.
        assertEquals("5", status("5"));

        // 退换货
        ListView returned = tab(R.id.six, DingDan_tuihuan_Fragment.class, R.id.tuihuan_lv, 1);
        assertEquals("已申请退货", ((TextView) row(returned).findViewById(R.id.status)).getText().toString());
    }

    /** The orders request fails: the all-orders tab stops its spinner and says so. */
    @Test
    public void aFailedLoadStopsTheSpinner() throws Exception {
        login("13800000001", "1", "256.50");
        // Making /search_order throw makes the orders request fail.
        standIn.swap("/search_order", (s, p) -> {
            throw new IllegalStateException("down");
        });
        screen = Robolectric.buildActivity(My_dingdan.class, new Intent().putExtra("position", 1)).setup().get();
        // The spinner is found from the DingDan_All_Fragment that setup attached, then copied into
        // the effectively final all so the lambda can capture it.
        View spinner = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof DingDan_All_Fragment) spinner = f.getView().findViewById(R.id.jiasi);
        View all = spinner;
        until(() -> all.getVisibility() == View.GONE);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
