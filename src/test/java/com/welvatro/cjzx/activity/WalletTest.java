/*
 * Tests the wallet screens against the StandInRule's server. It covers the balance and account
 * details, the sign shown on each entry and a recharge whose payment step reports a cancel. It
 * also covers a withdrawal whose bank account is filled in across several screens, a refused or
 * dropped bank save, a decimal amount, and paging after a failed refresh. Screens opened by a
 * click are reached with Centre.opened, results are passed back with Centre.answer, and server
 * effects are read through user, which looks a user up by id.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Reads the server's current record on each call, so it reflects changes made during the test.
     */
    private JSONObject user(String id) throws Exception {
        return standIn.server.find("users", "id", id);
    }

    @Test
    public void walletShowsTheBalanceAndTheAccountDetails() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertEquals("256.50", ((TextView) wallet.findViewById(R.id.tv_account)).getText().toString());

        wallet.findViewById(R.id.layout_account_detail).performClick();
        AccountDetailActivity details = Centre.opened(wallet, AccountDetailActivity.class);
        ListView list = details.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // The row's text is also the failure message, so a failed check prints what the row held.
        assertTrue(Centre.row(list, 0), Centre.row(list, 0).contains("购物消费"));
        assertTrue(Centre.row(list, 1), Centre.row(list, 1).contains("充值"));
    }

    @Test
    public void accountDetailsShowMoneyInWithAPlusAndMoneyOutWithAMinus() throws Exception {
        OldSession.signIn("13800000001", "123456");
        AccountDetailActivity details = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        Centre.settle();
        ListView list = details.findViewById(R.id.listview);
        // Money out is shown with a minus and money in with a plus, each with the entry's kind
        // before it.
        assertTrue(Centre.row(list, 0), Centre.row(list, 0).contains("|-43.50|"));
        assertTrue(Centre.row(list, 1), Centre.row(list, 1).contains("充值|+300.00|"));
    }

    @Test
    public void aRechargeReachesAlipayAndLeavesTheBalanceUnpaid() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.layout_rechage).performClick();
        RechargeActivity recharge = Centre.opened(wallet, RechargeActivity.class);

        recharge.findViewById(R.id.btn_pay).performClick();
        // With no amount, the pay button only shows a dialog.
        assertEquals("金额不能为空", Centre.dialog());

        ((EditText) recharge.findViewById(R.id.et_price)).setText("100");
        recharge.findViewById(R.id.btn_zfb).performClick();
        recharge.findViewById(R.id.btn_pay).performClick();
        Centre.settle();
        // The payment step reports a cancel, so the balance on the server stays at 256.50 and
        // nothing is credited.
        assertEquals("用户中途取消", Centre.dialog());
        assertEquals("256.50", user("1").getString("feeaccount"));
    }

    @Test
    public void withdrawToABankAccountPickedAndFilledIn() throws Exception {
        // This test signs in as another user, so the bank account and balance checks below read id
        // 2.
        OldSession.signIn("13800000002", "654321");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        withdraw.findViewById(R.id.layout_msg).performClick();
        EditWithdrawActivity edit = Centre.opened(withdraw, EditWithdrawActivity.class);

        edit.findViewById(R.id.button_title_right).performClick();
        // Fields are checked in order: the bank first, then the account holder's name.
        assertEquals("请选择所属银行", Centre.dialog());

        edit.findViewById(R.id.rl_bank).performClick();
        SelectBankActivity banks = Centre.opened(edit, SelectBankActivity.class);
        ListView list = banks.findViewById(R.id.listview);
        // Row 1 of the bank list is the bank checked as bankname later, and Centre.answer hands
        // that pick back to the edit screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Centre.answer(edit, banks);
        edit.findViewById(R.id.button_title_right).performClick();
        assertEquals("请填写户主姓名", Centre.dialog());

        edit.findViewById(R.id.rl_name).performClick();
        // Each field opens TextInputActivity, where Centre.input types the value and hands it back
        // to the edit screen.
        Centre.input(edit, TextInputActivity.class, R.id.edittext, "李明");
        edit.findViewById(R.id.rl_num).performClick();
        Centre.input(edit, TextInputActivity.class, R.id.edittext, "6217000010001234");
        edit.findViewById(R.id.rl_bank_name).performClick();
        Centre.input(edit, TextInputActivity.class, R.id.edittext, "海淀支行");
        edit.findViewById(R.id.button_title_right).performClick();
        Centre.settle();
        // The save reaches the server, and only after that does the withdraw screen get the
        // holder's name back.
        assertEquals("中国建设银行", user("2").getString("bankname"));
        assertEquals("6217000010001234", user("2").getString("bankcard"));
        Centre.answer(withdraw, edit);
        assertEquals("李明", ((TextView) withdraw.findViewById(R.id.tv_pname)).getText().toString());

        ((EditText) withdraw.findViewById(R.id.et_input)).setText("250");
        withdraw.findViewById(R.id.button).performClick();
        // 250 is refused because it is not a whole hundred; 300 is then accepted and taken off the
        // balance, which leaves 700.00.
        assertEquals("提现金额需为100的整数", Centre.dialog());
        ((EditText) withdraw.findViewById(R.id.et_input)).setText("300");
        withdraw.findViewById(R.id.button).performClick();
        Centre.settle();
        assertEquals("提现申请已提交，请耐心等待结果", Centre.dialog());
        assertEquals("700.00", user("2").getString("feeaccount"));
    }

    /** A bank account that the server refuses, or that the network drops, says so instead of that it is saving. */
    @Test
    public void aBankAccountThatIsNotSavedSaysWhy() throws Exception {
        OldSession.signIn("13800000001", "123456");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        withdraw.findViewById(R.id.layout_msg).performClick();
        EditWithdrawActivity edit = Centre.opened(withdraw, EditWithdrawActivity.class);
        // swap replaces the route's handler with one that answers failure with a message, and the
        // dialog shows that message.
        standIn.swap("/client_bank_save", (s, p) -> new JSONObject().put("success", false).put("error_code", 1).put("msg", "银行卡号有误"));
        edit.findViewById(R.id.button_title_right).performClick();
        Centre.settle();
        assertEquals("银行卡号有误", Centre.dialog());

        // A handler that throws gives a request that fails, and the screen then shows its own
        // network message instead of the server's.
        standIn.swap("/client_bank_save", (s, p) -> {
            throw new IllegalStateException("down");
        });
        edit.findViewById(R.id.button_title_right).performClick();
        Centre.settle();
        assertEquals("网络不给力撒，请检查网络设置", Centre.dialog());
    }

    /** An amount with decimals is refused with the same dialog as one that is no whole hundred. */
    @Test
    public void aWithdrawalAmountWithDecimalsIsRefused() throws Exception {
        OldSession.signIn("13800000001", "123456");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_input)).setText("100.5");
        withdraw.findViewById(R.id.button).performClick();
        assertEquals("提现金额需为100的整数", Centre.dialog());
    }

    /** A refresh that fails leaves the pages shown, and the next load-more brings the page after them. */
    @Test
    public void loadmoreAfterAFailedRefreshBringsTheNextPage() throws Exception {
        OldSession.signIn("13800000001", "123456");
        JSONArray finances = standIn.server.list("finances");
        JSONObject mine = standIn.server.find("finances", "client_id", "1");
        // Nineteen copies of user 1's entry, each with a new id, join the user's two entries to
        // make 21. Two loads show 20 of them, and a further page holds the last one.
        for (int i = 0; i < 19; i++)
            finances.put(new JSONObject(mine.toString()).put("id", "f" + i));
        AccountDetailActivity details = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        ListView list = details.findViewById(R.id.listview);
        XtomRefreshLoadmoreLayout layout = details.findViewById(R.id.refreshLoadmoreLayout);
        OldSession.settle();
        layout.startLoadmore();
        OldSession.settle();
        assertEquals(20, list.getAdapter().getCount());

        standIn.swap("/client_finance_list", (s, p) -> new JSONObject().put("success", false).put("error_code", 1).put("msg", "加载失败"));
        // The refresh fails, so the 20 rows shown stay; the next load-more must then bring the
        // page after them and add the 21st row.
        layout.startRefresh();
        OldSession.settle();
        // restoreRoutes undoes the swap before the load-more.
        standIn.restoreRoutes();
        layout.startLoadmore();
        OldSession.settle();
        assertEquals(21, list.getAdapter().getCount());
    }
}
