/*
 * Opens each of the Me tab's account screens after logging in user 1 and reads the values shown in
 * the screen's ListView. Each test uses listed to wait until the screen has the expected row count
 * and at least one laid-out child, then compares the row TextViews with the records held by the
 * StandInRule server. The coupon test chains three screens: it takes a coupon on one Coupon
 * instance, then opens a new Coupon and a Billing_details screen. Both new screens must show the
 * change, so it has to come from the server's data and not from the first screen's views.
 */
package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.login;
import static com.fenretia.activity.CartScreens.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

/** The Me tab's account lists, each screen started as MeFragment starts it, showing the stand-in's items. */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // Runs before each test, so every screen finds user 1 in User's fields and in the "xccm"
        // preferences; the third argument is the feeaccount balance.
        login("13800000001", "1", "256.50");
    }

    /**
     * The adapter arrives only after a worker thread's reply, so the wait covers both the exact
     * row count and a laid-out child; without a child, getChildAt in text would return null.
     */
    private static ListView listed(Activity screen, int list, int rows) throws InterruptedException {
        ListView lv = (ListView) screen.findViewById(list);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() > 0);
        return lv;
    }

    /**
     * getChildAt counts only the children laid out on screen, so row is a visible position; these
     * lists are short enough that visible position and list position agree.
     */
    private static String text(ListView lv, int row, int view) {
        return ((TextView) lv.getChildAt(row).findViewById(view)).getText().toString();
    }

    @Test
    public void billDetailsListTheUsersOwnEntries() throws Exception {
        ListView lv = listed(Robolectric.setupActivity(Billing_details.class), R.id.lv_bill, 2);

        assertEquals("账户充值", text(lv, 0, R.id.tv_child_getorpost));
        assertEquals("-43.50", text(lv, 1, R.id.money));
    }

    @Test
    public void aCouponTakenIsBilledAndListedAsTaken() throws Exception {
        ListView lv = listed(Robolectric.setupActivity(Coupon.class), R.id.lv_coupon, 2);
        assertEquals("50", text(lv, 1, R.id.coupon_money));
        // The click sends the take request for the second coupon, and until waits for the reply to
        // relabel that button.
        lv.getChildAt(1).findViewById(R.id.get_coupon).performClick();
        until(() -> "已领取".equals(text(lv, 1, R.id.get_coupon)));

        // A fresh Coupon reloads its list from the server, so row 1 shows as taken only if the
        // take was stored there.
        ListView again = listed(Robolectric.setupActivity(Coupon.class), R.id.lv_coupon, 2);
        assertEquals("立即领取", text(again, 0, R.id.get_coupon));
        assertEquals("已领取", text(again, 1, R.id.get_coupon));
        // Taking the coupon added a bill row: the list grows from 2 rows to 3, and the new row is
        // last with a positive sum.
        ListView bills = listed(Robolectric.setupActivity(Billing_details.class), R.id.lv_bill, 3);
        assertEquals("领取优惠券", text(bills, 2, R.id.tv_child_getorpost));
        assertEquals("+50.00", text(bills, 2, R.id.money));
    }

    @Test
    public void userCountShowsTheMembers() throws Exception {
        Activity screen = Robolectric.setupActivity(UserCount.class);
        ListView lv = listed(screen, R.id.lv_vip, 2);

        assertEquals("2", ((TextView) screen.findViewById(R.id.vip_count)).getText().toString());
        // The member's phone is listed with its middle four digits masked.
        assertEquals("138****0002", text(lv, 1, R.id.user_phone));
    }

    @Test
    public void moneyGivenListsWhoGaveIt() throws Exception {
        Intent intent = new Intent().putExtra("my_nickname", "张师傅");
        // The screen reads the my_nickname extra, so it is built from an Intent; the nickname
        // shown on each row is that extra as given.
        ListView lv = listed(Robolectric.buildActivity(MyGiveMoney.class, intent).setup().get(),
                R.id.lv_shop_collection, 1);

        assertEquals("李老板", text(lv, 0, R.id.gived_name));
        assertEquals("张师傅", text(lv, 0, R.id.my_nickname));
    }

    @Test
    public void vipCountListsTheMembers() throws Exception {
        ListView lv = listed(Robolectric.setupActivity(Vip_count.class), R.id.lv_vip_count, 2);

        assertEquals("李老板", text(lv, 1, R.id.username));
    }

    @Test
    public void goodsCollectionListsTheCollectedGoods() throws Exception {
        ListView lv = listed(Robolectric.setupActivity(Shopgood_collection.class), R.id.lv_shop_collection, 2);

        assertEquals("米其林轮胎 205/55R16", text(lv, 1, R.id.good_name));
        assertEquals("620.00", text(lv, 1, R.id.old_price));
    }
}
