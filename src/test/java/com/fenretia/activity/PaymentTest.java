/*
 * Exercises the payment screens as their callers start them, paying as user 1, whose balance in
 * the server's users list is 256.50. The screens are the shop transfer screen Payment, the goods
 * screen Payment_two, order payment PayDingdan and the recharge screen Zhanghu_chongzhi. Each test
 * starts a screen, clicks a way to pay and then pay, waits with OldStart.await, and checks toasts
 * and the server's users, transfers, orders and recharges records; lastBill reads a user's newest
 * bill line. PayTask.paid decides whether an Alipay payment succeeds, and unpay resets it after
 * each test.
 */
package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.lastBill;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenretia.model.User;
import com.welvatro.cjzx.MyApplication;
import com.welvatro.cjzx.OldStart;
import com.welvatro.cjzx.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/**
 * The payment screens, started with the extras their callers give, paying user 1 (balance 256.50) against the
 * stand-in: by balance, by Alipay and WeChat (whose stand-ins pay nothing), and the account's recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // The static user fields and MyApplication.type_flag outlive any one activity, so they are
        // reset before each test; the WeChat test waits for type_flag to turn "2".
        User.id = "1";
        User.username = "13800000001";
        MyApplication.type_flag = null;
    }

    @After
    public void unpay() {
        // The flag is static, so a true left by a recharge test would let the next test's Alipay
        // payment succeed.
        PayTask.paid = false;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent extras) {
        T activity = Robolectric.buildActivity(screen, extras).setup().get();
        // Idling the main looper runs whatever setup posted, so the screen has settled before the
        // test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity screen, int... ids) {
        // Clicks in the order given, which matters: a way to pay is chosen before pay is pressed.
        for (int id : ids) screen.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Turns find's checked JSONException into a test failure so the helper can be called inside
     * the await lambdas.
     */
    private JSONObject item(String list, String id) {
        try {
            return standIn.server.find(list, "id", id);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads user 1's stored feeaccount, the balance every payment is checked against.
     */
    private String balance() throws JSONException {
        return item("users", "1").getString("feeaccount");
    }

    /**
     * Extras for one goods purchase. Freight is passed as 10.00, yet the paid order is later
     * stored with freight 0.00.
     */
    private Intent goods(String goodsId, String buycount, String price) {
        return new Intent().putExtra("goods_id", goodsId).putExtra("goods_name", "商品").putExtra("buycount", buycount)
                .putExtra("price", price).putExtra("shop_id", "1").putExtra("freight", "10.00")
                .putExtra("name", "张伟").putExtra("mobile", "13800000001").putExtra("address", "北京市朝阳区建国路1号");
    }

    @Test
    public void shopIsPaidFromTheBalanceOnlyWhenItCoversTheSum() throws Exception {
        // A payment of 300 to id 2 exceeds 256.50, so the balance stays put, yet the screen still
        // finishes.
        Payment tooMuch = start(Payment.class, new Intent().putExtra("id", "2"));
        ((EditText) tooMuch.findViewById(R.id.money)).setText("300");
        click(tooMuch, R.id.rl_yue, R.id.pay);
        OldStart.await(tooMuch::isFinishing);
        assertEquals("余额不足", toast());
        assertEquals("256.50", balance());
        // The failed attempt still created transfer 1, with status "0", so the successful payment
        // below is transfer 2.
        assertEquals("0", item("transfers", "1").getString("status"));

        Payment enough = start(Payment.class, new Intent().putExtra("id", "2"));
        ((EditText) enough.findViewById(R.id.money)).setText("56.50");
        click(enough, R.id.rl_yue, R.id.pay);
        OldStart.await(enough::isFinishing);

        assertEquals("支付成功", toast());
        // The payer's balance falls to 200.00 (256.50 - 56.50).
        assertEquals("200.00", balance());
        JSONObject paid = item("transfers", "2");
        assertEquals("2", paid.getString("transfer_id"));
        assertEquals("56.50", paid.getString("total_fee"));
        assertEquals("1", paid.getString("status"));
        assertEquals("1056.50", item("users", "2").getString("feeaccount")); // the shop's owner
        // lastBill gives each side's newest signed entry: minus for the payer, plus for the shop's
        // owner.
        assertEquals("-56.50", lastBill(standIn.server, "13800000001"));
        assertEquals("+56.50", lastBill(standIn.server, "13800000002"));
    }

    @Test
    public void shopScreenAsksForTheSumAndTheWayToPay() throws Exception {
        Payment screen = start(Payment.class, new Intent().putExtra("id", "2"));
        click(screen, R.id.rl_yue, R.id.pay);
        // With no sum entered, the amount prompt comes before any check of the way to pay.
        assertEquals("请输入金额", toast());

        ((EditText) screen.findViewById(R.id.money)).setText("20");
        click(screen, R.id.rl_yue, R.id.pay); // a second tap takes the balance off again
        // Two taps on rl_yue leave no way to pay chosen, so the second prompt fires and no
        // transfer is made.
        assertEquals("请选择支付方式", toast());
        assertEquals(0, standIn.server.list("transfers").length());
    }

    @Test
    public void alipayAndWechatPayNothingAndTheOrdersStayUnpaid() throws Exception {
        Payment_two screen = start(Payment_two.class, goods("1", "2", "100.00"));

        // PayTask.paid is false here, so Alipay fails and order 2 is stored unpaid.
        click(screen, R.id.rl_zfb, R.id.pay);
        OldStart.await(() -> toast() != null);
        assertEquals("支付失败", toast());
        assertEquals("0", item("orders", "2").getString("status"));

        click(screen, R.id.rl_wx, R.id.pay);
        // WeChat shows no toast, so the test waits for type_flag to turn "2"; the single toast
        // counted below is Alipay's failure.
        OldStart.await(() -> "2".equals(MyApplication.type_flag));
        assertEquals("0", item("orders", "3").getString("status"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("256.50", balance());
    }

    @Test
    public void goodsIsPaidFromTheBalance() throws Exception {
        Payment_two screen = start(Payment_two.class, goods("1", "2", "100.00"));
        assertEquals("100.00", ((TextView) screen.findViewById(R.id.price)).getText().toString());

        click(screen, R.id.rl_yue, R.id.pay);
        OldStart.await(screen::isFinishing);

        assertEquals("支付成功", toast());
        JSONObject order = item("orders", "2");
        assertEquals("1", order.getString("client_id"));
        assertEquals("100.00", order.getString("total_fee")); // paid: what was charged, the freight in it
        assertEquals("0.00", order.getString("freight"));
        assertEquals("1", order.getString("status"));
        // The balance falls to 156.50 (256.50 - 100.00), so neither buycount 2 nor the freight of
        // 10.00 is added to the price charged.
        assertEquals("156.50", balance());
    }

    @Test
    public void orderFromTheOrderListIsPaidFromTheBalance() throws Exception {
        // PayDingdan takes the total from all_price "90" and the order from order_id.
        PayDingdan screen = start(PayDingdan.class, new Intent().putExtra("all_price", "90")
                .putExtra("out_trade_no", "201612010930000001").putExtra("order_id", "1"));

        click(screen, R.id.rl_yue, R.id.pay);
        OldStart.await(screen::isFinishing);

        assertEquals("支付成功", toast());
        assertEquals("1", item("orders", "1").getString("status"));
        // The balance falls to 166.50 (256.50 - 90).
        assertEquals("166.50", balance());
    }

    @Test
    public void rechargeNeedsASumAndStaysUnpaidAfterAlipay() throws Exception {
        Zhanghu_chongzhi screen = start(Zhanghu_chongzhi.class, new Intent());
        click(screen, R.id.next);
        assertEquals("请填写或者选择充值金额", toast());

        ((EditText) screen.findViewById(R.id.input_jin_e)).setText("100");
        // With PayTask.paid false, Alipay fails. Recharge 1 is still stored, with the sum written
        // as "100.00" and status "0".
        click(screen, R.id.rl_zfb, R.id.next);
        OldStart.await(() -> "支付失败".equals(toast()));

        JSONObject recharge = item("recharges", "1");
        assertEquals("100.00", recharge.getString("total_fee"));
        assertEquals("0", recharge.getString("status"));
        assertEquals("256.50", balance());
    }

    @Test
    public void paidRechargeIsConfirmedOntoTheBalance() throws Exception {
        PayTask.paid = true;
        Zhanghu_chongzhi screen = start(Zhanghu_chongzhi.class, new Intent());
        // fifty picks the preset sum; clicking rl_wx and then rl_zfb leaves Alipay chosen, and it
        // succeeds because paid is true.
        click(screen, R.id.fifty, R.id.rl_wx, R.id.rl_zfb, R.id.next);

        // The confirmation arrives later, so the record is polled; item returns null until the
        // recharge exists, which the null check allows for.
        OldStart.await(() -> item("recharges", "1") != null && "1".equals(item("recharges", "1").optString("status")));
        assertEquals("50.00", item("recharges", "1").getString("total_fee"));
        // The balance rises to 306.50 (256.50 + 50.00).
        assertEquals("306.50", balance());
        assertEquals("+50.00", lastBill(standIn.server, "13800000001"));
    }

    @Test
    public void aPaidRechargeThatCannotBeVerifiedSaysSo() throws Exception {
        PayTask.paid = true;
        // Alipay reports the payment as paid, but the confirmation request to /success_person_pay
        // fails, so the balance must stay at 256.50.
        standIn.swap("/success_person_pay", (s, p) -> {
            throw new IllegalStateException("down");
        });
        Zhanghu_chongzhi screen = start(Zhanghu_chongzhi.class, new Intent());
        click(screen, R.id.fifty, R.id.rl_wx, R.id.rl_zfb, R.id.next);
        OldStart.await(() -> "支付验证失败".equals(toast()));
        assertEquals("256.50", balance());
    }
}
