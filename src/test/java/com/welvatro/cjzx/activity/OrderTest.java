/*
 * Covers the order screens against the rule's server, and every test signs in the same user first.
 * The tests walk the order list by its four state tabs and confirm receipt, pay an order by Alipay
 * and by balance, ask for a return with a chosen reason, and post an appraisal with stars and a
 * picture that then shows on the goods' detail. Screens are either opened by clicks from another
 * screen or built directly with the intent extras they read, such as the order id. Server rows are
 * looked up by id after each settle; the statuses checked are 0 left unpaid, 1 paid from balance,
 * 3 after receipt and 5 after a return request.
 */
package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvatro.cjzx.OldSession;
import com.welvatro.cjzx.R;
import com.welvatro.hm_FrameWork.view.HemaGridView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private JSONObject trade(String id) throws Exception {
        return standIn.server.find("trades", "id", id);
    }

    /**
     * Casts the pager to ViewGroup and takes its child at index, so page i is assumed to be the
     * child shown for tab i.
     */
    private ListView page(MyOrderActivity orders, int index) {
        return ((android.view.ViewGroup) orders.findViewById(R.id.viewpager)).getChildAt(index).findViewById(R.id.listview);
    }

    @Test
    public void myOrdersAreListedByStateAndReceiptIsConfirmed() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Centre.settle();
        // The three arrays run in parallel by tab: tab i's title, the one order number it must
        // list, and the radio button that selects it; each row's text must start with that number
        // followed by the title.
        String[] tabs = {"待付款", "待收货", "待评价", "申请退货"};
        String[] numbers = {"20160501001", "20160501003", "20160501004", "20160501005"};
        int[] buttons = {R.id.rbt0, R.id.rbt1, R.id.rbt2, R.id.rbt3};
        for (int i = 0; i < 4; i++) {
            orders.findViewById(buttons[i]).performClick();
            Centre.settle();
            ListView list = page(orders, i);
            assertEquals(1, list.getAdapter().getCount());
            assertTrue(Centre.row(list, 0), Centre.row(list, 0).startsWith("订单号：" + numbers[i] + "|" + tabs[i] + "|"));
        }

        // Order 3 sits on the shipped tab; its btn1 confirms receipt, which sets status 3 on the
        // server and drops the row, leaving that tab empty.
        orders.findViewById(R.id.rbt1).performClick();
        Centre.settle();
        ListView shipped = page(orders, 1);
        shipped.getAdapter().getView(0, null, shipped).findViewById(R.id.btn1).performClick();
        Centre.settle();
        assertEquals("3", trade("3").getString("status"));
        assertTrue(shipped.getAdapter().isEmpty());
    }

    /** As the unpaid orders' "去支付" opens it: Alipay answers cancelled, the order stays unpaid. */
    @Test
    public void payingAnOrderByAlipayLeavesItUnpaid() throws Exception {
        OldSession.signIn("13800000001", "123456");
        // The extras name order 1 and its 45.00 price; pressing pay before any method is chosen
        // only brings up the prompt to choose one.
        MyPayActivity pay = Robolectric.buildActivity(MyPayActivity.class,
                new Intent().putExtra("flag", "2").putExtra("id", "1").putExtra("price", "45.00")).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", Centre.dialog());

        pay.findViewById(R.id.btn_zfb).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        Centre.settle();
        // Alipay answers with a user cancel, so order 1 keeps status 0.
        assertEquals("用户中途取消", Centre.dialog());
        assertEquals("0", trade("1").getString("status"));
    }

    /** Paying from the balance: too small a balance gets the server's message; enough pays the order. */
    @Test
    public void payingFromTheBalanceTakesTheFeeOnlyWhenItIsCovered() throws Exception {
        // With 40.00 against the 45.00 price the server refuses and order 1 stays at 0; the
        // balance is then raised to 50.00 on the server without reopening the screen, and the same
        // pay button succeeds, leaving 50.00 - 45.00 = 5.00.
        standIn.server.find("users", "id", "1").put("feeaccount", "40.00");
        OldSession.signIn("13800000001", "123456");
        MyPayActivity pay = Robolectric.buildActivity(MyPayActivity.class,
                new Intent().putExtra("flag", "2").putExtra("id", "1").putExtra("price", "45.00")).setup().get();
        pay.findViewById(R.id.btn_yue).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        Centre.settle();
        assertEquals("账户余额不足", Centre.dialog());
        assertEquals("0", trade("1").getString("status"));

        standIn.server.find("users", "id", "1").put("feeaccount", "50.00");
        pay.findViewById(R.id.btn_pay).performClick();
        Centre.settle();
        assertEquals("余额支付成功", Centre.dialog());
        assertEquals("1", trade("1").getString("status"));
        assertEquals("5.00", standIn.server.find("users", "id", "1").getString("feeaccount"));
    }

    @Test
    public void aReturnIsAskedWithAReason() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MyReturnGoodActivity ret = Robolectric.buildActivity(MyReturnGoodActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        Centre.settle();
        ret.findViewById(R.id.button_title_right).performClick();
        assertEquals("退货原因不能为空", Centre.dialog());

        // The reasons list lives in a popup, found as the application's latest popup window; its
        // row 1 is saved as return_reason and the text field's words as return_content.
        ret.findViewById(R.id.layout_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView reasons = popup.getContentView().findViewById(R.id.listview);
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        ((EditText) ret.findViewById(R.id.et_blogcontent)).setText("型号不对");
        ret.findViewById(R.id.button_title_right).performClick();
        Centre.settle();

        // The return request moves order 4 to status 5 and finishes the screen.
        assertEquals("5", trade("4").getString("status"));
        assertEquals("发错货", trade("4").getString("return_reason"));
        assertEquals("型号不对", trade("4").getString("return_content"));
        assertEquals(true, ret.isFinishing());
    }

    @Test
    public void anAppraisalGoesUpWithItsStarsAndAPicture() throws Exception {
        OldSession.signIn("13800000001", "123456");
        SendAppraiseActivity appraise = Robolectric.buildActivity(SendAppraiseActivity.class,
                new Intent().putExtra("id", "4")).setup().get();
        // Centre.devicePicture is called before the add cell at grid position 0 is clicked and an
        // album pick is made; after that one pick the grid reaches 2 cells, while the posted reply
        // carries 1 image.
        Centre.devicePicture(appraise);
        final HemaGridView grid = appraise.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.button).performClick();
        Centre.pickFromAlbum(appraise);
        Centre.until(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());

        // Star view 4 is the choice that the reply's replytype of "4" is checked against; content
        // of only spaces is refused as empty.
        appraise.findViewById(R.id.imageview4).performClick();
        ((EditText) appraise.findViewById(R.id.et_blogcontent)).setText("  ");
        appraise.findViewById(R.id.button_title_right).performClick();
        assertEquals("评价内容不能为空", Centre.dialog());
        ((EditText) appraise.findViewById(R.id.et_blogcontent)).setText("发货快 质量好");
        appraise.findViewById(R.id.button_title_right).performClick();
        Centre.settle();

        assertEquals("4", trade("4").getString("status"));
        JSONObject reply = standIn.server.list("trade_replies").getJSONObject(0);
        assertEquals("4", reply.getString("replytype"));
        assertEquals("发货快 质量好", reply.getString("content"));
        assertEquals(1, reply.getJSONArray("imgItems").length());
        assertEquals(true, appraise.isFinishing());
    }

    /** As 我的订单's 去评价 opens it: the order's appraisal shows on its goods' detail, with its writer and stars. */
    @Test
    public void anOrdersAppraisalShowsOnItsGoodsDetail() throws Exception {
        OldSession.signIn("13800000001", "123456");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        Centre.settle();
        orders.findViewById(R.id.rbt2).performClick();
        Centre.settle();
        ListView toAppraise = page(orders, 2);
        // Going through the appraisal tab's btn1 ties the appraisal to that tab's order; three
        // stars are chosen, and then the detail of goods id 2 is built directly.
        toAppraise.getAdapter().getView(0, null, toAppraise).findViewById(R.id.btn1).performClick();
        SendAppraiseActivity appraise = Centre.opened(orders, SendAppraiseActivity.class);
        appraise.findViewById(R.id.imageview3).performClick();
        ((EditText) appraise.findViewById(R.id.et_blogcontent)).setText("包装完好");
        appraise.findViewById(R.id.button_title_right).performClick();
        Centre.settle();

        GoodDetailTJActivity detail = Robolectric.buildActivity(GoodDetailTJActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        OldSession.settle();
        ListView list = detail.findViewById(R.id.listview);
        // Row 2 of the detail list must be the appraisal block, starting with its title, the
        // writer and the content, and its star layout must hold three children for the three stars
        // chosen.
        assertTrue(Centre.row(list, 2), Centre.row(list, 2).startsWith("商品评价|张师傅|包装完好|"));
        assertEquals(3, ((ViewGroup) list.getAdapter().getView(2, null, list).findViewById(R.id.layout_star)).getChildCount());
    }
}
