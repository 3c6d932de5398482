package com.welvatro.cjzx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.welvatro.cjzx.R;
import com.welvatro.cjzx.view.NoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MyShopTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private ListView page(MyShopOrderActivity orders, int index) {
        NoScrollViewPager pager = orders.findViewById(R.id.viewpager);
        return pager.getChildAt(index).findViewById(R.id.listview);
    }

    /** As "订单管理" of the user's shop opens it: a paid order ships with its express number; a return is agreed. */
    @Test
    public void shopOrdersShipWithANumberAndReturnsAreAnswered() throws Exception {
        Centre.signIn("13800000002", "654321");
        MyShopOrderActivity orders = Robolectric.buildActivity(MyShopOrderActivity.class,
                new Intent().putExtra("shop_id", "1")).setup().get();
        Centre.settle();
        ListView toShip = page(orders, 0);
        assertEquals(1, toShip.getAdapter().getCount());
        assertTrue(Centre.row(toShip, 0), Centre.row(toShip, 0).contains("订单号：20160501002"));

        toShip.getAdapter().getView(0, null, toShip).findViewById(R.id.btn1).performClick();
        InputNumberActivity number = Centre.opened(orders, InputNumberActivity.class);
        number.findViewById(R.id.button_title_right).performClick();
        assertEquals("请输入快递单号", Centre.dialog());
        Centre.input(orders, InputNumberActivity.class, R.id.edittext, "SF2002");
        assertEquals("已发货", Centre.dialog());
        JSONObject shipped = standIn.server.find("trades", "id", "2");
        assertEquals("2", shipped.getString("status"));
        assertEquals("SF2002", shipped.getString("express_number"));
        assertTrue(page(orders, 0).getAdapter().isEmpty());

        orders.findViewById(R.id.rbt1).performClick();
        Centre.settle();
        ListView returns = page(orders, 1);
        returns.getAdapter().getView(0, null, returns).findViewById(R.id.btn1).performClick();
        Centre.settle();
        assertEquals("已同意退货", Centre.dialog());
        assertEquals("6", standIn.server.find("trades", "id", "5").getString("status"));
    }

    /** As "来电记录" opens it: the shop's callers, newest first. */
    @Test
    public void callRecordsListTheShopsCallers() throws Exception {
        standIn.server.store.put("shop_calls", new JSONArray()
                .put(new JSONObject().put("shop_id", "1").put("phone", "13800000001").put("client_id", "1")
                        .put("regdate", "2016-05-04 09:00:00"))
                .put(new JSONObject().put("shop_id", "2").put("phone", "13800000002").put("client_id", "2")
                        .put("regdate", "2016-05-05 09:00:00")));
        Centre.signIn("13800000002", "654321");
        CallRecordsActivity records = Robolectric.buildActivity(CallRecordsActivity.class,
                new Intent().putExtra("shop_id", "1")).setup().get();
        Centre.settle();
        ListView list = records.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张师傅|13800000001|2016-05-04 09:00:00|", Centre.row(list, 0));
    }

    @Test
    public void userNumbersShowTheTotalAndTheUsers() throws Exception {
        Centre.signIn("13800000002", "654321");
        MyUserNumActivity users = Robolectric.buildActivity(MyUserNumActivity.class).setup().get();
        Centre.settle();
        ListView list = users.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("用户总数：2|李老板|13800000002|2016-03-20 08:00:00|", Centre.row(list, 0));
        assertEquals("张师傅|13800000001|2016-03-12 10:00:00|", Centre.row(list, 1));
    }
}
