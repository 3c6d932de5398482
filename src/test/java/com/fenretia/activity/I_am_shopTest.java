/*
 * Checks the shop owner's hub in two roles. A logged-in merchant sees the shop's name, trade and
 * address filled in, and each row opens its own screen. A user opened with shopflag "0" sees the
 * shop block hidden and gets a toast or nothing from the merchant rows, but can still open help.
 * Each test logs in through PostTesting.login before open builds the activity, and tap fires a row
 * and checks which activity was started.
 */
package com.fenretia.activity;

import static com.fenretia.PostTesting.login;
import static standin.HomeWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** The shop owner's hub (I_am_shop, opened from the Me tab with the user's merchant flag as "shopflag"). */
@RunWith(RobolectricTestRunner.class)
public class I_am_shopTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Builds the activity and runs it through setup (create, start, resume) with an explicit
     * Intent that carries the flag as extra "shopflag".
     */
    private I_am_shop open(String shopflag) {
        return Robolectric.buildActivity(I_am_shop.class,
                new Intent(RuntimeEnvironment.getApplication(), I_am_shop.class).putExtra("shopflag", shopflag)).setup().get();
    }

    /**
     * Touches the row through HomeListsTest.touch, passing -1 as it stands, then takes the next
     * started activity and fails unless it targets the expected class. It returns that Intent for
     * further checks. getNextStartedActivity consumes the entry, so each of several taps in a row
     * sees only its own start.
     */
    private static Intent tap(I_am_shop screen, int row, Class<?> expected) {
        HomeListsTest.touch(screen.findViewById(row), -1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void ownerSeesTheShopAndReachesEachOfItsScreens() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000002", "2", "1");
        I_am_shop screen = open("1");
        TextView name = (TextView) screen.findViewById(R.id.shop_name);
        // The shop details are filled in after the screen is up, so the name is polled; once it
        // appears, the other fields are read only once.
        until(() -> "利达汽配城".contentEquals(name.getText()));
        assertEquals("大众、奥迪", ((TextView) screen.findViewById(R.id.zhuying)).getText().toString());
        assertEquals("汽配城一层A12号", ((TextView) screen.findViewById(R.id.address)).getText().toString());

        // Company_show is handed shop id "1", the same value as the third login argument.
        assertEquals("1", tap(screen, R.id.qiye_zhanshi, Company_show.class).getStringExtra("shop_id"));
        tap(screen, R.id.rl_renzhen, Shop_renzhen.class);
        tap(screen, R.id.tel_list, Tel_list.class);
        tap(screen, R.id.good_manager, Shop_good_manager.class);
        tap(screen, R.id.rl_dingdan, Shop_dingdan_manager.class);
        tap(screen, R.id.rl_money_list, Billing_details.class);
        // Help is given the hotline line as its "text" extra.
        assertEquals("全国客服电话：010000000000  010000000001",
                tap(screen, R.id.help, Shop_help.class).getStringExtra("text"));
    }

    @Test
    public void userWithoutAShopGetsOnlyHelp() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001", "1", "");
        I_am_shop screen = open("0");
        // With shopflag "0" the whole shop block is GONE, not just left empty.
        assertEquals(View.GONE, screen.findViewById(R.id.shop_info).getVisibility());

        screen.findViewById(R.id.rl_renzhen).performClick();
        assertEquals("您还不是商家，请先开通", ShadowToast.getTextOfLatestToast());
        // For a non-merchant the bills row starts nothing, and assertNull proves that no activity
        // was queued.
        screen.findViewById(R.id.rl_money_list).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(screen, R.id.help, Shop_help.class);
    }
}
