package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.lastBill;
import static com.fenretia.activity.CartScreens.login;
import static com.fenretia.activity.CartScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.cjzx.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** Bank cards (Add_bank, Bank_manager, Select_bankcard) and cash withdrawal to one (Withdraw_cash, as MeFragment starts it). */
@RunWith(RobolectricTestRunner.class)
public class Withdraw_cashTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void logIn() {
        // Signs the test user in with a starting balance of 256.50, the figure the withdrawal and
        // refusal tests measure against.
        login("13800000001", "1", "256.50");
    }

    /**
     * Polls until the list's adapter exists and holds exactly the expected number of rows, so
     * later taps hit loaded rows; a different count keeps it waiting.
     */
    private static ListView listed(Activity screen, int list, int rows) throws InterruptedException {
        ListView lv = (ListView) screen.findViewById(list);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String balance() throws Exception {
        return standIn.server.user("13800000001").getString("feeaccount");
    }

    /** Withdraw_cash with a card picked in Select_bankcard, as its row tap hands it back. */
    private Withdraw_cash withCardPicked(int row) throws Exception {
        // Robolectric does not deliver activity results on its own, so the picker is built by hand
        // from the recorded intent and its result is fed back below.
        Withdraw_cash withdraw = Robolectric.setupActivity(Withdraw_cash.class);
        withdraw.findViewById(R.id.rl_bankcard).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(withdraw).getNextStartedActivityForResult();
        Select_bankcard select = Robolectric.buildActivity(Select_bankcard.class, pick.intent).setup().get();
        ListView cards = listed(select, R.id.lv_select_bank, 2);
        cards.performItemClick(null, row, row);
        // A row tap must both set the result and finish the picker; without finishing, the result
        // would never reach Withdraw_cash in the app.
        assertTrue(select.isFinishing());
        // Passing the original request intent lets the shadow match the pending request, so
        // Withdraw_cash's result handler fills in the card fields.
        shadowOf(withdraw).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return withdraw;
    }

    /**
     * Runs the whole card lifecycle in one test, because each step depends on the stored state the
     * previous step left behind.
     */
    @Test
    public void cardsAreAddedListedDeletedAndPickedForAWithdrawal() throws Exception {
        // The seed lists two cards for this user, although three exist on the server in total (see
        // the incomplete-card test).
        Bank_manager manager = Robolectric.setupActivity(Bank_manager.class);
        ListView lv = listed(manager, R.id.lv_mybank, 2);
        manager.findViewById(R.id.add_bank).performClick();
        // Add_bank is built from the intent Bank_manager recorded, so it starts exactly as the app
        // would start it.
        Add_bank add = Robolectric.buildActivity(Add_bank.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        type(add, R.id.bank_user, "张伟");
        type(add, R.id.bank_type, "建设银行");
        type(add, R.id.bank_num, "6217000011112222");
        add.findViewById(R.id.add_btn).performClick();
        until(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // A fresh Bank_manager reloads from the server, so the new card appears as a third row.
        manager = Robolectric.setupActivity(Bank_manager.class);
        lv = listed(manager, R.id.lv_mybank, 3);
        lv.performItemClick(null, 0, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.delete_bank).performClick();
        // Waiting for two rows confirms the list was refreshed after the delete.
        listed(manager, R.id.lv_mybank, 2);
        assertEquals(null, standIn.server.find("band_cards", "id", "1"));

        // After the delete the two rows are the remaining seed card and the new card; row 1 is the
        // new one, whose number ends in 2222.
        Withdraw_cash withdraw = withCardPicked(1);
        assertEquals("建设银行", ((TextView) withdraw.findViewById(R.id.bank_type)).getText().toString());
        assertEquals("2222", ((TextView) withdraw.findViewById(R.id.bank_weihao)).getText().toString());
        type(withdraw, R.id.withdraw_num, "56.5");
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        until(withdraw::isFinishing);

        assertEquals("申请成功，请耐心等待", ShadowToast.getTextOfLatestToast());
        // 256.50 minus the 56.5 withdrawn gives 200.00, stored with two decimals.
        assertEquals("200.00", balance());
        // The new card got id 4, following the three seeded cards.
        assertEquals("4", standIn.server.list("band_withdraws").getJSONObject(0).getString("band_id"));
        // The withdrawal is also recorded as a negative bill of the same amount.
        assertEquals("-56.50", lastBill(standIn.server, "13800000001"));
    }

    @Test
    public void moreThanTheBalanceIsRefused() throws Exception {
        // Row 0 is enough here; the card only has to be set so the amount check is the one that
        // fails.
        Withdraw_cash withdraw = withCardPicked(0);
        type(withdraw, R.id.withdraw_num, "300");
        withdraw.findViewById(R.id.withdraw_btn).performClick();

        // 300 exceeds the 256.50 balance, so the request is refused before any withdrawal is
        // stored.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("256.50", balance());
        assertEquals(0, standIn.server.list("band_withdraws").length());
    }

    @Test
    public void anEmptyAmountIsRefused() throws Exception {
        Withdraw_cash withdraw = withCardPicked(0);
        // Submitting with the amount field left empty must be refused just like a bad amount.
        withdraw.findViewById(R.id.withdraw_btn).performClick();

        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(0, standIn.server.list("band_withdraws").length());
    }

    @Test
    public void anIncompleteCardIsRefused() throws Exception {
        // The bank type is left empty, so the card is incomplete.
        Add_bank add = Robolectric.setupActivity(Add_bank.class);
        type(add, R.id.bank_user, "张伟");
        type(add, R.id.bank_num, "6217000011112222");

        add.findViewById(R.id.add_btn).performClick();

        assertEquals("请填写完整的银行卡信息", ShadowToast.getTextOfLatestToast());
        // Three is the seed's card count, so no card was stored.
        assertEquals(3, standIn.server.list("band_cards").length());
    }
}
