/*
 * Follows a one-yuan buy from the goods grid, through its detail, to the order it creates. The
 * single grid row opens the detail, whose price line joins 100 points with 1.00 yuan, and the
 * exchange button leads on to the order list. The trade and the user's score are then read
 * straight from the rule's server.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class OneBuyActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** The one-yuan buys, one's detail at its points and one-yuan price, and its order at them. */
    @Test
    public void oneYuanBuyItsDetailAndItsOrder() throws Exception {
        OldSession.signIn("13800000001", "123456");
        OneBuyActivity activity = Robolectric.buildActivity(OneBuyActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        // The test waits for the adapter instead of assuming it, because the grid may have none
        // yet when setup returns.
        OldStart.await(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        android.view.View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("美孚一号全合成机", BargainGoodActivityTest.name(grid, 0)); // names cut to 8 characters
        row.performClick();

        GoodDetailOneBuyActivity detail = OldStart.next(activity, GoodDetailOneBuyActivity.class);
        TextView price = detail.findViewById(R.id.tv_price);
        OldStart.await(() -> price.getText().length() > 0);
        assertEquals("100积分+1.00元", price.getText().toString());
        assertEquals("5W-30", ((TextView) detail.findViewById(R.id.tv_intro)).getText().toString());

        detail.findViewById(R.id.btn_exchange).performClick();
        OldStart.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        OldStart.next(detail, MyOrderActivity.class);
        JSONObject order = standIn.server.find("trades", "goods_name", "美孚一号全合成机油 4L");
        // Fee, score and status are joined with "|" so that one assertion checks all three: 1.00
        // and 100 match the detail's price, and the new trade's status is 0.
        assertEquals("1.00|100|0", order.getString("total_fee") + "|" + order.getString("total_score") + "|" + order.getString("status"));
        // 2100 is the 2200 that ScoreShopTest reads for the same user, less this order's 100
        // points.
        assertEquals("2100", standIn.server.user("13800000001").getString("score"));
    }
}
