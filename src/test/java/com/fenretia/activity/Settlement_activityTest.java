/*
 * Runs checkout from the cart's hand-over through payment. checkout builds the store and goods
 * lists with Gson and passes them as extras. The first test checks the default address and the
 * total, picks another address through Select_address, pays the amount shown from the balance with
 * Payment_shopcar, and checks the orders and the cart on the server. The second test logs in a
 * user with no address and checks that submitting only toasts. Each next screen is built from the
 * Intent the previous one queued, and the picked address is fed back with receiveResult.
 */
package com.fenretia.activity;

import static com.fenretia.activity.CartScreens.login;
import static com.fenretia.activity.CartScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretia.model.GoodsBean;
import com.fenretia.model.StoreBean;
import com.google.gson.Gson;
import com.welvatro.cjzx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

/** Checkout: Settlement_activity with the picked stores and goods that the cart (ShopCarFragment) hands it. */
@RunWith(RobolectricTestRunner.class)
public class Settlement_activityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /** As the cart hands over its rows 1 and 2 (user 1's, one store, freight 5 and 8.5): 2 × 45 + 28 = 118. */
    private static Settlement_activity checkout() {
        // Gson fills StoreBean and GoodsBean from the JSON by field name.
        Gson gson = new Gson();
        ArrayList<StoreBean> stores = new ArrayList<StoreBean>(Arrays.asList(gson.fromJson("{\"id\":\"1\"}", StoreBean.class)));
        // One inner list of goods for the single store.
        ArrayList<List<GoodsBean>> goods = new ArrayList<List<GoodsBean>>();
        goods.add(new ArrayList<GoodsBean>(Arrays.asList(gson.fromJson("[{\"order_id\":\"1\",\"good_id\":\"1\",\"name\":\"博世火花塞\","
                + "\"count\":\"2\",\"discountPrice\":\"45.00\",\"freight\":\"5\"},{\"order_id\":\"2\",\"good_id\":\"2\","
                + "\"name\":\"曼牌机油滤清器\",\"count\":\"1\",\"discountPrice\":\"28.00\",\"freight\":\"8.5\"}]", GoodsBean[].class))));
        // The lists go as extras, and all_price 118.0 is the goods sum alone, without freight.
        Intent intent = new Intent().putExtra("storelist", stores).putExtra("goodslist", goods).putExtra("all_price", 118.0);
        return Robolectric.buildActivity(Settlement_activity.class, intent).setup().get();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultAddressShowsAnotherIsPickedAndTheOrderIsPaidAtTheSumShown() throws Exception {
        login("13800000001", "1", "256.50");
        Settlement_activity screen = checkout();
        View root = screen.getWindow().getDecorView();
        // The default address comes from a request, so the name field is polled before the address
        // is read.
        until(() -> text(root, R.id.shou_name).length() > 0);
        assertEquals("北京北京朝阳区建国路88号", text(root, R.id.shouhuo_address));
        // goods plus the store's highest freight, cut to whole units
        assertEquals("126.0", text(root, R.id.all_price));
        // The total above is 118 + 8.5, cut to 8, which gives 126.0. In the store's row, child 1
        // holds the filter's name.
        ViewGroup store = (ViewGroup) ((ListView) screen.findViewById(R.id.lv_parent)).getChildAt(0);
        assertEquals("曼牌机油滤清器", text(store.getChildAt(1), R.id.good_name));

        screen.findViewById(R.id.shouhuo_detail).performClick();
        // The queued Intent is kept so the same one can be passed to receiveResult, which matches
        // the result to this request.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Select_address select = Robolectric.buildActivity(Select_address.class, pick.intent).setup().get();
        ListView addresses = (ListView) select.findViewById(R.id.address_list);
        until(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
        // Clicking position 1 with a null view picks the second of the two addresses.
        addresses.performItemClick(null, 1, 1);
        // The result is forwarded by hand, passing Select_address's result code and data on to the
        // checkout screen.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("广东深圳南山区科技园南区6栋", text(root, R.id.shouhuo_address));

        screen.findViewById(R.id.submit_good).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Payment_shopcar.class.getName(), pay.getComponent().getClassName());
        assertEquals("广东深圳南山区科技园南区6栋", pay.getStringExtra("address"));
        assertEquals("13800000001", pay.getStringExtra("phone"));
        // The pay Intent carries the total shown, 126.0, as a double.
        assertEquals(126.0, pay.getDoubleExtra("all_price", 0), 0.001);

        Payment_shopcar payment = Robolectric.buildActivity(Payment_shopcar.class, pay).setup().get();
        assertEquals("126.0", text(payment.getWindow().getDecorView(), R.id.price));
        payment.findViewById(R.id.rl_yue).performClick();
        payment.findViewById(R.id.pay).performClick();
        until(payment::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The balance falls to 130.50 (256.50 - 126.00).
        assertEquals("130.50", standIn.server.find("users", "id", "1").getString("feeaccount"));
        JSONObject first = standIn.server.find("orders", "car_id", "1");
        JSONObject second = standIn.server.find("orders", "car_id", "2");
        // Both orders share one out_trade_no, so one payment covers the whole store.
        assertEquals(first.getString("out_trade_no"), second.getString("out_trade_no"));
        assertEquals("98.00", first.getString("total_fee")); // paid: 90.00 and the store's shipping, on its first order
        // The two orders add up to the sum paid: 98.00 + 28.00 = 126.00.
        assertEquals("28.00", second.getString("total_fee"));
        assertEquals("广东深圳南山区科技园南区6栋", second.getString("address"));
        assertEquals("1", second.getString("status"));
        assertEquals(null, standIn.server.find("shop_car", "id", "1")); // out of the cart once paid
        assertEquals(null, standIn.server.find("shop_car", "id", "2"));
    }

    @Test
    public void withoutAnyAddressTheOrderWaitsForOne() throws Exception {
        // User 9 has no saved address and a balance of 0.00.
        login("13900000009", "9", "0.00");
        Settlement_activity screen = checkout();
        // Polled because the screen switches to the add-address view only after its address lookup
        // finds none.
        until(() -> screen.findViewById(R.id.select_add).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.shouhuo_detail).getVisibility() == View.GONE);

        screen.findViewById(R.id.submit_good).performClick();

        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        // Nothing is started, so no payment can follow until an address is chosen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
