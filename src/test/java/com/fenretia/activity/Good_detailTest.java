/*
 * Checks the goods detail and flash-sale detail screens, started through HomeListsTest.start with
 * their callers' extras. open waits for the loaded content, and the results are checked against
 * the server's goods, shop_car, person_addresses, orders and users records. The cart step checks
 * that user 1's shop_car count for goods 1 goes from 2 to 3. Each buy step reads the payment
 * Intent the screen starts. The flash-sale test then runs that payment screen, paying from the
 * balance, and checks the new order and the reduced balance.
 */
package com.fenretia.activity;

import static com.fenretia.activity.HomeListsTest.start;
import static com.fenretia.activity.HomeListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenretia.model.User;
import com.welvatro.cjzx.MyApplication;
import com.welvatro.cjzx.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.HomeWait;
import standin.StandInRule;

/** Goods detail and flash-sale detail: what they show, into the cart, buying at once. */
@RunWith(RobolectricTestRunner.class)
public class Good_detailTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // Sets only User's static fields, without the preferences that CartScreens.login also
        // writes.
        User.username = "13800000001";
        User.id = "1";
    }

    private Good_detail open(String goodId) throws Exception {
        // as Tyre, Machine_oil and the home page start it
        Good_detail detail = start(Good_detail.class, new Intent().putExtra("good_id", goodId).putExtra("good_id2", ""));
        View root = detail.getWindow().getDecorView();
        // Waits until the name is filled and the comment list has its adapter, so both replies are
        // in before a test reads them.
        HomeWait.until(() -> text(root, R.id.good_name).length() > 0
                && ((ListView) detail.findViewById(R.id.lv_discuss)).getAdapter() != null);
        return detail;
    }

    /**
     * Rereads shop_car on each pass and gives the count of user 1's row for the goods, or 0 when
     * there is no such row.
     */
    private int cartCount(String goodId) throws Exception {
        for (int i = 0; i < standIn.server.list("shop_car").length(); i++) {
            JSONObject row = standIn.server.list("shop_car").getJSONObject(i);
            if (row.getString("client_id").equals("1") && row.getString("good_id").equals(goodId)) return row.getInt("count");
        }
        return 0;
    }

    @Test
    public void showsTheGoodsAndItsCommentsGoesIntoTheCartAndIsBoughtAtOnce() throws Exception {
        Good_detail detail = open("1");
        View root = detail.getWindow().getDecorView();
        assertEquals("博世火花塞", text(root, R.id.good_name));
        assertEquals("￥45.00", text(root, R.id.good_price));
        ListView comments = detail.findViewById(R.id.lv_discuss);
        // getView builds the second comment row directly, without needing the list to be laid out.
        assertEquals("质量不错，装上很顺", text(comments.getAdapter().getView(1, null, comments), R.id.discuss));

        assertEquals(2, cartCount("1"));
        // A goods already in the cart gets its row's count raised by one, 2 to 3, instead of a
        // second row.
        detail.findViewById(R.id.add_car).performClick();
        HomeWait.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, cartCount("1"));

        detail.findViewById(R.id.buy_now).performClick();
        HomeWait.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(Payment_two.class.getName(), pay.getComponent().getClassName());
        // The payment Intent carries the price, a count of one, and user 1's default address, with
        // the place and street joined in address and the receiver in name.
        assertEquals("55.00", pay.getStringExtra("price"));
        assertEquals("1", pay.getStringExtra("buycount"));
        assertEquals("北京北京朝阳区建国路88号", pay.getStringExtra("address"));
        assertEquals("张伟", pay.getStringExtra("name"));
    }

    @Test
    public void withoutADefaultAddressBuyingGetsTheServersMessage() throws Exception {
        // Removing from the end backwards keeps the indexes of rows not yet checked; afterwards
        // user 1 has no address, so there is no default.
        org.json.JSONArray addresses = standIn.server.list("person_addresses");
        for (int i = addresses.length() - 1; i >= 0; i--)
            if ("1".equals(addresses.getJSONObject(i).getString("client_id"))) addresses.remove(i);
        Good_detail detail = open("1");

        detail.findViewById(R.id.buy_now).performClick();
        HomeWait.until(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        // No payment screen is started when the address is missing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void flashSaleGoodsCountsDownAndIsBoughtAtItsSalePrice() throws Exception {
        // as More_time_limit starts it: the sale's row 2, of goods 5
        XSQG_good_detail detail = start(XSQG_good_detail.class, new Intent().putExtra("id", "2"));
        View root = detail.getWindow().getDecorView();
        HomeWait.until(() -> root.findViewById(R.id.good_name).isShown());
        assertEquals("美孚一号全合成机油 4L", text(root, R.id.good_name));
        assertEquals("￥318.00", text(root, R.id.good_price));
        // The countdown reads hours, then two-digit minutes and seconds, with as many hour digits
        // as needed.
        assertTrue(text(root, R.id.count_down).matches("\\d+:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, detail.findViewById(R.id.add_car).getVisibility());

        detail.findViewById(R.id.buy_now).performClick();
        HomeWait.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(Payment_two_two.class.getName(), pay.getComponent().getClassName());
        Payment_two_two payment = start(Payment_two_two.class, pay);
        assertEquals("318.00", text(payment.getWindow().getDecorView(), R.id.price));
        // The balance is set so it covers the sale price: 500.00 − 318.00 = 182.00, the balance
        // checked at the end.
        standIn.server.find("users", "id", "1").put("feeaccount", "500.00");
        // Clicking rl_yue before pay picks that payment option; pay then sends the request and the
        // screen finishes on success.
        payment.findViewById(R.id.rl_yue).performClick();
        payment.findViewById(R.id.pay).performClick();
        HomeWait.until(payment::isFinishing);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The order is found by MyApplication.out_trade_no, the trade number the payment screen
        // left there.
        JSONObject order = standIn.server.find("orders", "out_trade_no", MyApplication.out_trade_no);
        assertEquals("5", order.getString("goods_id"));
        assertEquals("318.00", order.getString("total_fee"));
        assertEquals("1", order.getString("client_id")); // listed in the user's orders
        assertEquals("1", order.getString("status"));
        assertEquals("182.00", standIn.server.find("users", "id", "1").getString("feeaccount"));
    }
}
