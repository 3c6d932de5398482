/*
 * Tests the cart tab of MainActivity against the server held by StandInRule, with Robolectric.
 * openCart saves a login in the "xccm" preferences, builds MainActivity, switches to the cart and
 * waits for R.id.lv_shopcar to have an adapter, whose rows are shops. Tests then pick shops, or
 * the all-check box, and read the total and checkout labels. They also follow the checkout Intent
 * to Settlement_activity and read its serialized store and goods lists, or delete the picked goods
 * and read the server's shop_car table. Waits here go through Settle.until.
 */
package com.fenretia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenretia.activity.Good_detail;
import com.fenretia.activity.Settlement_activity;
import com.fenretia.model.GoodsBean;
import com.fenretia.model.StoreBean;
import com.fenretia.model.User;
import com.welvatro.cjzx.MainActivity;
import com.welvatro.cjzx.R;

import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Settle;
import standin.StandInRule;

/** The Cart tab: the user's goods by shop from the stand-in, picking, removing, checking out. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarFragmentTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * Set by openCart; it holds the cart views that text() reads.
     */
    private MainActivity main;
    /**
     * The cart list, one row per shop, taken from main once its adapter exists.
     */
    private ListView shops;

    private void openCart() throws InterruptedException {
        // Written before MainActivity is built so it starts logged in as client "1"; commit()
        // writes synchronously, so the values are there when setup() runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("xccm", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").putString("password", "123456").putString("client_id", "1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cart list exists only after this tab is chosen, so the wait below checks for the
        // view as well as its adapter.
        main.findViewById(R.id.rl_shop).performClick();
        Settle.until(() -> main.findViewById(R.id.lv_shopcar) != null
                && ((ListView) main.findViewById(R.id.lv_shopcar)).getAdapter() != null);
        shops = main.findViewById(R.id.lv_shopcar);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void whatTheGoodsDetailAddedIsListedUnderItsShop() throws Exception {
        // Set directly because this test builds Good_detail before openCart saves any login.
        User.username = "13800000001";
        Good_detail detail = Robolectric.buildActivity(Good_detail.class, new Intent().putExtra("good_id", "3")).setup().get();
        // Waits for good "3" to load before adding it, so the add click acts on a loaded item.
        Settle.until(() -> "重卡刹车片".equals(((TextView) detail.findViewById(R.id.good_name)).getText().toString()));
        detail.findViewById(R.id.add_car).performClick();
        // The toast appears only after the add request returns, so the cart read afterwards
        // includes the new item.
        Settle.until(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));

        openCart();
        // Two seeded shops plus the shop of good "3" give three rows.
        assertEquals(3, shops.getAdapter().getCount());
        // A row view is built from the adapter and passed with position 2, so the click gets a
        // real view and not null; picking that shop alone shows its total.
        shops.performItemClick(shops.getAdapter().getView(2, null, shops), 2, 2);
        assertEquals("合计：￥320.00", text(R.id.shopcar_total));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickingAShopSetsTheTotalAndCheckoutCarriesItsGoods() throws Exception {
        openCart();
        // The seeded cart of client "1" spans two shops.
        assertEquals(2, shops.getAdapter().getCount());

        shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
        // Picking shop 0 totals its two goods, 118.00 in all, and the checkout label counts those
        // 2.
        assertEquals("合计：￥118.00", text(R.id.shopcar_total));
        assertEquals("结算(2)", text(R.id.shopcar_jiesuan));
        main.findViewById(R.id.shopcar_jiesuan).performClick();

        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(Settlement_activity.class.getName(), checkout.getComponent().getClassName());
        // Only the picked shop is passed, as a list parallel to goodslist: stores.get(0) owns
        // goods.get(0).
        List<StoreBean> stores = (List<StoreBean>) checkout.getSerializableExtra("storelist");
        List<List<GoodsBean>> goods = (List<List<GoodsBean>>) checkout.getSerializableExtra("goodslist");
        assertEquals(1, stores.size());
        assertEquals("1", stores.get(0).getId());
        assertEquals(2, goods.get(0).size());
        assertEquals("1", goods.get(0).get(0).getOrder_id());
        // all_price equals the total shown on the screen, 118.0.
        assertEquals(118.0, checkout.getDoubleExtra("all_price", 0), 0.001);
    }

    @Test
    public void allPickedAndRemovedLeavesTheCartEmpty() throws Exception {
        openCart();
        main.findViewById(R.id.all_check).performClick();
        // Every shop is picked, so the total covers the whole cart: 2358.00.
        assertEquals("合计：￥2358.00", text(R.id.shopcar_total));

        main.findViewById(R.id.shopcar_del).performClick();
        // Deletion finishes only after the server replies, so the wait is on the adapter becoming
        // empty.
        Settle.until(() -> shops.getAdapter().getCount() == 0);

        JSONArray rows = standIn.server.list("shop_car");
        assertEquals(1, rows.length());
        // The single row left belongs to client "2", so delete removed only the logged-in client's
        // rows.
        assertEquals("2", rows.getJSONObject(0).getString("client_id"));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.none_shopcar).getVisibility());
    }
}
